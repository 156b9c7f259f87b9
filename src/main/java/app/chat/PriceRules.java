/*
 * Works out a cart item's unit price. An item with bundles takes a tier price chosen by its cart
 * quantity through findTierPrice. An item without bundles is matched against the first saved item
 * with the same product id, and its final price is raised or lowered by the option whose
 * description appears in its variant id. applyPriceRule is the only public entry point.
 */
package app.chat;

import app.cart.model.CartItem;
import app.cart.model.FieldOption;
import app.cart.model.FormField;
import app.cart.model.Rating;

import java.util.List;

public class PriceRules {

    private static float findTierPrice(CartItem product) {

        // Stays -1 only if an exception comes before any price is set; applyPriceRule ignores
        // values that are not above 0.
        float price = -1;

        try{
                Boolean tierFound = false;
                for (Rating bundle : product.getBundles()) {

                    // Bundles are not sorted here; the last one in list order whose count the
                    // quantity reaches wins. Example: counts 5 then 10 with quantity 12 give the
                    // 10 tier, but listed as 10 then 5 they give the 5 tier.
                    if (product.getCartQuantity() >= bundle.getCount()) {
                        price = bundle.getAverage();
                        tierFound = true;
                    }
                }
                // With no tier reached, for example quantity 2 against a lowest count of 5, the
                // final price is used.
                if (tierFound == false) price = product.getFinalPrice();

        }catch (Exception ex){ ex.printStackTrace(); }

        return price;
    }

    public static CartItem applyPriceRule(CartItem item, List<CartItem> savedItems){

        try {

            if (item.getBundles() == null || item.getBundles().size() == 0) { // this means that, it shares a price rule with another product

                // Returns this new item, holding only the adjusted price and maximum, instead of
                // the passed item; if no option matches, the passed item comes back unchanged.
                CartItem newItem = new CartItem();

                for (CartItem si : savedItems) {

                    if (si.getProductId().equals(item.getProductId())) {
                        List<FormField> formFields = si.formFields;

                        for (FormField field : formFields) {
                            for (FieldOption option : field.getOptions()) {
                                // Matching is by substring: the option's description only has to
                                // appear somewhere in the variant id. A label of "-" subtracts the
                                // option price, so a final price of 20 with an option price of 5
                                // gives 15, and 25 for any other label.
                                if (item.variantId.contains(option.getDescription())) {
                                    if (option.getLabel().equals("-"))
                                        newItem.setPrice((item.getFinalPrice() - option.getPrice()));
                                    else
                                        newItem.setPrice((item.getFinalPrice() + option.getPrice()));

                                    // A non-numeric image string leaves the maximum at 0, which
                                    // the cart reads as its default.
                                    try {
                                        newItem.maxOrderQuantity = Integer.parseInt(option.getImage());
                                    } catch (NumberFormatException ex) { ex.printStackTrace(); }
                                    return newItem;
                                }
                            }
                        }

                        // only the first saved item with the same product id is checked
                        break;
                    }
                }


            } else {

                float tierPrice = findTierPrice(item);
                // A tier price of zero or below leaves the item's current price.
                if (tierPrice > 0) item.setPrice(tierPrice);

            }

        }catch (Exception ex){ ex.printStackTrace(); }

        return item;
    }
}

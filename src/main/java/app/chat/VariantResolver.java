/*
 * Matches a cart item's quantity to a quantity-tier option of the same product, and builds a
 * product's tier list. Option codes are parts joined by " / ", and a tiered code ends in "N+".
 * resolveVariantOption finds the quantity, and findOptionByQuantity builds a target code for the
 * first variant with the same productId. findOptionByLabel then returns the exact match or the
 * best partial one using tierOf. buildQuantityTiers reads the tier counts and weights from an
 * item's options.
 */
package app.chat;

import android.text.TextUtils;
import android.util.Log;

import app.cart.model.CartItem;
import app.cart.model.Rating;
import app.cart.model.VariantOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VariantResolver {
    /**
     * Global switch: when true, resolveVariantOption sums the quantity across every item in
     * allItems with the same optionsText.
     */
    public static boolean mergeSameOptions = false;

    public static VariantOption resolveVariantOption(List<CartItem> cartItems, List<CartItem> allItems, CartItem cartItem) {
        // Example with merging on: lines of 2 and 3 with equal optionsText give 5. If allItems
        // includes cartItem, it is counted there too.
        Integer selectedQuantity = 1;
        try {
            selectedQuantity = cartItem.getCartQuantity();
            if (mergeSameOptions) {
                selectedQuantity = 0;
                for (CartItem c : allItems) {
                    if (c.optionsText.equals(cartItem.optionsText)) {
                        selectedQuantity += c.getCartQuantity();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return findOptionByQuantity(cartItems, cartItem, selectedQuantity);
    }

    private static VariantOption findOptionByQuantity(List<CartItem> cartItems, CartItem cartItem, Integer selectedQuantity) {
        try {
            for (CartItem variant : cartItems) {
                // Only the first variant with the same productId is considered.
                if (cartItem.productId.equals(variant.productId)) {
                    // A quantity of 1 or less has no tier, so the result is null.
                    if (selectedQuantity > 1) {
                        String[] optionKeys = cartItem.productType.split(" / ");
                        String optionName = "";
                        List<String> parts = new ArrayList();
                        for (String key : optionKeys) {
                            // A part that already carries a tier loses its last word, so "Red 5+"
                            // becomes "Red".
                            if (key.contains("+") && key.contains(" ")) {
                                List<String> strings = new ArrayList<>(Arrays.asList(key.split(" ")));
                                strings.remove(strings.size() - 1);
                                key = TextUtils.join(" ", strings);
                                parts.add(key);
                                optionName += key + " " + selectedQuantity + "+ / ";

                            } else {
                                parts.add(key);
                                optionName += key + " " + selectedQuantity + "+ / ";
                            }
                        }
                        // Example: productType "Red / Large" with quantity 3 gives parts ["Red",
                        // "Large"]. After dropping the trailing "/ " and trimming, the target is
                        // "Red 3+ / Large 3+".
                        optionName = optionName.substring(0, optionName.length() - 2).trim();
                        Log.d("final option name", optionName);
                        return findOptionByLabel(variant, optionName, parts, selectedQuantity);
                    } else {
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * An exact code match wins at once; otherwise, of the options whose code contains every part,
     * the one with the highest tier not above the quantity is returned (the last of equal tiers).
     */
    private static VariantOption findOptionByLabel(CartItem variant, String optionName, List<String> parts, Integer selectedQuantity) {
        VariantOption partialOption = null;
        try {
            if (parts.size() == 0)
                return null;

            for (VariantOption option : variant.getOptions()) {
                if (option.code.equals(optionName)) {
                    return option;
                }

                boolean isPartialMatched = true;
                for (String part : parts) {
                    if (!option.code.contains(part))
                        isPartialMatched = false;
                }

                // Example: with parts ["Red", "Large"] and quantity 3, options "Red / Large 2+"
                // and "Red / Large 5+" both contain every part. Tier 2 fits and tier 5 exceeds 3,
                // so "Red / Large 2+" is returned. A matching code without a tier counts as tier
                // 1.
                if (isPartialMatched && tierOf(option.code) <= selectedQuantity
                        && (partialOption == null || tierOf(option.code) >= tierOf(partialOption.code)))
                    partialOption = option;
            }

            return partialOption;

        } catch (Exception e) {
            // A failure, such as a tier too long for an int, returns the best partial match found
            // so far.
            e.printStackTrace();
        }

        return partialOption;
    }

    /**
     * The tier a code ends in: "Red 5+" gives 5, a code without one gives 1.
     */
    private static int tierOf(String code) {
        // With no space, the whole code is checked.
        String last = code.substring(code.lastIndexOf(' ') + 1);
        return last.matches("\\d+\\+") ? Integer.parseInt(last.substring(0, last.length() - 1)) : 1;
    }

    /**
     * Build quantity tiers
     */
    public static List<Rating> buildQuantityTiers(CartItem item) {
        List<Rating> ratings = new ArrayList<>();
        try {
            // An item with no options gives an empty list, without the base tier.
            if (item.options.size() == 0)
                return ratings;

            for (VariantOption opt : item.options) {
                try {

                    if (opt.code.contains("+") && opt.code.contains(" ")) {
                        String[] optionKeys = opt.code.split(" / ");
                        String lastOption = optionKeys.length > 0 ? optionKeys[optionKeys.length - 1] : optionKeys[0];
                        // "Red / Large 5+" yields "5". If the last word is not a number once "+"
                        // is removed, parseInt throws and that option is skipped.
                        String qty = lastOption.split(" ")[(lastOption.split(" ").length - 1)].replace("+", "");
                        // Repeated tier counts keep the first option's weight.
                        if (!hasTier(ratings, Integer.parseInt(qty))) {
                            Rating rating = new Rating(Integer.parseInt(qty), opt.weight);
                            ratings.add(rating);
                        }
                    }

                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The tier 1 entry at item.price goes first, and only when at least one tier was
            // found; the rest keep option order. Example: tiers 5 and 10 give counts [1, 5, 10].
            if (ratings.size() > 0)
                ratings.add(0, new Rating(1, item.price));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ratings;
    }

    private static boolean hasTier(List<Rating> ratings, Integer qty) {
        for (Rating rating : ratings) {
            if (rating.getCount().equals(qty))
                return true;
        }
        return false;
    }
}

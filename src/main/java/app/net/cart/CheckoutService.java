/*
 * Builds Storefront GraphQL mutations for the checkout steps and sends each one through the
 * application's graph client: creating a checkout from a cart, choosing a shipping line, applying
 * or removing a discount code, and applying a gift card. Each method only builds the query and
 * enqueues it. The result arrives later in a dedicated callback class, which receives the caller's
 * ResultCallback. Every method except createCheckout needs a checkout id saved by an earlier step.
 * Exceptions thrown while the query is being built are never rethrown; they are passed to the
 * caller's onError instead.
 */
package app.net.cart;

import app.cart.model.Address;
import app.cart.model.Cart;
import app.cart.model.CartExtra;
import app.cart.model.CartItem;
import app.cart.model.Customer;
import app.product.json.ResultCallback;
import app.crash.reporting.CrashReporter;

import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.ID;
import com.qualaro.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class CheckoutService {
    /**
     * Turns the cart into a CheckoutCreateInput: the shipping address comes from cart.getType(),
     * each cart item becomes one line item carrying its metadata as custom attributes, and the
     * current customer's email, the cart note and the cart-level metadata are added. Any exception
     * while building, such as a null address or no current customer, is sent to the crash reporter
     * and returned as the error "generic".
     */
    public static void createCheckout(final Cart cart, final ResultCallback<Cart> callback) {

        try {
            Address address = null;
            List<CartItem> cartItemList = cart.items;
            // The shipping address comes from cart.getType(); a null result makes the next line
            // throw, which ends in the generic error below.
            address = cart.getType();
            final List<Storefront.CheckoutLineItemInput> cartList = new ArrayList<>();

            // An empty first name replaces both names with the current customer's names. A
            // non-empty first name leaves the last name as it is, even if the last name is empty.
            if (address.getFirstName().length() == 0) {
                address.setFirstName(Customer.getCurrent().firstName);
                address.setLastName(Customer.getCurrent().lastName);
            }
            // The address's apartment is sent as the company line and its state as the province.
            Storefront.MailingAddressInput addressInput = new Storefront.MailingAddressInput()
                    .setAddress1(address.getAddress1())
                    .setAddress2(address.getAddress2())
                    .setCity(address.getCity())
                    .setCountry(address.getCountry())
                    .setFirstName(address.getFirstName())
                    .setLastName(address.getLastName())
                    .setCompany(address.getApartment())
                    .setPhone(address.getPhone())
                    .setProvince(address.getState())
                    .setZip(address.getZip());

            for (CartItem item : cartItemList) {
                List<Storefront.AttributeInput> attributes = new ArrayList<Storefront.AttributeInput>();
                // A failure while reading metadata is only printed. The item is still added, with
                // whatever attributes were collected before the failure.
                try {
                    if (item.metadata != null) {
                        // Each metadata key becomes one attribute holding its string value. For
                        // example, metadata with keys a and b gives two attributes, in the order
                        // names() returns them.
                        for (int i = 0; i < item.metadata.names().length(); i++) {
                            String key = item.metadata.names().get(i).toString();
                            attributes.add(new Storefront.AttributeInput(key, item.metadata.getString(key)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The quantity comes from getCartQuantity, and the variant id string is wrapped as
                // a GraphQL ID.
                cartList.add(new Storefront.CheckoutLineItemInput(item.getCartQuantity(), new ID(item.getVariantId())).setCustomAttributes(attributes));
            }
            // Partial addresses are allowed, so an incomplete shipping address does not by itself
            // stop the checkout from being created.
            Storefront.CheckoutCreateInput checkoutCreateInput = new Storefront.CheckoutCreateInput()
                    .setEmail(Customer.getCurrent().email)
                    .setShippingAddress(addressInput)
                    .setAllowPartialAddresses(true)
                    .setNote(cart.note)
                    .setLineItems(cartList);
            // Cart-level metadata is attached the same way. Custom attributes are set only when at
            // least one was collected. If reading fails partway, the exception is printed, nothing
            // is set, and the checkout is still sent.
            try {
                List<Storefront.AttributeInput> attributes = new ArrayList<Storefront.AttributeInput>();
                if (cart.metadata != null && cart.metadata.length() > 0) {
                    for (int i = 0; i < cart.metadata.names().length(); i++) {
                        String key = cart.metadata.names().get(i).toString();
                        attributes.add(new Storefront.AttributeInput(key, cart.metadata.getString(key)));
                    }
                }
                if (attributes.size() > 0) {
                    checkoutCreateInput.setCustomAttributes(attributes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The selection asks for the web URL, prices, tax flags, note, shipping address and
            // any user errors of the new checkout.
            Storefront.MutationQuery query = Storefront.mutation(rt -> rt
                    .checkoutCreate(checkoutCreateInput, ccp -> ccp
                            .checkout(cc -> cc
                                    .webUrl()
                                    .totalPrice()
                                    .note()
                                    .requiresShipping()
                                    .subtotalPrice()
                                    .totalTax()
                                    .taxesIncluded()
                                    .taxExempt()
                                    .paymentDue()
                                    .shippingAddress(sa -> sa
                                            .name()
                                            .company()
                                            .address1()
                                            .city()
                                            .country()
                                            .zip())
                            )
                            .userErrors(uError -> uError
                                    .field()
                                    .message())
                    )
            );
            // The call is asynchronous, so this method returns before any result arrives.
            // CheckoutCreateCallback receives both the caller's callback and the cart.
            MyApplication.getGraphClient().mutateGraph(query).enqueue(new CheckoutCreateCallback(callback, cart));
        } catch (Exception e) {
            CrashReporter.report(e.getMessage());
            callback.onError("generic");
            e.printStackTrace();
        }
    }

    /**
     * Removes the discount code from the checkout named by cart.checkoutId. DiscountRemoveCallback
     * receives the response and writes the new totals into AppConfig.getSelectedCoupon(). A
     * failure while building the query reaches the callback as the exception's message.
     */
    public static void removeDiscount(Cart cart, final ResultCallback<Cart> callback) {
        try {
            // cart.checkoutId must hold the checkout id stored by an earlier callback.
            ID checkoutId = new ID(cart.checkoutId);
            float preDiscountPrice = cart.subtotal;

            Storefront.MutationQuery query = Storefront.mutation(rt -> rt

                    .checkoutDiscountCodeRemove(checkoutId,
                            ccp -> ccp
                                    .checkout(cc -> cc
                                            .totalPrice()
                                            .webUrl()
                                            .note()
                                            .requiresShipping()
                                            .subtotalPrice()
                                            .totalTax()
                                            .taxesIncluded()
                                            .taxExempt()
                                            .paymentDue()
                                    )
                                    .userErrors(uError -> uError
                                            .field()
                                            .message())
                    )
            );
            MyApplication.getGraphClient().mutateGraph(query).enqueue(new DiscountRemoveCallback(callback));
        } catch (Exception e) {
            callback.onError(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Applies giftCardCode to the checkout in cart.checkoutId. Unlike the other mutations, it also
     * requests each applied gift card's amount used and balance, and GiftCardApplyCallback reads
     * the amount used to decide whether the card took effect.
     */
    public static void applyGiftCard(String giftCardCode, Cart cart, final ResultCallback<Cart> callback) {
        try {
            ID checkoutId = new ID(cart.checkoutId);
            float preDiscountPrice = cart.subtotal;

            Storefront.MutationQuery query = Storefront.mutation(rt -> rt
                    .checkoutGiftCardApply(giftCardCode, checkoutId,
                            ccp -> ccp
                                    .checkout(cc -> cc
                                            .totalPrice()
                                            .webUrl()
                                            .appliedGiftCards(ag -> ag
                                                    .amountUsed()
                                                    .balance()
                                            )
                                            .note()
                                            .requiresShipping()
                                            .subtotalPrice()
                                            .totalTax()
                                            .taxesIncluded()
                                            .taxExempt()
                                            .paymentDue()
                                    )
                                    .userErrors(uError -> uError
                                            .field()
                                            .message())
                    )
            );
            MyApplication.getGraphClient().mutateGraph(query).enqueue(new GiftCardApplyCallback(callback));
        } catch (Exception e) {
            callback.onError(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sets the checkout's shipping line, passing title as the shipping rate handle argument.
     * shippingRates is not sent to the server; it goes only to ShippingUpdateCallback, which
     * stores it on the selected cart after a successful update.
     */
    public static void updateShippingLine( String checkoutId,  List<CartExtra> shippingRates,  String title, final ResultCallback<Cart> callback) {
        try {
            Storefront.MutationQuery query = Storefront.mutation(rt -> rt
                    .checkoutShippingLineUpdate(new ID(checkoutId), title,
                            ccp -> ccp
                                    .checkout(cc -> cc
                                            .webUrl()
                                            .totalPrice()
                                            .note()
                                            .requiresShipping()
                                            .subtotalPrice()
                                            .totalTax()
                                            .taxesIncluded()
                                            .taxExempt()
                                            .paymentDue())
                                    .userErrors(uError -> uError
                                            .field()
                                            .message())
                    )
            );

            MyApplication.getGraphClient().mutateGraph(query).enqueue(new ShippingUpdateCallback(shippingRates, callback));
        } catch (Exception e) {
            callback.onError(e.getMessage());
            e.printStackTrace();
        }
    }

   /**
    * The subtotal read before the call is passed to DiscountApplyCallback, which accepts the code
    * only when the returned total price is lower than this value.
    */
   public static void applyDiscount( String discountCode,  Cart cart, final ResultCallback<Cart> callback) {
        try {
            ID checkoutId = new ID(cart.checkoutId);
            float preDiscountPrice = cart.subtotal;

            Storefront.MutationQuery query = Storefront.mutation(rt -> rt
                    .checkoutDiscountCodeApply(discountCode, checkoutId,
                            ccp -> ccp
                                    .checkout(cc -> cc
                                            .totalPrice()
                                            .webUrl()
                                            .note()
                                            .requiresShipping()
                                            .subtotalPrice()
                                            .totalTax()
                                            .taxesIncluded()
                                            .taxExempt()
                                            .paymentDue()
                                    )
                                    .userErrors(uError -> uError
                                            .field()
                                            .message())
                    )
            );
            MyApplication.getGraphClient().mutateGraph(query).enqueue(new DiscountApplyCallback(preDiscountPrice, callback));
        } catch (Exception e) {
            callback.onError(e.getMessage());
            e.printStackTrace();
        }
    }
}

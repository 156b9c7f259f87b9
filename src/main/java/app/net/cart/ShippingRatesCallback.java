/*
 * Turns a checkout's available shipping rates into a list of CartExtra entries for the listener.
 * Each rate's handle becomes name, its title becomes note, and its price becomes amount as a
 * float. GraphQL errors forward the first message; transport failures and exceptions forward their
 * own message.
 */
package app.net.cart;

import app.cart.model.CartExtra;
import app.product.json.ResultCallback;

import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.Storefront;

import java.util.ArrayList;
import java.util.List;

final class ShippingRatesCallback implements GraphCall.Callback<Storefront.QueryRoot> {

    final ResultCallback listener;

    ShippingRatesCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(GraphError e) {
        listener.onError(e.getMessage());
    }

    @Override
    public void onResponse(GraphResponse<Storefront.QueryRoot> response) {
        try {
            if (response.hasErrors()) {
                listener.onError(response.errors().get(0).message());
            } else {
                Storefront.Checkout checkout = (Storefront.Checkout) response.data().getNode();
                List<CartExtra> carts = new ArrayList<>();

                List<Storefront.ShippingRate> rates = checkout.getAvailableShippingRates().getShippingRates();
                // A null rate list is reported as an empty list, not as an error.
                if (rates == null) {
                    listener.onResult(carts);
                    return;
                }

                for (Storefront.ShippingRate rate : rates) {
                    CartExtra cart = new CartExtra();
                    cart.name = rate.getHandle();
                    cart.note = rate.getTitle();
                    // Example: handle standard, title Standard Shipping and price 4.99 yield name
                    // standard, note Standard Shipping and amount 4.99f.
                    cart.amount = rate.getPrice().floatValue();
                    carts.add(cart);
                }

                listener.onResult(carts);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(e.getMessage());
        }
    }

}

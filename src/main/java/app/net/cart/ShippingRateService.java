/*
 * Fetches the shipping rates of a checkout by its id and re-sends the query until the server marks
 * the rates ready. The final reply goes to ShippingRatesCallback, which turns it into CartExtra
 * items. The query also reads whether shipping is needed, the shipping address and the chosen
 * shipping line.
 */
package app.net.cart;

import app.cart.model.CartExtra;
import app.product.json.ResultCallback;

import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.RetryHandler;
import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.ID;
import com.qualaro.utils.MyApplication;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ShippingRateService {

    public static void fetchShippingRates(String checkoutId, ResultCallback<List<CartExtra>> listener) {
        // The checkout is looked up as a generic node by id, so both the retry check and the
        // callback must cast the node to Checkout.
        Storefront.QueryRootQuery query = Storefront.query(root -> root.node(new ID(checkoutId), node ->
                node.onCheckout(checkout -> checkout
                        .requiresShipping()
                        .shippingAddress(address -> address
                                .name()
                                .country()
                                .company()
                                .address1()
                                .zip())
                        .shippingLine(shippingRate -> shippingRate
                                .title()
                                .price()
                                .handle())
                        .availableShippingRates(rates -> rates
                                .ready()
                                .shippingRates(rate -> rate
                                        .handle()
                                        .price()
                                        .title()))
        )));
        // Poll until the shipping rates are ready
        MyApplication
                .getGraphClient()
                .queryGraph(query)
                .enqueue(
                        new ShippingRatesCallback(listener), null,
                        RetryHandler.exponentialBackoff(800, TimeUnit.MILLISECONDS, 1.2f)
                                .maxCount(10)
                                .whenResponse(response -> {
                                    // No data (GraphQL errors) or no node (an unknown checkout id)
                                    // is final: the callback reports it.
                                    Storefront.QueryRoot data = ((GraphResponse<Storefront.QueryRoot>) response).data();
                                    Storefront.Checkout checkout = data == null ? null : (Storefront.Checkout) data.getNode();
                                    // Returning true asks for another attempt, so only a found
                                    // checkout whose rates are not yet ready is polled again.
                                    // Delays grow from 800 ms by a factor of 1.2 (800, 960, 1152
                                    // ms and so on), bounded by maxCount(10).
                                    return checkout != null && !checkout.getAvailableShippingRates().getReady();
                                }).build());
    }

}

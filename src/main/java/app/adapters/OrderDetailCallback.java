/*
 * Handles the response to the reorder request sent by OrderStatusAdapter. It closes the adapter's
 * progress dialog, copies each line item of the returned order into the adapter's cart database,
 * then opens the cart screen. On error it only closes the dialog.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;

import app.storage.PriceCalculator;

import com.qualaro.robin.activity.CartActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cart.model.CartItem;
import app.product.json.ResultCallback;

class OrderDetailCallback implements ResultCallback<JSONObject> {

    final OrderStatusAdapter owner;

    OrderDetailCallback(OrderStatusAdapter orderStatusAdapter) {
        owner = orderStatusAdapter;
    }

    @SuppressLint("NewApi")
    @Override
    public void onResult(JSONObject response) {

        // The dialog is dismissed first, so it closes whether the parsing below succeeds or
        // throws.
        owner.dismissProgressDialog();
        try {
            // Expects response.order.line_items to be an array. A missing key throws, which skips
            // both the cart update and the navigation.
            JSONArray lineItem = response.getJSONObject("order").getJSONArray("line_items");

            // put the order's line items back into the cart
            for (int i = 0; i < lineItem.length(); i++) {
                CartItem cartItem = new CartItem();
                cartItem.setProductId(lineItem.getJSONObject(i).getString("product_id"));
                cartItem.setProductName(lineItem.getJSONObject(i).getString("name"));
                cartItem.setCategory(lineItem.getJSONObject(i).getString("sku"));
                // Price, total_discount, quantity and fulfillable_quantity are read as strings and
                // parsed. A non-numeric value throws NumberFormatException, which ends the loop
                // with the earlier items already saved and no navigation.
                cartItem.setPrice(Float.valueOf(lineItem.getJSONObject(i).getString("price")));
                cartItem.setFinalPrice(Float.valueOf(lineItem.getJSONObject(i).getString("price")));
                cartItem.setRegularPrice(Float.valueOf(lineItem.getJSONObject(i).getString("total_discount")));
                cartItem.setCartQuantity(Integer.valueOf(lineItem.getJSONObject(i).getString("quantity")));
                cartItem.setTitle(lineItem.getJSONObject(i).getString("vendor"));
                cartItem.setVariantId(lineItem.getJSONObject(i).getString("variant_id"));
                cartItem.setProductType(lineItem.getJSONObject(i).getString("variant_title"));
                cartItem.setProductType(lineItem.getJSONObject(i).getString("variant_title"));
                cartItem.setMaxOrderQuantity(Integer.valueOf(lineItem.getJSONObject(i).getString("fulfillable_quantity")));
                cartItem.metadata = new JSONObject();
                // Only items that PriceCalculator.existsInDatabase does not report as present are
                // saved.
                if (!PriceCalculator.existsInDatabase(cartItem, owner.cartDatabase)) {
                    PriceCalculator.saveItem(cartItem, owner.cartDatabase);
                }
            }

            Intent intent = new Intent(owner.context, CartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            owner.context.startActivity(intent);

        } catch (Exception e) {
            // Any failure is only printed, and the user stays on the current screen.
            e.printStackTrace();
        }


    }

    @Override
    public void onError(String error) {
        owner.dismissProgressDialog();
    }
}

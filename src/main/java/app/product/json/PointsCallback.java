/*
 * Updates the current customer's loyalty points from a JSON reply and ignores errors.
 */
package app.product.json;

import android.annotation.SuppressLint;

import app.cart.model.Customer;

import org.json.JSONObject;

final class PointsCallback implements ResultCallback<JSONObject> {
    @SuppressLint("NewApi")
    @Override
    public void onResult(JSONObject data) {
        try {
            // getString also accepts a numeric value, so 120 or "120" both parse to 120.0f. A
            // missing key or text such as "abc" throws, is printed, and leaves the old points
            // value.
            String value = data.getString("current_points");
            float points = Float.parseFloat(value);
            Customer.getCurrent().loyaltyPoints = points;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
    }
}

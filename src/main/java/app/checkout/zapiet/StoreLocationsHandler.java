/*
 * Turns a store-locations response into PickupLocation entries appended to the caller's
 * DeliveryResult, with each store's opening hours recorded as Blackout entries. It also sets the
 * result's start date. A "failure" status goes on as an error with its message. Any other parse
 * error stops reading at that point, and the partly filled result is still delivered through
 * onResult.
 */
package app.checkout.zapiet;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import app.product.json.ResultCallback;

final class StoreLocationsHandler implements ResultCallback<JSONObject> {
    final ResultCallback callback;
    final DeliveryApi.DeliveryResult result;

    StoreLocationsHandler(ResultCallback resultCallback, DeliveryApi.DeliveryResult result) {
        this.callback = resultCallback;
        this.result = result;
    }

    @Override // app.product.json.ResultCallback
    public void onResult(JSONObject jsonObject) {
        try {
            if (jsonObject.getString("status").equals("failure")) {
                this.callback.onError(jsonObject.getString("message"));
                return;
            }
            JSONArray locations = jsonObject.getJSONArray("locations");
            for (int i = 0; i < locations.length(); i++) {
                DeliveryApi.PickupLocation location = new DeliveryApi.PickupLocation();
                // Fields other than state are read with getString, so a store missing any of them
                // throws. That ends the loop and drops that store and all later ones.
                location.setLocationId(locations.getJSONObject(i).getString("id"));
                location.setName(locations.getJSONObject(i).getString("company_name"));
                location.setAddress(locations.getJSONObject(i).getString("address_line_1"));
                location.setAddress2(locations.getJSONObject(i).getString("address_line_2"));
                location.setCity(locations.getJSONObject(i).getString("city"));
                location.setPostalCode(locations.getJSONObject(i).getString("postal_code"));
                location.setCountry(locations.getJSONObject(i).getString("country"));
                location.setTimezone(locations.getJSONObject(i).getString("timezone"));
                // "state" wins over "province"; if neither is present, state stays unset.
                if (locations.getJSONObject(i).has("state")) {
                    location.setState(locations.getJSONObject(i).getString("state"));
                } else if (locations.getJSONObject(i).has("province")) {
                    location.setState(locations.getJSONObject(i).getString("province"));
                }
                JSONArray opentime = locations.getJSONObject(i).getJSONArray("opening_hours");
                for (int j = 0; j < opentime.length(); j++) {
                    String day = opentime.getJSONObject(j).getString("day");
                    // An entry with open "09:00" and close "17:00" gives the time "09:00 - 17:00".
                    // The closed flag is kept alongside it.
                    String time = opentime.getJSONObject(j).getString("open") + " - " + opentime.getJSONObject(j).getString("close");
                    Boolean closed = opentime.getJSONObject(j).getBoolean("closed");
                    location.addBlackout(new DeliveryApi.Blackout(day, time, closed));
                }
                // A store is appended only after its opening hours parse, so a failing store never
                // appears half-filled.
                this.result.locations.add(location);
            }
            // Without a calendar, the start date is today.
            if (jsonObject.has("calendar")) {
                String minDate = jsonObject.getJSONObject("calendar").getString("minDate");
                // If minDate doesn't match DeliveryApi.dateFormat, parsing throws and the result's
                // date is left as it was.
                this.result.date = DeliveryApi.dateFormat.parse(minDate);
            } else {
                this.result.date = new Date();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached after parse errors too, so the caller may get fewer locations and no
        // date.
        this.callback.onResult(this.result);
    }

    @Override // app.product.json.ResultCallback
    public void onError(String str) {
        // Transport errors reach the caller as "generic", without the original text.
        this.callback.onError("generic");
    }
}

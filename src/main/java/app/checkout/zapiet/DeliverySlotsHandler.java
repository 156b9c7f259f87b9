/*
 * Fills a DeliveryResult supplied by the caller from a delivery-slots response. It reads
 * per-weekday slot lists, an optional override day from calendar.minDateSlots, blackout holidays
 * and the calendar's minimum date. A "failure" status is passed on with its message. Errors inside
 * a single day or the override block are skipped. Any other parse error becomes onError("generic")
 * instead of a partial result.
 */
package app.checkout.zapiet;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.product.json.ResultCallback;

final class DeliverySlotsHandler implements ResultCallback<JSONObject> {
    final ResultCallback callback;
    final DeliveryApi.DeliveryResult result;

    DeliverySlotsHandler(ResultCallback resultCallback, DeliveryApi.DeliveryResult result) {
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
            String locationId = jsonObject.getJSONObject("locations").getString("id");
            JSONObject delivery = jsonObject.getJSONObject("locations").getJSONObject("delivery");
            List<DeliveryApi.DeliveryDay> days = new ArrayList<>();
            // A fixed Sunday-to-Saturday order means the days list always gets seven entries, with
            // index 0 being Sunday.
            for (String day : new String[]{"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"}) {
                DeliveryApi.DeliveryDay deliverySlot = null;
                try {
                    JSONObject deliveryDay = delivery.getJSONObject(day);
                    // Created only after the day's object is found, so a missing day stays null.
                    // If the slots then fail to parse, the day is still added with its name but
                    // without location or times.
                    deliverySlot = new DeliveryApi.DeliveryDay();
                    deliverySlot.setDay(day);
                    List<String> times = new ArrayList<>();
                    JSONArray slots = deliveryDay.getJSONObject("slots").getJSONArray("slots");
                    for (int i = 0; i < slots.length(); i++) {
                        JSONObject slot = slots.getJSONObject(i);
                        String time = "";
                        try {
                            // A slot with from "09:00" and until "12:00" becomes "09:00 - 12:00".
                            // A slot missing either field leaves the string empty and is dropped
                            // by the length check.
                            time = slot.getString("from") + " - " + slot.getString("until");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (time.length() > 0) {
                            times.add(time);
                        }
                    }
                    deliverySlot.setLocationId(locationId);
                    deliverySlot.setTimes(times);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                // a day missing from the response is added as null
                days.add(deliverySlot);
            }
            try {
                JSONArray minDateSlots = jsonObject.getJSONObject("calendar").getJSONArray("minDateSlots");
                DeliveryApi.DeliveryDay minDateSlot = new DeliveryApi.DeliveryDay();
                List<String> times2 = new ArrayList<>();
                for (int i2 = 0; i2 < minDateSlots.length(); i2++) {
                    JSONObject min = minDateSlots.getJSONObject(i2);
                    // setDay runs for every entry, so with several entries the last entry's day
                    // wins, while the times of all entries are collected.
                    minDateSlot.setDay(min.getString("day_of_week"));
                    String time2 = "";
                    try {
                        time2 = min.getString("available_from") + " - " + min.getString("available_until");
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                    if (time2.length() > 0) {
                        times2.add(time2);
                    }
                }
                minDateSlot.setLocationId(locationId);
                minDateSlot.setTimes(times2);
                // Stored only when the whole block parses; any error here leaves dayOverride as it
                // was and parsing carries on.
                this.result.dayOverride = minDateSlot;
            } catch (Exception e5) {
                e5.printStackTrace();
            }
            List<String> holidays = new ArrayList<>();
            // Blackouts are read as strings. The days list, holidays and date are only stored if
            // everything up to them parses; a missing "blackouts" or minDate is reported as an error.
            for (int i3 = 0; i3 < delivery.getJSONArray("blackouts").length(); i3++) {
                holidays.add(String.valueOf(delivery.getJSONArray("blackouts").get(i3)));
            }
            this.result.holidays = holidays;
            this.result.days = days;
            String minDate = jsonObject.getJSONObject("calendar").getString("minDate");
            // minDate must match DeliveryApi.dateFormat. A mismatch reports a generic error even
            // though holidays and days were already written to the result above.
            this.result.date = DeliveryApi.dateFormat.parse(minDate);
        } catch (Exception e6) {
            e6.printStackTrace();
            this.callback.onError("generic");
            return;
        }
        this.callback.onResult(this.result);
    }

    @Override // app.product.json.ResultCallback
    public void onError(String str) {
        // The original error text is only logged; the caller receives "generic".
        Log.d("Zapiet_Delivery", str);
        this.callback.onError("generic");
    }
}

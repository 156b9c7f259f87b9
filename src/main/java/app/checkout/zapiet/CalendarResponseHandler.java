/*
 * Converts a calendar JSON response into a DeliveryApi.DeliveryResult and hands it to the wrapped
 * callback. A "failure" status is passed on as an error carrying the response's message.
 * Otherwise, weekday entries are read first and then disabled dates. A parse error ends reading at
 * that point, but the result gathered so far is still delivered through onResult.
 */
package app.checkout.zapiet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.product.json.ResultCallback;

/**
 * Turns a calendar response into DeliveryResult days and holidays. Every day gets the current
 * DeliveryApi.calendarLocationId as its location id.
 */
final class CalendarResponseHandler implements ResultCallback<JSONObject> {
    final ResultCallback callback;

    CalendarResponseHandler(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override // app.product.json.ResultCallback
    public void onResult(JSONObject jsonObject) {
        DeliveryApi.DeliveryResult result = new DeliveryApi.DeliveryResult();
        try {
            // On failure the method returns right after onError, so the callback never also
            // receives onResult.
            if (jsonObject.getString("status").equals("failure")) {
                this.callback.onError(jsonObject.getString("message"));
                return;
            }
            JSONObject calendar = jsonObject.getJSONObject("calendar");
            JSONArray daysOfWeek = calendar.getJSONArray("daysOfWeek");
            for (int i = 0; i < daysOfWeek.length(); i++) {
                List<String> times = new ArrayList<>();
                DeliveryApi.DeliveryDay day = new DeliveryApi.DeliveryDay();
                day.setDay(daysOfWeek.getJSONObject(i).getString("day"));
                JSONArray timeInterval = daysOfWeek.getJSONObject(i).getJSONArray("timeInterval");
                for (int j = 0; j < timeInterval.length(); j++) {
                    // String.valueOf keeps each interval entry as text, whatever its JSON type.
                    times.add(String.valueOf(timeInterval.get(j)));
                }
                day.setLocationId(DeliveryApi.calendarLocationId);
                day.setTimes(times);
                result.days.add(day);
            }
            JSONArray disabled = calendar.getJSONArray("disabled");
            for (int i2 = 0; i2 < disabled.length(); i2++) {
                try {
                    // Brackets are stripped and the rest is split on commas, so an entry printed
                    // as [1,2,3] yields the parts 1, 2 and 3; any other count of parts is ignored.
                    String[] parts = String.valueOf(disabled.get(i2)).replace("[", "").replace("]", "").split(",");
                    if (parts.length == 3) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, Integer.parseInt(parts[0]));
                        // Calendar.MONTH counts from zero, so the second part is taken as a
                        // zero-based month.
                        cal.set(Calendar.MONTH, Integer.parseInt(parts[1]));
                        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));
                        result.holidays.add(DeliveryApi.dateFormat.format(cal.getTime()));
                    }
                } catch (Exception e) {
                    // A malformed entry is skipped on its own, and the remaining disabled entries
                    // are still read.
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.callback.onResult(result);
    }

    @Override // app.product.json.ResultCallback
    public void onError(String str) {
        // The incoming error text is dropped and replaced with "generic".
        this.callback.onError("generic");
    }
}

// Part of the stand-in backend server (stubs/backend): it answers the app's HTTPS calls in place of the
// platform API, the store's web cart and the other services, from the data in stubs/data.
package backend;

import static backend.BackendServer.backend;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

/**
 * Part of the stand-in backend (see BackendServer): delivery areas and slots, the pincode check,
 * and Zapiet's delivery options and pickup calendar as the platform serves them.
 */
final class Delivery {

    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("h:mm a", Locale.US);

    private Delivery() {
    }

    static Reply handle(Request r) {
        String path = r.path;
        if (!path.equals("/deliveryareas") && !path.equals("/deliveryslots") && !path.equals("/v0.6/pincodecheck")
                && !path.equals("/delivery_options") && !path.equals("/zapiet/store_pickup/fetchcalendar")) {
            return null;
        }
        if (!BackendServer.appId.equals(r.param("appid"))) {
            return Reply.fail(404, "Unknown app id " + r.param("appid"));
        }
        Map<String, Object> delivery = Json.obj(backend.get("delivery"));
        switch (path) {
            case "/deliveryareas":
                return Reply.json(Json.of("areas", delivery.get("areas"), "config", Json.of("mandatory", delivery.get("mandatory"))));
            case "/deliveryslots":
                return slots(delivery, r.param("day"), r.param("tz"));
            case "/v0.6/pincodecheck":
                return pincode(r.param("productid"), r.param("pincode"));
            case "/delivery_options":
                return r.param("method_name").equals("store_pickup") ? pickup() : localDelivery(Json.str(r.json().get("pincode")).trim());
            default:
                return calendar(r.param("domain"), r.param("store_id"));
        }
    }

    private static ZoneId zone(String id) {
        try {
            return ZoneId.of(id);
        } catch (RuntimeException e) {
            return ZoneId.of("UTC");
        }
    }

    private static String weekday(LocalDate date) {
        return date.getDayOfWeek().name().toLowerCase(Locale.ROOT);
    }

    /** The slots of the day asked (epoch seconds, or milliseconds, in the time zone given); none on a blackout day. */
    private static Reply slots(Map<String, Object> delivery, String day, String tz) {
        long epoch = (long) Json.num(day);
        LocalDate date = Instant.ofEpochSecond(epoch > 100000000000L ? epoch / 1000 : epoch).atZone(zone(tz)).toLocalDate();
        boolean closed = Json.list(delivery.get("blackouts")).contains(date.toString());
        return Reply.json(Json.of("slots", closed ? new ArrayList<>() : Json.list(Json.obj(delivery.get("slots")).get(weekday(date)))));
    }

    private static Map<String, Object> localArea(String zip) {
        for (Object each : Json.list(backend.get("local_delivery"))) {
            if (Json.list(Json.obj(each).get("zips")).contains(zip)) {
                return Json.obj(each);
            }
        }
        return null;
    }

    private static Reply pincode(String productId, String pincode) {
        Map<String, Object> product = BackendServer.product(productId);
        if (product == null) {
            return Reply.fail(404, "Product not found");
        }
        boolean inStock = BackendServer.stock(product) > 0;
        boolean served = localArea(pincode.trim()) != null;
        String message = !inStock ? "This product is out of stock" : served ? "Delivery available to " + pincode : "Sorry, we do not deliver to " + pincode;
        return Reply.json(Json.of("data", Collections.singletonList(Json.of("available", inStock && served, "message", message))));
    }

    /** The first day from today plus the lead days that is no blackout and has hours. */
    private static LocalDate firstDay(Map<String, Object> place, Map<String, Object> days) {
        LocalDate date = LocalDate.now(zone(Json.str(place.get("timezone")))).plusDays((long) Json.num(place.get("lead_days")));
        for (int i = 0; i < 14 && (Json.list(place.get("blackouts")).contains(date.toString()) || Json.list(days.get(weekday(date))).isEmpty()); i++) {
            date = date.plusDays(1);
        }
        return date;
    }

    private static Reply localDelivery(String zip) {
        Map<String, Object> area = localArea(zip);
        if (area == null) {
            return Reply.fail(200, "Sorry, we do not deliver to " + zip);
        }
        Map<String, Object> days = Json.obj(area.get("days"));
        Map<String, Object> week = Json.of("blackouts", area.get("blackouts"));
        for (DayOfWeek day : DayOfWeek.values()) {
            String name = day.name().toLowerCase(Locale.ROOT);
            week.put(name, Json.of("slots", Json.of("slots", days.get(name))));
        }
        LocalDate first = firstDay(area, days);
        List<Object> firstSlots = new ArrayList<>();
        for (Object slot : Json.list(days.get(weekday(first)))) {
            firstSlots.add(Json.of("day_of_week", weekday(first), "available_from", Json.obj(slot).get("from"),
                    "available_until", Json.obj(slot).get("until")));
        }
        return Reply.json(Json.of("status", "success", "message", "We deliver to " + zip,
                "locations", Json.of("id", area.get("id"), "delivery", week),
                "calendar", Json.of("minDate", first.toString(), "minDateSlots", firstSlots)));
    }

    /** Opening hours as lists keyed by weekday (closed days empty). */
    private static Map<String, Object> hours(Map<String, Object> location) {
        Map<String, Object> days = Json.of();
        for (Object each : Json.list(location.get("opening_hours"))) {
            Map<String, Object> day = Json.obj(each);
            days.put(Json.str(day.get("day")), Boolean.TRUE.equals(day.get("closed")) ? new ArrayList<>() : Collections.singletonList(day));
        }
        return days;
    }

    private static Reply pickup() {
        List<Object> locations = new ArrayList<>();
        LocalDate first = null;
        for (Object each : Json.list(backend.get("pickup_locations"))) {
            Map<String, Object> location = Json.obj(each);
            Map<String, Object> shown = new LinkedHashMap<>(location);
            shown.remove("lead_days");
            shown.remove("blackouts");
            locations.add(shown);
            LocalDate day = firstDay(location, hours(location));
            first = first == null || day.isBefore(first) ? day : first;
        }
        return Reply.json(Json.of("status", "success", "message", "", "locations", locations,
                "calendar", Json.of("minDate", String.valueOf(first))));
    }

    /** A pickup store's calendar: hourly pickup times per weekday (none when closed) and its blackout days as [year, month - 1, day]. */
    private static Reply calendar(String domain, String storeId) {
        if (!domain.equals(BackendServer.shopDomain)) {
            return Reply.json(Json.of("status", "failure", "message", "Unknown shop " + domain));
        }
        for (Object each : Json.list(backend.get("pickup_locations"))) {
            Map<String, Object> location = Json.obj(each);
            if (!Json.str(location.get("id")).equals(storeId)) {
                continue;
            }
            List<Object> week = new ArrayList<>();
            for (Object hours : Json.list(location.get("opening_hours"))) {
                Map<String, Object> day = Json.obj(hours);
                boolean closed = Boolean.TRUE.equals(day.get("closed"));
                List<Object> times = new ArrayList<>();
                LocalTime close = LocalTime.parse(Json.str(day.get("close")), CLOCK);
                for (LocalTime t = LocalTime.parse(Json.str(day.get("open")), CLOCK); !closed && t.isBefore(close); t = t.plusHours(1)) {
                    times.add(t.format(CLOCK));
                }
                week.add(Json.of("day", day.get("day"), "timeInterval", times));
            }
            List<Object> disabled = new ArrayList<>();
            for (Object blackout : Json.list(location.get("blackouts"))) {
                LocalDate date = LocalDate.parse(Json.str(blackout));
                disabled.add(Arrays.<Object>asList((long) date.getYear(), (long) date.getMonthValue() - 1, (long) date.getDayOfMonth()));
            }
            return Reply.json(Json.of("status", "success", "message", "", "calendar", Json.of("daysOfWeek", week, "disabled", disabled)));
        }
        return Reply.json(Json.of("status", "failure", "message", "Unknown store " + storeId));
    }
}

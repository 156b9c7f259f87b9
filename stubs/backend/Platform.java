// Part of the stand-in backend server (stubs/backend): it answers the app's HTTPS calls in place of the
// platform API, the store's web cart and the other services, from the data in stubs/data.
package backend;

import static backend.BackendServer.backend;
import static backend.BackendServer.idOf;
import static backend.BackendServer.product;
import static backend.BackendServer.products;
import static backend.BackendServer.stock;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

/**
 * Part of the stand-in backend (see BackendServer): the platform API at AppResources.apiBaseUrl
 * (store data, app info, customers, products, reviews, orders, notifications, articles, currencies,
 * store credits, recurring orders, image search).
 */
final class Platform {

    static final int PAGE_SIZE = 4;
    private static final List<String> APP_PATHS = Arrays.asList("/trackShopifyLeads", "/v3/products", "/v2/product",
            "/v1/fetchProducts/withID", "/v1/reviews", "/v3/get_orders", "/v1/getOrdersById", "/getNotifications",
            "/fetch_shopify_article", "/v1/get_store_credits", "/update_tags", "/get_recurring_order_info", "/shopix_image_search");
    private static int leads;

    private Platform() {
    }

    static Reply handle(Request r) throws Exception {
        switch (r.path) {
            case "/v1/storedata":
                return storeData(r);
            case "/appinfo":
                return appInfo(r);
            case "/v1/login":
                return login(r.json());
            case "/v1/register":
                return register(r.json());
            case "/v1/getMultiCurrency":
                return currencies();
            case "/get_suggested_shopix_images":
                return suggestedImages();
            case "/getRecurringOrderBodyFormat":
                return recurringBody(r.json());
            default:
                break;
        }
        if (!BackendServer.appId.equals(r.param("appid"))) {
            return APP_PATHS.contains(r.path) ? Reply.fail(404, "Unknown app id " + r.param("appid")) : null;
        }
        switch (r.path) {
            case "/trackShopifyLeads":
                return Reply.json(Json.of("status", "success", "leads", ++leads));
            case "/v3/products":
                return productList(r);
            case "/v2/product":
                Map<String, Object> found = product(r.params.containsKey("handle") ? r.param("handle") : r.param("productid"));
                return found == null ? Reply.fail(404, "Product not found") : Reply.json(Json.of("product", shopify(found)));
            case "/v1/fetchProducts/withID":
                return productsById(r.param("ids"));
            case "/v1/reviews":
                return reviews(r.param("productid"));
            case "/v3/get_orders":
                return orders(r.param("customer_id"));
            case "/v1/getOrdersById":
                return orderById(r.param("order_id"));
            case "/getNotifications":
                return Reply.json(Json.of("data", backend.get("notifications")));
            case "/fetch_shopify_article":
                return articles(r);
            case "/v1/get_store_credits":
                return credits(r.param("customer_id"));
            case "/update_tags":
                return updateTags(r.param("customer_id"), r.text("email"));
            case "/get_recurring_order_info":
                return recurringInfo(r.param("product_id"), r.param("tags"));
            case "/shopix_image_search":
                return imageSearch(r.json(), r.param("page"));
            default:
                return null;
        }
    }

    /**
     * The store's data; an app id of backend.json "store_states" gets the same store (under its
     * own app id) with that state's keys changed, objects key by key. Product sections with no
     * items get the products of their config's collection_id.
     */
    private static Reply storeData(Request r) {
        Map<String, Object> state = Json.obj(Json.obj(backend.get("store_states")).get(r.param("appid")));
        if (!BackendServer.appId.equals(r.param("appid")) && state.isEmpty()) {
            return Reply.fail(200, "Unknown app id " + r.param("appid"));
        }
        Map<String, Object> store = Json.obj(Json.parse(BackendServer.storeText));
        for (Map.Entry<String, Object> change : state.entrySet()) {
            if (change.getValue() instanceof Map) {
                Json.obj(store.get(change.getKey())).putAll(Json.obj(change.getValue()));
            } else {
                store.put(change.getKey(), change.getValue());
            }
        }
        for (Object page : Json.obj(store.get("pages")).values()) {
            for (Object each : Json.list(Json.obj(page).get("addons"))) {
                Map<String, Object> addon = Json.obj(each);
                String type = Json.str(addon.get("type"));
                if ((type.equals("grid") || type.equals("horizontalProductsList")) && Json.list(addon.get("data")).isEmpty()) {
                    List<Object> items = new ArrayList<>();
                    for (Map<String, Object> product : inCollection(Json.str(Json.obj(addon.get("config")).get("collection_id")))) {
                        items.add(neutral(product));
                    }
                    addon.put("data", items);
                }
            }
        }
        return Reply.json(store);
    }

    /** The store this server serves and the other stores of backend.json "apps" that match the appid or search text. */
    private static Reply appInfo(Request r) {
        Map<String, Object> store = Json.obj(Json.parse(BackendServer.storeText));
        Map<String, Object> owner = Json.obj(backend.get("app"));
        List<Object> apps = new ArrayList<>(Collections.singletonList(Json.of("appid", BackendServer.appId, "code", owner.get("code"),
                "name", store.get("name"), "logo", store.get("logo"), "website", BackendServer.storeUrl, "platform", store.get("platform"),
                "desc", owner.get("desc"), "customer_name", owner.get("customer_name"), "email", owner.get("email"))));
        apps.addAll(Json.list(backend.get("apps")));
        String q = r.text("q").toLowerCase(Locale.ROOT);
        String decoded = "";
        try {
            decoded = new String(Base64.getDecoder().decode(r.text("q").trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // a plain search text
        }
        List<Object> found = new ArrayList<>();
        for (Object each : apps) {
            Map<String, Object> app = Json.obj(each);
            String appId = Json.str(app.get("appid"));
            boolean match;
            if (r.params.containsKey("appid")) {
                match = appId.equals(r.param("appid"));
            } else {
                match = q.length() > 0 && (Json.str(app.get("name")).toLowerCase(Locale.ROOT).contains(q)
                        || appId.contains(q) || decoded.contains(appId));
            }
            if (match) {
                found.add(app);
            }
        }
        return Reply.json(Json.of("status", found.isEmpty() ? "failure" : "success", "message", found.isEmpty() ? "No app found" : "",
                "apps", found));
    }

    /** The customer with that email, or with that id when byId. */
    private static Map<String, Object> customer(String key, boolean byId) {
        for (Object each : Json.list(backend.get("customers"))) {
            Map<String, Object> customer = Json.obj(each);
            if (byId ? Json.str(customer.get("id")).equals(idOf(key)) : Json.str(customer.get("email")).equalsIgnoreCase(key.trim())) {
                return customer;
            }
        }
        return null;
    }

    /** The customer as Customer.fromJson reads it, at the top level beside status and message. */
    private static Reply signedIn(Map<String, Object> customer, String message) {
        return Reply.json(Json.of("status", "success", "message", message, "user_id", customer.get("id"), "email", customer.get("email"),
                "first_name", customer.get("first_name"), "last_name", customer.get("last_name"), "phone", customer.get("phone"),
                "address", customer.get("address")));
    }

    private static Reply login(Map<String, Object> body) {
        if (!BackendServer.appId.equals(Json.str(body.get("appid")))) {
            return Reply.fail(200, "Unknown app id");
        }
        Map<String, Object> customer = customer(Json.str(body.get("email")), false);
        if (customer == null || !Json.str(customer.get("password")).equals(Json.str(body.get("password")))) {
            return Reply.fail(200, "Invalid email or password");
        }
        return signedIn(customer, "Logged in");
    }

    private static Reply register(Map<String, Object> body) {
        String email = Json.str(body.get("email")).trim();
        if (!BackendServer.appId.equals(Json.str(body.get("appid")))) {
            return Reply.fail(200, "Unknown app id");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+") || Json.str(body.get("password")).length() < 5) {
            return Reply.fail(200, "Enter a valid email and a password of at least 5 characters");
        }
        if (customer(email, false) != null) {
            return Reply.fail(200, "Email has already been taken");
        }
        List<Object> customers = Json.list(backend.get("customers"));
        Map<String, Object> customer = Json.of("id", String.valueOf(customers.size() + 1), "email", email, "password", body.get("password"),
                "first_name", Json.str(body.get("first_name")), "last_name", Json.str(body.get("last_name")),
                "phone", Json.str(body.get("phone")), "tags", new ArrayList<>(), "address", new ArrayList<>());
        customers.add(customer);
        return signedIn(customer, "Account created");
    }

    /** Rates per one unit of the store's base currency. */
    private static Reply currencies() {
        Map<String, Object> store = Json.obj(Json.parse(BackendServer.storeText));
        Map<String, Object> rates = Json.obj(backend.get("currency_rates"));
        String base = Json.str(Json.obj(Json.obj(store.get("addonconfig")).get("multi_currency")).get("base_currency"));
        Map<String, Object> relative = new LinkedHashMap<>();
        for (Map.Entry<String, Object> rate : rates.entrySet()) {
            relative.put(rate.getKey(), Math.round(Json.num(rate.getValue()) / Json.num(rates.get(base)) * 10000) / 10000.0);
        }
        return Reply.json(Json.of("base_currency", base, "currencies", relative));
    }

    static List<Map<String, Object>> inCollection(String collection) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object each : products) {
            for (Object id : Json.list(Json.obj(each).get("collections"))) {
                if (Json.str(id).equals(collection)) {
                    found.add(Json.obj(each));
                }
            }
        }
        return found;
    }

    static double price(Map<String, Object> product) {
        return Json.num(Json.obj(Json.list(product.get("variants")).get(0)).get("price"));
    }

    /** The product as the platform's Shopify REST shape, without the data file's own keys. */
    static Map<String, Object> shopify(Map<String, Object> product) {
        Map<String, Object> copy = new LinkedHashMap<>(product);
        copy.remove("collections");
        copy.remove("reviews");
        return copy;
    }

    /** The platform-neutral product StoreDataParser.parseProducts reads (home sections, products by id). */
    static Map<String, Object> neutral(Map<String, Object> product) {
        Map<String, Object> first = Json.obj(Json.list(product.get("variants")).get(0));
        List<Object> discounts = new ArrayList<>();
        for (Object each : Json.list(product.get("variants"))) {
            String title = Json.str(Json.obj(each).get("title"));
            if (title.contains("+") && title.contains(" ")) {
                discounts.add(Json.of("quantity", title.replaceAll("^.*?(\\d+)\\+.*$", "$1"), "price", Json.obj(each).get("price")));
            }
        }
        Map<String, Object> item = Json.of("productId", Json.str(product.get("id")), "productName", product.get("title"),
                "imageUrl", Json.obj(Json.list(product.get("images")).get(0)).get("src"), "sellingPrice", price(product),
                "retailPrice", Math.max(price(product), Json.num(first.get("compare_at_price"))), "vendor", product.get("vendor"),
                "productType", product.get("product_type"), "url", BackendServer.storeUrl + "/products/" + product.get("handle"),
                "hasOptions", Json.list(product.get("variants")).size() > 1, "quantity", stock(product));
        if (!discounts.isEmpty()) {
            item.put("discounts", discounts);
        }
        return item;
    }

    /** GET /v3/products: a collection, vendor, collection handle or search, filtered, sorted and paged. */
    private static Reply productList(Request r) {
        List<Map<String, Object>> found = new ArrayList<>();
        if (r.params.containsKey("collectionid")) {
            found = inCollection(idOf(r.param("collectionid")));
        } else if (r.params.containsKey("handle")) {
            for (Object category : Json.list(Json.obj(Json.obj(Json.parse(BackendServer.storeText)).get("categories")).get("results"))) {
                if (Json.str(Json.obj(category).get("alias")).equals(r.text("handle"))) {
                    found = inCollection(Json.str(Json.obj(category).get("value")));
                }
            }
        } else {
            for (Object each : products) {
                Map<String, Object> product = Json.obj(each);
                if (r.params.containsKey("vendor") ? Json.str(product.get("vendor")).equalsIgnoreCase(r.text("vendor")) : matches(product, r.text("q"))) {
                    found.add(product);
                }
            }
        }
        Map<String, Object> chosen = new LinkedHashMap<>();
        try {
            chosen = Json.obj(Json.parse(r.text("filter")));
        } catch (RuntimeException e) {
            // no filter, or not a JSON object
        }
        List<Map<String, Object>> filtered = new ArrayList<>();
        for (Map<String, Object> product : found) {
            if (passes(product, chosen)) {
                filtered.add(product);
            }
        }
        sort(filtered, r.param("sort"));
        int page = Math.max(1, (int) Json.num(r.param("page")));
        List<Object> shown = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(filtered.size(), page * PAGE_SIZE); i++) {
            shown.add(shopify(filtered.get(i)));
        }
        Map<String, Object> reply = Json.of("products", shown, "hasFilter", !chosen.isEmpty(), "filters", filters(found));
        if ("true".equals(r.param("suggestion_call"))) {
            reply.put("keywords", keywords(r.text("q")));
        }
        return Reply.json(reply);
    }

    private static String words(Map<String, Object> product) {
        return (product.get("title") + " " + product.get("vendor") + " " + product.get("product_type") + " "
                + product.get("handle") + " " + product.get("tags")).toLowerCase(Locale.ROOT);
    }

    private static boolean matches(Map<String, Object> product, String query) {
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!words(product).contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** The values a product has for a filter: vendor, product_type, tag or price (a "min-max" range). */
    private static List<String> values(Map<String, Object> product, String filter) {
        List<String> values = new ArrayList<>();
        if (filter.equals("tag")) {
            for (Object tag : Json.list(product.get("tags"))) {
                values.add(Json.str(tag));
            }
        } else if (filter.equals("price")) {
            double price = price(product);
            values.add(price < 50 ? "0-50" : price < 150 ? "50-150" : "150-");
        } else {
            values.add(Json.str(product.get(filter)));
        }
        return values;
    }

    /** True when, for every filter chosen, the product has one of its chosen values. */
    private static boolean passes(Map<String, Object> product, Map<String, Object> chosen) {
        for (Map.Entry<String, Object> filter : chosen.entrySet()) {
            if (Collections.disjoint(values(product, filter.getKey()), Json.list(filter.getValue()))) {
                return false;
            }
        }
        return true;
    }

    private static List<Object> filters(List<Map<String, Object>> found) {
        List<Object> filters = new ArrayList<>();
        String[][] kinds = {{"vendor", "Vendor"}, {"product_type", "Type"}, {"tag", "Tag"}, {"price", "Price"}};
        for (String[] kind : kinds) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Map<String, Object> product : found) {
                for (String value : values(product, kind[0])) {
                    counts.put(value, counts.containsKey(value) ? counts.get(value) + 1 : 1);
                }
            }
            List<Object> values = new ArrayList<>();
            for (Map.Entry<String, Integer> count : counts.entrySet()) {
                values.add(Json.of("name", count.getKey(), "alias", count.getKey(), "count", count.getValue()));
            }
            filters.add(Json.of("title", kind[1], "alias", kind[0], "values", values));
        }
        return filters;
    }

    /** Shopify's sort keys; any other key (manual, best-selling) keeps the data's order. */
    private static void sort(List<Map<String, Object>> list, String key) {
        Comparator<Map<String, Object>> order = null;
        if (key.startsWith("title")) {
            order = Comparator.comparing(p -> Json.str(p.get("title")));
        } else if (key.startsWith("price")) {
            order = Comparator.comparingDouble(Platform::price);
        } else if (key.startsWith("created")) {
            order = Comparator.comparing(p -> Json.str(p.get("published_at")));
        }
        if (order != null) {
            list.sort(key.contains("desc") ? order.reversed() : order);
        }
    }

    /** Words of the products that start with the last word of the query. */
    private static List<Object> keywords(String query) {
        String[] typed = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        Set<String> found = new LinkedHashSet<>();
        for (Object each : products) {
            for (String word : words(Json.obj(each)).split("[^a-z0-9-]+")) {
                if (word.startsWith(typed[typed.length - 1]) && word.length() > 1 && found.size() < 8) {
                    found.add(word);
                }
            }
        }
        return new ArrayList<Object>(found);
    }

    /** ids like "7001,7002" (or gid, base64 or JSON-list forms): neutral and Shopify shapes, in that order. */
    private static Reply productsById(String ids) {
        List<Object> neutral = new ArrayList<>();
        List<Object> full = new ArrayList<>();
        for (String id : ids.split("[,\\s\\[\\]\"]+")) {
            Map<String, Object> product = id.isEmpty() ? null : product(id);
            if (product != null) {
                neutral.add(neutral(product));
                full.add(shopify(product));
            }
        }
        return Reply.json(Json.of("products", neutral, "shopify_products", full));
    }

    private static Reply reviews(String productId) {
        Map<String, Object> product = product(productId);
        if (product == null) {
            return Reply.fail(404, "Product not found");
        }
        List<Object> reviews = Json.list(product.get("reviews"));
        double sum = 0;
        for (Object review : reviews) {
            sum += Json.num(Json.obj(review).get("rating"));
        }
        String rating = reviews.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", sum / reviews.size());
        return Reply.json(Json.of("rating", rating, "review_count", String.valueOf(reviews.size()), "reviews", reviews));
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static double total(Map<String, Object> order) {
        double total = 0;
        for (Object each : Json.list(order.get("lines"))) {
            Map<String, Object> line = Json.obj(each);
            total += Json.num(BackendServer.variant(Json.str(line.get("variant_id"))).get("price")) * Json.num(line.get("quantity"))
                    - Json.num(line.get("discount"));
        }
        return total;
    }

    private static List<Map<String, Object>> ordersOf(String customerId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object each : Json.list(backend.get("orders"))) {
            if (Json.str(Json.obj(each).get("customer_id")).equals(idOf(customerId))) {
                found.add(Json.obj(each));
            }
        }
        found.sort(Comparator.comparing((Map<String, Object> o) -> Json.str(o.get("created_at"))).reversed());
        return found;
    }

    private static Reply orders(String customerId) {
        List<Object> orders = new ArrayList<>();
        for (Map<String, Object> order : ordersOf(customerId)) {
            orders.add(Json.of("order_id", order.get("order_id"), "order_name", order.get("order_name"), "total_price", money(total(order)),
                    "created_at", order.get("created_at"), "financial_status", order.get("financial_status"),
                    "order_status_url", BackendServer.storeUrl + "/account/orders/" + order.get("order_id")));
        }
        return Reply.json(Json.of("orders", orders));
    }

    private static Reply orderById(String orderId) {
        for (Object each : Json.list(backend.get("orders"))) {
            Map<String, Object> order = Json.obj(each);
            if (Json.str(order.get("order_id")).equals(idOf(orderId))) {
                List<Object> lines = new ArrayList<>();
                for (Object line : Json.list(order.get("lines"))) {
                    Map<String, Object> variant = BackendServer.variant(Json.str(Json.obj(line).get("variant_id")));
                    Map<String, Object> product = Json.obj(variant.get("product"));
                    lines.add(Json.of("product_id", Json.str(product.get("id")), "name", product.get("title") + " - " + variant.get("title"),
                            "sku", variant.get("sku"), "price", variant.get("price"), "total_discount", money(Json.num(Json.obj(line).get("discount"))),
                            "quantity", Json.str(Json.obj(line).get("quantity")), "vendor", product.get("vendor"),
                            "variant_id", Json.str(variant.get("id")), "variant_title", variant.get("title"),
                            "fulfillable_quantity", order.get("financial_status").equals("refunded") ? "0" : Json.str(Json.obj(line).get("quantity"))));
                }
                return Reply.json(Json.of("order", Json.of("order_id", order.get("order_id"), "order_name", order.get("order_name"),
                        "total_price", money(total(order)), "line_items", lines)));
            }
        }
        return Reply.fail(404, "Order not found");
    }

    /** One point per whole unit spent on the customer's paid orders. */
    private static Reply credits(String customerId) {
        long points = 0;
        for (Map<String, Object> order : ordersOf(customerId)) {
            points += order.get("financial_status").equals("paid") ? (long) total(order) : 0;
        }
        return Reply.json(Json.of("current_points", String.valueOf(points)));
    }

    private static Reply updateTags(String customerId, String email) {
        Map<String, Object> customer = customer(customerId, true);
        customer = customer != null ? customer : customer(email, false);
        if (customer == null) {
            return Reply.fail(404, "Customer not found");
        }
        List<Object> tags = Json.list(customer.get("tags"));
        if (!tags.contains("mobile-app")) {
            tags.add("mobile-app");
        }
        return Reply.json(Json.of("status", "success", "tags", tags));
    }

    private static Reply articles(Request r) {
        for (Object each : Json.list(backend.get("blogs"))) {
            Map<String, Object> blog = Json.obj(each);
            List<Object> articles = new ArrayList<>(Json.list(blog.get("articles")));
            if (r.params.containsKey("handle")) {
                for (Object article : articles) {
                    if (Json.str(Json.obj(article).get("handle")).equals(r.param("handle"))) {
                        return Reply.json(Json.of("article", article));
                    }
                }
            } else if (Json.str(blog.get("id")).equals(r.param("blogId")) || Json.str(blog.get("handle")).equals(r.param("blog_handle"))) {
                articles.sort(Comparator.comparing((Object a) -> Json.str(Json.obj(a).get("published_at"))).reversed());
                return Reply.json(Json.of("blog", Json.of("id", blog.get("id"), "handle", blog.get("handle"), "title", blog.get("title")),
                        "articles", articles));
            }
        }
        return Reply.fail(404, "No such blog or article");
    }

    /** The subscription plan for a product, by its id or one of its tags. */
    private static Reply recurringInfo(String productId, String tags) {
        for (Object each : Json.list(backend.get("recurring_plans"))) {
            Map<String, Object> plan = Json.obj(each);
            if (Json.list(plan.get("product_ids")).contains(idOf(productId))
                    || Arrays.asList(tags.toLowerCase(Locale.ROOT).split("[^a-z0-9-]+")).contains(plan.get("tag"))) {
                Map<String, Object> data = new LinkedHashMap<>(plan);
                data.remove("product_ids");
                data.remove("tag");
                data.put("limited_subscription", Json.of("lengths", data.remove("lengths")));
                data.put("recurring_mode", Json.of("single_product", data.remove("single_product")));
                data.put("csrf_token", UUID.randomUUID().toString());
                data.put("shop_url", BackendServer.shopDomain);
                return Reply.json(Json.of("status", "success", "data", data));
            }
        }
        return Reply.json(Json.of("status", "failure", "message", "No subscription plan for this product"));
    }

    /** The recurring checkout's form, from the web cart (cart.js) and the customer. */
    private static Reply recurringBody(Map<String, Object> body) throws Exception {
        Map<String, Object> customer = Json.obj(body.get("customer_object"));
        List<Object> items = Json.list(Json.obj(body.get("cart_object")).get("items"));
        if (items.isEmpty()) {
            return Reply.fail(404, "The cart is empty");
        }
        StringBuilder form = new StringBuilder();
        for (Object each : items) {
            Map<String, Object> item = Json.obj(each);
            form.append("&product_id[]=").append(item.get("product_id")).append("&variant_id[]=").append(item.get("variant_id"))
                    .append("&quantities[]=").append(item.get("quantity"));
        }
        form.append("&csrf_bold_token=").append(Json.str(Json.obj(body.get("bold_subscription_object")).get("csrf_token")));
        for (Map.Entry<String, Object> field : customer.entrySet()) {
            form.append('&').append(field.getKey()).append('=').append(URLEncoder.encode(Json.str(field.getValue()), "UTF-8"));
        }
        String domain = Json.str(body.get("domain"));
        return Reply.json(Json.of("url", "https://recurringcheckout.com/s/" + domain.replaceAll("\\..*$", "")
                + "/checkout/recurring_product?shop_url=" + domain, "body", form.substring(1)));
    }

    private static Reply suggestedImages() {
        List<Object> images = new ArrayList<>();
        for (Object each : products) {
            if (stock(Json.obj(each)) > 0 && images.size() < 6) {
                images.add(Json.obj(Json.list(Json.obj(each).get("images")).get(0)).get("src"));
            }
        }
        return Reply.json(Json.of("images", images));
    }

    /** The colour of an image (its average), or null when it can't be read. */
    private static int[] colour(byte[] image) throws Exception {
        BufferedImage picture = image == null ? null : ImageIO.read(new ByteArrayInputStream(image));
        if (picture == null) {
            return null;
        }
        long[] sum = new long[3];
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                int rgb = picture.getRGB(x, y);
                sum[0] += rgb >> 16 & 255;
                sum[1] += rgb >> 8 & 255;
                sum[2] += rgb & 255;
            }
        }
        long pixels = (long) picture.getWidth() * picture.getHeight();
        return new int[]{(int) (sum[0] / pixels), (int) (sum[1] / pixels), (int) (sum[2] / pixels)};
    }

    private static byte[] imageFile(String url) throws Exception {
        File file = new File(new File(BackendServer.dataDir, "images"), url.substring(url.lastIndexOf('/') + 1));
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    /** Products whose first image is closest in colour to the photo sent (content, base64) or named (url). */
    private static Reply imageSearch(Map<String, Object> body, String page) throws Exception {
        String content = Json.str(body.get("content")).replaceAll("\\s", "");
        final int[] wanted = colour(content.length() > 0 ? Base64.getDecoder().decode(content) : imageFile(Json.str(body.get("url"))));
        if (wanted == null) {
            return Reply.fail(404, "No image to search with");
        }
        final Map<Object, Integer> distance = new LinkedHashMap<>();
        for (Object each : products) {
            int[] has = colour(imageFile(Json.str(Json.obj(Json.list(Json.obj(each).get("images")).get(0)).get("src"))));
            distance.put(each, has == null ? Integer.MAX_VALUE
                    : Math.abs(has[0] - wanted[0]) + Math.abs(has[1] - wanted[1]) + Math.abs(has[2] - wanted[2]));
        }
        List<Object> ranked = new ArrayList<>(products);
        ranked.sort(Comparator.comparing(distance::get));
        int from = (Math.max(1, (int) Json.num(page)) - 1) * PAGE_SIZE;
        List<Object> shown = new ArrayList<>();
        for (int i = from; i < Math.min(ranked.size(), from + PAGE_SIZE); i++) {
            shown.add(shopify(Json.obj(ranked.get(i))));
        }
        return Reply.json(Json.of("products", shown));
    }
}

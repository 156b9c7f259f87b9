// Part of the stand-in backend server (stubs/backend): it answers the app's HTTPS calls in place of the
// platform API, the store's web cart and the other services, from the data in stubs/data.
package backend;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

/**
 * Part of the stand-in backend (see BackendServer): the Shopify store's web cart (/cart/clear.js,
 * /cart/add.js, /cart.js, kept per "cart" cookie), its customer login (/account/login.js, against
 * the customers of stubs/data/storefront.json) and Zapiet's checkout update (rates.storepickup.io
 * /v1/checkouts), which writes the delivery method into the cart.
 */
final class WebCart {

    /**
     * Carts live only in this in-memory map, keyed by the cart cookie's token, so every cart is
     * lost when this process stops, unlike Shopify's carts, which the store keeps on its own
     * servers.
     */
    private static final Map<String, Map<String, Object>> CARTS = new HashMap<>();

    private WebCart() {
    }

    static Reply handle(Request r) throws Exception {
        switch (r.path) {
            case "/account/login.js":
                return login(r.json());
            case "/v1/checkouts":
                return checkoutUpdate(r.json());
            case "/cart/clear.js":
            case "/cart/add.js":
            case "/cart.js":
                break;
            default:
                return null;
        }
        String token = r.cookie("cart");
        Map<String, Object> cart = CARTS.get(token);
        if (cart == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            cart = Json.of("token", token, "note", null, "attributes", new LinkedHashMap<>(), "items", new ArrayList<>());
            CARTS.put(token, cart);
        }
        Reply reply;
        if (r.path.equals("/cart/clear.js")) {
            Json.list(cart.get("items")).clear();
            reply = Reply.json(view(cart));
        } else if (r.path.equals("/cart/add.js")) {
            reply = add(cart, r);
        } else {
            reply = Reply.json(view(cart));
        }
        reply.headers.add("Set-Cookie: cart=" + token + "; path=/");
        return reply;
    }

    private static long cents(Object price) {
        return Math.round(Json.num(price) * 100);
    }

    /** Adds the variant (merging a line with the same properties); answers the line as Shopify does. */
    private static Reply add(Map<String, Object> cart, Request r) throws Exception {
        Map<String, Object> variant = BackendServer.variant(r.param("id"));
        if (variant == null) {
            return Reply.json(404, Json.of("status", 404, "message", "Cart Error", "description", "Cannot find variant " + r.param("id")));
        }
        Map<String, Object> product = Json.obj(variant.get("product"));
        long quantity = r.params.containsKey("quantity") ? Math.max(1, (long) Json.num(r.param("quantity"))) : 1;
        Map<String, Object> properties = new LinkedHashMap<>();
        for (String name : r.params.keySet()) {
            // the app URL-encodes a property's name and value ("+" a space)
            String decoded = URLDecoder.decode(name, "UTF-8");
            if (decoded.startsWith("properties[") && decoded.endsWith("]")) {
                properties.put(decoded.substring(11, decoded.length() - 1), r.text(name));
            }
        }
        String key = variant.get("id") + ":" + Integer.toHexString(properties.toString().hashCode());
        for (Object each : Json.list(cart.get("items"))) {
            Map<String, Object> line = Json.obj(each);
            if (line.get("key").equals(key)) {
                line.put("quantity", (long) Json.num(line.get("quantity")) + quantity);
                line.put("line_price", cents(variant.get("price")) * (long) Json.num(line.get("quantity")));
                return Reply.json(line);
            }
        }
        Map<String, Object> line = Json.of("id", variant.get("id"), "key", key, "variant_id", variant.get("id"), "product_id", product.get("id"),
                "title", product.get("title") + " - " + variant.get("title"), "product_title", product.get("title"),
                "variant_title", variant.get("title"), "handle", product.get("handle"), "vendor", product.get("vendor"),
                "sku", variant.get("sku"), "quantity", quantity, "price", cents(variant.get("price")),
                "line_price", cents(variant.get("price")) * quantity, "properties", properties,
                "image", Json.obj(Json.list(product.get("images")).get(0)).get("src"),
                "url", "/products/" + product.get("handle") + "?variant=" + variant.get("id"));
        Json.list(cart.get("items")).add(line);
        return Reply.json(line);
    }

    /** The cart as /cart.js gives it: token, note, attributes, item_count, total_price (cents), items. */
    private static Map<String, Object> view(Map<String, Object> cart) {
        long count = 0;
        long total = 0;
        for (Object each : Json.list(cart.get("items"))) {
            count += (long) Json.num(Json.obj(each).get("quantity"));
            total += (long) Json.num(Json.obj(each).get("line_price"));
        }
        // The currency is always USD in this stub, whereas Shopify's /cart.js reports the store's
        // own currency.
        return Json.of("token", cart.get("token"), "note", cart.get("note"), "attributes", cart.get("attributes"), "item_count", count,
                "total_price", total, "currency", "USD", "items", cart.get("items"));
    }

    private static Reply login(Map<String, Object> form) throws Exception {
        File file = new File(BackendServer.dataDir, "storefront.json");
        List<Object> customers = file.isFile() ? Json.list(Json.obj(Json.parse(BackendServer.read("storefront.json"))).get("customers")) : new ArrayList<>();
        for (Object each : customers) {
            Map<String, Object> customer = Json.obj(each);
            if (Json.str(customer.get("email")).equalsIgnoreCase(Json.str(form.get("customer[email]")))
                    && Json.str(customer.get("password")).equals(Json.str(form.get("customer[password]")))) {
                Reply reply = Reply.json(Json.of("customer", Json.of("email", customer.get("email"),
                        "first_name", customer.get("firstName"), "last_name", customer.get("lastName"))));
                reply.headers.add("Set-Cookie: customer=" + UUID.randomUUID().toString().replace("-", "") + "; path=/");
                return reply;
            }
        }
        return Reply.json(401, Json.of("errors", "Invalid login credentials."));
    }

    /** Zapiet: the checkout method and line properties go into the cart the token names. */
    private static Reply checkoutUpdate(Map<String, Object> body) {
        Map<String, Object> cart = CARTS.get(Json.str(body.get("cart_token")));
        if (cart == null) {
            return Reply.json(404, Json.of("error", "Unknown cart " + body.get("cart_token")));
        }
        Map<String, Object> attributes = Json.obj(cart.get("attributes"));
        for (Object each : Json.list(body.get("note_attributes"))) {
            attributes.put(Json.str(Json.obj(each).get("name")), Json.obj(each).get("value"));
        }
        for (Object each : Json.list(body.get("line_items"))) {
            for (Object line : Json.list(cart.get("items"))) {
                if (Json.obj(line).get("key").equals(Json.obj(each).get("key"))) {
                    for (Object property : Json.list(Json.obj(each).get("properties"))) {
                        Json.obj(Json.obj(line).get("properties")).put(Json.str(Json.obj(property).get("name")), Json.obj(property).get("value"));
                    }
                }
            }
        }
        return Reply.json(Json.of("status", "success", "cart_token", cart.get("token"), "attributes", attributes));
    }
}

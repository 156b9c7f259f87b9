/*
 * Exercises JsonHttp's GET and POST directly under a plain Application. The GET test keeps the
 * cart token in a Cookie header and checks that the header survives an http-to-https redirect. The
 * POST test sends a JSON login body and reads the JSON answer.
 */
package app.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mimowigs.Host;

import java.net.CookieHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonHttpTest {

    /** A store URL given as http: the site redirects to https, and the cart cookie goes along. */
    @Test
    public void getFollowsARedirectWithItsHeaders() throws Exception {
        Host.startServer();
        // With no default CookieHandler, no cookie store can carry the cart cookie, so only the
        // header given here links the calls.
        CookieHandler.setDefault(null);
        JSONObject cart = JsonHttp.getJson("https://shop.example/cart.js");
        JSONObject headers = new JSONObject().put("Cookie", "cart=" + cart.getString("token"));
        // Adds two of variant 70011 to the cart that the header names.
        JsonHttp.getJson("https://shop.example/cart/add.js?id=70011&quantity=2", headers);

        // The same token and a count of 2 show that the redirected request still carried the
        // Cookie header.
        JSONObject again = JsonHttp.getJson("http://shop.example/cart.js", headers);
        assertEquals(cart.getString("token"), again.getString("token"));
        assertEquals(2, again.getInt("item_count"));
    }

    @Test
    public void postSendsItsJsonBody() throws Exception {
        Host.startServer();
        JSONObject login = new JSONObject().put("email", "ava@example.com").put("password", "wigs1234").put("appid", "mimowigs");
        // Null headers are passed, so the body alone carries the email, password and app id.
        JSONObject answer = JsonHttp.postJson("https://api.platform.example/v1/login", null, login);
        assertEquals("success", answer.getString("status"));
        assertEquals("1", answer.getString("user_id"));
    }
}

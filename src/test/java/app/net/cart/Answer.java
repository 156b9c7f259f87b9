package app.net.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cart.model.Customer;
import app.product.json.ResultCallback;
import app.product.json.StoreApi;
import app.product.json.StoreDataParser;

import com.mimowigs.Host;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

/**
 * A service's answer, waited for: the storefront answers on its own thread, the web cart and the
 * store config on the main looper, which runs meanwhile.
 */
final class Answer<T> implements ResultCallback<T> {
    final CountDownLatch done = new CountDownLatch(1);
    T result;
    String error;

    @Override
    public void onResult(T result) {
        this.result = result;
        done.countDown();
    }

    @Override
    public void onError(String error) {
        this.error = error;
        done.countDown();
    }

    /**
     * Blocking on the latch would stall the main looper that some answers arrive on, so the wait
     * runs it in 50 ms steps for up to 20 seconds.
     */
    private void await() {
        long end = System.currentTimeMillis() + 20000;
        while (done.getCount() > 0 && System.currentTimeMillis() < end) {
            Host.idle(50);
        }
        // Neither callback came within the time.
        assertEquals("no answer", 0, done.getCount());
    }

    T get() {
        await();
        // Exactly one of result or error is set; get fails if the service answered with an error.
        assertEquals(null, error);
        return result;
    }

    String error() {
        await();
        assertEquals(null, result);
        return error;
    }

    /** The store config as the splash loads it; its Shopify domain and token build the GraphClient. */
    static void loadStoreConfig() {
        // The server must be up before the config fetch, and the config before any cart or
        // customer call.
        Host.startServer();
        Answer<JSONObject> config = new Answer<>();
        StoreApi.fetchStoreData(config);
        assertTrue(StoreDataParser.loadStoreConfig(config.get(), RuntimeEnvironment.getApplication()));
    }

    /** Logs in as the login screen does; the customer becomes the current one. */
    static Customer logIn(String email, String password) {
        Answer<Customer> login = new Answer<>();
        CustomerService.createAccessToken(email, password, login);
        return login.get();
    }
}

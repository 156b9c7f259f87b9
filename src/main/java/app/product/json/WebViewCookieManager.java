/*
 * Routes cookies for java.net's cookie handling into the shared android.webkit.CookieManager
 * instance. put stores every Set-Cookie and Set-Cookie2 header value under the request URI, and
 * get reads them back as a single Cookie header. No cookies pass through a java.net CookieStore,
 * and getCookieStore refuses access.
 */
package app.product.json;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewCookieManager extends CookieManager {

    private android.webkit.CookieManager webCookieManager = null;

    /**
     * The store argument is not used. The superclass gets null, and every cookie goes through the
     * WebView instance fetched here.
     */
    public WebViewCookieManager(CookieStore store, CookiePolicy cookiePolicy) {

        super(null, cookiePolicy);
        webCookieManager = android.webkit.CookieManager.getInstance();
    }

    @Override
    public void put(URI uri, Map<String, List<String>> stringListMap) throws IOException {

        if (uri == null || stringListMap == null) {
            return;
        }

        String url = uri.toString();

        for (String key : stringListMap.keySet()) {

            if (key == null) {
                continue;
            }

            // Header names match case-insensitively, so "set-cookie" also counts. Each value in
            // the list is passed whole to setCookie for the full URI string.
            if (key.equalsIgnoreCase("Set-Cookie2") || key.equalsIgnoreCase("Set-Cookie")) {

                for (String headerData : stringListMap.get(key)) {
                    webCookieManager.setCookie(url, headerData);
                }
            }
        }
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> stringListMap) throws IOException {

        // Unlike put, which ignores null input, a null argument here is an error.
        if (uri == null || stringListMap == null) {
            throw new IllegalArgumentException("Argument is null");
        }

        String url = uri.toString();

        Map<String, List<String>> resultHashMap = new HashMap<>();
        String cookieString = webCookieManager.getCookie(url);

        // The WebView jar returns all cookies for the URL as one string, such as "a=1; b=2". The
        // result therefore holds at most one "Cookie" entry, and with no cookies the map is empty.
        if (cookieString != null) {
            List<String> cookieStringList = Arrays.asList(cookieString);
            resultHashMap.put("Cookie", cookieStringList);
        }

        return resultHashMap;
    }

    @Override
    public CookieStore getCookieStore() {
        throw new UnsupportedOperationException();
    }
}

// Stand-in for the Shopify Buy SDK 3.x HttpCachePolicy (the client's default cache policy).
package com.shopify.buy3;

import java.util.concurrent.TimeUnit;

public final class HttpCachePolicy {
    public static final ExpirePolicy CACHE_FIRST = new ExpirePolicy();

    public static class Policy {
    }

    public static final class ExpirePolicy extends Policy {
        // The stand-in client keeps no cache, so the expiry is not kept either.
        public ExpirePolicy expireAfter(long time, TimeUnit unit) {
            return this;
        }
    }
}

// Stand-in for the Shopify Buy SDK 3.x GraphClient: hands queries and mutations to the in-memory
// storefront (LocalShop) seeded from stubs/data. It keeps no HTTP cache: every call is answered
// fresh.
package com.shopify.buy3;

import android.content.Context;

import java.io.File;

/**
 * All clients share one in-memory storefront, so its state carries across clients in a process,
 * whereas the SDK sends each call over HTTP to the shop.
 */
public final class GraphClient {
    private final LocalShop shop;

    private GraphClient(LocalShop shop) {
        this.shop = shop;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public GraphCall<Storefront.QueryRoot> queryGraph(Storefront.QueryRootQuery query) {
        return new GraphCall<>(() -> query.run(shop));
    }

    public GraphCall<Storefront.Mutation> mutateGraph(Storefront.MutationQuery query) {
        return new GraphCall<>(() -> query.run(shop));
    }

    public static final class Builder {
        private String shopDomain;
        private String accessToken;

        public Builder shopDomain(String shopDomain) {
            this.shopDomain = shopDomain;
            return this;
        }

        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder httpCache(File directory, long maxSize) {
            return this;
        }

        public Builder defaultHttpCachePolicy(HttpCachePolicy.Policy policy) {
            return this;
        }

        public GraphClient build() {
            if (shopDomain == null || shopDomain.isEmpty() || accessToken == null || accessToken.isEmpty()) {
                throw new IllegalStateException("GraphClient needs a shop domain and a storefront access token");
            }
            return new GraphClient(LocalShop.open(shopDomain));
        }
    }
}

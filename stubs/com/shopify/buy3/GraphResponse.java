// Stand-in for the Shopify Buy SDK 3.x GraphResponse: the data of one answered query or mutation.
package com.shopify.buy3;

import com.shopify.graphql.support.Error;

import java.util.Collections;
import java.util.List;

public final class GraphResponse<T> {
    private final T data;

    GraphResponse(T data) {
        this.data = data;
    }

    public T data() {
        return data;
    }

    // The in-memory storefront runs typed queries only, so it has no query-level errors; refusals
    // travel as user errors in the payloads, as the real API sends them.
    public List<Error> errors() {
        return Collections.emptyList();
    }

    public boolean hasErrors() {
        return !errors().isEmpty();
    }
}

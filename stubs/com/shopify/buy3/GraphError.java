// Stand-in for the Shopify Buy SDK 3.x GraphError: a call that could not be carried out.
package com.shopify.buy3;

public class GraphError extends Exception {
    GraphError(String message, Throwable cause) {
        super(message, cause);
    }
}

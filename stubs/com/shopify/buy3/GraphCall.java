// Stand-in for the Shopify Buy SDK 3.x GraphCall: enqueue runs the operation against the in-memory
// storefront (LocalShop) on a background thread and calls back there, or on the handler if one is
// given, as the SDK does.
package com.shopify.buy3;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public class GraphCall<T> {
    private static final ExecutorService DISPATCHER = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "GraphCall");
        thread.setDaemon(true);
        return thread;
    });

    private final Supplier<T> operation;

    GraphCall(Supplier<T> operation) {
        this.operation = operation;
    }

    public GraphCall<T> enqueue(Callback<T> callback) {
        return enqueue(callback, null, null);
    }

    public GraphCall<T> enqueue(final Callback<T> callback, final Handler handler, final RetryHandler retryHandler) {
        DISPATCHER.execute(() -> {
            Runnable result;
            try {
                GraphResponse<T> response = new GraphResponse<>(operation.get());
                for (int attempt = 0; retryHandler != null && retryHandler.retry(response, attempt); attempt++) {
                    response = new GraphResponse<>(operation.get());
                }
                final GraphResponse<T> answer = response;
                result = () -> callback.onResponse(answer);
            } catch (Exception e) {
                e.printStackTrace();
                final GraphError error = new GraphError(String.valueOf(e.getMessage()), e);
                result = () -> callback.onFailure(error);
            }
            if (handler != null) {
                handler.post(result);
            } else {
                result.run();
            }
        });
        return this;
    }

    public interface Callback<T> {
        void onResponse(GraphResponse<T> response);

        void onFailure(GraphError error);
    }
}

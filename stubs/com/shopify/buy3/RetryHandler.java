// Stand-in for the Shopify Buy SDK 3.x RetryHandler: repeats a query with exponential back-off
// while a condition on its response holds, at most maxCount times.
package com.shopify.buy3;

import java.util.concurrent.TimeUnit;

public final class RetryHandler {
    private final long delayMillis;
    private final float multiplier;
    private final int maxCount;
    private final Condition<GraphResponse<?>> condition;

    private RetryHandler(Builder builder) {
        delayMillis = builder.delayMillis;
        multiplier = builder.multiplier;
        maxCount = builder.maxCount;
        condition = builder.condition;
    }

    public static Builder exponentialBackoff(long delay, TimeUnit unit, float multiplier) {
        return new Builder(unit.toMillis(delay), multiplier);
    }

    // Sleeps before the next attempt and says true, or says false when the response is final.
    boolean retry(GraphResponse<?> response, int attempt) throws InterruptedException {
        boolean again;
        try {
            again = attempt < maxCount && condition != null && condition.check(response);
        } catch (RuntimeException e) {
            again = false;
        }
        if (again) Thread.sleep((long) (delayMillis * Math.pow(multiplier, attempt)));
        return again;
    }

    public interface Condition<T> {
        boolean check(T value);
    }

    public static final class Builder {
        final long delayMillis;
        final float multiplier;
        int maxCount;
        Condition<GraphResponse<?>> condition;

        Builder(long delayMillis, float multiplier) {
            this.delayMillis = delayMillis;
            this.multiplier = multiplier;
        }

        public Builder maxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder whenResponse(Condition<GraphResponse<?>> condition) {
            this.condition = condition;
            return this;
        }

        public RetryHandler build() {
            return new RetryHandler(this);
        }
    }
}

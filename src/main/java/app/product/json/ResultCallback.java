/*
 * Callback contract used to deliver either a result or an error message.
 */
package app.product.json;

public interface ResultCallback<T> {
    void onResult(T result);
    void onError(String error);
}

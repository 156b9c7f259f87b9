/*
 * Reports the same fixed value to the wrapped callback whether the call it waits on succeeds or
 * fails, ignoring the response body, so the caller continues with that value either way.
 */
package app.checkout.zapiet;

import org.json.JSONObject;

import app.product.json.ResultCallback;

final class ConstantValueCallback implements ResultCallback<JSONObject> {
    final ResultCallback callback;
    final String value;

  ConstantValueCallback(ResultCallback resultCallback, String value) {
      this.callback = resultCallback;
      this.value = value;
  }

    @Override // app.product.json.ResultCallback
    public void onResult(JSONObject jsonObject) {
        this.callback.onResult(this.value);
    }

    @Override // app.product.json.ResultCallback
    public void onError(String str) {
        this.callback.onResult(this.value);
    }
}

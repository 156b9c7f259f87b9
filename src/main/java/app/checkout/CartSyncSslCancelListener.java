/*
 * Negative button of CartSyncWebViewClient's SSL error dialog. Clicking it calls cancel on the
 * handler, so the page whose certificate failed is not loaded.
 */
package app.checkout;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class CartSyncSslCancelListener implements DialogInterface.OnClickListener {
    final CartSyncWebViewClient client;
    final SslErrorHandler handler;

    CartSyncSslCancelListener(
            final CartSyncWebViewClient client,
            final SslErrorHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
    }
}

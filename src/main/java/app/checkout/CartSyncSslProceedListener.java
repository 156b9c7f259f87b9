package app.checkout;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * Continue button of the cart-sync SSL dialog; it answers the handler the same way as Cancel.
 */
class CartSyncSslProceedListener implements DialogInterface.OnClickListener {
    final CartSyncWebViewClient client;
    final SslErrorHandler handler;

    CartSyncSslProceedListener(
            final CartSyncWebViewClient client,
            final SslErrorHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A page whose certificate is not valid is not loaded, even when the user taps continue.
        handler.cancel();
    }
}

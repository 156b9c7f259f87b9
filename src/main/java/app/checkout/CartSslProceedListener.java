package app.checkout;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * Paired with the cancel listener. Both buttons of the certificate dialog end the same way, by
 * cancelling the load.
 */
class CartSslProceedListener implements DialogInterface.OnClickListener {
    final CartWebClient owner;
    final SslErrorHandler handler;

    CartSslProceedListener(
            final CartWebClient owner,
            final SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A page whose certificate is not valid is not loaded, even when the user taps continue.
        handler.cancel();
    }
}

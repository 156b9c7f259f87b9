/*
 * Cancels the pending certificate error, so the page is not loaded, when the user taps the
 * negative button of the certificate warning dialog.
 */
package app.checkout;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class CartSslCancelListener implements DialogInterface.OnClickListener {
    final CartWebClient owner;
    final SslErrorHandler handler;

    CartSslCancelListener(
            final CartWebClient owner,
            final SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
    }
}

/*
 * Cancel choice for an SSL error: clicking calls handler.cancel(), so the page whose certificate
 * failed is not loaded. The owner is only stored.
 */
package app.checkout;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class CheckoutSslCancelListener implements DialogInterface.OnClickListener {
    final CheckoutWebClient owner;
    final SslErrorHandler handler;

    CheckoutSslCancelListener(CheckoutWebClient owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
    }
}

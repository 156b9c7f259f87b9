package app.checkout;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * Continue button of the SSL error dialog; the page load still stops, as its certificate is not valid.
 */
class CheckoutSslProceedListener implements DialogInterface.OnClickListener {
    final CheckoutWebClient owner;
    final SslErrorHandler handler;

    CheckoutSslProceedListener(CheckoutWebClient owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A page whose certificate is not valid is not loaded, even when the user taps continue.
        handler.cancel();
    }
}

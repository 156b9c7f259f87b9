package app.checkout;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * Dialog button that lets a page load go on after an SSL error.
 */
class ProceedClickListener implements DialogInterface.OnClickListener {
    final CheckoutWebClient owner;
    final SslErrorHandler handler;

    ProceedClickListener(CheckoutWebClient owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Continues loading despite the certificate error reported to this handler.
        handler.proceed();
    }
}

/*
 * Negative button of BrowserWebViewClient's SSL error dialog. Clicking it calls cancel on the
 * handler, so the page whose certificate failed is not loaded.
 */
package app.checkout;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class BrowserSslCancelListener implements DialogInterface.OnClickListener {
    final BrowserFragment.BrowserWebViewClient client;
    final SslErrorHandler handler;

    BrowserSslCancelListener(
            final BrowserFragment.BrowserWebViewClient client,
            final SslErrorHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
    }
}

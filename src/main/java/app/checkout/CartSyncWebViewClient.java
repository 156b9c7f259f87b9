/*
 * Counts page finishes in a one-element array shared with the code that created it. When the count
 * equals the owner's cartItems size, it hides the progress display and opens BrowserActivity on
 * the cart URL. Every link a page tries to follow is blocked, and SSL errors show a dialog whose
 * buttons both cancel.
 */
package app.checkout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mimowigs.R;
import com.qualaro.robin.activity.BrowserActivity;

class CartSyncWebViewClient extends WebViewClient {
    final CheckoutClickListener host;
    /**
     * A one-element array, so the count persists across callbacks and is shared with the code that
     * created this client.
     */
    final int[] counter;

    CartSyncWebViewClient(
            final CheckoutClickListener host,
            final int[] counter) {
        this.host = host;
        this.counter = counter;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Example with 3 cart items: finishes 1 and 2 do nothing, and finish 3 opens the cart.
        // Later finishes push the count past the size, so the equality holds only once.
        counter[0]++;

        // Opens the cart page once every item's page has finished loading
        if (counter[0] == host.owner.cartItems.size()) {
            host.owner.dismissProgress();
            Intent browserIntent = new Intent(host.owner.hostContext, BrowserActivity.class);
            browserIntent.putExtra("url", "https://store.example/cart/");
            host.owner.startActivity(browserIntent);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops every link navigation from loading in this WebView.
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Both buttons end by cancelling the handler.
        AlertDialog.Builder builder = new AlertDialog.Builder(host.owner.hostContext);
        builder.setMessage(host.owner.getResources().getString(R.string.certificate_invalid_text));
        builder.setPositiveButton(host.owner.getResources().getString(R.string.continue_small_text), new CartSyncSslProceedListener(this, handler));
        builder.setNegativeButton(host.owner.getResources().getString(R.string.cancel_small_text), new CartSyncSslCancelListener(this, handler));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}

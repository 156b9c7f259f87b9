/*
 * Handles WebView events for the cart page. Every link the page tries to follow is blocked. Each
 * finished page hands the stored payload to the fragment. A certificate error raises a dialog
 * whose two buttons pass the pending handler to the proceed and cancel listeners.
 */
package app.checkout;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mimowigs.R;

/**
 * WebView client for the cart page; it keeps the cart payload it was built with and posts it
 * once the page has finished.
 */
class CartWebClient extends WebViewClient {
    final CartFragment owner;
    final String payload;

    CartWebClient(CartFragment owner, String payload) {
        super();
        this.owner = owner;
        this.payload = payload;
    }

    @Override
       public boolean shouldOverrideUrlLoading(WebView view, String url) 
    {
            
        // Returning true tells the WebView not to load the URL itself, and nothing else is done,
        // so links on the page do not navigate.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs for each page that finishes, so postCheckout gets the same payload every time.
        owner.postCheckout(this.payload);	
    }
  

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The dialog is built on the fragment's host context; the handler stays pending until one
        // of the two button listeners acts on it.
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.hostContext);
        builder.setMessage(owner.getResources().getString(R.string.certificate_invalid_text));
        builder.setPositiveButton(owner.getResources().getString(R.string.continue_small_text), new CartSslProceedListener(this, handler));
        builder.setNegativeButton(owner.getResources().getString(R.string.cancel_small_text), new CartSslCancelListener(this, handler));
        builder.create().show();
    }
}

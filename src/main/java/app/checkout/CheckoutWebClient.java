/*
 * Handles WebView events for the checkout page. Link navigation is blocked, each finished page
 * asks the fragment to open the browser, and certificate errors raise the same confirm dialog
 * using the checkout listeners.
 */
package app.checkout;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mimowigs.R;

class CheckoutWebClient extends WebViewClient {
    final CartFragment owner;

    CheckoutWebClient(CartFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
       public boolean shouldOverrideUrlLoading(WebView view, String url) 
    {
            
        // Returning true keeps the WebView from loading the URL, and nothing else is done with it.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        // Runs for each finished page, including a repeat, and always passes an empty string
        // whatever the URL was.
        owner.openBrowser("");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.hostContext);
        builder.setMessage(owner.getResources().getString(R.string.certificate_invalid_text));
        builder.setPositiveButton(owner.getResources().getString(R.string.continue_small_text), new CheckoutSslProceedListener(this, handler));
        builder.setNegativeButton(owner.getResources().getString(R.string.cancel_small_text), new CheckoutSslCancelListener(this, handler));
        // The handler stays pending until one of the dialog's listeners acts on it.
        builder.create().show();
    }
}

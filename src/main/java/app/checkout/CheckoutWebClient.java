package app.checkout;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView client for the checkout page; any finished page hands off to the owner's browser opener.
 */
class CheckoutWebClient extends WebViewClient {
    final CartFragment owner;

    CheckoutWebClient(CartFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
       public boolean shouldOverrideUrlLoading(WebView view, String url) 
    {
            
        // Returning true blocks all in-view navigation.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        // Called for every finished page, including redirects, so the hand-off may run more than
        // once.
        owner.openBrowser("");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }
}

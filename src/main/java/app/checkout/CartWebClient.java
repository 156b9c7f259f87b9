package app.checkout;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView client for the cart page; it keeps the URL it was built with so the finished-page
 * callback reports that URL rather than whichever page actually finished.
 */
class CartWebClient extends WebViewClient {
    final CartFragment owner;
    final String url;

    CartWebClient(CartFragment owner, String url) {
        super();
        this.owner = owner;
        this.url = url;
    }

    @Override
       public boolean shouldOverrideUrlLoading(WebView view, String url) 
    {
            
        // Returning true means the WebView never navigates to links itself; every navigation stops
        // here.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Passes the stored URL, not the url argument, so redirects still report the original
        // address.
        owner.postCheckout(this.url);	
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

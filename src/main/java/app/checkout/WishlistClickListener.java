/*
 * Opens the wishlist screen through the fragment's host context when the view is tapped.
 */
package app.checkout;

import android.content.Intent;
import android.view.View;

import com.qualaro.robin.activity.WishlistActivity;

class WishlistClickListener implements View.OnClickListener {
    final CartFragment owner;

    WishlistClickListener(CartFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent wishlistIntent = new Intent(owner.hostContext, WishlistActivity.class);
        owner.hostContext.startActivity(wishlistIntent);
    }
}

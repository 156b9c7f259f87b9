/*
 * Starts SearchResultsActivity when a suggested image is tapped, passing that image's URL as the
 * "image_url" extra. Checks and long clicks do nothing.
 */
package app.chat;

import android.content.Intent;

import app.cart.model.CartItem;

import com.qualaro.robin.activity.SearchResultsActivity;
import com.qualaro.widget.horizontalview.HorizontalRecyclerView;

class ImageClickListener implements HorizontalRecyclerView.OnItemClickedListener {

    final SuggestedImagesCallback owner;

    ImageClickListener(SuggestedImagesCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onProductChecked(CartItem productItem, boolean isSelected) {

    }

    @Override
    public void onItemClicked(int position) {
        Intent intent=new Intent (owner.context, SearchResultsActivity.class);
        // The position indexes parent.images, the list the suggested images callback filled for
        // this row.
        intent.putExtra("image_url", owner.parent.images.get(position).getImageUrl());
        // The intent is built with the callback's context but started from the dialog's activity.
        owner.parent.activity.startActivity(intent);
    }

    @Override
    public void onItemLongClicked(int position) {

    }
}

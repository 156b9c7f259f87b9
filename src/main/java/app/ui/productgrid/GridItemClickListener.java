/*
 * Tap handler for one grid image. It reports its fixed position to the adapter's callback, which
 * it reads at tap time. ObservableProductGrid sets that callback in its constructor.
 */
package app.ui.productgrid;

import android.view.View;

class GridItemClickListener implements View.OnClickListener {
    final ProductGridAdapter adapter;
    final int position;

    GridItemClickListener(ProductGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.itemClickListener.onItemClicked(position);
    }
}

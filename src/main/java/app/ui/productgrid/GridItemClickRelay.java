/*
 * Passes cell taps from ProductGridAdapter on to the grid's listener. It reads the listener at tap
 * time and drops taps while none is set.
 */
package app.ui.productgrid;

class GridItemClickRelay implements ProductGridAdapter.GridItemClickCallback {
    final ObservableProductGrid grid;

    GridItemClickRelay(ObservableProductGrid grid) {
        this.grid = grid;
    }

    @Override
    public void onItemClicked(int position) {
        if (grid.itemClickListener != null) {
            grid.itemClickListener.onItemClicked(position);
        }
    }
}

// Stands in for android.support.v7.widget.LinearLayoutManager (com.android.support:recyclerview-v7):
// lays a RecyclerView's items out in one row or column.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverse = reverseLayout;
    }
}

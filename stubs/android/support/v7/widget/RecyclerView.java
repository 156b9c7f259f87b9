// Stands in for android.support.v7.widget.RecyclerView (com.android.support:recyclerview-v7): a
// small working list on LinearLayout. It binds every item of its adapter (no recycling, no
// scrolling of its own), lays them out as its layout manager says, and passes touches to its
// item-touch listeners.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    private Adapter<?> adapter;
    private LayoutManager layout;
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener touching;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        // A null adapter throws here, while the real setAdapter accepts null and clears the list.
        adapter.view = this;
        bind();
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        // A null layout manager throws here; the real setLayoutManager accepts null.
        setOrientation(layout.orientation);
        bind();
    }

    // A size hint for recycling; this view binds every item at once and has nothing to skip.
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // Ignores view translation and leaves out the right and bottom edges; the real method
            // adds each child's translation and counts those edges as inside.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        int index = indexOfChild(child);
        return index < 0 || !layout.reverse ? index : getChildCount() - 1 - index;
    }

    void bind() {
        removeAllViews();
        if (adapter != null && layout != null) {
            bind(adapter);
        }
    }

    private <VH extends ViewHolder> void bind(Adapter<VH> adapter) {
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Every item gets view type 0; the real RecyclerView passes getItemViewType(position)
            // here.
            VH holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView, layout.reverse ? 0 : getChildCount());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touching = null;
        }
        if (touching != null) {
            touching.onTouchEvent(this, e);
            return true;
        }
        for (OnItemTouchListener listener : touchListeners) {
            if (listener.onInterceptTouchEvent(this, e)) {
                // The listener takes the rest of the gesture; the items lose it.
                touching = listener;
                MotionEvent cancel = MotionEvent.obtain(e);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        return super.dispatchTouchEvent(e) || !touchListeners.isEmpty();
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView view;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public long getItemId(int position) {
            return -1;
        }

        public final void notifyDataSetChanged() {
            if (view != null) {
                view.bind();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        int orientation = VERTICAL;
        boolean reverse;

        // This view always measures its items to wrap them, so there is nothing to switch.
        public void setAutoMeasureEnabled(boolean enabled) {
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e);

        void onTouchEvent(RecyclerView view, MotionEvent e);
    }
}

// Stands in for android.support.v4.view.ViewPager (com.android.support:support-v4): a small working
// pager on FrameLayout. It keeps only the current page made by its adapter, turns the page on a
// horizontal fling or setCurrentItem, and reports the selected page to its listener.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private OnPageChangeListener listener;
    private int current;
    private Object page;
    private final GestureDetector swipes;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipes = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                setCurrentItem(current + (velocityX < 0 ? 1 : -1), true);
                return true;
            }
        });
    }

    /**
     * A null adapter throws, unlike the library.
     */
    public void setAdapter(PagerAdapter adapter) {
        show(-1);
        this.adapter = adapter;
        adapter.pager = this;
        current = 0;
        dataSetChanged();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * smoothScroll is ignored, and an out-of-range item is dropped; the library clamps it.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || item < 0 || item >= adapter.getCount() || (item == current && page != null)) {
            return;
        }
        show(item);
        if (listener != null) {
            // onPageScrolled and onPageScrollStateChanged are never called, unlike in the library.
            listener.onPageSelected(item);
        }
    }

    void dataSetChanged() {
        show(Math.min(current, adapter.getCount() - 1));
    }

    /**
     * Only this page exists; the library also keeps its neighbours.
     */
    private void show(int item) {
        if (page != null) {
            adapter.destroyItem(this, current, page);
            page = null;
        }
        if (item >= 0) {
            current = item;
            page = adapter.instantiateItem(this, item);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipes.onTouchEvent(ev)) {
            // A fling turns the page; the page itself gets no click from it.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        } else {
            super.dispatchTouchEvent(ev);
        }
        return true;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}

/*
 * Feeds every touch event of the RecyclerView it is added to into a GestureDetector and, on a
 * single tap or a long press, finds the child under the finger and calls the ClickListener with
 * that child and its adapter position.
 */
package com.qualaro.widget.horizontalview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on a RecyclerView's items with the item's adapter position; the
 * items keep their own touches.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final ClickListener listener;
    private final GestureDetector gestures;
    /**
     * Remembered from each intercepted event, since the gesture callbacks receive only the
     * MotionEvent.
     */
    private RecyclerView view;

    public RecyclerItemClickListener(Context context, ClickListener listener) {
        this.listener = listener;
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return report(e, false);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                report(e, true);
            }
        });
    }

    private boolean report(MotionEvent e, boolean longPress) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // A tap on empty space between items reports nothing.
        if (child == null) return false;
        int position = view.getChildAdapterPosition(child);
        if (longPress) {
            listener.onLongClick(child, position);
        } else {
            listener.onClick(child, position);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        this.view = view;
        gestures.onTouchEvent(e);
        // Returning false never claims the gesture, so scrolling and the children's own click
        // handling keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
        // RecyclerView calls this only after an intercept returns true, which this class never
        // does; it feeds the same detector.
        onInterceptTouchEvent(view, e);
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}

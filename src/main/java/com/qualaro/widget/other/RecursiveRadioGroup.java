/*
 * Walks its layout tree once after inflation, collecting every RadioButton at any depth and wiring
 * each to onButtonChecked, which unchecks all the other collected buttons and reports the checked
 * button's id.
 */
package com.qualaro.widget.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose buttons may sit inside nested layouts: checking one unchecks the others.
 */
public class RecursiveRadioGroup extends LinearLayout {

    private final List<RadioButton> buttons = new ArrayList<>();
    private OnCheckedChangeListener listener;

    public RecursiveRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only buttons present at inflation are collected; buttons added later are not grouped.
        collect(this);
    }

    private void collect(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                // Each button's own change listener is replaced by the group's.
                buttons.add((RadioButton) child);
                ((RadioButton) child).setOnCheckedChangeListener(this::onButtonChecked);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child);
            }
        }
    }

    private void onButtonChecked(CompoundButton button, boolean checked) {
        // Unchecking events are ignored, including those caused by the loop below, so the loop
        // does not recurse.
        if (!checked) return;
        for (RadioButton other : buttons) {
            if (other != button) other.setChecked(false);
        }
        // Reports the view id of the newly checked button, which is -1 (View.NO_ID) if it has
        // none.
        if (listener != null) listener.onCheckedChanged(this, button.getId());
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RecursiveRadioGroup group, int checkedId);
    }
}

/*
 * Builds a rounded button from three stacked children, a label, an indeterminate spinner and a
 * status image, and keeps exactly one of them visible through show(). A tap switches to the
 * spinner and then calls the listener, which later picks done, error or normal. While any state
 * but the label is shown the view is disabled, so repeat taps are dropped until the caller returns
 * to normal. The chained setters only store values; the drawables and the duration are read when a
 * state is next shown.
 */
package com.qualaro.widget.ButtonLoadingCircular;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mimowigs.R;

/**
 * A button that shows its label, a spinner while loading, or a success or error image. A tap
 * starts loading and calls the listener; the caller then shows done, error or normal.
 */
public class MyLoadingButton extends FrameLayout {

    private final TextView label;
    private final ProgressBar progress;
    private final ImageView status;
    private Drawable successDrawable, errorDrawable;
    /**
     * Fade length in ms; until it is set it is 0, so each state appears at once.
     */
    private int animationDuration;
    private MyButtonClickListener listener;

    public MyLoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable shape = new GradientDrawable();
        // Four density-independent pixels: at density 2.0 the radius is 8 px.
        shape.setCornerRadius(getResources().getDisplayMetrics().density * 4);
        shape.setColor(getResources().getColor(R.color.accent_color));
        setBackground(shape);
        label = new TextView(context);
        progress = new ProgressBar(context);
        status = new ImageView(context);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(status, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The spinner is shown before the listener runs, so the view is already disabled, and a
        // listener that calls showDoneButton or showErrorButton synchronously overrides the
        // spinner instead of being overwritten by it.
        setOnClickListener(v -> {
            showLoadingButton();
            if (listener != null) listener.onMyLoadingButtonClick();
        });
        showNormalButton();
    }

    public void setMyButtonClickListener(MyButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * How long, in ms, each state takes to fade in.
     */
    public MyLoadingButton setAnimationDuration(int duration) {
        animationDuration = duration;
        return this;
    }

    public MyLoadingButton setSuccessDrawable(Drawable drawable) {
        successDrawable = drawable;
        return this;
    }

    public MyLoadingButton setErrorDrawable(Drawable drawable) {
        errorDrawable = drawable;
        return this;
    }

    public MyLoadingButton setButtonLabel(String text) {
        label.setText(text);
        return this;
    }

    public MyLoadingButton setButtonLabelColor(int color) {
        label.setTextColor(color);
        return this;
    }

    /**
     * The colour resource the spinner is drawn in.
     */
    public MyLoadingButton setButtonColor(int colorRes) {
        progress.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(colorRes)));
        return this;
    }

    public void showNormalButton() {
        show(label);
    }

    public void showLoadingButton() {
        show(progress);
    }

    public void showDoneButton() {
        // The drawable is read here, at show time; a null one leaves the status view empty.
        status.setImageDrawable(successDrawable);
        show(status);
    }

    public void showErrorButton() {
        status.setImageDrawable(errorDrawable);
        show(status);
    }

    /**
     * Only the normal state takes taps.
     */
    private void show(View state) {
        label.setVisibility(GONE);
        progress.setVisibility(GONE);
        status.setVisibility(GONE);
        state.setVisibility(VISIBLE);
        // Alpha restarts at 0 on every switch, so even re-showing the current state fades it in
        // again.
        state.setAlpha(0f);
        state.animate().alpha(1f).setDuration(animationDuration);
        setEnabled(state == label);
    }

    public interface MyButtonClickListener {
        void onMyLoadingButtonClick();
    }
}

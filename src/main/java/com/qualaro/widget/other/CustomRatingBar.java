/*
 * A star bar that displays a score without accepting input.
 */
package com.qualaro.widget.other;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Stars showing a review's score.
 */
public class CustomRatingBar extends RatingBar {

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // As an indicator the bar ignores touches.
        setIsIndicator(true);
    }

    public void setScore(float score) {
        setRating(score);
    }
}

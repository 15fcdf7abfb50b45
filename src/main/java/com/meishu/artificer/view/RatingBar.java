/*
 * Shows a score as a horizontal row of five star images: the constructor adds all five switched
 * off, and setStar switches on as many stars as the score's whole part.
 */
package com.meishu.artificer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 五颗星的等级显示
 */
public class RatingBar extends LinearLayout {
    private ImageView[] stars = new ImageView[5];

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < stars.length; i++) {
            stars[i] = new ImageView(context);
            stars[i].setImageResource(android.R.drawable.star_off);
            addView(stars[i]);
        }
    }

    /**
     * Truncates rather than rounds, so 4.8 lights stars 0 to 3 and leaves the fifth off, and 5 or
     * more lights all five; the score must not be null since it is unboxed.
     */
    public void setStar(Float star) {
        for (int i = 0; i < stars.length; i++) {
            stars[i].setImageResource(i < star.intValue() ? android.R.drawable.star_on : android.R.drawable.star_off);
        }
    }
}

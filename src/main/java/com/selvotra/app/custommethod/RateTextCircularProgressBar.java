package com.selvotra.app.custommethod;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RoundProgressBar whose ring width and colour are set by the caller.
 */
public class RateTextCircularProgressBar extends RoundProgressBar {

    public RateTextCircularProgressBar(Context context) {
        super(context);
    }

    public RateTextCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ring width in pixels.
     */
    public void setCircleWidth(float circleWidth) {
        this.circleWidth = circleWidth;
        invalidate();
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        invalidate();
    }
}

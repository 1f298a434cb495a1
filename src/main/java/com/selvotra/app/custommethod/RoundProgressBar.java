/*
 * Draws a circular progress indicator with three parts: a full background ring in
 * weak_bottomColor, a primaryColor arc that sweeps clockwise from the top over progress percent of
 * the circle, and the percentage written in the middle. setProgress clamps the value and calls
 * postInvalidate, so the next onDraw shows it. Subclasses change circleWidth and primaryColor
 * directly.
 */
package com.selvotra.app.custommethod;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selvotra.app.R;

/**
 * Ring progress 0-100 with the percentage written in the middle. setProgress may be called from
 * any thread.
 */
public class RoundProgressBar extends View {

    protected float circleWidth;
    protected int primaryColor;
    private int progress;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default ring width is 6 dp in pixels, so at density 2 it is 12 px.
        circleWidth = 6 * getResources().getDisplayMetrics().density;
        primaryColor = getResources().getColor(R.color.importance_iconColor);
    }

    /**
     * Values outside 0-100 are drawn as 0 or 100.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // A stroke is centred on its path, so half the width is taken off to keep the ring inside
        // the view. A 100x80 view with a 12 px ring gives radius 40 - 6 = 34.
        float radius = Math.min(cx, cy) - circleWidth / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleWidth);
        paint.setColor(getResources().getColor(R.color.weak_bottomColor));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(primaryColor);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc starts at -90 degrees, which is twelve o'clock, so progress 25 sweeps 90
        // degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // Moving the baseline by half of ascent plus descent centres the text vertically on cy.
        canvas.drawText(progress + "%", cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}

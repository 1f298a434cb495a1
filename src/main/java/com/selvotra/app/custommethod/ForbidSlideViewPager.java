/*
 * Lets a flag stop the pager from reacting to touches, while leaving programmatic paging alone.
 */
package com.selvotra.app.custommethod;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off with setNoScroll(true); setCurrentItem still works.
 */
public class ForbidSlideViewPager extends ViewPager {

    private boolean noScroll = false;

    public ForbidSlideViewPager(Context context) {
        super(context);
    }

    public ForbidSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With noScroll set, the short-circuit skips the pager's own handling, so it neither
        // intercepts nor consumes the gesture and the touch stays with the child views.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}

/*
 * Forwards each vertical scroll position of the view to a single listener.
 */
package com.selvotra.app.custommethod;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position to an OnScrollListener on every scroll.
 */
public class CustomScrollView extends ScrollView {

    /**
     * Only one listener is held; setting another replaces it, and setting null stops the reports.
     */
    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reports t, the new top offset; the horizontal offset and the previous offsets are not
        // passed on.
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }
}

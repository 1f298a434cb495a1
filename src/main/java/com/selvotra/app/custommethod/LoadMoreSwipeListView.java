/*
 * Turns a scroll that comes to rest at the bottom of the list into load-more and end callbacks.
 */
package com.selvotra.app.custommethod;

import android.content.Context;
import android.util.AttributeSet;

import com.fortysevendeg.swipelistview.SwipeListView;

/**
 * SwipeListView that reports reaching its end: whenever a scroll stops at the bottom, onLoadMore
 * and then onEnd are called.
 */
public class LoadMoreSwipeListView extends SwipeListView {

    private LoadMoreListener loadMoreListener;

    public interface LoadMoreListener {
        void onLoadMore();

        void onEnd();
    }

    public LoadMoreSwipeListView(Context context) {
        super(context);
    }

    public LoadMoreSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // canScrollVertically(1) is false when nothing lies below, also for a list shorter than
        // the view; with no loading flag, each such stop fires both calls again, so the listener
        // must skip repeats during a load.
        if (state == SCROLL_STATE_IDLE && loadMoreListener != null && !canScrollVertically(1)) {
            loadMoreListener.onLoadMore();
            loadMoreListener.onEnd();
        }
    }
}

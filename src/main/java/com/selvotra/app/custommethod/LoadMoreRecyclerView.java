package com.selvotra.app.custommethod;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.selvotra.app.R;

/**
 * RecyclerView that reports reaching its end. When a scroll stops at the bottom, onLoadMore is
 * called if auto load-more is on and no load is running, and then onEnd is called every time.
 * A load runs from onLoadMore until notifyMoreFinish; meanwhile a "正在加载…" strip is shown
 * at the bottom unless isShowFootItem(false) was called.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    private LoadMoreListener loadMoreListener;
    private boolean autoLoadMore = false;
    private boolean loadingMore = false;
    private boolean showFootItem = true;
    private Paint footPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface LoadMoreListener {
        void onLoadMore();

        void onEnd();
    }

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footPaint.setTextAlign(Paint.Align.CENTER);
        footPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        setWillNotDraw(false);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setAutoLoadMoreEnable(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void isShowFootItem(boolean showFootItem) {
        this.showFootItem = showFootItem;
        invalidate();
    }

    /**
     * Ends the running load, so the next stop at the bottom calls onLoadMore again. hasMore is not
     * read: callers pass false both when the last page is reached and when a load is over, and
     * their onLoadMore checks the page count itself.
     */
    public void notifyMoreFinish(boolean hasMore) {
        loadingMore = false;
        invalidate();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadMoreListener == null || canScrollVertically(1)) {
            return;
        }
        if (autoLoadMore && !loadingMore) {
            loadingMore = true;
            invalidate();
            loadMoreListener.onLoadMore();
        }
        loadMoreListener.onEnd();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (loadingMore && showFootItem) {
            float height = footPaint.getTextSize() * 3;
            footPaint.setColor(getResources().getColor(R.color.weak_ContentbottomColor));
            canvas.drawRect(0, getHeight() - height, getWidth(), getHeight(), footPaint);
            footPaint.setColor(getResources().getColor(R.color.ordinary_fontColor));
            canvas.drawText("正在加载…", getWidth() / 2f, getHeight() - height / 2
                    - (footPaint.ascent() + footPaint.descent()) / 2, footPaint);
        }
    }
}

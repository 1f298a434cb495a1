/*
 * Adds a pull-to-refresh header and an optional load-more footer to ListView by tracking the
 * finger in onTouchEvent. The header is a TextView whose layout height follows downward drags
 * while the first row is shown. Letting go past refreshHeight sets refreshing and calls onRefresh,
 * and stopRefresh collapses the header. The refreshing and loading flags block a second refresh or
 * load until stopRefresh or stopLoadMore. The footer is in the list only after
 * setPullLoadEnable(true).
 */
package com.selvotra.app.custommethod.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and, when enabled, pull-up load-more. Pulling the top down past
 * the header height and letting go calls onRefresh and keeps the header open until stopRefresh;
 * letting go with the last row shown calls onLoadMore, and the footer says so until stopLoadMore.
 */
public class XListView extends ListView {

    private TextView header, footer;
    private IXListViewListener listener;
    private boolean pullLoadEnable = false;
    private boolean refreshing = false;
    private boolean loading = false;
    private String refreshTime;
    private int refreshHeight;
    /**
     * -1 means there is no reference point, and the next event takes its raw Y as the start.
     */
    private float lastY = -1;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp is the height a pull must pass to start a refresh, and the height the header holds
        // while refreshing.
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // Height 0 hides the header until it is pulled, and the false flag makes it unselectable.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
        footer.setText("上拉加载更多");
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Removing first keeps the footer from being added twice when this is called with true
        // more than once.
        removeFooterView(footer);
        if (enable) {
            addFooterView(footer, null, false);
        }
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("上拉加载更多");
    }

    /**
     * Shown under the header text as the time of the last refresh.
     */
    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    private void setHeaderHeight(int height) {
        // A drag upward can produce a negative height, which is clamped to 0.
        header.getLayoutParams().height = Math.max(0, height);
        String text = refreshing ? "正在刷新…" : height > refreshHeight ? "松开刷新数据" : "下拉刷新";
        header.setText(refreshTime == null ? text : text + "\n最后更新：" + refreshTime);
        header.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After a second finger goes down or up there is no reference point, so one is taken here
        // and dy for this event is 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is used so that the list's own scrolling does not move the
                // reference point.
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = header.getLayoutParams().height;
                // The header changes only at the top of the list, when it is already open or the
                // drag is downward, so an upward drag can close it. Example: header at 40 and a 30
                // px downward move gives 55.
                if (!refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    // The header opens at half the finger's speed.
                    setHeaderHeight(height + (int) (dy / 2));
                    // Keeps the first row pinned while the header grows. Returning true stops
                    // ListView from scrolling on this move.
                    setSelection(0);
                    return true;
                }
                break;
            // UP, CANCEL and every other action end the gesture.
            default:
                lastY = -1;
                if (!refreshing && header.getLayoutParams().height > 0) {
                    // With no listener, a pull past the threshold closes again.
                    if (header.getLayoutParams().height > refreshHeight && listener != null) {
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (pullLoadEnable && !loading && listener != null
                        && getLastVisiblePosition() == getCount() - 1) {
                    loading = true;
                    footer.setText("正在加载…");
                    listener.onLoadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}

// Stand-in for 47deg's SwipeListView, in the RecyclerView-based form this app uses: a small
// working swipe-to-reveal list. Dragging a row left slides its "front" child over its "back"
// child; released past half way it stays open at (row width - offsetLeft), else it closes.
// Rows without both R.id.front and R.id.back (looked up by name at run time), rows listed in
// setNoScrollPositions, and every row in swipe mode 0 or after setDefult(false) do not swipe.
// Any mode other than 0 swipes left only (the app uses 3 = left).
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class SwipeListView extends RecyclerView {

    private static final int ANIMATION_MS = 150;

    private int swipeMode = 3;
    private float offsetLeft;
    private boolean swipeEnabled = true;
    private List<Integer> noScrollPositions = new ArrayList<Integer>();
    private final int touchSlop;
    /**
     * Resolved on first use from resources named front and back, whereas 47deg's library takes
     * these ids from the swipeFrontView and swipeBackView XML attributes; -1 means not looked up
     * yet, and 0 means no such resource exists.
     */
    private int frontId = -1;
    private int backId = -1;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addOnItemTouchListener(new Swiper());
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                close(findFront(view)); // a recycled row must come back closed
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    closeOpenedItems();
                }
            }
        });
    }

    /**
     * In 47deg's library, 1 swipes both ways and 2 swipes right; here those values behave like 3.
     */
    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setNoScrollPositions(List<Integer> positions) {
        this.noScrollPositions = positions != null ? positions : new ArrayList<Integer>();
    }

    public void setDefult(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void closeOpenedItems() {
        for (int i = 0; i < getChildCount(); i++) {
            close(findFront(getChildAt(i)));
        }
    }

    private static void close(View front) {
        if (front != null) {
            front.animate().cancel();
            front.setTranslationX(0);
        }
    }

    private View findFront(View row) {
        if (frontId == -1) {
            String pkg = getContext().getPackageName();
            frontId = getResources().getIdentifier("front", "id", pkg);
            backId = getResources().getIdentifier("back", "id", pkg);
        }
        if (row == null || frontId == 0 || backId == 0 || row.findViewById(backId) == null) {
            return null;
        }
        return row.findViewById(frontId);
    }

    private boolean canSwipe(View row) {
        return swipeMode != 0 && swipeEnabled
                && !noScrollPositions.contains(getChildAdapterPosition(row));
    }

    private class Swiper implements OnItemTouchListener {
        private View row;
        private View front;
        private float downX;
        private float downY;
        private float startTranslation;

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = e.getX();
                downY = e.getY();
                row = findChildViewUnder(downX, downY);
                front = row != null && canSwipe(row) ? findFront(row) : null;
                for (int i = 0; i < getChildCount(); i++) { // touching elsewhere closes open rows
                    View other = findFront(getChildAt(i));
                    if (other != front && other != null && other.getTranslationX() != 0) {
                        close(other);
                    }
                }
            } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && front != null
                    && getScrollState() != SCROLL_STATE_DRAGGING) {
                float dx = e.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                    front.animate().cancel();
                    startTranslation = front.getTranslationX();
                    downX = e.getX();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (front == null) {
                return;
            }
            float distance = Math.max(0, row.getWidth() - offsetLeft);
            // Clamping to between -distance and 0 blocks any rightward opening, which 47deg's
            // library allows in its right and both modes. For example, a 1080-pixel row with
            // offsetLeft 300 opens to -780, and releasing it past -390 snaps it there.
            float x = Math.max(-distance, Math.min(0, startTranslation + e.getX() - downX));
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                front.setTranslationX(x);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                front.animate().translationX(x < -distance / 2 ? -distance : 0).setDuration(ANIMATION_MS);
                front = null;
                row = null;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}

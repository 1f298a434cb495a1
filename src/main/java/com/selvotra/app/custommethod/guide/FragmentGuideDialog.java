/*
 * Collects one guide group per registered view once that view has been laid out, then shows all
 * groups together in a single GuideDialog. addView counts each accepted view and attaches a global
 * layout listener to it. On each layout pass, the listener asks the caller's OnLayoutListener to
 * build a group from the view's screen position and measured size, and stores the group in an
 * insertion-ordered map. show starts a handler that polls until the number of distinct stored
 * groups equals the number of added views. It then hands the groups to a builder in map order,
 * forwards overlay touches to the OnScrollListener, and resets every counter when the dialog is
 * dismissed.
 */
package com.selvotra.app.custommethod.guide;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.selvotra.app.Util.XLog;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Fragment 对话框 引导绘制
 */

public class FragmentGuideDialog implements Serializable {
    private final static String TAG = FragmentGuideDialog.class.toString();
    /**
     * Created by the handler on the first pass where all views have reported, and cleared by the
     * dismiss listener; while it is null, update does nothing.
     */
    private GuideDialog.Builder builder;
    private Context context; //上下文
    private String uniquePageId;//唯一页面Id
    /**
     * Counts distinct view keys that have reported a group; the dialog opens only when it reaches
     * viewCount, so adding A and B gives viewCount 2, and the handler keeps waiting after A
     * reports (viewIndex 1) until B reports (viewIndex 2).
     */
    private int viewIndex; //视图序号
    /**
     * Incremented as soon as addView accepts a view, before that view's group exists.
     */
    private int viewCount; //视图数量
    /**
     * Kept as a LinkedHashMap so groups reach the builder, and so become guide pages, in the order
     * their views first reported; created lazily because the dismiss listener sets it back to
     * null.
     */
    private Map<String, GuideDialog.GroupGuideImageView> groupGuideImageViewMap;//给定参数的 视图map
    private OnScrollListener onScrollListener;//滚动监听
    /**
     * Set by show and cleared by dismiss or by the dialog's dismiss listener; while true, addView
     * is ignored, and once false the polling handler stops.
     */
    private boolean isShowing = false;//是否正在显示
    private boolean debug;//debug模式

    public FragmentGuideDialog(Context context, String uniquePageId, boolean debug) {
        this.context = context;
        this.uniquePageId = uniquePageId;
        this.debug = debug;
        viewCount = 0;
        viewIndex = 0;
        isShowing = false;
    }

    /**
     * @param view             指定对象
     * @param onLayoutListener 绘制引导监听
     * @param scrollable       当前图层是否跟随滚动位移
     */
    public void addView(final View view, final OnLayoutListener onLayoutListener, final boolean scrollable) {
        // Views must be added before show; calls made during a showing round are dropped without
        // counting.
        if (!isShowing) {
            if (view != null && onLayoutListener != null) {
                viewCount++;
                // The listener is never removed, so every later layout pass of the view rebuilds
                // its group and replaces the stored one under the same key.
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //获取view的位置坐标,宽，高 => xywh
                        int location[] = new int[2];
                        // Screen coordinates include the status bar; GuideDialog subtracts the
                        // status bar height from y when placing images.
                        view.getLocationOnScreen(location);
                        // The listener must return a non-null group, because setScrollable is
                        // called on the result right away.
                        GuideDialog.GroupGuideImageView  giv = onLayoutListener.onLayout(view, location[0], location[1], view.getMeasuredWidth(), view.getMeasuredHeight());
                        giv.setScrollable(scrollable);//是否跟随滚动
                        // A view without an id is keyed by its identity instead, so each such view
                        // gets its own key. Views that share a key keep only the last group
                        // reported and are counted once in viewIndex.
                        String key = "view-" + (view.getId() != View.NO_ID ? String.valueOf(view.getId()) : "@" + System.identityHashCode(view));//namespace
                        // The lookup happens before the put, so only the first report for a key
                        // raises viewIndex and repeat layouts do not.
                        boolean isExists = isExists(key);
                        if (!isExists) {
                            viewIndex++;
                        }

                        addGroupGuideImageView(key, giv);
                    }
                });
            }
        }
    }

    /**
     * 添加滚动监听
     *
     * @param onScrollListener
     */
    public void addOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * 控制更新
     *
     * @param incrementX
     * @param incrementY
     */
    public void update(int incrementX, int incrementY) {
        // Offsets are passed through only once the dialog has been built; before that the call is
        // ignored.
        if (builder != null) {
            builder.update(incrementX, incrementY);
        }
    }

    /**
     * 判断是否存在key的view
     *
     * @param key
     * @return
     */
    private boolean isExists(String key) {
        // Creates the map when it is missing, so a lookup made after a dismiss reset finds an
        // empty map instead of null.
        if (groupGuideImageViewMap == null) {
            groupGuideImageViewMap = new LinkedHashMap<String, GuideDialog.GroupGuideImageView>();
        }
        boolean isExists = false;
        GuideDialog.GroupGuideImageView groupGuideImageView = groupGuideImageViewMap.get(key);
        if (groupGuideImageView != null) {
            isExists = true;
        }
        return isExists;
    }

    private void addGroupGuideImageView(String key, GuideDialog.GroupGuideImageView groupGuideImageView) {
        if (groupGuideImageViewMap == null) {
            groupGuideImageViewMap = new LinkedHashMap<String, GuideDialog.GroupGuideImageView>();
        }
        groupGuideImageViewMap.put(key, groupGuideImageView);
    }

    public void show() {
        isShowing = true;
        // The first check runs 500 ms after show; if views are still missing, the handler re-posts
        // every 100 ms.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    public void dismiss() {
        // builder.dismiss closes the dialog, whose dismiss listener then clears the builder, the
        // map and both counters.
        if (isShowing) {
            isShowing = false;
            if (builder != null) {
                builder.dismiss();
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created this object.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If dismiss runs before every view has reported, this check fails and polling ends
            // without a dialog being shown.
            if (isShowing) {
                if (viewCount == viewIndex) {
                    if (builder == null) {
                        builder = new GuideDialog.Builder(context, uniquePageId, debug);
                    }
                    if (groupGuideImageViewMap != null) {
                        Set<String> keys = groupGuideImageViewMap.keySet();
                        Iterator<String> it = keys.iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            GuideDialog.GroupGuideImageView groupGuideImageView = groupGuideImageViewMap.get(key);
                            // The builder ignores additions once it is showing, but a builder
                            // created just above is never showing here.
                            builder.addGroupGuideImageView(groupGuideImageView);
                        }
                    }
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Resetting the counters and the view map lets addView and show be used
                            // again for a fresh round. The next handler pass then creates a new Builder.
                            builder = null;
                            groupGuideImageViewMap = null;
                            isShowing = false;
                            viewCount = 0;
                            viewIndex = 0;
                        }
                    }).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            //当手指离开屏幕的那一瞬间触发
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (onScrollListener != null) {
                                    int rawX = (int) event.getRawX();
                                    int rawY = (int) event.getRawY();
                                    // Raw coordinates are absolute screen positions, not positions
                                    // relative to the overlay.
                                    XLog.d(TAG, "rawX=" + rawX + ",rawY=" + rawY);
                                    onScrollListener.onEnd(rawX, rawY);
                                }
                            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                //当手指按住的那一瞬间触发
                                if (onScrollListener != null) {
                                    int rawX = (int) event.getRawX();
                                    int rawY = (int) event.getRawY();
                                    XLog.d(TAG, "rawX=" + rawX + ",rawY=" + rawY);
                                    onScrollListener.onStart(rawX, rawY);
                                }
                            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                if (onScrollListener != null) {
                                    int rawX = (int) event.getRawX();
                                    int rawY = (int) event.getRawY();
                                    XLog.d(TAG, "rawX=" + rawX + ",rawY=" + rawY);
                                    onScrollListener.onScroll(rawX, rawY);
                                }
                            }
                            // 返回false，不消费此次触摸事件
                            return false;
                        }
                    }).show();
                } else {
                    // Not all views have reported yet, so the check is retried after 100 ms for as
                    // long as isShowing stays true.
                    handler.sendEmptyMessageDelayed(0, 100);
                }
            }
        }
    };


    /**
     * Receives the laid-out view with its screen x and y and its measured width and height, and
     * returns the group to show for it.
     */
    public static interface OnLayoutListener {
        GuideDialog.GroupGuideImageView onLayout(View view, int x, int y, int width, int height);
    }

    /**
     * Receives raw screen coordinates for down, move and up events on the overlay, but only while
     * the page shown belongs to a scrollable group.
     */
    public interface OnScrollListener {
        void onEnd(int x, int y);

        void onScroll(int x, int y);

        void onStart(int x, int y);
    }
}

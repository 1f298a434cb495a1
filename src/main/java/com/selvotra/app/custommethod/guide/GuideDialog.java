/*
 * Shows guide pages in a full-screen dialog, one group of images at a time, and skips groups
 * already marked as seen in the private "guide" SharedPreferences. Builder collects
 * GroupGuideImageView groups in order. show creates the dialog, finds the first group whose key
 * "uniquePageId-index" holds 0, and renders that group with showPage. showPage places each
 * GuideImageView as an ImageView at its x and y, shifted up by the status bar height and, for
 * scrollable groups, by a scroll offset. Clicking a clickable image records the group as seen
 * (except in debug) and either advances to the next group or closes the dialog on the last one.
 * update re-renders the current group with new offsets, and GuideImageView carries one image
 * source with its position and size.
 */
package com.selvotra.app.custommethod.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvotra.app.R;
import com.selvotra.app.Util.XLog;

import java.util.LinkedList;
import java.util.List;

/**
 * GuideDialog  引导层
 */

public class GuideDialog extends Dialog {

    /**
     * Built by Builder.create with the GuideDialog style.
     */
    public GuideDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final static String TAG = Builder.class.toString();
        private Context context;
        /**
         * One int per "uniquePageId-index" key; 1 marks that group as seen, and a missing key
         * reads as 0.
         */
        private SharedPreferences preferences;
        /**
         * The list position is both the page order and the index used in preference keys.
         */
        private List<GroupGuideImageView> groupGuideImageViewList;//单页内容
        private String uniquePageId;//唯一页面Id
        private DialogInterface.OnDismissListener onDismissListener;
        private View.OnTouchListener onTouchListener;
        private int statusBarHeight; //状态栏高度
        private RelativeLayout contentView;
        private boolean debug = false;
        /**
         * Set at the end of show and cleared by the dialog's dismiss listener; while true,
         * addGroupGuideImageView ignores new groups.
         */
        private boolean isShowing = false;
        /**
         * Set by showPage so that update re-renders the page that is currently visible.
         */
        private int currentGuideIndex; //当前位置序号
        /**
         * Null before create and after a dismiss; show checks it after rendering, so a page that
         * closes the dialog also stops it from being shown.
         */
        private GuideDialog dialog;

        public Builder(Context context, String uniquePageId) {
            this.context = context;
            this.uniquePageId = uniquePageId;
            this.preferences = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
            debug = false;
        }

        public Builder(Context context, String uniquePageId, boolean debug) {
            this.context = context;
            this.uniquePageId = uniquePageId;
            this.preferences = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
            this.debug = debug;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        /**
         * The listener is attached to the content layout only while the page shown is scrollable.
         */
        protected Builder setOnTouchListener(View.OnTouchListener onTouchListener) {
            this.onTouchListener = onTouchListener;
            return this;
        }

        /**
         * Groups added after show are dropped and the builder is returned unchanged.
         */
        public Builder addGroupGuideImageView(GroupGuideImageView groupGuideImageView) {
            if (!isShowing) {
                if (groupGuideImageViewList == null) {
                    groupGuideImageViewList = new LinkedList<GroupGuideImageView>();
                }
                groupGuideImageViewList.add(groupGuideImageView);
            }
            return this;
        }

        private GuideDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            final GuideDialog guideDialog = new GuideDialog(context, R.style.GuideDialog);
            // Clears isShowing before calling the caller's listener, so the builder's own state is
            // consistent while that listener runs.
            guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    isShowing = false;
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss(dialogInterface);
                    }
                }
            });
            View view = inflater.inflate(R.layout.guide, null);
            guideDialog.setContentView(view);
            contentView = (RelativeLayout) view.findViewById(R.id.guide_layout);
            // Cached here because every image's top margin in showPage subtracts it.
            statusBarHeight = getStatusBarHeight();
            Window win = guideDialog.getWindow();
            // Removes the decor view padding so that margins measured from the top-left of the
            // content line up with screen positions.
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            // 手机屏幕信息
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            Rect rect = new Rect();
            win.getDecorView().getWindowVisibleDisplayFrame(rect);
            //设置宽高
            lp.height = dm.heightPixels - rect.top;
            lp.width = dm.widthPixels;
            dialog = guideDialog;
            return guideDialog;
        }

        /**
         * Needs a page to have been rendered by show, because showPage uses contentView and reads
         * the group list by index.
         */
        protected void update(int incrementX, int incrementY) {
            showPage(incrementX, incrementY, currentGuideIndex);
        }

        /**
         * Returns null when the view is null or when reading the cache throws, and the exception
         * is swallowed.
         */
        private Bitmap getDrawingCache(View view) {
            Bitmap bitmap = null;
            try {
                if (view != null) {
                    view.setDrawingCacheEnabled(true);
                    bitmap = view.getDrawingCache();
                }
            } catch (Exception e) {
            }
            return bitmap;
        }

        private void showPage(final int incrementX, final int incrementY, final int guideIndex) {
            // Recorded before rendering so that a later update redraws this same group.
            currentGuideIndex = guideIndex;
            //添加View
            contentView.removeAllViews();
            final GroupGuideImageView groupGuideImageView = groupGuideImageViewList.get(guideIndex);
            if (groupGuideImageView.guideImageViewList != null && groupGuideImageView.guideImageViewList.size() > 0) {
                int length = groupGuideImageView.guideImageViewList.size();
                for (int i = 0; i < length; i++) {
                    final GuideImageView guideImageView = groupGuideImageView.guideImageViewList.get(i);
                    ImageView imageView = new ImageView(context);
                    // Image sources are tried in order: a resource id greater than 0, then an
                    // unrecycled bitmap, then the drawing cache of the view. The captured cache is
                    // stored back into the bitmap field so later renders reuse it.
                    if (guideImageView.resId > 0) {
                        imageView.setImageResource(guideImageView.resId);
                    } else if (guideImageView.bitmap != null && !guideImageView.bitmap.isRecycled()) {
                        imageView.setImageBitmap(guideImageView.bitmap);
                    } else {
                        guideImageView.bitmap = getDrawingCache(guideImageView.view);
                        if (guideImageView.bitmap != null) {
                            imageView.setImageBitmap(guideImageView.bitmap);
                        } else {
                            // When no image can be obtained and this is the last group, the dialog
                            // is closed and nulled, and show then skips d.show.
                            if (guideIndex == groupGuideImageViewList.size() - 1) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                dialog = null;
                            } else {
                                // Jumps to the next group; the return stops this loop, because the
                                // nested call has already cleared and refilled contentView.
                                showPage(incrementX, incrementY, guideIndex + 1);
                                return;
                            }
                        }
                    }
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    RelativeLayout.LayoutParams params;
                    //手动设置  宽高
                    if (guideImageView.fitX) {
                        if (guideImageView.height > 0) {
                            params = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, guideImageView.height);
                        } else {
                            params = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        }
                    } else {
                        if (guideImageView.width > 0 && guideImageView.height > 0) {
                            params = new RelativeLayout.LayoutParams(guideImageView.width, guideImageView.height);
                        } else if (guideImageView.width > 0 && guideImageView.height <= 0) {
                            params = new RelativeLayout.LayoutParams(guideImageView.width, WindowManager.LayoutParams.WRAP_CONTENT);
                        } else if (guideImageView.width <= 0 && guideImageView.height > 0) {
                            params = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, guideImageView.height);

                        } else {
                            params = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        }
                    }
                    params.setMargins(0, 0, 0, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    // Images are placed by margins from the parent's top-left corner. For example,
                    // y 500 with a status bar of 72 and incrementY -30 in a scrollable group gives
                    // a top margin of 398; in a fixed group it gives 428.
                    params.leftMargin = guideImageView.x + (groupGuideImageView.scrollable ? incrementX : 0);
                    params.topMargin = guideImageView.y - statusBarHeight + (groupGuideImageView.scrollable ? incrementY : 0);//y为状态栏以下的高度，需要去除 状态栏高度
                    imageView.setLayoutParams(params);
                    imageView.setVisibility(View.VISIBLE);
                    contentView.addView(imageView);
                    // Set once per image, but every image belongs to the same group, so the result
                    // is the same each time: only scrollable groups get the touch listener.
                    if (groupGuideImageView.scrollable && onTouchListener != null) {
                        contentView.setOnTouchListener(onTouchListener);
                    } else {
                        contentView.setOnTouchListener(null);

                    }
                    if (guideImageView.clickable) {
                        // Captured in a final variable so the click handler can tell whether this
                        // is the last group.
                        final int totalGuide = groupGuideImageViewList.size();
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Saves 1 under "uniquePageId-guideIndex" so a later show skips
                                // this group; debug mode writes nothing, so the guide appears
                                // every time. commit writes synchronously.
                                if (preferences != null && !debug) {
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putInt(uniquePageId + "-" + guideIndex, 1);
                                    XLog.d(TAG, "蒙板保存的标志位：：" + uniquePageId + "-" + guideIndex);
                                    editor.commit();
                                }
                                // On the last group the dialog closes; otherwise the group's
                                // listener is told first, and then the next group is rendered
                                // without checking its stored flag.
                                if (guideIndex == totalGuide - 1) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                } else {
                                    if (groupGuideImageView.nextGroupListener != null) {
                                        groupGuideImageView.nextGroupListener.onNextGroup(guideIndex, totalGuide);
                                    }
                                    showPage(incrementX, incrementY, guideIndex + 1);
                                }
                            }
                        });
                    }
                }
            }
        }

        /**
         * 获取状态栏高度
         *
         * @return
         */
        private int getStatusBarHeight() {
            Resources resources = context.getResources();
            // Looks up the platform's status bar dimension by name and converts it to pixels.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            int height = resources.getDimensionPixelSize(resourceId);
            return height;
        }

        public GuideDialog show() {
            // create must run first, because showPage needs the contentView and the dialog field
            // that create assigns.
            GuideDialog d = create();
            // A null page id creates the dialog but never shows it, and isShowing is still set
            // below.
            if (uniquePageId == null) {
                Log.e(TAG, "uniquePageId not null");
            } else {
                if (groupGuideImageViewList != null && groupGuideImageViewList.size() > 0) {
                    for (int i = 0; i < groupGuideImageViewList.size(); i++) {
                        // The first group whose flag is 0 is shown. For example, with 3 groups and
                        // flags set for 0 and 1, the call is showPage(0, 0, 2); if every flag is
                        // set, the dialog is never shown.
                        int has = preferences.getInt(uniquePageId + "-" + i, 0);
                        if (has == 0) {
                            showPage(0, 0, i);
                            // showPage may already have nulled dialog, when the last group had no
                            // usable image.
                            if (dialog != null) {
                                d.show();
                            }
                            break;
                        }
                    }
                }
            }
            // Set even when no page was shown, so any later addGroupGuideImageView calls are
            // ignored.
            isShowing = true;
            return d;
        }

        /**
         * Closing the dialog runs the listener installed in create, which clears isShowing and
         * notifies the caller.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    /**
     * One guide page: the images drawn together, whether they follow scroll offsets, and the
     * listener called before moving on.
     */
    public static class GroupGuideImageView {
        private List<GuideImageView> guideImageViewList;
        private NextGroupListener nextGroupListener;
        private boolean scrollable = false;//是否支持滚动  true 跟随位移   false固定

        public void addGuideImageView(GuideImageView guideImageView) {
            if (guideImageViewList == null) {
                guideImageViewList = new LinkedList<GuideImageView>();
            }
            guideImageViewList.add(guideImageView);
        }

        /**
         * Called with the current group index and the total number of groups, just before the next
         * group is rendered after a click.
         */
        public void setNextGroupListener(NextGroupListener nextGroupListener) {
            this.nextGroupListener = nextGroupListener;
        }

        /**
         * Set by FragmentGuideDialog from the flag passed to addView; false keeps the images
         * fixed.
         */
        protected void setScrollable(boolean scrollable) {
            this.scrollable = scrollable;
        }

        public interface NextGroupListener {
            void onNextGroup(int currentGuide, int totalGuide);
        }
    }

    /**
     * One image on a guide page, with its source, screen position, size and click behavior; only a
     * clickable image advances the guide.
     */
    public static class GuideImageView {
        /**
         * A value above 0 takes priority over bitmap and view; the view-based constructors set it
         * to 0.
         */
        @DrawableRes
        private int resId;
        /**
         * Screen coordinates; y includes the status bar height, which showPage subtracts.
         */
        private int x;
        private int y;
        private int width;//0 == warp_context  >0  实际的值
        private int height; //0 == warp_context  >0  实际的值
        private boolean clickable;
        private boolean fitX = false; //是否横向填满父布局
        private Bitmap bitmap;//资源对象  bitmap 对象  自定义  优先级次于resId
        private View view;//资源对象  view 对象  自定义  优先级最低

        /**
         * @param resId 资源id
         * @param x     坐标X
         * @param y     坐标Y
         */
        public GuideImageView(int resId, int x, int y) {
            this.resId = resId;
            this.x = x;
            this.y = y;
            this.width = 0;
            this.height = 0;
            this.clickable = false;
            bitmap = null;
        }

        /**
         * @param resId  资源id
         * @param x      坐标X
         * @param y      坐标Y
         * @param width  宽度 >0 实际值，否则 wrap_content
         * @param height 高度 >0 实际值，否则 wrap_content
         */
        public GuideImageView(int resId, int x, int y, int width, int height) {
            this.resId = resId;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.clickable = false;
            bitmap = null;
        }

        /**
         * @param resId 资源id
         * @param x     坐标X
         * @param y     坐标Y
         * @param wh    宽高数组   一个值  代表宽 ,两个值 代表宽高
         */
        public GuideImageView(int resId, int x, int y, int[] wh) {
            this.resId = resId;
            this.x = x;
            this.y = y;
            // wh must hold at least one element, because wh[0] is always read. A second element
            // sets the height, while any other length leaves the height at 0 (wrap): {300} gives
            // 300 by wrap and {300, 120} gives 300 by 120.
            this.width = wh[0];
            this.height = wh.length == 2 ? wh[1] : 0;
            this.clickable = false;
            bitmap = null;
        }

        /**
         * @param resId     资源id
         * @param clickable 是否可以点击
         * @param x         坐标X
         * @param y         坐标Y
         */
        public GuideImageView(int resId, boolean clickable, int x, int y) {
            this.resId = resId;
            this.x = x;
            this.y = y;
            this.width = 0;
            this.height = 0;
            this.clickable = clickable;
            bitmap = null;
        }

        /**
         * @param resId     资源id
         * @param clickable 是否可以点击
         * @param x         坐标X
         * @param y         坐标Y
         * @param width     宽度 >0 实际值，否则 wrap_content
         * @param height    高度 >0 实际值，否则 wrap_content
         */
        public GuideImageView(int resId, boolean clickable, int x, int y, int width, int height) {
            this.resId = resId;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.clickable = clickable;
            bitmap = null;
        }

        /**
         * @param resId     资源id
         * @param clickable 是否可以点击
         * @param x         坐标X
         * @param y         坐标Y
         * @param fitX      是否横向填满父布局（宽度 match_parent）
         */
        public GuideImageView(int resId, boolean clickable, int x, int y, boolean fitX) {
            this.resId = resId;
            this.x = x;
            this.y = y;
            this.width = 0;
            this.height = 0;
            this.clickable = clickable;
            bitmap = null;
            // Only this constructor sets fitX; with it, the width value is ignored and the image
            // spans the parent.
            this.fitX = fitX;
        }

        /**
         * @param resId     资源id
         * @param clickable 是否可以点击
         * @param x         坐标X
         * @param y         坐标Y
         * @param wh        宽高数组   一个值  代表宽 ,两个值 代表宽高
         */
        public GuideImageView(int resId, boolean clickable, int x, int y, int[] wh) {
            this.resId = resId;
            this.x = x;
            this.y = y;
            this.width = wh[0];
            this.height = wh.length == 2 ? wh[1] : 0;
            this.clickable = clickable;
            bitmap = null;
        }

        /**
         * @param view 自定义view
         * @param x    坐标X
         * @param y    坐标Y
         */
        public GuideImageView(View view, int x, int y) {
            // A resource id of 0 makes showPage fall back to the drawing cache of this view.
            this.resId = 0;
            this.x = x;
            this.y = y;
            this.width = 0;
            this.height = 0;
            this.clickable = false;
            bitmap = null;
            this.view = view;
        }

        /**
         * @param view   自定义view
         * @param x      坐标X
         * @param y      坐标Y
         * @param width  宽度 >0 实际值，否则 wrap_content
         * @param height 高度 >0 实际值，否则 wrap_content
         */
        public GuideImageView(View view, int x, int y, int width, int height) {
            this.resId = 0;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.clickable = false;
            bitmap = null;
            this.view = view;
        }

        /**
         * @param view 自定义view
         * @param x    坐标X
         * @param y    坐标Y
         * @param wh   宽高数组   一个值  代表宽 ,两个值 代表宽高
         */
        public GuideImageView(View view, int x, int y, int[] wh) {
            this.resId = 0;
            this.x = x;
            this.y = y;
            this.width = wh[0];
            this.height = wh.length == 2 ? wh[1] : 0;
            this.clickable = false;
            bitmap = null;
            this.view = view;
        }

        /**
         * @param view      自定义view
         * @param clickable 是否可以点击
         * @param x         坐标X
         * @param y         坐标Y
         */
        public GuideImageView(View view, boolean clickable, int x, int y) {
            this.resId = 0;
            this.x = x;
            this.y = y;
            this.width = 0;
            this.height = 0;
            this.clickable = clickable;
            bitmap = null;
            this.view = view;
        }

        /**
         * @param view      自定义view
         * @param clickable 是否可以点击
         * @param x         坐标X
         * @param y         坐标Y
         * @param width     宽度 >0 实际值，否则 wrap_content
         * @param height    高度 >0 实际值，否则 wrap_content
         */
        public GuideImageView(View view, boolean clickable, int x, int y, int width, int height) {
            this.resId = 0;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.clickable = clickable;
            bitmap = null;
            this.view = view;
        }

        /**
         * @param view      自定义view
         * @param clickable 是否可以点击
         * @param x         坐标X
         * @param y         坐标Y
         * @param wh        宽高数组   一个值  代表宽 ,两个值 代表宽高
         */
        public GuideImageView(View view, boolean clickable, int x, int y, int[] wh) {
            this.resId = 0;
            this.x = x;
            this.y = y;
            this.width = wh[0];
            this.height = wh.length == 2 ? wh[1] : 0;
            this.clickable = clickable;
            bitmap = null;
            this.view = view;
        }
    }
}

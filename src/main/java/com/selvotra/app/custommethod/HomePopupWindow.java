/*
 * Shows a full-screen dropdown popup with two mutually exclusive choice buttons over a translucent
 * mask, and forwards each button tap to a caller-supplied callback. The constructor inflates the
 * layout once, configures the window and wires both buttons to this object as their click
 * listener. show(type) then restyles the buttons so the chosen one looks selected, pushes the mask
 * and the button panel below the status and title bars, plays an entry animation and displays the
 * window. A tap on either button runs its callback, then dismisses the window and clears the
 * animation, so show must be called again to reopen it.
 */
package com.selvotra.app.custommethod;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;

/**
 * <p>
 * <p>
 * <strong> （中文描述） </strong>
 * <p>
 * - <strong> Class:  </strong> HomePopupWindow.java
 * <p>
 * - <strong> Description:  </strong> 首页头部popupwindow(发现/吃货动态)
 * <p>
 * -<strong> Detail:     </strong>1.实现首页弹出选择popupwindow功能
 * <p>
 */
public class HomePopupWindow implements View.OnClickListener {

    /**
     * TAG:打印日志使用
     */
    private static final String TAG = "HomePopupWindow";

    /**
     * context:上下文
     */
    private Context context;

    /**
     * popupWindow:PopupWindow主窗口
     */
    private PopupWindow popupWindow;

    /**
     * layoutInflater:实例化LayoutInflater
     */
    private LayoutInflater layoutInflater;

    /**
     * popupWindowView:PopupWindow布局视图
     */
    private LinearLayout popupWindowView;

    /**
     * homePopupwindows:主窗口RelativeLayout视图
     */
    private RelativeLayout homePopupwindows;
    /**
     * homePopupwindowsViewFound:发现按钮
     */
    private Button homePopupwindowsViewFound;

    /**
     * homePopupwindowsViewDynamic:吃货动态
     */
    private Button homePopupwindowsViewDynamic;

    /**
     * homePopupwindowMark:背景蒙版
     */
    private LinearLayout homePopupwindowMark;

    /**
     * foundListener:发现按钮点击回调函数
     */
    private HomeOnClickListener foundListener;

    /**
     * dynamicListener:吃货动态点击回调函数
     */
    private HomeOnClickListener dynamicListener;

    /**
     * HomePopupWindow:构造函数
     *
     * @param context
     * @param foundListener
     * @param dynamicListener
     */
    public HomePopupWindow(Context context, HomeOnClickListener foundListener,
                           HomeOnClickListener dynamicListener) {
        this.context = context;
        // A null callback is replaced by an empty one, so onClick can call either listener without
        // a null check and a tap on that button only closes the popup.
        if (foundListener == null) {
            this.foundListener = new HomeOnClickListener() {

                @Override
                public void onClick(View getImage) {

                }
            };
        } else {
            this.foundListener = foundListener;
        }
        if (dynamicListener == null) {
            this.dynamicListener = new HomeOnClickListener() {

                @Override
                public void onClick(View getImage) {

                }
            };
        } else {
            this.dynamicListener = dynamicListener;
        }

        popupWindow = new PopupWindow(context);
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.home_popupwindows, null);
        popupWindowView = (LinearLayout) view
                .findViewById(R.id.home_popupwindows_view);

        popupWindow.setWidth(LayoutParams.MATCH_PARENT);

        popupWindow.setHeight(LayoutParams.MATCH_PARENT);

        // No background drawable is set; the mask view inside the layout supplies the dimmed look
        // instead.
        popupWindow.setBackgroundDrawable(null);

        popupWindow.setFocusable(true);

        // Focusable with outside touches disabled, so the popup keeps input until a button is
        // tapped.
        popupWindow.setOutsideTouchable(false);

        popupWindow.setContentView(view);

        homePopupwindows = (RelativeLayout) view
                .findViewById(R.id.home_popupwindows);

        homePopupwindowsViewFound = (Button) view
                .findViewById(R.id.home_popupwindows_view_found);

        homePopupwindowsViewDynamic = (Button) view
                .findViewById(R.id.home_popupwindows_view_dynamic);

        homePopupwindowMark = (LinearLayout) view
                .findViewById(R.id.home_popupwindows_mark);

        // Alpha 90 out of 255 leaves the mask about 35 percent opaque, so the screen behind stays
        // visible.
        homePopupwindowMark.getBackground().setAlpha(90);// 设置背景透明度

        // Both buttons share this object as listener; onClick tells them apart by view id.
        homePopupwindowsViewFound.setOnClickListener(this);
        homePopupwindowsViewDynamic.setOnClickListener(this);
    }

    /**
     * 控制popupWindow显示
     */
    public void show(int type) {

        // Only type 1 marks the first button as selected; every other value, including 0 or
        // negative numbers, marks the second one.
        if (type == 1) {// 发现
            homePopupwindowsViewFound.setBackgroundResource(R.drawable.ic_btn_gray);
            homePopupwindowsViewFound.setTextColor(context.getResources().getColor(R.color.white));

            homePopupwindowsViewDynamic.setBackgroundResource(R.drawable.ic_btn_white);
            homePopupwindowsViewDynamic.setTextColor(context.getResources().getColor(R.color.black));
        } else {// 吃货动态
            homePopupwindowsViewDynamic.setBackgroundResource(R.drawable.ic_btn_gray);
            homePopupwindowsViewDynamic.setTextColor(context.getResources().getColor(R.color.white));

            homePopupwindowsViewFound.setBackgroundResource(R.drawable.ic_btn_white);
            homePopupwindowsViewFound.setTextColor(context.getResources().getColor(R.color.black));
        }
        popupWindowView.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.home_popup_enter));// 设置进入动画

        View view = layoutInflater.inflate(R.layout.titlebarlayout, null);

        // Combined top offset in pixels, for example a 24 px status bar plus a 48 px title bar
        // gives 72, so the mask and panel start 72 px from the top.
        int height = getStatusBarHeight() + Tapplication.getTitleHeight();// 标题栏+状态栏
        // ,表示把主界面内容下移一个状态栏高度
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) homePopupwindowMark
                .getLayoutParams();
        // The mask also stops above the bottom navigation bar, so that bar is not dimmed.
        layoutParams.setMargins(0, height, 0, Tapplication.getNavHeight());
        homePopupwindowMark.setLayoutParams(layoutParams);


        RelativeLayout.LayoutParams layoutParams2 = (LayoutParams) popupWindowView
                .getLayoutParams();
        // The button panel gets the same top offset but no bottom margin, since it only needs to
        // clear the title area.
        layoutParams2.setMargins(0, height, 0, 0);
        popupWindowView.setLayoutParams(layoutParams2);

        // The window is anchored to a freshly inflated title bar layout with zero offsets; the
        // positioning comes from the margins set above.
        popupWindow.showAsDropDown(view, 0, 0);

    }


    /**
     * 获取状态栏高度
     *
     * @return
     */
    private int getStatusBarHeight() {
        Resources resources = this.context.getResources();
        // Looks up the platform's own status bar height dimension; if no such resource exists the
        // identifier is 0 and getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = resources.getDimensionPixelSize(resourceId);
        Log.e(TAG, "status height:" + statusBarHeight);
        return statusBarHeight;
    }


    @Override
    public void onClick(View view) {
        // Dispatches by the tapped view's id to the matching callback; any other id runs no
        // callback.
        switch (view.getId()) {
            case R.id.home_popupwindows_view_found:// 发现
                foundListener.onClick(view);
                break;
            case R.id.home_popupwindows_view_dynamic:// 吃货动态
                dynamicListener.onClick(view);
                break;
            default:
                break;
        }
        // Dismissal happens after the callback in every case, so a callback sees the popup still
        // showing.
        this.popupWindow.dismiss();
        // Clearing the entry animation lets the next show start it fresh.
        this.popupWindowView.clearAnimation();
    }

    /**
     * <p>
     * <p>
     * <strong> （中文描述） </strong>
     * <p>
     * - <strong> Interface:  </strong> HomeOnClickListener.java
     * <p>
     * - <strong> Description:  </strong> 首页头部popupwindow点击回调接口
     * <p>
     */
    public interface HomeOnClickListener {
        /**
         * onClick:点击事件回调函数
         *
         * @param view
         */
        public abstract void onClick(View view);
    }
}

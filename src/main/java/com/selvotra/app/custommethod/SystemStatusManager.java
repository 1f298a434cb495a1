package com.selvotra.app.custommethod;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Tints the status bar of an activity whose window is translucent (FLAG_TRANSLUCENT_STATUS): a
 * view the height of the status bar is laid over the top of the window and takes the tint as its
 * background. Without the flag the status bar is opaque and nothing is added.
 */
public class SystemStatusManager {

    private View statusBarTintView;

    public SystemStatusManager(Activity activity) {
        Window win = activity.getWindow();
        if ((win.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return;
        }
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
        statusBarTintView = new View(activity);
        statusBarTintView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        statusBarTintView.setVisibility(View.GONE);
        ((ViewGroup) win.getDecorView()).addView(statusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (statusBarTintView != null) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * res is a drawable or colour resource; 0 removes the background, leaving the bar clear.
     */
    public void setStatusBarTintResource(int res) {
        if (statusBarTintView != null) {
            statusBarTintView.setBackgroundResource(res);
        }
    }
}

/*
 * Shows a full-screen, focusable confirmation popup with a title and a message, and passes button
 * taps back to listeners supplied by the caller. Each constructor inflates a layout, sizes and
 * configures the PopupWindow, finds the views, fills in their text and registers this object as
 * their click listener. show() then displays the popup. onClick dismisses it first and then
 * forwards the tapped view. Two constructors build a two-button panel, one with the layout's own
 * button labels and one with custom labels. The third uses a single-button layout and never sets
 * the confirm button or confirm listener, so both stay null.
 */
package com.selvotra.app.custommethod;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvotra.app.R;

/**
 * 一键自检确认框
 */
public class CommonPopupWindowSelfChecking implements View.OnClickListener{

    private final static String TAG = CommonPopupWindowSelfChecking.class.toString();
    private PopupWindow popupWindow;
    /**
     * Kept after construction because show() uses it again to inflate the anchor view.
     */
    private LayoutInflater layoutInflater = null;
    /**
     * Stays null when the single-button constructor is used, which is why onClick checks it before
     * calling.
     */
    private View.OnClickListener confirmClickListener;
    private View.OnClickListener cancelClickListener;
    /**
     * confirm is never assigned by the single-button constructor, so code added outside the
     * two-button constructors must not assume it exists.
     */
    private Button cancel, confirm;
    private ImageView imgClose;
    private TextView confirmTitle, confirmContent;
    private Context context;

    /**
     * 初始化
     */
    public CommonPopupWindowSelfChecking(Context context, View.OnClickListener cancelClickListener, View.OnClickListener confirmClickListener, String title, String content) {

        this.context = context;
        this.popupWindow = new PopupWindow(context);
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parentView = layoutInflater.inflate(R.layout.confirm_dialog_float, null);
        // 230 of 255 makes the layout's background about 90% opaque. The layout root must define a
        // background, or getBackground() returns null and this line throws.
        parentView.getBackground().setAlpha(230);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // With no popup background, only the inflated layout's own translucent background is drawn
        // behind the content.
        popupWindow.setBackgroundDrawable(null);
        // A focusable popup receives key events, so the back key can close it. Because it is
        // match-parent in both directions, there is no outside area for touches to reach.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setContentView(parentView);

        this.confirmClickListener = confirmClickListener;
        this.cancelClickListener = cancelClickListener;

        // These IDs must exist in confirm_dialog_float; a missing one returns null and the
        // setOnClickListener calls below throw.
        cancel = (Button) parentView.findViewById(R.id.btn_no);
        confirm = (Button) parentView.findViewById(R.id.btn_yes);
        imgClose = (ImageView) parentView.findViewById(R.id.img_close);

        confirmTitle = (TextView) parentView.findViewById(R.id.confirm_title);
        confirmContent = (TextView) parentView.findViewById(R.id.confirm_content);

        confirmTitle.setText(title);
        confirmContent.setText(content);

        // All three views share this object's onClick, which tells them apart by view ID.
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        imgClose.setOnClickListener(this);
    }

    /**
     * 初始化
     */
    public CommonPopupWindowSelfChecking(Context context,
                              View.OnClickListener cancelClickListener,
                              View.OnClickListener confirmClickListener,
                              String                  title,
                              String                  content,
                              String                  cancelStr,
                              String                  okStr) {

        this.context = context;
        this.popupWindow = new PopupWindow(context);
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parentView = layoutInflater.inflate(R.layout.confirm_dialog_float, null);
        parentView.getBackground().setAlpha(230);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setContentView(parentView);

        this.confirmClickListener = confirmClickListener;
        this.cancelClickListener = cancelClickListener;

        cancel = (Button) parentView.findViewById(R.id.btn_no);
        confirm = (Button) parentView.findViewById(R.id.btn_yes);
        imgClose = (ImageView) parentView.findViewById(R.id.img_close);

        confirmTitle = (TextView) parentView.findViewById(R.id.confirm_title);
        confirmContent = (TextView) parentView.findViewById(R.id.confirm_content);

        // Custom labels replace whatever text the layout gives the two buttons.
        cancel.setText(cancelStr);
        confirm.setText(okStr);
        confirmTitle.setText(title);
        confirmContent.setText(content);

        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        imgClose.setOnClickListener(this);
    }

    /**
     * 单按钮
     */
    public CommonPopupWindowSelfChecking(Context context,
                                         View.OnClickListener cancelClickListener,
                                         String                  title,
                                         String                  content,
                                         String                  cancelStr) {

        this.context = context;
        this.popupWindow = new PopupWindow(context);
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A separate layout that only needs btn_no, img_close, confirm_title and confirm_content.
        View parentView = layoutInflater.inflate(R.layout.confirm_dialog_onekey_self_checking, null);
        parentView.getBackground().setAlpha(230);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setContentView(parentView);

        // Only the cancel listener is stored. The confirm button is never looked up or wired, so
        // the btn_yes branch of onClick cannot run for this instance.
        this.cancelClickListener = cancelClickListener;

        cancel              = (Button) parentView.findViewById(R.id.btn_no);
        imgClose            = (ImageView) parentView.findViewById(R.id.img_close);

        confirmTitle        = (TextView) parentView.findViewById(R.id.confirm_title);
        confirmContent      = (TextView) parentView.findViewById(R.id.confirm_content);

        cancel.setText(cancelStr);
        confirmTitle.setText(title);
        confirmContent.setText(content);

        cancel.setOnClickListener(this);
        imgClose.setOnClickListener(this);
    }

    /**
     * Reports false, rather than throwing, if the popup were ever null.
     */
    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    public void dismiss()
    {
        // Checking isShowing first makes repeated dismiss() calls harmless.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 显示popupWindow
     */
    public void show() {
        // A freshly inflated title-bar view serves as the anchor, with zero offsets.
        View rootView = layoutInflater.inflate(R.layout.titlebarlayout, null);
        popupWindow.showAsDropDown(rootView, 0, 0);
    }

    @Override
    public void onClick(View v) {

        // Every branch dismisses before calling the listener, so the listener sees the popup
        // already closed. It also receives the tapped view, so it can tell the close icon from the
        // cancel button by ID.
        switch (v.getId()) {

            // Closing with the icon counts as a cancel and reaches the same listener as btn_no.
            case R.id.img_close :

                popupWindow.dismiss();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }

                break;

            case R.id.btn_no :

                popupWindow.dismiss();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }

                break;

            case R.id.btn_yes :

                popupWindow.dismiss();
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(v);
                }

                break;
        }
    }
}

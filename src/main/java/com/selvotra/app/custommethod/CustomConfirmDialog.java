/*
 * A Dialog that shows a title, a message and two buttons with caller-supplied labels, and reports
 * the choice through OnCustomDialogListener. The constructors only store strings and the listener.
 * The views are looked up and filled in by init(), which onCreate calls when the dialog is first
 * created. Until then the button fields are null, so the colour and visibility setters quietly do
 * nothing if called earlier. A type of "updateApp" selects a different layout, which must hold the
 * same four view IDs.
 */
package com.selvotra.app.custommethod;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvotra.app.R;

/**
 * 自定义Dialog
 */
public class CustomConfirmDialog extends Dialog implements View.OnClickListener{

    private Button cancelBtn, confrimBtn;
    private TextView clearHead, clearSubhead;
    /**
     * type picks the layout in onCreate. The seven-argument constructor sets it to "" so the
     * default layout is used.
     */
    private String title, content, yesText, noText, type;
    private OnCustomDialogListener customDialogListener;
    /**
     * 回调函数，用于在Activity中获得自定义Dialog中控件的返回
     */
    public interface OnCustomDialogListener{
        public void  btnYesOnclick();
        public void  btnNoOnclick();
    }

    public CustomConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Builds a dialog that always uses the default layout.
     */
    public CustomConfirmDialog(Context context, int themeResId, String title, String content, String yesText, String noText, OnCustomDialogListener customDialogListener) {
        super(context, themeResId);

        this.customDialogListener = customDialogListener;
        this.title    = title;
        this.content  = content;
        this.yesText  = yesText;
        this.noText   = noText;
        this.type     = "";
    }

    public CustomConfirmDialog(Context context, int themeResId, String title, String content, String yesText, String noText, String type, OnCustomDialogListener customDialogListener) {
        super(context, themeResId);

        this.customDialogListener = customDialogListener;
        this.title    = title;
        this.content  = content;
        this.yesText  = yesText;
        this.noText   = noText;
        this.type     = type;
    }


    protected CustomConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calling equals on the literal also copes with a null type, as left by the constructors
        // that set no fields; it then falls to the default layout.
        if ("updateApp".equals(type)) {
            setContentView(R.layout.confirm_dialog_update);
        } else {
            setContentView(R.layout.confirm_dialog_v3);
        }
        // Taps outside the dialog do not close it, so the user has to choose a button.
        setCanceledOnTouchOutside(false);

        init();
    }

    private void init() {
        clearHead       = (TextView) findViewById(R.id.clear_head);
        clearSubhead    = (TextView) findViewById(R.id.clear_subhead);
        cancelBtn       = (Button) findViewById(R.id.cancel_btn);
        confrimBtn      = (Button) findViewById(R.id.confrim_btn);

        // Null strings from the constructors that set no text show as empty text.
        clearHead.setText(title);
        clearSubhead.setText(content);
        cancelBtn.setText(noText);
        confrimBtn.setText(yesText);

        cancelBtn.setOnClickListener(this);
        confrimBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // The listener is called before dismiss(), so its callback runs while the dialog is still
        // on screen.
        switch (v.getId()) {

            case R.id.cancel_btn :
                customDialogListener.btnNoOnclick();
                dismiss();
                break;

            case R.id.confrim_btn :
                customDialogListener.btnYesOnclick();
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * 设置确定按钮的颜色
     * @param color -- color值
     */
    public void setConfrimBtnTextColor(int color)
    {
        // The button exists only after onCreate has run (on first show or create), so a colour set
        // before that is dropped, not saved for later.
        if (confrimBtn != null) {
            confrimBtn.setTextColor(color);
        }
    }

    /**
     * 设置取消按钮的颜色
     * @param color -- color值
     */
    public void setCancelBtnTextColor(int color)
    {
        if (cancelBtn != null) {
            cancelBtn.setTextColor(color);
        }
    }

    /**
     * Hiding a button has the same timing rule: it takes effect only once the dialog has been
     * created.
     */
    public void setConfrimBtnGone()
    {
        if (confrimBtn != null) {
            confrimBtn.setVisibility(View.GONE);
        }
    }

    public void setCancelBtnGone()
    {
        if (cancelBtn != null) {
            cancelBtn.setVisibility(View.GONE);
        }
    }

}

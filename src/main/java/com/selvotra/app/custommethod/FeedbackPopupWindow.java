/*
 * A full-screen popup offering three text choices. Two of them open
 * UserCenterSettingsFeedbackActivity with an int extra "feedbackType": 1 from feedback_feedback
 * and 0 from feedback_quesion. The third choice opens nothing. Any tap on a choice dismisses the
 * popup and sets the field to null. After that, isShowing() returns false and the instance cannot
 * be shown again, so a new one is needed each time.
 */
package com.selvotra.app.custommethod;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.view.fragment.UserCenterSettingsFeedbackActivity;

public class FeedbackPopupWindow implements View.OnClickListener{
     private final static String TAG = FeedbackPopupWindow.class.toString();
     private PopupWindow popupWindow;
     private LayoutInflater layoutInflater = null;
     private TextView feedback,nothing,quesion;
     private Context context;

     /*初始化*/
     public FeedbackPopupWindow(Context context) {

        this.context = context;
        this.popupWindow = new PopupWindow(context);
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parentView = layoutInflater.inflate(R.layout.feedback_popupwindow, null);
        // 153 of 255 leaves the layout background about 60% opaque.
        parentView.getBackground().setAlpha(153);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setContentView(parentView);
        feedback = (TextView) parentView.findViewById(R.id.feedback_feedback);
        nothing = (TextView) parentView.findViewById(R.id.feedback_nothing);
        quesion = (TextView) parentView.findViewById(R.id.feedback_quesion);
        feedback.setOnClickListener(this);
        nothing.setOnClickListener(this);
        quesion.setOnClickListener(this);
    }

     /*显示pop*/
     public void show() {
        // The anchor is a freshly inflated title-bar view, with zero offsets.
        View rootView = layoutInflater.inflate(R.layout.titlebarlayout, null);
        popupWindow.showAsDropDown(rootView, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // The intent stays null for the feedback_nothing choice, which only closes the popup.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.feedback_feedback:
                intent = new Intent();
                intent.putExtra("feedbackType", 1);
                intent.setClass(context, UserCenterSettingsFeedbackActivity.class);
                context.startActivity(intent);
                break;
            case R.id.feedback_nothing:

                break;
            case R.id.feedback_quesion:
                intent = new Intent();
                intent.putExtra("feedbackType", 0);
                intent.setClass(context, UserCenterSettingsFeedbackActivity.class);
                context.startActivity(intent);
                break;
        }
        // Runs after every branch, including taps whose ID matches no case.
        popupWindow.dismiss();
        popupWindow = null;
    }

    public boolean isShowing() {
        // The null check covers the state after a choice has cleared the popup field.
        return popupWindow == null ? false : popupWindow.isShowing();
    }
}

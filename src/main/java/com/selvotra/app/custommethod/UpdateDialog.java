/*
 * Shows a full-screen firmware update dialog whose views are driven by updateStatuBean events
 * posted on EventBus. The themed constructor inflates the layout, registers with EventBus, looks
 * up views, wires clicks and fills in the starting versions and spinner animation, in that order.
 * Each event's type picks a screen state: progress, ready to update, failed, finished or
 * restarting. Button clicks go back to the caller through updateDialogInterface, and the close and
 * finish buttons also unregister from EventBus.
 */
package com.selvotra.app.custommethod;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.bean.updateStatuBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 更新对话框
 */

public class UpdateDialog extends Dialog  implements View.OnClickListener{

    private TextView mUpdateRate, mThisVersion, mNewVersion,update_state_fail,update_state_sucess;
    private TextView mUpdateBtn, mFinishUpdateBtn;
    private ImageView mFreshImg,mColseDialog,grer;
    private RelativeLayout mStartUpdateLayout, mFinishUpdateLayout;
    private LinearLayout new_version_layout,this_version_layout;
    private Context context;
    private updateDialogInterface callBack;
    private String thisVersion;
    private String newVersion;
    private Animation animation;
    private View longinDialogView;
    /**
     * Stays true until the spinner first starts; nothing sets it back, so later reFresh and
     * reStart events never restart the animation.
     */
    private boolean isNotAnimation=true;
    private String newverson="0.25";

    /**
     * Stores the arguments only; it inflates no layout, finds no views and does not register with
     * EventBus.
     */
    public UpdateDialog(Context context, String thisVersion, String newVersion, updateDialogInterface callBack) {
        super(context);
        this.context = context;
        this.thisVersion = thisVersion;
        this.newVersion = newVersion;
        this.callBack = callBack;

    }

    public UpdateDialog(Context context, int themeResId, String thisVersion, String newVersion, updateDialogInterface callBack) {
        super(context, themeResId);
        //加载自定义view
        longinDialogView = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
        //获取window
        Window win = getWindow();
        // Clearing the padding and setting both dimensions to MATCH_PARENT below makes the dialog
        // fill the screen.
        win.getDecorView().setPadding(0,0,0,0); //设置填充
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        lp.height= WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        // Registration lasts from construction until the close or finish button is clicked or the
        // dialog stops, and is restored when the dialog starts again.
        EventBus.getDefault().register(this);
        // init must run before initListener and doTherThing, which use the views it finds.
        init(longinDialogView);
        this.context = context;
        this.thisVersion = thisVersion;
        this.newVersion = newVersion;
        this.callBack = callBack;
        setContentView(longinDialogView);
        //添加点击事件
        initListener();
        doTherThing();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guarded because the constructor has already registered, and EventBus rejects registering
        // the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Guarded because a close or finish click may already have unregistered this dialog.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initListener() {
        mUpdateBtn.setOnClickListener(this);
        mFinishUpdateBtn.setOnClickListener(this);
        mColseDialog.setOnClickListener(this);
    }

    private void doTherThing() {
        mThisVersion.setText(thisVersion);
        mNewVersion.setText(newVersion);
        // Loaded once here; the reFresh and reStart handlers start this same animation.
        animation = AnimationUtils.loadAnimation(context, R.anim.updateing);
    }


    private void init(View longinDialogView) {
        mUpdateRate = (TextView) longinDialogView.findViewById(R.id.update_rate);
         mThisVersion= (TextView) longinDialogView.findViewById(R.id.this_version);
         mNewVersion= (TextView) longinDialogView.findViewById(R.id.new_version);
         mUpdateBtn= (TextView) longinDialogView.findViewById(R.id.updateBtn);
         mFinishUpdateBtn= (TextView) longinDialogView.findViewById(R.id.finishUpdateBtn);
         mFreshImg= (ImageView) longinDialogView.findViewById(R.id.freshImg);
         mColseDialog= (ImageView) longinDialogView.findViewById(R.id.colseDialog);

        mStartUpdateLayout= (RelativeLayout) longinDialogView.findViewById(R.id.startUpdateLayout);
        mFinishUpdateLayout= (RelativeLayout) longinDialogView.findViewById(R.id.finishUpdateLayout);



        new_version_layout= (LinearLayout) longinDialogView.findViewById(R.id.new_version_layout);
        this_version_layout= (LinearLayout) longinDialogView.findViewById(R.id.this_version_layout);

        grer= (ImageView) longinDialogView.findViewById(R.id.grer);

        update_state_sucess= (TextView) longinDialogView.findViewById(R.id.update_state_sucess);
        update_state_fail= (TextView) longinDialogView.findViewById(R.id.update_state_fail);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.colseDialog:
                // Unregisters before handing control back, so later status events no longer change
                // this dialog and onStop skips its own unregister.
                EventBus.getDefault().unregister(this);
                callBack.finishUpdate();
                break;
            case R.id.updateBtn:
                // The dialog stays registered so the progress events that follow can update it.
                callBack.updateBtn();
                break;
            case R.id.finishUpdateBtn:
                EventBus.getDefault().unregister(this);
                callBack.finishUpdate();
                break;

        }
    }

    /**
     * MainThread delivery lets this handler change views even when the event is posted from a
     * background thread; event types other than the five below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void UpdateDialog(updateStatuBean bean) {

        // Progress state: the rate text shows bean.getLoda(), the update button is disabled with
        // the restart background, and the spinner appears.
        if("reFresh".equals(bean.getType())){
            newverson=bean.getThisVersion();
            new_version_layout.setVisibility(View.GONE);
            mUpdateRate.setVisibility(View.VISIBLE);
            this_version_layout.setVisibility(View.VISIBLE);
            update_state_fail.setVisibility(View.GONE);
            mUpdateRate.setText(bean.getLoda());
            mUpdateBtn.setBackgroundResource(R.drawable.firmware_window_btn_restart_dis);
            mFreshImg.setBackgroundResource(R.drawable.firmware_window_ic_rotating_white);
            mFreshImg.setVisibility(View.VISIBLE);
            if(isNotAnimation){
                isNotAnimation=false;
                mFreshImg.startAnimation(animation);
            }

            mUpdateBtn.setEnabled(false);
            setVerson(bean);
        }else if("start".equals(bean.getType())){
            newverson=bean.getThisVersion();
            new_version_layout.setVisibility(View.VISIBLE);
            mUpdateRate.setVisibility(View.GONE);
            this_version_layout.setVisibility(View.VISIBLE);
            update_state_fail.setVisibility(View.GONE);
            mStartUpdateLayout.setVisibility(View.VISIBLE);
            mFreshImg.setVisibility(View.GONE);
            mUpdateBtn.setEnabled(true);
            if(StringUtils.isNotEmpty(bean.getNewVersion())&&StringUtils.isNotEmpty(bean.getThisVersion())){
                mNewVersion.setText(bean.getNewVersion());
            }
            setVerson(bean);
        }else if("updateFail".equals(bean.getType())){
            new_version_layout.setVisibility(View.GONE);
            mUpdateRate.setVisibility(View.GONE);
            update_state_fail.setVisibility(View.VISIBLE);
            update_state_fail.setText("更新失败");
            this_version_layout.setVisibility(View.VISIBLE);
            update_state_sucess.setVisibility(View.GONE);
            update_state_sucess.setText("");
            mFreshImg.setBackground(null);
                mUpdateBtn.setBackgroundResource(R.drawable.about_btn_again_c);
                grer.setBackgroundResource(R.drawable.firmware_window_ic_gear_b);
            mUpdateBtn.setEnabled(false);
        }else if("updateSuccess".equals(bean.getType())){
            new_version_layout.setVisibility(View.GONE);
            mUpdateRate.setVisibility(View.GONE);
            this_version_layout.setVisibility(View.VISIBLE);
            update_state_sucess.setVisibility(View.VISIBLE);
            update_state_fail.setVisibility(View.GONE);
            update_state_sucess.setText("更新完毕");
            mFinishUpdateLayout.setVisibility(View.VISIBLE);
            mStartUpdateLayout.setVisibility(View.GONE);
            setVerson(bean);
        }else if("reStart".equals(bean.getType())){
            mUpdateBtn.setBackgroundResource(R.drawable.firmware_window_btn_restart_dis);
            new_version_layout.setVisibility(View.GONE);
            update_state_sucess.setVisibility(View.VISIBLE);
            update_state_fail.setVisibility(View.GONE);
            mUpdateRate.setVisibility(View.GONE);
            update_state_sucess.setText("正在重启");
            mFreshImg.setVisibility(View.VISIBLE);
            if(isNotAnimation){
                isNotAnimation=false;
                mFreshImg.startAnimation(animation);
            }


            setVerson(bean);
        }
    }

    /**
     * Updates both version texts together, and only when StringUtils.isNotEmpty accepts both;
     * otherwise the earlier texts stay.
     */
    private void setVerson(updateStatuBean bean) {

        if(StringUtils.isNotEmpty(bean.getNewVersion())&&StringUtils.isNotEmpty(bean.getThisVersion())){
            mThisVersion.setText(bean.getThisVersion());
            mNewVersion.setText(bean.getNewVersion());
        }
    }

    /**
     * updateBtn is called for the update button; finishUpdate for both the close and finish
     * buttons, after the dialog has unregistered.
     */
    public interface updateDialogInterface {
        void updateBtn();

        void finishUpdate();
    }
}

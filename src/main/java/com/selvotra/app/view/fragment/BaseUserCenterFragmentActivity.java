/*
 * Serves as the base activity for screens that talk to the user-centre and remote presenters. It
 * gives empty default versions of the IUserCentreView and IRemoteView callbacks, so subclasses
 * override only the ones they need, and it gets both presenters from the abstract getters during
 * onCreate. onCreate sets a translucent status bar, adds the activity to the application,
 * registers the sensor broadcast receiver and subscribes to EventBus; onDestroy undoes the
 * receiver and EventBus registration. Window focus drives the sensor side: gaining focus starts
 * SensorService and registers the receiver, and losing it stops the service and unregisters, with
 * receiverRegistered tracking whether an unregister is due. Sensor broadcasts raise a feedback
 * popup, and HttpMessageEvent posts show or hide a server-status dialog.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.selvotra.app.Interface.IRemoteView;
import com.selvotra.app.Interface.IUserCentreView;
import com.selvotra.app.Manager.WaitingDialogManager;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.NotificationsUtils;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.ViewUtils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceSimpleState;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.bean.HttpMessageEvent;
import com.selvotra.app.custommethod.CommonPopupWindow;
import com.selvotra.app.custommethod.FeedbackPopupWindow;
import com.selvotra.app.custommethod.SystemStatusManager;
import com.selvotra.app.service.SensorService;
import com.selvotra.app.view.dialog.footDialog.HttpDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseUserCenterFragmentActivity extends FragmentActivity implements
        IUserCentreView, IRemoteView {
    /**
     * Height in pixels of the titlebar_layout view, read when the window gains focus because
     * layout has measured it by then; it stays 0 until then.
     */
    protected int titleHeight;
    private WaitingDialogManager waitingDialog;
    protected UserCentrePresenter userCentrePresenter;
    protected RemotePresenter mRemotePresenter;
    /**
     * Set to this in onCreate; the sensor receiver and the notification prompt use it, and the
     * receiver shows nothing while it is null.
     */
    private Activity activity;
    private FeedbackPopupWindow feedbackPopupWindow;
    /**
     * True from a registerReceiver call in receiveBroadcast until the next unregister; both
     * unregister sites check it because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean receiverRegistered;
    /**
     * Shows the feedback popup on a sensor broadcast: a new popup is built when none exists or the
     * last one has closed, and nothing happens while one is still showing, so repeated broadcasts
     * do not stack popups.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 判断action是否与发送的一致
            if (intent.getAction().equals("com.selvotra.app.SENSOR_RECEIVER")) {
                String action = intent.getAction();
                if (action.equals("com.selvotra.app.SENSOR_RECEIVER")) {
                    // 需要显示
                    if (null != activity) {
                        if (null == feedbackPopupWindow) {
                            feedbackPopupWindow = new FeedbackPopupWindow(activity);
                            feedbackPopupWindow.show();
                        } else {
                            if (feedbackPopupWindow.isShowing()) {
                                //正在显示
                            } else {
                                //未显示
                                feedbackPopupWindow = new FeedbackPopupWindow(activity);
                                feedbackPopupWindow.show();
                            }
                        }
                    }

                }
            }
        }
    };

    /**
     * Gets the shared WaitingDialogManager on first use and shows it bound to this activity with
     * the given tip.
     */
    public void showWaitingDialog(String tip) {
        // 显示等待框
        if (waitingDialog == null) {
            waitingDialog = WaitingDialogManager.getInstance();
        }
        waitingDialog.showWaitingDialog(this, tip);
    }

    /**
     * Does nothing if showWaitingDialog was never called, because the manager is fetched only
     * there.
     */
    public void dismissDialog() {
        // 隐藏等待框
        if (waitingDialog != null) {
            waitingDialog.dismissDialog();
        }
    }

    /**
     * 查找视图并转换为所需类型
     */
    public <E extends View> E $(int id) {
        return ViewUtils.findViewById(this, id);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            View contentView = getContentView();
            if (contentView != null) {
                View titlebar = contentView.findViewById(R.id.titlebar_layout);
                if (titlebar != null) {
                    titleHeight = titlebar.getHeight();
                    // A zero height, as from a titlebar that has not been laid out, is not stored,
                    // so it cannot overwrite an earlier good value in the application.
                    if (titleHeight > 0) {
                        Tapplication.setTitleHeight(titleHeight);
                    }
                    // The push prompt appears only while the application still allows it and
                    // notifications are off for this app; calling disableShowNofificationsConfirm
                    // right after show means it is offered once.
                    if (Tapplication.hasShowNofificationsConfirm() && !NotificationsUtils.isNotificationEnabled
                            (this)) {
                        new CommonPopupWindow(this, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the system app-details screen for this package, where the
                                // user can enable notifications.
                                Utils.showInstalledAppDetails(activity, "com.selvotra.app");
                            }
                        }, "打开推送",
                                "做菜过程中，我们会用到推送功能为您推送做菜的状态！\r\n打开推送功能？",
                                "以后再说", "马上打开").show();
                        Tapplication.disableShowNofificationsConfirm();
                    }
                }

                // Screens without a home_navigation view set the shared navigation height to 0, so
                // a value from another screen is not reused.
                View nav = contentView.findViewById(R.id.home_navigation);
                if (nav != null) {
                    Tapplication.setNavHeight(nav.getHeight());
                } else {
                    Tapplication.setNavHeight(0);
                }

            }

            // A null from SensorService.getSensorService() is taken to mean the service is not
            // running, so startService is called only then.
            if (SensorService.getSensorService() == null) {
                startService(new Intent(this, SensorService.class));
            }
            // Registers the sensor receiver while the window has focus and sets receiverRegistered
            // to true.
            receiveBroadcast();//注册广播
        } else {
            //失去焦点
            if (SensorService.getSensorService() != null) {
                stopService(new Intent(this, SensorService.class));
            }
            if (receiverRegistered) {
                unregisterReceiver(broadcastReceiver);
                // Marked unregistered so that onDestroy does not unregister the same
                // receiver a second time.
                receiverRegistered = false;
            }
        }
    }

    /**
     * Accessor for subclasses; the value comes from application-wide state.
     */
    protected  long getMemberId(){
        return Tapplication.getMemberId();
    }
    /**
     * Returns the first child of the android.R.id.content frame, which is the root of the layout
     * given to setContentView; getChildAt gives null before any content view is set.
     */
    public View getContentView() {
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }
    /**
     * Title and body of the last server-status message, used to build HttpDialog in
     * onShowDataEvent.
     */
    private String httpTitle;
    private String HttpContant;
    private HttpDialog httpDialog;
    /**
     * These callbacks are empty defaults, so a subclass overrides only the responses it handles.
     */
    @Override
    public void deviceListView(JSONObject respMsg) {

    }

    @Override
    public void fansView(JSONObject respMsg) {

    }

    @Override
    public void deleteMenus(JSONObject respMsg) {

    }

    @Override
    public void createMenus(JSONObject respMsg) {

    }

    @Override
    public void getRegisteredCodeView(JSONObject respMsg) {

    }

    @Override
    public void getRegisteredView(JSONObject respMsg) {

    }

    @Override
    public void viewFansView(JSONObject respMsg) {

    }

    @Override
    public void viewFollowsView(JSONObject respMsg) {

    }

    @Override
    public void getBackPwdCodeView(JSONObject respMsg) {

    }

    @Override
    public void getValidateCodeView(JSONObject respMsg) {

    }

    @Override
    public void getResetPwdView(JSONObject respMsg) {

    }

    @Override
    public void getLoginTgtView(JSONObject respMsg) {

    }

    @Override
    public void getLoginStView(JSONObject respMsg) {

    }

    @Override
    public void getLoginValidateStView(JSONObject respMsg) {

    }

    @Override
    public void favoriteView(JSONObject respMsg) {

    }

    @Override
    public void searchMemberView(JSONObject respMsg) {

    }

    @Override
    public void searchMenuView(JSONObject respMsg) {

    }

    @Override
    public void searchMenusView(JSONObject respMsg) {

    }

    @Deprecated
    @Override
    public void memberInfoView(JSONObject respMsg) {

    }

    @Override
    public void memberProfileView(JSONObject respMsg) {

    }

    @Override
    public void favoriteMenuView(JSONObject respMsg) {

    }

    @Override
    public void userMenusView(JSONObject respMsg) {

    }

    @Deprecated
    @Override
    public void userCookedView(JSONObject respMsg) {

    }

    @Override
    public void userMenuView(JSONObject respMsg) {

    }

    @Override
    public void menuTypeView(JSONObject respMsg) {

    }

    @Override
    public void userCookedInfoView(JSONObject respMsg) {

    }

    @Override
    public void userFavoriteDish(JSONObject resp) {

    }

    @Override
    public void userFavoriteMenus(JSONObject resp) {

    }

    @Override
    public void userCreateDish(JSONObject respMsg) {

    }

    @Override
    public void userCreateMenus(JSONObject respMsg) {

    }

    @Override
    public void getLoginDeviceStView(JSONObject resp) {

    }

    @Override
    public void getLoginValidateDeviceStView(JSONObject respMsg) {

    }

    @Deprecated
    @Override
    public void getHttpCookbookListDataView(JSONObject respMsg) {

    }

    @Override
    public void getHttpCookbookList() {

    }

    @Override
    public void getDeviceInfoListView(JSONObject respMsg) {

    }

    @Override
    public void getDeviceOnlineState(JSONObject respMsg) {

    }

    @Override
    public void setLocalStateView(JSONObject respMsg) {

    }

    @Override
    public void getImage(byte[] respMsg) {

    }

    @Override
    public void getMakeFood(JSONObject respMsg) {

    }

    @Override
    public void stop(JSONObject respMsg) {

    }

    /**
     * The timeout callback is the one default with behaviour: it hides the waiting dialog so that
     * a timed-out request does not leave it on screen.
     */
    @Override
    public void getHttpTimeOutView(JSONObject msgHttp) {
        dismissDialog();
    }

    @Deprecated
    @Override
    public void showLocalDevices(List<DeviceSimpleState> mDevicesList) {

    }

    @Override
    public void getUploadMenuJsonDataView(JSONObject response) {

    }

    @Override
    public void onTrust(int code) {

    }

    @Override
    public void unbind(JSONObject respMsg) {

    }

    @Override
    public void rename(JSONObject respMsg) {

    }

    @Override
    public void userCookedInfoV3(JSONObject resp) {

    }

    @Override
    public void userFavoriteDishV3(JSONObject resp) {

    }

    @Override
    public void userCreateDishV3(JSONObject resp) {

    }

    @Override
    public void moreFavoriteMenusUrlV3(JSONObject resp) {

    }

    @Override
    public void moreCreateMenusUrlV3(JSONObject resp) {

    }

    @Override
    public void mineImformationInfoV3(JSONObject resp) {

    }

    @Override
    public void othersImformationInfoV3(JSONObject resp) {

    }

    @Override
    public void modifymineImformationUrlV3(JSONObject resp) {

    }

    @Override
    public void deviceDynamicList(List<DeviceState> deviceStateList) {

    }

    @Override
    public void requestWashDeviceOnSuccess(JSONObject resp) {

    }

    @Override
    public void requestUserImageViewBgOnSuccess(JSONObject response) {

    }

    /**
     * Runs on the main thread because it creates and shows dialogs. When isSend() is true, any
     * showing dialog is dismissed and a new one is built with the message title, or a fixed
     * default title when that is empty, and with the content, or an empty string. When isSend() is
     * false, an open dialog is only dismissed.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onShowDataEvent(HttpMessageEvent message) {
        XLog.d("jjjj", "BaseUserCenterFragmentActivity" + "接收到通知messageEvent.isSend()" + message.isSend());
        if (message.isSend()) {
            if (StringUtils.isNotEmpty(message.getTitle())) {
                httpTitle = message.getTitle();
            } else {
                httpTitle = "服务器维护中";
            }
            if (StringUtils.isNotEmpty(message.getContant())) {
                HttpContant = message.getContant();
            } else {
                HttpContant = "";
            }
            if (httpDialog != null && httpDialog.isShowing()) {
                httpDialog.dismiss();
            }
            // Clearing the reference means every send event builds a new dialog with the current
            // title and text instead of reusing the old one.
            httpDialog = null;
            if (httpDialog == null) {
                httpDialog = new HttpDialog(this, R.style.waitigDialog, httpTitle, HttpContant);
            }
            httpDialog.show();
        } else {
            if (httpDialog != null && httpDialog.isShowing()) {
                httpDialog.dismiss();
            }
        }
    }

    /**
     * Filters on the single SENSOR_RECEIVER action, which onReceive also checks.
     */
    private void receiveBroadcast() {
        // 创建广播过滤器对象
        IntentFilter intentFilter = new IntentFilter();
        // 为广播过滤器添加需要过滤的常量
        intentFilter.addAction("com.selvotra.app.SENSOR_RECEIVER");
        // 注册广播
        registerReceiver(broadcastReceiver, intentFilter);
        receiverRegistered = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent-status flag is added before super.onCreate so it is set while the window
        // is created; setTranslucentStatus applies it again afterwards and then turns on status
        // bar tinting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        PushAgent.getInstance(this).onAppStart();
        // activity is assigned before receiveBroadcast because onReceive reads it.
        Tapplication.tapp.addActivity(this);
        activity = this;
        // Both presenter getters run inside this onCreate, so a subclass must be able to build its
        // presenters before any code it places after its super.onCreate call.
        userCentrePresenter = getUserCentrePresenter();
        mRemotePresenter = getmRemotePresenter();
        receiveBroadcast();//注册广播
        // Pairs with the unregister in onDestroy; without this, onShowDataEvent never receives
        // HttpMessageEvent posts.
        EventBus.getDefault().register(this);
    }

    /**
     * Called once, from onCreate; the result is stored in userCentrePresenter.
     */
    public abstract UserCentrePresenter getUserCentrePresenter();

    public abstract RemotePresenter getmRemotePresenter();

    private void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

    // 当前 Activity 的弹出和结束时需要调用如下代码：
    // 1. 第一个参数为 Context Object
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so that the analytics library can measure
        // the time spent on this activity.
        MobclickAgent.onResume(this);

    }

    // 2. 第一个参数为 Context Object
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(broadcastReceiver);
        }

        EventBus.getDefault().unregister(this);
    }
}

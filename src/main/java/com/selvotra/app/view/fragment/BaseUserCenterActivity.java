/*
 * Base activity for user-centre screens. On creation it reports app start to the push agent, adds
 * itself to the application's activity list, asks the subclass for its presenter, makes the status
 * bar translucent and registers on the default EventBus. Each time the window gains focus it
 * records the title-bar and bottom-navigation heights in the application, starts the sensor
 * service if none is running, and registers a receiver that shows a feedback popup on the sensor
 * broadcast; losing focus unregisters that receiver. HTTP message events from the EventBus show or
 * dismiss a server-status dialog, and onDestroy undoes the receiver and EventBus registrations.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.Interface.IRemoteView;
import com.selvotra.app.Interface.IUserCentreView;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceSimpleState;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.bean.HttpMessageEvent;
import com.selvotra.app.custommethod.FeedbackPopupWindow;
import com.selvotra.app.custommethod.SystemStatusManager;
import com.selvotra.app.service.SensorService;
import com.selvotra.app.view.dialog.footDialog.HttpDialog;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseUserCenterActivity extends BaseActivity implements IUserCentreView, IRemoteView {

    /**
     * Height of titlebar_layout as measured on the last focus gain; it stays 0 until then and is
     * protected so subclasses can read it afterwards.
     */
    protected int titleHeight;
    /**
     * The single server-status dialog this activity owns; a new one is built for every send event
     * rather than reusing the old one.
     */
    private HttpDialog httpDialog;

    /**
     * Title and body for the next HttpDialog, taken from the latest send event, with fallbacks
     * when the event's text is empty.
     */
    private String httpTitle;
    private String HttpContant;
    /**
     * Kept so the receiver can check whether a popup is already visible before creating another
     * one.
     */
    private FeedbackPopupWindow feedbackPopupWindow;
    /**
     * Set to this in onCreate; the receiver requires it to be non-null before building a popup.
     */
    private Activity activity;

    /**
     * Filled by the subclass's getUserCentrePresenter during onCreate, so it is null before
     * super.onCreate of a subclass returns.
     */
    protected UserCentrePresenter userCentrePresenter;

    /**
     * The interface callbacks in this class are empty defaults, so a subclass overrides only the
     * results it handles; a callback that is not overridden drops its data silently.
     */
    @Override
    public void deviceListView(JSONObject object) {

    }

    /**
     * EventBus registration comes last, after the presenter exists; onDestroy unregisters it so
     * the default bus stops delivering events to a destroyed activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        Tapplication.tapp.addActivity(this);//添加activity管理器
        activity = this;
        userCentrePresenter = getUserCentrePresenter();
        setTranslucentStatus();
        EventBus.getDefault().register(this);//注册EventBus消息中心

    }

    /**
     * Called once from onCreate; the returned presenter is stored in userCentrePresenter for
     * subclasses to use.
     */
    public abstract UserCentrePresenter getUserCentrePresenter();

    /**
     * The window flag is added only on API 19 and up, where FLAG_TRANSLUCENT_STATUS exists, while
     * the tint manager is enabled on every version and given resource id 0.
     */
    private void setTranslucentStatus() {//设置状态栏有模糊效果
        // 只有在Android 4.4及以上版本才可以执行这个方法
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // OR-ing keeps any flags already set on the window and only adds the
            // translucent-status bit.
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }

        // 创建状态栏的管理实例
        SystemStatusManager tintManager = new SystemStatusManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        // 设置一个颜色给系统栏
        tintManager.setStatusBarTintResource(0);

    }


    /**
     * Layout sizes are read here rather than in onCreate because views have real heights only
     * after layout, which has happened by the time the window first gains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {//获取标题栏高度，屏幕高度等
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            View contentView = getContentView();
            if (contentView != null) {
                // 标题栏(titleBar)高度
                View titlebarlayout = contentView.findViewById(R.id.titlebar_layout);
                if (titlebarlayout != null) {
                    titleHeight = titlebarlayout.getHeight();
                    // Only positive heights reach the application, so a view that is not yet laid
                    // out and reports 0 does not overwrite a stored title height.
                    if (titleHeight > 0) {
                        Tapplication.setTitleHeight(titleHeight);
                    }
                }
                // 底部导航栏高度
                View bottomnavigation = contentView.findViewById(R.id.home_navigation);//获取首页导航栏
                if (bottomnavigation != null) {
                    Tapplication.setNavHeight(bottomnavigation.getHeight());
                } else {
                    // Screens without home_navigation report a nav height of 0, so a height stored
                    // by an earlier screen is not reused here.
                    Tapplication.setNavHeight(0);
                }
            }

            // 传感器服务未运行时启动
            if (SensorService.getSensorService() == null) {
                startService(new Intent(this, SensorService.class));
            }
            // Registration follows each focus gain and the matching unregister follows each focus
            // loss, so popups appear only while this window has focus.
            receiveBroadcast();//启动服务后注册接收广播
        } else {

            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
            }
        }
    }

    /**
     * Builds a 500-px-high RelativeLayout holding a blank 200-px spacer (id 1), a 200-px text view
     * (id 2) below it, and a button to the right of the text view, and overlays it on the current
     * content.
     */
    public void addStatusBarView() {

        RelativeLayout rl = new RelativeLayout(this);

        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                500);

        TextView temp = new TextView(this);
        temp.setId(1);
        temp.setText("");
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                200);
        rl.addView(temp, textParams);


        //文字view
        TextView tv = new TextView(this);
        tv.setText("文字");
        tv.setBackgroundColor(0x55aaaaee);
        tv.setGravity(Gravity.CENTER);
        tv.setId(2);

        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
                //宽和高
                RelativeLayout.LayoutParams.MATCH_PARENT,
                200);
        // Anchors the text view under the spacer with id 1, so the text starts 200 px below the
        // top of the 500-px container.
        param1.addRule(RelativeLayout.BELOW, 1);
        //水平居中
        param1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        //添加文字view
        rl.addView(tv, param1);

        Button update = new Button(this);
        update.setText("Button");
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
                //宽和高
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Positions the button relative to the text view through its id 2.
        param2.addRule(RelativeLayout.RIGHT_OF, 2);
        rl.addView(update, param2);

        // addContentView adds the container on top of the existing content instead of replacing it
        // as setContentView would.
        addContentView(rl, relLayoutParams);

    }


    protected long getMemberId() {
        return Tapplication.getMemberId();
    }

    /**
     * Returns the root view set by setContentView, the first child of android.R.id.content;
     * getChildAt gives null when no content has been set yet.
     */
    public View getContentView() {
        ViewGroup view = (ViewGroup) findViewById(android.R.id.content);
        View content = view.getChildAt(0);
        return content;
    }

    /**
     * Delivered on the main thread because it creates, shows and dismisses a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onShowDataEvent(HttpMessageEvent messageEvent) {


        XLog.d("jjjj", "BaseUserCenterActivity接收到通知messageEvent.isSend()" + messageEvent.isSend());
        if (messageEvent.isSend()) {

            // An empty or missing title falls back to the text meaning "server under maintenance",
            // while an empty body falls back to an empty string.
            if (StringUtils.isNotEmpty(messageEvent.getTitle()))
                httpTitle = messageEvent.getTitle();
            else
                httpTitle = "服务器维护中";

            if (StringUtils.isNotEmpty(messageEvent.getContant()))
                HttpContant = messageEvent.getContant();
            else
                HttpContant = "";

            // Any dialog still showing is dismissed before the new one is built, so two send
            // events in a row leave only the second dialog on screen.
            if (httpDialog != null && httpDialog.isShowing())
                httpDialog.dismiss();
            if (httpDialog != null) httpDialog = null;
            httpDialog = new HttpDialog(this, R.style.waitigDialog, httpTitle, HttpContant);
            httpDialog.show();

        } else {

            // A non-send event only hides the current dialog and keeps the field, so the next send
            // event still replaces it cleanly.
            if (httpDialog != null && httpDialog.isShowing())
                httpDialog.dismiss();
        }

    }


    /**
     * Reacts only to the sensor action; the popup is created from the stored activity rather than
     * the receiver's context.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selvotra.app.SENSOR_RECEIVER") && activity != null) {//已有通知时，泛赖则不能弹出通知
                // A new popup is built only when none exists or the previous one is no longer
                // showing, so repeated broadcasts never stack popups.
                if (feedbackPopupWindow == null) {
                    feedbackPopupWindow = new FeedbackPopupWindow(activity);
                    feedbackPopupWindow.show();
                } else {
                    if (!feedbackPopupWindow.isShowing()) {
                        feedbackPopupWindow = new FeedbackPopupWindow(activity);
                        feedbackPopupWindow.show();
                    }
                }
            }
        }
    };

    /**
     * Listens only for the sensor action string that the receiver checks, so the filter and the
     * equals test must stay in sync.
     */
    private void receiveBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selvotra.app.SENSOR_RECEIVER");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException ignored) {
            // Not registered: focus was already lost before destroy.
        }
        EventBus.getDefault().unregister(this);//注销EventBus消息中心
    }


    @Override
    public void fansView(JSONObject object) {

    }

    @Override
    public void deleteMenus(JSONObject object) {

    }

    @Override
    public void createMenus(JSONObject object) {

    }

    @Override
    public void getRegisteredCodeView(JSONObject object) {

    }

    @Override
    public void getRegisteredView(JSONObject object) {

    }

    @Override
    public void viewFansView(JSONObject object) {

    }



    @Override
    public void viewFollowsView(JSONObject object) {

    }

    @Override
    public void getBackPwdCodeView(JSONObject object) {

    }



    @Override
    public void getValidateCodeView(JSONObject object) {

    }

    @Override
    public void getResetPwdView(JSONObject object) {

    }

    @Override
    public void getLoginTgtView(JSONObject object) {

    }

    @Override
    public void getLoginStView(JSONObject object) {

    }

    @Override
    public void getLoginValidateStView(JSONObject object) {

    }






    @Override
    public void favoriteView(JSONObject object) {

    }

    @Override
    public void searchMemberView(JSONObject object) {

    }

    @Override
    public void searchMenuView(JSONObject object) {

    }

    @Override
    public void searchMenusView(JSONObject object) {

    }

    @Override
    public void memberInfoView(JSONObject object) {

    }

    @Override
    public void memberProfileView(JSONObject object) {

    }

    @Override
    public void modifymineImformationUrlV3(JSONObject object) {
    }

    @Override
    public void favoriteMenuView(JSONObject object) {

    }

    @Override
    public void userMenusView(JSONObject object) {

    }

    @Override
    @Deprecated
    public void userCookedView(JSONObject object) {

    }

    @Override
    public void userMenuView(JSONObject object) {

    }

    @Override
    public void mineImformationInfoV3(JSONObject object) {

    }

    @Override
    public void othersImformationInfoV3(JSONObject object) {

    }

    @Override
    public void menuTypeView(JSONObject object) {

    }

    @Override
    public void userCookedInfoView(JSONObject object) {
    }


    @Override
    public void userFavoriteDish(JSONObject object) {

    }

    @Override
    public void userFavoriteMenus(JSONObject object) {

    }

    @Override
    public void userCreateDish(JSONObject object) {
    }

    @Override
    public void userCreateMenus(JSONObject object) {

    }

    @Override
    public void getLoginDeviceStView(JSONObject object) {

    }

    @Override
    public void getLoginValidateDeviceStView(JSONObject object) {

    }

    @Override
    public void userCookedInfoV3(JSONObject object) {

    }

    @Override
    public void userFavoriteDishV3(JSONObject object) {

    }

    @Override
    public void userCreateDishV3(JSONObject object) {

    }

    @Override
    public void getHttpCookbookListDataView(JSONObject response) {

    }

    @Override
    public void getHttpCookbookList() {

    }

    @Override
    public void getDeviceInfoListView(JSONObject object) {

    }

    @Override
    public void getDeviceOnlineState(JSONObject object) {

    }

    @Override
    public void setLocalStateView(JSONObject object) {

    }

    @Override
    public void getImage(byte[] binaryData) {

    }

    @Override
    public void getMakeFood(JSONObject object) {

    }

    @Override
    public void stop(JSONObject object) {

    }

    @Override
    public void getHttpTimeOutView(JSONObject object) {

    }

    /**
     * Receives the list of online local devices; empty by default like the JSON callbacks.
     */
    @Override
    public void showLocalDevices(List<DeviceSimpleState> onlineDevices) {

    }

    @Override
    public void getUploadMenuJsonDataView(JSONObject object) {

    }

    /**
     * Receives a plain int instead of JSON; the default ignores it.
     */
    @Override
    public void onTrust(int data) {

    }

    @Override
    public void unbind(JSONObject object) {

    }



    @Override
    public void rename(JSONObject object) {

    }

    @Override
    public void moreFavoriteMenusUrlV3(JSONObject object) {

    }

    @Override
    public void moreCreateMenusUrlV3(JSONObject object) {

    }

    /**
     * Receives parsed DeviceState objects rather than raw JSON; subclasses override it to show
     * device status.
     */
    @Override
    public void deviceDynamicList(List<DeviceState> deviceStates) {
    }

    @Override
    public void requestWashDeviceOnSuccess(JSONObject response) {

    }

    @Override
    public void requestUserImageViewBgOnSuccess(JSONObject response) {

    }

}

/*
 * Runs the app's main screen: a bottom bar of four image tabs that swaps fragments into the
 * newFragment container, together with push registration, runtime permissions, login checks and
 * device alerts. onCreate sets up the views, the broadcast receiver, the push SDKs, the update
 * check and KeloomService. onResume restores the tab from the static Tapplication.navTag and, once
 * a member is logged in, asks the inherited mRemotePresenter for the device list.
 * deviceDynamicList takes a non-empty list and requests the first device's online status, and
 * getDeviceOnlineState turns a status reply into remote-control or unfinished-wash dialogs.
 * Broadcasts arrive at one receiver, which routes them to handlers that fill dialog Bundles for
 * FloatDialog, FloatPicDialog or FloatTipDialogManager. Much state is shared through static
 * Tapplication fields, above all isDlgShowing: each alert sets it, onActivityResult clears it, and
 * several handlers skip their work while it is set.
 */
package com.selvotra.app.view.fragment;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selvotra.app.Interface.CleanResultInterface;
import com.selvotra.app.Manager.FloatTipDialogManager;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.Master.requests.CleanResultRequest;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.custommethod.CustomConfirmDialog;
import com.selvotra.app.custommethod.UpdateManager;
import com.selvotra.app.message.AddAliasTask;
import com.selvotra.app.message.RemoveAliasTask;
import com.selvotra.app.message.geTui.PushDemoReceiver;
import com.selvotra.app.service.KeloomService;
import com.selvotra.app.view.dialog.footDialog.FloatDialog;
import com.selvotra.app.view.dialog.footDialog.FloatPicDialog;
import com.igexin.sdk.PushManager;
import com.umeng.common.message.UmengMessageDeviceConfig;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FragmentManagement extends BaseUserCenterFragmentActivity implements View.OnClickListener,
        NohadShoppingBaskFragment.NohadShoppingBaskListener, ShoppingBasketFragment.ShoppingBaskListener,
        CleanResultInterface {
    private static final String TAG = "FragmentManagement";
    /**
     * Static reference to the current instance, set in onCreate. The push registration callback
     * uses it as its Context, because inside that anonymous class this refers to the callback.
     */
    public static FragmentManagement _context;

    private ImageView home;
    private ImageView classify;
    private ImageView menu;
    private ImageView user;

    private android.widget.FrameLayout mFrameLayout;

    /**
     * Tab fragments are created on first use and kept for later switches. The DefaultFragment
     * shown for an offline basket is built anew each time and not kept.
     */
    Fragment mHomeFragment = null;
    Fragment mShoppingBasketFragment = null;
    Fragment loginUserCentreFragment = null;
    Fragment NohadShoppingBaskFragment = null;
    Fragment classificationFragmnet = null;

    /**
     * Red dot on the user tab. fragmenState, the removeRedDot broadcast and the seasonLeak handler
     * show or hide it.
     */
    private ImageView imageUserReddot;


    /**
     * Request code used for every alert activity. onActivityResult clears isDlgShowing when it
     * sees this code.
     */
    private static final int DIALOG_REGUEST = 1;
    private PushAgent mPushAgent;
    private SimpleDateFormat formatter;
    private Date curDate;

    /**
     * Time of the last back press that showed the exit toast; it is 0 until then.
     */
    private long currentTime = 0;
    private boolean isServiceRunning = true;
    /**
     * Set by the code-100 permission result. From then on onClick trusts the cached
     * storage-permission flag instead of checking again.
     */
    private boolean isRequestPermission = false;
    /**
     * Permissions that addPermissions found missing. Its size is what onRequestPermissionsResult
     * compares the grant count against for code 10.
     */
    private final List<String> permissionsList = new ArrayList<>();
    /**
     * 解决 FragmentManager is already executing transactions 异常
     */
    private static final String FRAGMENTS_TAG = "android:support:fragments";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Calls requestPermissions before super.onCreate, so missing phone-state, camera and storage
     * permissions are requested before the view exists. The answer arrives in
     * onRequestPermissionsResult with code 10, which closes the app unless every requested
     * permission was granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 动态获取权限，Android6.0新特性
        requestPermissions();

        // Removing the support FragmentManager's saved fragment state means super.onCreate
        // restores no old fragments. After a restart the container holds only the fragments this
        // activity creates itself in onClick and onResume.
        if(savedInstanceState != null){
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_funcation);
        // init must come after setContentView because it looks up the tab views and the red dot by
        // id. receiverInit comes after it because the receiver changes imageUserReddot.
        init();

        // 注册广播接收器
        receiverInit();
        _context = this;
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setPushCheck(true);
        // When registration succeeds, logs the push state and, if a user name is stored, binds
        // that name as a USERNAME alias through AddAliasTask.
        mPushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(final String registrationId) {

                String info = String.format("是否启用推送:%s  是否注册成功:%s  设备标识:%s SDK版本:%s APP版本代码:%s APP版本名称:%s",
                        mPushAgent.isEnabled(),
                        mPushAgent.isRegistered(),
                        mPushAgent.getRegistrationId(),
                        "2.6.0",
                        UmengMessageDeviceConfig.getAppVersionCode(_context),
                        UmengMessageDeviceConfig.getAppVersionName(_context));
                Log.d(TAG, info);

                final String username = Tapplication.getNewName();
                if (username != null && username.length() > 0) {
                    new AddAliasTask(_context, username, "USERNAME")
                            .execute();
                }
            }
        });
        UpdateManager manager = new UpdateManager(this);
        // Clears the device-list flag so that the first onResume with a logged-in member asks for
        // the device list.
        hasGetList = 0;
        manager.checkUpdate();

        // Every release that has StrictMode thread policies passes this SDK_INT check. permitAll
        // lets the main thread do disk and network work without StrictMode penalties.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Reads PUSH_APPID, PUSH_APPSECRET and PUSH_APPKEY from the manifest meta-data. If the
        // package lookup fails or there is no meta-data, the three fields keep their empty-string
        // defaults.
        String packageName = getApplicationContext().getPackageName();
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                appid = appInfo.metaData.getString("PUSH_APPID");
                appsecret = appInfo.metaData.getString("PUSH_APPSECRET");
                appkey = appInfo.metaData.getString("PUSH_APPKEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // push初始化
        Log.d("GetuiSdkDemo", "initializing sdk...");

        // 检查权限
        boolean hasExternalStoragePermission = false;
        boolean phoneSatePermission = false;
        PackageManager pkgManager = getPackageManager();
        // read phone state用于获取 imei 设备信息
        hasExternalStoragePermission = pkgManager.checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        phoneSatePermission = pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // Because && binds tighter than ||, this reads as (API 23 or later and no storage
        // permission) or no phone-state permission. A missing phone-state permission therefore
        // requests both permissions with code 0 on any API level, and the push SDK is then started
        // from onRequestPermissionsResult rather than here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasExternalStoragePermission || !phoneSatePermission) {
            // 在6.0的机型没有以下权限会有异常
            requestPermission();
        } else {
            // With the needed permissions in place, the push SDK starts at once and the stored
            // account is bound as its alias.
            PushManager.getInstance().initialize(this.getApplicationContext());
            bindAlias(); // 推送绑定alias
        }

        if (PushDemoReceiver.payloadData != null) {
        }
        Intent startKeloomIntent =  null;
        // Starts KeloomService only when no instance is registered, so a later onCreate that finds
        // one running issues no further startService call.
        if(KeloomService.getIntance() == null){
            startKeloomIntent = new Intent(this, KeloomService.class);
            startService(startKeloomIntent);
        }
    }

    /**
     * These fields are declared below onCreate, but their initializers run when the activity is
     * constructed, before onCreate. The meta-data values written in onCreate are therefore not
     * reset by them.
     */
    private String appid = "";
    private String appkey = "";
    private String appsecret = "";
    private String msg_type = "";


    /**
     * The guard checks getNewName, but the alias passed to PushManager is getLastAccount. Nothing
     * is bound when no user name is stored.
     */
    private void bindAlias() {
        final String username = Tapplication.getNewName();
        if (username != null && username.length() > 0) {
            PushManager.getInstance().bindAlias(this, Tapplication.getLastAccount());
        }
    }

    //动态获取权限
    private static final int REQUEST_PERMISSION = 0;

    /**
     * Asks for storage and phone-state permission together with request code 0
     * (REQUEST_PERMISSION). onRequestPermissionsResult initializes push for that code whatever the
     * answer is.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
    }

    /**
     * Each action listed here is handled by receiver.onReceive. An action missing from the filter
     * never reaches the receiver.
     */
    private void receiverInit() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("exit");
        filter.addAction("deviceSeasonLeak");
        filter.addAction("removeRedDot");
        filter.addAction("umeng_message");
        filter.addAction("local_error");
        filter.addAction("LoginError");
        filter.addAction("login_sucess");
        filter.addAction("notic_wifi");
        filter.addAction("temp_error");
        // Registered on the application object, not on the activity, so onDestroy must unregister
        // it on Tapplication.tapp as well.
        Tapplication.tapp.registerReceiver(receiver, filter);
    }

    /**
     * These public entry points go through performClick, so callers get the same tab switch, icon
     * update and guide-dialog hiding as a tap handled by onClick.
     */
    public void homeClick() {
        home.performClick();
    }

    public void classifyClick() {
        classify.performClick();
    }

    public void menuClick() {
        menu.performClick();
    }

    public void userClick() {
        user.performClick();
    }

    /**
     * Restores the tab named by navTag (1 home, 2 classify, 3 menu, 4 user) and only then checks
     * login. LoginActivity therefore opens over a screen that is already built.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume navTag=" + Tapplication.navTag);
        // lastNavTag records the tab in use when the screen came back, before any click below
        // changes navTag.
        Tapplication.lastNavTag = Tapplication.navTag;
        View view = getContentView();

        // The nav bar height is published to Tapplication; 0 is stored when the bar view is not
        // found.
        if (view != null) {
            View bottomNav = (View) view.findViewById(R.id.home_navigation);
            if (bottomNav != null) {
                Tapplication.setNavHeight(bottomNav.getHeight());
            } else {
                Tapplication.setNavHeight(0);
            }
        }

        // fragmenState takes a 0-based index, so navTag 1 to 4 map to 0 to 3. For navTag 0 the
        // index is -1, which only updates the red dot and leaves the icons as they are.
        fragmenState(Tapplication.navTag - 1);
        if(Tapplication.navTag == 1){
            home.performClick();
        }else if(Tapplication.navTag == 2){
            classify.performClick();
        }else if(Tapplication.navTag == 3){
            menu.performClick();
        }else if(Tapplication.navTag == 4){
            user.performClick();
        }else{
            // Any navTag outside 1 to 4 puts the home fragment in place without going through
            // onClick, so navTag itself is left unchanged.
            if (mHomeFragment == null) {
                mHomeFragment = new HomeFragment3rd();
            }
            Tapplication.utils.hideFragment(this, R.id.newFragment, mHomeFragment);

        }

        // A member id of 0 or less means no login. LoginActivity opens with the noback extra, and
        // hasGetList is reset so the device list is fetched again once the user has logged in and
        // this screen resumes.
        if (Tapplication.getMemberId() <= 0) {
            Intent intent = new Intent();
            intent.putExtra("noback", "noback");
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            hasGetList = 0;
        } else {
            XLog.d(TAG, "已经登录");
            Tapplication.lastMemberId = Tapplication.getMemberId();
            // deviceDynamicListState sets hasGetList to 1, so the list is requested once per login
            // rather than on every resume.
            if (hasGetList == 0) {
                XLog.d(TAG, "初始化获取设备信息");
                mRemotePresenter.requestDeviceDynamicList(Tapplication.getMemberId());
            }
        }

    }

    /**
     * Takes the first DeviceState in retObj and first offers the remote-control dialog through
     * handlerTrust. For an unfinished step starting with 1 or 2, it then either reports a clean
     * result or asks the user whether to continue. Replies whose retCode is not 1 are ignored.
     */
    @Override
    public void getDeviceOnlineState(JSONObject object) {
        com.alibaba.fastjson.JSONObject obj = JSON.parseObject(object.toString());
        // The org.json reply is re-parsed by fastjson from its string form so that FastJsonUtil
        // can map retObj into DeviceState objects.
        if (obj.getInteger("retCode") == 1) {
            JSONArray jsonArray = obj.getJSONArray("retObj");
            final DeviceState deviceState = (DeviceState) FastJsonUtil.getObjects(jsonArray.toJSONString(),
                    DeviceState.class).get(0);
            final int step = deviceState.getStep();
            String washStep = String.valueOf(step);
            XLog.d(TAG, "washStep的值：：" + washStep);
            String title = "";
            String content = "";
            String yesBtn = "";
            String noBtn = "";
            // handlerTrust runs before the step checks, so a device in remote mode can show its
            // dialog even when a step check below returns early. Its return value is not used.
            handlerTrust(deviceState);
            // Steps 0, 100 and 2000 need no prompt and end here.
            if (step == 0 || step == 2000 || step == 100) {
                return;
            }

            // step为3或4位数字，且最后一位是0时才显示
            if (washStep.length() > 0 && (washStep.length() == 3 || washStep.length() == 4) && "0".equals(washStep.substring(washStep.length() - 1))) {
                XLog.d("xin", "机器状态：：" + deviceState.getWorkStatus());
                XLog.d("xin", "机器是否离线？：：" + deviceState.getOnlineStatus());

                // Worked example: step 110 gives "110", three digits ending in 0 and starting with
                // 1, so it takes this branch. Step 2510 has four digits, ends in 0 and starts with
                // 2, so it takes the branch below. Step 105 ends in 5 and reaches the log at the
                // end.
                if (washStep.startsWith("1")) {
                    // The device counts as running only with work status 1 or 2 and online status
                    // 0. Otherwise no dialog is shown and a CleanResultRequest with code 111 is
                    // sent; its reply reaches the empty cleanResult callbacks.
                    if ((deviceState.getWorkStatus() != 1 && deviceState.getWorkStatus() != 2)
                            || deviceState.getOnlineStatus() != 0) {
                        XLog.d("xin", "机器不在运行中");
                        new CleanResultRequest(this, deviceState.getUuid(), 111, Tapplication.washResultUrl,
                                this);
                        return;
                    }

                    title = "初始化未完成";
                    content = "您的上次调料初始化过程尚未完成，是否继续？";
                    yesBtn = "继续";
                    noBtn = "停止";
                } else if (washStep.startsWith("2")) {
                    // Same running check as above; a stopped device on a step starting with 2
                    // reports code 2511 instead.
                    if ((deviceState.getWorkStatus() != 1 && deviceState.getWorkStatus() != 2)
                            || deviceState.getOnlineStatus() != 0) {
                        XLog.d("xin", "机器不在运行中");
                        new CleanResultRequest(this, deviceState.getUuid(), 2511, Tapplication.washResultUrl,
                                this);
                        return;
                    }
                    title = "排空未完成";
                    content = "您的上次排空尚未完成，是否继续排空？";
                    yesBtn = "继续排空";
                    noBtn = "停止排空";
                }


                // The listener captures deviceState and washStep, both effectively final, so the
                // buttons act on the step read from this reply.
                CustomConfirmDialog dialog = new CustomConfirmDialog(this,
                        R.style.confirmDialog, title, content, yesBtn, noBtn,
                        new CustomConfirmDialog.OnCustomDialogListener() {
                            @Override
                            public void btnYesOnclick() {
                                XLog.d(TAG, "跳到清洗页面");
                                Tapplication.setDevicesId(deviceState.getUuid());
                                Intent intent = new Intent();
                                // The yes button stores the device id globally. A step starting
                                // with 1 opens the wash screen with the step and uuid.
                                if (washStep.startsWith("1") && washStep.endsWith("0")) {
                                    intent.setClass(FragmentManagement.this,
                                            NewDeviceWashActivity.class); // 设备清洗化页面
                                    intent.putExtra("step", washStep);
                                    intent.putExtra("uuid", deviceState.getUuid());
                                    startActivity(intent);
                                } else if (washStep.startsWith("2") && washStep.endsWith("0")) {
                                    XLog.d("xin","服务器步骤：："+washStep);
                                    // Among steps starting with 2, only 2510 and 2110 go to the
                                    // wash screen with just the uuid. Any other such step opens
                                    // DeviceManagerActivity with the whole DeviceState as an
                                    // extra; the step extra is added in both cases.
                                    if ("2510".equals(washStep) || "2110".equals(washStep)) {
                                        intent.setClass(FragmentManagement.this, NewDeviceWashActivity.class);
                                        intent.putExtra("uuid", deviceState.getUuid());
                                    }else {
                                        intent.setClass(FragmentManagement.this, DeviceManagerActivity.class);
                                        intent.putExtra("deviceState", deviceState);
                                    }
                                    intent.putExtra("step", washStep);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void btnNoOnclick() {
                                // Stopping sends a stop command through mRemotePresenter and
                                // reports clean result 0 for the device.
                                mRemotePresenter.setStop(Tapplication.getMemberId(),deviceState.getUuid());
                                new CleanResultRequest(FragmentManagement.this, deviceState.getUuid(), 0,
                                        Tapplication.washResultUrl, FragmentManagement.this);

                            }
                        });
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                XLog.d(TAG, "首页");
            }
        }
    }

    /**
     * 是否显示互信提示
     */
    private boolean handlerTrust(DeviceState deviceState) {
        // Shows the dialog that matches checkTrust. Type 1 (same subnet) offers to jump to remote
        // control or to leave that state. Type 2 (different subnet) only announces that the state
        // is ending. Returns true when a dialog was shown, and false for type 0 or a null state.
        boolean result = false;
        if (deviceState != null) {
            int type = checkTrust(deviceState);
            String title = "";
            String content = "";
            String yesBtn = "";
            String noBtn = "";
            String name = deviceState.getDeviceName();
            // The name falls back to the uuid and is cut to 8 characters; a 12-character name, for
            // example, keeps its first 8. It only enters the message when getDeviceName is
            // non-blank, so the uuid fallback never appears in the text.
            if (StringUtils.isEmpty(name)) {
                name = deviceState.getUuid();
            }
            if (name.length() > 8) {
                name = name.substring(0, 8);
            }
            if (type == 1) {// 同一局域网
                title = "提示";
                if(deviceState.getDeviceName() != null && !deviceState.getDeviceName().trim().equals("")){
                    content = "设备‘" + name + "’处于“遥控中”状态，您可以退出该状态或跳转遥控模式";
                }else{
                    content = "设备处于“遥控中”状态，您可以退出该状态或跳转遥控模式";
                }
                yesBtn = "跳转";
                noBtn = "退出";
                CustomConfirmDialog dialog = new CustomConfirmDialog(this,
                        R.style.confirmDialog, title, content, yesBtn, noBtn,
                        new CustomConfirmDialog.OnCustomDialogListener() {
                            @Override
                            public void btnYesOnclick() {
                                // 跳到遥控页面
                                XLog.d(TAG, "跳到遥控页面");
                                toRomateMode(deviceState);
                            }

                            // Sets the global device id before calling requestUnTrust, which is
                            // given no device argument.
                            @Override
                            public void btnNoOnclick() {
                                // 退出遥控模式
                                Tapplication.setDevicesId(deviceState.getUuid());
                                mRemotePresenter.requestUnTrust();
                            }
                        });
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                result = true;
            } else if (type == 2) {// 不同的局域网
                title = "提示";
                if(deviceState.getDeviceName() != null && !deviceState.getDeviceName().trim().equals("")){
                    content = "网络环境发生变化，设备‘" + name + "’即将退出“遥控中”状态";
                }else{
                    content = "网络环境发生变化，设备即将退出“遥控中”状态";
                }
                yesBtn = "我知道了";
                noBtn = yesBtn;
                // Both buttons carry the same label, and setConfrimBtnGone is called after show.
                // btnYesOnclick is empty, so only btnNoOnclick does any work.
                CustomConfirmDialog dialog = new CustomConfirmDialog(this,
                        R.style.confirmDialog, title, content, yesBtn, noBtn,
                        new CustomConfirmDialog.OnCustomDialogListener() {
                            @Override
                            public void btnYesOnclick() {
                            }

                            @Override
                            public void btnNoOnclick() {
                                // 退出遥控模式
                                XLog.d(TAG, "退出遥控模式");
                                Tapplication.setDevicesId(deviceState.getUuid());
                                mRemotePresenter.requestUnTrust();
                            }
                        });
                if (!dialog.isShowing()) {
                    dialog.show();
                    dialog.setConfrimBtnGone();
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * 检测遥控模式的状态 0 代表其他工作模式 1代表同一个局域网 2代表不是同一个局域网
     *
     * @param deviceState
     * @return
     */
    private int checkTrust(DeviceState deviceState) {
        // Returns 0 unless the online status is 3. In that case it compares the part of the
        // phone's and the device's address before the last dot: a.b.c.5 and a.b.c.20 share a.b.c
        // and give 1, while a.b.d.20 gives 2.
        int result = 0;
        if (deviceState != null) {
            // 遥控模式
            if (deviceState.getOnlineStatus() == 3) {
                String localIp = Tapplication.wifiState();
                String deviceIp = deviceState.getIp();
                String prx1 = "";
                String prx2 = "";
                // A string with no dot, or a dot only at index 0, leaves its prefix empty. Two
                // such addresses therefore compare equal and yield 1.
                if (localIp.lastIndexOf(".") > 0) {
                    prx1 = localIp.substring(0, localIp.lastIndexOf("."));
                }
                if (deviceIp.lastIndexOf(".") > 0) {
                    prx2 = deviceIp.substring(0, deviceIp.lastIndexOf("."));
                }
                if (prx1.equals(prx2)) {
                    result = 1;// 同一局域网
                } else {
                    result = 2;// 不同一局域网
                }
            }
        }
        return result;
    }

    /**
     * 遥控模式
     *
     * @param deviceState
     */
    private void toRomateMode(DeviceState deviceState) {
        // 发送connect指令
        if (KeloomService.getIntance() != null) {
            // Only when KeloomService is running: it sends connect to the device IP, then opens
            // RemoteControlModeActivity with a null list extra.
            KeloomService.getIntance().connect(deviceState.getIp());
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", null);
            intent.putExtras(bundle);
            intent.setClass(FragmentManagement.this,
                    RemoteControlModeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Binds the views, starts on the home icon with the red dot hidden, and clears isDlgShowing.
     * It then acts on the launch intent: msg_type 1 with device_type 0 opens AboutDeviceActivity
     * for the uuid, and other device types restore the cookbook and reset cooking state. Click
     * listeners are set last.
     */
    private void init() {
        mFrameLayout = (android.widget.FrameLayout) findViewById(R.id.newFragment);
        View bottomView = (View) findViewById(R.id.home_navigation);
        home = (ImageView) findViewById(R.id.imageHome);
        classify = (ImageView) findViewById(R.id.imageClassify);
        menu = (ImageView) findViewById(R.id.imageMenu);
        user = (ImageView) findViewById(R.id.imageUser);
        imageUserReddot = (ImageView) findViewById(R.id.imageUserReddot);
        imageUserReddot.setVisibility(View.GONE);
        home.setImageResource(R.drawable.new_home_home_selected);
        Tapplication.isDlgShowing = false;
        msg_type = getIntent().getStringExtra("msg_type");
        String uuid = getIntent().getStringExtra("uuid");
        if (msg_type != null) {
            int my_msg_type = Integer.parseInt("" + getIntent().getStringExtra("msg_type"));
            int devices_type = Integer.parseInt("" + getIntent().getStringExtra("device_type"));
            if (my_msg_type == 1) {
                if (devices_type == 0) {
                    Tapplication.setDevicesId(uuid);
                    Intent intent = new Intent(this, AboutDeviceActivity.class);
                    startActivity(intent);
                } else {

                    // Reloads the cookbook from the stored menu id when none is cached or when its
                    // menu id is below 1.
                    if (Tapplication.cookbookInfo == null
                            || Tapplication.cookbookInfo.getMenuId() < 1) {
                        Tapplication.setLocalCookbookInfo(Tapplication
                                .getMenuId());
                    }
                    // Device types 1, 2, 3 and 5 all reset the same two cooking fields; other
                    // types leave them as they are.
                    if (devices_type == 1 || devices_type == 2 || devices_type == 3) {
                        Tapplication.diffViewState = false;
                        Tapplication.cookingLeftTime = 0;
                    } else if (devices_type == 5) {
                        Tapplication.diffViewState = false;
                        Tapplication.cookingLeftTime = 0;

                    }
                }
            }

        }
        home.setOnClickListener(this);
        classify.setOnClickListener(this);
        menu.setOnClickListener(this);
        user.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing this screen exits the application through Tapplication.tapp, then undoes
        // receiverInit's registration and dismisses any floating tip dialog.
        Tapplication.tapp.exit();
        // 此处 解除 注册事件
        Tapplication.tapp.unregisterReceiver(receiver);
        FloatTipDialogManager manager = FloatTipDialogManager.getInstance();
        manager.dismissFloatDialog();
    }

    /**
     * Each tab sets navTag, redraws the icons through fragmenState and creates its fragment on
     * first use. A fragment that is already visible is not passed to hideFragment again. The guide
     * dialogs of the user and basket fragments are hidden first.
     */
    @Override
    public void onClick(View v) {
        // 隐藏引导框
        hideGuideDialog();
        switch (v.getId()) {
            case R.id.imageHome:
                Tapplication.navTag = 1;
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment3rd(
                    );
                }
                if (!mHomeFragment.isVisible()) {
                    Tapplication.utils.hideFragment(this, R.id.newFragment, mHomeFragment);
                }

                fragmenState(0);
                break;
            case R.id.imageClassify:
                Tapplication.navTag = 2;
                fragmenState(1);
                if (classificationFragmnet == null) {
                    classificationFragmnet = new ClassificationFragmnet();
                }
                if (!classificationFragmnet.isVisible()) {
                    Tapplication.utils.hideFragment(this, R.id.newFragment, classificationFragmnet);
                }
                break;
            case R.id.imageMenu:
                Tapplication.navTag = 3;
                fragmenState(2);
                if (!isRequestPermission) {
                    Tapplication.hasWriteExternalStoragePermission = Utils.hasWriteExternalStoragePermission(this);
                }

                // The basket fragment needs storage permission and a true validateCookbookDetails.
                // Otherwise the no-basket fragment shows when the network is available, and a new
                // DefaultFragment when it is not.
                if (Tapplication.hasWriteExternalStoragePermission && hadShoppingBaskIsNull()) {
                    if (mShoppingBasketFragment == null) {
                        mShoppingBasketFragment = new ShoppingBasketFragment();
                    }
                    if (!mShoppingBasketFragment.isVisible()) {
                        Tapplication.utils.hideFragment(this, R.id.newFragment, mShoppingBasketFragment);
                    }
                } else {
                    if (Utils.isNetworkAvailable(this)) {
                        if (NohadShoppingBaskFragment == null) {
                            NohadShoppingBaskFragment = new NohadShoppingBaskFragment();
                        }
                        if (!NohadShoppingBaskFragment.isVisible()) {
                            Tapplication.utils.hideFragment(this, R.id.newFragment, NohadShoppingBaskFragment);
                        }
                    } else {
                        Tapplication.utils.hideFragment(this,
                                R.id.newFragment, new DefaultFragment(this));
                    }
                }
                break;
            case R.id.imageUser:
                Tapplication.navTag = 4;
                fragmenState(3);
                // Opening the user tab clears the red dot; fragmenState(3) above has already
                // hidden it as well.
                imageUserReddot.setVisibility(View.GONE);
                if (loginUserCentreFragment == null) {
                    loginUserCentreFragment = new UserCentreSignedFragment(this);
                }
                if (!loginUserCentreFragment.isVisible()) {
                    Tapplication.utils.hideFragment(this, R.id.newFragment, loginUserCentreFragment);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The casts expect UserCentreSignedFragment and ShoppingBasketFragment. Those are the only
     * types onClick and hadShoppingBaskIsNull ever assign to these two fields.
     */
    private void hideGuideDialog(){
        if(loginUserCentreFragment != null){
            UserCentreSignedFragment userCentreFrag = (UserCentreSignedFragment) loginUserCentreFragment;
            userCentreFrag.hideGuideDialog();
        }
        if(mShoppingBasketFragment != null){
            ShoppingBasketFragment shoppingFrag = (ShoppingBasketFragment) mShoppingBasketFragment;
            shoppingFrag.hideGuideDialog();
        }
    }

    /**
     * 动态获取未授权的权限
     */
    private void requestPermissions() {
        // Collects the ungranted permissions among phone state, camera and storage into
        // permissionsList and requests them in one call with code 10. Nothing is requested when
        // all three are already granted.
        int requestCode = 10;
        addPermissions(Manifest.permission.READ_PHONE_STATE);
        addPermissions(Manifest.permission.CAMERA);
        addPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionsList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), requestCode);
        }
    }

    /**
     * 检查权限是否授权，未授权则加入待申请列表
     *
     * @param permission
     * @return
     */
    private boolean addPermissions(String permission) {
        // Returns true when the permission was missing and has been queued; requestPermissions
        // does not use the return value.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 10 counts the granted entries (PERMISSION_GRANTED is 0) and compares that count
        // with permissionsList.size(). With 3 requested and 2 granted, 2 != 3, so an error toast
        // shows and the app exits. An empty result array also fails whenever anything was
        // requested.
        if (requestCode == 10) {
            int grantResultsCount = 0;
            for(int i = 0;i < permissions.length;i ++ ){
                if(grantResults[i] == 0){
                    grantResultsCount ++;
                }
            }
            if (grantResultsCount != permissionsList.size()) {
                // 必须权限未全部授权，则将Activity finish掉并且退出程序
                Tapplication.showErrorToast("必须权限未授权，程序无法启动");
                finish();
                Tapplication.tapp.exit();
                return;
            }
        }else if(requestCode == 100){
            // Code 100 looks only at the storage entry and sets isRequestPermission either way. A
            // grant updates the shared flag and replays the menu tab click; a denial shows a
            // toast.
            for(int i = 0;i < permissions.length;i ++) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    isRequestPermission = true;
                    if(grantResults[i] == 0){
                        Tapplication.hasWriteExternalStoragePermission = true;
                        //点击行为
                        menu.performClick();
                    }else{
                        //失败的
                        Tapplication.showErrorToast("授权失败");
                    }
                }
            }
        } else if (requestCode == REQUEST_PERMISSION) {
            // Both outcomes for code 0 initialize the push SDK and bind the alias; a denial only
            // adds a log line.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PushManager.getInstance().initialize(this.getApplicationContext());
                bindAlias(); // 推送绑定alias
            } else {
                // 这里无法直接引导到权限管理界面，可以弹Dialog引导开启
                Log.e("GetuiSdkDemo", "we highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some " +
                        "functions will not work");
                PushManager.getInstance().initialize(this.getApplicationContext());
                bindAlias(); // 推送绑定alias
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Creates the basket fragment on first use and returns its validateCookbookDetails result. A
     * true result leads onClick to show the basket fragment.
     */
    private boolean hadShoppingBaskIsNull() {
        ShoppingBasketFragment shoppingBasketFragment;
        if (mShoppingBasketFragment == null) {
            shoppingBasketFragment = new ShoppingBasketFragment();
            mShoppingBasketFragment = shoppingBasketFragment;
        } else {
            shoppingBasketFragment = (ShoppingBasketFragment) mShoppingBasketFragment;
        }
        return shoppingBasketFragment.validateCookbookDetails();
    }

    /**
     * 是否有红点 : 需要读取静态变量
     */
    private boolean hasRedDot() {
        // True when some device in the shared Tapplication.list has isSeasonLeak set, or has an
        // update while its online status is not 1. One device with status 0 and an update is
        // enough; status 1 with an update and no leak is not.
        if (Tapplication.list == null || Tapplication.list.size() < 1) {
            return false;
        } else {
            for (int i = 0; i < Tapplication.list.size(); i ++) {
                if ((Tapplication.list.get(i).getOnlineStatus() != 1
                        && Tapplication.list.get(i).isHaveUpdate())
                        || Tapplication.list.get(i).isSeasonLeak()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 改变fragment页面的状态
     *
     * @param index
     */
    private void fragmenState(int index) {
        // Index 3 (user tab) always hides the red dot. Other indices show it when hasRedDot is
        // true but never hide it. The switch then marks the chosen icon as selected; an index
        // outside 0 to 3 changes no icon.
        if (index == 3) {
            imageUserReddot.setVisibility(View.GONE);
        } else {
            if (this.hasRedDot()) {
                imageUserReddot.setVisibility(View.VISIBLE);
            }
        }
        switch (index) {
            // 首页
            case 0:
                home.setImageResource(R.drawable.new_home_home_selected);
                classify.setImageResource(R.drawable.new_home_classify_normal);
                menu.setImageResource(R.drawable.new_home_shopping_normal);
                user.setImageResource(R.drawable.new_home_chef_normal);
                break;
            // 分类
            case 1:
                home.setImageResource(R.drawable.new_home_home_normal);
                classify.setImageResource(R.drawable.new_home_classify_selected);
                menu.setImageResource(R.drawable.new_home_shopping_normal);
                user.setImageResource(R.drawable.new_home_chef_normal);
                break;
            // 购物车
            case 2:
                home.setImageResource(R.drawable.new_home_home_normal);
                classify.setImageResource(R.drawable.new_home_classify_normal);
                menu.setImageResource(R.drawable.new_home_shopping_selected);
                user.setImageResource(R.drawable.new_home_chef_normal);
                break;
            // 用户中心
            case 3:
                home.setImageResource(R.drawable.new_home_home_normal);
                classify.setImageResource(R.drawable.new_home_classify_normal);
                menu.setImageResource(R.drawable.new_home_shopping_normal);
                user.setImageResource(R.drawable.new_home_chef_selected);
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // currentTime starts at 0, so the first press always shows the toast and stores the time.
        // A second press within 2000 ms resets navTag to home and finishes: presses 1500 ms apart
        // exit, while presses 2500 ms apart only show the toast again.
        long time = System.currentTimeMillis() - currentTime;
        if (time < 2000) {
            Tapplication.navTag = 1;
            finish();
        } else {
            Tapplication.showErrorToast(getResources().getString(R.string.back_selvotra_app));
            currentTime = System.currentTimeMillis();
        }
    }

    /**
     * 是否已获取设备列表
     */
    private int hasGetList = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every alert opened with DIALOG_REGUEST clears isDlgShowing when it returns, which lets
        // the broadcast handlers show the next alert.
        if (requestCode == DIALOG_REGUEST) {
            Tapplication.isDlgShowing = false;
        }
        // Results are passed on to the user centre fragment only while it is visible.
        if (loginUserCentreFragment != null
                && loginUserCentreFragment.isVisible()) {
            loginUserCentreFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Message 1 carries a prepared dialog Intent. handleBroadcastUMENGMESSAGE posts it with a 3000
     * ms delay for the cooking-complete alert.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.e("FragmentManagement", "========back======================");
                    Intent myIntent = (Intent) msg.obj;
                    FragmentManagement.this.startActivityForResult(myIntent, DIALOG_REGUEST);
                    break;
            }
        }
    };


    /**
     * Each call builds a new presenter with this activity as both arguments;
     * getUserCentrePresenter below does the same.
     */
    @Override
    public RemotePresenter getmRemotePresenter() {
        return new RemotePresenter(this, this);
    }

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this, this);
    }

    /**
     * Acts on push messages only when msg_type is 1, no alert is up and the top activity is not
     * one listed in isSkipActivity. device_type selects the alert: 0 firmware update, 1 to 3
     * cooking failures, 5 cooking complete, 7 device unbound, 8 offline cooking.
     */
    private void handleBroadcastUMENGMESSAGE(Context context, Intent intent) {
        String uuid = intent.getStringExtra("uuid");
        // 错误消息id 与 具体消息内容
        int msg_type = Integer.parseInt("" + intent.getStringExtra("msg_type"));
        // 设备类型 与 具体设备
        int devices_type = Integer.parseInt("" + intent
                .getStringExtra("device_type"));
        String device_name = intent.getStringExtra("device_name");
        // The display name is the device name, or else the uuid, cut to its first 8 characters.
        String myuuid = device_name;
        if (myuuid == null || myuuid.length() <= 0) {
            myuuid = uuid;
        }
        if (myuuid.length() > 8) {
            myuuid = myuuid.substring(0, 8);
        }
        if (msg_type == 1) {
            if (!Tapplication.isDlgShowing && !isSkipActivity()) {
                Intent myIntent = new Intent(this, FloatDialog.class);
                Bundle activityIntent = new Bundle();
                switch (devices_type) {
                    case 0:// 固件
                        Tapplication.setDevicesId(uuid);
                        // A firmware message whose update extra is not 1 shows nothing and leaves
                        // isDlgShowing unset.
                        if (intent.getStringExtra("update").equals("1")) {
                            activityIntent.putInt("canHandle", 1);
                            activityIntent.putInt("skipType", 0);
                            activityIntent.putInt("cancelType", 1);
                            activityIntent.putString("content", myuuid
                                    + "有新版本更新");
                            XLog.i(TAG, "myuuid--->" + myuuid);
                            activityIntent.putString("title", "固件更新");
                            activityIntent.putString("cancelStr", "以后再说");
                            activityIntent.putString("okStr", "立刻更新");
                            Tapplication.isDlgShowing = true;
                            myIntent.putExtras(activityIntent);
                            startActivityForResult(myIntent, DIALOG_REGUEST);
                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                        // While isDownpotEnd is set, failure alerts are suppressed. The state
                        // extra is parsed into num, which stays -1 when the extra is missing or
                        // not numeric.
                        if (!Tapplication.isDownpotEnd) {
                            int num = -1;
                            try {
                                num = Integer.parseInt("" + intent.getStringExtra("state"));
                            } catch (Exception e) {

                            }

                            Tapplication.setDevicesId(uuid);
                            if (devices_type == 1) {
                                activityIntent.putInt("canHandle", 0);
                                activityIntent.putString("content", myuuid
                                        + "因为命令发送失败终止,请前往设备查看");
                            } else if (devices_type == 2) {
                                if (num != -1) {// 报某一种错误码
                                    // For device type 2, num indexes Utils.NewErrors directly.
                                    // Codes 1, 7, 8, 11, 17 and 18 use FloatPicDialog; other codes
                                    // use FloatDialog with the same kind of text.
                                    if (num == 1 || num == 7 || num == 8 || num == 11 || num == 17 || num == 18) {
                                        myIntent = new Intent(this, FloatPicDialog.class);
                                        activityIntent.putString("content",
                                                myuuid + Utils.NewErrors[num]);
                                        activityIntent.putInt("canHandle", 0);
                                    } else {
                                        activityIntent.putString("content",
                                                myuuid + Utils.NewErrors[num]);
                                        activityIntent.putInt("canHandle", 0);
                                    }
                                } else {
                                    activityIntent.putString("content",
                                            myuuid + "因为“未知原因”终止,请前往设备查看");
                                    activityIntent.putInt("canHandle", 0);
                                }
                            } else if (devices_type == 3) {
                                myIntent = new Intent(this, FloatPicDialog.class);
                                activityIntent.putInt("canHandle", 0);
                                // Type 3 reads a separate num extra and offsets it by 25 into
                                // NewErrors; num 2, for example, picks entry 27.
                                num = Integer.parseInt("" + intent.getStringExtra("num"));
                                activityIntent.putString("content",
                                        myuuid + "因为\"" + Utils.NewErrors[num + 25]);
                            }
                            activityIntent.putInt("skipType", 1);
                            activityIntent.putString("title", "下锅出错");
                            activityIntent.putString("cancelStr", "我知道了");
                            activityIntent.putString("okStr", "已处理完");
                            Tapplication.isDlgShowing = true;
                            String content = activityIntent.get("content").toString();
                            // Text that mentions the pause/run key after the device name switches
                            // to FloatPicDialog, whatever dialog was chosen above.
                            if (content != null && content.indexOf("暂停/运行") > 0) {
                                myIntent = new Intent(this, FloatPicDialog.class);
                            }
                            myIntent.putExtras(activityIntent);
                            startActivityForResult(myIntent, DIALOG_REGUEST);
                        }
                        break;
                    case 5:// 下锅完成
                        // Cooking-complete alerts are skipped while the guide activity is on top,
                        // and while this screen is on top with the basket tab (navTag 3) selected.
                        if (getRunningActivityName().indexOf(
                                "FristGuideActivity") >= 0
                                || (getRunningActivityName().indexOf(
                                "FragmentManagement") >= 0 && Tapplication.navTag == 3)) {
                            // 在引导页或首页-》购物车时： 不再弹出提示框

                        } else {
                            XLog.d("newStop", "Tapplication.navTag = " + Tapplication.navTag);
                            // Only state 4 while isDownpotEnd is false produces the alert. The
                            // name shown is menu_name, or else the cached cookbook name, or else
                            // the short device name.
                            if (!Tapplication.isDownpotEnd
                                    && intent.getStringExtra("state").equals("4")) {
                                if (Tapplication.navTag != 3) {
                                    Tapplication.setDevicesId(uuid);

                                    activityIntent.putInt("canHandle", 0);
                                    activityIntent.putInt("skipType", 2);
                                    String menu_name = intent.getStringExtra("menu_name");
                                    String meun_success_content = null;
                                    if (menu_name != null && !"".equals(menu_name)) {
                                        meun_success_content = menu_name + "已烹饪完成";
                                        activityIntent.putString("content", meun_success_content);
                                    } else {
                                        if (Tapplication.cookbookInfo != null && Tapplication.cookbookInfo.getName() != null) {
                                            meun_success_content = Tapplication.cookbookInfo.getName() + "已烹饪完成";
                                            activityIntent.putString("content", meun_success_content);
                                        } else {
                                            meun_success_content = myuuid + "已烹饪完成";
                                            activityIntent.putString("content", meun_success_content);
                                        }
                                    }
                                    activityIntent.putString("title", "烹饪完成");
                                    activityIntent.putString("cancelStr", "我知道了");
                                    activityIntent.putInt("cancelColor", Color.parseColor("#f46341"));
                                    // isDlgShowing is set now, although the dialog starts 3
                                    // seconds later, so other alerts stay blocked during the
                                    // delay.
                                    Tapplication.isDlgShowing = true;
                                    XLog.d("caipu", "弹完成框");
                                    myIntent.putExtras(activityIntent);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = myIntent;
                                    // 延时3秒弹出完成框
                                    mHandler.sendMessageDelayed(msg, 3000);
                                }
                            }

                        }
                        break;
                    case 7:// 设备被解绑
                        Tapplication.setDevicesId(uuid);
                        activityIntent.putInt("canHandle", 0);
                        activityIntent.putInt("skipType", 0);
                        // The unbind text names the short device label and the user taken from the
                        // name extra.
                        String meun_success_content = "设备" + myuuid + "已与用户" + intent.getStringExtra("name") + "解除绑定";
                        activityIntent.putString("content", meun_success_content);
                        activityIntent.putString("title", "设备被解绑");
                        activityIntent.putString("cancelStr", "我知道了");
                        activityIntent.putString("okStr", "去看看");
                        Tapplication.isDlgShowing = true;
                        myIntent.putExtras(activityIntent);
                        startActivityForResult(myIntent, DIALOG_REGUEST);
                        break;
                    case 8:// 离线下锅提示
                        String meun_content = intent.getStringExtra("device_name");
                        String meunNames = intent.getStringExtra("menu_name");
                        String state = intent.getStringExtra("state");
                        // The device label falls back to the uuid and is cut to 8 characters; the
                        // menu name falls back to the cached cookbook name. offline_timeOut
                        // selects the nearly-done text and offline selects the connection-lost
                        // text.
                        if (StringUtils.isEmpty(meun_content)) {
                            meun_content = intent.getStringExtra("uuid");
                        }
                        if (meun_content.length() > 8) {
                            meun_content = meun_content.substring(0, 8);
                        }
                        if (StringUtils.isEmpty(meunNames)) {
                            if (Tapplication.cookbookInfo != null && StringUtils.isNotEmpty(Tapplication.cookbookInfo.getName())) {
                                meunNames = Tapplication.cookbookInfo.getName();
                            }
                        }

                        XLog.d("newStop", "离线下锅结束弹框::" + meun_content);
                        activityIntent.putInt("canHandle", 0);
                        activityIntent.putInt("skipType", 0);
                        activityIntent.putInt("cancelType", 1);
                        activityIntent.putInt("cancelColor", Color.parseColor("#f46341"));
                        if ("offline_timeOut".equals(state)) {
                            String meuns = meunNames + "烹饪预计时长已到，若听到“滴”一声（三秒），即表示烹饪已完成";
                            activityIntent.putString("content", meuns);
                            activityIntent.putString("title", "烹饪即将结束");
                            activityIntent.putString("cancelStr", "我知道了");
                        } else if ("offline".equals(state)) {
                            String meuns = "设备" + meun_content + "网络连接断开，正在重连，若机器仍在烹饪，请勿关闭，静待烹饪完成";
                            activityIntent.putString("content", meuns);
                            activityIntent.putString("title", "通信中断");
                            activityIntent.putString("cancelStr", "我知道了");
                        }
                        Tapplication.isDlgShowing = true;
                        myIntent.putExtras(activityIntent);
                        startActivityForResult(myIntent, DIALOG_REGUEST);
                        break;
                }
            }
        }
    }

    /**
     * With an updateVerson extra, shows a firmware update tip through FloatTipDialogManager. If an
     * alert is already up or a skip activity is on top, it returns before touching the red dot. In
     * every other path the user tab's red dot is shown.
     */
    private void handleBroadcastSEASONLEAK(final Context context, Intent intent) {
        if (null != intent.getStringExtra("updateVerson")) {
            String uuid = intent.getStringExtra("updateVerson");
            String myuuid = uuid;
            if (myuuid.length() > 8) {
                myuuid = myuuid.substring(0, 8);
            }
            if (Tapplication.isDlgShowing || isSkipActivity()) {
                return;
            }
            FloatTipDialogManager floatTipDialogmanager = FloatTipDialogManager
                    .getInstance();
            Bundle activityIntent = new Bundle();
            activityIntent.putInt("canHandle", 1);
            activityIntent.putInt("skipType", 0);
            activityIntent.putInt("cancelType", 1);
            activityIntent.putString("myuuid", myuuid);
            activityIntent.putString("content", myuuid + "有新版本更新");
            activityIntent.putString("title", "固件更新");
            activityIntent.putString("cancelStr", "以后再说");
            activityIntent.putString("okStr", "立刻更新");
            Tapplication.isDlgShowing = true;
            floatTipDialogmanager.showFloatDialog(this, activityIntent);
        }
        imageUserReddot.setVisibility(View.VISIBLE);
    }

    /**
     * Logs the user out, removes both push aliases and opens a relogin dialog that carries the
     * error extra. It does not check isDlgShowing first.
     */
    private void handleBroadcastLOGINERROR(Intent intent) {
        Tapplication.logout();
        unBindAlias();
        new RemoveAliasTask(this, Tapplication.getNewName(), "USERNAME").execute();

        // 弹出重新登录对话框
        Intent myIntent = new Intent(this, FloatDialog.class);
        Bundle activityIntent = new Bundle();
        String error = intent.getStringExtra("error");
        activityIntent.putInt("canHandle", 0);
        activityIntent.putString("content", error);
        activityIntent.putInt("skipType", 4);
        activityIntent.putInt("cancelType", 4);
        activityIntent.putString("title", "重新登录");
        activityIntent.putString("cancelStr", "重新登录");
        activityIntent.putString("okStr", "重新登录");
        Tapplication.isDlgShowing = true;
        myIntent.putExtras(activityIntent);
        startActivityForResult(myIntent, DIALOG_REGUEST);
    }

    /**
     * Unbinds getNewName from PushManager, while bindAlias had bound getLastAccount. Nothing
     * happens when the name is empty.
     */
    private void unBindAlias() {
        final String username = Tapplication.getNewName();
        if (username != null && username.length() > 0) {
            PushManager.getInstance().unBindAlias(this, username, true);
        }
    }

    /**
     * Reads the same msg_type, device_type and state extras as the push handler, but gives each
     * error code its own title and dialog type. skipType 3 marks every alert it opens.
     */
    private void handleBroadcastLocalError(Context context, Intent intent) {
        String uuid = intent.getStringExtra("uuid");
        // 错误消息id 与 具体消息内容
        int msg_type = Integer.parseInt("" + intent.getStringExtra("msg_type"));
        // 设备类型 与 具体设备
        int devices_type = Integer.parseInt("" + intent
                .getStringExtra("device_type"));

        String device_name = intent.getStringExtra("device_name");
        String myuuid = device_name;
        // Unlike the push handler, only the uuid fallback is cut to 8 characters; a device name is
        // shown in full.
        if (myuuid == null || myuuid.length() <= 0) {
            myuuid = uuid;
            if(myuuid.length() > 8){
                myuuid = myuuid.substring(0,8);
            }
        }
        if (msg_type == 1) {
            if (Tapplication.isDlgShowing || isSkipActivity()) {
                return;
            }
            Intent myIntent = new Intent(this, FloatDialog.class);
            Bundle activityIntent = new Bundle();
            if (devices_type == 1 || devices_type == 2 || devices_type == 3) {
                int num = -1;
                try {
                    num = Integer.parseInt("" + intent.getStringExtra("state"));
                } catch (Exception e) {

                }
                Tapplication.setDevicesId(uuid);
                if (devices_type == 1) {
                    activityIntent.putInt("canHandle", 0);
                    activityIntent.putString("content", myuuid
                            + (num == -1 ? "因为“未知原因”终止,请前往设备查看" : Utils.NewErrors[num]));
                    activityIntent.putString("title", "设备停止");
                } else if (devices_type == 2) {
                    // Device type 2 is split by num: -1 gives the unknown-reason text, 17 and 18 a
                    // picture dialog, 25 to 31 table text, and 5, 15 and 16 fixed texts that ask
                    // for pause/run to be pressed twice. Any other code shows its table text.
                    if(num == -1){
                        activityIntent.putString("content",
                                myuuid + "因为“未知原因”终止,请前往设备查看");
                        activityIntent.putString("title", "设备停止");
                    } else if (num == 17 || num == 18) {
                        myIntent = new Intent(this, FloatPicDialog.class);
                        activityIntent.putInt("canHandle", 0);
                        activityIntent.putString("content", myuuid
                                + Utils.NewErrors[num]);
                        activityIntent.putString("title", "调料不足");
                    } else if (num >= 25 && num <= 31) {
                        activityIntent.putInt("canHandle", 0);
                        activityIntent.putString("content",
                                myuuid + Utils.NewErrors[num]);
                        activityIntent.putString("title", "调料不足");
                    } else {
                        if (num == 5) {
                            activityIntent.putString("content",
                                    myuuid + "因为“锅干烧”"
                                            + "而停止， 请等待设备降温，然后按下设备上“暂停/运行” 键两次继续");
                        } else if (num == 15) {
                            activityIntent.putString("content",
                                    myuuid + "因为“3号感温器异常”"
                                            + "而停止， 请等待设备降温，然后按下设备上“暂停/运行” 键两次继续");
                        } else if (num == 16) {
                            activityIntent.putString("content",
                                    myuuid + "因为“4号感温器异常”"
                                            + "而停止， 请等待设备降温，然后按下设备上“暂停/运行” 键两次继续");
                        } else {
                            activityIntent.putString("content", myuuid
                                    + Utils.NewErrors[num]);
                            activityIntent.putInt("canHandle", 0);
                        }
                        activityIntent.putString("title", "设备停止");
                    }
                } else if (devices_type == 3) {
                    activityIntent.putString("title", "调料不足");
                    // For num 25 or 29, re-reads num from the num extra and offsets it by 25; a
                    // num extra of 4 selects NewErrors[29]. Other codes index the table directly.
                    if (num == 25 || num == 29) {
                        myIntent = new Intent(this, FloatPicDialog.class);
                        activityIntent.putInt("canHandle", 0);
                        num = Integer.parseInt("" + intent.getStringExtra("num"));
                        activityIntent.putString("content",
                                myuuid + Utils.NewErrors[num + 25]);
                    } else {
                        activityIntent.putInt("canHandle", 0);
                        activityIntent.putString("content",
                                myuuid + Utils.NewErrors[num]);
                    }
                }

                // The fixed texts for codes 5, 15 and 16 mention the pause/run key, so this check
                // turns them into FloatPicDialog.
                String content = activityIntent.get("content").toString();
                if (content != null && content.indexOf("暂停/运行") > 0) {
                    myIntent = new Intent(this, FloatPicDialog.class);
                }
                activityIntent.putInt("skipType", 3);
                activityIntent.putString("cancelStr", "我知道了");
                activityIntent.putString("okStr", "已处理完");
                Tapplication.isDlgShowing = true;
                myIntent.putExtras(activityIntent);
                startActivityForResult(myIntent, DIALOG_REGUEST);

            }
        }
    }

    // 处理网络信号弱的广播
    private void handleBroadcastNOTICEWIFI(Context context, Intent intent) {
        // Shows a floating weak-signal tip that starts with the notice extra. It sets isDlgShowing
        // without checking it first.
        FloatTipDialogManager floatTipDialogmanager = FloatTipDialogManager
                .getInstance();
        Bundle activityIntent = new Bundle();
        activityIntent.putInt("canHandle", 0);
        activityIntent.putString("content", intent.getStringExtra("notice")
                + " 网络信号太弱，请检查网络！");
        activityIntent.putInt("skipType", 3);
        activityIntent.putString("title", "设备停止");
        activityIntent.putString("cancelStr", "我知道了");
        activityIntent.putString("okStr", "已处理完");
        Tapplication.isDlgShowing = true;
        floatTipDialogmanager.showFloatDialog(this, activityIntent);
    }

    /**
     * 处理设备过热广播
     */
    private void handleBroadcastTempERROR() {
        // title is put twice, and the second put replaces the member-id value, so the tip shows
        // the fixed title.
        Tapplication.isDlgShowing = true;
        FloatTipDialogManager floatTipDialogmanager = FloatTipDialogManager
                .getInstance();
        Bundle activityIntent = new Bundle();
        activityIntent.putString("content", "设备过热，正在通风，请注意散热系统。并且短时间内不要拔电防止散热系统停止而烧坏设备。");
        activityIntent.putString("title", Tapplication.getMemberId() + "");
        activityIntent.putString("cancelStr", "我知道了");
        activityIntent.putString("title", "设备停止");
        floatTipDialogmanager.showFloatDialog(this, activityIntent);
    }

    /**
     * exit and removeRedDot act for any user. Every other branch needs a member id of at least 1,
     * and LoginError also needs isLogining to be false.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Any exception from a handler, such as a NumberFormatException from parsing an extra,
            // is caught here and the broadcast is dropped without a message.
            try {
                if ("LoginError".equals(intent.getAction()) && Tapplication.getMemberId() >= 1 && !Tapplication.isLogining) {
                    handleBroadcastLOGINERROR(intent);
                } else if ("exit".equals(intent.getAction())) {
                    FragmentManagement.this.finish();
                    Tapplication.tapp.exit();
                } else if ("deviceSeasonLeak".equals(intent.getAction()) && Tapplication.getMemberId() >= 1) {
                    handleBroadcastSEASONLEAK(context, intent);
                } else if ("removeRedDot".equals(intent.getAction())) {
                    imageUserReddot.setVisibility(View.GONE);
                } else if ("umeng_message".equals(intent.getAction()) && Tapplication.getMemberId() >= 1) {
                    handleBroadcastUMENGMESSAGE(context, intent);
                } else if ("local_error".equals(intent.getAction()) && Tapplication.getMemberId() >= 1) {
                    handleBroadcastLocalError(context, intent);
                } else if ("notic_wifi".equals(intent.getAction()) && Tapplication.getMemberId() >= 1) {
                    handleBroadcastNOTICEWIFI(context, intent);
                } else if ("temp_error".equals(intent.getAction()) && Tapplication.getMemberId() >= 1) {
                    handleBroadcastTempERROR();
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * True when the top activity's class name contains any of the listed names. The alert handlers
     * hold back while such a screen is on top.
     */
    private boolean isSkipActivity() {
        return getRunningActivityName().indexOf("ThirdCamera") >= 0
                || getRunningActivityName().indexOf("FristGuideActivity") >= 0
                || getRunningActivityName().indexOf("CookingActivity") >= 0
                || getRunningActivityName().indexOf("DownPotActivity") >= 0
                || getRunningActivityName().indexOf("MttFunctionActivity") >= 0
                || getRunningActivityName().indexOf("CropActivity") >= 0
                || getRunningActivityName().indexOf("NewDeviceWashActivity") >= 0;
    }

    /**
     * Same check as isSkipActivity, plus the substring Fisrt.
     */
    private boolean isCompleteTipsSkipActivity() {
        return getRunningActivityName().indexOf("ThirdCamera") >= 0
                || getRunningActivityName().indexOf("FristGuideActivity") >= 0
                || getRunningActivityName().indexOf("CookingActivity") >= 0
                || getRunningActivityName().indexOf("DownPotActivity") >= 0
                || getRunningActivityName().indexOf("MttFunctionActivity") >= 0
                || getRunningActivityName().indexOf("CropActivity") >= 0
                || getRunningActivityName().indexOf("NewDeviceWashActivity") >= 0
                || getRunningActivityName().indexOf("Fisrt") >= 0;
    }

    private String getRunningActivityName() {
        // The string "activity" is the ActivityManager service name. getRunningTasks(1) gives the
        // front task, and the class name of its top activity is returned; since Android 5.0 that
        // list holds only this app's own tasks.
        ActivityManager activityManager = (ActivityManager) getSystemService("activity");
        List runningActivity = activityManager
                .getRunningTasks(1);
        // 最上层的活动
        String activityName = ((ActivityManager.RunningTaskInfo) runningActivity
                .get(0)).topActivity.getClassName();
        return activityName;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * After the base class handles the list, deviceDynamicListState marks it fetched and acts on
     * it.
     */
    @Override
    public void deviceDynamicList(List<DeviceState> list) {
        super.deviceDynamicList(list);
        deviceDynamicListState(list);
    }

    private void deviceDynamicListState(List<DeviceState> list) {
        XLog.d(TAG, "走回调");
        // Set before the empty check, so a user with no devices is not asked again on the next
        // resume.
        hasGetList = 1;
        // 当前没有设备,跳转至无设备界面
        if (list == null || list.size() == 0) {
            // An empty or null list opens DeviceNoneActivity; otherwise only the first device's
            // online status is requested.
            Intent intent = new Intent();
            intent.setClass(this, DeviceNoneActivity.class);
            startActivity(intent);
            return;
        }

        // 互信
        mRemotePresenter.requestDeviceOnlineStatus(list.get(0).getUuid());
    }

    @Override
    public void getDeviceInfoListView(JSONObject object) {
    }

    /**
     * The no-basket fragment's skip action replays the menu tab click, which runs the basket
     * checks again.
     */
    @Override
    public void onSkipClick() {
        menu.performClick();
    }

    /**
     * The basket fragment's callback returns to the home tab through its click.
     */
    @Override
    public void shoppingBaskListener() {
        home.performClick();
    }

    /**
     * Clean-result replies, from the step checks and the stop button alike, are not acted on here.
     */
    @Override
    public void cleanResultOnSuccess(Object obj) {

    }

    @Override
    public void cleanResultOnFailed(String msg) {

    }



}

/*
 * Runs a device network-setup wizard inside one fragment container, swapping fragments as each
 * step's listener fires. SmartLinkPushFragment collects the network name and password and hands
 * off to the guide fragment. The guide then goes to SmartLinkPushProcesserFragment in normal mode,
 * or to WifiFragment when isApMode is set. Retry and AP callbacks return to the first step. Each
 * fragment field is nulled after its screen is replaced, so the matching get method builds a fresh
 * instance next time. On completion the device's dynamic status is requested by IP; the reply
 * arrives in getDeviceOnlineState and is posted through mHandler to parseDynamicDeviceState, which
 * then shows the seasoning-initialization dialog or goes home.
 */
package com.selvotra.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.CheckFirmware;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.AppConfig;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.custommethod.CustomConfirmDialog;
import com.selvotra.app.hf.smartlink.android.WifiFragment;

import java.util.List;

public class SmartLinkPushActivity extends BaseUserCenterFragmentActivity implements View.OnClickListener {
    private String TAG = "SmartLinkPushActivity";
    private FragmentActivity _self;
    private SmartLinkPushFragment smartLinkPushFragment;
    private SmartLinkPushGuideFragment smartLinkPushGuideFragment;
    private SmartLinkPushProcesserFragment smartLinkPushProcesserFragment;
    private ImageView back_img;
    private TextView title;
    private ImageView more_img;
    private WifiFragment wifiFragment;
    /**
     * Chooses where the guide step leads (WifiFragment when true, the processer fragment when
     * false) and which title is shown. The ap callbacks set it, the retry callbacks clear it, and
     * a long press on the title toggles it while the first step is present.
     */
    private boolean isApMode = false;
    /**
     * Filled from the first element of the status reply. The dialog callbacks and onActivityResult
     * read its uuid, so those paths rely on a parse having run first.
     */
    private DeviceState deviceState = null;
    private int from = 0;
    private static final int DEVICE_STATES = 1;
    /**
     * Set by either bindSuccess callback; when true, leaving with back sends the "bind_sucess"
     * broadcast again.
     */
    private boolean isBindSuccess = false;
    /**
     * Request code that onActivityResult matches.
     */
    public static final int DEVICE_ABOUT_BACK = 2;

    /**
     * A Handler built without a Looper binds to the creating thread's looper, here the main
     * thread, so parsing, dialogs and activity starts happen on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DEVICE_STATES:
                    parseDynamicDeviceState(msg.obj);
                    break;
            }
        }

    };

    /**
     * 解析动态数据
     *
     * @param obj
     */
    private void parseDynamicDeviceState(Object obj) {
        // The object is an org.json.JSONObject; its text form is parsed again with fastjson.
        JSONObject object = JSON.parseObject(obj.toString());
        int retCode = object.getInteger("retCode");
        // Only retCode 1 is acted on; any other code leaves the wizard on its current screen.
        if (retCode == 1) {
            JSONArray jsonArray = object.getJSONArray("retObj");
            if (jsonArray.toJSONString() != null) {
                List<DeviceState> states = FastJsonUtil.getObjects(jsonArray.toJSONString(), DeviceState.class);
                // Only the first device in retObj is used.
                deviceState = states.get(0);
                if (deviceState != null && deviceState.getUuid() != null) {
                    Tapplication.setDevicesId(deviceState.getUuid());
                }
                // A wash value of 0 prompts for seasoning initialization; any other value, or a
                // null state, goes straight home.
                if (deviceState != null && deviceState.getWash() == 0) {
                    showDeletDialog();
                } else {
                    jumpToHome();
                }
            }


        }
    }

    /**
     * First step done: both branches show the guide, passing mode 0 for normal and 1 for AP, and
     * differ only in title. Nulling smartLinkPushFragment also disables the title long-press
     * toggle until retry or ap builds a new one.
     */
    private SmartLinkPushFragment.OnNextListener nextListener = new SmartLinkPushFragment.OnNextListener() {
        @Override
        public void next(String apName, String apPwd) {
            if (!isApMode) {
                getSmartLinkPushGuideFragment(apName, apPwd, 0);
                title.setText("添加设备");
                Tapplication.utils.hideFragment1(_self, R.id.smartlink_push_fragment, smartLinkPushGuideFragment);
                smartLinkPushFragment = null;
            } else {//AP模式
                getSmartLinkPushGuideFragment(apName, apPwd, 1);
                title.setText("AP模式");
                Tapplication.utils.hideFragment1(_self, R.id.smartlink_push_fragment, smartLinkPushGuideFragment);
                smartLinkPushFragment = null;
            }
        }
    };

    /**
     * Guide step done: normal mode goes to the push processer, AP mode to WifiFragment, each with
     * the same name and password.
     */
    private SmartLinkPushGuideFragment.OnNextListener guideNextListener = new SmartLinkPushGuideFragment.OnNextListener() {
        @Override
        public void next(String apName, String apPwd) {
            if (!isApMode) {
                title.setText("添加设备");
                getSmartLinkPushProcesserFragment(apName, apPwd);
                Tapplication.utils.hideFragment1(_self, R.id.smartlink_push_fragment, smartLinkPushProcesserFragment);
                smartLinkPushGuideFragment = null;
            } else {
                title.setText("AP模式");
                getWifiFragment(apName, apPwd);
                Tapplication.utils.hideFragment1(_self, R.id.smartlink_push_fragment, wifiFragment);
                smartLinkPushGuideFragment = null;
            }
        }
    };

    /**
     * Normal-mode result: complete asks the remote presenter for the status of the device at the
     * given IP and broadcasts "bind_sucess" at once.
     */
    private SmartLinkPushProcesserFragment.OnCompleteListener completeListener = new SmartLinkPushProcesserFragment.OnCompleteListener() {

        @Override
        public void complete(String ip) {
            mRemotePresenter.requestDeviceDynamicStatus(ip);
            sendReceiver("bind_sucess", "", 0);
        }

        @Override
        public void bindSuccess() {
            isBindSuccess = true;

        }
    };

    /**
     * Returns to a new first step in normal mode; both later fragments are dropped so they are
     * rebuilt with fresh arguments.
     */
    private SmartLinkPushProcesserFragment.OnReTryListener reTryListener = new SmartLinkPushProcesserFragment.OnReTryListener() {

        @Override
        public void retry() {
            isApMode = false;
            title.setText("网络连接");
            getSmartLinkPushFragment();
            Tapplication.utils.hideFragment1(_self, R.id.smartlink_push_fragment, smartLinkPushFragment);
            smartLinkPushProcesserFragment = null;
            wifiFragment = null;
        }
    };

    /**
     * Same reset as retry, but with AP mode on, so the next pass through the guide leads to
     * WifiFragment.
     */
    private SmartLinkPushProcesserFragment.OnAPModeListener apModeListener = new SmartLinkPushProcesserFragment.OnAPModeListener() {

        @Override
        public void ap() {
            isApMode = true;
            title.setText("AP模式");
            getSmartLinkPushFragment();
            Tapplication.utils.hideFragment1(_self, R.id.smartlink_push_fragment, smartLinkPushFragment);
            smartLinkPushProcesserFragment = null;
            wifiFragment = null;
        }
    };


    /**
     * AP-path counterpart of completeListener, with the same status request and broadcast.
     */
    private WifiFragment.OnCompleteListener apCompleteListener = new WifiFragment.OnCompleteListener() {

        @Override
        public void complete(String ip) {
            mRemotePresenter.requestDeviceDynamicStatus(ip);
            sendReceiver("bind_sucess", "", 0);
        }

        @Override
        public void bindSuccess() {
            isBindSuccess = true;
        }
    };

    /**
     * AP-path counterpart of reTryListener.
     */
    private WifiFragment.OnReTryListener apReTryListener = new WifiFragment.OnReTryListener() {

        @Override
        public void retry() {
            isApMode = false;
            title.setText("网络连接");
            getSmartLinkPushFragment();
            Tapplication.utils.hideFragment1(_self, R.id.smartlink_push_fragment, smartLinkPushFragment);
            smartLinkPushProcesserFragment = null;
            wifiFragment = null;
        }
    };

    /**
     * AP-path counterpart of apModeListener.
     */
    private WifiFragment.OnAPModeListener ap2apModeListener = new WifiFragment.OnAPModeListener() {

        @Override
        public void ap() {
            isApMode = true;
            title.setText("AP模式");
            getSmartLinkPushFragment();
            Tapplication.utils.hideFragment1(_self, R.id.smartlink_push_fragment, smartLinkPushFragment);
            smartLinkPushProcesserFragment = null;
            wifiFragment = null;
        }
    };

    /**
     * Listeners are registered only when an instance is created; a kept instance just receives the
     * new arguments through its own setArguments overload.
     */
    private void getSmartLinkPushGuideFragment(String ap_name, String pwd, int mode) {
        if (smartLinkPushGuideFragment == null) {
            smartLinkPushGuideFragment = SmartLinkPushGuideFragment.newInstance(ap_name, pwd, mode);
            smartLinkPushGuideFragment.registerNextListener(guideNextListener);
        } else {
            smartLinkPushGuideFragment.setArguments(ap_name, pwd, mode);
        }
    }

    /**
     * Registers all three callbacks (AP switch, completion, retry) on a new instance only.
     */
    private void getSmartLinkPushProcesserFragment(String ap_name, String pwd) {
        if (smartLinkPushProcesserFragment == null) {
            smartLinkPushProcesserFragment = SmartLinkPushProcesserFragment.newInstance(ap_name, pwd);
            smartLinkPushProcesserFragment.registerAPModeListener(apModeListener);
            smartLinkPushProcesserFragment.registerCompleteListener(completeListener);
            smartLinkPushProcesserFragment.registerReTryListener(reTryListener);
        } else {
            smartLinkPushProcesserFragment.setArguments(ap_name, pwd);
        }
    }

    /**
     * Same create-or-update pattern as the processer fragment, wired to the AP-path listeners.
     */
    private void getWifiFragment(String ap_name, String pwd) {
        if (wifiFragment == null) {
            wifiFragment = WifiFragment.newInstance(ap_name, pwd);
            wifiFragment.registerAPModeListener(ap2apModeListener);
            wifiFragment.registerCompleteListener(apCompleteListener);
            wifiFragment.registerReTryListener(apReTryListener);
        } else {
            wifiFragment.setArguments(ap_name, pwd);
        }
    }

    /**
     * Presenter callback; the reply is wrapped in a DEVICE_STATES message so that parsing runs on
     * the handler's thread.
     */
    @Override
    public void getDeviceOnlineState(org.json.JSONObject objects) {
        mHandler.obtainMessage(DEVICE_STATES, objects).sendToTarget();
    }

    /**
     * Each call builds a new presenter with this activity as both arguments.
     */
    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this, this);
    }

    @Override
    public RemotePresenter getmRemotePresenter() {
        return new RemotePresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous listeners can refer to the activity.
        _self = this;
        setContentView(R.layout.activity_smart_link_push);
        init();

    }

    /**
     * 获取SmartLink Fragment
     */
    private void getSmartLinkPushFragment() {
        if (smartLinkPushFragment == null) {
            smartLinkPushFragment = new SmartLinkPushFragment();
            smartLinkPushFragment.registerNextListener(nextListener);
        }
    }

    /**
     * 初始化
     */
    private void init() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title = (TextView) findViewById(R.id.title);
        from = this.getIntent().getIntExtra("from", 0);
        // In a fresh instance isApMode is still false, so this shows the normal-mode title.
        if (!isApMode) {
            title.setText("网络连接");
        } else {
            title.setText("AP模式");
        }

        more_img = (ImageView) findViewById(R.id.more_img);
        more_img.setVisibility(View.GONE);
        back_img.setOnClickListener(this);
        // The toggle only works while the first step's fragment exists. Returning false marks the
        // long press as not consumed.
        title.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (smartLinkPushFragment != null) {
                    isApMode = !isApMode;
                    if (!isApMode) {
                        title.setText("网络连接");
                    } else {
                        title.setText("AP模式");
                    }
                }
                return false;
            }
        });

        // Shows the first step when the activity starts.
        getSmartLinkPushFragment();
        Tapplication.utils.hideFragment1(this, R.id.smartlink_push_fragment, smartLinkPushFragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    /**
     * Stops any running push before leaving, and re-sends the bind broadcast if a bind was
     * reported.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (smartLinkPushProcesserFragment != null) {
            smartLinkPushProcesserFragment.stopPush();
        }
        if (isBindSuccess) {
            sendReceiver("bind_sucess", "", 0);
        }
        finish();
    }

    /**
     * 发送广播
     *
     * @param action
     * @param key
     * @param value
     */
    private void sendReceiver(String action, String key, int value) {
        // Builds an implicit broadcast matched only by its action string, with one int extra.
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(key, value);
        sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only DEVICE_ABOUT_BACK is handled; a null data intent leaves the activity open.
        switch (requestCode) {
            case DEVICE_ABOUT_BACK:
                if (data != null) {
                    String currentVersion = data.getStringExtra("currentVersion");
                    // Compared by big and small number: "0.25" and "1.0" open the wash screen,
                    // "0.3" does not. Either way this activity then finishes.
                    String[] version = currentVersion.split("\\.");
                    // A major part above 0 passes whatever the minor part is; with major 0 the
                    // minor part must be at least 21, so "0.21" is the lowest 0.x that passes.
                    if (Integer.parseInt(version[0]) > 0 || Integer.parseInt(version[1]) >= 21) {
                        XLog.d(TAG, "检测完毕");
                        Intent intent = new Intent(SmartLinkPushActivity.this, NewDeviceWashActivity.class);
                        intent.putExtra("uuid", deviceState.getUuid());
                        startActivity(intent);
                    }
                    _self.finish();
                }
                break;
        }
    }

    /**
     * 提示是否进行调料初始化
     */
    private void showDeletDialog() {
        // "Later" goes home. "Enter now" runs CheckFirmware for seasoning initialization: doAction
        // records the device id and opens NewDeviceWashActivity with the uuid, and doNoThing goes
        // home.
        CustomConfirmDialog dialog = new CustomConfirmDialog(this, R.style.confirmDialog,
                "初始化设备", "您的设备还没进行调料初始化操作\n是否进入初始化操作？",
                "马上进入", "以后再说",
                new CustomConfirmDialog.OnCustomDialogListener() {
                    @Override
                    public void btnNoOnclick() {
                        jumpToHome();
                    }

                    @Override
                    public void btnYesOnclick() {
                        CheckFirmware cf = new CheckFirmware(SmartLinkPushActivity.this, deviceState, AppConfig.SeasoningInitialization);
                        cf.setiCheckAction(new CheckFirmware.ICheckAction() {
                            @Override
                            public void doAction() {
                                XLog.d(TAG, "检测完毕uuid::" + deviceState.getUuid());
                                Tapplication.setDevicesId(deviceState.getUuid());
                                Intent intent = new Intent(SmartLinkPushActivity.this, NewDeviceWashActivity.class);
                                intent.putExtra("uuid", deviceState.getUuid());
                                startActivity(intent);
                                _self.finish();
                            }

                            @Override
                            public void doNoThing() {
                                jumpToHome();
                            }
                        });
                        cf.check();
                    }
                });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Sets Tapplication.navTag to 1 before opening FragmentManagement, then finishes so the wizard
     * is not left on the back stack.
     */
    private void jumpToHome() {
        Tapplication.navTag = 1;
        Intent intent = new Intent();
        intent.setClass(_self, FragmentManagement.class);
        startActivity(intent);
        _self.finish();
    }
}

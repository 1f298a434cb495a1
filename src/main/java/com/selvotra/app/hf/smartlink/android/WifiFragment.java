/*
 * Runs a device-binding screen that joins the phone to a module's setup access point, configures
 * the module over UDP AT commands with the user's Wi-Fi, and shows the outcome. Wi-Fi broadcasts
 * go through handleEvent; a CONNECTED event on the setup SSID finds the module, either from a
 * cached entry or through a UDP broadcast scan, and mNetworkHandler then opens command mode. On
 * success, onEnterCMDMode calls configSSID, whose background task sends the mode, SSID and key
 * commands, asks the presenter for a UUID and then disconnects Wi-Fi. Presenter callbacks and a
 * 65-second timeout thread post results to the main-looper toastHandler, which updates the views.
 * The AT reply buffer mAtResponse is shared between the listener and the waiting worker thread,
 * and initOver and init must both run before onResume.
 */
package com.selvotra.app.hf.smartlink.android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotra.app.Interface.ISmartLinkView;
import com.selvotra.app.Master.SmartLinkPresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.hf.smartlink.model.ATCommand;
import com.selvotra.app.hf.smartlink.model.ATCommandListener;
import com.selvotra.app.hf.smartlink.model.Module;
import com.selvotra.app.hf.smartlink.model.NetworkProtocol;
import com.selvotra.app.hf.smartlink.model.WifiStatus;
import com.selvotra.app.hf.smartlink.net.UdpBroadcast;
import com.selvotra.app.hf.smartlink.net.UdpUnicast;
import com.selvotra.app.hf.smartlink.utils.Utils;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view, taking UUID, bind-result and failure callbacks, and as the click
 * listener for the complete, retry and AP-mode buttons.
 */
public class WifiFragment extends Fragment implements View.OnClickListener, ISmartLinkView{
    private static final String TAG = "Fragment";

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String SSID = "SSID";
    private static final String PWD = "PWD";

    private TextView smartlinkPushProcesserComplete;
    private TextView smartlinkPushProcesserErrorReTry;
    private TextView smartlinkPushProcesserErrorAP;
    private TextView smartlinkPushProcesserText;
    private TextView smartlinkPushProcesserMsg;
    private ImageView smartlinkPushProcesserImage;
    private LinearLayout smartlinkPushProcesserErrorLayout;
    private Animation animation;

    // 当前配置的ssid
    private String ssid = "ExampleWifi";
    // 当前的wifi密码
    private String pwd = "YOUR_WIFI_PASSWORD";
    /**
     * Discovery socket: its onReceived callback keeps re-sending the scan command until a module
     * decodes from the replies.
     */
    private UdpBroadcast mScanBroadcast;

    /**
     * Idempotent shutdown, guarded by isStopScan, which onCreateView resets. Setting mIsExit stops
     * onEnterCMDMode from scheduling more retries. The broadcast socket is closed here only when
     * not in command mode, but closeActions closes it anyway afterwards.
     */
    private void stop() {
        if (isStopScan) {
            return;
        }
        isStopScan = true;
        mWifiAutomaticConnecter.pause();

        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example after onPause, so the failure is swallowed.
            getActivity().unregisterReceiver(mReceiver);

        } catch (Exception e) {
        }

        if (!mIsCMDMode) {
            mScanBroadcast.close();
        }
        mScanner.pause();
        mIsExit = true;

        closeActions();
        mLastWifiStatus.reload();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.smartlink_push_processer_complete: {
                if (completeListener != null) {
                    stop();
                    if(isSuccess == 0){
                        //绑定失败
                        getActivity().finish();
                    }else
                    completeListener.complete(ip);
                }
            }
            break;
            case R.id.smartlink_push_processer_error_ap: {
                if (apModeListener != null) {
                    stop();
                    apModeListener.ap();
                }
            }
            break;
            case R.id.smartlink_push_processer_error_retry: {
                if (reTryListener != null) {
                    stop();
                    reTryListener.retry();
                }
            }
            break;
        }
    }

    @Override
    public void setSmartLinkDisStateView(String message) {
        stop();
        toastHandler.obtainMessage(0,message).sendToTarget();
    }

    @Override
    public void onReceiverUUID(String uuid) {
        // A UUID longer than 10 characters marks the UUID as received, which makes the timeout
        // thread report a bind timeout rather than a missing UUID.
        if (uuid != null && uuid.length() > 10)
            mIsGetUUID = true;
        Message msg = new Message();
        // 4 equals BIND_DEVICE; the handler checks the length again after the 10 s delay, so a
        // short value such as "abc" still posts a message but binds nothing.
        msg.what = 4;
        msg.obj = uuid;
        mNetworkHandler.sendMessageDelayed(msg, 10000);
    }


    @Override
    public void updateDate(String devInfo, int mode) {

        this.ip = devInfo;
        stopApPushCount();
        smartlinkPushProcesserImage.clearAnimation();
        smartlinkPushProcesserText.setTextColor(Color.parseColor("#515251"));
        // Mode 0 is a fresh bind and needs completeListener to be registered already. Any other
        // mode counts as success only when the application lists this ip among its UUIDs;
        // otherwise isSuccess stays 0 and the complete button will finish the activity.
        if(mode==0){
            //绑定成功
            isSuccess=1;
            smartlinkPushProcesserImage.setImageResource(R.drawable.icon_win);
            smartlinkPushProcesserText.setText("添加成功！");
            smartlinkPushProcesserMsg.setText(getResources().getString(R.string.add_success_account_has_been_success_bind));
            completeListener.bindSuccess();

        }else{
            if (Tapplication.tapp.isUuidInList(ip)) {
                isSuccess=1;
                smartlinkPushProcesserImage.setImageResource(R.drawable.icon_win);
                smartlinkPushProcesserText.setText("Wi-Fi修改成功");
                smartlinkPushProcesserMsg.setText("设备已经设置了新的Wi-Fi！");
            } else {
                isSuccess=0;
                smartlinkPushProcesserImage.setImageResource(R.drawable.icon_lost);
                smartlinkPushProcesserText.setText("添加失败");
                smartlinkPushProcesserMsg.setText("此设备已被其他帐号绑定");
            }
        }
        // Every outcome here shows the complete button and hides the retry/AP choices, which
        // toastHandler shows for failures.
        smartlinkPushProcesserComplete.setVisibility(View.VISIBLE);
        smartlinkPushProcesserErrorLayout.setVisibility(View.GONE);
    }

    /**
     * 完成注册
     */
    private OnCompleteListener completeListener;

    /**
     * 重试注册
     */
    private OnReTryListener reTryListener;

    /**
     * 进入AP模式
     */
    private OnAPModeListener apModeListener;

    public void registerCompleteListener(OnCompleteListener listener) {
        completeListener = listener;
    }

    /**
     * 完成回调
     */
    public interface OnCompleteListener {
        void complete(String dev);
        /** 绑定成功回调*/
        void bindSuccess();
    }


    public void registerReTryListener(OnReTryListener reTryListener) {
        this.reTryListener = reTryListener;
    }

    /**
     * 重试回调
     */
    public interface OnReTryListener {
        void retry();
    }
    /**
     * AP模式回调
     */
    public interface OnAPModeListener {
        void ap();
    }

    public void registerAPModeListener(OnAPModeListener apModeListener) {
        this.apModeListener = apModeListener;
    }

    /**
     * When true, updateAccessPoints promotes DISABLED saved networks to CURRENT, and
     * updateConnectionState rebuilds the list and re-enables networks on terminal states.
     */
    private boolean mResetNetworks = true;

    private WifiManager mWifiManager;
    private WifiStatus mLastWifiStatus;
    private WifiEnabler mWifiEnabler;
    private AccessPointAdapter mAccessPointAdapter;
    private AlertDialog mChooseApDialog;
    private boolean mIsExit;
    private boolean mIsCMDMode;
    private ATCommand mATCommand;
    private ATCommandListener mATCommandListener;
    private BroadcastReceiver mReceiver;
    private WifiAutomaticConnecter mWifiAutomaticConnecter;
    private WifiScanner mScanner;
    private UdpUnicast mUdpUnicast;
    /**
     * Time of the last AT send; onResponse accepts a reply only within 2000 ms of it.
     */
    private long mLastCMD;
    private long mBackLastTime;
    private ScanResult mConnect2ScanResult;
    private List<Module> mModules;
    /**
     * Count of failed command-mode entries, reset before each new attempt sequence.
     */
    private int mFailedTimes;
    /**
     * Both the latest accepted AT reply and the monitor that sendAtCmd and the background task
     * wait on; onResponse fills it and calls notifyAll.
     */
    private StringBuffer mAtResponse = new StringBuffer();
    private Handler mNetworkHandler;
    private IntentFilter mFilter;
    /**
     * Set by the first connectSecurity call that finds no stored AP password, so later calls
     * connect with the empty password.
     */
    private boolean mApPasswdEmptyWarning;
    private TextView mWiFiStateTextView;
    /**
     * Paused around every AT exchange when present, and resumed with a delay after sendAtCmd.
     */
    private Repeater mTestCmdRepeater;
    private CheckBox mToggleButton;

    /**
     * Access points built from the latest scan results only, not from saved configurations.
     */
    private List<AccessPoint> mLatestAccessPoints;
    /**
     * Once true, stop returns early and updateConnectionState no longer resumes the scanner.
     */
    private boolean isStopScan = false;
    /**
     * BIND_DEVICE (4) matches the what value posted by onReceiverUUID.
     */
    private static final int MSG_ENTER_CMD = 0x001, MSG_RETRY_ENTER_CMD = 0x002, MSG_ENABLE_WIFI = 0x003,BIND_DEVICE=0x04;
    /**
     * Last detailed state applied to access points; RSSI events pass null, so the previous state
     * is kept.
     */
    private NetworkInfo.DetailedState mLastState;
    private WifiInfo mLastInfo;
    private SmartLinkPresenter smartLinkPresenter;
    /***
     * 设备IP地址
     */
    private String ip;

    /**** 绑定状态 0 ：失败  1：成功 */
    private int isSuccess =0;


  /** 绑定超时计时线程*/
    private CheckDeviceStatusThread checkDeviceStatusThread = null;
    /***
     * 是否获取到uuid
     */
    private boolean mIsGetUUID = false;
    /***
     * 是否已配置UUID
     */
    private boolean mIsConfigUUID = false;

    /**
     * The values go into the argument Bundle, which onCreate copies into ssid and pwd.
     */
    public static WifiFragment newInstance(String param1, String param2) {
        WifiFragment fragment = new WifiFragment();
        Bundle args = new Bundle();
        args.putString(SSID, param1);
        args.putString(PWD, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Overload that sets the target directly and clears mIsConfigUUID so the next command-mode
     * session configures again; if Bundle arguments exist, onCreate overrides these values when it
     * runs.
     */
    public void setArguments(String ssid, String pwd) {
        this.ssid = ssid;
        this.pwd = pwd;
        mIsConfigUUID = false;
    }

    public WifiFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ssid = getArguments().getString(SSID);
            pwd = getArguments().getString(PWD);
        }
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_smart_link_push_processer, container, false);
            smartlinkPushProcesserImage = (ImageView) rootView.findViewById(R.id.smartlink_push_processer_image);
            smartlinkPushProcesserText = (TextView) rootView.findViewById(R.id.smartlink_push_processer_text);
            smartlinkPushProcesserMsg = (TextView) rootView.findViewById(R.id.smartlink_push_processer_msg);
            smartlinkPushProcesserComplete = (TextView) rootView.findViewById(R.id.smartlink_push_processer_complete);
            smartlinkPushProcesserErrorLayout = (LinearLayout) rootView.findViewById(R.id.smartlink_push_processer_error_layout);
            smartlinkPushProcesserErrorReTry = (TextView) rootView.findViewById(R.id.smartlink_push_processer_error_retry);
            smartlinkPushProcesserErrorAP = (TextView) rootView.findViewById(R.id.smartlink_push_processer_error_ap);
            smartlinkPushProcesserComplete.setOnClickListener(this);
            smartlinkPushProcesserErrorReTry.setOnClickListener(this);
            smartlinkPushProcesserErrorAP.setOnClickListener(this);
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.refresh);
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);
            smartLinkPresenter = new SmartLinkPresenter(this);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }


        // Busy state: spinning icon with the animation loaded above, and both action areas hidden
        // until a result arrives.
        smartlinkPushProcesserImage.setImageResource(R.drawable.ic_device_refresh);

        if (animation != null) {
            smartlinkPushProcesserImage.setVisibility(View.VISIBLE);
            smartlinkPushProcesserImage.startAnimation(animation);
        }

        smartlinkPushProcesserText.setTextColor(Color.parseColor("#515251"));
        smartlinkPushProcesserText.setText("正在绑定设备");
        smartlinkPushProcesserMsg.setText(getResources().getString(R.string.donnot_hurry_right_ok));

        smartlinkPushProcesserComplete.setVisibility(View.GONE);
        smartlinkPushProcesserErrorLayout.setVisibility(View.GONE);

        startApPushCount();

        // Session flags are cleared so a recreated view can stop, enter command mode and configure
        // the module again.
        mIsExit = false;
        isStopScan = false;
        mIsGetUUID = false;
        mIsConfigUUID = false;
        // initOver creates the filter, receiver and handler, and init creates the Wi-Fi helpers;
        // onResume needs both sets.
        initOver();
        init();
        
        
        return rootView;
    }

    /**
     * Any running timer is stopped by clearing its flag and joining it, which takes at most one
     * 100 ms sleep. A fresh 65000 ms timer is then started, which the thread runs as 650 steps of
     * 100 ms.
     */
    private void startApPushCount() {
        if (checkDeviceStatusThread != null && checkDeviceStatusThread.isAlive()) {
            try {
                checkDeviceStatusThread.shutdown();
                checkDeviceStatusThread.join();
            } catch (InterruptedException e) {
            } finally {
                checkDeviceStatusThread = null;
            }
            checkDeviceStatusThread = new CheckDeviceStatusThread(true, 65000);
        } else {
            checkDeviceStatusThread = new CheckDeviceStatusThread(true, 65000);
        }
        checkDeviceStatusThread.start();

    }

    /**
     * Stops the timer without restarting it; if the join is interrupted the method returns early,
     * but the finally block still clears the field.
     */
    private void stopApPushCount() {
        if (checkDeviceStatusThread != null && checkDeviceStatusThread.isAlive()) {
            try {
                checkDeviceStatusThread.shutdown();
                checkDeviceStatusThread.join();
            } catch (InterruptedException e) {
                return;
            } finally {
                checkDeviceStatusThread = null;
            }
        }
    }

    /**
     * Builds the objects that watch Wi-Fi events and run module discovery and command-mode entry;
     * call it before init and before onResume registers mReceiver with mFilter.
     */
    public void initOver() {

        mFilter = new IntentFilter();

        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        mFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);

        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                handleEvent(intent);
            }
        };

        mScanBroadcast = new UdpBroadcast() {

            @Override
            public void onReceived(List<DatagramPacket> packets) {

                // The socket is closed before decoding so each reply batch is handled once; the
                // else branch reopens it to scan again.
                mScanBroadcast.close();
                mModules = Utils.decodePackets(getActivity(), packets);
                if (mModules != null && mModules.size() > 0 && mModules.get(0) != null) {
                    // The first decoded module is cached under the current network key and Wi-Fi
                    // is dropped; on the next CONNECTED event to the setup SSID, handleEvent finds
                    // this cached module and enters command mode directly.
                    Utils.saveDevice(getActivity(), generateNetworkKey(), mModules.get(0));
                    mWifiManager.disconnect();
                } else {
                    mScanBroadcast.open();
                    mScanBroadcast.send(Utils.getCMDScanModules(getActivity()));
                }
            }
        };

        // Created with no looper argument, so it runs on the thread that calls initOver, the main
        // thread from onCreateView.
        mNetworkHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_ENTER_CMD: {
                        // MSG_ENTER_CMD is sent only after handleEvent puts a module at the front
                        // of mModules, so index 0 exists here.
                        mUdpUnicast.setIp(mModules.get(0).getIp());
                        mUdpUnicast.open();
                        mFailedTimes = 0;
                        // Command-mode entry does network I/O, which Android forbids on the main
                        // thread, so it runs on a new thread.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                mATCommand.enterCMDMode();
                            }
                        }).start();
                        break;
                    }

                    case MSG_RETRY_ENTER_CMD: {

                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // If the fixed AT line can be sent, the code waits 300 ms and
                                // tries command mode again. If the send fails, Wi-Fi is turned
                                // off, then on again after 600 ms, and reassociated, so that a new
                                // CONNECTED event restarts the sequence in handleEvent.
                                if (mUdpUnicast.send("AT+Q\r")) {
                                    try {
                                        Thread.sleep(300);
                                    } catch (InterruptedException e) {
                                    }
                                    mATCommand.enterCMDMode();
                                } else {
                                    mWifiManager.setWifiEnabled(false);
                                    try {
                                        Thread.sleep(600);
                                    } catch (InterruptedException e) {
                                    }

                                    mWifiManager.setWifiEnabled(true);

                                    mWifiManager.reassociate();

                                }

                            }
                        }).start();
                        break;
                    }

                    case MSG_ENABLE_WIFI: {
                        // Checking the toggle that WifiEnabler was given; onResume posts this 2 s
                        // after finding Wi-Fi disabled.
                        mToggleButton.setChecked(true);
                        break;
                    }
                    case BIND_DEVICE:{
                        String uuid=(String)msg.obj;
                        // Binding needs a UUID longer than 10 characters; shorter values posted by
                        // onReceiverUUID are dropped.
                        if (uuid != null && uuid.length() > 10) {
                            smartLinkPresenter.bindDevice(uuid);


                        }
                    }
                }

            }
        };

        // Created here so that event handlers can iterate the list before the first scan result
        // arrives.
        mLatestAccessPoints = new ArrayList<AccessPoint>();

    }

    private void init() {

        mWifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        // startScan returns at once, so getScanResults gives the results already cached from an
        // earlier scan.
        mWifiManager.startScan();
        List<ScanResult> scanResults = mWifiManager.getScanResults();
        // The saved target comes first. If WifiStatus has a BSSID, the fresh scan entry with that
        // BSSID replaces it; otherwise the saved target is swapped for its fresh entry. With no
        // match, the saved value (possibly null) stays.
        mConnect2ScanResult = Utils.getLastScanResult(getActivity());
        mLastWifiStatus = new WifiStatus(getActivity());
        mLastWifiStatus.load();
        String bssid = mLastWifiStatus.getBSSID();
        if (bssid != null) {
            if (scanResults != null) {
                ScanResult scanResult = null;
                for (int i = 0; i < scanResults.size(); i++) {
                    // Quotes are stripped on both sides, so a stored "\"aa:bb\"" matches a scan
                    // BSSID of "aa:bb".
                    if (Utils.removeDoubleQuotes(scanResults.get(i).BSSID).equals(Utils.removeDoubleQuotes(bssid))) {
                        scanResult = scanResults.get(i);
                        break;
                    }
                }
                if (scanResult != null) {
                    mConnect2ScanResult = scanResult;
                }
            }
        } else {
            if (mConnect2ScanResult != null) {
                if (scanResults != null) {
                    for (int i = 0; i < scanResults.size(); i++) {
                        if (Utils.removeDoubleQuotes(scanResults.get(i).BSSID).equals(
                                Utils.removeDoubleQuotes(mConnect2ScanResult.BSSID))) {
                            mConnect2ScanResult = scanResults.get(i);
                            break;
                        }
                    }

                }
            }
        }
        // The adapter's default SSID is the setup AP; picking any item re-enables the dialog's
        // positive button if it was disabled.
        mAccessPointAdapter = new AccessPointAdapter(getActivity(), Utils.getSettingApSSID(getActivity())) {

            @Override
            public void onItemClicked(AccessPoint accessPoint, int position) {
                super.onItemClicked(accessPoint, position);
                if (mChooseApDialog != null) {
                    if (mChooseApDialog.isShowing()) {
                        Button button = mChooseApDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (!button.isEnabled()) {
                            button.setEnabled(true);
                        }
                    }
                }
            }
        };

        mWifiEnabler = new WifiEnabler(getActivity(), mToggleButton, mWiFiStateTextView);
        mScanner = new WifiScanner(getActivity());
        mWifiAutomaticConnecter = new WifiAutomaticConnecter(getActivity()) {
            @Override
            public void connectSecurity(AccessPoint accessPoint) {
                String apPassword = Utils.getSettingApPassword(getActivity());
                // Parsed as (password non-empty) || warning: the first attempt without a password
                // only sets the flag, and the next one connects with it empty.
                if (apPassword != null && apPassword.length() != 0 || mApPasswdEmptyWarning) {
                    connectAP(accessPoint, apPassword);
                } else {
                    mApPasswdEmptyWarning = true;
                }
            }

            @Override
            public void connectOpenNone(AccessPoint accessPoint, int networkId) {
                connect(networkId);
            }

            @Override
            public void onSsidNotFind() {
            }
        };

        mATCommandListener = new ATCommandListener() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse:" + response);
                String res = response.trim();
                // Only "+ok" or "+ERR…" replies arriving within 2 s of the last send are stored;
                // anything else, or a later reply, is ignored, and notifyAll wakes the waiting
                // sender.
                if ((res.equals("+ok") || res.startsWith("+ERR")) && System.currentTimeMillis() - mLastCMD < 2000) {
                    synchronized (mAtResponse) {
                        mAtResponse.setLength(0);
                        mAtResponse.append(res);
                        mAtResponse.notifyAll();
                    }
                }
            }

            @Override
            public void onEnterCMDMode(boolean success) {
                Log.d(TAG, "onEnterCMDMode:" + success);
                // configSSID runs at most once per session thanks to mIsConfigUUID, and it only
                // starts a background task, so the flag below is set right after.
                if (success) {
                    configSSID();
                }

                mIsCMDMode = success;
                if (success) {
                    if (mTestCmdRepeater != null) {
                        mTestCmdRepeater.pause();
                    }

                } else {

                    mFailedTimes += 1;
                    if (mFailedTimes > 3) {

                    }
                    // Failed entries are retried every 1 s through MSG_RETRY_ENTER_CMD until stop
                    // or onDestroy sets mIsExit.
                    if (!mIsExit) {
                        mNetworkHandler.sendEmptyMessageDelayed(MSG_RETRY_ENTER_CMD, 1000);
                    }

                }

            }

            @Override
            public void onExitCMDMode(boolean success, NetworkProtocol protoproc) {

            }

            @Override
            public void onReset(boolean success) {

            }

            @Override
            public void onReload(boolean success) {

            }

            @Override
            public void onSendFile(boolean success) {

            }

            @Override
            public void onResponseOfSendFile(String response) {

            }
        };

        // The unicast port comes from settings; its target IP is set later by MSG_ENTER_CMD.
        mUdpUnicast = new UdpUnicast();
        mUdpUnicast.setPort(Utils.getUdpPort(getActivity()));
        mATCommand = new ATCommand(mUdpUnicast);
        mATCommand.setListener(mATCommandListener);

    }

    @Override
    public void onResume() {

        super.onResume();
         // After stop, the auto-connecter stays paused; the receiver is registered here and
         // removed in onPause or stop.
         if (!isStopScan)
        mWifiAutomaticConnecter.resume();
        mWifiEnabler.resume();
        getActivity().registerReceiver(mReceiver, mFilter);
        if (!mWifiManager.isWifiEnabled()) {
            // If Wi-Fi is off, the toggle is checked after 2 s through MSG_ENABLE_WIFI.
            mNetworkHandler.sendEmptyMessageDelayed(MSG_ENABLE_WIFI, 2 * 1000);
        }

    }

    @Override
    public void onPause() {
        // Mirrors onResume; the broadcast socket is left open while in command mode.
        super.onPause();

        mWifiEnabler.pause();

        try {
            getActivity().unregisterReceiver(mReceiver);

        } catch (Exception e) {
        }

        mScanner.pause();
        mWifiAutomaticConnecter.pause();
        if (!mIsCMDMode) {
            mScanBroadcast.close();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mIsExit blocks further retries, and stopping the timer keeps it from posting failure
        // messages once the fragment is gone.
        mIsExit = true;
        stopApPushCount();
        closeActions();
        mLastWifiStatus.reload();

    }

    /**
     * Does nothing without a target network, and runs only once until mIsConfigUUID is cleared by
     * onCreateView or setArguments. The adapter is refreshed and its selection set, but the module
     * is configured with mConnect2ScanResult and pwd.
     */
    public void configSSID() {
        if (mConnect2ScanResult != null) {
            if (!mIsConfigUUID) {

                mIsConfigUUID = true;
                AccessPoint curAccessPoint = null;
                retrieveAccessPointsAdapter();
                mAccessPointAdapter.setSelected(mConnect2ScanResult);
                curAccessPoint = mAccessPointAdapter.getSelected();

                if (curAccessPoint != null && curAccessPoint.getScanResult() != null) {
                    ScanResult curScanResult = curAccessPoint.getScanResult();

                    if (mConnect2ScanResult.SSID != null && !mConnect2ScanResult.SSID.equals(curScanResult.SSID)) {
                    }
                    if (mConnect2ScanResult.capabilities != null
                            && !mConnect2ScanResult.capabilities.equals(curScanResult.capabilities)) {

                    }
                    boolean isOpenSecurity = "open,none".equals(Utils.parseSecurity(curScanResult.capabilities));
                }
                switchModule2STA(mConnect2ScanResult, pwd);
            }

        }

    }

    /**
     * 切换当前模块到STA模式，并连接到用户选择的AP
     *
     * @param wifiInfo
     * @param pwd
     */
    private void switchModule2STA(final ScanResult wifiInfo, final String pwd) {
        /** 保存STA正在连接的wifi热点 */
        Utils.saveLastScanResult(getActivity(), mConnect2ScanResult);
        /** 保存密码 */
        Utils.saveScanResultPassword(getActivity(), mConnect2ScanResult, pwd);
        // The target and password are stored first, so Utils.getLastScanResult can restore this
        // network in a later init.
        new AsyncTask<Void, Void, Integer>() {
            // Only RESULT_SUCCESS triggers work in onPostExecute; the three failure codes end the
            // task silently.
            private static final int RESULT_CMD_MODE_FAILED = -1,
                    RESULT_RESPONSE_ERROR = -2,
                    RESULT_SUCCESS = 0,
                    RESULT_RESPONSE_TIME_OUT = -3;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... params) {
                int result = RESULT_SUCCESS;
                StringBuffer response = new StringBuffer();

                // A failed probe triggers a new command-mode entry and a wait of up to 15 s.
                // Because onResponse stores only replies within 2 s of mLastCMD, a reply must in
                // effect arrive within 2 s, or the empty buffer yields RESULT_CMD_MODE_FAILED.
                if (!sendAtCmd("AT+\r", response)) {

                    synchronized (mAtResponse) {
                        mFailedTimes = 0;
                        if (mTestCmdRepeater != null) {
                            mTestCmdRepeater.pause();
                        }
                        mAtResponse.setLength(0);
                        mLastCMD = System.currentTimeMillis();
                        mATCommand.enterCMDMode();
                        try {
                            mAtResponse.wait(15 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                    if (mAtResponse.toString().trim().equals("")) {
                        result = RESULT_CMD_MODE_FAILED;
                        return result;
                    }

                }

                response.setLength(0);

                // Each of the three configuration commands must return "+ok"; "+ERR" gives
                // RESULT_RESPONSE_ERROR, and no reply after both attempts gives
                // RESULT_RESPONSE_TIME_OUT.
                if (!sendAtCmd("AT+WMODE=STA\r\n", response)) {
                    if (!response.toString().equals("+ERR")) {
                        result = RESULT_RESPONSE_TIME_OUT;
                    } else {
                        result = RESULT_RESPONSE_ERROR;
                    }
                    return result;
                }

                response.setLength(0);
                // The SSID command is built from the chosen scan result, and the key command from
                // the scan result and the password.
                if (!sendAtCmd(Utils.generateWsssid(wifiInfo.SSID), response)) {
                    if (!response.toString().equals("+ERR")) {
                        result = RESULT_RESPONSE_TIME_OUT;
                    } else {
                        result = RESULT_RESPONSE_ERROR;
                    }

                    return result;
                }

                response.setLength(0);

                if (!sendAtCmd(Utils.generateWskeyCmd(wifiInfo, pwd), response)) {
                    if (!response.toString().equals("+ERR")) {
                        result = RESULT_RESPONSE_TIME_OUT;
                    } else {
                        result = RESULT_RESPONSE_ERROR;
                    }
                    return result;

                }


                // The UUID request goes to the presenter before the module is told to restart; the
                // fixed 4 s pauses space the sequence before Wi-Fi is dropped.
                smartLinkPresenter.getUUID();

                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Passing "AT+Z\r" makes sendAtCmd send without waiting for a reply; a null buffer
                // is accepted.
                sendAtCmd("AT+Z\r", null);

                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mWifiManager.disconnect();

                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {

                // On success, sockets close and the scanner and auto-connecter stop for good,
                // because isStopScan keeps updateConnectionState from resuming the scan.
                if (result != null) {
                    switch (result) {
                        case RESULT_SUCCESS:
                            closeActions();
                            mLastWifiStatus.reload();
                            isStopScan = true;
                            mWifiAutomaticConnecter.pause();
                            mScanner.pause();
                            break;
                        default:
                            break;
                    }
                }

            }

        }.execute(null, null, null);
    }

    /**
     * 执行AT命令，执行成功返回true(执行成功包括：+ok)，并将应答追加到buffer
     *
     * @param cmd
     * @param buffer
     * @return
     */
    private boolean sendAtCmd(String cmd, StringBuffer buffer) {
        // Makes up to two attempts, each waiting 3 s for a reply. "+ok" returns true and "+ERR…"
        // returns false at once, appending that token to buffer when it is non-null. After two
        // silent attempts it returns false with buffer unchanged, which callers read as a timeout.
        // Example: no reply, then "+ERR=-2", gives "+ERR" and false.
        boolean isSuc = false;
        if (mTestCmdRepeater != null) {
            mTestCmdRepeater.pause();
        }
        for (int i = 0; i < 2; i++) {
            // Clearing, stamping mLastCMD and sending all happen under the lock, so a reply from
            // onResponse waits until wait releases the monitor and cannot be lost.
            synchronized (mAtResponse) {
                mAtResponse.setLength(0);
                if (mATCommand != null) {
                    mLastCMD = System.currentTimeMillis();
                    mATCommand.send(cmd);

                }
                // "AT+Z\r" gets no wait and counts as success; since the loop does not break on
                // it, that line is sent twice.
                if (!"AT+Z\r".equals(cmd)) {
                    try {
                        mAtResponse.wait(3000);// 3s
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    String res = mAtResponse.toString().trim();
                    if (res.equals("+ok")) {
                        if (buffer != null) {
                            buffer.append("+ok");
                        }
                        isSuc = true;
                        break;
                    } else {
                        if (res.startsWith("+ERR")) {
                            if (buffer != null) {
                                buffer.append("+ERR");
                            }
                            isSuc = false;
                            break;
                        }
                    }

                } else {
                    isSuc = true;
                }

            }
        }
        if (mTestCmdRepeater != null) {
            mTestCmdRepeater.resumeWithDelay();
        }
        return isSuc;
    }

    /**
     * Cancels pending retries and closes both sockets; used by stop, onDestroy, the success path
     * and on disconnect or IP acquisition.
     */
    private void closeActions() {
        mNetworkHandler.removeMessages(MSG_RETRY_ENTER_CMD);
        mScanBroadcast.close();
        mUdpUnicast.close();
        if (mTestCmdRepeater != null) {
            mTestCmdRepeater.pause();
        }
    }

    /**
     * True only when Utils reports the configuration needs the keystore and testKeyStoreNoError
     * returns false.
     */
    private boolean requireKeyStore(WifiConfiguration config) {
        return Utils.requireKeyStore(config) && !Utils.testKeyStoreNoError();
    }

    private void connect(int networkId) {
        // -1 means no saved network id, and nothing happens then.
        if (networkId == -1) {
            // TODO Toast to notice user that this ap is out of range.

        } else {
            // enableNetwork with true disables other networks so the phone joins this one.
            mWifiManager.enableNetwork(networkId, true);
            mWifiManager.reconnect();
            updateAccessPoints();
        }
    }

    /**
     * Re-enables, without disabling others, every listed configuration not already ENABLED;
     * scan-only entries may have no configuration and are skipped.
     */
    private void enableNetworks() {
        for (int i = mLatestAccessPoints.size() - 1; i >= 0; i--) {
            WifiConfiguration config = mLatestAccessPoints.get(i).getConfig();
            if (config != null && config.status != WifiConfiguration.Status.ENABLED) {
                mWifiManager.enableNetwork(config.networkId, false);
            }
        }
    }

    private void saveNetworks() {
        mWifiManager.saveConfiguration();
        updateAccessPoints();
    }

    /**
     * Synchronized because the receiver, the connect paths and state updates all rebuild the list.
     * Saved configurations get their status remapped, CURRENT to ENABLED and, with mResetNetworks,
     * DISABLED to CURRENT, and are updated from each scan result, but only scan-based access
     * points are returned and stored.
     */
    private synchronized List<AccessPoint> updateAccessPoints() {
        List<AccessPoint> savedAps = new ArrayList<AccessPoint>();
        List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration savedNetwork : configuredNetworks) {
                if (savedNetwork.status == WifiConfiguration.Status.CURRENT) {
                    savedNetwork.status = WifiConfiguration.Status.ENABLED;
                } else {
                    if (mResetNetworks && savedNetwork.status == WifiConfiguration.Status.DISABLED) {
                        savedNetwork.status = WifiConfiguration.Status.CURRENT;
                    }
                }
                AccessPoint ap = new AccessPoint(getActivity(), savedNetwork);
                ap.update(mLastInfo, mLastState);
                savedAps.add(ap);
            }
        }
        List<AccessPoint> apList = new ArrayList<AccessPoint>();
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // Networks with an empty SSID and ad hoc ([IBSS]) networks are left out; duplicate
                // SSIDs from different BSSIDs each get an entry.
                if (result.SSID == null || result.SSID.length() == 0 || result.capabilities.contains("[IBSS]")) {
                    continue;
                }
                apList.add(new AccessPoint(getActivity(), result));
                for (AccessPoint access : savedAps) {
                    access.update(result);
                }
            }
        }
        mLatestAccessPoints.clear();
        mLatestAccessPoints.addAll(apList);
        return apList;
    }

    /**
     * Re-applies the setup SSID as default, then fills the adapter from a fresh rebuild;
     * configSSID calls this before choosing its selection.
     */
    private void retrieveAccessPointsAdapter() {
        mAccessPointAdapter.setDefaultSSID(Utils.getSettingApSSID(getActivity()));
        mAccessPointAdapter.updateAccessPoints(updateAccessPoints());
    }

    /**
     * Dispatches the six filtered actions: state and scan changes rebuild the list, supplicant
     * changes map to a detailed state, and RSSI changes refresh with a null state.
     */
    private void handleEvent(Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            updateWifiState(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
        } else {
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                updateAccessPoints();

            } else {
                if (WifiManager.NETWORK_IDS_CHANGED_ACTION.equals(action)) {
                    updateAccessPoints();

                } else {
                    if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                        SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                        updateConnectionState(WifiInfo.getDetailedStateOf(state));
                    } else {
                        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                            DetailedState curDetailedState = networkInfo.getDetailedState();

                            // 已连接到设置的热点时，进入命令模式配置设备
                            String connectedSSID = AccessPoint.removeDoubleQuotes(mWifiManager.getConnectionInfo().getSSID());
                            // A CONNECTED state on the setup SSID, with quotes stripped, starts
                            // command mode unless it is already active.
                            if (curDetailedState == DetailedState.CONNECTED && connectedSSID != null
                                    && connectedSSID.equals(Utils.getSettingApSSID(getActivity()))) {

                                if (connectedSSID.equals(Utils.getSettingApSSID(getActivity()))) {
                                    if (!mIsCMDMode) {
                                        Module lastScannedModule = Utils.getDevice(getActivity(),
                                                generateNetworkKey());
                                        // With no cached module for this network key, a broadcast
                                        // scan runs and mScanBroadcast.onReceived takes over.
                                        // Otherwise the cached module goes to the front so
                                        // MSG_ENTER_CMD targets it, and any pending retry is
                                        // cancelled first.
                                        if (lastScannedModule == null) {
                                            mScanBroadcast.open();
                                            mScanBroadcast.send(Utils.getCMDScanModules(getActivity()));
                                        } else {
                                            if (mModules == null) {
                                                mModules = new ArrayList<Module>();
                                                mModules.add(lastScannedModule);

                                            } else {
                                                mModules.add(0, lastScannedModule);

                                            }
                                            mNetworkHandler.removeMessages(MSG_RETRY_ENTER_CMD);
                                            mNetworkHandler.sendEmptyMessage(MSG_ENTER_CMD);
                                        }

                                    }

                                } else {
                                    // temporary disconnect
                                    mWifiManager.disconnect();
                                }

                            } else {
                                // Losing the connection or starting to obtain an address ends
                                // command mode and closes the sockets.
                                if (curDetailedState == DetailedState.DISCONNECTED
                                        || curDetailedState == DetailedState.OBTAINING_IPADDR) {
                                    mIsCMDMode = false;
                                    closeActions();
                                }
                            }
                            // Called for every network-state event, whichever branch ran above.
                            updateConnectionState(curDetailedState);
                        } else {
                            if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                                updateConnectionState(null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The scanner pauses when Wi-Fi is off or while an address is being obtained, and stays paused
     * after stop; otherwise it resumes. The current connection info and last non-null state are
     * pushed to every listed access point.
     */
    private void updateConnectionState(NetworkInfo.DetailedState state) {
        /* sticky broadcasts can call this when wifi is disabled */
        if (!mWifiManager.isWifiEnabled()) {
            mScanner.pause();
            return;
        }

        if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
            mScanner.pause();
        } else if (isStopScan) {

        } else {

            mScanner.resume();
        }

        mLastInfo = mWifiManager.getConnectionInfo();
        if (state != null) {
            mLastState = state;
        }

        for (int i = mLatestAccessPoints.size() - 1; i >= 0; --i) {
            mLatestAccessPoints.get(i).update(mLastInfo, mLastState);
        }

        // A null state from an RSSI event never matches, so only CONNECTED, DISCONNECTED or FAILED
        // rebuild the list and re-enable saved networks.
        if (mResetNetworks
                && (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.DISCONNECTED || state == NetworkInfo.DetailedState.FAILED)) {
            updateAccessPoints();
            enableNetworks();
        }
    }

    private void updateWifiState(int state) {
        // Any state other than ENABLED, such as enabling, disabling or unknown, pauses scanning
        // and empties the list.
        if (state == WifiManager.WIFI_STATE_ENABLED) {
            updateAccessPoints();
        } else {
            mScanner.pause();
            mLatestAccessPoints.clear();
        }
    }

    /**
     * A null generated configuration falls back to the access point's existing id unless it needs
     * an unusable keystore. A configuration with an id is updated and saved without connecting. A
     * new one is added and enabled; keystore cases are only saved, others connect at once.
     */
    private void connectAP(AccessPoint ap, String apPassword) {
        WifiConfiguration config = Utils.generateWifiConfiguration(ap, apPassword);
        if (config == null) {
            if (ap != null && !requireKeyStore(ap.getConfig())) {
                connect(ap.getNetworkId());
            }
        } else {
            if (config.networkId != -1) {
                if (ap != null) {
                    mWifiManager.updateNetwork(config);
                    saveNetworks();
                }
            } else {
                // addNetwork returns -1 on failure, and then nothing more is done.
                int networkId = mWifiManager.addNetwork(config);
                if (networkId != -1) {
                    mWifiManager.enableNetwork(networkId, false);
                    config.networkId = networkId;

                    if (requireKeyStore(config)) {
                        saveNetworks();
                    } else {
                        connect(networkId);
                    }
                }
            }
        }
    }

    /**
     * Key for cached modules: the connected BSSID when known, else the setup SSID, so the same
     * setup AP finds the same module again.
     */
    private String generateNetworkKey() {
        WifiInfo wifiInfo =
                mWifiManager.getConnectionInfo();
        return (wifiInfo != null && wifiInfo.getBSSID() != null) ?
                wifiInfo.getBSSID() : Utils.getSettingApSSID(getActivity());
    }


    /**
     * 绑定超时计时线程，超时后停止配置并提示失败
     */
    private class CheckDeviceStatusThread extends Thread {

        public CheckDeviceStatusThread(boolean isCheck, int time) {
            this.isCheck = isCheck;
            this.time = time;
        }

        /**
         * Cleared by shutdown and polled every 100 ms by run, which ends the wait early when it is
         * false.
         */
        boolean isCheck = false;
        int time;

        public void shutdown() {
            isCheck = false;
        }

        /**
         * Sleeps in 100 ms steps, time / 100 of them, so 65000 gives about 65 s; an interrupt is
         * printed and the loop continues. When time runs out, message 1 (stop) and then message 0
         * (failure) go to the main looper in that order.
         */
        @Override
        public void run() {
            isCheck = true;
            for (int i = 0; i < time / 100; i++) {
                if (!isCheck) {
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            toastHandler.sendEmptyMessage(1);
            // The message depends on whether a UUID longer than 10 characters arrived before the
            // timeout.
            if (!mIsGetUUID) {
                toastHandler.obtainMessage(0,"获取不到设备UUID").sendToTarget();
            } else {
                toastHandler.obtainMessage(0,"绑定超时").sendToTarget();
            }
        }
    }

    /**
     * Bound to the main looper so the timeout thread and presenter callbacks can change views
     * safely. Message 0 carries the error text and shows the failure state, while message 1 only
     * runs stop.
     */
    Handler  toastHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    String message = (String) msg.obj;
                    Tapplication.showErrorToast(message);
                    // Stopping the timer here keeps a failure reported by the presenter from being
                    // followed by a second timeout report.
                    stopApPushCount();
                    isSuccess=0;
                    XLog.i("zmm","进来了");
                    smartlinkPushProcesserImage.clearAnimation();
                    smartlinkPushProcesserImage.setImageResource(R.drawable.icon_lost);
                    smartlinkPushProcesserText.setTextColor(Color.parseColor("#ff0000"));
                    smartlinkPushProcesserText.setText(getResources().getString(R.string.bind_device_lost));
                    smartlinkPushProcesserMsg.setText(getResources().getString(R.string.bind_device_lostTip1));

                    smartlinkPushProcesserComplete.setVisibility(View.GONE);
                    // Failure shows the retry/AP choices and hides the complete button, the
                    // reverse of updateDate.
                    smartlinkPushProcesserErrorLayout.setVisibility(View.VISIBLE);

                    Tapplication.showErrorToast(message);
                }
                break;
                case 1: {
                    stop();
                }
                break;
            }
        }
    };
}

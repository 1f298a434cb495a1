/*
 * Runs the progress screen for pushing Wi-Fi credentials to a device, and shows whether the device
 * was found, rebound or lost. onCreateView inflates the view once, starts a background thread that
 * moves a round progress bar in random steps, and asks SmartLinkPresenter to connect with the ssid
 * and pwd from the arguments. The presenter reports back through the ISmartLinkView callbacks.
 * Results that must touch views are posted to toastHandler on the main looper. The volatile
 * isConnecting flag is shared by the thread, the handler and onDestroy, and clearing it stops the
 * progress thread. Registered listeners hand the complete, retry and AP-mode buttons back to the
 * host.
 */
package com.selvotra.app.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotra.app.Interface.ISmartLinkView;
import com.selvotra.app.Master.SmartLinkPresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.custommethod.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

public class SmartLinkPushProcesserFragment extends BaseFragment implements android.view.View.OnClickListener, ISmartLinkView {
    private static final String SSID = "SSID";
    private static final String PWD = "PWD";
    private String ssid;
    private String pwd;
    private TextView smartlinkPushProcesserComplete;
    private TextView smartlinkPushProcesserErrorReTry;
    private ImageView smartlinkPushProcesserImage;
    private TextView smartlinkPushProcesserMsg;
    private RoundProgressBar smartlinkRoundProgressBar;
    private TextView smartlinkPushProcesserText;
    private TextView smartlinkPushProcesserErrorAP;
    private LinearLayout smartlinkPushProcesserErrorLayout;
    private View rootView;
    private SmartLinkPresenter smartLinkPresenter;
    private String ip;
    private int isSuccess = 0;//是否成功 0:失败 1:成功
    private OnCompleteListener completeListener;
    private OnReTryListener reTryListener;
    private OnAPModeListener apModeListener;
    /**
     * Written by both the progress thread and updateDate, so it is volatile and each side sees the
     * other's last value.
     */
    private volatile int progress = 0;
    /**
     * Stays true until a success, a loss or onDestroy clears it; the progress thread checks it
     * before each step.
     */
    private volatile boolean isConnecting = true;
    private Animation animation;

    /**
     * 接口回调
     */
    public interface OnReTryListener {
        void retry();
    }

    public interface OnAPModeListener {
        void ap();
    }

    @Override
    public void onClick(View v) {
        // Each button only acts when its matching listener has been registered; otherwise the
        // click is ignored.
        switch (v.getId()) {
            case R.id.smartlink_push_processer_complete://完成
                if (completeListener != null) {
                    // After a failure the Complete button closes the host activity instead of
                    // reporting an ip.
                    if (isSuccess == 0) {
                        getActivity().finish();
                    } else {
                        completeListener.complete(ip);
                    }
                }
                break;
            case R.id.smartlink_push_processer_error_retry:
                if (reTryListener != null) {
                    reTryListener.retry();
                }
                break;
            case R.id.smartlink_push_processer_error_ap:
                if (apModeListener != null) {
                    apModeListener.ap();
                }
                break;
        }
    }

    public interface OnCompleteListener {
        void complete(String ip);

        void bindSuccess();
    }

    /**
     * Posts to toastHandler instead of changing views directly, so the caller may run on any
     * thread.
     */
    @Override
    public void setSmartLinkDisStateView(String str) {
        //设备丢失
        toastHandler.obtainMessage(0, str).sendToTarget();
    }

    @Override
    public void onReceiverUUID(String uuid) {
    }

    /**
     * isBindOrScan 0 means a device was found by the scan, and the success view is shown by the
     * handler after a delay. Any other value means a rebind result, and the final view is set at
     * once from whether ip is already known.
     */
    @Override
    public void updateDate(String ip1, int isBindOrScan) {
        ip = ip1;
        smartlinkPushProcesserText.setTextColor(Color.parseColor("#515251"));
        if (isBindOrScan == 0) {
            //扫描到设备
            isSuccess = 1;
            // Puts the bar at full right away. The progress loop still runs while progress is 100
            // and isConnecting is true, and may add 0 to 5 more before the delayed message stops
            // it.
            progress = 100;
            smartlinkRoundProgressBar.setProgress(progress);
            // Message 100 arrives about 4 seconds later and switches to the success view.
            // onDestroy drops it if the fragment goes away first.
            toastHandler.sendEmptyMessageDelayed(100, 4000);
        } else {
            // The ip passed in is checked with isUuidInList to decide between the "changed" and
            // the "lost" result.
            if (Tapplication.tapp.isUuidInList(ip)) {
                //连接成功
                isSuccess = 1;
                smartlinkPushProcesserImage.setImageResource(R.drawable.icon_win);
                smartlinkPushProcesserText.setText("Wi-Fi修改成功");
                smartlinkPushProcesserMsg.setText("设备已经设置了新的Wi-Fi！");
            } else {
                //设备丢失
                isSuccess = 0;
                smartlinkPushProcesserImage.setImageResource(R.drawable.icon_lost);
                smartlinkPushProcesserText.setText(getResources().getString(R.string.bind_device_lost));
                smartlinkPushProcesserMsg.setText(getResources().getString(R.string.bind_device_lostTip2));
            }
            // Stops the progress thread, because this branch ends the process without going
            // through the handler.
            isConnecting = false;
            smartlinkRoundProgressBar.setVisibility(View.GONE);
            smartlinkPushProcesserImage.setVisibility(View.VISIBLE);
            smartlinkPushProcesserComplete.setVisibility(View.VISIBLE);
            smartlinkPushProcesserErrorLayout.setVisibility(View.GONE);
        }

    }

    public void registerCompleteListener(OnCompleteListener onComplete) {
        this.completeListener = onComplete;
    }

    public void registerReTryListener(OnReTryListener ontryClick) {
        this.reTryListener = ontryClick;
    }

    public void registerAPModeListener(OnAPModeListener onapModeClick) {
        this.apModeListener = onapModeClick;
    }

    /**
     * Passes ssid and pwd through the arguments Bundle, so onCreate can read them back when the
     * fragment is recreated.
     */
    public static SmartLinkPushProcesserFragment newInstance(String ssid, String pwd) {
        SmartLinkPushProcesserFragment fragment = new SmartLinkPushProcesserFragment();
        Bundle args = new Bundle();
        args.putString(SSID, ssid);
        args.putString(PWD, pwd);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the fields directly, without the Bundle. If arguments exist, onCreate overwrites these
     * values.
     */
    public void setArguments(String ssid, String pwd) {
        this.ssid = ssid;
        this.pwd = pwd;
    }

    public SmartLinkPushProcesserFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaves ssid and pwd unchanged when no Bundle was given, such as when
        // setArguments(String, String) was used instead.
        if (getArguments() != null) {
            ssid = getArguments().getString(SSID);
            pwd = getArguments().getString(PWD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // The view is inflated only on the first call. The progress thread and the presenter
            // are also created only here, so a later call reuses them.
            rootView = inflater.inflate(R.layout.fragment_smart_link_push_processer, container, false);
            smartlinkPushProcesserImage = (ImageView) rootView.findViewById(R.id.smartlink_push_processer_image);
            smartlinkPushProcesserText = (TextView) rootView.findViewById(R.id.smartlink_push_processer_text);
            smartlinkPushProcesserMsg = (TextView) rootView.findViewById(R.id.smartlink_push_processer_msg);
            smartlinkPushProcesserComplete = (TextView) rootView.findViewById(R.id.smartlink_push_processer_complete);
            smartlinkPushProcesserErrorLayout = (LinearLayout) rootView.findViewById(R.id.smartlink_push_processer_error_layout);
            smartlinkPushProcesserErrorReTry = (TextView) rootView.findViewById(R.id.smartlink_push_processer_error_retry);
            smartlinkPushProcesserErrorAP = (TextView) rootView.findViewById(R.id.smartlink_push_processer_error_ap);
            smartlinkRoundProgressBar = (RoundProgressBar) rootView.findViewById(R.id.RoundProgressBar);
            smartlinkPushProcesserComplete.setOnClickListener(this);
            smartlinkPushProcesserErrorReTry.setOnClickListener(this);
            smartlinkPushProcesserErrorAP.setOnClickListener(this);
            smartlinkRoundProgressBar.setVisibility(View.VISIBLE);
            startRoundProgressBar();
            smartLinkPresenter = new SmartLinkPresenter(this);
        } else {
            // A cached view still attached to its old parent must be removed first, or adding it
            // to the new container throws IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        //初始化
        smartlinkRoundProgressBar.setVisibility(View.VISIBLE);
        smartlinkPushProcesserImage.setVisibility(View.GONE);
        smartlinkPushProcesserText.setTextColor(Color.parseColor("#515251"));
        smartlinkPushProcesserText.setText(getResources().getString(R.string.bind_device));
        smartlinkPushProcesserMsg.setText(getResources().getString(R.string.donnot_hurry_right_ok));
        smartlinkPushProcesserComplete.setVisibility(View.GONE);
        smartlinkPushProcesserErrorLayout.setVisibility(View.GONE);

        // Starts a connection with the current credentials on each onCreateView. stopPush makes
        // the same call with null credentials and false.
        smartLinkPresenter.connection(getContext(), pwd, ssid, true);

        return rootView;
    }

    /**
     * 百分比进度条程序
     */
    private void startRoundProgressBar() {
        new Thread(new Runnable() {
            Random random;

            @Override
            public void run() {
                random = new Random();
                while (progress <= 100 && isConnecting) {
                    XLog.d("jindu", "progress::" + progress);
                    smartlinkRoundProgressBar.setProgress(progress);
                    // The value can pass 100, for example 98 + 4 = 102, which ends the loop
                    // without showing that value.
                    progress += random.nextInt(6);
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();


    }

    /**
     * Bound to the main looper, so the view changes below run on the UI thread whatever thread
     * sent the message.
     */
    Handler toastHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the lost-device state with the retry and AP buttons. isSuccess 0 makes
                // Complete finish the activity if it is shown later.
                case 0://设置界面，设备丢失
                    isConnecting = false;
                    String text = (String) msg.obj;
                    isSuccess = 0;
                    smartlinkPushProcesserImage.setVisibility(View.VISIBLE);
                    smartlinkRoundProgressBar.setVisibility(View.GONE);
                    smartlinkPushProcesserImage.setImageResource(R.drawable.icon_lost);
                    smartlinkPushProcesserText.setTextColor(Color.parseColor("#ff0000"));
                    smartlinkPushProcesserText.setText(getResources().getString(R.string.bind_device_lost));
                    smartlinkPushProcesserMsg.setText(getResources().getString(R.string.bind_device_lostTip1));
                    smartlinkPushProcesserComplete.setVisibility(View.GONE);
                    smartlinkPushProcesserErrorLayout.setVisibility(View.VISIBLE);
                    break;
                case 100://连接成功
                    smartlinkRoundProgressBar.setVisibility(View.GONE);
                    smartlinkPushProcesserImage.setVisibility(View.VISIBLE);
                    smartlinkPushProcesserImage.setImageResource(R.drawable.icon_win);
                    smartlinkPushProcesserText.setText(getResources().getString(R.string.bind_device_success));
                    smartlinkPushProcesserMsg.setText(getResources().getString(R.string.bind_device_successTip));
                    // Tells the host the bind succeeded before the Complete button is shown.
                    completeListener.bindSuccess();
                    isConnecting = false;
                    smartlinkPushProcesserComplete.setVisibility(View.VISIBLE);
                    smartlinkPushProcesserErrorLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    public void stopPush() {
        // Uses the same presenter call as the start in onCreateView, with no credentials and the
        // flag false.
        smartLinkPresenter.connection(getContext(), null, null, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause. The page name ends with the host activity's string
        // form.
        MobclickAgent.onPageStart("Smartlink推送成功页面：" + getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Smartlink推送成功页面：" + getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the progress thread at its next check, within one 1500 ms sleep. Removing every
        // pending message also cancels the delayed success message, so it cannot touch the views
        // after destroy.
        isConnecting = false;
        toastHandler.removeCallbacksAndMessages(null);
    }

}

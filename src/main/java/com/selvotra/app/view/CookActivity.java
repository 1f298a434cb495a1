/*
 * Shows a manual control and monitoring screen for a cooking device. Button presses, touches and
 * seek-bar moves either build command datagrams and send them through a bound CookDataService, or
 * pass selections to a CookPresenter. Device feedback arrives as broadcast extras on the action
 * registered in onCreate. The receiver turns those extras into numbered Handler messages, and
 * handleMessage applies them to labels and to the enabled state of the controls on the main
 * thread. The same numbered messages also drive label updates for local clicks. The remaining
 * buttons export the service's collected cookbook text and the log view to files in external
 * storage, and read the cookbook file back in.
 */
package com.selvotra.app.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvotra.app.ActivityRemote;
import com.selvotra.app.R;
import com.selvotra.app.appliaction.CookService;
import com.selvotra.app.mastercanter.CookPresenter;
import com.selvotra.app.model.CookDataService;
import com.selvotra.k.procotol.request.BaseDatagram;
import com.selvotra.k.procotol.request.CommandDatagram;
import com.selvotra.k.procotol.request.ConfigDatagram;
import com.selvotra.k.procotol.request.ControlDatagram;
import com.selvotra.k.procotol.response.BaseResponse;
import com.selvotra.k.procotol.response.StateResponse;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.ExceptionStatus;
import com.selvotra.k.procotol.utils.CookbookUtils;
import com.selvotra.k.procotol.utils.CookerDatagramCodec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as the view for CookPresenter and as the listener for every control it wires. All UI
 * changes go through the shared handler, so broadcast and click paths both reach the widgets by
 * posting a message code rather than touching them directly.
 */
public class CookActivity extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener, View.OnClickListener, ICookView {

    private SeekBar rotation1;

    private TextView rotationValue;
    private TextView logTextView;
    private EditText portEditText;
    private TextView gramEditText;
    private TextView delayTimeText;
    private TextView fryTextView;
    private TextView swingTextView;
    private TextView cookingStateTextView;
    private TextView moveStateTextView;
    private TextView firepowerTextView;
    private TextView unitTextView;
    private TextView valueTextView;
    private TextView temperatureTextView;
    private TextView errorTextView;
    private Button startServiceButton;
    private Button runButton;
    private Button statusButton;
    private Button RemoteBtn;
    private Button RunButtonBtn;
    private Button StopButtonBtn;
    private Button ExportButtonBtn;
    private Button ExportLogButtonBtn;
    private Button CookBookBtnBtn;
    private Button LoaclButtonBtn;
    private Button CleanButtonBtn;

    private Button seasoning1;
    private Button seasoning2;
    private Button seasoning3;
    private Button seasoning4;
    private Button seasoning5;
    private Button seasoning6;
    private Button seasoning7;
    private Button fry1;
    private Button fry2;
    private Button fry3;
    private Button fry4;
    private Button fry5;
    private Button skillet1;
    private Button skillet2;
    private Button swing1;
    private Button swing2;
    private Button swing3;
    private Button ingredients1;
    private Button ingredients2;
    private Button ingredients3;
    private Button ingredients4;
    private Button ingredients5;


    /**
     * Number of the seasoning button currently held down, from 1 to 7; 0 means no seasoning press
     * is in progress, so ACTION_UP sends nothing.
     */
    private int touchtype = 0;


    /**
     * Controls whether log messages (code 3) are appended; while false, each log message replaces
     * the whole log view with a fixed placeholder text.
     */
    private boolean showLog = false;
    /**
     * True while the StartService button will bind on its next press, false while the service is
     * bound and the next press will unbind; onDestroy reads it to decide whether to unbind.
     */
    private boolean serviceState = true;

    /**
     * Port and address sent in the configuration datagram when the Remote button is pressed.
     */
    private static int port = 8989;
    private static String IP = "192.168.0.251";

    /**
     * LOCALMODE_DATAGRAM is set and cleared only when this reference is non-null.
     */
    private CookService cookService;
    /**
     * Set by mServiceConnection once binding completes and cleared on unbind or disconnect; every
     * send through this field is guarded by a null check except in exportCookbook.
     */
    private CookDataService cookDataService;
    /**
     * Holds this activity for toasts shown from onClick.
     */
    private CookActivity context;

    /**
     * Receives the ingredient, stir-fry, pot-return and swing selections; it is created last in
     * onCreate, after the layout and listeners exist.
     */
    private CookPresenter mCookPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cook);

        // Runs before any datagram is created in this screen.
        // K has no shared index to reset: BaseDatagram.initIndex();

        if(cookService!=null){
            // The static flag is process-wide, so onDestroy clears it under the same non-null
            // condition.
            CookService.LOCALMODE_DATAGRAM = true;
        }
        // The seek bar reports every progress change through message code 1 and commits the final
        // value in onStopTrackingTouch.
        rotation1 = (SeekBar) findViewById(R.id.Rotation1);
        rotation1.setOnSeekBarChangeListener(this);
        context = this;

        rotationValue = (TextView) findViewById(R.id.RotationValue);
        logTextView = (TextView) findViewById(R.id.LogTextView);
        // Lets the log view scroll on its own as lines are appended, with its scrollbar always
        // visible.
        logTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        logTextView.setScrollbarFadingEnabled(false);

        portEditText = (EditText) findViewById(R.id.PortEditText);
        gramEditText = (TextView) findViewById(R.id.GramEditText);
        delayTimeText = (TextView) findViewById(R.id.DelayTimerText);
        fryTextView = (TextView) findViewById(R.id.Fry);
        swingTextView = (TextView) findViewById(R.id.Swing);
        statusButton = (Button) findViewById(R.id.PauseButton);
        cookingStateTextView = (TextView) findViewById(R.id.CookingStateTextView);
        moveStateTextView = (TextView) findViewById(R.id.MoveStateTextView);
        firepowerTextView = (TextView) findViewById(R.id.FirepowerTextView);
        unitTextView = (TextView) findViewById(R.id.UnitTextView);
        valueTextView = (TextView) findViewById(R.id.ValueTextView);
        temperatureTextView = (TextView) findViewById(R.id.TemperatureTextView);
        errorTextView = (TextView) findViewById(R.id.ErrorTextView);

        startServiceButton = (Button) findViewById(R.id.StartService);
        RemoteBtn = (Button) findViewById(R.id.Remote);
        RunButtonBtn = (Button) findViewById(R.id.RunButton);
        StopButtonBtn = (Button) findViewById(R.id.StopButton);
        ExportButtonBtn = (Button) findViewById(R.id.ExportButton);
        ExportLogButtonBtn = (Button) findViewById(R.id.ExportLogButton);
        CookBookBtnBtn = (Button) findViewById(R.id.CookBookBtn);
        LoaclButtonBtn = (Button) findViewById(R.id.LoaclButton);
        CleanButtonBtn = (Button) findViewById(R.id.CleanButton);

        seasoning1 = (Button) findViewById(R.id.Seasoning1);
        seasoning2 = (Button) findViewById(R.id.Seasoning2);
        seasoning3 = (Button) findViewById(R.id.Seasoning3);
        seasoning4 = (Button) findViewById(R.id.Seasoning4);
        seasoning5 = (Button) findViewById(R.id.Seasoning5);
        seasoning6 = (Button) findViewById(R.id.Seasoning6);
        seasoning7 = (Button) findViewById(R.id.Seasoning7);
        seasoning1.setOnTouchListener(this);
        seasoning2.setOnTouchListener(this);
        seasoning3.setOnTouchListener(this);
        seasoning4.setOnTouchListener(this);
        seasoning5.setOnTouchListener(this);
        seasoning6.setOnTouchListener(this);
        seasoning7.setOnTouchListener(this);

        fry1 = (Button) findViewById(R.id.Fry1);
        fry2 = (Button) findViewById(R.id.Fry2);
        fry3 = (Button) findViewById(R.id.Fry3);
        fry4 = (Button) findViewById(R.id.Fry4);
        fry5 = (Button) findViewById(R.id.Fry5);

        skillet1 = (Button) findViewById(R.id.Skillet1);
        skillet2 = (Button) findViewById(R.id.Skillet2);

        swing1 = (Button) findViewById(R.id.Swing1);
        swing2 = (Button) findViewById(R.id.Swing2);
        swing3 = (Button) findViewById(R.id.Swing3);

        ingredients1 = (Button) findViewById(R.id.Ingredients1);
        ingredients2 = (Button) findViewById(R.id.Ingredients2);
        ingredients3 = (Button) findViewById(R.id.Ingredients3);
        ingredients4 = (Button) findViewById(R.id.Ingredients4);
        ingredients5 = (Button) findViewById(R.id.Ingredients5);

        // Looks up the same view as RunButtonBtn, so the log toggle in onClick and the label
        // update for message code 11 act on one button.
        runButton = (Button) findViewById(R.id.RunButton);
        startServiceButton.setOnClickListener(this);
        statusButton.setOnClickListener(this);
        RemoteBtn.setOnClickListener(this);
        RunButtonBtn.setOnClickListener(this);
        StopButtonBtn.setOnClickListener(this);
        ExportButtonBtn.setOnClickListener(this);
        ExportLogButtonBtn.setOnClickListener(this);
        CookBookBtnBtn.setOnClickListener(this);
        LoaclButtonBtn.setOnClickListener(this);
        CleanButtonBtn.setOnClickListener(this);
        fry1.setOnClickListener(this);
        fry2.setOnClickListener(this);
        fry3.setOnClickListener(this);
        fry4.setOnClickListener(this);
        fry5.setOnClickListener(this);
        skillet1.setOnClickListener(this);
        skillet2.setOnClickListener(this);
        swing1.setOnClickListener(this);
        swing2.setOnClickListener(this);
        swing3.setOnClickListener(this);
        ingredients1.setOnClickListener(this);
        ingredients2.setOnClickListener(this);
        ingredients3.setOnClickListener(this);
        ingredients4.setOnClickListener(this);
        ingredients5.setOnClickListener(this);

        // Only broadcasts with this action reach MsgReceiver; each extra in such an intent is
        // handled independently, so one intent can update several labels.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.belmefen.cook.RECEIVER");

        // From Android 13 an export flag can be given at registration; RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(MsgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(MsgReceiver, intentFilter);
        }

        // Passes this activity as the ICookView the presenter reports back to.
        mCookPresenter = new CookPresenter(this);
    }

    /**
     * 解析命令，把英文转成中文通知给用户
     *
     * @param error
     * @return
     */
    private String errorChina(String error) {

        // Error codes not listed below, null included, leave the result as the empty string, so
        // the error label shows only its prefix.
        String e = "";

        // Literal-first equals keeps a null argument from throwing; it simply falls through to the
        // empty result.
        if ("NONE".equals(error)) {
            // 无异常
            e = "无异常";
        } else if ("ROTATION".equals(error)) {
            // 锅旋转异常
            e = "锅旋转异常";
        } else if ("INGREDIENTS".equals(error)) {
            // 主辅料仓位未到位
            e = "主辅料仓位未到位";
        } else if ("EQUIPMENT".equals(error)) {
            // 回锅装置异常
            e = "回锅装置异常";
        } else if ("HEATING".equals(error)) {
            // 加热系统无法加热
            e = "加热系统无法加热";
        } else if ("DRY".equals(error)) {
            // 锅干烧
            e = "锅干烧";
        } else if ("SEASONING".equals(error)) {
            // 调料瓶未到位
            e = "调料瓶未到位";
        } else if ("POT".equals(error)) {
            // 锅未到位
            e = "锅未到位";
        } else if ("MOTOR".equals(error)) {
            // 主辅料电机异常
            e = "主辅料电机异常";
        } else if ("REVERSAL".equals(error)) {
            // 锅翻转异常
            e = "锅翻转异常";
        }
        return e;
    }


    /**
     * 解析命令，把英文转成中文通知给用户
     *
     * @param cookingState
     * @return
     */
    private String cookingStateChina(String cookingState) {

        // Unknown states yield the empty string, unlike the motion, firepower and heating fields
        // in MsgReceiver, which keep their original English text when unmatched.
        String s = "";

        // For example, "READY_LOAD" maps to 预备烧录中 and "LOAD" to 烧录中; the two are distinct
        // literals, so their order here does not matter.
        if ("STANDBY".equals(cookingState)) {
            // 待机
            s = "待机";
        } else if ("RUN".equals(cookingState)) {
            //  运行
            s = "运行";
        } else if ("PAUSE".equals(cookingState)) {
            // 暂停
            s = "暂停";
        } else if ("CONFIG".equals(cookingState)) {
            // 配置中
            s = "配置中";
        } else if ("LOAD".equals(cookingState)) {
            // 烧录中
            s = "烧录中";
        } else if ("READY_LOAD".equals(cookingState)) {
            // 预备烧录中
            s = "预备烧录中";
        } else if ("RESET".equals(cookingState)) {
            // 复位
            s = "复位";
        }
        return s;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered after super.onDestroy so no further broadcasts reach a
        // destroyed screen.
        super.onDestroy();
        // The receiver field is created in its initializer and registered unconditionally in
        // onCreate, so this branch runs on every normal destroy.
        if (MsgReceiver != null)
            unregisterReceiver(MsgReceiver);
        // serviceState is false only while the StartService press has left the service bound.
        if (!serviceState) {
            unbindService(mServiceConnection);
        }

        // Resets the process-wide local-mode flag that onCreate set under the same condition.
        if (cookService != null) {
            CookService.LOCALMODE_DATAGRAM = false;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only updates the displayed number through message code 1; no datagram is sent until the
        // drag ends.
        sendMessage(1, seekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Values from 1 to 49 are raised to 50, while 0 and 50 to 100 are kept, so 0 serves as a
        // distinct off value. For example, release at 30 gives 50 and release at 0 stays 0.
        if (seekBar.getProgress() != 0 && seekBar.getProgress() < 50) {
            seekBar.setProgress(50);
            sendMessage(1, seekBar.getProgress());
        }
        // putRotation receives 10 as its first argument and the final progress as the second, so
        // after the raise above a release at 30 sends 50.
        CommandDatagram seasoning = new CommandDatagram();
        seasoning.putRotation(10, seekBar.getProgress());
        if (cookDataService != null) {
            cookDataService.send(seasoning);
        }
        // Code 8 disables all manual controls until the receiver gets an UNLOCK or Remote extra,
        // which posts code 9.
        handler.sendEmptyMessage(8);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A seasoning datagram is sent on press and the same datagram is sent again on release, so
        // the device sees two identical commands per tap.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the seven seasoning buttons are given this listener in onCreate, so each
                // ACTION_DOWN reaching here sets touchtype from 1 to 7.
                switch (view.getId()) {
                    case R.id.Seasoning1:
                        touchtype = 1;
                        break;
                    case R.id.Seasoning2:
                        touchtype = 2;
                        break;
                    case R.id.Seasoning3:
                        touchtype = 3;
                        break;
                    case R.id.Seasoning4:
                        touchtype = 4;
                        break;
                    case R.id.Seasoning5:
                        touchtype = 5;
                        break;
                    case R.id.Seasoning6:
                        touchtype = 6;
                        break;
                    case R.id.Seasoning7:
                        touchtype = 7;
                        break;

                    default:
                        break;
                }
                // Sends through the service's static instance rather than the bound field, so this
                // works even before StartService has bound the service.
                if (touchtype != 0) {
                    CommandDatagram seasoning = new CommandDatagram();
                    seasoning.putSeasoning(touchtype, 0);
                    if (CookDataService.getIntance() != null)
                        CookDataService.getIntance().send(seasoning);
                }
                break;
            // Release also disables the manual controls with code 8 and then clears touchtype, so
            // a later ACTION_UP without a matching press sends nothing.
            case MotionEvent.ACTION_UP:
                if (touchtype != 0) {
                    handler.sendEmptyMessage(8);
                    CommandDatagram seasoning = new CommandDatagram();
                    seasoning.putSeasoning(touchtype, 0);
                    if (CookDataService.getIntance() != null)
                        CookDataService.getIntance().send(seasoning);
                    touchtype = 0;
                }
                break;

            default:
                break;
        }
        // Returning true consumes every event, so the seasoning buttons get no click callbacks of
        // their own.
        return true;
    }

    /**
     * Created on the main thread as a field initializer, so the no-argument Handler runs
     * handleMessage on the main looper. Both broadcast callbacks and click callbacks post here,
     * and their updates are applied in posting order.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    rotationValue.setText(String.valueOf(msg.obj));
                    break;
                case 2:
                    startServiceButton.setText(String.valueOf(msg.obj));
                    break;
                case 3:
                    // Appends with every ASCII colon removed. For example, "收:AB,间隔：12毫秒\n" is
                    // appended as "收AB,间隔：12毫秒\n"; the full-width colon in the text stays.
                    if (showLog) {
                        logTextView.setText(logTextView.getText().toString() + String.valueOf(msg.obj).replace(":", ""));
                    } else {
                        logTextView.setText("无日志输出");
                    }
                    break;
                case 4:
                    gramEditText.setText(String.valueOf(msg.obj));
                    break;
                case 5:
                    statusButton.setText(String.valueOf(msg.obj));
                    break;
                case 6:
                    fryTextView.setText(String.valueOf(msg.obj));
                    break;
                case 7:
                    swingTextView.setText(String.valueOf(msg.obj));
                    break;
                // Codes 8 and 9 pass false and true to lockCommand, so 8 disables the manual
                // controls and 9 enables them.
                case 8:
                    lockCommand(false);
                    break;
                case 9:
                    lockCommand(true);
                    break;
                case 10:
                    delayTimeText.setText(String.valueOf(msg.obj));
                    break;
                case 11:
                    runButton.setText(String.valueOf(msg.obj));
                    break;
                case 12:
                    // Codes 12 to 18 prefix the value with a Chinese label and a colon; an empty
                    // value, as from errorChina for an unknown code, shows only the prefix.
                    cookingStateTextView.setText("烹饪状态" + ":" + msg.obj);
                    break;
                case 13:
                    moveStateTextView.setText("运动状态" + ":" + msg.obj);
                    break;
                case 14:
                    firepowerTextView.setText("火力" + ":" + msg.obj);
                    break;
                case 15:
                    unitTextView.setText("加热方式" + ":" + msg.obj);
                    break;
                case 16:
                    valueTextView.setText("数值" + ":" + msg.obj);
                    break;
                case 17:
                    temperatureTextView.setText("锅温度" + ":" + msg.obj);
                    break;
                case 18:
                    errorTextView.setText("异常" + ":" + msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Allocates a new Message each time, whereas sendHandlerMessage takes one from the handler's
     * pool; both deliver the same code and object to handleMessage.
     */
    void sendMessage(int what, Object msg) {
        Message message = new Message();
        message.what = what;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * Runs on the main thread for the action registered in onCreate. Each recognised string extra
     * is turned into one or more handler messages by code, and a Remote extra also leaves this
     * screen.
     */
    BroadcastReceiver MsgReceiver = new BroadcastReceiver() {

        // Time of the last sendData broadcast in milliseconds, kept across broadcasts; while it is
        // 0, received data is decoded but not logged.
        private long time;

        @Override
        public void onReceive(Context context, Intent intent) {


            // 接收返回数据
            if (intent.getStringExtra("readData") != null) {
                // The decoded response is checked for an exception state before the data is
                // logged, so the password dialog and the log line can both come from one readData
                // extra.
                String readData = intent.getStringExtra("readData");

                //接收校验：设备返回异常状态时弹出密码验证
                try {
                    // Any exception from decoding or inspecting the response skips the normal log
                    // line and logs the raw text as uninterpretable instead.
                    BaseResponse base = CookerDatagramCodec.decodeResponse(readData);
                    if (base instanceof StateResponse) {
                        StateResponse state = (StateResponse) base;
                        DeviceStatus device = state.decodeResponseData();
                        // Each exception-state response opens a new PasswordVerification dialog,
                        // so repeated exception reports show repeated prompts.
                        if (device instanceof ExceptionStatus) {
                            final PasswordVerification passwordVerification = new PasswordVerification(CookActivity.this);
                            //显示密码验证
                            passwordVerification.showPasswordVerify();
                        }
                    }
                    // The interval is measured from the last sendData broadcast. For example, a
                    // send at t and a reply at t+35 logs "…,间隔：35毫秒"; later replies keep measuring
                    // from that same send until the next one.
                    if (time != 0 && !"".equals(readData)) {
                        long timeDifference = System.currentTimeMillis() - time;
                        Message message = new Message();
                        message.what = 3;
                        message.obj = "收:" + readData + ",间隔：" + timeDifference + "毫秒\n";
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = "无法解释的数据" + readData;
                    handler.sendMessage(message);
                }
            }
            // 发送的数据
            if (intent.getStringExtra("sendData") != null) {
                String readData = intent.getStringExtra("sendData");
                Message message = new Message();
                message.what = 3;
                message.obj = "发:" + readData + "\n";
                // Recording the send time here is what gives the next readData log line its
                // interval.
                time = System.currentTimeMillis();
                handler.sendMessage(message);
            }

            if (intent.getStringExtra("COONECTCLOSE") != null) {
                Message message = new Message();
                message.what = 3;
                message.obj = "连接断开";
                handler.sendMessage(message);
            }
            if (intent.getStringExtra("COONECT") != null) {
                String readData = intent.getStringExtra("COONECT");
                Message message = new Message();
                message.what = 3;
                message.obj = "连接上，IP：" + readData;
                handler.sendMessage(message);
            }

            // Code 4 writes the grams text unchanged into its label.
            if (intent.getStringExtra("Grams") != null) {
                String grams = intent.getStringExtra("Grams");
                Message message = new Message();
                message.what = 4;
                message.obj = grams;
                handler.sendMessage(message);
            }

            // Only the presence of the UNLOCK extra matters, not its value; code 9 re-enables the
            // controls disabled by code 8.
            if (intent.getStringExtra("UNLOCK") != null) {
                handler.sendEmptyMessage(9);
            }
            if (intent.getStringExtra("delay") != null) {
                String delay = intent.getStringExtra("delay");
                Message message = new Message();
                message.what = 10;
                message.obj = delay;
                handler.sendMessage(message);
            }

            //监听设备状态
            if (intent.getStringExtra("BoilerState") != null) {
                String boilerState = intent.getStringExtra("BoilerState");
                // Expects at least three comma-separated fields: cooking state, motion state and
                // firepower. With fewer, indexing the array throws out of onReceive.
                String[] boilerStates = boilerState.split(",");

                // For example, "RUN,ROTATION,FIREPOWER_2" shows 运行, 旋转中 and 2级 under codes 12, 13
                // and 14.
                String cookingState = boilerStates[0];
                //解析命令，把英文转成中文
                cookingState = cookingStateChina(cookingState);
                Message cookingMessage = new Message();
                cookingMessage.what = 12;
                cookingMessage.obj = cookingState;
                handler.sendMessage(cookingMessage);

                // Motion values other than the two listed are shown as received.
                String moveState = boilerStates[1];
                if ("ROTATION".equals(moveState)) {
                    moveState = "旋转中";
                } else if ("NONE".equals(moveState)) {
                    moveState = "未旋转";
                }
                Message moveMessage = new Message();
                moveMessage.what = 13;
                moveMessage.obj = moveState;
                handler.sendMessage(moveMessage);

                // Firepower levels outside 0 to 4 are shown with their English text unchanged.
                String firepower = boilerStates[2];
                if ("FIREPOWER_0".equals(firepower)) {
                    firepower = "0级";
                } else if ("FIREPOWER_1".equals(firepower)) {
                    firepower = "1级";
                } else if ("FIREPOWER_2".equals(firepower)) {
                    firepower = "2级";
                } else if ("FIREPOWER_3".equals(firepower)) {
                    firepower = "3级";
                } else if ("FIREPOWER_4".equals(firepower)) {
                    firepower = "4级";
                }
                Message firepowerMessage = new Message();
                firepowerMessage.what = 14;
                firepowerMessage.obj = firepower;
                handler.sendMessage(firepowerMessage);
            }

            //监听加热状态
            if (intent.getStringExtra("HeatState") != null) {
                String heatState = intent.getStringExtra("HeatState");
                // Expects at least two fields, heating mode and value. For example,
                // "TEMPERATURE,180" shows 温度 under code 15 and 180 under code 16; an unknown mode
                // is shown as received.
                String[] heatStates = heatState.split(",");

                String unit = heatStates[0];
                if ("POWER".equals(unit)) {
                    unit = "功率";
                } else if ("TEMPERATURE".equals(unit)) {
                    unit = "温度";
                }
                Message unitMessage = new Message();
                unitMessage.what = 15;
                unitMessage.obj = unit;
                handler.sendMessage(unitMessage);

                // The value is passed through without parsing or units.
                String value = heatStates[1];
                Message valueMessage = new Message();
                valueMessage.what = 16;
                valueMessage.obj = value;
                handler.sendMessage(valueMessage);
            }

            //监听锅温度
            if (intent.getStringExtra("Temperature") != null) {
                String temperature = intent.getStringExtra("Temperature");
                Message message = new Message();
                message.what = 17;
                message.obj = temperature;
                handler.sendMessage(message);
            }

            //监听错误信息
            if (intent.getStringExtra("ErrorState") != null) {
                String errorState = intent.getStringExtra("ErrorState");
                //解析命令，把英文转成中文
                errorState = errorChina(errorState);
                // The error text is already translated at this point, so an unknown code arrives
                // as the empty string.
                Message message = new Message();
                message.what = 18;
                message.obj = errorState;
                handler.sendMessage(message);
            }

            // Cancels any pending delay on the service, re-enables the controls, then opens
            // ActivityRemote and finishes this screen. The finish runs onDestroy, which
            // unregisters this receiver.
            if (intent.getStringExtra("Remote") != null) {
                if (cookDataService != null) {
                    cookDataService.cancelDelayTime();
                }
                // 解锁
                handler.sendEmptyMessage(9);

                // Built from the receiver's context argument, which is the context that delivered
                // the broadcast.
                Intent it = new Intent(context, ActivityRemote.class);
                startActivity(it);
                finish();
            }


            if (intent.getStringExtra("RemoteError") != null) {
                Toast.makeText(context, "切换远程模式报错", Toast.LENGTH_SHORT).show();
            }

        }

    };


    /**
     * Applies one enabled flag to every manual control, the seek bar included. Handler code 8
     * passes false and code 9 passes true; buttons such as Pause, Stop and the export buttons are
     * not affected.
     */
    void lockCommand(boolean isLock) {
        seasoning1.setEnabled(isLock);
        seasoning2.setEnabled(isLock);
        seasoning3.setEnabled(isLock);
        seasoning4.setEnabled(isLock);
        seasoning5.setEnabled(isLock);
        seasoning6.setEnabled(isLock);
        seasoning7.setEnabled(isLock);
        rotation1.setEnabled(isLock);
        fry1.setEnabled(isLock);
        fry2.setEnabled(isLock);
        fry3.setEnabled(isLock);
        fry4.setEnabled(isLock);
        fry5.setEnabled(isLock);
        skillet1.setEnabled(isLock);
        skillet2.setEnabled(isLock);
        swing1.setEnabled(isLock);
        swing2.setEnabled(isLock);
        swing3.setEnabled(isLock);
        ingredients1.setEnabled(isLock);
        ingredients2.setEnabled(isLock);
        ingredients3.setEnabled(isLock);
        ingredients4.setEnabled(isLock);
        ingredients5.setEnabled(isLock);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each press flips between binding and unbinding. The flag is changed after the call,
            // so the first press binds and sets serviceState false, and the second press unbinds
            // and sets it back to true.
            case R.id.StartService:
                if (serviceState) {
                    bindService(serviceState);
                    serviceState = false;
                } else {
                    bindService(serviceState);
                    serviceState = true;
                }
                break;
            // Only sends the configuration. The switch to the remote screen happens later, when
            // the receiver gets a Remote extra; a RemoteError extra shows a toast instead.
            case R.id.Remote:
                if (cookDataService != null) {
                    // Needs the bound CookDataService. Without it, only a toast is shown and
                    // nothing is sent.
                    cookDataService.send(ConfigDatagram.configServiceInfoNotSave(IP, port));
                } else {
                    Toast.makeText(context, "未连接设备无法切换", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.Ingredients1:
                mCookPresenter.setIngredientsNum(1);
                break;
            case R.id.Ingredients2:
                mCookPresenter.setIngredientsNum(2);
                break;
            case R.id.Ingredients3:
                mCookPresenter.setIngredientsNum(3);
                break;
            case R.id.Ingredients4:
                mCookPresenter.setIngredientsNum(4);
                break;
            case R.id.Ingredients5:
                mCookPresenter.setIngredientsNum(5);
                break;
            // The Fry cases only set the presenter's level and relabel the fry, swing and rotation
            // texts; the seek bar itself keeps its position, since code 1 changes only
            // rotationValue.
            case R.id.Fry1:
                mCookPresenter.setStirFryNum(1);
                sendMessage(6, "(0W)");
                sendMessage(1, 100);
                sendMessage(7, "(60)");
                break;
            case R.id.Fry2:
                mCookPresenter.setStirFryNum(2);
                sendMessage(6, "(1000)");
                sendMessage(7, "(60)");
                sendMessage(1, 100);
                break;
            case R.id.Fry3:
                mCookPresenter.setStirFryNum(3);
                sendMessage(6, "(1200)");
                sendMessage(7, "(60)");
                sendMessage(1, 100);
                break;
            case R.id.Fry4:
                mCookPresenter.setStirFryNum(4);
                sendMessage(6, "(1500)");
                sendMessage(7, "(60)");
                sendMessage(1, 100);
                break;
            case R.id.Fry5:
                mCookPresenter.setStirFryNum(5);
                sendMessage(6, "(2000)");
                sendMessage(7, "(60)");
                sendMessage(1, 100);
                break;
            // Both skillet options set the rotation label to 0 and differ only in the swing label,
            // 135 for option 1 and 0 for option 2.
            case R.id.Skillet1:
                mCookPresenter.setPotCallbackNum(1);
                sendMessage(1, 0);
                sendMessage(7, "(135)");
                break;
            case R.id.Skillet2:
                mCookPresenter.setPotCallbackNum(2);
                sendMessage(1, 0);
                sendMessage(7, "(0)");
                break;
            // Swing options 1, 2 and 3 are labelled 0, 60 and 135.
            case R.id.Swing1:
                mCookPresenter.setPotAngleSwingNum(1);
                sendMessage(7, "(0)");
                break;
            case R.id.Swing2:
                mCookPresenter.setPotAngleSwingNum(2);
                sendMessage(7, "(60)");
                break;
            case R.id.Swing3:
                mCookPresenter.setPotAngleSwingNum(3);
                sendMessage(7, "(135)");
                break;
            case R.id.RunButton:
                // Only toggles logging and relabels the button; turning it off makes the next log
                // message replace the log view with the placeholder text.
                if (showLog) {
                    sendHandlerMessage(11, "日志(关)");
                    showLog = false;
                } else {
                    sendHandlerMessage(11, "日志(开)");
                    showLog = true;
                }
                break;
            case R.id.PauseButton:
                // The current label chooses the action. While it reads 暂停 a pause datagram is
                // sent, the label becomes 恢复 and the controls are disabled; any other label sends
                // run and restores 暂停. The relabel is posted, so it takes effect after this click
                // returns.
                if ("暂停".equals(statusButton.getText().toString())) {
                    sendMessage(5, "恢复");
                    if (cookDataService != null) {
                        cookDataService.send(ControlDatagram.createPause());
                    }
                    handler.sendEmptyMessage(8);
                } else {
                    // The resume path does not re-enable the controls; that still waits for an
                    // UNLOCK or Remote broadcast.
                    sendMessage(5, "暂停");
                    if (cookDataService != null) {
                        cookDataService.send(ControlDatagram.createRun());
                    }
                }
                break;
            // Without a bound service the press does nothing and gives no feedback.
            case R.id.StopButton:
                if (cookDataService != null) {
                    cookDataService.send(ControlDatagram.createStop());
                }
                break;
            case R.id.ExportButton:
                exportCookbook();
                break;
            case R.id.ExportLogButton:
                exportLog();
                break;
            case R.id.LoaclButton:
                saveLocalCookbook();
                break;
            case R.id.CleanButton:
                // Replaces the buffer that exportCookbook writes out, so an export after this
                // writes an empty file until the service appends more.
                if (cookDataService != null) {
                    cookDataService.exportString = new StringBuffer();
                }
                break;
            default:
                break;
        }
    }

    /**
     * true binds with BIND_AUTO_CREATE, so the service is created if needed. false unbinds and
     * clears the field at once, since onServiceDisconnected is not called for a normal unbind.
     * Either way, the StartService label is set to the action its next press will perform.
     */
    private void bindService(boolean bool) {
        if (bool) {
            Intent gattServiceIntent = new Intent(this, CookDataService.class);
            bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
            sendHandlerMessage(2, "停止服务");
        } else {
            unbindService(mServiceConnection);
            cookDataService = null;
            sendHandlerMessage(2, "启动服务");
        }
    }

    /**
     * cookDataService stays null from the bind request until onServiceConnected runs, so a send
     * right after pressing StartService may be skipped.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cookDataService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the bound service to return a CookDataService.LocalBinder; a
            // different binder would throw a ClassCastException here.
            cookDataService = ((CookDataService.LocalBinder) service).getService();
        }
    };

    /**
     * Posts the same code and object as sendMessage, but takes the Message from the handler's
     * pool.
     */
    private void sendHandlerMessage(int i, Object obj) {
        Message m = handler.obtainMessage();
        m.what = i;
        m.obj = obj;
        handler.sendMessage(m);
    }

    /**
     * 导出数据
     */
    private void exportCookbook() {
        // Writes the service's export buffer to two files: LocalCookBook.txt, which is replaced
        // each time and is the file saveLocalCookbook reads, and a copy named with a
        // yyyyMMddHHmmss timestamp that is kept.
        File file = null;
        try {
            file = new File(Environment.getExternalStorageDirectory(), "LocalCookBook" + ".txt");
            // Deleting and recreating the file means the append-mode writer below starts from
            // empty, so the file holds only this export.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            Log.e("FILE", file.getCanonicalPath());
            // Throws if no CookDataService is bound. The catch below only prints the stack
            // trace, so the user sees no error.
            String info = cookDataService.exportString.toString();
            BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
            writer.write(info);
            writer.flush();
            writer.close();

            // The timestamped name is unique to the second, so two exports within one second
            // append to the same copy.
            writer = new BufferedWriter(new FileWriter(new File(Environment.getExternalStorageDirectory(), "LocalCookBook" + "-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".txt"), true));
            writer.write(info);
            writer.flush();
            writer.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 导出日志
     */
    private void exportLog() {
        // Writes whatever the log view currently shows; if logging was off, that is only the
        // placeholder text.
        File file = null;
        try {
            file = new File(Environment.getExternalStorageDirectory(), "LocalLog" + ".txt");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            Log.e("FILE", file.getCanonicalPath());
            BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
            // The text is read on the calling main thread, so it matches what is on screen at the
            // moment of the press.
            String info = logTextView.getText().toString();
            writer.write(info);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取本地菜谱
     */
    private void saveLocalCookbook() {
        // Reads LocalCookBook.txt, the file exportCookbook writes, and parses it into datagrams.
        // The first parsed datagram replaces the default one held in command.
        CommandDatagram command = new CommandDatagram();
        try {
            StringBuilder filecontent = new StringBuilder("");
            File file = new File(Environment.getExternalStorageDirectory(), "LocalCookBook" + ".txt");

            // If the file is missing, nothing is read or parsed and command keeps its newly
            // created datagram.
            if (file.exists()) {

                BufferedReader reader = new BufferedReader(new FileReader(file));
                try {
                    while (true) {
                        // Reads one char at a time until read returns -1 at end of file, building
                        // the whole content before parsing.
                        int tempchar = reader.read();
                        if (tempchar == -1) {
                            break;
                        } else {
                            filecontent.append((char) tempchar);
                        }
                    }

                    // Takes only the first parsed datagram, and the cast requires it to be a
                    // CommandDatagram. An empty result or another type throws, and that exception
                    // is only printed by the outer catch.
                    command = (CommandDatagram) CookbookUtils.loadCommandDatagram(filecontent.toString()).get(0);
                } finally {
                    reader.close();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

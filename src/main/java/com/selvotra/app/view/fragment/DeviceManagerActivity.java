/*
 * Shows one cooking device's seven seasoning bays, their remaining percentages and the device
 * status, and lets the user fill a bay to 100 percent or drain bays one after another. A drain
 * runs as a chain of asynchronous steps: a fresh device-state check, a wash request, a handshake
 * thread, a countdown thread with an error poller beside it, a stop command, an upload of the new
 * remaining percentage and a clean-result report, after which the next queued bay starts. The
 * steps hand off through presenter callbacks and through messages to the main-thread handler. The
 * queue, the per-bay states and the current bay are mirrored into a JSON object saved per device
 * uuid, so a later launch with a step extra can resume the drain.
 */
package com.selvotra.app.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selvotra.app.Interface.CheckDeviceStatusInterface;
import com.selvotra.app.Interface.CleanResultInterface;
import com.selvotra.app.Interface.ICheckDeviceErrorInterface;
import com.selvotra.app.Interface.IGetDeviceStatusInterface;
import com.selvotra.app.Manager.GetDeviceStatesManager;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.StatusPresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.Master.requests.CleanResultRequest;
import com.selvotra.app.R;
import com.selvotra.app.Util.CheckFirmware;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.JsonUtil;
import com.selvotra.app.Util.SharedPreferencesUtil;
import com.selvotra.app.Util.StringUntil;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.AppConfig;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.bean.WashJsonBean;
import com.selvotra.app.custommethod.CustomConfirmDialog;
import com.selvotra.app.custommethod.guide.FragmentGuideDialog;
import com.selvotra.app.custommethod.guide.GuideDialog;
import com.selvotra.app.service.KeloomService;
import com.selvotra.app.thread.CheckDeviceErrorStatusThread;
import com.selvotra.app.thread.CheckDeviceStatusThread;
import com.selvotra.app.thread.WashTimeingThread;
import com.selvotra.app.view.dialog.footDialog.FootDialog;
import com.selvotra.app.view.dialog.footDialog.FootDialogInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备管理
 */
public class  DeviceManagerActivity extends BaseUserCenterFragmentActivity implements
        View.OnClickListener, WashTimeingThread.WashTimeingThreadCallBakc, CheckDeviceStatusInterface,
        ICheckDeviceErrorInterface, CleanResultInterface, IGetDeviceStatusInterface {
    private ImageView back_img;
    private TextView title;
    private TextView device_id, percent_tv;
    private TextView deivce_status;
    private Button full_btn;
    private ImageView wash_btn;
    private LinearLayout percent_layout;
    /**
     * Bay labels; their order in textViewList (water, oil, soy sauce, chicken essence, cooking
     * wine, sugar, vinegar) defines the UI bay index that every per-bay array below uses.
     */
    private TextView seasoning_water, seasoning_oil, seasoning_sauce, seasoning_salt, seasoning_cookingwine,
            seasoning_sugar, seasoning_vinegar;

    private ImageView more_img;
    private ImageView redDot_img;
    private ScrollView scrollView;
    /**
     * Low-level markers in the same UI order; initView shows one when its bay is under 20 percent
     * and the device is online.
     */
    private ImageView water_reddot_img, oil_reddot_img, sauce_reddot_img, salt_reddot_img,
            cookingwine_reddot_img, sugar_reddot_img, vinegar_reddot_img;
    private CheckDeviceErrorStatusThread checkErrorThread;
    private ImageView device_img;

    private String TAG = "DeviceManagerActivity";
    public static final int UNBIND = 100;//解绑返回码
    public static final int DEVICE_ABOUT_BACK = 2;//关于设备返回码

    /**
     * Handler message that restarts the error poller; stopping first matters because
     * startErrorThread only creates a thread while the field is null.
     */
    private final int ERRORTHREAD = 3;
    public static final int FLASH = 4;//flash闪烁msg.what

    private RemotePresenter mRemotePresenter;
    private StatusPresenter mStatusPresenter;

    /**
     * Only the length of this array is read, as the loop bound over the seven bays in initView.
     */
    private String[] strSeasonId = {"食用油", "酱油", "醋", "料酒", "水", "鸡精", "糖"};
    /**
     * Maps a UI bay index to its slot in seasonList, whose slots follow getSurplusGrams1..7; the
     * device-side position is that slot plus one. Example: UI bay 2 (soy sauce) reads slot 1 and
     * is configured as position 2.
     */
    private int[] seasonIds = {4, 0, 1, 5, 3, 6, 2};
    /**
     * Remaining percentage per device slot, not per UI bay, so it is always read through
     * seasonIds.
     */
    private ArrayList<Integer> seasonList = new ArrayList<Integer>();

    /**
     * Once true, a back press waits four seconds behind a waiting dialog instead of finishing at
     * once.
     */
    private boolean isChangeSeason = false;//设置标识为调料初始化成功  确保在有网络的环境下调料数据提交成功

    private DeviceState deviceState = null;

    private String deviceName = "";
    /**
     * Copied from the device state; draining and seasoning initialisation treat the device as
     * usable when cookStatus is 0 or 4, or workStatus is 0.
     */
    private int cookStatus = 0;
    private int workStatus = 0;
    /**
     * Holds waitingWasgIndexList, washStateList and washingIndex; jsonAddValue rewrites one key
     * and saves the whole object under "washJson" for the current uuid.
     */
    private JSONObject jsonObject;

    /**
     * Each poll in getDeviceState stores the raw online status here, and setTitleWithState shows
     * the values 2 and 3 as their own states.
     */
    private int offline = 0; //0在线 1离线

    private int islocal = 0;//判断是否是本地跳转到这个界面，如果不是，netWorkConnect
    /**
     * Selected bay in UI order; it picks the highlighted label, the shown percentage and the
     * blinking picture.
     */
    private int index = 0;//初始点击位置为第一个
    private String uuid;
    private boolean isFinished = false;//界面销毁后停止图片闪烁
    /**
     * Bay pictures in UI order, shown on even blink counts for the selected bay.
     */
    private int[] pics = {
            R.drawable.equipment_water_img,
            R.drawable.equipment_oil_img,
            R.drawable.equipment_soy_img,

            R.drawable.equipment_chicken_img,
            R.drawable.equipment_wine_img,
            R.drawable.equipment_sugar_img,
            R.drawable.equipment_vinega_img
    };

    private List<TextView> textViewList = new ArrayList<TextView>();
    private List<ImageView> imageViewList = new ArrayList<ImageView>();
    private FragmentGuideDialog fragmentGuideDialog;
    private String step;
    private String[] SingleWareHouseTextTip = {"水", "食用油", "酱油", "鸡精", "料酒", "糖", "醋"}; //主要提示语
    /**
     * Bay id sent with a wash request, in UI order; for example bay 3 (chicken essence) sends 6.
     */
    private int[] SeasonId = {5, 1, 2, 6, 4, 7, 3}; //请求ID
    /**
     * Milliseconds to drain a full bay, in UI order; startTimeingThread scales it by the remaining
     * percentage. Water and oil are 0, and setIndexView hides the drain button for those two bays.
     */
    private int[] WashWaitingTime = {
            0, //水
            0, //食用油
            180000,//酱油
            150000,//鸡精
            110000,//料酒
            130000,//糖
            60000//醋
    };

    private int[] SingleWareHouseBg = { //背景图片资源id
            R.drawable.btn_water,
            R.drawable.btn_oil, R.drawable.btn_soy,
            R.drawable.btn_chicken, R.drawable.btn_wine,
            R.drawable.btn_sugar, R.drawable.btn_vinegar
    };

    /**
     * Gates getDeviceOnlineState so status replies that arrive after onDestroy are not parsed.
     */
    private boolean isDeviceManagerActivity = true;
    private CheckDeviceStatusThread thread;
    private boolean isFirstCheckFirmWarm = true;//是否第一次检测固件版本
    private boolean isWashing = false;//是否正在清洗中
    /**
     * Set whenever an error or timeout dialog opens and cleared by the next wash request; until
     * then the error poller opens no further dialog.
     */
    private boolean isShowErrorDialog;
    /**
     * UI index of the bay being drained; quiteWash and a refused first wash request reset it to 0.
     */
    private int washingIndex = 0;
    /**
     * One entry per UI bay: -1 when idle, or the bay's own index when it is queued or draining.
     */
    private List<Integer> washStateList = new ArrayList();
    /**
     * Queue of UI bay indices still to drain; its head is the bay that NEXTWASH starts next.
     */
    private List<Integer> waitingWasgIndexList = new ArrayList();

    private final int NEXTWASH = 5;
    private WashTimeingThread timeingThread;
    /**
     * Dialog types passed to showErrorDialog; they only select which button actions run.
     */
    private final int ERRORDIALOG = 100;//出错
    private final int TIMEOUTDIALOG = 200;//超时
    /**
     * Posted every three seconds by mTimer so the status label follows the device.
     */
    private final int GETDEVICESTATEAWAYE = 300;//定时获取设备状态
    private final int SETPERSENT = 6;
    private final int WASHDEVICE = 7;
    /**
     * True once the user confirmed leaving mid-drain; WashingTimeCallBack and
     * getDeviceInfoListView then finish the activity.
     */
    private boolean isQuite = false;
    private final int STOPWASH = 8;
    /**
     * Set when the user exits from the error dialog, so getDeviceInfoListView ends the whole drain
     * session instead of moving to the next bay.
     */
    private boolean isWashingError = false;
    /**
     * Type tags handed to the state manager and echoed back to getDeviceState to pick the
     * follow-up action.
     */
    private String WASHD_DEVICE = "wash_device";
    private String FULL_BTN = "full_btn";
    private String GETDEVICESTATE = "getDeviceState";
    private GetDeviceStatesManager getDeviceStateManager;
    /**
     * Polling timer, created once in startTimeleft and cancelled in onDestroy.
     */
    private Timer mTimer;
    private int returnCode; //停止命令返回的retCode

    /**
     * Created on the main thread, so every case runs there; timer and worker threads post here
     * before touching views. Message 1 closes the screen after showDialog's delay, and message 2
     * carries a dynamic-status reply.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    dismissDialog();
                    finish();
                    break;
                case 2:
                    parseDynamicDeviceState(msg.obj);
                    break;
                case ERRORTHREAD:
                    stopErrorThread();
                    startErrorThread();
                    break;
                case FLASH:
                    // The next blink count travels in msg.obj; once isFinished is set, the chain
                    // of delayed FLASH messages ends here.
                    Integer count = (Integer) msg.obj;
                    if (!isFinished) {
                        flash(count);
                    }
                    break;
                case NEXTWASH:
                    // Starts the queue head; when the queue is empty the session is closed and the
                    // UI reset instead.
                    if (waitingWasgIndexList != null && waitingWasgIndexList.size() > 0) {
                        startWashRequest(waitingWasgIndexList.get(0));
                    }
                    if (waitingWasgIndexList.size() == 0) {
                        quiteWash();
                    }
                    break;
                case SETPERSENT:
                    XLog.d("xin", "开始设置百分比");
                    // Uploads the remaining percentage of the bay just drained;
                    // seasonIds[washingIndex] + 1 is its device position, for example bay 6
                    // (vinegar) reads slot 2 and uploads position 3.
                    putRemoteDeviceSeason(seasonIds[washingIndex] + 1, seasonList.get(seasonIds[washingIndex]));
                    break;
                case STOPWASH:
                    requestStopWash();
                    break;
                case GETDEVICESTATEAWAYE:
                    // Periodic refresh; the GETDEVICESTATE tag makes getDeviceState update only
                    // the status label.
                    getDeviceStateManager.starGetDeviceStatesThread(DeviceManagerActivity.this, GETDEVICESTATE,
                            deviceState.getUuid(), DeviceManagerActivity.this);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_managerv3);
        getDeviceStateManager = GetDeviceStatesManager.getInstance();
        // The caller passes the device in the intent; islocal decides whether initData also
        // fetches dynamic status, and a non-empty step resumes a drain.
        deviceState = (DeviceState) getIntent().getSerializableExtra("deviceState");
        islocal = getIntent().getIntExtra("islocal", 0);
        step = getIntent().getStringExtra("step");
        // All three keys are seeded so jsonAddValue finds an existing value to replace.
        jsonObject = new JSONObject();
        try {
            jsonObject.put("waitingWasgIndexList", "");
            jsonObject.put("washStateList", "");
            jsonObject.put("washingIndex", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Seven -1 entries, one per UI bay, so setWashStateList can replace entries by position.
        washStateList.add(-1);
        washStateList.add(-1);
        washStateList.add(-1);
        washStateList.add(-1);
        washStateList.add(-1);
        washStateList.add(-1);
        washStateList.add(-1);
        // Only status 1 is folded in here; any other value leaves offline at 0 until
        // getDeviceState overwrites it from a poll.
        if (deviceState != null && deviceState.getOnlineStatus() == 1) {
            offline = 1;
        }
        // init must run first: it binds the views and creates the presenters that initData,
        // goOnWash and setIndexView use.
        init();
        // islocal 0 means the data is requested from the server first; otherwise the passed state
        // is drawn directly.
        if (islocal == 0) {
            initData(true);
        } else {
            initData(false);
        }
        // goOnWash may change index, so the blink and the highlight that follow use the resumed
        // bay.
        goOnWash(step);
        flash(0);
        setIndexView(index, true);
        showGuideDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer is only created while mTimer is null, so coming back to the screen does not
        // stack pollers.
        startTimeleft();
    }

    /**
     * Schedules a Timer that posts GETDEVICESTATEAWAYE at once and then every 3000 ms; the Timer
     * thread must not touch views, so the work is handed to the main-thread handler.
     */
    private void startTimeleft() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    XLog.d("maidong", "跳一次");
                    handler.sendEmptyMessage(GETDEVICESTATEAWAYE);
                }
            }, 0, 3 * 1000);
        }

    }

    /**
     * Builds a guide overlay keyed by this screen's name: a highlight drawn over the fill button
     * plus a tip image placed above and to the left of it.
     */
    private void showGuideDialog() {
        fragmentGuideDialog = new FragmentGuideDialog(this, "DeviceManagerActivity", false);
        fragmentGuideDialog.addView(full_btn, new FragmentGuideDialog.OnLayoutListener() {
            @Override
            public GuideDialog.GroupGuideImageView onLayout(View view, int screenW, int screenH, int contentW, int contentH) {
                int arr[] = new int[2];
                full_btn.getLocationOnScreen(arr);
                GuideDialog.GroupGuideImageView giv = new GuideDialog.GroupGuideImageView();
                giv.addGuideImageView(new GuideDialog.GuideImageView(R.drawable.guide_equipment_btn_add, true, arr[0], arr[1], new int[]{full_btn.getWidth(), full_btn.getHeight()}));
                int wh1[] = Utils.getWH(DeviceManagerActivity.this, R.drawable.add_dialog);
                int wh[] = Utils.getDisplayWH(DeviceManagerActivity.this);
                // Height is scaled before the width is replaced because it needs the image's
                // original width. Example: screen width 1080 and image 600x400 give height
                // 400*1080*7/(600*10) = 504 and width 756.
                wh1[1] = wh1[1] * wh[0] * 7 / (wh1[0] * 10);
                wh1[0] = wh[0] * 7 / 10;//提示图宽度为屏幕宽度的7/10，高度按比例缩放
                // The tip sits 2/5 of its width left of the button and 50 px above it; with the
                // numbers above that is x = buttonX - 302 and y = buttonY - 554.
                giv.addGuideImageView(new GuideDialog.GuideImageView(R.drawable.add_dialog, true, arr[0] - wh1[0] * 2 / 5, arr[1] - wh1[1] - 50, wh1));
                return giv;
            }
        }, false);
        fragmentGuideDialog.show();
    }

    /**
     * Resumes a drain: the second character of step is the bay that was draining, so a step whose
     * second character is 3 resumes bay 3 (chicken essence). The bay is relabelled, the fill
     * button locked, the countdown and error poller restarted, and the saved queue and per-bay
     * states reloaded.
     */
    private void goOnWash(String step) {
        if (StringUtils.isNotEmpty(step)) {
            int SeasonId = Integer.parseInt(step.substring(1, 2));
            isWashing = true;
            washingIndex = SeasonId; //取step的第二位作为正在排空的仓位
            index = SeasonId;
            textViewList.get(washingIndex).setText(SingleWareHouseTextTip[washingIndex] + "\n正在排空");
            setTextViewText(textViewList.get(washingIndex), SingleWareHouseTextTip[washingIndex]);
            percent_layout.setVisibility(View.GONE);
            full_btn.setEnabled(false);
            full_btn.setBackgroundResource(R.drawable.btn_gray_bg);
            // The countdown length comes from the bay's current remaining percentage, so
            // seasonList must already hold data from initData.
            startTimeingThread();
            handler.sendEmptyMessage(ERRORTHREAD);
            // Reads what jsonAddValue saved for this uuid; a null bean or an empty field leaves
            // the matching list unchanged.
            String json = (String) SharedPreferencesUtil.getObjectByKey(Tapplication.tapp, "washJson", deviceState.getUuid(), "");
            WashJsonBean bean = (WashJsonBean) JsonUtil.gsonForJson(json, new TypeToken<WashJsonBean>() {
            }.getType());
            String saveWaitingList = "", saveWashState = "";
            if (bean != null && StringUtils.isNotEmpty(bean.getWaitingWasgIndexList())) {
                // The saved lists are list text such as "[3, 5]"; removing brackets and spaces
                // leaves "3,5" for convertIntToArray.
                saveWaitingList = bean.getWaitingWasgIndexList().replace("[", "").replace("]", "").replaceAll(" ", "");
            }
            if (bean != null && StringUtils.isNotEmpty(bean.getWashStateList())) {
                saveWashState = bean.getWashStateList().replace("[", "").replace("]", "").replaceAll(" ", "");
            }
            setSsveList(saveWaitingList, waitingWasgIndexList);
            setSsveList(saveWashState, washStateList);
            // Every other bay whose restored state is not -1 is labelled as waiting to drain.
            for (int x = 0; x < washStateList.size(); x++) {
                if (-1 != washStateList.get(x) && x != washingIndex) {
                    textViewList.get(x).setText(SingleWareHouseTextTip[x] + "\n等待排空");
                    setTextViewText(textViewList.get(x), SingleWareHouseTextTip[x]);
                }
            }
        }
    }

    /**
     * Replaces the list contents with the numbers of a comma-separated string; an empty string
     * keeps the list as it is instead of clearing it.
     */
    private void setSsveList(String str, List<Integer> list) {
        if (!StringUtils.isEmpty(str)) {
            list.clear();
            int[] arrList = convertIntToArray(str);
            for (int i = 0; i < arrList.length; i++) {
                list.add(arrList[i]);
            }
        }
    }


    /**
     * Splits "3,5" into {3, 5}; a piece that is not a plain integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    private int[] convertIntToArray(String str) {
        String[] strings = str.split(",");
        int[] nums = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            if (strings[i] != null) {
                nums[i] = Integer.parseInt(strings[i]);
            }
        }
        return nums;
    }

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        // This screen has no user-centre presenter, so null is returned.
        return null;
    }

    @Override
    public RemotePresenter getmRemotePresenter() {
        // A new presenter is built on each call; init calls this once and keeps the result in
        // mRemotePresenter.
        return new RemotePresenter(this, this);
    }

    /**
     * Copies the seven remaining percentages from deviceState into seasonList in slot order. With
     * isFisrtTime it then requests dynamic status; the reply comes back through
     * getDeviceOnlineState, handler message 2 and parseDynamicDeviceState, which calls this again
     * with false to redraw.
     */
    private void initData(boolean isFisrtTime) {
        if (deviceState != null) {
            seasonList.clear();
            seasonList.add(deviceState.getSurplusGrams1());
            seasonList.add(deviceState.getSurplusGrams2());
            seasonList.add(deviceState.getSurplusGrams3());
            seasonList.add(deviceState.getSurplusGrams4());
            seasonList.add(deviceState.getSurplusGrams5());
            seasonList.add(deviceState.getSurplusGrams6());
            seasonList.add(deviceState.getSurplusGrams7());
            if (isFisrtTime) {
                mRemotePresenter.requestDeviceDynamicStatus(deviceState.getUuid());
            } else {
                XLog.d("wash", "更新数据");
                initView();
            }
        }
    }

    /**
     * Redraws markers, the red dot and the selected bay. A bay at 20 percent or more hides its
     * marker; below 20 the marker is shown only when online, otherwise its visibility is left as
     * it was.
     */
    private void initView() {
        for (int i = 0; i < strSeasonId.length; i++) {
            if (seasonList.get(seasonIds[i]) >= 20) {
                imageViewList.get(i).setVisibility(View.GONE);
            } else if (offline == 0) {
                imageViewList.get(i).setVisibility(View.VISIBLE);
            }
        }
        if (hasRedDot()) {
            redDot_img.setVisibility(View.VISIBLE);
        } else {
            redDot_img.setVisibility(View.GONE);
        }
        setIndexView(index, true);
    }

    /**
     * Binds views and listeners, picks the display name and status label from the passed state,
     * and creates both presenters.
     */
    private void init() {
        back_img = (ImageView) findViewById(R.id.back_img);

        title = (TextView) findViewById(R.id.title);
        title.setText("设备管理");
        title.setVisibility(View.GONE);

        more_img = (ImageView) findViewById(R.id.more_img);
        more_img.setVisibility(View.VISIBLE);
        redDot_img = (ImageView) findViewById(R.id.reddot_img);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        device_img = (ImageView) findViewById(R.id.manager_device_img);
        device_id = (TextView) findViewById(R.id.device_id);
        percent_tv = (TextView) findViewById(R.id.percent_tv);
        deivce_status = (TextView) findViewById(R.id.deivce_status);
        full_btn = (Button) findViewById(R.id.full_btn);
        wash_btn = (ImageView) findViewById(R.id.wash_buttom);
        percent_layout = (LinearLayout) findViewById(R.id.percent_layout);

        if (deviceState != null) {
            String name = deviceState.getDeviceName();
            // A null or blank name falls back to the uuid.
            if (name == null || "".equals(name.trim())) {
                deviceName = deviceState.getUuid();
            } else {
                deviceName = name;
            }
            Tapplication.setDevicesId(deviceState.getUuid());
            XLog.d(TAG, deviceState.getName() + " " + deviceState.getDeviceName() + " " + deviceState.getUuid());
            cookStatus = deviceState.getCookStatus();
            workStatus = deviceState.getWorkStatus();
        }


        // deviceName stays "" when deviceState is null, which shows the "未知" label.
        if (deviceName != null && "".equals(deviceName)) {
            device_id.setText("未知");
        } else {
            device_id.setText(deviceName);
        }

        //判断烹饪状态
        if (offline == 0 && workStatus == 2) {//如果在线并且正在暂停
            deivce_status.setText("暂停");
            deivce_status.setTextColor(Color.parseColor("#f27242"));
        } else if (offline == 0 && (cookStatus == 1 || cookStatus == 2) && workStatus == 1) {//设备繁忙
            deivce_status.setText("忙碌中");
            deivce_status.setTextColor(Color.parseColor("#f27242"));
        } else if (offline == 0 && (workStatus == 4 || workStatus == 5)) {//升级中
            deivce_status.setText("升级中");
            deivce_status.setTextColor(Color.parseColor("#f27242"));
        } else if (offline == 0 && workStatus == 0) {//空闲
            deivce_status.setText("空闲");
            deivce_status.setTextColor(Color.parseColor("#f27242"));
        } else if (offline == 1) {//离线
            deivce_status.setText("离线");
            deivce_status.setTextColor(Color.parseColor("#79776b"));
        } else if (offline == 2) {
            deivce_status.setText("切换状态");
            deivce_status.setTextColor(Color.parseColor("#f27242"));
        } else if (offline == 3) {
            deivce_status.setText("遥控中");
            deivce_status.setTextColor(Color.parseColor("#f27242"));
        }

        seasoning_water = (TextView) findViewById(R.id.seasoning_water);
        seasoning_oil = (TextView) findViewById(R.id.seasoning_oil);
        seasoning_sauce = (TextView) findViewById(R.id.seasoning_sauce);
        seasoning_salt = (TextView) findViewById(R.id.seasoning_salt);
        seasoning_cookingwine = (TextView) findViewById(R.id.seasoning_cookingwine);
        seasoning_sugar = (TextView) findViewById(R.id.seasoning_sugar);
        seasoning_vinegar = (TextView) findViewById(R.id.seasoning_vinegar);

        // This order fixes the UI bay index used by every per-bay array, so views can only be
        // added or moved together with those arrays.
        textViewList.add(seasoning_water);
        textViewList.add(seasoning_oil);
        textViewList.add(seasoning_sauce);
        textViewList.add(seasoning_salt); //鸡精
        textViewList.add(seasoning_cookingwine);
        textViewList.add(seasoning_sugar);
        textViewList.add(seasoning_vinegar);

        water_reddot_img = (ImageView) findViewById(R.id.water_reddot_img);
        oil_reddot_img = (ImageView) findViewById(R.id.oil_reddot_img);
        sauce_reddot_img = (ImageView) findViewById(R.id.sauce_reddot_img);
        salt_reddot_img = (ImageView) findViewById(R.id.salt_reddot_img); //鸡精
        cookingwine_reddot_img = (ImageView) findViewById(R.id.cookingwine_reddot_img);
        sugar_reddot_img = (ImageView) findViewById(R.id.sugar_reddot_img);
        vinegar_reddot_img = (ImageView) findViewById(R.id.vinegar_reddot_img);

        // Same UI order as textViewList, so marker i belongs to label i.
        imageViewList.add(water_reddot_img);
        imageViewList.add(oil_reddot_img);
        imageViewList.add(sauce_reddot_img);
        imageViewList.add(salt_reddot_img); //鸡精
        imageViewList.add(cookingwine_reddot_img);
        imageViewList.add(sugar_reddot_img);
        imageViewList.add(vinegar_reddot_img);

        seasoning_water.setOnClickListener(this);
        seasoning_oil.setOnClickListener(this);
        seasoning_sauce.setOnClickListener(this);
        seasoning_salt.setOnClickListener(this);
        seasoning_cookingwine.setOnClickListener(this);
        seasoning_sugar.setOnClickListener(this);
        seasoning_vinegar.setOnClickListener(this);

        back_img.setOnClickListener(this);
        more_img.setOnClickListener(this);
        full_btn.setOnClickListener(this);
        wash_btn.setOnClickListener(this);

        // StatusPresenter carries the fill command while the local socket is connected;
        // RemotePresenter carries every server request. Both must exist before initData runs.
        mStatusPresenter = new StatusPresenter(this);
        mRemotePresenter = getmRemotePresenter();
    }

    @Override
    public void onClick(View v) {
        // Bay taps un-highlight the old bay before moving index so only one bay stays highlighted;
        // fill and drain first fetch fresh device state, which returns in getDeviceState.
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            //water, oil, sauce, salt, cookingwine, sugar, vinegar
            case R.id.seasoning_water:
                setIndexView(index, false);
                index = 0;
                setIndexView(index, true);
                break;
            case R.id.seasoning_oil:
                setIndexView(index, false);
                index = 1;
                setIndexView(index, true);
                break;
            case R.id.seasoning_sauce:
                setIndexView(index, false);
                index = 2;
                setIndexView(index, true);
                break;
            case R.id.seasoning_salt://鸡精
                setIndexView(index, false);
                index = 3;
                setIndexView(index, true);
                break;
            case R.id.seasoning_cookingwine:
                setIndexView(index, false);
                index = 4;
                setIndexView(index, true);
                break;
            case R.id.seasoning_sugar:
                setIndexView(index, false);
                index = 5;
                setIndexView(index, true);
                break;
            case R.id.seasoning_vinegar:
                setIndexView(index, false);
                index = 6;
                setIndexView(index, true);
                break;
            case R.id.full_btn:
                // The FULL_BTN tag makes getDeviceState run fullBtnLogic only when the device is
                // online and idle.
                getDeviceStateManager.starGetDeviceStatesThread(this, FULL_BTN, deviceState.getUuid(), this);
                break;
            case R.id.wash_buttom:
                WasgBtnLogic();
                break;
            case R.id.more_img:
                // The menu is blocked during a drain; result codes 3 and 4 of request 11 are
                // handled in onActivityResult.
                if (!isWashing) {
                    Intent intent = new Intent(this, FootDialog.class);
                    FootDialogInfo info = new FootDialogInfo();
                    String[] arrayStrings = {"设备设置", "调料初始化", "取消"};
                    info.setMenu(arrayStrings);
                    intent.putExtra("info", info);
                    intent.putExtra("type", 1);
                    if (hasRedDot()) {
                        intent.putExtra("reddot", 1);
                    }
                    startActivityForResult(intent, 11);
                } else Tapplication.showErrorToast("设备正在排空中...");
                break;
            default:
                break;
        }
    }

    /**
     * Deletes entries equal to step from the queue, then saves the queue.
     */
    private void removeWashIndex(int step) {
        for (int i = 0; i < waitingWasgIndexList.size(); i++) {
            if (step == waitingWasgIndexList.get(i)) {
                waitingWasgIndexList.remove(i);
            }
        }
        jsonAddValue("waitingWasgIndexList", waitingWasgIndexList);
    }

    /**
     * Styles the label's current text: the first tv.length() characters, the bay name, at 45 px
     * and the rest, such as the status line, at 30 px. The text must be at least as long as tv or
     * setSpan throws.
     */
    private void setTextViewText(TextView text, String tv) {
        Spannable sp = new SpannableString(text.getText().toString());
        sp.setSpan(new AbsoluteSizeSpan(45), 0, tv.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(30), tv.length(), text.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(sp);
    }

    /**
     * Handles the drain button. Without network it only shows a toast. Outside a drain it fetches
     * fresh state with the WASHD_DEVICE tag. During a drain it toggles the selected bay: the bay
     * being drained is stopped, another queued bay is dequeued, and an idle bay with something
     * left is queued.
     */
    private void WasgBtnLogic() {
        if (Utils.isNetworkAvailable(DeviceManagerActivity.this)) {
            if (isWashing) {//正在排空
                // A state equal to the bay's own index means queued or draining.
                if (index == washStateList.get(index)) {//关闭排空
                    if (washingIndex == index) {//跟当前展示值无关，只有这个值相同，才停止
                        // The button is locked for two seconds so repeated taps are ignored while
                        // the stop starts.
                        wash_btn.setEnabled(false);
                        setWashBtnEnable();
                        // Cuts the countdown short behind a waiting dialog.
                        stopTimeingThread("命令正在执行");
                    } else {//不同可以直接把本地的添加排空去掉
                        setWashStateList(index, -1);
                        removeWashIndex(index);
                        wash_btn.setImageResource(R.drawable.wash_emptying);
                        textViewList.get(index).setText(SingleWareHouseTextTip[index]);
                    }
                } else if (-1 == washStateList.get(index)) {//添加排空
                    switch (index) {
                        // Chicken essence and sugar warn first when the water bay (UI 0, slot 4)
                        // is below 30 percent; the dialog's yes button queues the bay anyway.
                        case 3://鸡精
                            if (seasonList.get(seasonIds[index]) > 0) {
                                if (seasonList.get(seasonIds[0]) < 30) {//水仓余量不足时给提示
                                    showTipDialog(getResources().getString(R.string.wash_chicken_house_tip), index);
                                } else {
                                    addWashIndex(index);
                                }
                            } else Tapplication.showErrorToast("该仓已排空");
                            break;
                        case 5://糖仓
                            if (seasonList.get(seasonIds[index]) > 0) {
                                if (seasonList.get(seasonIds[0]) < 30) {//水仓余量不足时给提示
                                    showTipDialog(getResources().getString(R.string.wash_sugar_house_tip), index);
                                } else {
                                    addWashIndex(index);
                                }
                            } else Tapplication.showErrorToast("该仓已排空");
                            break;
                        default:
                            // Other bays queue at once when anything is left; 0 or less is
                            // reported as already empty.
                            if (seasonList.get(seasonIds[index]) > 0) {
                                addWashIndex(index);
                            } else Tapplication.showErrorToast("该仓已排空");
                            break;
                    }
                }
            } else {//正常
                getDeviceStateManager.starGetDeviceStatesThread(this, WASHD_DEVICE, deviceState.getUuid(), this);
            }
        } else {
            Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
        }
    }

    /**
     * Re-enables the drain button after 2000 ms from a background thread; the view change goes
     * through runOnUiThread because views may only be changed on the main thread.
     */
    private void setWashBtnEnable() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wash_btn.setEnabled(true);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The parameter shadows the selected index, so any bay can be queued: it is marked, shown with
     * the stop icon, appended once, saved and labelled as waiting.
     */
    private void addWashIndex(int index) {
        setWashStateList(index, index);
        wash_btn.setImageResource(R.drawable.wash_stop);
        if (waitingWasgIndexList != null && !waitingWasgIndexList.contains(index)) {
            waitingWasgIndexList.add(index);
        }
        jsonAddValue("waitingWasgIndexList", waitingWasgIndexList);
        textViewList.get(index).setText(SingleWareHouseTextTip[index] + "\n等待排空");
        setTextViewText(textViewList.get(index), SingleWareHouseTextTip[index]);
    }

    /**
     * First bay of a session: the same empty and water checks as queuing, but the wash request is
     * sent at once.
     */
    private void startWashing() {
        switch (index) {
            case 3://鸡精
                if (seasonList.get(seasonIds[index]) > 0) {
                    if (seasonList.get(seasonIds[0]) < 30) {//水仓余量不足时给提示
                        showTipDialog(getResources().getString(R.string.wash_chicken_house_tip), index);
                    } else {
                        startWashRequest(index);
                    }
                } else Tapplication.showErrorToast("该仓已排空");
                break;
            case 5://糖仓
                if (seasonList.get(seasonIds[index]) > 0) {
                    if (seasonList.get(seasonIds[0]) < 30) {//水仓余量不足时给提示
                        showTipDialog(getResources().getString(R.string.wash_sugar_house_tip), index);
                    } else {
                        startWashRequest(index);
                    }
                } else Tapplication.showErrorToast("该仓已排空");
                break;
            default:
                if (seasonList.get(seasonIds[index]) > 0) {
                    startWashRequest(index);
                } else Tapplication.showErrorToast("该仓已排空");
                break;
        }
    }

    /**
     * Sends the wash command with SeasonId[index] and code index*100 + 2010, so bay 2 sends id 2
     * and code 2210. Clearing isShowErrorDialog lets the error poller report again. Offline during
     * a drain, the queue head is retried after 3000 ms through NEXTWASH.
     */
    private void startWashRequest(int index) {
        if (Utils.isNetworkAvailable(DeviceManagerActivity.this)) {
            isShowErrorDialog = false;
            mRemotePresenter.requestWashDevice(0, SeasonId[index], index * 100 + 2000 + 10, deviceState.getUuid());
        } else {
            wash_btn.setEnabled(true);
            Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
            if (isWashing) {//正在排空重新尝试
                handler.sendEmptyMessageDelayed(NEXTWASH, 3000);
            }
        }
    }

    /**
     * Asks whether to go on although the water bay is low. During a drain yes queues step;
     * otherwise yes sends the wash request for the selected bay directly.
     */
    private void showTipDialog(String message, int step) {
        CustomConfirmDialog ErrorDialog = new CustomConfirmDialog(this,
                R.style.confirmDialog, "检查水仓", message,
                "是", "否", new CustomConfirmDialog.OnCustomDialogListener() {
            @Override
            public void btnYesOnclick() {
                if (isWashing) {
                    addWashIndex(step);
                } else {
                    if (Utils.isNetworkAvailable(DeviceManagerActivity.this)) {
                        isShowErrorDialog = false;
                        // Uses the field index; when not draining this dialog is opened from
                        // startWashing, where step is that same index.
                        mRemotePresenter.requestWashDevice(0, SeasonId[index], index * 100 + 2000 + 10, deviceState.getUuid());
                    } else {
                        Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
                    }
                }
            }

            @Override
            public void btnNoOnclick() {
            }
        });
        if (!ErrorDialog.isShowing()) {
            ErrorDialog.show();
        }
    }

    /**
     * retCode 1 accepts the wash and starts the handshake thread, with a waiting dialog only for
     * the first bay of a session. A refusal during a drain retries the queue head after 2000 ms; a
     * refusal of the first bay resets washingIndex and the queue and shows retMsg.
     */
    @Override
    public void requestWashDeviceOnSuccess(JSONObject response) {
        com.alibaba.fastjson.JSONObject obj = JSON.parseObject(response.toString());
        if (obj.getInteger("retCode") == 1) {//允许清洗
            if (isWashing) { //正在排空时不显示等待框
                startCheckDeviceThread(false);
            } else {
                startCheckDeviceThread(true);
            }
        } else {
            if (isWashing) {//正在排空重新尝试
                handler.sendEmptyMessageDelayed(NEXTWASH, 2000);
            } else {
                washingIndex = 0;
                waitingWasgIndexList.clear();
                Tapplication.showErrorToast(obj.getString("retMsg"));
            }
        }
    }

    /**
     * Reply to the stop command. On retCode 1 the pollers stop, the bay is marked idle and
     * relabelled, and 5000 ms later SETPERSENT uploads its new remaining percentage. Otherwise the
     * dialog closes, a drain retries the stop after 3000 ms, and any retMsg is shown.
     */
    @Override
    public void stop(JSONObject object) {
        com.alibaba.fastjson.JSONObject response = JSON.parseObject(object.toString());
        returnCode = response.getInteger("retCode");
        if (returnCode == 1) {
            stopAllWashThread();
            setWashStateList(washingIndex, -1);
            if (washingIndex == index) {
                wash_btn.setImageResource(R.drawable.wash_emptying);
            }
            textViewList.get(washingIndex).setText(SingleWareHouseTextTip[washingIndex]);
            handler.sendEmptyMessageDelayed(SETPERSENT, 5000);
        } else {
            dismissDialog();
            if (isWashing) {
                handler.sendEmptyMessageDelayed(STOPWASH, 3000);
            }
            if (StringUntil.isNotEmpty(response.getString("retMsg"))) {
                Tapplication.showErrorToast(response.getString("retMsg"));
            }
        }
    }

    /**
     * Replaces the entry at a position and saves the list; with an int argument remove takes the
     * index overload, so the list keeps seven entries.
     */
    private void setWashStateList(int washingIndex, int value) {
        washStateList.remove(washingIndex);
        washStateList.add(washingIndex, value);
        jsonAddValue("washStateList", washStateList);
    }

    /**
     * Stops the error poller and the handshake thread; the countdown is stopped separately by
     * stopTimeingThread.
     */
    private void stopAllWashThread() {
        stopErrorThread();
        stopDeviceThread();
    }

    /**
     * Only one handshake thread exists at a time; its outcome arrives in the CheckDevice
     * callbacks.
     */
    private void startCheckDeviceThread(boolean showWaitingDialg) {
        if (thread == null) {
            thread = new CheckDeviceStatusThread(this, true, showWaitingDialg, 1000, deviceState.getUuid(), this);
            thread.start();
        }
    }


    /**
     * Countdown length = full-bay time times remaining percentage / 100, with the percentage
     * rounded to the nearest ten by Math.rint, whose halves go to the even ten. Example: soy at 47
     * gives 50 and 180000*50/100 = 90000 ms; 45 gives 40; 4 gives 0.
     */
    private void startTimeingThread() {
        if (timeingThread == null) {
            int oldPrecent = seasonList.get(seasonIds[washingIndex]);
            int time = 0;//默认的时间
            if (oldPrecent % 10 != 0) {
                double precent = (double) oldPrecent / 10;
                double round = Math.rint(precent);//得到最接近的int值
                int tenPre = (int) (round * 10);
                if (tenPre <= 0) oldPrecent = 0;
                else oldPrecent = tenPre;

            }
            time = (WashWaitingTime[washingIndex] * oldPrecent) / 100;
            timeingThread = new WashTimeingThread(washingIndex, time, this);
            timeingThread.start();
        }
    }

    /**
     * Starts the error poller once; it reports through the ICheckDeviceErrorInterface callbacks.
     */
    private void startErrorThread() {
        if (checkErrorThread == null) {
            checkErrorThread = new CheckDeviceErrorStatusThread(this, true, 2000, deviceState.getUuid(), this);
            checkErrorThread.start();
        }
    }

    /**
     * Clearing the field after shutdown lets startErrorThread create a new poller.
     */
    private void stopErrorThread() {
        if (checkErrorThread != null) {
            checkErrorThread.shutdown();
            checkErrorThread = null;
        }
    }

    /**
     * Clearing the field after shutdown lets startCheckDeviceThread create a new handshake thread.
     */
    private void stopDeviceThread() {
        if (thread != null) {
            thread.shutdown();
            thread = null;
        }
    }

    /**
     * Shows str in a waiting dialog and ends the countdown; with no countdown running, nothing
     * happens, not even the dialog.
     */
    private void stopTimeingThread(String str) {
        if (timeingThread != null) {
            showWaitingDialog(str);
            timeingThread.shutdown();
            timeingThread = null;
        }
    }

    /**
     * Firmware check for the emptying action: doAction marks the check done for this screen and
     * starts the drain, while doNoThing leaves the check pending for the next tap and clears
     * isWashing.
     */
    private void checkFirmWarm(DeviceState deviceState) {
        CheckFirmware checkFirmware = new CheckFirmware(this, deviceState, AppConfig.Emptying);
        checkFirmware.setiCheckAction(new CheckFirmware.ICheckAction() {
            @Override
            public void doAction() {
                XLog.d(TAG, "检测完毕不用升级");
                isFirstCheckFirmWarm = false;
                startWashing();
            }

            @Override
            public void doNoThing() {
                isFirstCheckFirmWarm = true;
                isWashing = false;
            }
        });
        checkFirmware.check();
    }

    //加满当前仓
    private void exAction() {
        // Fills the selected bay to 100 percent through the local socket when connected, otherwise
        // through the server, then updates seasonList and the markers. isChangeSeason makes a back
        // press wait four seconds for the command.
        if (KeloomService.getIntance() != null && KeloomService.getIntance().isSocketConnection()) {
            putAssistIngredients(seasonIds[index] + 1, 100);
        } else {
            putRemoteDeviceSeason(seasonIds[index] + 1, 100);
        }
        isChangeSeason = true;
        seasonList.set(seasonIds[index], 100);
        initView();
        if (hasRedDot()) {
            redDot_img.setVisibility(View.VISIBLE);
        } else {
            redDot_img.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights or un-highlights a bay. Highlighting shows the remaining percentage clamped to
     * 0..100, so 120 shows "100%" and -5 shows "0%". The drain button is hidden for water and oil
     * and otherwise shows stop or drain by the bay's state.
     */
    private void setIndexView(int index, boolean status) {
        if (status) {
            textViewList.get(index).setBackgroundColor(0xFFF97242);
            textViewList.get(index).setTextColor(0xFFFFFFFF);

            if (seasonList.get(seasonIds[index]) > 100) {
                percent_tv.setText("100%");
            } else if (seasonList.get(seasonIds[index]) < 0) {
                percent_tv.setText("0%");
            } else {
                percent_tv.setText(String.valueOf(seasonList.get(seasonIds[index])) + "%");
            }

        } else {
            textViewList.get(index).setBackgroundColor(0xFFEFEFEF);
            textViewList.get(index).setTextColor(0xFF515251);
        }
        if (index == 0 || index == 1) {
            wash_btn.setVisibility(View.GONE);
        } else {
            wash_btn.setVisibility(View.VISIBLE);
            if (washStateList.get(index) == index) {
                wash_btn.setImageResource(R.drawable.wash_stop);
            } else if (washStateList.get(index) == -1) wash_btn.setImageResource(R.drawable.wash_emptying);
        }
    }

    /**
     * Blinks the device image: even counts show the selected bay's picture, odd counts a white
     * image, and each call schedules the next count 500 ms later through FLASH, a one-second
     * cycle.
     */
    private void flash(Integer count) {
        if (count % 2 == 0) {
            if (index >= 0 && index < pics.length) {
                device_img.setImageResource(pics[index]);
            } else {
                device_img.setImageResource(R.drawable.equipment_white_img);
            }
        } else {
            device_img.setImageResource(R.drawable.equipment_white_img);
        }
        Message msg = new Message();
        msg.what = FLASH;
        msg.obj = count + 1;
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * 当前设备是否有固件更新（小红点），同时记录调料是否不足
     */
    private boolean hasRedDot() {
        // Finds the bound device whose uuid equals the current device id; the result is true only
        // when that entry reports an update, and the entry also gets a flag telling whether any
        // bay is below 20 percent. While offline it returns false and records nothing.
        if (Tapplication.list != null && offline != 1) {
            boolean flag = false;
            int deviceindex = -1;
            for (int i = 0; i < Tapplication.list.size(); i++) {
                if (Tapplication.list.get(i).getUuid().equals(Tapplication.getDevicesId())) {//遍历已绑定的设备
                    deviceindex = i;
                    if (Tapplication.list.get(i).getUuid().equals(Tapplication.getDevicesId())
                            && Tapplication.list.get(i).isHaveUpdate()) {
                        flag = true;
                        break;
                    }
                }
            }
            boolean seasonLeakflag = false;
            // Each UI index maps through seasonIds, so the seven iterations cover every bay.
            for (int i = 0; i < seasonList.size(); i++) {
                if (seasonList.get(seasonIds[i]) < 20) {
                    seasonLeakflag = true;

                    break;
                }
            }
            if (deviceindex != -1 && deviceindex < Tapplication.list.size()) {
                Tapplication.list.get(deviceindex).setIsSeasonLeak(seasonLeakflag);
            }
            return flag;
        } else {
            return false;
        }
    }

    /**
     * 调料配置
     */
    private void putAssistIngredients(int position, int data) {
        // position is the 1-based device slot and data the percentage.
        mStatusPresenter.setConfigSeaasion(position, data);
    }

    /**
     * 调料配置请求服务器
     */
    private void putRemoteDeviceSeason(int position, int data) {
        // The drain sequence continues in getDeviceInfoListView after this upload; without network
        // only the dialog closes.
        if (Utils.isNetworkAvailable(DeviceManagerActivity.this)) {
            mRemotePresenter.setDeviceSeason(Tapplication.getMemberId(),
                    deviceState.getUuid(), position, data);
        } else {
            dismissDialog();
            Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
        }
    }

    /**
     * During a drain the user must confirm; after a fill the screen waits four seconds behind a
     * dialog through showDialog and message 1; otherwise it closes at once.
     */
    @Override
    public void onBackPressed() {
        if (isWashing) {
            showExitTipDialog();
        } else {
            if (isChangeSeason) {
                showDialog("正在配置调料...");
            } else {
                finish();
            }
        }
    }

    /**
     * Request 11 is the footer menu: result 3 opens device details and 4 starts seasoning
     * initialisation. Device details may return an unbind, which closes this screen, or a new
     * name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DEVICE_ABOUT_BACK:
                if (UNBIND == resultCode) {
                    // Clearing isChangeSeason lets onBackPressed finish at once instead of
                    // waiting.
                    isChangeSeason = false;
                    onBackPressed();
                } else {
                    if (hasRedDot()) {
                        redDot_img.setVisibility(View.VISIBLE);
                    } else {
                        redDot_img.setVisibility(View.GONE);
                    }
                    if (data != null) {
                        deviceName = data.getStringExtra("deviceName");
                        device_id.setText(deviceName);
                    }
                }
                break;
            // Percentages are refetched after seasoning initialisation.
            case WASHDEVICE:
                isDeviceManagerActivity = true;
                mRemotePresenter.requestDeviceDynamicStatus(deviceState.getUuid());
                break;
            case 11:
                if (resultCode == 3) {
                    Intent intent = new Intent(this, AboutDeviceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceState", deviceState);
                    intent.putExtras(bundle);
                    intent.putExtra("deviceName", deviceName);
                    intent.putExtra("offline", offline);
                    startActivityForResult(intent, DEVICE_ABOUT_BACK);
                } else if (resultCode == 4) {
                    // Same idle rule as draining: online, and cookStatus 0 or 4 or workStatus 0.
                    if (offline == 0 && (cookStatus == 0 || workStatus == 0 || cookStatus == 4)) {
                        CheckFirmware checkFirmware = new CheckFirmware(DeviceManagerActivity.this, deviceState, AppConfig.SeasoningInitialization);
                        checkFirmware.setiCheckAction(new CheckFirmware.ICheckAction() {
                            @Override
                            public void doAction() {
                                Intent intent = new Intent(DeviceManagerActivity.this, NewDeviceWashActivity.class);
                                intent.putExtra("uuid", deviceState.getUuid());
                                intent.putExtra("isFirstWash", false);
                                startActivityForResult(intent, WASHDEVICE);
                            }

                            @Override
                            public void doNoThing() {

                            }
                        });
                        checkFirmware.check();
                    } else {
                        Tapplication.showErrorToast(getResources().getString(R.string.cannot_clean));
                    }
                }
                break;
            default:
                // Any other returning request also refreshes dynamic status.
                isDeviceManagerActivity = true;
                mRemotePresenter.requestDeviceDynamicStatus(deviceState.getUuid());
                break;
        }
    }

    /**
     * Shows a waiting dialog; 4000 ms later message 1 closes it and finishes the activity.
     */
    public void showDialog(String str) {
        showWaitingDialog(str);
        handler.sendEmptyMessageDelayed(1, 4000);
    }

    /**
     * Ignored after onDestroy; otherwise handed to the main thread as message 2.
     */
    @Override
    public void getDeviceOnlineState(JSONObject object) {
        if (isDeviceManagerActivity) {
            handler.obtainMessage(2, object).sendToTarget();
        }
    }

    /**
     * On retCode 1 the app-wide device state list is replaced by retObj, its first entry becomes
     * this screen's device, and initData(false) redraws. Any other code leaves everything as it
     * was.
     */
    private void parseDynamicDeviceState(Object object) {
        com.alibaba.fastjson.JSONObject obj = JSON.parseObject(object.toString());
        if (obj.getInteger("retCode") == 1) {
            JSONArray array = obj.getJSONArray("retObj");
            if (array.toJSONString() != null) {
                Tapplication.tapp.deviceStateList = FastJsonUtil.getObjects(array.toJSONString(), DeviceState.class);
                deviceState = Tapplication.tapp.deviceStateList.get(0);
                initData(false);
            }
        }
    }

    /**
     * The second button carries the exit. With a countdown running, it is stopped and
     * WashingTimeCallBack and getDeviceInfoListView finish the screen on seeing isQuite; with
     * none, the queue is cleared, a stop sent, the UI reset and the screen finished at once.
     */
    private void showExitTipDialog() {
        CustomConfirmDialog dialog = new CustomConfirmDialog(this,
                R.style.confirmDialog, "退出排空", "设备还没有排空完成，您确定要退出吗？",
                "取消", "确定", new CustomConfirmDialog.OnCustomDialogListener() {
            @Override
            public void btnYesOnclick() {

            }

            @Override
            public void btnNoOnclick() {
                isQuite = true;
                if (Utils.isNetworkAvailable(DeviceManagerActivity.this)) {
                    if (timeingThread != null) {
                        stopTimeingThread("正在配置调料...");
                    } else {
                        handler.removeMessages(NEXTWASH);
                        waitingWasgIndexList.clear();
                        requestStopWash();
                        stopAllWashThread();
                        quiteWash();
                        isQuite = false;
                        finish();
                    }
                } else {
                    Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Runs after a seasoning upload. Outside a drain or exit it only closes the dialog. Otherwise
     * it reports the clean result with code washingIndex*100 + 2001 (bay 3 gives 2301), then
     * finishes on exit, ends the session after an error exit, or drops the finished bay and starts
     * the next queue head 5000 ms later, resetting when the queue is empty.
     */
    @Override
    public void getDeviceInfoListView(JSONObject object) {
        super.getDeviceInfoListView(object);
        XLog.d("xin", "调料配置完毕：：");
        if (!isWashing && !isQuite) {
            dismissDialog();
            return;
        }
        new CleanResultRequest(this, deviceState.getUuid(), washingIndex * 100 + 2000 + 1, Tapplication.cleanResultUrl, this);
        dismissDialog();
        if (isQuite) {
            waitingWasgIndexList.clear();
            stopAllWashThread();
            // The saved values are emptied so the stored state lists no bays.
            jsonAddValue("waitingWasgIndexList", "");
            jsonAddValue("washingIndex", 0);
            jsonAddValue("washStateList", "");
            finish();
        } else {
            if (isWashingError) {
                waitingWasgIndexList.clear();
                wash_btn.setImageResource(R.drawable.wash_emptying);
                stopAllWashThread();
                quiteWash();
                isWashingError = false;
                return;
            }
            if (waitingWasgIndexList != null && waitingWasgIndexList.contains(washingIndex)) {
                removeWashIndex(washingIndex);
            }
            if (isWashing) {
                XLog.d("xin", "开启下一个仓排空");
                if (waitingWasgIndexList != null && waitingWasgIndexList.size() > 0) {
                    // washingIndex moves to the next bay now, so the labels and later steps follow
                    // it before NEXTWASH fires.
                    washingIndex = waitingWasgIndexList.get(0);
                    handler.sendEmptyMessageDelayed(NEXTWASH, 5000);
                }
            }
            if (waitingWasgIndexList.size() == 0) {//排空完了
                XLog.d("xin", "最后排空完成");
                quiteWash();
            }
        }
    }

    /**
     * Runs when the countdown ends: count is subtracted from the bay's remaining percentage, the
     * result rounded to the nearest ten by Math.rint and floored at 0, stored, and the stop
     * command sent. Example: 50 minus 27 gives 23, stored as 20; 50 minus 48 gives 2, stored as 0.
     */
    @Override
    public void WashingTimeCallBack(int washIndex, int count) {
        XLog.d("xin", "倒计时停止回调");
        // Cleared first so startTimeingThread can create the next countdown.
        timeingThread = null;
        int precent = seasonList.get(seasonIds[washIndex]) - count;

        double pre = (double) precent / 10;
        double round = Math.rint(pre);//得到最接近的int值
        int tenPre = (int) (round * 10);

        if (tenPre <= 0) precent = 0;
        else precent = tenPre;
        // remove by position and add at the same position replace the slot without changing the
        // list size.
        seasonList.remove(seasonIds[washIndex]);
        seasonList.add(seasonIds[washIndex], precent);
        handler.sendEmptyMessage(STOPWASH);
        if (isQuite) {
            finish();
        }
    }

    /**
     * Handshake done: the fill button is locked, the bay is marked, labelled and saved as
     * draining, and the countdown starts; the error poller starts 3000 ms later through
     * ERRORTHREAD.
     */
    @Override
    public void CheckDeviceOnSuccess(DeviceState deviceState) {
        stopDeviceThread();
        full_btn.setEnabled(false);
        full_btn.setBackgroundResource(R.drawable.btn_gray_bg);
        jsonAddValue("washingIndex", washingIndex);
        setWashStateList(washingIndex, washingIndex);
        textViewList.get(washingIndex).setText(SingleWareHouseTextTip[washingIndex] + "\n正在排空");
        setTextViewText(textViewList.get(washingIndex), SingleWareHouseTextTip[washingIndex]);
        isWashing = true;
        percent_layout.setVisibility(View.GONE);
        XLog.d("xin", "握手成功;;;" + washingIndex);
        startTimeingThread();
        if (washingIndex == index) {
            wash_btn.setImageResource(R.drawable.wash_stop);
        }
        handler.sendEmptyMessageDelayed(ERRORTHREAD, 3000);
    }

    @Override
    public void CheckDeviceOnFail(String msg) {

    }

    /**
     * Handshake timeout: offers to retry or to leave the drain; the error text is left out when
     * empty or equal to Utils.Errors[0].
     */
    @Override
    public void CheckDeviceOutTime(String error) {
        stopDeviceThread();
        showErrorDialog("命令发送失败", "抱歉，" + ((StringUtils.isEmpty(error) || Utils.Errors[0].equals(error)) ? "" : error) + "您的排空命令执行失败", "再试一次", "退出排空", TIMEOUTDIALOG);
    }

    /**
     * The reply arrives in stop(); without network only the dialog closes and nothing is retried
     * here.
     */
    public void requestStopWash() {//发送停止排空
        XLog.d("xin", "发送停止命令");
        if (Utils.isNetworkAvailable(DeviceManagerActivity.this)) {
            mRemotePresenter.setStop(Tapplication.getMemberId(), deviceState.getUuid());
        } else {
            dismissDialog();
            Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
        }
    }

    /**
     * Opens an error dialog only for a non-empty message and only when no dialog was raised since
     * the last wash request. Messages containing "动力异常" or equal to "Flash擦写错误" get the longer
     * text saying this bay cannot continue.
     */
    @Override
    public void ICheckDeviceErrorInterfaceOnSuccess(String msg) {
        if (StringUtils.isNotEmpty(msg) && !isShowErrorDialog) {
            String errorString;
            if (msg.indexOf("动力异常") >= 0 || msg.equals("Flash擦写错误")) {
                errorString = "设备因为“" + msg + "” 而停止，本仓排空将无法继续， 您可以选择跳过本仓排空，或者退出，如需帮助，请联系示例人工客服";
            } else {
                errorString = "设备因为“" + msg + "”而停止，您可以选择跳过本仓排空，或者退出";
            }
            showErrorDialog("排空出错", errorString, "跳过", "退出", ERRORDIALOG);
        }
    }

    @Override
    public void ICheckDeviceErrorInterfaceOnFail(String msg) {

    }

    @Override
    public void ICheckDeviceErrorInterfaceOnSuccess(int timeLeft) {

    }

    @Override
    public void cleanResultOnSuccess(Object response) {

    }

    @Override
    public void cleanResultOnFailed(String msg) {
    }

    /**
     * For ERRORDIALOG, yes skips the bay by cutting the countdown short, and no sets
     * isWashingError before doing the same so the session ends. For TIMEOUTDIALOG, yes restarts
     * the handshake and no clears the queue, stops and resets.
     */
    private void showErrorDialog(String title, String msg, String yesBtn, String noBtn, final int type) {
        isShowErrorDialog = true;
        CustomConfirmDialog ErrorDialog = new CustomConfirmDialog(DeviceManagerActivity.this,
                R.style.confirmDialog, title, msg,
                yesBtn, noBtn, new CustomConfirmDialog.OnCustomDialogListener() {
            @Override
            public void btnYesOnclick() {
                switch (type) {
                    case ERRORDIALOG:
                        if (washingIndex == index) {
                            wash_btn.setImageResource(R.drawable.wash_emptying);
                        }
                        stopTimeingThread("命令正在执行");
                        break;
                    case TIMEOUTDIALOG:
                        startCheckDeviceThread(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void btnNoOnclick() {
                switch (type) {
                    case ERRORDIALOG:
                        isWashingError = true;
                        stopTimeingThread("正在配置调料...");
                        break;
                    case TIMEOUTDIALOG:
                        waitingWasgIndexList.clear();
                        wash_btn.setImageResource(R.drawable.wash_emptying);
                        requestStopWash();
                        stopAllWashThread();
                        quiteWash();
                        break;
                }
            }
        });
        if (!ErrorDialog.isShowing()) {
            ErrorDialog.show();
        }
        // Only the error dialog recolours its confirm button, after it is shown.
        if (ERRORDIALOG == type)
            ErrorDialog.setConfrimBtnTextColor(getResources().getColor(R.color.ordinary_fontColor));
    }

    /**
     * Ends a drain session: every bay returns to -1 and its plain label, markers are redrawn, the
     * status shows idle, the fill button and percentage come back, and the saved JSON is emptied.
     * hasRedDot is called for its side effect of recording low bays.
     */
    private void quiteWash() {
        for (int i = 0; i < textViewList.size(); i++) {
            washStateList.remove(i);
            washStateList.add(i, -1);
            textViewList.get(i).setText(SingleWareHouseTextTip[i]);
            if (seasonList.get(seasonIds[i]) >= 20) {
                imageViewList.get(i).setVisibility(View.GONE);
            } else if (offline == 0) {
                imageViewList.get(i).setVisibility(View.VISIBLE);
            }
        }
        deivce_status.setText("空闲");
        deivce_status.setTextColor(Color.parseColor("#f27242"));
        washingIndex = 0;
        isWashing = false;
        setIndexView(index, true);
        full_btn.setEnabled(true);
        full_btn.setBackgroundResource(R.drawable.btn_bg);
        percent_layout.setVisibility(View.VISIBLE);
        hasRedDot();
        jsonAddValue("waitingWasgIndexList", "");
        jsonAddValue("washingIndex", 0);
        jsonAddValue("washStateList", "");
    }

    /**
     * Updates one key and saves the whole object under "washJson" for this uuid. optString returns
     * "" rather than null, so the removal branch is always entered; for a missing key get throws
     * and the catch block puts the value instead.
     */
    private void jsonAddValue(String key, Object value) {
        try {
            if (jsonObject.optString(key) != null) {
                XLog.d("json", key + "去掉旧的value::" + jsonObject.get(key));
                jsonObject.remove(key);
            }
            XLog.d("json", key + "=================新的value::" + value + "================");
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                XLog.d("json", "第一次添加" + key);
                jsonObject.put(key, value);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // Saved after every change, so the stored state follows each queue or bay update.
        SharedPreferencesUtil.addConfigInfo(DeviceManagerActivity.this, "washJson", jsonObject.toString(), deviceState.getUuid());
    }

    /**
     * Stops the pollers and the timer, closes the dialog, clears the flags that gate callbacks and
     * blinking, and releases the device image.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        XLog.d(TAG, "deviceManager的ondestory");
        stopAllWashThread();
        dismissDialog();
        isWashing = false;
        isFirstCheckFirmWarm = true;
        isDeviceManagerActivity = false;
        isFinished = true;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        //释放图片引用
        Drawable d = device_img.getDrawable();
        if (d != null) d.setCallback(null);
        device_img.setImageDrawable(null);
        device_img.setBackground(null);
        System.gc();
    }

    /**
     * Reply to a state fetch started with a type tag. The manager thread is stopped and the entry
     * with this uuid replaces deviceState and its statuses. GETDEVICESTATE only refreshes the
     * label; FULL_BTN and WASHD_DEVICE run their action only when online status and work status
     * are both 0, otherwise they refresh the label and show a toast.
     */
    @Override
    public void getDeviceState(List<DeviceState> deviceStateList, String type) {
        getDeviceStateManager.stopGetDeviceStatesThread();
        for (int x = 0; x < deviceStateList.size(); x++) {
            if (deviceState.getUuid().equals(deviceStateList.get(x).getUuid())) {
                deviceState = deviceStateList.get(x);
                workStatus = deviceStateList.get(x).getWorkStatus();
                cookStatus = deviceStateList.get(x).getCookStatus();
                offline = deviceStateList.get(x).getOnlineStatus();
                if (GETDEVICESTATE.equals(type)) {
                    setTitleWithState(deviceState);
                    return;
                }
                if (!(deviceStateList.get(x).getOnlineStatus() == 0 && deviceStateList.get(x).getWorkStatus() == 0)) {//不在空闲或者离线
                    setTitleWithState(deviceState);
                    if (FULL_BTN.equals(type)) {
                        Tapplication.showErrorToast("设备不在空闲状态，暂不能加满");
                    } else if (WASHD_DEVICE.equals(type)) {
                        Tapplication.showErrorToast("设备不在空闲状态，暂不能排空");
                    }
                } else {
                    if (FULL_BTN.equals(type)) {
                        fullBtnLogic();
                    } else if (WASHD_DEVICE.equals(type)) {
                        washBtnLogic();
                    }
                }
            }
        }
    }

    /**
     * Same label rules as init, except busy does not depend on cookStatus; the first matching
     * branch wins.
     */
    private void setTitleWithState(DeviceState deviceState) {
        XLog.d("maidong", "getOnlineStatus::" + deviceState.getOnlineStatus() + "deviceStatus.getWorkStatus()::" + deviceState.getWorkStatus() + "deviceStatus.getCookStatus()::" + deviceState.getCookStatus());
        if (deviceState.getOnlineStatus() == 0 && deviceState.getWorkStatus() == 2) {//如果在线并且正在暂停
            deivce_status.setText("暂停");
            deivce_status.setTextColor(Color.parseColor("#f27242"));
        } else if (deviceState.getOnlineStatus() == 0 && deviceState.getWorkStatus() == 1) {//设备繁忙
            deivce_status.setText("忙碌中");
            deivce_status.setTextColor(Color.parseColor("#f27242"));
        } else if (deviceState.getOnlineStatus() == 0 && (deviceState.getWorkStatus() == 4 || deviceState.getWorkStatus() == 5)) {//升级中
            deivce_status.setText("升级中");
            deivce_status.setTextColor(Color.parseColor("#f27242"));
        } else if (deviceState.getOnlineStatus() == 0 && deviceState.getWorkStatus() == 0) {//空闲
            deivce_status.setText("空闲");
            deivce_status.setTextColor(Color.parseColor("#f27242"));
        } else if (deviceState.getOnlineStatus() == 1) {//离线
            deivce_status.setText("离线");
            deivce_status.setTextColor(Color.parseColor("#79776b"));
        } else if (deviceState.getOnlineStatus() == 2) {
            deivce_status.setText("切换状态");
            deivce_status.setTextColor(Color.parseColor("#f27242"));
        } else if (deviceState.getOnlineStatus() == 3) {
            deivce_status.setText("遥控中");
            deivce_status.setTextColor(Color.parseColor("#f27242"));
        }
    }

    /**
     * Starts a session on the selected bay: the button is locked for two seconds, then, if the
     * device is online and idle, the bay becomes the only queue entry and the firmware check runs
     * once per screen before startWashing.
     */
    private void washBtnLogic() {
        wash_btn.setEnabled(false);
        setWashBtnEnable();
        if (offline == 0 && (cookStatus == 0 || workStatus == 0 || cookStatus == 4)) {//如果模式是 0 或 4 或 状态等于0
            // Not draining yet, so the selected bay is the one to start.
            washingIndex = index;
            waitingWasgIndexList.clear();
            waitingWasgIndexList.add(0, washingIndex);
            if (isFirstCheckFirmWarm) {
                checkFirmWarm(deviceState);
            } else {
                startWashing();
            }
        } else {
            Tapplication.showErrorToast(getResources().getString(R.string.not_idle_state_cannot_clean));
        }
    }

    /**
     * Fills the selected bay once the firmware check for seasoning initialisation allows it;
     * doNoThing leaves everything unchanged.
     */
    private void fullBtnLogic() {
        CheckFirmware checkFirmware = new CheckFirmware(this, deviceState, AppConfig.SeasoningInitialization);
        checkFirmware.setiCheckAction(new CheckFirmware.ICheckAction() {
            @Override
            public void doAction() {
                exAction();
            }

            @Override
            public void doNoThing() {

            }
        });
        checkFirmware.check();
    }
}

/*
 * Runs a remote cooking session for one device. Taps on the bin, seasoning, heat, stir, pause,
 * preheat and finish controls become commands through CookPresenter, and commands are recorded in
 * a history whose newest six entries are shown newest first. Device feedback arrives as broadcasts
 * from KeloomService, which the receiver decodes and routes through the main-thread handler to
 * refresh state, unlock the controls after each acknowledgement and track preheat progress.
 * Background threads and a one-second timer feed the same handler: one polls online status every
 * five seconds, one retries trust for thirty seconds, and others wait out command timeouts and
 * double taps. Finishing sends complete, runs a countdown while the device is handed back, then
 * either closes or opens the recipe editor with the command log the service recorded.
 */
package com.selvotra.app.view.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvotra.app.Interface.ICookView;
import com.selvotra.app.Master.CookPresenter;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.StatusPresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceSimpleState;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.bean.EditCookbook;
import com.selvotra.app.bean.Remote;
import com.selvotra.app.custommethod.CommonPopupWindow;
import com.selvotra.app.custommethod.ListViewForScrollView;
import com.selvotra.app.custommethod.RoundMenuView;
import com.selvotra.app.service.KeloomService;
import com.selvotra.app.view.adapter.RemoteControlModeAdapter;
import com.selvotra.k.procotol.response.BaseResponse;
import com.selvotra.k.procotol.response.ConfigResponse;
import com.selvotra.k.procotol.response.ControlResponse;
import com.selvotra.k.procotol.response.StateResponse;
import com.selvotra.k.procotol.utils.CookerDatagramCodec;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程模式界面
 */
public class RemoteControlModeActivity extends BaseUserCenterActivity implements View.OnClickListener, ICookView,
        View.OnLongClickListener {

    private static String TAG = "RemoteControlModeActivity";

    /**
     * 返回
     */
    private ImageView back_img;            //标题的返回图标
    /**
     * 更多
     */
    private ImageView more_img;            //标题更多
    private Button logbtn;
    /**
     * 设备标题
     */
    private TextView title;
    /**
     * 标题完成
     */
    private TextView save;
    private RelativeLayout parent_layout;
    /**
     * 水按钮
     */
    private Button water_btn;
    /**
     * 油按钮
     */
    private Button oil_btn;
    /**
     * 盐按钮
     */
    private Button salt_btn;
    /**
     * 糖按钮
     */
    private Button sugar_btn;
    /**
     * 酱油按钮
     */
    private Button soy_btn;
    /**
     * 酒按钮
     */
    private Button wine_btn;
    /**
     * 醋按钮
     */
    private Button vinegar_btn;
    /**
     * 仓A
     */
    private TextView main_store_text_a;
    /**
     * 仓B
     */
    private TextView main_store_text_b;
    /**
     * 仓C
     */
    private TextView main_store_text_c;
    /**
     * 仓a布局
     */
    private LinearLayout main_store_a;
    /**
     * 仓B布局
     */
    private LinearLayout main_store_b;
    /**
     * 仓C布局
     */
    private LinearLayout main_store_c;
    /**
     * 计时器
     */
    private TextView timer_show;
    /**
     * 温度
     */
    private TextView tv_temp;
    /**
     * 火候调节
     */
    private RoundMenuView tmp_rmv;
    /**
     * 翻炒速度调节
     */
    private RoundMenuView stir_rmv;
    /**
     * 远程操作列表
     */
    private ListViewForScrollView menuRecords_lv;
    /**
     * 主料数据集合
     */
    private ArrayList<ArrayList<EditCookbook>> mainEditList;

    /**
     * Created by adapter() on the first history record and afterwards only refilled, so the list
     * view keeps a single adapter.
     */
    private RemoteControlModeAdapter adapter;
    /**
     * 暂停
     */
    private ImageButton pause_btn;
    /**
     * 完成
     */
    private Button complete_btn;
    /**
     * 完成后是否跳转到编辑菜谱界面
     */
    private boolean needEdit = true;
    /**
     * True while the seasoning-lack dialog is up or inside the 30-second hold started by
     * delayShowDialog; showSeasonLackDialog creates no new dialog while it is set.
     */
    private boolean isDialogShowing = false;
    /**
     * Set when the session is finished or left; it ends the delayShowDialog wait thread at its
     * next 100 ms check.
     */
    private boolean isChangeView = false;
    /**
     * 调料克数输入框
     */
    private EditText edit_gram;
    private TextView edit_unit;

    /**
     * 遥控模式的主料
     **/
    private ArrayList<Remote> remoteMainList = new ArrayList<Remote>();
    private ScrollView scroll;

    /**
     * Gram picker for one seasoning; the value buttons inside it dismiss it and send their amount
     * through onClick.
     */
    private AlertDialog dialog = null;
    private AlertDialog seasonLackDialog = null;

    /**
     * Latest snapshot pulled from KeloomService on state, unlock and combo broadcasts; it is null
     * until the first one, and several checks treat null as not paused.
     */
    private DeviceState deviceState;
    /**
     * 调料克数按钮
     **/
    private Button value1_btn;
    private Button value2_btn;
    private Button value3_btn;
    private Button value4_btn;
    private Button value5_btn;
    private ImageView dialog_delected;
    private ImageView device_img;
    private TextView device_name;
    private TextView device_num;
    private Button dialog_add_btn;
    /**
     * 火候值初始化的参数
     **/
    private int temp_bar_position = 0;
    /**
     * 翻炒值初始化的参数
     **/
    private int stirSpeed_bar_position = 0;

    //遥控模式集合
    private ArrayList<Remote> remotePositiveList = new ArrayList<Remote>();

    /**
     * Newest-first copy of at most six entries of remotePositiveList, rebuilt on every record;
     * index 0 is the latest record, which the unlock and timeout paths read to find which bin to
     * re-enable.
     */
    private ArrayList<Remote> remoteOrderList = new ArrayList<Remote>();
    /**
     * Scratch buffer reused by parseListData for each bin's joined ingredient ids.
     */
    private StringBuffer bufferList;

    /**
     * Formats elapsed milliseconds as minutes and seconds only, so 125000 ms reads 02:05 and an
     * hour or more wraps: 3725000 ms also reads 02:05.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
    /**
     * Start of the elapsed clock. Until preheating ends the timer resets it to now every second;
     * afterwards it is pushed forward by each pause so getTime leaves paused seconds out.
     */
    private long initTime;
    private long currenttime;
    /**
     * 本次炒菜的总耗时
     */
    private long OverTotalTime;
    /**
     * 主料仓号
     **/
    private int main_num = 0;
    /**
     * 辅料编号
     **/
    private int assist_num = 0;
    /**
     * 暂停的状态
     **/
    private boolean pause_state = false;
    /**
     * 人工参与的次数
     **/
    private int ArtificialParticipationSize = 0;
    /**
     * 调料按钮的集合
     **/
    private ArrayList<View> selectList = new ArrayList<View>();
    /**
     * 调料克数按钮的集合
     **/
    private ArrayList<View> selectCountList = new ArrayList<View>();
    /**
     * 整一轮的菜谱是否执行完的标志位
     **/
    private Boolean completeSelected = false;
    /**
     * 是否处于暂停
     **/
    private Boolean isPause = false;
    private int[] queryDeviceState = {1};
    /**
     * 点击两次的标志位
     **/
    private boolean waitDouble = true;
    /**
     * 多线程互斥锁
     **/
    Object object = new Object();
    private int currentIndex = 0;
    /**
     * 显示数据
     **/
    private StringBuffer buffer = new StringBuffer();
    /**
     * 调料总量
     **/
    private ArrayList<Integer> seasoningList = new ArrayList<Integer>();
    /**
     * 当前火候和炒速
     **/
    private Map<String, String> stirMap = new HashMap<String, String>();

    private boolean newState = true;
    /**
     * 悬浮窗口参数控制
     */
    private WindowManager.LayoutParams params = null;
    /**
     * The window manager and the red TextView make up the debug overlay that shows raw device
     * state.
     */
    private WindowManager wm = null;
    private TextView view;
    /**
     * Tells refresh whether to add the overlay or only update it, and tells onDestroy whether
     * there is a view to remove.
     */
    private boolean viewAdded = false;
    /**
     * True means the debug overlay is hidden; a long press on the title flips it, and
     * changeStateQuery writes overlay text only while it is false.
     */
    private boolean isPrintDeviceSatus = true;
    private String deviceStatus = "";
    /**
     * Set from online-status replies; isConnnect reads it when the hand-back countdown reaches its
     * end.
     */
    private boolean isConnectSocket = false;
    /**
     * Set by onTrust with value 10 or when the countdown passes 30 s; once set, delay ends the
     * countdown three seconds later.
     */
    private boolean isChangeRemote = false;
    /**
     * Set when the user finishes; after that an online-status reply of 0 closes the screen instead
     * of starting a re-trust round.
     */
    private boolean RemoteChange = false;
    /**
     * True from the start of a re-trust round until a status-3 reply; it stops
     * parseUUidOnlineState from starting a second round and lets PREVTRUST_FAILED retry.
     */
    private boolean TrustChange = false;
    /**
     * Message codes for the main-thread handler; threads, the timer and presenter callbacks post
     * these instead of touching views directly.
     */
    private static final int JUDGEDEVICE_ONLINE = 1;
    private static final int JUDGEDEVICE_CHANGE = 2;
    private static final int DISMISS_DIALOG = 3;
    private static final int NO_SERVICE = 4;
    private static final int DELAY = 5;
    private static final int UN_TRUST = 6;
    private static final int RE_TRUST = 7;
    /**
     * 指令发送更新UI
     */
    private static final int SEND_COMMAND_UI = 8;
    /**
     * Acknowledgement or timeout of a command: ends the wait thread, closes the sending dialog and
     * re-enables the controls.
     */
    private static final int RECEIVE_COMMAND_UI = 9;
    /**
     * Posted about once a second by RequsetTrustThread with the seconds elapsed; each one re-sends
     * the trust request with the stored key.
     */
    private static final int DELAY_LOCAL = 10;
    /**
     * Posted when the trust retry loop stops, whether by running out, by shutdown or by a status-3
     * reply.
     */
    private static final int TRUST_TIMEOUT = 11;
    /**
     * Carries the raw pre-trust reply from setLocalStateView to parsePrevTrustJson on the main
     * thread.
     */
    private static final int PREV_TRUST_BACK = 12;
    private static final int PREV_TRUST_OK = 13;
    private static final int PREVTRUST_FAILED = 14;
    /**
     * 暂停之后的数据更新
     **/
    private static final int PASUE_RESUME_BACK = 15;
    /**
     * 更新计时器
     **/
    private static final int UPDATE_TIME = 17;
    /**
     * 预热结束
     **/
    private static final int PRE_WARM_END = 18;
    /**
     * 放入辅料
     **/
    private static final int PUT_ASSISTINGREDIENT = 19;

    /**
     * 正在预热 单位 百分比
     **/
    private static final int PRE_WARMING = 20;
    /**
     * 预热失败
     **/
    private static final int PRE_WARM_FAIL = 21;
    /**
     * 恢复主料按钮
     **/
    private static final int RESUME_MAIN_WARE=24;
    /**
     * 预热
     **/
    private Button pre_warm;
    private LinearLayout pre_warm_layout;
    private TextView pre_warm_show;
    CommonPopupWindow commonPopupWindow = null;
    /**
     * One-second timer from startTimeleft; null when stopped, which lets the preheat button start
     * it again after a preheat failure cancelled it.
     */
    private Timer mTimer = null;
    /**
     * Shared by the hand-back countdown and the re-trust countdown; showProgressDialog reuses it
     * so each second only changes its text.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Shown while a command waits for its acknowledgement; RECEIVE_COMMAND_UI and onDestroy close
     * it.
     */
    private ProgressDialog sendCommandProgressDialog;

    /**
     * Counts state reports; starting at 40 makes the first report run the low-seasoning scan,
     * which then repeats on every 40th report.
     */
    private int statesTimes = 40;
    /**
     * Time from initTime to preheat end in tenths of a second, since milliseconds are divided by
     * 100.
     */
    private long prewarmtime = 0;
    /**
     * 调料称重的区间，调料克数按钮的显示
     **/
    private int[][] Countlist = {{5, 10, 15, 20, 25}, {2, 4, 5, 6, 8}, {1, 2, 3, 4, 5}, {5, 6, 7, 8, 9},
            {10, 50, 200, 350, 500}, {2, 3, 4, 5, 6}, {1, 2, 3, 4, 5}};

    /**
     * One-based position, within the Countlist row of the same slot, of the gram button
     * pre-highlighted in the picker; rows here and in Countlist are indexed by assist_num - 1. For
     * water (assist_num 5) the value 1 highlights 10 in {10, 50, 200, 350, 500}.
     */
    private int[] defaultCount = {3, 3, 2, 4, 1, 2, 1};

    /**
     * Amount sent straight away on a double tap, indexed by assist_num - 1; each entry equals the
     * Countlist value that defaultCount highlights, e.g. oil: defaultCount 3 picks Countlist[0][2]
     * = 15, matching defaultValue[0] = 15.
     */
    private int[] defaultValue = {15, 5, 2, 8, 10, 3, 1};

    private CookPresenter mCookPresenter;
    private StatusPresenter mStatusPresenter;
    private RemotePresenter mRemotePresenter;
    /**
     * Set once preheating is requested; the timer reports preheat progress or end only while it is
     * true.
     */
    private boolean isPreWarm = false;

    /**
     * 预热结束后进入炒菜计时
     */
    private boolean isCooking = false;
    private String[] mItemTexts = new String[]{"小火", "中火", "大火"};
    private int[] mItemImgs = new int[]{R.drawable.ic_add_menus, R.drawable.ic_add_menus, R.drawable.ic_add_menus};

    /**
     * Switches one main-ingredient bin (1 to 3) between the active look (white background, orange
     * text, enabled) and the greyed, disabled look used after the bin is sent; other indexes
     * change nothing. RESUME_MAIN_WARE calls it with true to give a bin back after an error or a
     * send timeout.
     */
    private void setMainWareStatus(int maxWareInex,boolean on){
        switch(maxWareInex){
            case 1:{
                if(on){
                    main_store_a.setBackgroundColor(0xffffffff);
                    main_store_text_a.setTextColor(0xfff97242);
                    // setCompoundDrawables draws only within explicit bounds, so the icon is given
                    // its natural minimum size before it is attached.
                    Drawable image = getResources().getDrawable(R.drawable.remote_btn_down_nor);
                    image.setBounds(0,0,image.getMinimumWidth(),image.getMinimumHeight());
                    main_store_text_a.setCompoundDrawables(image, null, null, null);
                    main_store_a.setEnabled(true);
                }else{
                    main_store_a.setBackgroundColor(0xffdfe0df);
                    main_store_text_a.setTextColor(0xffffffff);
                    Drawable image = getResources().getDrawable(R.drawable.remote_btn_down_dis);
                    image.setBounds(0,0,image.getMinimumWidth(),image.getMinimumHeight());
                    main_store_text_a.setCompoundDrawables(image, null, null, null);
                    main_store_a.setEnabled(false);
                }
        }

            break;
            case 2:{
                if(on){
                    main_store_b.setBackgroundColor(0xffffffff);
                    main_store_text_b.setTextColor(0xfff97242);
                    Drawable image = getResources().getDrawable(R.drawable.remote_btn_down_nor);
                    image.setBounds(0,0,image.getMinimumWidth(),image.getMinimumHeight());
                    main_store_text_b.setCompoundDrawables(image, null, null, null);
                    main_store_b.setEnabled(true);
                }else{
                    main_store_b.setBackgroundColor(0xffdfe0df);
                    main_store_text_b.setTextColor(0xffffffff);
                    Drawable image = getResources().getDrawable(R.drawable.remote_btn_down_dis);
                    image.setBounds(0,0, image.getMinimumWidth(), image.getMinimumHeight());
                    main_store_text_b.setCompoundDrawables(image, null, null, null);
                    main_store_b.setEnabled(false);
                }
            }
            break;
            case 3:{
                if(on){
                    main_store_c.setBackgroundColor(0xffffffff);
                    main_store_text_c.setTextColor(0xfff97242);
                    Drawable image = getResources().getDrawable(R.drawable.remote_btn_down_nor);
                    image.setBounds(0,0,image.getMinimumWidth(),image.getMinimumHeight());
                    main_store_text_c.setCompoundDrawables(image, null, null, null);
                    main_store_c.setEnabled(true);
                }else{
                    main_store_c.setBackgroundColor(0xffdfe0df);
                    main_store_text_c.setTextColor(0xffffffff);
                    Drawable image = getResources().getDrawable(R.drawable.remote_btn_down_dis);
                    image.setBounds(0,0,image.getMinimumWidth(),image.getMinimumHeight());
                    main_store_text_c.setCompoundDrawables(image, null, null, null);
                    main_store_c.setEnabled(false);
                }
            }
            break;
        }
    }

    /**
     * Callbacks of ICookView that this screen does not use are left empty.
     */
    @Override
    public void showLocalDevices(List<DeviceSimpleState> devices) {

    }

    @Override
    public void getDeviceInfoListView(JSONObject response) {

    }

    @Override
    public void rename(JSONObject response) {

    }

    @Override
    public void unbind(JSONObject response) {

    }

    @Override
    public void getUploadMenuJsonDataView(JSONObject response) {

    }

    /**
     * Builds a new presenter on every call rather than keeping one.
     */
    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remotecontrolmode);
        mCookPresenter = new CookPresenter(this);
        mStatusPresenter = new StatusPresenter(this);
        // The three main-ingredient bins arrive as the "list" extra; parseListData reads three
        // groups whenever the list is non-empty.
        mainEditList = (ArrayList<ArrayList<EditCookbook>>) getIntent().getSerializableExtra("list");
        // The clock starts here, but the one-second timer keeps resetting it until preheating
        // ends.
        initTime = System.currentTimeMillis();
        init();
        //注册第一条数据
        stirSpeedData("开始炒菜", null, "00:00");
        receiveBroadcast();
        window();
        // Runs after the start record was added, so that record stays in the displayed list only
        // until the next record rebuilds it from the history.
        remotePositiveList.clear();
        // Without the service no command or feedback can flow; the screen shows an error and
        // closes itself half a second later through NO_SERVICE.
        if (KeloomService.getIntance() == null) {
            handler.sendEmptyMessageDelayed(NO_SERVICE, 500);
            Tapplication.showErrorToast("监听服务未启动");
            return;
        }
        // Empties the service's command log so the recipe handed to the editor at the end holds
        // only this session's commands.
        KeloomService.getIntance().exportString.setLength(0);

    }

    /**
     * 遥控模式的主料数据
     */
    private void parseListData() {
        // Builds one entry per bin, labelled 1仓 to 3仓, whose text joins the child ids of items 1
        // to 3 of that bin with "/"; item 0 and anything past index 3 are left out. A bin holding
        // ids [a, b, c, d, e] becomes b/c/d, and a bin with only one item gives an empty text.
        for (int i = 0; i < 3; i++) {
            Remote remote = new Remote();
            if (i == 0) {
                remote.setGroup_id("1仓");
            } else if (i == 1) {
                remote.setGroup_id("2仓");
            } else {
                remote.setGroup_id("3仓");
            }
            bufferList = new StringBuffer();
            if (mainEditList != null && mainEditList.size() > 0) {
                //取每仓第2到第4个主料，以"/"分隔
                for (int j = 0; j < mainEditList.get(i).size(); j++) {
                    if (j < 4 && j != 0) {
                        if (j != 1) {
                            bufferList.append("/").append(mainEditList.get(i).get(j).getChlid_id());
                        } else {
                            bufferList.append(mainEditList.get(i).get(j).getChlid_id());
                        }
                    }

                }
            }
            remote.setClid_id(bufferList.toString());
            remoteMainList.add(remote);
        }
    }

    /**
     * 初始化控件
     */
    private void init() {
        // Runs once from onCreate: binds views and listeners, builds the bin labels, starts the
        // online-status poller and the one-second timer, and shows the preheat panel.
        title = (TextView) findViewById(R.id.title);
        title.setText("遥控模式");
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        more_img = (ImageView) findViewById(R.id.more_img);
        more_img.setImageResource(R.drawable.ic_setting);
        //将更多去除
        more_img.setVisibility(View.GONE);
        save = (TextView) findViewById(R.id.save);
        save.setText("完成");
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
        parent_layout = (RelativeLayout) findViewById(R.id.parent_layout);
        parseListData();
        /**预热**/
        pre_warm = (Button) findViewById(R.id.pre_warm);
        pre_warm_layout = (LinearLayout) findViewById(R.id.pre_warm_layout);
        pre_warm_show = (TextView) findViewById(R.id.pre_warm_show);
        water_btn = (Button) findViewById(R.id.water_btn);
        oil_btn = (Button) findViewById(R.id.oil_btn);
        salt_btn = (Button) findViewById(R.id.salt_btn);
        sugar_btn = (Button) findViewById(R.id.sugar_btn);
        soy_btn = (Button) findViewById(R.id.soy_btn);
        wine_btn = (Button) findViewById(R.id.wine_btn);
        vinegar_btn = (Button) findViewById(R.id.vinegar_btn);
        main_store_a = (LinearLayout) findViewById(R.id.main_store_a);
        main_store_b = (LinearLayout) findViewById(R.id.main_store_b);
        main_store_c = (LinearLayout) findViewById(R.id.main_store_c);
        main_store_text_a = (TextView) findViewById(R.id.main_store_text_a);
        main_store_text_b = (TextView) findViewById(R.id.main_store_text_b);
        main_store_text_c = (TextView) findViewById(R.id.main_store_text_c);
        timer_show = (TextView) findViewById(R.id.timer_show);
        tv_temp = (TextView) findViewById(R.id.tv_temp);
        tmp_rmv = (RoundMenuView) findViewById(R.id.tmp_rmv);
        stir_rmv = (RoundMenuView) findViewById(R.id.stir_rmv);
        main_store_a.setOnClickListener(this);
        main_store_b.setOnClickListener(this);
        main_store_c.setOnClickListener(this);
        menuRecords_lv = (ListViewForScrollView) findViewById(R.id.menuRecords_lv);
        pause_btn = (ImageButton) findViewById(R.id.pause_btn);
        complete_btn = (Button) findViewById(R.id.complete_btn);
        // A heat tap is sent only with network, and it then holds off updateView for 3.5 s so a
        // state report older than the command cannot flip the dial back. Without network the dial
        // returns to the last accepted level.
        tmp_rmv.setOnClickListener(new RoundMenuView.OnClickListener() {
            @Override
            public void onClick(int itemidex) {
                if (Utils.isNetworkAvailable(Tapplication.tapp)) {
                    setTemp(itemidex);
                    isChangeingTempOrStir = true;
                    handler.sendEmptyMessageDelayed(CHANGETEMPSTIR_RESUME_BACK, 3500);
                } else {
                    Tapplication.showErrorToast(Tapplication.tapp.getResources().getString(R.string.donot_worry_net_slow_try_again));
                    tmp_rmv.setSelectId(temp_bar_position);
                }

            }
        });
        // Stir taps follow the same network check and 3.5 s hold as the heat dial.
        stir_rmv.setOnClickListener(new RoundMenuView.OnClickListener() {
            @Override
            public void onClick(int itemidex) {
                if (Utils.isNetworkAvailable(Tapplication.tapp)) {
                    setStir(itemidex);
                    isChangeingTempOrStir = true;
                    handler.sendEmptyMessageDelayed(CHANGETEMPSTIR_RESUME_BACK, 3500);
                } else {
                    Tapplication.showErrorToast(Tapplication.tapp.getResources().getString(R.string.donot_worry_net_slow_try_again));
                    stir_rmv.setSelectId(stirSpeed_bar_position);
                }

            }
        });
        // Must exist before the poller starts below, because the thread's run() calls this
        // presenter at once.
        mRemotePresenter = new RemotePresenter(this, this);

        pre_warm_layout.setOnClickListener(this);
        pre_warm.setOnClickListener(this);
        title.setOnLongClickListener(this);
        water_btn.setOnClickListener(this);
        oil_btn.setOnClickListener(this);
        salt_btn.setOnClickListener(this);
        sugar_btn.setOnClickListener(this);
        soy_btn.setOnClickListener(this);
        wine_btn.setOnClickListener(this);
        vinegar_btn.setOnClickListener(this);
        pause_btn.setOnClickListener(this);
        complete_btn.setOnClickListener(this);

        // Seasoning buttons in display order, used to mark the tapped one as selected.
        selectList.add(water_btn);
        selectList.add(oil_btn);
        selectList.add(salt_btn);
        selectList.add(sugar_btn);
        selectList.add(soy_btn);
        selectList.add(wine_btn);
        selectList.add(vinegar_btn);

        // Labels of the last heat and stir settings sent; syncDevicePauseState maps them back to
        // dial positions on resume.
        stirMap.put("temp", "关");
        stirMap.put("stirSpeed", "关");

        // Stops and joins a poller that is still running before starting a new one, so only one
        // thread polls; the thread checks its flag every 100 ms, so the join is short.
        if (checkDeviceStatusThread == null || (checkDeviceStatusThread != null && !checkDeviceStatusThread.isAlive())) {
            checkDeviceStatusThread = new CheckDeviceStatusThread(true, 5000);
        } else {
            try {
                checkDeviceStatusThread.shutdown();
                checkDeviceStatusThread.join();
            } catch (InterruptedException e) {
            } finally {
                checkDeviceStatusThread = null;
            }
            checkDeviceStatusThread = new CheckDeviceStatusThread(true, 5000);
        }
        checkDeviceStatusThread.start();
        setResult(0);
        // Starts the per-second clock that updates the timer display and, after the preheat button
        // is used, the preheat progress.
        startTimeleft();
        pre_warm_layout.setVisibility(View.VISIBLE);

    }

    /**
     * Same stop, join and restart pattern as the poller, so a repeated RE_TRUST replaces the
     * running 30-second retry thread rather than adding a second one.
     */
    private void startRequestTrust() {
        if (requsetTrustThread == null || (requsetTrustThread != null && !requsetTrustThread.isAlive())) {
            requsetTrustThread = new RequsetTrustThread(30000);
        } else {
            try {
                requsetTrustThread.shutdown();
                requsetTrustThread.join();
            } catch (InterruptedException e) {
            } finally {
                requsetTrustThread = null;
            }
            requsetTrustThread = new RequsetTrustThread(30000);
        }
        requsetTrustThread.start();
    }

    /**
     * retCode 1 stores the key of the first retObj entry for later requestTrust calls; any other
     * code retries after a second through PREVTRUST_FAILED. Malformed JSON, a missing key or an
     * empty retObj array throws JSONException and is only logged.
     */
    private void parsePrevTrustJson(Object obj) {
        try {
            JSONObject json = new JSONObject(obj.toString());
            if (json.getInt("retCode") == 1) {
                JSONArray jsonArray = json.getJSONArray("retObj");
                if (jsonArray != null && jsonArray.getJSONObject(0).getString("key") != null) {
                    Tapplication.setTrustKey(jsonArray.getJSONObject(0).getString("key"));
                }
                handler.sendEmptyMessage(PREV_TRUST_OK);
                XLog.d("DeviceListFragment", json.getString("retMsg"));
            } else {
                handler.sendEmptyMessageDelayed(PREVTRUST_FAILED, 1000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls the online status at once and then once per interval (5000 ms gives 50 sleeps of 100
     * ms) until shutdown; checking the flag every 100 ms keeps the joins in init and onDestroy
     * short. Replies return through getDeviceOnlineState.
     */
    private class CheckDeviceStatusThread extends Thread {
        boolean isCheck = false;
        int time;

        public CheckDeviceStatusThread(boolean isCheck, int time) {
            this.isCheck = isCheck;
            this.time = time;
        }

        public void shutdown() {
            isCheck = false;
        }

        @Override
        public void run() {
            isCheck = true;
            mRemotePresenter.requestDeviceOnlineStatus();
            while (isCheck) {
                for (int i = 0; i < time / 100; i += 1) {
                    if (!isCheck) {
                        return;
                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                mRemotePresenter.requestDeviceOnlineStatus();
            }
        }

    }

    /**
     * Counts 30 s in 100 ms steps. It posts TRUST_TIMEOUT and stops when shut down, when the
     * global online status becomes 3, or when the 30 s run out.
     */
    private class RequsetTrustThread extends Thread {
        boolean isCheck = false;
        int time;

        public RequsetTrustThread(int time) {
            isCheck = true;
            this.time = time;
        }

        public void shutdown() {
            isCheck = false;
        }

        @Override
        public void run() {
            isCheck = true;
            for (int i = 0; i < time / 100; i += 1) {
                if (!isCheck || Tapplication.localDeviceOnlineStatus == 3) {
                    handler.sendEmptyMessage(TRUST_TIMEOUT);
                    return;
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Checked after each sleep, so DELAY_LOCAL goes out at i = 0, 10, ... 290 with 0
                // to 29 seconds, the first one 100 ms after start.
                if (i % 10 == 0) {
                    if (!isCheck || Tapplication.localDeviceOnlineStatus == 3) {
                        handler.sendEmptyMessage(TRUST_TIMEOUT);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = DELAY_LOCAL;
                    msg.obj = (i / 10);
                    handler.sendMessage(msg);
                }
            }
            handler.sendEmptyMessage(TRUST_TIMEOUT);
        }
    }

    /**
     * Created with no looper argument while the activity is built, so it runs every message on the
     * activity's thread; threads, the timer, the receiver and presenter callbacks all reach the
     * views through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NO_SERVICE:
                    finish();
                    break;
                case JUDGEDEVICE_ONLINE:
                    parseUUidOnlineState(msg.obj);
                    break;
                case JUDGEDEVICE_CHANGE:
                    isConnnect();
                    break;
                case DISMISS_DIALOG:
                    Tapplication.tapp.dismissDialog();
                    break;
                // The message carries the last second shown; delay receives the next one, so the
                // countdown advances by one per message.
                case DELAY:
                    delay((Integer) msg.obj + 1);
                    break;
                // Drops the socket link, releases trust on the server and polls the status at
                // once, so the online-status reply can end the countdown started by
                // judgeSocketConnect.
                case UN_TRUST:
                    if (KeloomService.getIntance() != null) {
                        KeloomService.getIntance().disConnect();
                    }
                    mRemotePresenter.requestUnTrust();
                    mRemotePresenter.requestDeviceOnlineStatus();
                    break;
                // Only while the session is running: asks for a new trust key and starts the
                // 30-second retry loop with its countdown dialog.
                case RE_TRUST:
                    if (!completeSelected) {
                        mRemotePresenter.requestPrevTrust();
                        showProgressDialog("失去托管权限，正在重新申请托管：0秒");
                        startRequestTrust();
                    }
                    break;
                case DELAY_LOCAL:
                    if (!completeSelected) {
                        Integer time = (Integer) msg.obj;
                        mRemotePresenter.requestTrust(Tapplication.getTrustKey());
                        showProgressDialog("失去托管权限，正在重新申请托管：" + time + "秒");
                    }
                    break;
                // If the device still reports status 0 when retrying stops, the session is ended
                // through changeView with a forced-stop message.
                case TRUST_TIMEOUT:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    if (Tapplication.localDeviceOnlineStatus == 0) {
                        changeView();
                        Tapplication.showErrorToast("失去权限，强制停止");
                    }
                    break;
                case PREV_TRUST_BACK:
                    parsePrevTrustJson(msg.obj);
                    break;
                case PREV_TRUST_OK:
                    break;
                // Keeps asking for a pre-trust key once a second while a re-trust round is active
                // and the session is not finished.
                case PREVTRUST_FAILED:
                    if (!completeSelected && TrustChange) {
                        mRemotePresenter.requestPrevTrust();
                    }
                    break;
                // Locks the controls and starts a wait for the acknowledgement whose length
                // depends on curCommand: 50 s for seasoning, 5 s for pause, none for finish or an
                // empty command, 25 s for anything else. curCommand must be set before this
                // message is posted.
                case SEND_COMMAND_UI:
                    isComandEnd = false;
                    if (curCommand.equals("调料")) {
                        delaySendComand(50000);
                    } else if (curCommand.equals("完成") || curCommand.equals("")) {
                    } else if (curCommand.equals("暂停")) {
                        delaySendComand(5000);
                    } else {
                        delaySendComand(25000);
                    }
                    // false disables the controls; RECEIVE_COMMAND_UI enables them again.
                    lockCommand(false);
                    break;
                case RECEIVE_COMMAND_UI:
                    // Also ends any running delaySendComand wait at its next 100 ms check.
                    isComandEnd = true;
                    if (RemoteControlModeActivity.this != null && sendCommandProgressDialog != null && sendCommandProgressDialog.isShowing()) {
                        sendCommandProgressDialog.dismiss();
                        sendCommandProgressDialog = null;
                    }
                    lockCommand(true);
                    break;
                // Ends the 3 s window after a pause tap during which updateView leaves the pause
                // button and dials alone.
                case PASUE_RESUME_BACK:
                    isPausing = false;
                    break;
                // Turns the thermocouple reading into a preheat percentage and watches for a
                // stall. When the percentage fails to rise on six ticks in a row, the timer stops
                // and PRE_WARM_FAIL brings back the preheat button.
                case PRE_WARMING:/**预热中**/
                    if (deviceState!=null&&pre_warm_layout.getVisibility()==View.VISIBLE){
                    int precentage  = deviceState.getSystemTemperature3();
                    // Below or at 450 the percentage rises with the reading: 225 gives 225 * 100 /
                    // 450 = 50%.
                    if (precentage <= 450) {
                        precentage = precentage * 100 / 450;
                        // lastPercent is the previous tick's clamped value; an equal value counts
                        // as no rise, so a flat reading also counts toward failure.
                        if(lastPercent>=precentage){
                            percentReduceCount++;
                        }else{
                            percentReduceCount = 0;
                        }

                        if(percentReduceCount>5){
                            cancelTimeleft();
                            handler.obtainMessage(PRE_WARM_FAIL).sendToTarget();
                            break;
                        }
                        // Once the preheat command has been acknowledged, a device reporting heat
                        // level 0 while still below range is sent high heat (3) again; the branch
                        // above range sends 0 when the level is not 0.
                        if(isPreWarmSend&&deviceState.getTempLevel()==0&&deviceState.getErrorStatus() == 0){
                            KeloomService.getIntance().delay=0;

                         setTemp(3);
                        }
                    } else if (precentage >= 500) {
                        // At 500 or more the percentage falls back as the reading climbs: 725
                        // gives 100 - 100 * 225 / 450 = 50%. Readings strictly between 450 and 500
                        // leave the text unchanged.
                        precentage = 100 - (100 * (precentage-500) / 450);
                        if(lastPercent>=precentage){
                            percentReduceCount++;
                        }else{
                            percentReduceCount = 0;
                        }

                        if(percentReduceCount>5){
                            cancelTimeleft();
                            handler.obtainMessage(PRE_WARM_FAIL).sendToTarget();
                            break;
                        }

                        if(isPreWarmSend&&deviceState.getTempLevel()!=0&&deviceState.getErrorStatus() == 0){
                            KeloomService.getIntance().delay=0;

                        setTemp(0);
                        }
                    } else {
                        break;
                    }

                    // Clamped to 0..100 for display; a reading of 1000 gives 100 - 111 = -11 and
                    // shows 0%.
                    if (precentage > 100) {
                        precentage = 100;
                    } else if (precentage < 0) {
                        precentage = 0;
                    }
                    lastPercent = precentage;
                    pre_warm_show.setText("预热中.." + precentage + "%");
                }
                    break;
                // Shows the preheat button again for a retry; tapping it restarts the cancelled
                // timer through startTimeleft.
                case PRE_WARM_FAIL:{
                    if(pre_warm_layout.getVisibility()==View.VISIBLE) {
                        pre_warm.setVisibility(View.VISIBLE);
                        pre_warm_show.setVisibility(View.GONE);
                    }
                    break;
                }
                // The timer posts this every second while the reading is in range, so the panel
                // check makes only the first one act. That pass hides the panel, records the
                // preheat time and, if the device is error-free at heat level 0, sets high heat.
                case PRE_WARM_END:/**预热结束**/
                    if(pre_warm_layout.getVisibility()==View.VISIBLE) {
                        pre_warm_layout.setVisibility(View.GONE);
                        long currentTime = System.currentTimeMillis();
                        // Milliseconds divided by 100: 12.3 s of preheat stores 123.
                        prewarmtime = (currentTime - initTime) / 100;
                        KeloomService.getIntance().delay=0;
                        if (null!=deviceState&&deviceState.getErrorStatus() == 0&&deviceState.getTempLevel()==0){
                            setTemp(3);
                        }
                    }
                    break;
                // Single-tap path from buttonClick: marks the tapped seasoning button and opens
                // the gram picker beside it.
                case PUT_ASSISTINGREDIENT:
                    View view = (View) msg.obj;
                    Tapplication.utils.getIsSelectedAss(view, selectList);
                    showSeasonGramDialog(view);
                    break;
                // Each tick while the device reports work status 2 adds one paused second. On the
                // next tick without that status during cooking, initTime moves forward by those
                // seconds, so a 7 s pause adds 7000 ms and the shown time skips it. Before cooking
                // starts initTime is held at now, so the clock stays at 00:00.
                case UPDATE_TIME:
                    if(deviceState!=null&&deviceState.getWorkStatus()==2){/**暂停**/
                        pauseTime++;
                    }else{
                        if(isCooking) {
                            initTime += pauseTime * 1000;
                            pauseTime = 0;
                            timer_show.setText(getTime());

                        }else{
                            initTime=System.currentTimeMillis();
                            pauseTime = 0;
                        }

                    }
                    break;
                // Ends the 3.5 s hold after a dial change, letting state reports move the dials
                // again.
                case CHANGETEMPSTIR_RESUME_BACK:
                    isChangeingTempOrStir = false;
                    break;
                // arg1 is the bin number 1 to 3 to re-enable.
                case RESUME_MAIN_WARE:{
                    setMainWareStatus(msg.arg1,true);
                    break;
                }
            }
        }
    };

    /**
     * The first call creates and attaches the adapter; later calls pass it the rebuilt list and
     * refresh the view.
     */
    private void adapter() {
        if (adapter == null) {
            adapter = new RemoteControlModeAdapter(this, remoteOrderList);
            menuRecords_lv.setAdapter(adapter);
        } else {
            adapter.changeDatea(remoteOrderList);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 记录一条遥控命令，列表倒序显示最近的6条
     *
     * @param action
     * @param what
     * @param time
     */
    private void stirSpeedData(String action, String what, String time) {
        // Appends the record to the full history, then rebuilds the display list from the newest
        // entry backwards, taking at most six: with eight records it shows records 8 down to 3.
        // Clearing first keeps the display list from growing.
        remoteOrderList.clear();
        Remote remote = new Remote();
        remote.setAction(action);
        remote.setWhat(what);
        remote.setTime(time);
        remotePositiveList.add(remote);
        for (int i = remotePositiveList.size() - 1; i >= 0; i--) {
            if (remoteOrderList.size() < 6) {
                remoteOrderList.add(remotePositiveList.get(i));
            }
        }

        adapter();


    }

    /**
     * 接收Service发送的广播
     */
    private void receiveBroadcast() {
        // Paired with the unregisterReceiver call in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selvotra.app.RECEIVER");
        registerReceiver(MsgReceiver, filter);

    }

    /**
     * Handles every broadcast from the service. A readData frame is decoded with
     * CookerDatagramCodec; a decoding error leaves resp null, which matches no branch and is
     * ignored. One intent can carry several extras, which are checked in order.
     */
    BroadcastReceiver MsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.selvotra.app.RECEIVER")) {

                if (intent.getStringExtra("readData") != null) {
                    String readData = intent.getStringExtra("readData");
                    BaseResponse resp = null;
                    try {
                        resp = CookerDatagramCodec.decodeResponse(readData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (resp instanceof ControlResponse) {
                        ControlResponse controlResponse = (ControlResponse) resp;

                        // A successful control reply after finishing restores the finish button's
                        // look and posts SEND_COMMAND_UI with an empty command, which locks the
                        // controls without a timeout.
                        if (controlResponse.getState() == ControlResponse.ControlResponseState.SUCCESS) {
                            if (completeSelected) {
                                complete_btn.setBackgroundResource(R.drawable.ic_rounded_rectangle_normal);
                                curCommand = "";
                                handler.obtainMessage(SEND_COMMAND_UI).sendToTarget();
                            }
                        }
                    } else if (resp instanceof ConfigResponse) {
                        ConfigResponse configResponse = (ConfigResponse) resp;
                        if (RemoteChange) {
                            if (configResponse.getState() == ConfigResponse.ConfigResponseState.SUCCESS) {
                            }
                        }
                    } else if (resp instanceof StateResponse) {
                        // State frames only refresh seasoning levels and debug text; the dials and
                        // title are updated by COMBO_BOILER.
                        if (KeloomService.getIntance() != null) {
                            deviceState = KeloomService.getIntance().getDeviceState();
                            if (deviceState != null) {
                                changeStateQuery(deviceState);
                            }
                        }

                    }
                }
                if (intent.getStringExtra("sendData") != null) {

                }

                // The device accepted the last command: controls unlock unless the session is
                // finished or paused.
                if (intent.getStringExtra("UNLOCK") != null) {

                    if (!completeSelected && !isPause) {
                        handler.obtainMessage(RECEIVE_COMMAND_UI).sendToTarget();
                    }
                    // When the device also reports an error, the bin named by the newest history
                    // record is re-enabled. If the newest record is not a bin record the method
                    // returns here, so ERROR and COMBO_BOILER extras in the same intent are
                    // skipped.
                    deviceState = KeloomService.getIntance().getDeviceState();
                    if (deviceState != null && deviceState.getErrorStatus() != 0) {
                        if(remoteOrderList!=null&&remoteOrderList.size()>0) {
                        Message OKmsg = new Message();
                            OKmsg.what = RESUME_MAIN_WARE;
                            if("1仓食物".equals(remoteOrderList.get(0).getWhat()))
                                OKmsg.arg1=1;
                            else if("2仓食物".equals(remoteOrderList.get(0).getWhat()))
                                OKmsg.arg1=2;
                            else if("3仓食物".equals(remoteOrderList.get(0).getWhat()))
                                OKmsg.arg1=3;
                            else
                                return;
                        handler.sendMessage(OKmsg);
                    }
                    }
                }
                if (intent.getStringExtra("ERROR") != null) {
                    Tapplication.showErrorToast(intent.getStringExtra("ERROR"));
                }
                if (intent.getStringExtra("COONECTCLOSE") != null) {
                }
                if (intent.getStringExtra("COONECT") != null) {
                }

                // Full refresh: title, temperature and dials through updateView, then seasoning
                // levels and debug text.
                if (intent.getStringExtra("COMBO_BOILER") != null) {
                    if (KeloomService.getIntance() != null) {
                        deviceState = KeloomService.getIntance().getDeviceState();
                        if (deviceState != null) {
                            updateView(deviceState);
                            changeStateQuery(deviceState);
                        }
                    }
                }

            }

        }
    };

    /**
     * 更新首次加载UI效果
     *
     * @param state
     */
    private void updateView(DeviceState state) {
        // The title prefers the device name, then the first eight characters of the uuid (a
        // 12-character uuid shows its first 8), and otherwise keeps its text. The temperature
        // shows only once cooking has begun after preheat.
        if (deviceState != null) {
            if (deviceState.getDeviceName() != null && !deviceState.getDeviceName().equals("")) {
                title.setText(deviceState.getDeviceName());
            } else if (deviceState.getUuid() != null && !deviceState.getUuid().equals("")) {
                if (deviceState.getUuid().length() > 8) {
                    title.setText(deviceState.getUuid().substring(0, 8));
                } else {
                    title.setText(deviceState.getUuid());
                }
            }
            if(isCooking)
                tv_temp.setText(deviceState.getSystemTemperature1() + "℃");
        }
        // During the 3 s after a pause tap or the 3.5 s after a dial change, reported state does
        // not touch the controls, so it cannot undo the user's choice before the device catches
        // up. Work status 2 is shown as paused with both dials at 0.
        if(!isPausing) {
            if (pre_warm_layout.getVisibility() == View.VISIBLE) {
                if (deviceState != null && deviceState.getErrorStatus() != 0)
                {
                    pre_warm.setVisibility(View.VISIBLE);
                    pre_warm_show.setVisibility(View.GONE);
                }
            }
            if (!isChangeingTempOrStir){
            if (state.getWorkStatus() == 2) {
                pause_btn.setImageResource(R.drawable.remote_btn_stop);
                isPause = true;
                tmp_rmv.setSelectId(0);
                stir_rmv.setSelectId(0);
                curCommand = "";
            } else {
                isPause = false;
                pause_btn.setImageResource(R.drawable.remote_btn_open);
                tmp_rmv.setSelectId(state.getTempLevel());
                stir_rmv.setSelectId(state.getStirSpeed());
                // Keeping these in step lets setTemp and setStir ignore a tap that matches the
                // device's current level.
                stirSpeed_bar_position = state.getStirSpeed();
                temp_bar_position = state.getTempLevel();
                }
            }
        }
    }

    /**
     * 分析各种状态
     *
     * @param devicestate
     */
    private void changeStateQuery(DeviceState devicestate) {
        // Rebuilds the seasoning levels and the debug text from one snapshot; callers pass a
        // non-null state. The seven surplus values fill seasoningList in order, and
        // putAssistIngredients sends nothing until it holds them.
        buffer.setLength(0);
        seasoningList.clear();
        int temp = devicestate.getSurplusGrams1();
        seasoningList.add(Integer.valueOf(temp));
        seasoningList.add(Integer.valueOf(devicestate.getSurplusGrams2()));
        seasoningList.add(Integer.valueOf(devicestate.getSurplusGrams3()));
        seasoningList.add(Integer.valueOf(devicestate.getSurplusGrams4()));
        seasoningList.add(Integer.valueOf(devicestate.getSurplusGrams5()));
        seasoningList.add(Integer.valueOf(devicestate.getSurplusGrams6()));
        seasoningList.add(Integer.valueOf(devicestate.getSurplusGrams7()));
        statesTimes++;
        String s = "调料：" + seasoningList.toString();
        Log.d("RemoteControlMode", s);
        // Runs on the first report and then on every 40th, only when the first level is not
        // negative, and logs once on finding any level under 20.
        if (seasoningList.get(0).intValue() >= 0 && statesTimes >= 40) {
            statesTimes = 0;
            for (int i = 0; i < seasoningList.size(); i++) {
                if (seasoningList.get(i).intValue() < 20) {

                    XLog.d("RemoteControlMode", "异常" + buffer.toString());
                    break;
                }
            }
        }
        // An error status also unlocks the controls. Statuses 25 to 31 map to seasoning slots 1 to
        // 7 (27 gives 3), which are passed with 100 to setConfigSeaasion while the socket is
        // connected.
        if (devicestate != null && devicestate.getErrorStatus() > 0) {
            handler.sendEmptyMessage(RECEIVE_COMMAND_UI);
            if (devicestate.getErrorStatus() >= 25 && devicestate.getErrorStatus() <= 31) {
                if (KeloomService.getIntance() != null && KeloomService.getIntance().isSocketConnection()) {
                    mStatusPresenter.setConfigSeaasion(devicestate.getErrorStatus() - 24, 100);
                }
            }
        }

        buffer.append("锅运动状态：" + devicestate.getMoveStatus() + "\n");
        deviceStatus = "";
        buffer.append("剩余时间：" + devicestate.getTimeLeft() + "\n");

        buffer.append("错误状态：" + devicestate.getErrorStatus() + "\n");
        // Stores the MAC globally; the seasoning-lack dialog shows it.
        Tapplication.setDeviceNum(devicestate.getMac());
        buffer.append("MAC：" + devicestate.getMac() + "\n");
        buffer.append("调料1：" + devicestate.getSurplusGrams1() + "\n");
        buffer.append("调料2：" + devicestate.getSurplusGrams2() + "\n");
        buffer.append("调料3：" + devicestate.getSurplusGrams3() + "\n");
        buffer.append("调料4：" + devicestate.getSurplusGrams4() + "\n");
        buffer.append("调料5：" + devicestate.getSurplusGrams5() + "\n");
        buffer.append("调料6：" + devicestate.getSurplusGrams6() + "\n");
        buffer.append("调料7：" + devicestate.getSurplusGrams7() + "\n");
        buffer.append("锅温度：" + devicestate.getSystemTemperature1() + "\n");
        buffer.append("可控硅温度：" + "\"" + devicestate.getSystemTemperature2() + "\"\n");
        buffer.append("热电偶温度：" + "\"" + devicestate.getSystemTemperature3() + "\"\n");
        buffer.append("未知温度：" + "\"" + devicestate.getSystemTemperature4() + "\"\n");
        // The overlay text is written only while the overlay is shown.
        if (view != null&&!isPrintDeviceSatus) {
            view.setText(buffer.toString());
            refresh(view);

        }

        // Wakes any thread waiting on object after each processed snapshot.
        synchronized (object) {
            object.notifyAll();//唤醒
        }
    }

    /**
     * 按住title显示或隐藏设备状态悬浮窗
     */
    @Override
    public boolean onLongClick(View v) {
        // The first long press shows the overlay, because refresh adds the view; the next one
        // removes it. Returning false leaves the event unconsumed.
        if (isPrintDeviceSatus) {
            isPrintDeviceSatus = false;
            refresh(view);
        } else {
            isPrintDeviceSatus = true;
            if (view != null && view.getText().toString() != null) {
                wm.removeView(view);
                viewAdded = false;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // Every tap needs network. While the device reports work status 2, only pause, save or
        // finish, and preheat are handled; other taps are ignored until it resumes.
        if (!Utils.isNetworkAvailable(Tapplication.tapp)) {
            Tapplication.showErrorToast(Tapplication.tapp.getResources().getString(R.string.donot_worry_net_slow_try_again));
        }else {
            if (deviceState == null || deviceState.getWorkStatus() != 2||v.getId()==R.id.pause_btn||v.getId()==R.id.save||v.getId()==R.id.pre_warm) {
                switch (v.getId()) {
                    // Back ends the session like finish but never opens the editor: needEdit is
                    // cleared before ChangeToLocal starts the hand-back countdown.
                    case R.id.back_img:
                        complete();
                        completeSelected = true;
                        needEdit = false;
                        sendBroadcast(new Intent("Close_Dialog"));
                        stirSpeedData("完成炒菜", null, getTime());
                        isChangeView = true;
                        ChangeToLocal();
                        break;
                    case R.id.dialog_dismiss:
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }

                        break;
                    case R.id.value1_btn:
                        // Picking an amount closes the picker and sends the number shown on that
                        // button.
                        dialog.dismiss();
                        putAssistIngredients(setIngredientsSize(value1_btn));
                        Tapplication.utils.getIsSelected(v, selectCountList);

                        break;
                    case R.id.value2_btn:
                        dialog.dismiss();
                        putAssistIngredients(setIngredientsSize(value2_btn));
                        Tapplication.utils.getIsSelected(v, selectCountList);

                        break;
                    case R.id.value3_btn:
                        dialog.dismiss();
                        putAssistIngredients(setIngredientsSize(value3_btn));
                        Tapplication.utils.getIsSelected(v, selectCountList);
                        break;
                    case R.id.value4_btn:
                        dialog.dismiss();
                        putAssistIngredients(setIngredientsSize(value4_btn));
                        Tapplication.utils.getIsSelected(v, selectCountList);

                        break;
                    case R.id.value5_btn:
                        dialog.dismiss();
                        putAssistIngredients(setIngredientsSize(value5_btn));
                        Tapplication.utils.getIsSelected(v, selectCountList);
                        break;
                    case R.id.dialog_comfirm_btn:
                        putAssistIngredients();
                        break;
                    case R.id.save:
                    // With fewer than two history entries the editor is skipped. completeSelected
                    // stops the re-trust, unlock and retry paths from here on, and ChangeToLocal
                    // starts the countdown that ends in changeView.
                    case R.id.complete_btn://完成
                        if (KeloomService.getIntance().exportString.toString().length()<= 0) {

                        }
                        complete();
                        if(remotePositiveList==null||remotePositiveList.size()<2){
                            needEdit=false;
                        }
                        completeSelected = true;
                        sendBroadcast(new Intent("Close_Dialog"));
                        stirSpeedData("完成炒菜", null, getTime());
                        isChangeView = true;
                        ChangeToLocal();
                        break;
                    case R.id.pause_btn:/**暂停**/

                        // pause_state flips only when the presenter accepted the command; each
                        // resume counts one manual intervention for the result bundle.
                        if (pause(!pause_state)) {
                            if (pause_state) {
                                pause_state = false;
                                ArtificialParticipationSize++;
                                stirSpeedData("运行", null, getTime());
                            } else {
                                pause_state = true;
                                stirSpeedData("暂停", null, getTime());
                            }
                            syncDevicePauseState(pause_state);
                        }

                        break;
                    // processFlag debounces bin taps: it is cleared here and set again by
                    // TimeThread a second later, so a second tap within that second is dropped.
                    // The bin greys out only if the command was accepted; an error unlock or send
                    // timeout re-enables it.
                    case R.id.main_store_a:
                        if (processFlag) {
                            setProcessFlag();
                            new TimeThread().start();
                            main_num = 1;
                            if (putMainIngredients()) {
                                main_store_a.setBackgroundColor(0xffdfe0df);
                                main_store_text_a.setTextColor(0xffffffff);
                                Drawable image = getResources().getDrawable(R.drawable.remote_btn_down_dis);
                                image.setBounds(0,0,image.getMinimumWidth(),image.getMinimumHeight());
                                main_store_text_a.setCompoundDrawables(image, null, null,null);
                                main_store_a.setEnabled(false);
                            }
                        }
                        break;
                    case R.id.main_store_b:
                        if (processFlag) {
                            setProcessFlag();
                            new TimeThread().start();
                            main_num = 2;
                            if (putMainIngredients()) {
                                main_store_b.setBackgroundColor(0xffdfe0df);
                                main_store_text_b.setTextColor(0xffffffff);
                                Drawable image = getResources().getDrawable(R.drawable.remote_btn_down_dis);
                                image.setBounds(0,0, image.getMinimumWidth(), image.getMinimumHeight());
                                main_store_text_b.setCompoundDrawables(image, null, null, null);
                                main_store_b.setEnabled(false);
                            }
                        }
                        break;
                    case R.id.main_store_c:
                        if (processFlag) {
                            setProcessFlag();
                            new TimeThread().start();
                            main_num = 3;
                            if (putMainIngredients()) {
                                main_store_c.setBackgroundColor(0xffdfe0df);
                                main_store_text_c.setTextColor(0xffffffff);
                                Drawable image = getResources().getDrawable(R.drawable.remote_btn_down_dis);
                                image.setBounds(0,0,image.getMinimumWidth(),image.getMinimumHeight());
                                main_store_text_c.setCompoundDrawables(image, null, null, null);
                                main_store_c.setEnabled(false);
                            }
                        }
                        break;

                    case R.id.oil_btn:

                        // assist_num picks the seasoning slot sent to the device and the row of
                        // Countlist, defaultCount and defaultValue; it does not follow button
                        // order: oil 1, soy 2, vinegar 3, wine 4, water 5, salt 6, sugar 7.
                        assist_num = 1;
                        buttonClick(v);

                        break;
                    case R.id.water_btn:

                        assist_num = 5;
                        buttonClick(v);

                        break;
                    case R.id.soy_btn:

                        assist_num = 2;
                        buttonClick(v);

                        break;
                    case R.id.wine_btn:

                        assist_num = 4;
                        buttonClick(v);

                        break;
                    case R.id.vinegar_btn:

                        assist_num = 3;
                        buttonClick(v);

                        break;
                    case R.id.salt_btn:

                        assist_num = 6;
                        buttonClick(v);
                        break;
                    case R.id.sugar_btn:/**糖**/

                        assist_num = 7;
                        buttonClick(v);

                        break;
                    // A thermocouple reading above 480 skips the heat command and only starts the
                    // progress display; otherwise high heat is sent and the progress shows only if
                    // it was accepted. In both cases the stall counters reset and the timer starts
                    // again, which also resumes it after a preheat failure.
                    case R.id.pre_warm:
                        if (deviceState != null && deviceState.getSystemTemperature3() > 480) {
                            isPreWarm = true;
                            pre_warm.setVisibility(View.GONE);
                            pre_warm_show.setVisibility(View.VISIBLE);
                        } else {
                            if (setTemp(3)) {
                                curCommand = "预热";
                                isPreWarm = true;
                                pre_warm.setVisibility(View.GONE);
                                pre_warm_show.setVisibility(View.VISIBLE);
                            }
                        }
                        lastPercent = 0;
                        percentReduceCount=0;
                        startTimeleft();
                        KeloomService.getIntance().delay=0;
                        break;
                    case R.id.dialog_delected:
                        if (seasonLackDialog != null && seasonLackDialog.isShowing()) {
                            seasonLackDialog.dismiss();
                            seasonLackDialog = null;
                            isDialogShowing = false;
                        }
                        break;
                    // Closes the dialog and opens DeviceManagerActivity with the current state and
                    // islocal set to 1.
                    case R.id.dialog_add_btn:
                        if (seasonLackDialog != null && seasonLackDialog.isShowing()) {
                            seasonLackDialog.dismiss();
                            seasonLackDialog = null;
                            isDialogShowing = false;
                        }
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("deviceState", deviceState);
                        bundle.putInt("islocal", 1);
                        intent.putExtras(bundle);
                        intent.setClass(RemoteControlModeActivity.this, DeviceManagerActivity.class);
                        startActivity(intent);

                        break;
                }
            }
        }
    }
    private synchronized void setProcessFlag() {
        processFlag = false;
    }
    /**
     * Tells single from double taps with a 500 ms window, and is ignored while the device reports
     * work status 2. The first tap clears waitDouble and starts a thread; a second tap inside the
     * window sets it back and sends that slot's defaultValue at once, e.g. 15 for oil. With no
     * second tap, the thread posts PUT_ASSISTINGREDIENT to open the gram picker.
     */
    private void buttonClick(final View view) {
        if (deviceState == null ||deviceState.getWorkStatus() != 2) {
            if (waitDouble) {
                waitDouble = false;
                new Thread() {
                    public void run() {
                        try {
                            sleep(500);  //等待0.5秒判断是否双击
                            if (!waitDouble) {
                                waitDouble = true;
                                Message msg = new Message();
                                msg.what = PUT_ASSISTINGREDIENT;
                                msg.obj = view;
                                handler.sendMessage(msg);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else {
                waitDouble = true;
                Tapplication.utils.getIsSelectedAss(view,selectList);
                putAssistIngredients(defaultValue[assist_num-1]);
            }
        }
    }

    /**
     * Left empty, so the system back key does nothing; the session ends only through the back icon
     * or finish, which both run the device hand-back.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 远程反馈指令是否可以点击
     */
    private boolean isComandEnd = false;
    /**
     * Makes changeView run once and stops the countdown after it has run; judgeSocketConnect
     * clears it when a hand-back starts.
     */
    private boolean isComplete = false;

    /**
     * RemoteChange makes the next status-0 reply close the screen.
     */
    private void ChangeToLocal() {
        RemoteChange = true;
        judgeSocketConnect();

    }

    /**
     * A dialog that is already showing only gets new text; otherwise a non-cancellable one is
     * built and shown. Any exception while showing is swallowed.
     */
    public void showSendComandProgressDialog(String message) {

        try {
            if (sendCommandProgressDialog != null && sendCommandProgressDialog.isShowing()) {
                if (sendCommandProgressDialog.isShowing()) {
                    sendCommandProgressDialog.setMessage(message);
                }
                return;
            }
            sendCommandProgressDialog = new ProgressDialog(this, R.style.confirmDialog);
            sendCommandProgressDialog.setMessage(message);
            sendCommandProgressDialog.setCanceledOnTouchOutside(false);
            sendCommandProgressDialog.setCancelable(false);
            if (!sendCommandProgressDialog.isShowing()) {
                sendCommandProgressDialog.show();
            }
        } catch (Exception e) {
            return;
        }

    }

    /**
     * Waits up to time ms in 100 ms steps (25000 ms gives 250 checks) for isComandEnd, which
     * RECEIVE_COMMAND_UI sets. An acknowledged preheat command sets isPreWarmSend so the preheat
     * loop may resend heat levels. On timeout it unlocks the controls, lets the service send again
     * with work status 0, restores the preheat button or the last bin, and shows a timeout toast.
     */
    private void delaySendComand(final Integer time) {
        showSendComandProgressDialog("正在发送命令");
        new Thread(new Runnable() {
            public void run() {
                try {
                    for (int i = 0; i < time / 100; i++) {
                        if (isComandEnd) {
                            if(curCommand.equals("预热"))
                            {
                                isPreWarmSend=true;
                            }
                            return;
                        } else {
                            Thread.sleep(100);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(RECEIVE_COMMAND_UI).sendToTarget();

                // 设置发送为允许发送的状态
                KeloomService.getIntance().setCanSend();
                KeloomService.getIntance().setWorkStatus(0);

                if(curCommand.equals("预热"))
                {
                    handler.obtainMessage(PRE_WARM_FAIL).sendToTarget();
                }else if("主料".equals(curCommand)) {
                    // Posted to the handler so the history list is read on the main thread, where
                    // it is written.
                    handler.post(new Runnable() { public void run() {
                    Message OKmsg = new Message();
                    OKmsg.what = RESUME_MAIN_WARE;
                    if("1仓食物".equals(remoteOrderList.get(0).getWhat())) {
                        OKmsg.arg1=1;
                        handler.sendMessage(OKmsg);
                    } else if("2仓食物".equals(remoteOrderList.get(0).getWhat())) {
                        OKmsg.arg1=2;
                        handler.sendMessage(OKmsg);
                    } else if("3仓食物".equals(remoteOrderList.get(0).getWhat())) {
                        OKmsg.arg1=3;
                        handler.sendMessage(OKmsg);
                    }
                    }});
                    }

                Tapplication.showErrorToast("发送超时");
            }
        }).start();
    }

    /**
     * Second at which the shortened countdown ends; 0 means it has not been fixed yet.
     */
    private int delayAdd = 0;
    /**
     * Kind of the last command; SEND_COMMAND_UI picks the wait length from it, and delaySendComand
     * chooses the timeout recovery from it.
     */
    private String curCommand = "";

    /**
     * 本地反馈等待
     */
    public void showProgressDialog(String message) {
        // The dialog is created once; later calls only change its text while it shows, so both
        // countdowns update a single dialog.
        try {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this, R.style.confirmDialog);
                mProgressDialog.setMessage(message);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            } else if (mProgressDialog.isShowing()) {
                mProgressDialog.setMessage(message);
            }
        } catch (Exception e) {
        }
    }

    /**
     * One countdown step, re-posted every second through DELAY. Normally it runs past 30 s and
     * then posts JUDGEDEVICE_CHANGE. Once isChangeRemote is set, the end is fixed three seconds
     * ahead: first seen at 5 s, it ends at 8 s by shutting the service client and calling
     * changeView. Nothing runs once changeView has set isComplete.
     */
    private void delay(final Integer time) {
        if (!isComplete) {
            showProgressDialog("正在切换到远程模式：" + time + "秒");
            if (time > 30) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                isChangeRemote = true;
                complete_btn.setEnabled(true);
                complete_btn.setBackgroundResource(R.drawable.ic_btn_fill);

                handler.obtainMessage(JUDGEDEVICE_CHANGE).sendToTarget();
            } else {
                if (isChangeRemote) {
                    if (delayAdd == 0) {
                        delayAdd = time + 3;
                    }
                    if (time >= delayAdd) {
                        delayAdd = 0;
                        if (KeloomService.getIntance() != null) {
                            KeloomService.getIntance().shutdownClient();
                        }
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        isChangeRemote = true;
                        changeView();
                        isComandEnd = true;
                    } else {
                        Message msg = new Message();
                        msg.what = DELAY;
                        msg.obj = time;
                        handler.sendMessageDelayed(msg, 1000);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = DELAY;
                    msg.obj = time;
                    handler.sendMessageDelayed(msg, 1000);
                }
            }
        }
    }

    /**
     * Starts the hand-back: the dialog at 0 s, UN_TRUST after 500 ms, and the first countdown step
     * after 1 s.
     */
    private void judgeSocketConnect() {
        isComplete = false;
        showProgressDialog("正在切换到远程模式：0秒");
        handler.sendEmptyMessageDelayed(UN_TRUST, 500);
        Message msg = new Message();
        msg.what = DELAY;
        msg.obj = 0;
        handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * End of the countdown: closes the screen if the last status reply allowed it, otherwise
     * reports failure and stays.
     */
    private void isConnnect() {
        if (isConnectSocket) {
            changeView();
        } else {
            Tapplication.tapp.dismissDialog();
            Tapplication.showErrorToast("切换失败，请再次切换");
        }
    }

    /**
     * Leaves the screen at most once per hand-back. The participation count and total time are
     * bundled, but they only reach the editor, which opens when needEdit is set and the service
     * log holds more than the bare 07000000.
     */
    private void changeView() {
        if (!isComplete) {
            isComplete = true;
            if (this != null && mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            if (KeloomService.getIntance() != null) {
                KeloomService.getIntance().disConnect();
            }
            Tapplication.tapp.dismissDialog();
            Tapplication.interfaceEntrance = -1;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("ArtificialParticipationSize", ArtificialParticipationSize);
            bundle.putLong("totalTime", OverTotalTime);

            if (!needEdit) {
                finish();
            } else {
                if (KeloomService.getIntance().exportString.toString().length() > 0 && !KeloomService.getIntance().exportString.toString().trim().equals("07000000")) {
                    // The log is uppercased, its 07000000 lines are dropped, and two fixed
                    // sequences are split over two lines each before it goes to the editor with
                    // the bins; the log is then cleared.
                    String temp = KeloomService.getIntance().exportString.toString().toUpperCase().replaceAll("07000000\r\n", "");
                    temp = temp.replaceAll("0D08061909006400", "0D080619\r\n09006400");
                    temp = temp.replaceAll("0D0D0D0509006400", "0D0D0D05\r\n09006400");
                    bundle.putString("command", temp);
                    XLog.e("遥控模式", KeloomService.getIntance().exportString.toString());
                    bundle.putSerializable("masterList", mainEditList);
                    bundle.putString("foodType", "RemoteControl");
                    intent.putExtras(bundle);
                    intent.setClass(this, EditCookingActivity.class);
                    startActivity(intent);
                    KeloomService.getIntance().exportString.setLength(0);
                    finish();
                } else {
                    finish();
                }

            }
        }
    }

    /**
     * Each retObj entry overwrites the global online status, so the last entry wins. Status 0
     * marks the link as usable: after finishing it closes the screen, otherwise it starts one
     * re-trust round, with TrustChange blocking repeats. Status 3 closes the trust dialog and
     * allows a later round; status 1 only clears the link flag.
     */
    private void parseUUidOnlineState(Object object) {
        JSONObject json;
        try {
            json = new JSONObject(object.toString());

            JSONArray jsonArray = json.getJSONArray("retObj");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Tapplication.localDeviceOnlineStatus = jsonObject.getInt("onlineStatus");
                if (jsonObject.getInt("onlineStatus") == 0) {
                    isConnectSocket = true;
                    if (RemoteChange) {
                        changeView();
                        isComandEnd = true;
                    } else if (!TrustChange) {
                        handler.sendEmptyMessage(RE_TRUST);
                        TrustChange = true;
                    }
                } else if (jsonObject.getInt("onlineStatus") == 1) {
                    isConnectSocket = false;
                    if (RemoteChange) {
                    }
                } else if (jsonObject.getInt("onlineStatus") == 3) {
                    isConnectSocket = false;
                    if (TrustChange) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        TrustChange = false;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算并获取计时器时间
     *
     * @return
     */
    private String getTime() {
        // Elapsed time since initTime as mm:ss, e.g. 125000 ms gives 02:05; it throws if initTime
        // lies in the future.
        currenttime = System.currentTimeMillis();
        long poor = currenttime - initTime;
        if (poor < 0) {
            throw new RuntimeException("时间不对");
        }
        String strTime = sdf.format(new Date(poor));
        return strTime;

    }

    /**
     * true enables and false disables the seasoning buttons, the history list, both dials and any
     * gram buttons; the bin and pause buttons are not touched.
     */
    private void lockCommand(boolean isLock) {
        water_btn.setEnabled(isLock);
        oil_btn.setEnabled(isLock);
        salt_btn.setEnabled(isLock);
        sugar_btn.setEnabled(isLock);
        soy_btn.setEnabled(isLock);
        wine_btn.setEnabled(isLock);
        vinegar_btn.setEnabled(isLock);
        menuRecords_lv.setEnabled(isLock);
        tmp_rmv.setEnabled(isLock);
        stir_rmv.setEnabled(isLock);
        for (View v : selectCountList) {
            v.setEnabled(isLock);
        }
    }

    /**
     * 远程界面同步本地设备暂停和继续状态
     *
     * @param pause
     */
    private void syncDevicePauseState(boolean pause) {
        // Paused shows both dials at 0 and posts SEND_COMMAND_UI with an empty command, which
        // locks the controls with no timeout. Resuming restores the dials from the stirMap labels,
        // e.g. 中火 gives 2 and 低速 gives 1, then unlocks.
        if (pause) {
            isPause = true;
            pause_btn.setImageResource(R.drawable.remote_btn_stop);
            tmp_rmv.setSelectId(0);
            stir_rmv.setSelectId(0);
            curCommand = "";
            handler.obtainMessage(SEND_COMMAND_UI).sendToTarget();
        } else {
            pause_btn.setImageResource(R.drawable.remote_btn_open);
            isPause = false;
            if (!stirMap.isEmpty()) {
                if (stirMap.get("temp").equals("关")) {
                    tmp_rmv.setSelectId(0);
                } else if (stirMap.get("temp").equals("小火")) {
                    tmp_rmv.setSelectId(1);
                } else if (stirMap.get("temp").equals("中火")) {
                    tmp_rmv.setSelectId(2);
                } else if (stirMap.get("temp").equals("大火")) {
                    tmp_rmv.setSelectId(3);
                }
                if (stirMap.get("stirSpeed").equals("关")) {
                    stir_rmv.setSelectId(0);
                } else if (stirMap.get("stirSpeed").equals("低速")) {
                    stir_rmv.setSelectId(1);
                } else if (stirMap.get("stirSpeed").equals("高速")) {
                    stir_rmv.setSelectId(2);
                }
            }
            handler.obtainMessage(RECEIVE_COMMAND_UI).sendToTarget();
        }
    }

    /**
     * Seconds paused since UPDATE_TIME last folded them into initTime.
     */
    private int pauseTime = 0;
    /**
     * True for 3 s after a pause tap; updateView then skips the controls.
     */
    private boolean isPausing = false;

    /**
     * 远程界面暂停
     */
    private boolean pause(Boolean stop) {
        // stop true pauses and false resumes; the 3 s hold and curCommand are set whether or not
        // the presenter accepted.
        boolean result = mCookPresenter.pause(stop);
        curCommand = "暂停";
        isPausing = true;
        handler.sendEmptyMessageDelayed(PASUE_RESUME_BACK, 3000);
        return result;
    }

    /**
     * 远程界面完成
     */
    private boolean complete() {
        // Captures the whole seconds since initTime at this moment for the result bundle, e.g.
        // 95400 ms gives 95.
        boolean result = mCookPresenter.complete();
        curCommand = "完成";
        OverTotalTime = totalTime();
        return result;
    }

    private long totalTime() {
        long currenttimeTotal = System.currentTimeMillis();
        long poorTotal = (currenttimeTotal - initTime) / 1000;
        return poorTotal;
    }

    private void saveLocalCookbook(String content) {
        mCookPresenter.saveLocalCookbookCommend(content);
    }

    /**
     * 主料
     *
     * @return true&false
     */
    private boolean putMainIngredients() {
        // Sends bin main_num (1 to 3) and, if accepted, starts the 25 s wait and records 1仓食物,
        // 2仓食物 or 3仓食物. The unlock and timeout code match these texts to re-enable a bin, so both
        // places must use the same strings.
        boolean result = false;
        if (main_num > 0) {
            if(mCookPresenter.MainIngredients(main_num)) {
            curCommand = "主料";
            handler.obtainMessage(SEND_COMMAND_UI).sendToTarget();
            switch (main_num) {
                case 1://1仓
                    stirSpeedData("加入", "1仓食物", getTime());
                    break;
                case 2://2仓
                    stirSpeedData("加入", "2仓食物", getTime());
                    break;
                case 3://3仓
                    stirSpeedData("加入", "3仓食物", getTime());
                    break;

            }
                result=true;
        } else {
                result=false;
        }
        }

        return result;

    }
    /**
     * Shows at most one seasoning-lack dialog, and isDialogShowing holds back a new one for up to
     * 30 s through delayShowDialog. Its content comes from setContentView on the shown window, and
     * its close and add buttons route to onClick.
     */
    private void showSeasonLackDialog() {
        if (seasonLackDialog == null || !seasonLackDialog.isShowing()) {
            if (!isDialogShowing) {
                isDialogShowing = true;
                delayShowDialog();
                seasonLackDialog = new AlertDialog.Builder(this).create();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.seasonlackdialog, null);
                seasonLackDialog.setView(ll);
                seasonLackDialog.show();
                seasonLackDialog.setCanceledOnTouchOutside(false);
                Window window = seasonLackDialog.getWindow();
                window.setWindowAnimations(R.style.dialog_animation); // 添加动画
                window.setContentView(R.layout.seasonlackdialog);
                dialog_delected = (ImageView) window.findViewById(R.id.dialog_delected);
                device_img = (ImageView) window.findViewById(R.id.device_img);
                device_name = (TextView) window.findViewById(R.id.device_name);
                device_num = (TextView) window.findViewById(R.id.device_num);
                dialog_add_btn = (Button) window.findViewById(R.id.dialog_add_btn);
                device_name.setText(Tapplication.getDevicesId());
                device_num.setText(Tapplication.getDeviceNum());
                dialog_delected.setOnClickListener(this);
                dialog_add_btn.setOnClickListener(this);
                seasonLackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        seasonLackDialog = null;
                        isDialogShowing = false;
                    }
                });
            } else {
                return;
            }
        }
    }

    /**
     * Clears isDialogShowing after 30 s (300 steps of 100 ms) unless finishing sets isChangeView
     * first, in which case it stays set.
     */
    private void delayShowDialog() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    for (int i = 0; i < 300; i++) {
                        if (isChangeView) {
                            return;
                        } else {
                            Thread.sleep(100);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                isDialogShowing = false;

            }
        }).start();
    }

    /**
     * Opens one picker at a time. y is the tapped button's bottom minus half the screen height
     * plus 40, an offset from the dialog's centred position: a button ending at 1200 on a 1920
     * screen gives y = 280. Buttons on the right half get the mirrored background.
     */
    private void showSeasonGramDialog(View view1) {
        if (dialog == null || (dialog != null && !dialog.isShowing())) {
            dialog = new AlertDialog.Builder(this).create();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //  自定义一个布局
            LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.assist_space_pragm_dialog, null);
            dialog.setView(ll);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            int[] location = new int[2];
            view1.getLocationOnScreen(location);
            lp.x = 0; // 新位置X坐标

            lp.y = (int) ((double) (location[1] + view1.getHeight()) - (double) (0.5 * Tapplication.tapp.screenHeight) + 40); // 新位置Y坐标
            window.setAttributes(lp);
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            window.setWindowAnimations(R.style.dialog_animation); // 添加动画
            window.setContentView(R.layout.assist_putdown_dialog);
            LinearLayout season_layout = (LinearLayout) window.findViewById(R.id.season_layout);
            if(location[0]>0.5*Tapplication.tapp.screenWidth){
                season_layout.setBackgroundResource(R.drawable.remote_seasoning_window_2);
            }
            value1_btn = (Button) window.findViewById(R.id.value1_btn);
            value2_btn = (Button) window.findViewById(R.id.value2_btn);
            value3_btn = (Button) window.findViewById(R.id.value3_btn);
            value4_btn = (Button) window.findViewById(R.id.value4_btn);
            value5_btn = (Button) window.findViewById(R.id.value5_btn);
            selectCountList.add(value1_btn);
            selectCountList.add(value2_btn);
            selectCountList.add(value3_btn);
            selectCountList.add(value4_btn);
            selectCountList.add(value5_btn);
            // Labels come from the Countlist row of the current slot; defaultCount picks the
            // highlighted button.
            value1_btn.setText(Countlist[assist_num - 1][0] + "");
            value2_btn.setText(Countlist[assist_num - 1][1] + "");
            value3_btn.setText(Countlist[assist_num - 1][2] + "");
            value4_btn.setText(Countlist[assist_num - 1][3] + "");
            value5_btn.setText(Countlist[assist_num - 1][4] + "");
            if(defaultCount[assist_num - 1]==1){
                value1_btn.setSelected(true);
                value1_btn.setTextColor(0xfff97242);
            }else if(defaultCount[assist_num - 1]==2){
                value2_btn.setSelected(true);
                value2_btn.setTextColor(0xfff97242);
            }else if(defaultCount[assist_num - 1]==3){
                value3_btn.setSelected(true);
                value3_btn.setTextColor(0xfff97242);
            }else if(defaultCount[assist_num - 1]==4){
                value4_btn.setSelected(true);
                value4_btn.setTextColor(0xfff97242);
            }else if(defaultCount[assist_num - 1]==5){
                value5_btn.setSelected(true);
                value5_btn.setTextColor(0xfff97242);
            }
            value1_btn.setOnClickListener(this);
            value2_btn.setOnClickListener(this);
            value3_btn.setOnClickListener(this);
            value4_btn.setOnClickListener(this);
            value5_btn.setOnClickListener(this);
        }


    }

    /**
     * Parses the gram text field; empty or non-numeric input gives 0, which putAssistIngredients
     * rejects.
     */
    private int setIngredientsSize() {
        int size = 0;
        if (!edit_gram.getText().toString().equals("") && Utils.isNumber(edit_gram.getText().toString())) {
            size = Integer.valueOf(edit_gram.getText().toString()).intValue();
        }
        return size;
    }

    /**
     * Same parse for a gram button's label: "15" gives 15, and an empty or non-numeric label gives
     * 0.
     */
    private int setIngredientsSize(Button edit_gram) {
        int size = 0;
        if (!edit_gram.getText().toString().equals("") && Utils.isNumber(edit_gram.getText().toString())) {
            size = Integer.valueOf(edit_gram.getText().toString()).intValue();
        }
        return size;
    }

    /**
     * Bin-tap debounce flag; cleared by setProcessFlag and set again by TimeThread.
     */
    private boolean processFlag = true;

    /**
     * Sets processFlag again after one second, ending the bin debounce.
     */
    private class TimeThread extends Thread {
        @Override
        public void run() {
            try {
                sleep(1000);
                processFlag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 辅料
     */
    private boolean putAssistIngredients() {
        // Needs a slot, an amount above 0 and the levels from at least one state report; otherwise
        // it shows a toast asking for grams. If the command is accepted, it starts the 50 s wait,
        // closes the picker and records ml for slots 1 to 5 and g for slots 6 and 7.
        if (assist_num > 0 && setIngredientsSize() > 0 && seasoningList != null && seasoningList.size() >= 6) {
            int max=Utils.seasons_max[assist_num - 1];
            int real=seasoningList.get(assist_num - 1)*max/100;
             if(mCookPresenter.AssistIngredients(assist_num, setIngredientsSize())){
                curCommand = "调料";
                handler.obtainMessage(SEND_COMMAND_UI).sendToTarget();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                switch (assist_num) {
                    case 1:
                        stirSpeedData("加入", setIngredientsSize()+"ml 食用油", getTime());
                        break;
                    case 2:
                        stirSpeedData("加入", setIngredientsSize()+"ml 酱油", getTime());
                        break;
                    case 3:
                        stirSpeedData("加入", setIngredientsSize()+"ml 醋", getTime());
                        break;
                    case 4:
                        stirSpeedData("加入", setIngredientsSize()+"ml 料酒", getTime());
                        break;
                    case 5:
                        stirSpeedData("加入", setIngredientsSize()+"ml 水", getTime());
                        break;
                    case 6:
                        stirSpeedData("加入", setIngredientsSize()+"g 鸡精", getTime());
                        break;
                    case 7:
                        stirSpeedData("加入", setIngredientsSize()+"g 糖", getTime());
                        break;
                }
                return true;
            } else {

                return false;
            }
        } else {
            Tapplication.showErrorToast("请输入调料克数");
            return false;
        }
    }

    /**
     * 辅料
     */
    private boolean putAssistIngredients(int size) {
        // Same flow with the amount given directly by a gram button or a double tap's default.
        if (assist_num > 0 && size> 0 && seasoningList != null && seasoningList.size() >= 6) {
            int max=Utils.seasons_max[assist_num - 1];
            int real=seasoningList.get(assist_num - 1)*max/100;
                if(mCookPresenter.AssistIngredients(assist_num, size)){
                curCommand = "调料";

                handler.obtainMessage(SEND_COMMAND_UI).sendToTarget();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                switch (assist_num) {
                    case 1:
                        stirSpeedData("加入", size+"ml 食用油", getTime());
                        break;
                    case 2:
                        stirSpeedData("加入", size+"ml 酱油", getTime());
                        break;
                    case 3:
                        stirSpeedData("加入", size+"ml 醋", getTime());
                        break;
                    case 4:
                        stirSpeedData("加入", size+"ml 料酒", getTime());
                        break;
                    case 5:
                        stirSpeedData("加入", size+"ml 水", getTime());
                        break;
                    case 6:
                        stirSpeedData("加入", size+"g 鸡精", getTime());
                        break;
                    case 7:
                        stirSpeedData("加入", size+"g 糖", getTime());
                        break;
                }

                return true;
            } else {

                return false;
            }
        } else {
            Tapplication.showErrorToast("请输入调料克数");
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and the receiver, then shuts down and joins both threads so no poll or
        // retry runs after the screen is gone, and removes the overlay and any open dialogs.
        super.onDestroy();
        cancelTimeleft();
        unregisterReceiver(MsgReceiver);
        if (checkDeviceStatusThread != null && checkDeviceStatusThread.isAlive()) {
            try {
                checkDeviceStatusThread.shutdown();
                checkDeviceStatusThread.join();
            } catch (InterruptedException e) {
            }
        }
        if (requsetTrustThread != null && requsetTrustThread.isAlive()) {
            try {
                requsetTrustThread.shutdown();
                requsetTrustThread.join();
            } catch (InterruptedException e) {
            }
        }
        if (wm != null && viewAdded)
            wm.removeViewImmediate(view);

        if (seasonLackDialog != null && seasonLackDialog.isShowing()) {
            seasonLackDialog.dismiss();
            seasonLackDialog = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (sendCommandProgressDialog != null && sendCommandProgressDialog.isShowing()) {
            sendCommandProgressDialog.dismiss();
            sendCommandProgressDialog = null;
        }

        newState = false;
    }

    /**
     * Set when a preheat command is acknowledged; from then on the preheat loop may resend heat
     * levels.
     */
    private boolean isPreWarmSend=false;

    @Override
    public void getHttpCookbookListDataView(JSONObject response) {

    }

    @Override
    public void getHttpCookbookList() {

    }

    @Override
    public void getDeviceOnlineState(JSONObject response) {
        // Presenter callback; the reply goes through the handler so parsing and view changes run
        // on the main thread.
        handler.obtainMessage(JUDGEDEVICE_ONLINE, response).sendToTarget();
    }

    @Override
    public void setLocalStateView(JSONObject response) {
        // The pre-trust reply is handed to the handler for parsePrevTrustJson.
        handler.obtainMessage(PREV_TRUST_BACK, response).sendToTarget();
    }

    @Override
    public void onTrust(int trust) {
        // A trust value of 10 shortens the hand-back countdown in delay.
        if (trust == 10) {
            isChangeRemote = true;
        }
    }

    @Override
    public void getImage(byte[] data) {
        return;
    }
    @Override
    public void getMakeFood(JSONObject response) {
        return;
    }

    @Override
    public void stop(JSONObject response) {

    }

    @Override
    public void getHttpTimeOutView(JSONObject response) {

    }

    /**
     * Previous preheat percentage and the count of ticks without a rise; both are reset by the
     * preheat button.
     */
    private int lastPercent = 0;
    private int percentReduceCount=0;
    /**
     * 温度调节值处理
     */
    private boolean setTemp(int position) {
        // Sends heat level 0 to 3 only when it differs from the current one, with 200 passed
        // alongside. If accepted, it records the level name, stores it in stirMap and starts the
        // 25 s wait. A refusal restores the previous level so later taps compare against what the
        // device has.
        boolean result = false;
        if (temp_bar_position != position) {
            int oldposition=temp_bar_position;
            temp_bar_position = position;
            if(mCookPresenter.TemperatureAdjustment(temp_bar_position,200)){
                switch (temp_bar_position) {
                    case 0:
                        stirSpeedData("火候调节为：", "关", getTime());
                        stirMap.put("temp", "关");
                        break;
                    case 1:
                        stirSpeedData("火候调节为：", "小火", getTime());
                        stirMap.put("temp", "小火");
                        break;
                    case 2:
                        stirSpeedData("火候调节为：", "中火", getTime());
                        stirMap.put("temp", "中火");
                        break;
                    case 3:
                        stirSpeedData("火候调节为：", "大火", getTime());
                        stirMap.put("temp", "大火");
                        break;
                }
                curCommand = "火候";
                handler.obtainMessage(SEND_COMMAND_UI).sendToTarget();
                result = true;
            }else{
                temp_bar_position=oldposition;
            }
        }
        return result;
    }
    private boolean isChangeingTempOrStir=false;
    /**
     * Ends the 3.5 s hold after a heat or stir change.
     */
    private static final int CHANGETEMPSTIR_RESUME_BACK=53;
    /**
     * 翻炒调节值处理
     */
    private boolean setStir(int position) {
        // Same pattern for stir speed; dial positions 0 to 2 are sent as 1 to 3, so low (1) goes
        // out as 2.
        boolean result=false;
        if (stirSpeed_bar_position != position) {
            int oldposition=stirSpeed_bar_position;
            stirSpeed_bar_position = position;
            if (mCookPresenter.StirSpeed(stirSpeed_bar_position + 1)) {
                switch (stirSpeed_bar_position) {
                    case 0:
                        stirSpeedData("炒速调节为：", "关", getTime());
                        stirMap.put("stirSpeed", "关");
                        break;
                    case 1:
                        stirSpeedData("炒速调节为：", "低速", getTime());
                        stirMap.put("stirSpeed", "低速");
                        break;
                    case 2:
                        stirSpeedData("炒速调节为：", "高速", getTime());
                        stirMap.put("stirSpeed", "高速");
                        break;
                }

                curCommand = "炒速";
                handler.obtainMessage(SEND_COMMAND_UI).sendToTarget();
                result= true;
            }else{
                stirSpeed_bar_position=oldposition;
            }
        }
        return result;
    }

    /**
     * Kept so init, startRequestTrust and onDestroy can stop and join the running thread.
     */
    private CheckDeviceStatusThread checkDeviceStatusThread = null;
    private RequsetTrustThread requsetTrustThread = null;

    /**
     * Adds the overlay the first time and only re-lays it out afterwards; viewAdded records which.
     */
    private void refresh(View view) {
        if (viewAdded) {
            wm.updateViewLayout(view, params);
        } else {
            wm.addView(view, params);
            viewAdded = true;
        }

    }

    /**
     * 悬浮窗口参数设置
     */
    private void window() {
        // Overlay parameters: full width, wrapped height, pinned top right, neither focusable nor
        // touchable, so taps reach the screen beneath.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT
        );

        params.gravity = Gravity.RIGHT | Gravity.TOP;
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        view = new TextView(this);
        view.setTextColor(Color.RED);

    }


    /***
     * 计时，每秒更新计时器和预热进度
     */
    private void startTimeleft() {
        // Does nothing while a timer runs. Each second it posts UPDATE_TIME and, once preheating
        // was requested and state is known, PRE_WARM_END for thermocouple readings of 450 to 500
        // inclusive, else PRE_WARMING. isCooking is set from the timer thread on the first tick in
        // range.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(UPDATE_TIME);
                                    if(isPreWarm&&deviceState!=null){
                                        if(deviceState.getSystemTemperature3()>=450&&deviceState.getSystemTemperature3()<=500){
                                            handler.sendEmptyMessage(PRE_WARM_END);/**预热结束**/
                                            isCooking=true;
                                        }else{
                                            handler.sendEmptyMessage(PRE_WARMING);/**添加预热百分比**/
                                        }
                                    }
                                }
                            }
                    /* 立即开始，每隔1秒执行一次 */
                    , 0
                    , 1000);

        }
    }
    /**
     * Nulls the timer after cancelling it so startTimeleft can create a new one.
     */
    private void cancelTimeleft() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}

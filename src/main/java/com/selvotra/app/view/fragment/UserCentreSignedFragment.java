/*
 * Runs the signed-in user's profile page: avatar, name, fan counts and background image, a paged
 * strip of the member's devices, and three tabs of content fragments. Presenter callbacks and
 * worker threads never touch views; they post a Message to mHandler, which parses the JSON and
 * updates views and drops every message while the fragment is not visible. requestNetword starts a
 * CacheThread that reads member.data and also sends a network request; the handler decides which
 * copy stays shown and writes fresh data back through a second CacheThread. Two five-second timers
 * refresh the device list and the status of the device on the current page.
 */
package com.selvotra.app.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Interface.OSSListeners;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.ImageUtil;
import com.selvotra.app.Util.SharedPreferencesUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceSimpleState;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.bean.MemberInfo;
import com.selvotra.app.bean.UserImageBgBean;
import com.selvotra.app.custommethod.CustomScrollView;
import com.selvotra.app.custommethod.ForbidSlideViewPager;
import com.selvotra.app.custommethod.RoundImageView;
import com.selvotra.app.custommethod.guide.FragmentGuideDialog;
import com.selvotra.app.custommethod.guide.GuideDialog;
import com.selvotra.app.service.KeloomService;
import com.selvotra.app.view.adapter.ScrollablePagerAdapter;
import com.selvotra.app.view.adapter.ViewPagerAdapter;
import com.selvotra.app.view.dialog.footDialog.FootDialog;
import com.selvotra.app.view.dialog.footDialog.FootDialogInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the listeners for clicks, the tab RadioGroup, the device pager's page changes, the
 * scroll view's offset and upload completion, so all of these callbacks arrive at this one object
 * and share its fields.
 */
public class UserCentreSignedFragment extends BaseUserCenterFragment implements View.OnClickListener,
        OSSListeners, RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener,CustomScrollView.OnScrollListener {
    private static final String TAG = "UserCentreSignedFragme";
    /**
     * These are the what values for mHandler. Each presenter callback, timer or worker thread
     * posts one of them instead of changing views itself, so parsing and view updates happen in
     * handleMessage on the handler's thread.
     */
    private static final int PERSON_INFO = 1;
    private static final int DEVICE_DYNAMIC_STATE = 2;
    private static final int DEVICE_ONLINE_STATE = 3;
    private static final int MEMBER_INFO_CACHE = 4;
    private static final int UPDATE_IMAGE = 5;
    private static final int UPDATE_INFO = 6;
    private static final int REQUEST_DEVICE_STATUS = 7;
    private static final int PARSE_DEVICE_STATUS = 8;
    private static final int REQUEST_DEVICE_DYNAMIC_STATUS = 9;
    private static final int PARSE_DEVICE_DYNAMIC_STATUS = 10;
    private static final int SHOW_NETWORK_BROKEN = 11;
    private static final int PARSE_MODIFY_IMFORMATION = 12;
    private static final int UPDATE_BG = 13;
    private static final int MODIFY_USER_IMG = 14;
    private static final int SEETING_BACKGROUND = 15;
    // 从相册选取
    private static final int PICK_IMAGE = 0x64;
    // 相机拍摄照片
    private static final int CAMERA_REQUEST_CODE = 0x12C;
    // 剪切头像
    private static final int CUT_IMAGE = 0xC8;
    /**
     * Request code for the fans and followers pages; in onActivityResult, case OTHER re-requests
     * profile data. OTHER and the hex codes above equal 400, 100 (PICK_IMAGE), 300
     * (CAMERA_REQUEST_CODE) and 200 (CUT_IMAGE), which is why onActivityResult matches the first
     * three with the decimal literals 100, 300 and 200.
     */
    public static final int OTHER = 0x190;

    /**
     * Holds the last fragment whose view was created, or one made by getInstance through the
     * no-argument constructor. Because it is static, it stays set until another instance replaces
     * it.
     */
    private static UserCentreSignedFragment instance = null;
    /**
     * 缓存目录
     */
    private static volatile String cacheDir = null;
    /**
     * 读取个人信息缓存线程
     */
    private static volatile CacheThread readCacheThread;
    /**
     * 写入个人信息缓存线程
     */
    private static volatile CacheThread writeCacheThread;

    /**
     * Static, so it survives across fragment instances. It is set only when onCreateView finds no
     * KeloomService instance, and onDestroy stops the service through it only when it is set and
     * the service still reports an instance.
     */
    private static Intent startServiceIntent = null;

    /**
     * 拍照图片存放的地址
     */
    private static String sheariamgepath = "";
    /**
     * 拍照上传图片缓存
     */
    private static String photographpath = "";
    /**
     * 图库
     */
    private static String path = "";
    /**
     * Public static flag set by this class: true just before the crop result is uploaded as a
     * background image, false when the profile editor is opened from the avatar.
     */
    public static boolean isBackground=false;

    private Activity activity;
    private View rootView;
    private ForbidSlideViewPager fragmentViewPager;
    private LinearLayout usercenterFans;
    private LinearLayout usercenterBeFans;
    private RoundImageView usercenterImage;
    private TextView usercenterUsername;
    private TextView profession;
    private TextView usercenterFansCount;
    private TextView usercenterBeFansCount;
    private RadioGroup tabGroup;
    private RadioButton favBtn;
    private RadioButton makedBtn;
    private RadioButton createBtn;
    private FrameLayout newFragment;
    private CustomScrollView usercenterScrollview;
    private UserImageBgBean userImageBgBean;
    private int dark;
    private String rgb;
    private ImageView back_img,more_img,img_bg,reddot_img;
    private RelativeLayout titlebar_layout;
    private TextView tv_spaceback,titlebar,mydevice;

    private Timer timer;
    private List<DeviceState> deviceList = new ArrayList<DeviceState>();
    private ArrayList<Integer> gramList = new ArrayList<>();
    private DeviceState mDeviceState;
    private RemotePresenter mRemotePresenter;
    private JSONObject response;
    private MemberInfo memberInfo;
    /**
     * Read by the scroll view's touch listener. False makes that listener consume every touch, so
     * the page cannot scroll; reload and onResume set it false when there is no signed-in member
     * id.
     */
    private boolean isScroll = true;

    /**
     * True while memberInfo is the copy read from disk and is being drawn. The read thread sets it
     * on success and clears it on failure, and MEMBER_INFO_CACHE clears it as soon as that copy
     * has been drawn, after which PERSON_INFO lets network data replace what is shown.
     */
    private boolean isShowCache = true;
    /**
     * 缓存标志
     */
    private volatile boolean isConsume = false;

    private boolean errorFlag = false;

    private String bg;

    /**
     * Either the MemberInfo last read from member.data or the new object the write thread built
     * for saving. PERSON_INFO compares memberInfo with it by reference, so after a write the shown
     * object no longer equals it and the next network result replaces it.
     */
    private MemberInfo cacheMemberInfo;

    private Integer returnCode;

    /**
     * Directory under external storage for camera photos; getPhotoByCamere and the camera result
     * both create it when it does not exist.
     */
    private final String avatorpath = Environment.getExternalStorageDirectory()
            + "/selvotra/avator/";

    private File tempFile;


    private Uri outPutUri;
    private Activity mContext;
    /**
     * Image URL last loaded into the avatar. memberInfo() skips loading when the URL is unchanged,
     * so repeated profile refreshes do not reload the same picture.
     */
    private String oldimgpath = "";
    /**
     * True from the start of the crop result's upload until getOSSListeners reports back; while it
     * is true, memberInfo() leaves the avatar view as it is.
     */
    private boolean isModifyingImg = false;
    /**
     * The three tab buttons in order. getIsSelected and isSelected use this list to keep one of
     * them selected and underlined.
     */
    private ArrayList<View> getSelectedList = new ArrayList<View>();

    private FragmentGuideDialog fragmentGuideDialog;
    private ExamineUserFavoriteFragment collectionFragment = null;
    private ExamineUserCookedFragment cookedFragment = null;
    private ExamineUserCreateFragment createFragment = null;

    private UserCreateFvaDefultFragment mUserCreateFvaDefultFragment = null;
    private UserCreateCreateDefultFragment mUserCreateCreateDefultFragment = null;
    private UserCreateCookedDefultFragment mUserCreateCookedDefultFragment = null;
    private RelativeLayout headerLayout;
    private LinearLayout network_broken_layout;
    private Button btn_retry;
    private ImageView[] mImageViews;
    //轮动的引导界面
    private List<DeviceState> list = new ArrayList<>();
    /**
     * Stays 0 until the first status reply whose first device reports wifi below 40, then becomes
     * 1, so handleWifi(5000) runs at most once per fragment instance.
     */
    private int isShowWifi = 0;
    private RelativeLayout setLeftLayout;//向左滑动
    private ImageView leftReddotImg;//左边有设备升级属性
    private RelativeLayout setRightLayout;//向右滑动
    private ImageView rightReddotImg;//右边有设备升级属性
    private ViewPager deivePager;//viewPager
    private LinearLayout deviceViewpagerLayout;//deviceViewpager布局
    private ImageView deviceImg;//设备图片
    private TextView deviceName;//设备名称
    private TextView deviceStatus;
    private ImageView deviceReddotImg;
    private ViewPagerAdapter mViewPagerAdapter;
    private List<View> viewpagerList = new ArrayList<>();

    /**
     * Devices in display order, at most 9, built by sortDeviceListItem. Page i of deivePager shows
     * sortList.get(i) for i below its size, and the page at index sortList.size() is the default
     * page.
     */
    private List<DeviceState> sortList = new ArrayList<>();
    /**
     * Index of the page shown in the device pager. It is kept across pager rebuilds so
     * initViewPager can return to the same page.
     */
    private int ViewPagerPosition = 0;//当前页
    private ImageView [] tips;//创建小圆点数组
    private LinearLayout indicatorLayout;

    /**
     * uuid whose status the per-device timer is polling; it is empty while the default page is
     * shown.
     */
    private String CurrUuid = "";

    //轮播的默认图
    private View deviceView = null;
    private View defultView = null;
    private LinearLayout deviceDefultViewpagerLayout;

    //创建小圆点list
    private List<ImageView> tipsList = new ArrayList<ImageView>();


    /**
     * Created by a field initializer, so it is bound to the Looper of the thread that constructs
     * the fragment. Worker threads, timers and presenter callbacks all post here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while the fragment is hidden or detached are dropped, not
            // queued, so any result that arrives then is lost until the next request is sent.
            if (!isVisible()) {
                return;
            }
            super.handleMessage(msg);
            JSONObject response = null;
            switch (msg.what) {
                case PERSON_INFO: {
                    // msg.obj is the org.json object from the presenter, and its toString is
                    // parsed again with fastjson. The result is applied only when retObj holds
                    // exactly one member; zero or several members leave the screen unchanged.
                    response = JSON.parseObject(msg.obj.toString());
                    int retCode = response.getInteger("retCode");
                    if (retCode == 1) {
                        JSONArray objArray = response.getJSONArray("retObj");
                        List<MemberInfo> memberInfoList = FastJsonUtil.getObjects(objArray.toJSONString(), MemberInfo.class);
                        if (memberInfoList != null && memberInfoList.size() == 1) {
                            // Network data replaces memberInfo when nothing is shown yet, once
                            // the cache phase has ended (isShowCache false), or when what is shown
                            // is not the cached copy. The fresh copy is then written to the disk
                            // cache.
                            if (memberInfo == null || !isShowCache || memberInfo != cacheMemberInfo) {
                                isConsume = true;
                                memberInfo = memberInfoList.get(0);
                                memberInfo();
                                writeCache();
                            } else if (!isConsume) {
                                isConsume = false;
                            }
                            // Compares the create-menu permission and member id saved in shared
                            // preferences with the fresh member. When either differs and the
                            // create-tab fragment exists, the new values are saved and passed to
                            // that fragment; if createFragment is still null, nothing is saved and
                            // the comparison repeats on the next result.
                            boolean isCreateMenu = (boolean) SharedPreferencesUtil.getObjectByKey(Tapplication.tapp, "", "isCreateMenu", false);
                            int MemberId = (int) SharedPreferencesUtil.getObjectByKey(Tapplication.tapp, "", "MemberId", -1);
                            XLog.d("quanxian", "用户：：" + memberInfo.getMemberId() + "本地存储的权限" + isCreateMenu);
                            if (isCreateMenu != memberInfo.isCreateMenu() || memberInfo.getMemberId() != MemberId) {
                                if (createFragment != null) {
                                    XLog.d("quanxian", "我的页面获取到的是否有权限？？" + memberInfo.isCreateMenu());
                                    SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, "", memberInfo.isCreateMenu(), "isCreateMenu");
                                    SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, "", memberInfo.getMemberId(), "MemberId");
                                    createFragment.setCreateMenu(memberInfo.isCreateMenu());
                                }
                            }
                        }

                    } else {
                        Tapplication.showErrorToast(response.getString("retMsg"));
                    }
                }
                break;
                // Stores the list only when retObj has at least one element; an empty or absent
                // array keeps the previous deviceList.
                case DEVICE_DYNAMIC_STATE: {
                    response = JSON.parseObject(msg.obj.toString());
                    int retCode = response.getInteger("retCode");
                    if (retCode == 1) {
                        response = JSON.parseObject(msg.obj.toString());
                        JSONArray objArray = response.getJSONArray("retObj");
                        if (objArray != null && objArray.size() > 0) {
                            deviceList = FastJsonUtil.getObjects(objArray.toJSONString(), DeviceState.class);
                        }
                    } else {
                        Tapplication.showErrorToast(response.getString("retMsg"));
                    }
                }
                break;
                // Sends the new image URL from msg.obj to the server. delay then posts UPDATE_INFO
                // after 500 ms, which reloads the profile with that URL.
                case UPDATE_IMAGE: {
                    userCentrePresenter.requestMemberProfileImageSet(getMemberId(),
                            (String) msg.obj);
                    delay(500);
                }
                break;
                // There is no break, so after requesting the profile UPDATE_INFO also runs the
                // REQUEST_DEVICE_STATUS branch; one message refreshes both the profile and the
                // device list.
                case UPDATE_INFO:
                    userCentrePresenter.requestMemberProfile(getMemberId());
                case REQUEST_DEVICE_STATUS:
                    if (mRemotePresenter != null && Utils.isNetworkAvailable(getActivity())) {
                        mRemotePresenter.requestDeviceDynamicList(Tapplication.getMemberId());
                    }
                    break;
                // deviceDynamicList posts the device list here. The pager must be rebuilt before
                // the indicator, because initIndicator sizes its dots from the sortList that
                // initViewPager produces.
                case PARSE_DEVICE_STATUS:
                    deviceDynamicListState((List)msg.obj);
                    initViewPager();
                    initIndicator();

                    break;
                case REQUEST_DEVICE_DYNAMIC_STATUS:
                    if (mRemotePresenter != null && Utils.isNetworkAvailable(getActivity())) {
                        mRemotePresenter.requestDeviceDynamicStatus((String) msg.obj);
                    }
                    break;
                case PARSE_DEVICE_DYNAMIC_STATUS:
                    parseDynamicDeviceState(msg.obj);
                    break;
                case SHOW_NETWORK_BROKEN: {
                    judgeNetworkBroken(true);
                }
                break;
                case PARSE_MODIFY_IMFORMATION: {
                    parseModifyImfortion(msg.obj);
                }
                break;
                // msg.obj is the uploaded image path from getOSSListeners. A non-empty path is
                // shown at once, stored in memberInfo and sent as the only filled field of a
                // profile-modify request, whose reply returns as PARSE_MODIFY_IMFORMATION. An
                // empty path shows the default drawable.
                case UPDATE_BG: {
                    bg = (String) msg.obj;
                    XLog.i("ztt", "bg----->>>>>" + bg);
                    if (!TextUtils.isEmpty(bg)) {
                        Tapplication.mAsyncBitmapLoader.getImageLoad(bg, img_bg);
                        memberInfo.setBackground(bg);
                        getUserCentrePresenter().requsetModifyMineImformationInfoV3(memberInfo
                                        .getMemberId(), "", "",
                                "", "", "", "",
                                "", "", "", memberInfo.getBackground(), "");
                    } else {
                        img_bg.setImageResource(R.drawable.test);
                    }
                }
                break;
                // The cached copy is drawn only when nothing is on screen yet. The broken-network
                // layout is requested only when no member could be shown, and judgeNetworkBroken
                // still hides it whenever the network is up.
                case MEMBER_INFO_CACHE: {
                    if (memberInfo == null) {
                        isShowCache = true;
                        cacheMemberInfo = (MemberInfo) msg.obj;
                        memberInfo = cacheMemberInfo;
                        memberInfo();
                        isShowCache = false;
                    } else {
                        isShowCache = false;
                    }
                    if (memberInfo != null) {
                        //最先从缓存读取信息，说明本地有缓存可以显示
                        judgeNetworkBroken(false);
                    } else {
                        //最先从缓存读取信息，说明本地无缓存可以显示
                        judgeNetworkBroken(true);
                    }
                }
                break;
            }
        }

    };

    /**
     * Keeps the FragmentManagement that skip() passes to DefaultFragment; the no-argument
     * constructor below leaves this field null.
     */
    @SuppressLint("ValidFragment")
    public UserCentreSignedFragment(FragmentManagement fragmentManagement) {
        this.fragmentManagement = fragmentManagement;
    }

    public UserCentreSignedFragment() {

    }

    private FragmentManagement fragmentManagement;

    /**
     * Dismisses the guide dialog shown by init. It does nothing when init skipped the dialog
     * because Tapplication.isHttpError was set.
     */
    public void hideGuideDialog() {
        if (fragmentGuideDialog != null) {
            fragmentGuideDialog.dismiss();
        }
    }

    /**
     * Sleeps on a new thread, then posts UPDATE_INFO, so the profile is read again time
     * milliseconds later without blocking the handler's thread. An interrupted sleep ends early
     * and still posts the message.
     */
    private void delay(final int time) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(time);
                } catch (Exception e) {

                }
                mHandler.sendEmptyMessage(UPDATE_INFO);
            }
        }).start();
    }

    /**
     * Copies memberInfo into the header views and is used for both the cached and the network
     * copy; a null memberInfo leaves the views as they are.
     */
    private void memberInfo() {
        if (memberInfo != null) {
            if (!TextUtils.isEmpty(memberInfo.getImage())) {
                // Reloads the avatar only when no upload is running and the URL differs from
                // oldimgpath. It loads whatever URL Utils.replaceOssPicUrlToThumbnail derives from
                // the image URL with 310.
                if (!isModifyingImg && (memberInfo.getImage() == null || !memberInfo.getImage().equals(oldimgpath))) {
                    Tapplication.mAsyncBitmapLoader.getImageLoad(Utils.replaceOssPicUrlToThumbnail(memberInfo.getImage(), 310), usercenterImage);
                    isModifyingImg = false;
                    oldimgpath = memberInfo.getImage();
                }
            } else {
                usercenterImage.setImageResource(R.drawable.ic_user_head_default);
            }

            // A background also triggers requestUserImageViewBg. Its reply arrives in
            // requestUserImageViewBgOnSuccess, which picks the settings icon for that image.
            if (!TextUtils.isEmpty(memberInfo.getBackground())) {
                mRemotePresenter.requestUserImageViewBg(memberInfo.getBackground(),"ffffff","f46341");
            }

            if (!TextUtils.isEmpty(memberInfo.getBackground())) {
                Tapplication.mAsyncBitmapLoader.getImageLoad(memberInfo.getBackground(), img_bg);
            } else {
                img_bg.setImageResource(R.drawable.test);
            }

            usercenterUsername.setText(memberInfo.getNickname());
            profession.setText(memberInfo.getPostion());
            usercenterFansCount.setText("" + memberInfo.getFans());
            usercenterBeFansCount.setText("" + memberInfo.getFoollows());
        }
    }

    @Override
    public void memberProfileView(org.json.JSONObject responseObject) {

    }

    @Override
    public void mineImformationInfoV3(org.json.JSONObject responseObject) {
        // Runs on the presenter's side; the handler parses the response as PERSON_INFO.
        mHandler.obtainMessage(PERSON_INFO, responseObject).sendToTarget();
    }

    /**
     * 是否是登陆或者登出而调用
     */
    public void reload() {
        // A member id of zero or less means nobody is signed in, so the header is cleared and
        // scrolling is blocked. Otherwise both the cache and the network are read again.
        if (getMemberId() <= 0) {
            Tapplication.navTag = 4;
            isScroll = false;
            usercenterImage.setImageResource(R.drawable.ic_user_head_default);
            usercenterUsername.setText("");
            usercenterFansCount.setText("0");
            usercenterBeFansCount.setText("0");
        } else {

            isScroll = true;
            requestNetword();
        }
    }


    /**
     * Handles the chain started from the header. The photo menu (11) leads to the camera (300) or
     * the gallery (100); both of those lead to the crop screen (200), whose result is uploaded.
     * MODIFY_USER_IMG and OTHER come from the profile editor and the fans pages.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActtyRe==>","requestCode:"+requestCode+"  resultCode:"+resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        String state = Environment.getExternalStorageState();
        switch (requestCode) {
            // The photo menu's result: resultCode 3 opens the camera, 4 opens the gallery, and any
            // other code does nothing.
            case 11:
                if (resultCode == 3) {
                    getPhotoByCamere();
                } else if (resultCode == 4) {
                    selectImage();
                }
                break;
            // Gallery pick: the chosen image's Uri goes to the crop screen. A cancel or empty data
            // ends the chain here.
            case 100:
                Activity activity = getActivity();
                if (resultCode == activity.RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        cutImage(uri);
                    }
                }
                break;
            // Crop result. With no data, the gallery is reopened unless cutImage found no crop
            // activity (flag). With data and mounted storage, the Uri's file path is looked up and
            // uploaded.
            case 200:
                activity = getActivity();
                if (resultCode == activity.RESULT_OK) {
                    if (data == null) {
                        if (!flag) {
                            selectImage();
                        }
                    } else {
                        if (state.equals(Environment.MEDIA_MOUNTED)) {
                            Uri uri = data.getData();
                            if (uri != null) {
                                isModifyingImg = true;
                                String[] proj = {MediaStore.Images.Media.DATA};
                                // managedQuery hands the cursor to the activity to manage; it is
                                // closed here only below API level 14.
                                Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                cursor.moveToFirst();
                                path = cursor.getString(column_index);
                                if (Build.VERSION.SDK_INT < 14) {
                                    cursor.close();
                                }

                                // isBackground is set before the upload starts. The listener
                                // registered in onClick then receives the finished upload in
                                // getOSSListeners, which turns the path into UPDATE_BG.
                                isBackground = true;
                                Tapplication.mAliyunOSSClientUitl.run(true, path, ImageUtil.getFileName(path));

                            }
                        } else {
                            Tapplication.showErrorToast("未找到存储卡，无法存储照片！");
                        }
                    }
                }
                break;
            // Camera result: the photo was written to photographpath through EXTRA_OUTPUT, so that
            // file is cropped rather than the Intent data.
            case 300:
                activity = getActivity();
                if (resultCode == activity.RESULT_OK) {
                    File fileDir = new File(avatorpath);
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    File tempFile = new File(photographpath);
                    cutImage(Uri.fromFile(tempFile));
                }
                break;
            // The profile editor returns the new avatar URL under "img". memberInfo keeps it even
            // when it is empty, but only a non-empty URL is loaded.
            case MODIFY_USER_IMG:
                activity = getActivity();
                if (resultCode == activity.RESULT_OK) {
                    if (data != null) {
                        String image = data.getStringExtra("img");
                        memberInfo.setImage(image);
                        if (!TextUtils.isEmpty(image)) {
                            Tapplication.mAsyncBitmapLoader.getImageLoad(Utils.replaceOssPicUrlToThumbnail(image, 310), usercenterImage);
                        }
                    }
                }
                break;
            case OTHER:
                requestNetword();
                break;

        }

    }

    /**
     * Takes the first retObj element as the background's colour info. Past 350 px of scroll the
     * title bar is white, so the orange icon stays; otherwise a dark value of 1 selects the white
     * icon, the same choice onScroll makes when the page scrolls back up.
     */
    @Override
    public void requestUserImageViewBgOnSuccess(org.json.JSONObject response) {
        JSONObject obj = JSON.parseObject(response.toString());
        if (obj.getInteger("retCode") ==1) {
            JSONArray objArray = obj.getJSONArray("retObj");
            if(objArray.toJSONString() != null){
                userImageBgBean = FastJsonUtil.getObjects(objArray.toJSONString(),UserImageBgBean.class).get(0);
                if(usercenterScrollview.getScrollY()>350){
                    more_img.setImageResource(R.drawable.user_btn_install_orange);
                }else{
                    if (userImageBgBean != null && userImageBgBean.getDark() ==1){
                        more_img.setImageResource(R.drawable.user_btn_install_white);
                    }else{
                        more_img.setImageResource(R.drawable.user_btn_install_orange);
                    }
                }
            }
        }
    }


    /**
     * 根据网络情况，显示相应得布局信息
     *
     * @param showNetworkBroken
     */
    private void judgeNetworkBroken(boolean showNetworkBroken) {
        // The broken-network layout replaces the tabs only when the caller asks for it and the
        // network is down; in every other case the tabs are shown.
        if (!Utils.isNetworkAvailable(getActivity()) && showNetworkBroken) {
            network_broken_layout.setVisibility(View.VISIBLE);
            tabGroup.setVisibility(View.GONE);
        } else {
            network_broken_layout.setVisibility(View.GONE);
            tabGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each photo gets a new name built from the current time in milliseconds, such as
     * sximage123.jpg. When storage is not mounted, no EXTRA_OUTPUT is set and photographpath keeps
     * its previous value, which the 300 result then crops.
     */
    private void getPhotoByCamere() {// 启动相机拍摄照片
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File fileDir = new File(avatorpath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            long time = new Date().getTime();
            photographpath = avatorpath + "sximage" + time + ".jpg";
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(photographpath)));
        }
        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
    }

    /**
     * 从图库里面选取照片
     */
    private void selectImage() {
        // Opens the gallery picker for images; its result arrives as request code 100.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    /**
     * Set once cutImage finds no crop activity. From then on, an empty crop result no longer
     * reopens the gallery.
     */
    private boolean flag = false;

    /**
     * Starts CropActivity for the Uri with outputX 720 and outputY 298, and its result comes back
     * as request code 200. A null Uri does nothing.
     */
    private void cutImage(Uri uri) {
        if (uri != null) {
            try {
                Intent intent = new Intent(getActivity(), CropActivity.class);
                intent.setData(uri);
                intent.putExtra("outputX", 720);
                intent.putExtra("outputY", 298);
                startActivityForResult(intent, CUT_IMAGE);
            } catch (ActivityNotFoundException anfe) {
                // With no crop activity, flag is raised, tempFile is deleted when it exists, and
                // the image is decoded directly from the Uri.
                flag = true;

                if (tempFile != null) {
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                }

                ImageUtil.getBitmapFromBigImagByUri(getContext(), uri);
            }

        }
    }


    /**
     * The settings icon works while signed out; every other control needs a positive member id.
     * Offline, the fans, avatar, background and device controls call skip instead of opening
     * anything.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.more_img) {
            //设置
            Intent intent = new Intent();
            intent.setClass(getActivity(),UserCenterSettingsActivity.class );
            getActivity().startActivity(intent);
            return;
        }
        if (getMemberId() <= 0) {
            return;
        }
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.usercenter_fans:
                if (Utils.isNetworkAvailable(getActivity())){
                    intent.putExtra("userId", Tapplication.getMemberId());
                    intent.setClass(getActivity(), UserCenterFansActivity.class);
                    getActivity().startActivityForResult(intent,OTHER);
                }else {
                    skip();
                }
                break;
            case R.id.usercenter_befans:
                if (Utils.isNetworkAvailable(getActivity())){
                    intent.putExtra("userId", Tapplication.getMemberId());
                    intent.setClass(getActivity(), UserCenterBeFansActivity.class);
                    getActivity().startActivityForResult(intent,OTHER);
                }else{
                    skip();
                }
                break;

            case R.id.usercenter_image:
                if (Utils.isNetworkAvailable(getActivity())){
                    intent.setClass(getActivity(), ModifyMineImformationActivity.class);
                    isBackground = false;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("memberInfo",memberInfo);
                    intent.putExtras(bundle);
                    getActivity().startActivityForResult(intent, MODIFY_USER_IMG);
                }else {
                    skip();
                }
                break;
            case R.id.img_bg:
                if (Utils.isNetworkAvailable(getActivity())){
                    // Registers this fragment for upload results before the photo menu opens, so
                    // the later upload's completion reaches getOSSListeners.
                    Tapplication.mAliyunOSSClientUitl.registerOSSListeners(this);
                    intent.setClass(getActivity(), FootDialog.class);
                    FootDialogInfo info = new FootDialogInfo();
                    String[] arrayStrings = {"拍照", "从相册选择", "取消"};
                    info.setMenu(arrayStrings);
                    intent.putExtra("info", info);
                    getActivity().startActivityForResult(intent, 11);
                }else {
                    skip();
                }
                break;
            // The arrow buttons move one page and then recompute the side dots for the new page.
            // The right arrow stops when the current index equals list.size(), which is the
            // default page's index when there are nine devices or fewer.
            case R.id.set_left_layout://箭头向左
                if (deivePager.getCurrentItem() !=0){
                    deivePager.setCurrentItem(deivePager.getCurrentItem()-1);//向左移动一个页面
                    ToEliminateStars(deivePager.getCurrentItem());
                }
                break;
            case R.id.set_right_layout://箭头向右
                if (deivePager.getCurrentItem() !=list.size() ){
                    deivePager.setCurrentItem(deivePager.getCurrentItem() + 1);//向右移动一个页面
                    ToEliminateStars(deivePager.getCurrentItem());
                }
                break;
            case R.id.mydevice:
                if (Utils.isNetworkAvailable(getActivity())){
                    startActivity(new Intent(getActivity(), DeviceImformationActivity.class));
                }else {
                    skip();
                }
                break;
        }

    }
    /**
     * Shows DefaultFragment in R.id.newFragment through Tapplication.utils and passes it the
     * FragmentManagement given to the constructor.
     */
    private void skip(){
        Tapplication.utils.hideFragment(getActivity(), R.id.newFragment, new DefaultFragment(fragmentManagement));
    }

    /**
     * The inflated root is kept when the view is recreated. On later calls it is detached from its
     * old parent and returned again, because Android throws when a view that still has a parent is
     * added to another. init therefore runs only once per fragment object.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        instance = this;
        activity = getActivity();
        if (KeloomService.getIntance() == null) {
            startServiceIntent = new Intent(activity, KeloomService.class);
            getActivity().startService(startServiceIntent);
        }
        // cacheDir is static and resolved once. If getCacheDir throws, it stays null and is tried
        // again on the next onCreateView.
        if (cacheDir == null) {
            try {
                cacheDir = getContext().getCacheDir().getAbsolutePath();
            } catch (Exception e) {
                cacheDir = null;
            }
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_usercenter_login_new, null);
            init(rootView);
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(getActivity(), this);
    }


    /**
     * Finds and wires the views once. mRemotePresenter is created here, so device requests can
     * only be sent after the first onCreateView.
     */
    private void init(View view) {
        img_bg = (ImageView) view.findViewById(R.id.img_bg);
        back_img = (ImageView) view.findViewById(R.id.back_img);
        back_img.setVisibility(View.GONE);
        titlebar_layout = (RelativeLayout) view.findViewById(R.id.titlebar_layout);
        tv_spaceback = (TextView) view.findViewById(R.id.tv_spaceback);
        titlebar = (TextView) view.findViewById(R.id.title);
        titlebar.setText("我");
        titlebar.setVisibility(View.GONE);
        more_img = (ImageView) view.findViewById(R.id.more_img);
        more_img.setImageResource(R.drawable.new_ic_set);
        more_img.setVisibility(View.VISIBLE);
        mydevice = (TextView) view.findViewById(R.id.mydevice);
        mydevice.setVisibility(View.GONE);

        // The background image is as wide as the screen and 2.5 times shorter than that width: a
        // 1080 px screen gives 432 px.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Tapplication.tapp.screenWidth,
                (int) (Tapplication.tapp.screenWidth / 2.5f));
        img_bg.setLayoutParams(lp);
        headerLayout = (RelativeLayout) view.findViewById(R.id.header_layout);
        usercenterImage = (RoundImageView) view.findViewById(R.id.usercenter_image);
        usercenterUsername = initAndSetBold(view, R.id.usercenter_username);
        profession = initAndSetBold(view, R.id.profession);
        usercenterFansCount = initAndSetBold(view, R.id.usercenter_fans_count);
        usercenterBeFansCount = initAndSetBold(view, R.id.usercenter_befans_count);
        usercenterFans = (LinearLayout) initAndBindClick(view, R.id.usercenter_fans);
        usercenterBeFans = (LinearLayout) initAndBindClick(view, R.id.usercenter_befans);

        tabGroup = (RadioGroup) view.findViewById(R.id.tab_group);
        favBtn = (RadioButton) view.findViewById(R.id.fav_btn);
        makedBtn = (RadioButton) view.findViewById(R.id.maked_btn);
        createBtn = (RadioButton) view.findViewById(R.id.create_btn);

        deivePager = (ViewPager) view.findViewById(R.id.deive_img);//这里是一开始定义的一个设备管理的图片

        indicatorLayout = (LinearLayout) initAndBindClick(view, R.id.indicator);//创建小圆点的布局

        setLeftLayout = (RelativeLayout) initAndBindClick(view, R.id.set_left_layout);
        leftReddotImg = (ImageView) view.findViewById(R.id.left_reddot_img);
        setRightLayout = (RelativeLayout) initAndBindClick(view, R.id.set_right_layout);
        rightReddotImg = (ImageView) view.findViewById(R.id.right_reddot_img);

        fragmentViewPager = (ForbidSlideViewPager) view.findViewById(R.id.fragment_ViewPager);
        fragmentViewPager.setNoScroll(true);

        newFragment = (FrameLayout) view.findViewById(R.id.new_fragment);
        // Runs once, after the first layout: the listener removes itself, then gives the tab
        // content a minimum height of screen height minus header height minus 240. For example,
        // 1920 − 500 − 240 gives 1180 px; tabs created before this runs get whatever minimum
        // height the frame had at that time.
        newFragment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                newFragment.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = Tapplication.tapp.screenHeight - headerLayout.getHeight() - 240;
                newFragment.setMinimumHeight(height);
            }
        });

        network_broken_layout = (LinearLayout) view.findViewById(R.id.network_broken_layout);
        btn_retry = (Button) view.findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(this);


        getSelectedList.add(favBtn);
        getSelectedList.add(makedBtn);
        getSelectedList.add(createBtn);
        tabGroup.setOnCheckedChangeListener(this);
        usercenterScrollview = (CustomScrollView) view.findViewById(R.id.usercenter_scrollview);
        usercenterScrollview.setOnScrollListener(UserCentreSignedFragment.this);
        // Returning true consumes the touch, so while isScroll is false the scroll view never
        // receives it and does not scroll.
        usercenterScrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !isScroll;
            }
        });
        isScroll = true;
        usercenterImage.setOnClickListener(this);
        mRemotePresenter = new RemotePresenter(getActivity(), this);
        more_img.setOnClickListener(this);
        img_bg.setOnClickListener(this);
        // The device title gets a click listener only when a member is signed in at the time init
        // runs.
        if (getMemberId() > 0) {
            mydevice.setOnClickListener(this);
        }
        sendReceiver("", "");

        // The guide points at the device pager and is skipped when Tapplication.isHttpError is
        // set.
        if (!Tapplication.isHttpError) {
            fragmentGuideDialog = new FragmentGuideDialog(getContext(), "UserCentreSignedFragment", false);
            fragmentGuideDialog.addView(deivePager, new FragmentGuideDialog.OnLayoutListener() {
                @Override
                public GuideDialog.GroupGuideImageView onLayout(View view, int screenX, int screenY, int width, int height) {
                    GuideDialog.GroupGuideImageView giv = new GuideDialog.GroupGuideImageView();

                    giv.addGuideImageView(new GuideDialog.GuideImageView(R.drawable.guide_user_equipment, true, screenX, screenY, new int[]{width, height}));

                    int[] wh1 = Utils.getWH(mContext, R.drawable.user_dialog);
                    int[] screenWH = Utils.getDisplayWH(getActivity());
                    // Scales the dialog image to three quarters of the screen width while keeping
                    // its aspect ratio. The height must be computed first because it needs the
                    // original width. For a 400×200 image on a 1080 px screen: height
                    // 200×1080×3/(400×4) = 405 and width 810, drawn 810×4/7 = 462 px left of the
                    // pager and 50 px below it.
                    wh1[1] = wh1[1] * screenWH[0] * 3 / (wh1[0] * 4);
                    wh1[0] = screenWH[0] * 3 / 4;
                    giv.addGuideImageView(new GuideDialog.GuideImageView(R.drawable.user_dialog, true, screenX - wh1[0] * 4 / 7, screenY + height + 50, wh1));

                    return giv;
                }
            }, false);

            fragmentGuideDialog.show();
        }
    }

    /**
     * 初始化Fragment
     **/
    private void initLoader() {
        // Re-shows the fragment of whichever tab is selected. Only on the first call, when no
        // favourites fragment exists yet, it selects the favourites tab and shows a new favourites
        // fragment for the signed-in member.
        reloaderFragment();
        if (collectionFragment == null) {
            getIsSelected(favBtn);

            Bundle bundle = new Bundle();
            bundle.putLong("userId", Tapplication.getMemberId());
            bundle.putBoolean("self", true);

            if (newFragment != null) {
                bundle.putInt("minHeight", newFragment.getMinimumHeight());
            }
            collectionFragment = new ExamineUserFavoriteFragment();
            collectionFragment.setArguments(bundle);
            Tapplication.utils.hideFragment1(getActivity(), R.id.new_fragment, collectionFragment);
        }
    }

    private void reloaderFragment() {
        if (isSelected(favBtn)) {
            if (collectionFragment != null) {
                Tapplication.utils.hideFragment1(getActivity(), R.id.new_fragment, collectionFragment);
            }

        } else if (isSelected(makedBtn)) {
            if (cookedFragment != null) {
                Tapplication.utils.hideFragment1(getActivity(), R.id.new_fragment, cookedFragment);
            }
        } else if (isSelected(createBtn)) {
            if (createFragment != null) {
                Tapplication.utils.hideFragment1(getActivity(), R.id.new_fragment, createFragment);
            }
        }

    }

    /**
     * Sets fragmentViewPager to full width and the given height in pixels; it does nothing after
     * onDestroy has cleared the pager.
     */
    public void setViewPagerHeight(int h) {
        LinearLayout.LayoutParams params1 =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        h);
        if (fragmentViewPager != null)
            fragmentViewPager.setLayoutParams(params1);
    }

    private ScrollablePagerAdapter mScrollablePagerAdapter;

    /**
     * 初始化Fragment参数
     */
    private void initData() {
        // Builds the pager adapter once, from the three fragments that getFragments supplies, and
        // shows the first one.
        if (mScrollablePagerAdapter == null) {
            getIsSelected(favBtn);
            mScrollablePagerAdapter = new ScrollablePagerAdapter(getActivity().getSupportFragmentManager(),
                    getResources(),
                    getFragments());
            fragmentViewPager.setAdapter(mScrollablePagerAdapter);
            fragmentViewPager.setCurrentItem(0);
        }
    }

    private List<BaseUserCenterFragment> getFragments() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        ArrayList<BaseUserCenterFragment> FragmentList = new ArrayList<BaseUserCenterFragment>();
        ExamineUserFavoriteFragment collectionFragment = (ExamineUserFavoriteFragment) manager.
                findFragmentByTag("ExamineUserFavoriteFragment");
        if (collectionFragment == null)
            collectionFragment = ExamineUserFavoriteFragment.newInstance(Tapplication.getMemberId());
        ExamineUserCookedFragment cookedFragment = (ExamineUserCookedFragment) manager.
                findFragmentByTag("ExamineUserCookedFragment");
        if (cookedFragment == null)
            cookedFragment = ExamineUserCookedFragment.newInstance(Tapplication.getMemberId());
        ExamineUserCreateFragment createFragment = (ExamineUserCreateFragment) manager.
                findFragmentByTag("ExamineUserCreateFrag");
        // memberInfo must be non-null when no fragment is registered under this tag, because its
        // create-menu flag is passed to the new fragment.
        if (createFragment == null)
            createFragment = ExamineUserCreateFragment.newInstance(Tapplication.getMemberId(), memberInfo.isCreateMenu());
        Collections.addAll(FragmentList, collectionFragment,
                cookedFragment,
                createFragment);
        return FragmentList;
    }

    /**
     * Broadcasts the action removeRedDot with a single extra; init sends an empty key and value.
     */
    public void sendReceiver(String key, String value) {
        Intent intent = new Intent();
        intent.setAction("removeRedDot");
        intent.putExtra(key, value);
        getActivity().sendBroadcast(intent);
    }

    /**
     * True when any device in Tapplication.list whose online status is not 1 has an update or a
     * season leak; a null or empty list gives false.
     */
    private boolean hasRedDot() {
        if (Tapplication.list == null || Tapplication.list.size() < 1) {
            return false;
        }

        for (int i = 0; i < Tapplication.list.size(); i++) {
            if (Tapplication.list.get(i).getOnlineStatus() != 1) {
                if (Tapplication.list.get(i).isHaveUpdate()
                        || Tapplication.list.get(i).isSeasonLeak()) {
                    return true;
                }
            }
        }

        return false;
    }

    private View initAndBindClick(View view, int id) {
        View tmp = view.findViewById(id);
        tmp.setOnClickListener(this);
        return tmp;
    }

    private TextView initAndSetBold(View view, int id) {
        TextView tmp = (TextView) view.findViewById(id);
        tmp.getPaint().setFakeBoldText(true);
        return tmp;
    }

    /**
     * 从网络加载中获取数据
     */
    private void requestNetword() {

        // The cache read always starts, and the network request follows only when online.
        // Whichever result reaches the handler first is drawn, and the PERSON_INFO and
        // MEMBER_INFO_CACHE rules decide which copy stays.
        readCache();
        if (Utils.isNetworkAvailable(getActivity())) {
            userCentrePresenter.requsetMineImformationInfoV3(getMemberId());
        }
    }

    /**
     * 读取缓存中的个人信息
     */
    private void readCache() {
        // Keeps one reader running at a time. A live reader is flagged so it posts no cached
        // member, then joined, so the file is never read by two readers at once. The flag is
        // checked only after a successful read, so a failing old reader still posts
        // SHOW_NETWORK_BROKEN.
        if (readCacheThread != null && readCacheThread.isAlive()) {
            try {
                readCacheThread.shutdown();
                readCacheThread.join();
            } catch (InterruptedException exeception) {

            } finally {
                readCacheThread = null;
            }
            readCacheThread = new CacheThread(true);
        } else {
            readCacheThread = new CacheThread(true);
        }
        readCacheThread.start();
    }

    /**
     * 写个人信息缓存数据
     */
    private void writeCache() {
        // Same rule for writes: a new writer waits for the previous one to finish before it
        // writes, so member.data is never written by two threads at once.
        if (writeCacheThread != null && writeCacheThread.isAlive()) {
            CacheThread previous = writeCacheThread;
            // The writer's run never reads isShowdown, so the previous writer still completes its
            // write, and the new one waits for it through waitFor.
            previous.shutdown();
            writeCacheThread = new CacheThread(false);
            writeCacheThread.waitFor = previous;
        } else {
            writeCacheThread = new CacheThread(false);
        }
        writeCacheThread.start();
    }

    /**
     * Flags both cache threads and drops the static references without joining them: a flagged
     * reader posts nothing, while a writer finishes its file. The service is stopped only when
     * this class started it.
     */
    @Override
    public void onDestroy() {
        if (readCacheThread != null && readCacheThread.isAlive()) {
            readCacheThread.shutdown();
            readCacheThread = null;
            Log.d(TAG, "read cache thread stop");
        }

        if (writeCacheThread != null && writeCacheThread.isAlive()) {
            writeCacheThread.shutdown();
            writeCacheThread = null;
            Log.d(TAG, "write cache thread stop");
        }

        if (KeloomService.getIntance() != null && startServiceIntent != null) {

            mContext.stopService(startServiceIntent);
        }
        fragmentViewPager = null;
        super.onDestroy();
    }

    /**
     * Presenter callbacks may arrive away from the handler's thread, so each one only posts its
     * payload under the matching code.
     */
    @Override
    public void getDeviceInfoListView(org.json.JSONObject arg0) {
        mHandler.obtainMessage(PARSE_DEVICE_STATUS, arg0).sendToTarget();
    }

    @Override
    public void deviceDynamicList(List<DeviceState> deviceList) {
        super.deviceDynamicList(deviceList);
        mHandler.obtainMessage(PARSE_DEVICE_STATUS, deviceList).sendToTarget();
    }

    @Override
    public void getDeviceOnlineState(org.json.JSONObject arg0) {
        mHandler.obtainMessage(PARSE_DEVICE_DYNAMIC_STATUS, arg0).sendToTarget();
    }

    @Override
    public void modifymineImformationUrlV3(org.json.JSONObject arg0) {
        super.modifymineImformationUrlV3(arg0);
        mHandler.obtainMessage(PARSE_MODIFY_IMFORMATION, arg0).sendToTarget();
    }

    /**
     * Shows a confirmation toast when retCode is 1; otherwise it shows the server's retMsg.
     */
    private void parseModifyImfortion(Object o) {
        JSONObject obj = JSON.parseObject(o.toString());
        if (obj.getInteger("retCode") ==1) {
            Tapplication.showErrorToast("修改成功");
        } else {
            Tapplication.showErrorToast(obj.getString("retMsg"));
        }
    }

    /**
     * Upload callback registered in onClick. isModifyingImg is cleared whether or not the upload
     * succeeded, and only a completed upload with a path posts UPDATE_BG.
     */
    @Override
    public void getOSSListeners(boolean isComplete, String path) {
        isModifyingImg = false;
        if (isComplete) {
            if (path == null) {
                return;
            }
            mHandler.obtainMessage(UPDATE_BG, path).sendToTarget();
        }
    }

    /**
     * Each tab fragment is created once with the signed-in member id, self set to true and the
     * content's current minimum height; later switches reuse it and ignore the new bundle. The
     * create tab also receives the member's create-menu flag when memberInfo is known at the time
     * that tab is first opened.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Bundle bundle = null;
        bundle = new Bundle();
        bundle.putLong("userId", Tapplication.getMemberId());
        bundle.putBoolean("self", true);
        if (newFragment != null)
            bundle.putInt("minHeight", newFragment.getMinimumHeight());

        switch (checkedId) {
            case R.id.fav_btn:

                getIsSelected(favBtn);
                if (collectionFragment == null) {
                    collectionFragment = new ExamineUserFavoriteFragment();
                    collectionFragment.setArguments(bundle);
                }

                Tapplication.utils.hideFragment1(getActivity(), R.id.new_fragment, collectionFragment);
                break;
            case R.id.maked_btn:
                getIsSelected(makedBtn);
                if (cookedFragment == null) {
                    cookedFragment = new ExamineUserCookedFragment();
                    cookedFragment.setArguments(bundle);
                }
                Tapplication.utils.hideFragment1(getActivity(), R.id.new_fragment, cookedFragment);
                break;
            case R.id.create_btn:
                getIsSelected(createBtn);
                if (memberInfo != null) {
                    bundle.putBoolean("isCreateMenu", memberInfo.isCreateMenu());
                }
                if (createFragment == null) {
                    createFragment = new ExamineUserCreateFragment();
                    createFragment.setArguments(bundle);
                }
                Tapplication.utils.hideFragment1(getActivity(), R.id.new_fragment, createFragment);
                break;

        }

    }

    /**
     * 消除五角星
     *
     * @param position
     */
    private void ToEliminateStars(int position) {
        // Sets the side dots for page position from the neighbouring devices' isDeviceState. With
        // 3 devices, page 0 hides the left dot and checks device 1, page 1 checks devices 0 and 2,
        // and page 3, the default page, hides the right dot and checks device 2. A single device
        // on page 0 hides both dots, and nothing changes while sortList is empty.
        if (sortList.size()>0){
            if (position == 0 && sortList.size()>1) {//向左不消除五角星
                boolean isState = isDeviceState(sortList.get(position+1));
                leftReddotImg.setVisibility(View.GONE);
                if(isState){
                    rightReddotImg.setVisibility(View.VISIBLE);
                }else{
                    rightReddotImg.setVisibility(View.GONE);
                }
            }else if (position == sortList.size()) {//向右不消除五角星
                boolean isState = isDeviceState(sortList.get(position-1));
                rightReddotImg.setVisibility(View.GONE);
                if(isState){
                    leftReddotImg.setVisibility(View.VISIBLE);
                }else{
                    leftReddotImg.setVisibility(View.GONE);
                }
            }else if(position < sortList.size() && sortList.size()>1){//向左和向右都消除五角星
                boolean isSubState = isDeviceState(sortList.get(position-1));
                if(isSubState){
                    leftReddotImg.setVisibility(View.VISIBLE);
                }else{
                    leftReddotImg.setVisibility(View.GONE);
                }
                boolean isAddState = position + 1 < sortList.size() && isDeviceState(sortList.get(position+1));
                if(isAddState){
                    rightReddotImg.setVisibility(View.VISIBLE);
                }else{
                    rightReddotImg.setVisibility(View.GONE);
                }
            }
            else if(position == 0 && sortList.size()==1){//当只有一个时不消除
                rightReddotImg.setVisibility(View.GONE);
                leftReddotImg.setVisibility(View.GONE);
            }
        }
    }


    /**
     * A device needs attention when its online status is not 1, which viewpagerLayout labels
     * offline, and it has either a season leak or a pending update in Tapplication.list.
     */
    private boolean isDeviceState(DeviceState tmp){
        if ((tmp.getOnlineStatus() != 1 && Utils.isDeviceSeasonLeak(tmp))
                || (tmp.getOnlineStatus() != 1 && hasUpdate(tmp.getUuid()))) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * 只保持一个选择
     */
    private void getIsSelected(View v) {
        // Selects v and gives it the underline background, and clears the selection and background
        // of the other tabs. A view that is not in the list leaves all three tabs unselected.
        if (getSelectedList != null) {
            for (int i = 0; i < getSelectedList.size(); i++) {
                View getView = getSelectedList.get(i);
                if (getView != v) {
                    if (getSelectedList.get(i).isSelected()) {
                        getSelectedList.get(i).setSelected(false);
                        getSelectedList.get(i).setBackground(null);
                    }
                }
                if (getView == v) {
                    getSelectedList.get(i).setSelected(true);
                    getSelectedList.get(i).setBackgroundResource(R.drawable.new_ic_label_bottom);
                }
            }
        }
    }

    /**
     * True only when v is one of the three tabs and is currently selected.
     */
    private boolean isSelected(View v) {
        if (getSelectedList != null) {

            for (int i = 0; i < getSelectedList.size(); i++) {
                View getView = getSelectedList.get(i);
                if (v == getView) {
                    if (getSelectedList.get(i).isSelected()) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 缓存读写线程
     *
     */
    class CacheThread extends Thread {
        /**
         * Fixed at construction: true reads member.data and posts the member it finds, false
         * writes memberInfo to that file.
         */
        private boolean isRead = false;// 是读还是写，true为读
        /**
         * Set from other threads through shutdown, hence volatile. Only the read branch checks it,
         * just before posting.
         */
        private volatile boolean isShowdown = false;
        /**
         * The earlier writer this one must wait for; writeCache sets it before start.
         */
        private Thread waitFor = null;

        public CacheThread(boolean isRead) {
            super();
            this.isRead = isRead;
        }

        @Override
        public void run() {

            if (isRead) {

                FileInputStream inStream = null;
                try {
                    inStream = new FileInputStream(cacheDir + File.separator
                            + "member.data");
                    ObjectInputStream in = new ObjectInputStream(inStream);
                    Object obj = in.readObject();
                    in.close();
                    // Marks the cached copy as about to be shown before posting. This write
                    // happens on the worker thread, and the handler clears the flag after drawing.
                    isShowCache = true;
                    if (!isShowdown) {
                        mHandler.obtainMessage(MEMBER_INFO_CACHE, (MemberInfo) obj).sendToTarget();
                    }
                } catch (Exception e) {
                    // Any failure, including an absent member.data, posts SHOW_NETWORK_BROKEN,
                    // which shows the broken layout only if the network is also down.
                    mHandler.obtainMessage(SHOW_NETWORK_BROKEN).sendToTarget();
                    isShowCache = false;
                    Log.e(TAG, "");
                } finally {
                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } else {

                if (waitFor != null) {
                    try {
                        waitFor.join();
                    } catch (InterruptedException e) {
                    }
                }
                FileOutputStream outStream = null;
                // The old file is deleted before memberInfo is checked, so a null memberInfo
                // leaves no cache file at all.
                removeCacheImage();
                if (memberInfo == null) {
                    return;
                }
                // Builds a fresh copy from the shared memberInfo field, read on this thread. The
                // image and background become whatever Utils.saveBitmapToCache returns for
                // cacheDir and the URL, so a later cache read shows those values rather than the
                // network URLs.
                cacheMemberInfo = new MemberInfo();
                cacheMemberInfo.setCookedCount(memberInfo.getCookedCount());
                cacheMemberInfo.setCreateCount(memberInfo.getCreateCount());
                cacheMemberInfo.setCreatedCount(memberInfo.getCreatedCount());
                cacheMemberInfo.setFans(memberInfo.getFans());
                cacheMemberInfo.setFavoriteCount(memberInfo.getFavoriteCount());
                cacheMemberInfo.setFollow(memberInfo.isFollow());
                cacheMemberInfo.setFoollows(memberInfo.getFoollows());
                cacheMemberInfo.setFrom(memberInfo.getFrom());
                cacheMemberInfo.setHomeAddress(memberInfo.getHomeAddress());
                cacheMemberInfo.setMemberId(memberInfo.getMemberId());
                cacheMemberInfo.setNickname(memberInfo.getNickname());
                cacheMemberInfo.setPostion(memberInfo.getPostion());
                if (memberInfo.getImage() != null) {
                    cacheMemberInfo.setImage(Utils.saveBitmapToCache(cacheDir, memberInfo.getImage()));
                }
                if (memberInfo.getBackground() != null) {
                    cacheMemberInfo.setBackground(Utils.saveBitmapToCache(cacheDir, memberInfo.getBackground()));
                }

                try {
                    // Write failures are only logged. The next read then takes its failure branch
                    // if member.data could not be written.
                    outStream = new FileOutputStream(cacheDir + File.separator
                            + "member.data");
                    ObjectOutputStream out = new ObjectOutputStream(outStream);
                    out.writeObject(cacheMemberInfo);
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "");
                } catch (IOException e) {
                    Log.e(TAG, "");
                } finally {
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

        }

        /**
         * 移除缓存图片
         */
        private void removeCacheImage() {
            File memberData = new File(cacheDir + File.separator
                    + "member.data");
            if (memberData != null) {
                memberData.delete();
            }
        }

        public void shutdown() {
            isShowdown = true;
        }
    }

    public void updateStatus() {

    }

    @Override
    public void onTrust(int result) {

    }

    @Override
    public void showLocalDevices(List<DeviceSimpleState> list) {

    }

    /**
     * mContext is the activity this fragment attaches to; onDestroy and the guide dialog's layout
     * use it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same sign-in check as reload. Every resume also restores the tab fragment,
        // requests the device list, starts page analytics and starts the device-list timer.
        if (getMemberId() <= 0) {
            Tapplication.navTag = 4;
            isScroll = false;
        } else {

            isScroll = true;
            requestNetword();
        }
        initLoader();
        XLog.d("cj", "我的页面onresume");
        queryDeviceList();
        MobclickAgent.onPageStart("个人中心页面：" + getActivity()); //手动统计页面
        startTimeleft();
        // Offline, the handler sends no device request, so the pager is rebuilt at once from the
        // last list.
        if (!Utils.isNetworkAvailable(getMyActivity())){
            initViewPager();
        }
    }

    /**
     * Only the per-device status timer stops here; the device-list timer keeps running until
     * onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
        XLog.d("cj", "我的页面onPause");
        cancelCircleTimer();
        MobclickAgent.onPageEnd("个人中心页面：" + getActivity());
    }

    /**
     * Returns the last instance, or creates one through the no-argument constructor when none
     * exists; such an instance has no FragmentManagement.
     */
    public static UserCentreSignedFragment getInstance() {
        if (instance == null) {
            instance = new UserCentreSignedFragment();
        }
        return instance;
    }

    /**
     * Replaces memberInfo and refreshes only the nickname and position; the avatar, background and
     * counts keep their old views.
     */
    public void getModifyImformation(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
        usercenterUsername.setText(memberInfo.getNickname());
        profession.setText(memberInfo.getPostion());
    }

    /**
     * 设备动态列表
     */
    private void queryDeviceList() {
        mHandler.obtainMessage(REQUEST_DEVICE_STATUS).sendToTarget();
    }

    /**
     * 循环请求状态
     */
    private void circleUpdateStatus(final String uuid) {
        // Only one status timer exists at a time. While one runs, calls for another uuid do
        // nothing, which is why callers cancel it first when the device changes. The task posts at
        // once and then every 5 seconds from the Timer's own thread.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    mHandler.obtainMessage(REQUEST_DEVICE_DYNAMIC_STATUS, uuid).sendToTarget();
                }

            }, 0, 1000 * 5);
        }
    }

    private void cancelCircleTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 解析设备列表状态
     *
     * @param object
     */
    private void parseInfoJson(Object object) {
        // Requests the status of every device in retObj, posting one message per uuid. A failure
        // before the list is parsed leaves list empty, because it was cleared first.
        try {
            list.clear();
            JSONObject obj = JSON.parseObject(object.toString());
            if (obj.getInteger("retCode") ==1) {
                JSONArray objArray = obj.getJSONArray("retObj");
                if (objArray.toJSONString() != null) {
                    list = FastJsonUtil.getObjects(objArray.toJSONString(), DeviceState.class);
                    for (int i = 0; i < list.size(); i++) {
                        mHandler.obtainMessage(REQUEST_DEVICE_DYNAMIC_STATUS, list.get(i).getUuid()).sendToTarget();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 动态列表
     *
     * @param deviceList
     */
    private void deviceDynamicListState(final List<DeviceState> deviceList) {

        list.clear();
        list = deviceList;

    }

    /**
     * 解析动态设备状态
     *
     * @param object
     */
    private void parseDynamicDeviceState(Object object) {
        // Stores the status reply in Tapplication.tapp.deviceStateList and copies its first
        // element into the list entries with the same uuid: cook status and the seven surplus gram
        // values. Entries with other uuids are left unchanged, and the pager is then rebuilt.
        JSONObject obj = JSON.parseObject(object.toString());
        if (obj.getInteger("retCode") ==1) {
            JSONArray objArray = obj.getJSONArray("retObj");
            if (objArray.toJSONString() != null) {
                Tapplication.tapp.deviceStateList = FastJsonUtil.getObjects(objArray.toJSONString(), DeviceState.class);
                DeviceState deviceState = Tapplication.tapp.deviceStateList.get(0);
                // Wifi below 40 on the first such reply triggers handleWifi(5000) once.
                if (isShowWifi == 0) {
                    if (deviceState.getWifi() < 40) {
                        isShowWifi = 1;
                        Tapplication.tapp.handleWifi(5000);
                    }
                }
                if (deviceState != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getUuid().equals(deviceState.getUuid())) {
                            list.get(i).setCookStatus(deviceState.getCookStatus());
                            list.get(i).setSurplusGrams1(deviceState.getSurplusGrams1());
                            list.get(i).setSurplusGrams2(deviceState.getSurplusGrams2());
                            list.get(i).setSurplusGrams3(deviceState.getSurplusGrams3());
                            list.get(i).setSurplusGrams4(deviceState.getSurplusGrams4());
                            list.get(i).setSurplusGrams5(deviceState.getSurplusGrams5());
                            list.get(i).setSurplusGrams6(deviceState.getSurplusGrams6());
                            list.get(i).setSurplusGrams7(deviceState.getSurplusGrams7());
                        }
                    }
                }
                initViewPager();
            }
        }
    }


    /**
     * 排序设备状态列表
     */
    private void sortDeviceListItem(List<DeviceState> list) {
        List<DeviceState> deivceList;
        if (list.size() > 9) {
            // subList(0, 9) keeps indices 0 to 8, so 12 devices show 9 pages, as 9 devices
            // do. The result is a view of list, so setSortInt and the sort below change
            // list itself.
            deivceList = list.subList(0, 9);
        } else {
            deivceList = list;
        }

        // Sort keys, tested in this order: paused 0, busy 1, remote control 2, upgrading 3, idle
        // 4, everything else 5. For example, online 0 with work 2 gives 0, online 3 gives 2, and
        // online 1 gives 5.
        for (int i = 0; i < deivceList.size(); i++) {
            if (deivceList.get(i).getOnlineStatus() == 0
                    && (deivceList.get(i).getWorkStatus() == 2)) {//暂停
                deivceList.get(i).setSortInt(0);
            } else if (deivceList.get(i).getOnlineStatus() == 0
                    && ((deivceList.get(i).getCookStatus() == 1
                    || deivceList.get(i).getCookStatus() == 2)
                    && deivceList.get(i).getWorkStatus() == 1))//忙碌中
            {
                deivceList.get(i).setSortInt(1);
            } else if (deivceList.get(i).getOnlineStatus() == 3) {//远控中
                deivceList.get(i).setSortInt(2);
            } else if (deivceList.get(i).getOnlineStatus() == 0
                    && ((deivceList.get(i).getWorkStatus() == 4
                    || deivceList.get(i).getWorkStatus() == 5))) {//升级中
                deivceList.get(i).setSortInt(3);
            } else if ((deivceList.get(i).getOnlineStatus() == 0
                    && (deivceList.get(i).getCookStatus() == 0 || deivceList.get(i).getWorkStatus() == 0))) {//空闲
                deivceList.get(i).setSortInt(4);
            } else {
                //离线
                deivceList.get(i).setSortInt(5);
            }
        }

        // Collections.sort is stable, so devices with equal keys keep the server's order; keys 5,
        // 0, 2 come out as 0, 2, 5.
        sortList = deivceList;
        Collections.sort(sortList, new SortComparator());
    }

    /**
     * Orders devices by ascending sort key. The keys are 0 to 5, so the subtraction cannot
     * overflow.
     */
    private class SortComparator implements Comparator {

        public int compare(Object arg0, Object arg1) {
            DeviceState a = (DeviceState) arg0;
            DeviceState b = (DeviceState) arg1;
            return a.getSortInt() - b.getSortInt();
        }

    }

    /**
     * 是否有更新
     *
     * @param uuid
     * @return
     */
    private boolean hasUpdate(String uuid) {
        // True when Tapplication.list has an entry with this uuid that is flagged for an update; a
        // null or empty list gives false.
        if (Tapplication.list == null || Tapplication.list.size() < 1) {
            return false;
        }

        for (int i = 0; i < Tapplication.list.size(); i++) {
            if (Tapplication.list.get(i).getUuid().equals(uuid) &&
                    Tapplication.list.get(i).isHaveUpdate()) {
                return true;
            }
        }
        return false;
    }

    /**
     * viewpager图片布局
     */
    private void viewpagerLayout(final DeviceState state) {
        // Inflates one device page and appends it to viewpagerList. The device view fields are
        // overwritten for each page, so after a rebuild they refer to the last device page.
        deviceView = getActivity().getLayoutInflater().inflate(R.layout.devicelist_viewpager, null);
        deviceViewpagerLayout = (LinearLayout) deviceView.findViewById(R.id.device_viewpager_layout);
        deviceImg = (ImageView) deviceView.findViewById(R.id.device_img);
        deviceName = (TextView) deviceView.findViewById(R.id.device_name);
        deviceStatus = (TextView) deviceView.findViewById(R.id.device_status);
        deviceReddotImg = (ImageView) deviceView.findViewById(R.id.device_reddot_img);//小红点

        deviceName.setText(state.getDeviceName());//设备命
        deviceName.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        //设置小红点
        if (state != null) {
            boolean isState = isDeviceState(state);
            if (isState) {
                deviceReddotImg.setVisibility(View.VISIBLE);
            } else {
                deviceReddotImg.setVisibility(View.GONE);
            }
        }

        deviceStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);//状态
        // The status text follows the same order as the sort keys, with extra cases for online
        // status 1, 2 and 3. Online 0 with work 1 but another cook status still shows busy, and
        // anything unmatched shows idle.
        if (state.getOnlineStatus() == 0
                && (state.getWorkStatus() == 2)) {
            deviceStatus.setText("暂停");
            deviceStatus.setTextColor(Color.parseColor("#f27242"));
        } else if (state.getOnlineStatus() == 0
                && ((state.getCookStatus() == 1 || state.getCookStatus() == 2)
                && state.getWorkStatus() == 1)) {
            deviceStatus.setText("忙碌中");
            deviceStatus.setTextColor(Color.parseColor("#f27242"));
        } else if (state.getOnlineStatus() == 0
                && ((state.getWorkStatus() == 4
                || state.getWorkStatus() == 5))) {
            deviceStatus.setText("升级中");
            deviceStatus.setTextColor(Color.parseColor("#f27242"));
        } else if (state.getOnlineStatus() == 0 && state.getWorkStatus() == 0) {
            deviceStatus.setText("空闲");
            deviceStatus.setTextColor(Color.parseColor("#f27242"));
        } else if (state.getOnlineStatus() == 1) {
            deviceStatus.setText("离线");
            deviceStatus.setTextColor(Color.parseColor("#79776b"));
        } else if (state.getOnlineStatus() == 2) {
            deviceStatus.setText("切换状态");
            deviceStatus.setTextColor(Color.parseColor("#f27242"));
        } else if (state.getOnlineStatus() == 3) {//远控中
            deviceStatus.setText("遥控中");
            deviceStatus.setTextColor(Color.parseColor("#f27242"));
        } else if (state.getOnlineStatus() == 0 && state.getWorkStatus() == 1) {
            deviceStatus.setText("忙碌中");
            deviceStatus.setTextColor(Color.parseColor("#f27242"));
        } else {
            deviceStatus.setText("空闲");
            deviceStatus.setTextColor(Color.parseColor("#f27242"));
        }
        viewpagerList.add(deviceView);

        // The listener captures this page's state, so a tap opens DeviceManagerActivity with the
        // device shown on that page.
        deviceViewpagerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XLog.d("shebei", "state.getOnlineStatus()::"+state.getOnlineStatus() + "state.getWorkStatus()::"+state.getWorkStatus());
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                DeviceState mDeviceState1 = sortList.get(0);
                bundle.putSerializable("deviceState", state);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), DeviceManagerActivity.class);
                startActivity(intent);
            }

        });

    }

    /**
     * Builds the default last page; tapping it opens SmartLinkPushActivity.
     */
    private void viewpagerDefultLayout() {
        defultView = getActivity().getLayoutInflater().inflate(R.layout.devicelist_defult_viewpager, null);
        deviceDefultViewpagerLayout = (LinearLayout) defultView.findViewById(R.id.device_defult_viewpager_layout);
        viewpagerList.add(defultView);
        deviceDefultViewpagerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SmartLinkPushActivity.class);
                startActivity(intent);
            }

        });

    }

    /**
     * 初始化ViewPager数据
     */
    private void initViewPager() {
        // Rebuilds every page from list on each call. Because the adapter reference is cleared
        // first, a new ViewPagerAdapter is set each time, and setCurrentItem below restores the
        // page.
        viewpagerList.clear();
        mViewPagerAdapter = null;
        if (list == null || list.size() == 0) {
            viewpagerDefultLayout();
        } else {
            // With a non-empty list the pages are the sorted devices followed by one default page;
            // with an empty list only the default page exists.
            sortDeviceListItem(list);
            if (sortList.size() > 0) {
                for (DeviceState state : sortList) {

                    viewpagerLayout(state);
                }
                viewpagerDefultLayout();
            } else {
                viewpagerDefultLayout();
            }
        }

        if (mViewPagerAdapter == null) {
            mViewPagerAdapter = new ViewPagerAdapter(getActivity(), viewpagerList);
            deivePager.setAdapter(mViewPagerAdapter);
        } else {
            mViewPagerAdapter.changeData(getActivity(), viewpagerList);
        }

        // Status polling follows the device shown. A new uuid cancels the old timer so
        // circleUpdateStatus can start one for it, while the same uuid keeps the timer that is
        // already running. On the default page no new timer is started.
        if(ViewPagerPosition < sortList.size()){
            String uuid = sortList.get(ViewPagerPosition).getUuid();
            if (!uuid.equals(CurrUuid)) {
                CurrUuid = uuid;
                cancelCircleTimer();
            }
            circleUpdateStatus(uuid);
        }
        deivePager.setCurrentItem(ViewPagerPosition);
        deivePager.setOnPageChangeListener(this);
    }

/**
 * Adds one dot per device page plus one for the default page, with 5 px margins on each side, then
 * highlights the current page's dot. It must run after initViewPager so that sortList is current.
 */
private void initIndicator() {
    int size = sortList.size();

    tipsList.clear();
    indicatorLayout.removeAllViews();

    for (int i = 0; i < size + 1; i++) {
        ImageView mImageView = new ImageView(getActivity());
        tipsList.add(mImageView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        params.leftMargin = 5;
        params.rightMargin = 5;
        params.gravity = Gravity.CENTER;

        mImageView.setImageResource(R.drawable.ic_indicator_nomarl);
        indicatorLayout.addView(mImageView, params);
    }
    setImageBackground(ViewPagerPosition);
}

    /**
     * 设置指示器图片
     * @param position
     */
private void setImageBackground(int position) {
    // Positions outside the dot list are ignored, and all dots stay as they were.
    if (tipsList != null && tipsList.size() > 0 && position < tipsList.size()) {
        for (int i = 0; i < tipsList.size(); i++) {
            if (i == position) {
                tipsList.get(i).setImageResource(R.drawable.new_ic_circular_selected);
            } else {
                tipsList.get(i).setImageResource(R.drawable.new_ic_circular_noselected);
            }
        }
    }
}

    /**
     * 页面切换效果监控类
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A page change restarts polling for the device now shown. On the default page, CurrUuid
        // is cleared and the running timer is left as it is.
        ViewPagerPosition = position;
        if(ViewPagerPosition < sortList.size()) {
            CurrUuid = sortList.get(ViewPagerPosition).getUuid();
            cancelCircleTimer();
            circleUpdateStatus(CurrUuid);
        }else{
            CurrUuid = "";
        }
        setImageBackground(position);
        ToEliminateStars(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onScroll(int scrollY) {
        // Past 350 px the title bar turns white, the title shows and the icon is orange. Above
        // that the bar is transparent and the icon follows the background's dark flag set in
        // requestUserImageViewBgOnSuccess.
        if (scrollY > 350) {
            titlebar_layout.setBackgroundColor(Color.parseColor("#ffffff"));
            more_img.setImageResource(R.drawable.user_btn_install_orange);
            tv_spaceback.setVisibility(View.VISIBLE);
            titlebar.setVisibility(View.VISIBLE);
         }else{
            titlebar_layout.setBackground(null);
            tv_spaceback.setVisibility(View.GONE);
            titlebar.setVisibility(View.GONE);
           if(userImageBgBean != null && userImageBgBean.getDark() ==1 ){
               more_img.setImageResource(R.drawable.user_btn_install_white);
           }else{
               more_img.setImageResource(R.drawable.user_btn_install_orange);
           }

        }
    }

    private Timer mTimer = null;

    /**
     * 启动定时器
     */
    private void startTimeleft() {
        // Posts REQUEST_DEVICE_STATUS at once and then every 5 seconds from the Timer's thread.
        // The handler drops messages while the fragment is hidden, so ticks during that time do
        // nothing.
        if (mTimer == null) {
            // New a Timer mTimer
            mTimer = new Timer();
            // Schedule task.
            mTimer.schedule(new TimerTask(){
                public void run() {
                    queryDeviceList();
                }
            }, 0, 1000 * 5); // Set timer task.
        }
    }
    /**
     * 销毁定时器
     */
    private void cancelTimeleft() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * The device-list timer started in onResume ends here, so it keeps running between onPause and
     * onStop.
     */
    @Override
    public void onStop() {
        super.onStop();
        cancelTimeleft();
    }

}

/*
 * Serves as the app-wide hub: it holds static server endpoint strings, shared session and device
 * state, preference-backed accessors, Wi-Fi and IP helpers, toast and progress-dialog helpers, and
 * a list of open activities. onCreate opens the SharedPreferences files, creates the shared helper
 * objects and stores this instance in tapp, so the static helpers that use sp, spReserve,
 * saveUuidSp or tapp work only after it has run. Device data flows in through the static list, and
 * handleWifi starts a delayed SendThread that scans that list in noticeWifi and broadcasts a
 * weak-signal notice. circulationCheckDeviceStatus starts a polling thread whose interval and stop
 * flag come from setCirculationCheckDeviceStatusParameter. Cookbook details can be restored from a
 * JSON text file under external storage and kept in the static cookbookInfo.
 */
package com.selvotra.app.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.selvotra.app.Manager.AppManager;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.AliyunOSSClientUitl;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.Util.CrashHandler;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.bean.CookbookImage;
import com.selvotra.app.bean.CookbookInfo;
import com.selvotra.app.bean.CookbookMaterialDto;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.bean.MenuDetailsBean;
import com.selvotra.app.bean.PutDotMenuState;
import com.selvotra.app.bean.ShoppingBasket;
import com.selvotra.app.message.MessageHandler;
import com.selvotra.app.message.NotificationClickHandler;
import com.umeng.message.PushAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One instance exists per app process, but most state is static, so any class can reach it without
 * a reference; instance members such as the dialogs, groupList and deviceStateList need the
 * object, usually through tapp.
 */
public class Tapplication extends Application {

    public static final String DEVICERUNSTATUS = "deviceRunStatus";
    public static final String LOCAL_ERROR = "local_error";
    public static final int RemotePost = 8888;
    public static final int localPost = 12178;
    /*** 设备WiFi信号强度提示的最小阈值 */
    public static final int MINWIFI = 40;
    public static final String BIND_SUCESS = "bind_sucess";
    public static final String NOTICE_WIFI = "notic_wifi";
    /**
     * Names the SharedPreferences file opened as sp in onCreate; it holds the token, member id,
     * name and ticket, and also per-device signal values keyed by raw uuid.
     */
    public static final String USER_INFO_NAME = "UserInfo";
    /**
     * Names the file opened as spReserve, which keeps the last account and password apart from sp,
     * so logout, which clears only sp, leaves them in place.
     */
    public static final String USER_INFO_RESERVEE = "UserInfo_Reserve";
    public static final String LAST_ACCOUNT = "lastAccount";
    public static final String LAST_PSW = "lastPassword";
    public static final String NICK_NAME = "nickname";
    public static final String MEMBER_ID = "memberId";
    public static final String TOKEN = "token";
    public static final String NAME = "name";
    /**
     * Names the file opened as spData, the plain key/value store behind setSaveString and
     * getSaveString.
     */
    public static final String COMM_DATA = "comm_data";

    public static final String UMENG_MESSAGE = "umeng_message";
    public static final int COOK_BACK = 1;
    public static final String CLOSE_DIALOG = "Close_Dialog";

    /**
     * Names the file opened as saveUuidSp, holding a single uuid/menuId pair for the device that
     * is cooking.
     */
    public static final String COOKED_UUID = "cookedUuid";
    public static final String LOGIN_ERROR = "LoginError";
    /**
     * Names the file opened as saveMakedSp, holding a size entry plus menuId0, menuId1 and so on.
     */
    public static final String MAKED_MENU_IMFORMATION = "makedMenuImformation";
    public static final String COOK_COMPLETE = "cookComplete";
    public static final int COOK_COMPLETE_BACK = 100;
    public static final String CLOSE_PICDIALOG = "Close_Pic_Dialog";
    public static final String TEMP_ERROR = "temp_error";
    public static final String EXIT = "exit";
    public static final String FRIED_DISH = "friedDish";
    public static final String DEVICE_SEASON_LEAK = "deviceSeasonLeak";
    public static final String LOGIN_SUCESS = "login_sucess";
    public static final String REMOVE_REDDOT = "removeRedDot";
    /**
     * Key read by getTicketGrantingTicket from the UserInfo file.
     */
    public static final String TICKET_GRANTING_TICKET = "tgt";
    public static final int UDPPort = 9999;
    /**
     * Backing value for getDevicesId and setDevicesId; volatile so a value set on one thread is
     * seen by others.
     */
    private static volatile String UUID = "";
    // 本地连接超时时间
    public static int connectTimeOut = 15;
    // 远程服务器IP
    public static String RemoteIp = System.getProperty("app.remote.ip", "203.0.113.6");
    //本地下单完成标记
    public static boolean isDownpotEnd = false;
    //是否需要显示登陆界面对话框标记
    public static boolean isShowHttpDialog = false;
    //是否是有连接错误
    public static boolean isHttpError = false;
    private static int Cooking;
    public static int localDeviceOnlineStatus = -1;//本地下单的设备的联网状态
    public static String UDPIp = "0.0.0.0";//本地下单返回的设备的IP地址
    /**
     * 是否正在登录
     */
    public static boolean isLogining = false;
    /**
     * Plain static flag with no accessor; every caller reads and writes it directly.
     */
    public static boolean isDlgShowing = false;
    /**
     * Shared device list; noticeWifi walks it on the SendThread background thread and isUuidInList
     * reads it from callers, while other code replaces or edits it freely since the field is
     * public and non-final.
     */
    public static List<DeviceState> list = new ArrayList<DeviceState>();
    /**
     * Only ever added to and queried, never cleared, so an ignored uuid stays ignored until the
     * process ends; it is not persisted.
     */
    private static List<String> ignoreUpdateDeviceList = new ArrayList<String>();// 保存当前选中“不再提示”的设备
    public static long lastMenuid;//传递来的menuid
    //服务器地址: the system property app.server points the app at another server
    public static String serverUrl = System.getProperty("app.server", "https://app.cookhub.example:81/");
    //设备地址
    public static String deviceUrl = serverUrl + "device-interface/";
    //社交服务器地址
    public static String SNSUrl = serverUrl + "sns/";
    //登录服务器地址
    public static String LoginUrl = serverUrl + "cas-oauth/";
    //接收后台推送数据用到的clientid
    public static String clientid = "";
    //是否有了新菜谱
    public static boolean hasNewMenu = false;
    //绑定本地设备的接口
    public static String bindDevices = deviceUrl + "device/bind";
    //解绑本地设备的接口
    public static String unbindDevices = deviceUrl + "device/unbind";
    //获取设备列表的接口
    public static String deivcesListUrl = SNSUrl + "member/device";
    //获取菜谱列表的接口
    public static String menuListUrl = SNSUrl + "member/menu";
    //服务器点停止
    public static String stopUrl = deviceUrl + "device/stop";
    //服务器清洗,获取清洗步骤
    public static String washDeviceUrl = deviceUrl + "device/clean";
    //服务器确认清洗完成
    public static String cleanResultUrl = deviceUrl + "device/cleanResult";
    //获取养锅步骤
    public static String washUrl = deviceUrl + "device/wash";
    //养锅完成结果
    public static String washResultUrl = deviceUrl + "device/washResult";
    //服务器点开始接口
    public static String runUrl = deviceUrl + "device/run";
    //服务器点暂停的接口
    public static String pauseUrl = deviceUrl + "device/pause";
    //服务器推食
    public static String exportFoodUrl = deviceUrl + "device/export";
    //远程烹饪模块
    public static String cookFoodUrl = deviceUrl + "device/cooking";
    //远程主屏切换接口
    public static String changeLocalModeUrl = deviceUrl + "device/switch";
    //设备升级新接口
    public static String burnUpgradeUrl = deviceUrl + "device/update";
    //设备升级检查新接口
    public static String burnUpdgradeCheckUrl = deviceUrl + "device/check";
    //设备hello新接口
    public static String helloUrl = deviceUrl + "device/hello";
    //设备配置信息接口
    public static String deviceStaticStateUrl = deviceUrl + "device/static";
    //设备状态信息接口
    public static String deviceDynamicStateUrl = deviceUrl + "device/dynamic";
    //设备重命名接口
    public static String deviceRenameUrl = deviceUrl + "device/rename";
    //设置设备密码接口
    public static String setDevicePasswordUrl = deviceUrl + "device/setpwd";
    //修改设备密码接口
    public static String modifyDevicePasswordUrl = deviceUrl + "device/changepwd";
    //清除设备密码接口
    public static String cleanDevicePasswordUrl = deviceUrl + "device/cleanpwd/";
    //远程获得设备时间系数
    public static String timeRatioUrl = deviceUrl + "device/timeratio";
    //远程获得设备口味
    public static String flavourUrl = deviceUrl + "device/seasoning";
    //购物车
    public static String addShoppingBasketUrl = SNSUrl + "sns/v3/addMyCart";
    /**
     * Like every endpoint field, this string is concatenated once when the class is initialised,
     * in textual order, so reassigning serverUrl or SNSUrl later does not change it.
     */
    public static String addNewShoppingBasketUrl = SNSUrl + "sns/v3/newAddMyCart";
    public static String addShoppingBasketX5Url = SNSUrl + "sns/v3X5/addMyCart";
    //发送验证码
    public static String sendCodeUrl = SNSUrl + "member/register/sendCode";
    //注册
    public static String registeredUrl = SNSUrl + "member/register/account";
    //找回密码发送验证码
    public static String backPwdSendCodeUrl = SNSUrl + "member/findpwd/sendCode";
    //找回密码验证码验证
    public static String backPwdValidCodeUrl = SNSUrl + "member/findpwd/validCode";
    //找回密码--重设密码
    public static String resetPwdUrl = SNSUrl + "member/findpwd/reset";
    //登录获得TGT
    public static String loginTGTUrl = LoginUrl + "v1/tickets";
    //获取首页图片链接
    public static String homePagePicUrl = SNSUrl + "menu/getHomePagePic";
    public static String homePageMenusUrl = SNSUrl + "menu/getHomePageMenus";
    public static String indexUrl = SNSUrl + "sns/index";
    public static String homePageRunkListUrl = SNSUrl + "menu/getHomePageRunkList";
    //homePage
    public static String homePageUrl = SNSUrl + "sns/homePage";

    //menuInfo
    public static String menuInfoUrl = SNSUrl + "menu/menuInfo";

    //menus
    public static String menusUrl = SNSUrl + "sns/menus";
    //rank
    public static String rankUrl = SNSUrl + "sns/index/rank";
    //favorite
    public static String favoriteUrl = SNSUrl + "generalFunction/favorite";
    //favoriteMenus
    public static String favoriteMenusUrl = SNSUrl + "sns/collection";
    //dynamic
    public static String dynamicUrl = SNSUrl + "sns/index/dynamic";
    //dynamicpage
    public static String dynamicpageUrl = SNSUrl + "sns/index/dynamicpage";
    //搜索接口
    //searchMember
    public static String searchMemberUrl = SNSUrl + "sns/search/member";
    //searchMenu
    public static String searchMenuUrl = SNSUrl + "sns/search/menu";
    //搜索菜谱v4
    public static String newSearchMenuUrl = SNSUrl + "sns/search/menuNew";
    //searchMenus
    public static String searchMenusUrl = SNSUrl + "sns/search/menus";
    //searchFeedBack
    public static String searchFeedBack = SNSUrl + "sns/search/feedback";

    public static String suggestAndFeedBack = SNSUrl + "generalFunction/addFeedback";//意见反馈和客服答疑
    public static String memberInfoUrl = SNSUrl + "sns/member/info";
    //会员profile
    //memberProfile
    public static String memberProfileUrl = SNSUrl + "sns/user/profile";
    public static String memberInfosUrl = SNSUrl + "sns/user/info";
    //fans
    public static String fansUrl = SNSUrl + "sns/fans";
    //memberProfileSet
    public static String memberProfileSetUrl = SNSUrl + "member/profile/set";
    //favoriteMenu
    public static String favoriteMenuUrl = SNSUrl + "sns/member/favoriteMenu";
    //userMenus
    public static String userMenusUrl = SNSUrl + "sns/user/menus";
    //userCooked
    public static String userCookedUrl = SNSUrl + "sns/user/cooked";
    //userCooked/datetime/uuid
    public static String userCookedInfoUrl = SNSUrl + "sns/user/cookedInfo";
    //viewFans
    public static String viewFansUrl = SNSUrl + "sns/viewFans";
    //viewFollows
    public static String viewFollowsUrl = SNSUrl + "sns/viewFollows";
    //userFavoriteDish
    public static String userFavoriteDishUrl = SNSUrl + "sns/user/favoriteDish";
    //userFavoriteMenus
    public static String userFavoriteMenusUrl = SNSUrl + "sns/user/favoriteMenus";
    //userCreateDish
    public static String userCreateDishUrl = SNSUrl + "sns/user/createDish";
    //userCreateMenus
    public static String userCreateMenusUrl = SNSUrl + "sns/user/createMenus";
    //userMenu
    public static String userMenuUrl = SNSUrl + "sns/user/menu";
    //菜谱类型获取
    public static String menuTypeUrl = SNSUrl + "menu/menuType";
    //菜谱评论
    public static String getCookbookCommentUrl = SNSUrl + "sns/discuss";
    public static String setCookbookCommentUrl = SNSUrl + "generalFunction/addMenuDiscuss";
    //发现
    public static String foundUrl = SNSUrl + "sns/found";
    //newMenus
    public static String newMenusUrl = SNSUrl + "sns/newMenus";
    //保存您收藏的菜谱
    public static String saveMenusUrl = SNSUrl + "sns/saveMenus";
    //删除您收藏的菜谱
    public static String deleteMenusUrl = SNSUrl + "sns/deleteMenus";
    //addToMyMenu
    public static String addToMyMenuUrl = SNSUrl + "menu/addToMyMenu";
    //deleteMenu
    public static String delMenuAction = SNSUrl + "sns/deleteMenus";
    //增加举报功能
    public static String reportUrl = SNSUrl + "generalFunction/addUserReport";

    // 发布和修改的接口
    public static String releaseUrl = SNSUrl + "member/saveCookbook";
    // OSS配置接口
    public static String ossInfoUrl = SNSUrl + "sns/ossConfig";
    //获取预信任的接口
    public static String prevTrustUrl = deviceUrl + "device/prevTrust";
    //获取信任的接口
    public static String trustUrl = deviceUrl + "device/trust";
    //解除信任的接口
    public static String unTrustUrl = deviceUrl + "device/unTrust";
    // 本地连接时，剩余时间
    public static long cookingLeftTime = 0;
    /**
     * Version-three endpoints, all built from SNSUrl at class initialisation like the fields
     * above.
     */
    public static String mineImformationUrlV3 = SNSUrl + "sns/v3/user/profile";
    public static String othersImformationUrlV3 = SNSUrl + "sns/v3/user/other";
    public static String modifymineImformationUrlV3 = SNSUrl + "sns/v3/profile/set";
    public static String userFavoriteDishUrlV3 = SNSUrl + "sns/v3/user/favoriteDishNew";
    public static String userCookedMenusUrlV3 = SNSUrl + "sns/v3/user/cooked";
    public static String userCreateDishUrlV3 = SNSUrl + "sns/v3/user/createDishNew";
    public static String moreFavoriteMenusUrlV3 = SNSUrl + "sns/v3/user/favorite/more";
    public static String moreCreateMenusUrlV3 = SNSUrl + "sns/v3/user/menus/more";
    public static String menuInfoV3Url = SNSUrl + "sns/v3x3/menu";
    public static String menuInfoV3NewUrl = SNSUrl + "sns/v3/menuNew";
    public static String homePageUrlV3 = SNSUrl + "sns/v3/index";
    public static String newHomePageUrlV3 = SNSUrl + "sns/v3/indexNew";
    public static String classifyUrlV3 = SNSUrl + "sns/v3/menutypeNew";
    public static String secondClassifyUrlV3 = SNSUrl + "sns/v3/menutype/typelist";
    public static String subclassifyUrlV3 = SNSUrl + "sns/v3/menutype/list";
    public static String newSubclassifyUrlV3 = SNSUrl + "sns/v3/menutype/menuList";
    public static String menusV3Url = SNSUrl + "sns/v3/menus";
    public static String fansFollowsUrlV3 = SNSUrl + "sns/v3/fanAndFollowers";
    //用户设备列表
    public static String devicesListUrlV3 = SNSUrl + "sns/v3/member/device";
    //新建菜谱
    public static String createdCook = SNSUrl + "sns/saveMenu";
    //获取单位接口
    public static String CookUnitUrl = SNSUrl + "/sns/v3/material/unit";
    //用户设置背景接口
    public static String userSettingBackGround = SNSUrl + "sns/background";
    /**
     * 将clientid上传给服务器
     */
    public static String clientIdForPushUrl = SNSUrl + "member/getui/clientid";

    public static int navTag = 1;//当前导航栏标识
    public static int lastNavTag = -1;//上一个导航栏标识
    public static int homeTag = 1;//当前首页的类别
    public static MenuDetailsBean menuDetailsBean = new MenuDetailsBean();
    /**
     * Public byte counter with no logic of its own here; its range is that of a signed byte.
     */
    public static byte index = 0;
    public static String Device_Name = "";//保存新建本地设备时用户更改后的设备名称
    /**
     * Holds "ch00" until onCreate replaces it with the "channelNum" meta-data value from the
     * manifest.
     */
    private static String channelNum = "ch00";
    private static boolean homePageAsLoginSuccessPage = false;//是否以首页作为登陆成功的跳转页面
    private static boolean showNofificationsConfirm = true;//是否显示通知消息提示框

    /**
     * This pair and isHomePageAsLoginSuccessPage form a simple static switch, false at start.
     */
    public static void enableHomePageAsLoginSuccessPage() {
        homePageAsLoginSuccessPage = true;
    }

    public static void disableHomePageAsLoginSuccessPage() {
        homePageAsLoginSuccessPage = false;
    }

    public static boolean isHomePageAsLoginSuccessPage() {
        return homePageAsLoginSuccessPage;
    }

    /**
     * Starts true and can only be turned off through disableShowNofificationsConfirm; nothing here
     * turns it back on.
     */
    public static boolean hasShowNofificationsConfirm() {
        return showNofificationsConfirm;
    }

    public static void disableShowNofificationsConfirm() {
        showNofificationsConfirm = false;
    }

    /**
     * Compares with equals, so the uuid must match exactly, including case and spaces.
     */
    public static boolean isDeviceUpdateIgnore(String uuid) {
        return ignoreUpdateDeviceList.contains(uuid);
    }

    /**
     * Adds without checking for duplicates; a repeated uuid just appears twice, which does not
     * change isDeviceUpdateIgnore.
     */
    public static void addIgnoreUpdateDevice(String uuid) {
        ignoreUpdateDeviceList.add(uuid);
    }

    /**
     * Returns the default "ch00" before onCreate; if the manifest lacks the key, Bundle.getString
     * yields null and that becomes the result.
     */
    public static String getChannelNum() {
        return channelNum;
    }

    public static boolean diffViewState = false;
    public static int interfaceEntrance = -1;
    //用来保存设备的当前菜谱界面
    public static CookbookInfo cookbookInfo = new CookbookInfo();
    /**
     * Created in onCreate; volatile so the reference is visible to background threads once set.
     */
    public static volatile AliyunOSSClientUitl mAliyunOSSClientUitl = null;
    public static volatile AsyncBitmapLoader mAsyncBitmapLoader = null;
    public static volatile Utils utils = null;
    public static boolean hasWriteExternalStoragePermission = false;
    public static long lastMemberId = 0;
    private static int titleHeight = 0;
    private static int navHeight = 0;
    private static String path = Environment.getExternalStorageDirectory()
            + "/selvotra/菜篮子/";
    /**
     * Set in onCreate to the first Application instance; static helpers such as getSSid,
     * showErrorToast and noticeWifi use it as their Context.
     */
    public static volatile Tapplication tapp = null;
    private static volatile TelephonyManager tm = null;
    private static volatile String TrustKey = "";
    private static volatile String deviceNum = "";
    private static long MenuId = 0;
    private static long CommendId = 0;
    private static volatile String newPassword = "";
    private static volatile String oldPassword = "";
    private static volatile Toast toast = null;
    private static String IP = "";
    private static volatile SharedPreferences sp = null;
    private static volatile SharedPreferences spReserve = null;
    private static volatile SharedPreferences spData = null;
    private static volatile SharedPreferences saveUuidSp = null;
    private static volatile SharedPreferences saveMakedSp = null;
    private static volatile SharedPreferences friedDishSp = null;
    public ArrayList<ShoppingBasket> groupList = new ArrayList<>();//购物车中的集合
    public ArrayList<CookbookMaterialDto> materialList = new ArrayList<>();
    public ArrayList<ArrayList<CookbookMaterialDto>> chlidList = new ArrayList<>();
    public String LOCALCOOK_PATH = Environment.getExternalStorageDirectory()
            + "/selvotra/菜谱";//用来获取本地菜谱信息的地址
    public ArrayList<CookbookImage> cookbookImagelList = new ArrayList<>();//用来保存本地菜谱的每个步骤的图片地址信息
    public int screenWidth, screenHeight;
    /**
     * Instance-held list, separate from the static list that noticeWifi scans.
     */
    public List<DeviceState> deviceStateList = new ArrayList<DeviceState>(); //store all devices which binded by the user
    /**
     * Interval in milliseconds used by circThread's sleep; volatile so a new value takes effect on
     * the next round.
     */
    private volatile long CirculationTime;
    /**
     * Boxed flag that is null until setCirculationCheckDeviceStatusParameter runs; circThread's
     * loop condition unboxes it, so it must be set before or right after the polling thread
     * starts.
     */
    private volatile Boolean isDeviceStatus;
    private volatile circThread mCircThread;
    private ProgressDialog mProgressDialog, mProgressDialog2;
    /**
     * Local record of activities used by finishActivitysExcept, kept beside AppManager's own list.
     */
    private List<Activity> mList = new LinkedList<Activity>();

    private PushAgent mPushAgent;

    /**
     * Registers the activity with AppManager and then with mList, first pruning null or finishing
     * entries; the loop runs backward so each removal shifts only entries already visited.
     */
    public void addActivity(Activity activity) {
        AppManager.getInstance().addActivity(activity);
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (mList.get(i) == null || mList.get(i).isFinishing()) {
                mList.remove(i);
            }
        }
        mList.add(activity);
    }

    /**
     * Delegates all shutdown work to AppManager.
     */
    public void exit() {
        AppManager.getInstance().appExit(this);
    }

    //退出除了当前activity之外的所有的activity
    public void finishActivitysExcept(String myActivity) {
        // Keeps an activity only when its ComponentName string contains myActivity; the test is a
        // substring match, so passing "MainActivity" also spares any component whose name contains
        // that text. Exceptions, such as from an activity that fails while finishing, are caught
        // so the rest are still tried.
        try {
            for (Activity activity : mList) {
                if (activity != null) {
                    if (activity.getComponentName().toString().indexOf(myActivity) < 0) {
                        activity.finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one SendThread is kept; handleWifi reuses it while it is alive.
     */
    private SendThread sendThread = null;

    // 把String静态字段中的${deviceUrl}、${snsUrl}、${loginUrl}占位符替换为实际地址
    private void setStaticProperty() {
        // getClass gives the runtime class, and getDeclaredFields lists only fields declared on
        // that class. For static fields Field.get and set ignore the object argument; for instance
        // String fields the String argument is not an instance of this class, so the call throws
        // IllegalArgumentException, which is caught and the field left alone. Final fields make
        // set throw IllegalAccessException, also caught.
        Class<? extends Tapplication> clazz = getClass();
        Field[] fields = clazz.getDeclaredFields();

        for (Field field : fields) {
            Class<?> claz = field.getType();
            if (claz.getName().equalsIgnoreCase("java.lang.String")) {
                String propertyName = field.getName();

                try {

                    Object obj = field.get(propertyName);
                    if (obj instanceof String) {
                        String value = (String) obj;

                        if (value != null) {
                            // A value such as "${deviceUrl}device/x" becomes deviceUrl followed by
                            // "device/x"; the dollar sign and braces are escaped because
                            // replaceAll treats its first argument as a regular expression.
                            value = value.replaceAll("\\$\\{deviceUrl\\}", deviceUrl);
                            value = value.replaceAll("\\$\\{snsUrl\\}", SNSUrl);
                            value = value.replaceAll("\\$\\{loginUrl\\}", LoginUrl);
                            field.set(propertyName, value);
                        }
                    }
                } catch (IllegalArgumentException e) {

                } catch (IllegalAccessException e) {

                }
            }
        }
    }

    /**
     * Runs once per process before any activity or service; the order below matters because later
     * steps and the static helpers rely on tapp and the preference handles being set.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Only the first instance is kept, so tapp is never overwritten once set.
        if (tapp == null) {
            tapp = this;
        }

        // Only NameNotFoundException is caught; if it occurs channelNum keeps "ch00".
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            channelNum = appInfo.metaData.getString("channelNum");
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Sets up the push agent with debug mode on and installs the handlers for notification
        // clicks and incoming messages.
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(true);
        mPushAgent.setNotificationClickHandler(new NotificationClickHandler());
        mPushAgent.setMessageHandler(new MessageHandler());

        // From here on the static accessors can work; calling getToken, getLastAccount or similar
        // before this point would dereference a null preference handle.
        tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        utils = new Utils();
        mAsyncBitmapLoader = new AsyncBitmapLoader(getApplicationContext());
        sp = getSharedPreferences(USER_INFO_NAME, Activity.MODE_PRIVATE);
        spReserve = getSharedPreferences(USER_INFO_RESERVEE, Activity.MODE_PRIVATE);
        spData = getSharedPreferences(COMM_DATA, Activity.MODE_PRIVATE);
        saveUuidSp = getSharedPreferences(COOKED_UUID, Activity.MODE_PRIVATE);
        saveMakedSp = getSharedPreferences(MAKED_MENU_IMFORMATION, Activity.MODE_PRIVATE);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // Screen size is read once here; it is not updated when the display size changes later.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        //新的引导页的图片框架
        Fresco.initialize(this);

        // Application.onCreate runs in every process of the app, so the crash handler is installed
        // only when this process's name equals the package name.
        if (isCurrentAppProcess()) {
            CrashHandler catchHandler = CrashHandler.getInstance();
            catchHandler.init(tapp);
        }
        // Assigns the static field through this; it is the same single shared reference.
        this.mAliyunOSSClientUitl = new AliyunOSSClientUitl(getApplicationContext());
    }

    /**
     * Finds this process in the running-process list by pid and accepts it only if its name is
     * exactly the package name; a secondary process named "package:suffix" returns false.
     */
    private boolean isCurrentAppProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid && getPackageName().equals(appProcess.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The trust key lives only in memory; it starts empty and is lost when the process ends.
     */
    public static String getTrustKey() {
        return TrustKey;
    }

    public static void setTrustKey(String TrustKey) {
        Tapplication.TrustKey = TrustKey;
    }

    /**
     * Uses the TelephonyManager obtained in onCreate; on Android, getDeviceId requires the
     * phone-state permission.
     */
    public static String IMEI() {
        return tm.getDeviceId();
    }

    /**
     * In-memory IP value, empty until setIP is called.
     */
    public static String getIP() {
        return IP;
    }

    public static void setIP(String mIP) {
        IP = mIP;
    }

    /**
     * Reads from the reserve file, so the value survives logout; empty string when never saved.
     */
    public static String getLastAccount() {
        return spReserve.getString(LAST_ACCOUNT, "");
    }

    /**
     * commit writes synchronously, so the value is on disk when this returns.
     */
    public static void setLastAccount(String account) {
        SharedPreferences.Editor editor = spReserve.edit();
        editor.putString(LAST_ACCOUNT, account).commit();
    }

    public static String getLastPassword() {
        return spReserve.getString(LAST_PSW, "");
    }

    /**
     * Stored as given under LAST_PSW in the reserve file, which logout does not clear.
     */
    public static void setLastPassword(String passworld) {
        SharedPreferences.Editor editor = spReserve.edit();
        editor.putString(LAST_PSW, passworld).commit();
    }

    /**
     * Stored as an int and widened to long; returns 0 when no member id has been saved.
     */
    public static long getMemberId() {
        return sp.getInt(MEMBER_ID, 0);
    }

    /**
     * Empty string means no token has been saved or logout has cleared it.
     */
    public static String getToken() {
        return sp.getString(TOKEN, "");
    }

    /**
     * A null token is ignored, so the stored token keeps its previous value.
     */
    public static void setToken(String mToken) {
        if (mToken != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(TOKEN, mToken);
            editor.commit();
        }
    }

    /**
     * Empty string when no ticket is stored.
     */
    public static String getTicketGrantingTicket() {
        return sp.getString(TICKET_GRANTING_TICKET, "");
    }

    /**
     * Clears the whole UserInfo file: token, member id, name, ticket, and also every per-device
     * signal value stored by setLastWifiRssi, so the next noticeWifi treats all devices as having
     * no history.
     */
    public static void logout() {
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    public static String getNewName() {
        return sp.getString(NAME, "");
    }

    /**
     * Returns the empty string until setDevicesId is called.
     */
    public static String getDevicesId() {
        return UUID;
    }

    public static void setDevicesId(String mUUID) {
        UUID = mUUID;
    }

    public static String getDeviceNum() {
        return deviceNum;
    }

    public static void setDeviceNum(String devicesNum) {
        deviceNum = devicesNum;
    }

    /**
     * These menu and comment ids are plain in-memory values starting at 0.
     */
    public static long getMenuId() {
        return MenuId;
    }

    public static void setMenuId(long menuId) {
        MenuId = menuId;
    }

    public static long getCommendId() {
        return CommendId;
    }

    public static void setCommendId(long commendId) {
        CommendId = commendId;
    }

    /**
     * Both passwords are held only in memory, with no check on their content.
     */
    public static String getNewPassword() {
        return newPassword;
    }

    public static void setNewPassword(String newPassword) {
        Tapplication.newPassword = newPassword;
    }

    public static String getOldPassword() {
        return oldPassword;
    }

    public static void setOldPassword(String oldPassword) {
        Tapplication.oldPassword = oldPassword;
    }

    public static String longToIp(long ip)
    {
        StringBuffer sb = new StringBuffer("");
        sb.append(String.valueOf((ip >>> 24)));
        sb.append(".");
        sb.append(String.valueOf((ip & 0x00FFFFFF) >>> 16));
        sb.append(".");
        sb.append(String.valueOf((ip & 0x0000FFFF) >>> 8));
        sb.append(".");
        sb.append(String.valueOf((ip & 0x000000FF)));
        return sb.toString();

    }

    /**
     * 转换int类型ip为标准的IP地址格式
     */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    //获得连接当前网络的名称
    public static String getSSid() {
        // Needs tapp, so it only works after onCreate; returns "" when Wi-Fi is off or no
        // connection info exists. Android reports a name inside double quotes, and the quotes are
        // stripped only when at least one character lies between them: "\"Home\"" becomes Home,
        // while "\"\"" is returned unchanged.
        WifiManager wm = (WifiManager) tapp.getSystemService(WIFI_SERVICE);

        if (wm != null && wm.isWifiEnabled()) {
            wm.getConnectionInfo();
            if (wm != null) {
                WifiInfo wi = wm.getConnectionInfo();
                if (wi != null) {
                    String ssid = wi.getSSID();
                    if (ssid.length() > 2 &&
                            ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                        return ssid.substring(1, ssid.length() - 1);
                    } else {
                        return ssid;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Same as the no-argument version but uses the given Context; when the SSID is exactly "wifi"
     * it falls back to getSSid(), which asks again through the application context.
     */
    public static String getSSid(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(WIFI_SERVICE);

        if (wm != null && wm.isWifiEnabled()) {
            wm.getConnectionInfo();
            if (wm != null) {
                WifiInfo wi = wm.getConnectionInfo();
                if (wi != null) {
                    String ssid = wi.getSSID();
                    if (!ssid.equals("wifi")) {
                        if (ssid.length() > 2 &&
                                ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                            return ssid.substring(1, ssid.length() - 1);
                        } else {
                            return ssid;
                        }
                    } else {

                        return getSSid();
                    }

                }
            }
        }
        return "";
    }

    public static String wifiState() {
        WifiManager wm = (WifiManager) tapp.getSystemService(WIFI_SERVICE);
        if (wm != null && wm.isWifiEnabled()) {
            WifiInfo wifiinfo = wm.getConnectionInfo();
            if (wifiinfo != null) {
                return intToIp(wifiinfo.getIpAddress());
            }
        }
        return "";
    }

    /**
     * Cancels any earlier toast first, so only the latest message is visible. Optional ints: one
     * or two values set only the gravity with zero offsets; three or four set gravity plus x and y
     * offsets; a fourth sets the duration. Example: (msg, Gravity.BOTTOM, 0, 120,
     * Toast.LENGTH_LONG) shows a long toast 120 pixels above the bottom. More than four values
     * leave gravity as default and use a short duration. All exceptions are swallowed, so a
     * failure just shows nothing.
     */
    public static void showErrorToast(String data, int... var) {
        if (toast != null) {
            try {
                toast.cancel();
            } catch (Exception e) {
            }
            toast = null;
        }
        try {

            LayoutInflater inflater = (LayoutInflater) tapp
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflates the custom_tips layout so the toast shows custom text in place of the
            // standard toast view.
            View view = inflater.inflate(R.layout.custom_tips, null);
            TextView text = (TextView) view.findViewById(R.id.custom_tips_text);
            text.setText(data);

            //判断土司的位置和显示的时间
            toast = new Toast(tapp.getApplicationContext());
            if (var != null) {
                if (var.length > 0 && var.length <= 4) {
                    if (var.length >= 3) {
                        toast.setGravity(var[0], var[1], var[2]);
                    } else {
                        toast.setGravity(var[0], 0, 0);
                    }
                }
                if (var.length == 4) {
                    toast.setDuration(var[3]);
                } else {
                    toast.setDuration(Toast.LENGTH_SHORT);
                }

                toast.setView(view);
            }
            toast.show();
        } catch (Exception e) {
        }
    }

    // 显示Dialog
    public void showDialog(String message, Context context) {

        // The first call creates, configures and shows the dialog. Later calls only change the
        // message, and only while it is showing; if the dialog exists but is hidden, nothing
        // happens until dismissDialog sets the field to null. The dialog stays bound to the
        // context given on the first call.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context, R.style.confirmDialog);
            mProgressDialog.setMessage(message);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            // 正在显示Dialog
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } else {
            // 正在显示Dialog
            if (mProgressDialog.isShowing()) {
                mProgressDialog.setMessage(message);
            }
        }

    }

    // 显示Dialog
    public void showDialog2(String message, Context context) {

        // Unlike showDialog, this always resets the message and calls show, reusing the existing
        // dialog and the context of the call that created it.
        if (mProgressDialog2 == null) {
            mProgressDialog2 = new ProgressDialog(context, R.style.confirmDialog);
        }
        mProgressDialog2.setMessage(message);
        mProgressDialog2.setCanceledOnTouchOutside(false);
        mProgressDialog2.setCancelable(false);
        mProgressDialog2.show();

    }

    /**
     * Setting the field to null makes the next showDialog2 build a new dialog with the context it
     * is given.
     */
    public void dismissDialog2() {
        if (mProgressDialog2 != null) {
            mProgressDialog2.dismiss();
        }
        mProgressDialog2 = null;
    }

    // 关闭Dialog
    public void dismissDialog() {

        // 如果正在显示Dialog，则关闭
        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
            // Dismissing only while showing, then nulling the field, lets the next showDialog
            // start fresh with a new context.
            mProgressDialog.dismiss();
        }
        // 销毁Dialog
        mProgressDialog = null;

    }

    // 判断应用是否已退到后台（栈顶Activity不属于本应用）
    public static boolean isApplicationBroughtToBackground(Context context) {
        // Looks only at the first running task; returns true when its top activity belongs to
        // another package, and false when the list is empty or the top activity is this app's.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called on the SendThread after its countdown. Only devices whose online status is not 1 are
     * checked; each one's stored signal value is updated, and any that meets the warning rule is
     * added to the text. One broadcast with action NOTICE_WIFI and extra "notice" is sent only
     * when at least one device qualifies.
     */
    private static void noticeWifi() {
        String tip = "设备：";
        boolean flag = false;
        for (DeviceState deviceState : list) {
            if (deviceState.getOnlineStatus() != 1) {
                if (deviceState.getWifi() < MINWIFI) {
                    int lastRssi = Tapplication.getLastWifiRssi(deviceState.getUuid());
                    // A device below MINWIFI is reported when no earlier value exists (0), when
                    // the last value was above 40, or when the signal fell more than 5 below it.
                    // Example: last 35 and now 28 reports, since 28 < 30; last 35 and now 31 does
                    // not.
                    if (lastRssi <= 0 || lastRssi > MINWIFI || deviceState.getWifi() < lastRssi - 5) {
                        // 上一次连接时wifi信号还很强，突然变得很弱,提示用户
                        flag = true;

                        // Uses the device name when it is non-blank, otherwise the uuid; each
                        // entry ends with "; ".
                        if (deviceState.getDeviceName() != null && !deviceState.getDeviceName().trim().equals("")) {
                            tip += (deviceState.getDeviceName() + "; ");
                        } else {
                            tip += (deviceState.getUuid() + "; ");
                        }
                    }
                }
                // Saved for every checked device, reported or not, so the next comparison is
                // against the latest reading.
                Tapplication.setLastWifiRssi(deviceState.getUuid(), deviceState.getWifi());
            }
        }
        if (flag) {
            Intent intent = new Intent();
            intent.setAction(NOTICE_WIFI);
            intent.putExtra("notice", tip);
            tapp.sendBroadcast(intent);
        }
    }

    /**
     * Returns false for an empty list or a null uuid. Only the stored uuid is trimmed, so the
     * argument must already be free of surrounding spaces to match.
     */
    public boolean isUuidInList(String uuid) {
        boolean ret = false;
        if (list == null || list.size() < 1 || uuid == null) {
            return ret;
        }
        for (DeviceState deviceState : list) {
            if (deviceState.getUuid().trim().equals(uuid)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * time is in milliseconds. If the countdown thread is still alive only its limit is changed,
     * so repeated calls do not start more threads; otherwise a new thread is started.
     */
    public void handleWifi(int time) {
        if (sendThread != null && sendThread.isAlive()) {
            sendThread.setTime(time);
        } else {
            sendThread = new SendThread(time);
            sendThread.start();
        }
    }

    /**
     * Waits about time seconds in one-second steps and then runs noticeWifi on this background
     * thread.
     */
    private class SendThread extends Thread {
        /**
         * The default 8 is always replaced by the constructor.
         */
        private volatile int time = 8;

        public SendThread(int time) {
            // Integer division drops the remainder: 2500 gives 2 seconds, and anything under 1000
            // gives 0, so noticeWifi runs at once.
            this.time = time / 1000;
        }

        public void setTime(int time) {
            this.time = time / 1000;
        }

        public void run() {
            // The loop re-reads the volatile limit each step, so setTime affects a running
            // countdown: with 5 seconds passed, a new limit of 3 ends the wait at once, while a
            // new limit of 10 waits about 5 more seconds.
            for (int i = 0; i < time; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            noticeWifi();
        }
    }

    /**
     * Loads from the saved file only when there is no current cookbook or its menuId is below 1;
     * otherwise the current one is kept even when menuID differs. A missing file sets the field to
     * null, so the next call tries again.
     */
    public static void setLocalCookbookInfo(long menuID) {
        if (cookbookInfo == null || cookbookInfo.getMenuId() < 1) {
            cookbookInfo = getSaveCookbookDetails(menuID);
        }
    }

    /**
     * Reads a file such as FoodBasket42.txt for menuID 42 under the shopping-basket folder on
     * external storage. Lines are joined without line breaks, which is fine for JSON. Returns null
     * when the file does not exist, reading fails, or no entry matches.
     */
    private static CookbookInfo getSaveCookbookDetails(long menuID) {
        CookbookInfo cookbookInfo = null;
        File file = new File(path + "FoodBasket" + menuID + ".txt");
        // 判断文件是否存在
        if (file.exists()) {
            String content = "";
            try {
                InputStream instream = new FileInputStream(file);

                if (instream != null) {
                    InputStreamReader inputreader = new InputStreamReader(instream, "utf-8");
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line;
                    // 分行读取
                    while ((line = buffreader.readLine()) != null) {
                        content += line;
                    }
                    buffreader.close();
                    cookbookInfo = parserJson(content, menuID);
                }
                instream.close();
            } catch (java.io.FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cookbookInfo;
    }

    /**
     * Expects a JSON object whose "retObj" array holds cookbook entries; the array is turned into
     * CookbookInfo objects through FastJsonUtil and the first one whose menuId equals menuid is
     * returned. Returns null when "retObj" is absent or nothing matches.
     */
    private static CookbookInfo parserJson(String objectStr, long menuid) {

        com.alibaba.fastjson.JSONObject retobj = JSON.parseObject(objectStr.toString());
        JSONArray array = retobj.getJSONArray("retObj");
        //保存解析出来对象集合
        List<CookbookInfo> tempCookbookInfoList = new ArrayList<CookbookInfo>();
        CookbookInfo cookbookInfo = null;

        if (array != null && array.toJSONString() != null) {
            tempCookbookInfoList = FastJsonUtil.getObjects(array.toJSONString(), CookbookInfo.class);
            for (int i = 0, size = tempCookbookInfoList.size(); i < size; i++) {
                if (menuid == tempCookbookInfoList.get(i).getMenuId()) {
                    cookbookInfo = tempCookbookInfoList.get(i);
                    return cookbookInfo;
                }
            }
        }
        return cookbookInfo;
    }

    /**
     * The key is the device uuid itself in the UserInfo file; 0 means no value has been stored,
     * which noticeWifi treats as no history.
     */
    public static int getLastWifiRssi(String uuid) {
        return sp.getInt(uuid, 0);
    }

    /**
     * commit writes synchronously; these entries are removed by logout along with the rest of the
     * file.
     */
    public static void setLastWifiRssi(String uuid, int wifiRssi) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(uuid, wifiRssi).commit();
    }

    //记录正在做菜的设备和菜的menuID
    public void setSaveUuidSp(String uuidString, long menuId) {
        // Holds a single record, so each call replaces the previous uuid and menuId.
        SharedPreferences.Editor editor = saveUuidSp.edit();
        editor.putString("uuid", uuidString);
        editor.putLong("menuId", menuId);
        editor.commit();
    }

    /**
     * Writes to the comm_data file; a later call with the same key overwrites the value.
     */
    public void setSaveString(String key, String value) {
        SharedPreferences.Editor editor = spData.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns the empty string when the key has never been written.
     */
    public String getSaveString(String key) {
        return spData.getString(key, "");
    }

    /**
     * Removes both the uuid and the menuId in one commit.
     */
    public void clearSaveUuidSp() {

        SharedPreferences.Editor editor = saveUuidSp.edit();
        editor.clear().commit();
    }

    /**
     * Returns null, not an empty string, when no cooking device has been recorded.
     */
    public String getSaveUuidSp() {
        return saveUuidSp.getString("uuid", null);
    }

    /**
     * Reads the menuId written by setSaveUuidSp in the cookedUuid file; 0 when none is stored.
     */
    public long getMakedMenuImformationSpMenuId() {
        return saveUuidSp.getLong("menuId", 0);
    }

    //记录已经做过的菜的menuId
    public void setMakedMenuImformationSp(ArrayList<Long> list) {

        // Stores the count under "size" and each id under "menuId0", "menuId1" and so on. Entries
        // beyond the new size from a longer earlier list are left in the file but ignored, because
        // reads stop at size: saving 5 ids and then 3 leaves menuId3 and menuId4 unused.
        SharedPreferences.Editor editor = saveMakedSp.edit();
        editor.putInt("size", list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.remove("menuId" + i);
            editor.putLong("menuId" + i, list.get(i));
        }
        editor.commit();
    }

    //清除已做过的菜的menuId
    public void clearMakedMenuImformationSp() {
        // Clears the count and every stored id, so a later read returns an empty list.
        SharedPreferences.Editor editor = saveMakedSp.edit();
        editor.clear().commit();
    }

    //获取已经做过的菜的menuId
    public ArrayList<Long> getMakedMenuImformationSpSize(ArrayList<Long> list) {
        // Fills and returns the caller's own list after clearing it; a null argument returns null.
        // A missing id slot reads as 0.
        if (list == null) {
            list = null;
        } else {
            list.clear();
            int size = saveMakedSp.getInt("size", 0);
            for (int i = 0; i < size; i++) {
                list.add(saveMakedSp.getLong("menuId" + i, 0));
            }
        }
        return list;
    }

    /**
     * Starts polling only when no thread is registered, so further calls are ignored while one
     * runs. The stop flag and interval come from setCirculationCheckDeviceStatusParameter.
     */
    public void circulationCheckDeviceStatus(RemotePresenter mRemotePresenter, ArrayList<PutDotMenuState> list) {
        if (mCircThread == null) {
            mCircThread = new circThread(mRemotePresenter, list);
            mCircThread.start();
        }
    }

    /**
     * Setting the flag true with a new interval changes the running loop's next sleep. Setting it
     * false clears mCircThread, so the running thread stops after its current round and the next
     * circulationCheckDeviceStatus call can start a new one.
     */
    public void setCirculationCheckDeviceStatusParameter(boolean deviceStatus, long circulationTime) {
        this.isDeviceStatus = deviceStatus;
        this.CirculationTime = circulationTime;
        //循环结束
        if (!isDeviceStatus) {
            mCircThread = null;
        }
    }

    /**
     * Title and nav bar heights are plain values that start at 0 and change only through these
     * setters.
     */
    public static int getTitleHeight() {
        return titleHeight;
    }

    public static void setTitleHeight(int titleHeight) {
        Tapplication.titleHeight = titleHeight;
    }

    public static int getNavHeight() {
        return navHeight;
    }

    public static void setNavHeight(int navHeight) {
        Tapplication.navHeight = navHeight;
    }

    /**
     * Polls device status until stopped, run on its own thread.
     */
    class circThread extends Thread {

        RemotePresenter mRemotePresenter;
        /**
         * The caller's list is kept by reference, so changes the caller makes are seen on the next
         * round.
         */
        ArrayList<PutDotMenuState> menuList;

        public circThread(RemotePresenter mRemotePresenter, ArrayList<PutDotMenuState> list) {
            this.mRemotePresenter = mRemotePresenter;
            this.menuList = list;
        }

        /**
         * Each round asks the presenter for the dynamic state of every listed menu's device, then
         * sleeps CirculationTime milliseconds (0 means no pause). It continues only while the flag
         * is true and this thread is still the registered one, so an old thread exits once it has
         * been cleared or replaced.
         */
        public void run() {
            do {
                for (int i = 0; i < menuList.size(); i++) {
                    mRemotePresenter.requestDeviceDynamicStatus(menuList.get(i).getDeviceState().getUuid());
                }
                //循环获取设备状态
                try {
                    Thread.sleep(CirculationTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (isDeviceStatus && mCircThread == this);
        }
    }
}

/*
 * Shows the basket of saved cookbook entries, lets the user select and delete them or clear the
 * finished ones, and tracks the dishes that devices are cooking. onResume reads the sorted basket
 * JSON on storage into cookbookInfoList for ShoppingBasketAdapter and asks RemotePresenter for the
 * device list, from which running cooks are rebuilt into menuStatesList. Device status replies
 * come back through getDeviceOnlineState and go to UpdateUiHandler, which either merges them into
 * menuStatesList and drives a shared one-second countdown timer or, while a stop is pending,
 * checks the stop acknowledgement. A stop runs from closeOnClick through a confirm dialog,
 * setStop, the stop callback and a polling thread to btnStop. Finished menu ids are kept in the
 * static makedMenuList, persisted through Tapplication and shown as badges by the adapter.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selvotra.app.Manager.MyImagerManager;
import com.selvotra.app.Master.CookbookDetailsPresenter;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.SharedPreferencesUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.CookbookInfo;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.bean.PutDotMenuState;
import com.selvotra.app.custommethod.CustomConfirmDialog;
import com.selvotra.app.custommethod.SpaceItemDecoration;
import com.selvotra.app.custommethod.guide.FragmentGuideDialog;
import com.selvotra.app.custommethod.guide.GuideDialog;
import com.selvotra.app.model.PutDotMenuSortModel;
import com.selvotra.app.view.adapter.ShoppingBasketAdapter;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives item callbacks from ShoppingBasketAdapter (close, delete, enter, title, choose) and
 * result callbacks from the two presenters it creates with itself as the target, so most methods
 * run as responses rather than being called in a fixed order.
 */
public class ShoppingBasketFragment extends BaseFragment implements View.OnClickListener, ShoppingBasketAdapter.ShoppingItemListener {

    private static final String TAG = "ShoppingBasketFragment";
    /**
     * Message codes for UpdateUiHandler; each value from 1 to 10 is distinct so one switch can
     * route them. The separate handler field ignores msg.what entirely.
     */
    private static final int FRIEDDISH = 3;
    private static final int TIMELEFT = 4;
    private static final int SYNC_TIMELEFT = 5;
    private static final int CHECKING_ACKSTATUS = 6;
    private static final int FINISH_CHECK = 7;
    private static final int CHECK_DEVICE = 8;
    private final int UPDATING_MENULIST = 1;
    private final int COOK_COMPLETE = 2;
    private final int STOPCHECKDEVICESTATUS = 9;
    private final int SHOWTIMEODIAOLG = 10;

    /**
     * Static reference that onCreateView overwrites with whichever fragment built its view last;
     * getInstance returns it or makes a new one if none exists.
     */
    private static ShoppingBasketFragment newInstance;
    private ExpandableListView expand_activities_btn;
    private Activity mContext;
    private ShoppingBaskListener shoppingBaskListener;

    //设备管理代理类
    private RemotePresenter mRemotePresenter;
    private CookbookDetailsPresenter mCookbookDetailsPresenter; // 炒菜器V3接口
    /**
     * Loop flag of CheckDeviceStatusThread, kept on the fragment: the thread constructor sets it
     * and shutdown clears it, so only one polling loop can be controlled at a time.
     */
    private boolean isCheck;
    private ImageView back_img, moreImg;
    private TextView backText, title, titleRightText;
    /**
     * True while the list is in edit (multi-select) mode; toggled by the backText button and
     * cleared after a successful multi-delete.
     */
    private boolean isBasketChoose = false;
    private boolean isChooseItem;
    private List<CookbookInfo> removeList;
    private SwipeListView shoppingBasketView;
    private LinearLayout network_broken_tip_layout;
    private ShoppingBasketAdapter shoppingAdapter = null;
    /**
     * Rebuilt from storage by every getSaveCookbookDetails call; positions in it are what
     * enterOnClick and getPutPotData index into.
     */
    private List<CookbookInfo> cookbookInfoList = new ArrayList<>();
    /**
     * Holds only devices whose onlineStatus is 0 from the last dynamic list; it is passed whole to
     * DownPotActivity.
     */
    public ArrayList<DeviceState> deviceStateList = new ArrayList<>();
    /**
     * Last errorStatus processed by getDeviceInfo; a repeat of the same non-zero code is skipped,
     * and it returns to 0 when a report has no error.
     */
    private int lastErrorCode = 0;
    private boolean wrongDialogShow;

    /**
     * Index into cookbookInfoList saved by enterOnClick and read back by getPutPotData to find the
     * name and menu id of the dish just put in a pot.
     */
    private int downPotPosition = 0;
    // 正在做的dot状态
    private ArrayList<PutDotMenuState> menuStatesList = new ArrayList<>();
    // 获取停止按钮点击时湿的menuId
    private long stopCookBookMenuId = 0;
    /**
     * Scroll step used by handler; it toggles between 0 and 1. Each scrollToReset call scrolls the
     * list down by one pixel and leaves it at 1.
     */
    private int scrollTop = 0;
    /**
     * Holds positions 0 to n-1, where n is the number of cooking entries, so the list view keeps
     * swipe off those first rows.
     */
    List<Integer> noScrollPositions = new ArrayList<>();
    private int scrollLimit = 0;
    private int cookTime;

    @Override
    public void scrollLimit(int height) {
        scrollLimit = height;
    }

    @Override
    public void scrollToReset() {
        if (shoppingBasketView != null) {
            // Starting from scrollTop 0, the handler raises it to 1 and scrolls 1 px; starting
            // from 1, it drops to 0 and reposts itself after 1 ms, which then scrolls 1 px.
            handler.obtainMessage(UPDATING_MENULIST).sendToTarget();
        }
    }

    @Override
    public void tvIconOnClick() {
        isChooseItem = false;
        // itemList is the adapter's current list; the loop does not stop at the first chosen item,
        // but any chosen item turns the delete text orange and none leaves it grey.
        itemList = shoppingAdapter.updateList();
        for (int x = 0; x < itemList.size(); x++) {
            if (itemList.get(x).isChoose()) {
                isChooseItem = true;
            }
        }
        if (isChooseItem) {
            titleRightText.setTextColor(Color.parseColor("#f97242"));
        } else {
            titleRightText.setTextColor(Color.parseColor("#565a5c"));
        }
    }

    /**
     * 设备健康检测 线程
     */
    private class CheckDeviceStatusThread extends Thread {
        /**
         * Poll interval in ms; run sleeps it as time/100 slices of 100 ms, so 1000 gives ten
         * sleeps and a value under 100 gives no pause at all.
         */
        int time = 0;

        /**
         * Setting isCheckForDeviceStatus here, before start, makes getDeviceOnlineState route
         * replies to CHECK_DEVICE instead of FRIEDDISH from this point on.
         */
        public CheckDeviceStatusThread(boolean isChecked, int time) {
            isCheck = isChecked;
            this.time = time;
            isCheckForDeviceStatus = true;
        }

        /**
         * Only clears the shared flag; the loop notices it after finishing its current sleep
         * slices, so up to one interval later.
         */
        public void shutdown() {
            isCheck = false;
        }

        public void run() {
            // countdownindex counts requests; starting at 1, it also lets FINISH_CHECK tell a
            // timeout (index reached connectTimeOut) from a confirmed stop (index still below it).
            countdownindex = 1;
            //检测网络连接状态
            if (!Utils.isNetworkAvailable(getMyActivity())) {
                Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
                // With no network the check ends at once and routing returns to FRIEDDISH;
                // dismissing the waiting dialog is posted because this runs off the UI thread.
                isCheckForDeviceStatus = false;
                UpdateUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                });
                return;
            } else {
                // One status request per interval until shutdown; the replies are checked in
                // checkAckStatus on the UI thread, which can end the loop early.
                while (isCheck) {
                    if (countdownindex >= 0) {
                        // Example with connectTimeOut 10 and time 1000: requests go out at indexes
                        // 1 to 9 over about nine seconds, then FINISH_CHECK is sent each pass
                        // until the handler shuts the thread down.
                        if (countdownindex >= Tapplication.connectTimeOut) {
                            UpdateUiHandler.sendEmptyMessage(FINISH_CHECK);
                        } else {
                            // 每秒请求状态
                            countdownindex++;
                            mRemotePresenter.requestDeviceOnlineStatus();
                        }
                    }
                    // Sleeping in 100 ms slices only bounds each sleep; the loop still re-checks
                    // isCheck only after all slices, and an interrupt just logs and continues.
                    for (int i = 0; i < time / 100; i++) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    /**
     * fragmentGuideDialog stays null until showGuide has run, so this is a no-op before the first
     * view is created.
     */
    public void hideGuideDialog() {
        if (fragmentGuideDialog != null) {
            fragmentGuideDialog.dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The keep-screen-on flag is cleared again in onDestroy.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
        // Refreshing the static reference here keeps getInstance pointing at the fragment that
        // owns a live view.
        newInstance = this;
        // The view is built and bound once and reused; on later calls it is detached from its old
        // parent first, because Android rejects adding a view that still has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.shopping_basket_recyclerview, null);
            mScreenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
            init(rootView);
        } else {
            ViewGroup view = (ViewGroup) rootView.getParent();
            if (view != null) {
                view.removeView(rootView);
            }
        }
        // The guide overlay is skipped while Tapplication reports an HTTP error.
        if(!Tapplication.isHttpError) {
            showGuide();
        }
        return rootView;
    }

    private View rootView;
    /**
     * Last list returned by shoppingAdapter.updateList, refreshed on each choose toggle.
     */
    private List<CookbookInfo> itemList;

    /**
     * For DeviceStatus the response extra is read but not used; cookComplete forwards the menu id,
     * or -1 when the extra is absent, as a COOK_COMPLETE message.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("DeviceStatus")) {
                intent.getStringExtra("response");
            } else if ("cookComplete".equals(intent.getAction())) {

                int menuid = intent.getIntExtra("menuid", -1);

                Message msg = new Message();
                msg.what=COOK_COMPLETE;
                msg.obj = menuid;
                UpdateUiHandler.sendMessage(msg);

            }

        }
    };

    /**
     * Registers on the application object, not the activity, for both actions the receiver
     * handles.
     */
    private void receiverInit() {
        IntentFilter filter=new IntentFilter();
        filter.addAction("DeviceStatus");
        filter.addAction("cookComplete");
        Tapplication.tapp.registerReceiver(receiver, filter);
    }

    /**
     * Builds the basket guide anchored to moreImg; the layout callback places two images relative
     * to the anchor's screen position once it has been measured.
     */
    private void showGuide() {
        fragmentGuideDialog = new FragmentGuideDialog(getContext(), "ShoppingBasketFragment", false);
        fragmentGuideDialog.addView(moreImg, new FragmentGuideDialog.OnLayoutListener() {
            @Override
            public GuideDialog.GroupGuideImageView onLayout(View view, int screenX, int screenY,
                                                            int width, int height) {
                GuideDialog.GroupGuideImageView giv = new GuideDialog.GroupGuideImageView();
                // First image sits on the anchor, 13 px lower, sized height by height of the
                // anchor.
                giv.addGuideImageView(new GuideDialog.GuideImageView(R.drawable.guide_basket_menu_btn_delete,
                        true, screenX, screenY + 13, new int[]{height, height}));
                int[] wh1 = Utils.getWH(mContext, R.drawable.delete_dialog);
                int[] screenWH = Utils.getDisplayWH(getActivity());
                // Scales the delete_dialog image to two thirds of screen width while keeping its
                // aspect ratio; height is computed first because it needs the unscaled width.
                // Example: a 600x400 image on a 1080 px screen gives 400*1080*2/(600*3) = 480 high
                // and 720 wide.
                wh1[1] = wh1[1] * screenWH[0] * 2 / (wh1[0] * 3);
                wh1[0] = screenWH[0] * 2 / 3;
                // Placed so the scaled image ends about half an anchor width past the anchor's
                // left edge, shifted 40 px right and 120 px below the anchor centre.
                giv.addGuideImageView(new GuideDialog.GuideImageView(R.drawable.delete_dialog, true,
                        screenX - (wh1[0] - (width / 2)) + 40, screenY + height / 2 + 120, wh1));
                return giv;
            }
        }, false);
    }

    /**
     * Screen width in pixels taken once in onCreateView; used for the swipe offset.
     */
    private int mScreenWidth;

    /**
     * Binds the header and list views in non-edit state and creates both presenters with this
     * fragment as callback target; mRemotePresenter must exist before onResume asks for device
     * data.
     */
    private void init(View v) {
        network_broken_tip_layout = (LinearLayout) rootView.findViewById(R.id.network_broken_tip_layout);
        network_broken_tip_layout.setOnClickListener(this);

        expand_activities_btn = (ExpandableListView) v.findViewById(R.id.expand_activities_button);
        back_img = (ImageView) v.findViewById(R.id.back_img);
        back_img.setVisibility(View.GONE);

        // 灰色省略号图标
        moreImg = (ImageView) v.findViewById(R.id.more_img);
        moreImg.setVisibility(View.VISIBLE);
        moreImg.setImageResource(R.drawable.new_ic_empty_animals);

        backText = (TextView) v.findViewById(R.id.backText);
        titleRightText = (TextView) v.findViewById(R.id.title_right_text);
        backText.setVisibility(View.VISIBLE);
        backText.setText("编辑");
        title = (TextView) v.findViewById(R.id.title);
        title.setText("菜篮");
        shoppingBasketView = (SwipeListView) v.findViewById(R.id.example_lv_list);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space);
        shoppingBasketView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        mRemotePresenter = new RemotePresenter(Tapplication.tapp, this);
        moreImg.setOnClickListener(this);
        backText.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        // 炒菜器V3接口
        mCookbookDetailsPresenter = new CookbookDetailsPresenter(this);
    }

    /**
     * Lazy access to the shared instance; a fresh fragment made here has no view until Android
     * calls onCreateView.
     */
    public static ShoppingBasketFragment getInstance() {
        if (newInstance == null) newInstance = new ShoppingBasketFragment();
        return newInstance;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Offline: only the tip is shown, and neither storage nor devices are read.
        if (!Utils.isNetworkAvailable(Tapplication.tapp)) {
            network_broken_tip_layout.setVisibility(View.VISIBLE);
            if (shoppingBasketView != null) {
                shoppingBasketView.setVisibility(View.GONE);
            }
        } else {
            shoppingBasketView.setVisibility(View.VISIBLE);
            // A pending new-menu flag drops the adapter so shoppingBasketAdapter builds and wires
            // a fresh one, and the flag is consumed.
            if (Tapplication.hasNewMenu) {
                shoppingAdapter = null;
                Tapplication.hasNewMenu = false;
            }
            network_broken_tip_layout.setVisibility(View.GONE);
            // Order matters: sortFileList must be set before getSaveCookbookDetails, which returns
            // early when it is null; the device list reply arrives later through
            // deviceDynamicList.
            sortFileList = PutDotMenuSortModel.sortFile();
            getDeviceStateList();
            getSaveCookbookDetails();
            // Turns on periodic device checking with a 5000 ms value; btnStop and the completion
            // paths turn it off with false, 0 once nothing is cooking.
            Tapplication.tapp.setCirculationCheckDeviceStatusParameter(true, 5000);

        }
        // Analytics page start here and page end in onPause form one pair per visible period.
        MobclickAgent.onPageStart("菜篮页面：" + getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("菜篮页面：" + getActivity());
    }

    /****菜篮*********************************************************/
    private static ArrayList<Long> makedMenuList = new ArrayList<>();

    /**
     * Rebuilds cookbookInfoList from scratch; with a null sortFileList it returns leaving the list
     * empty and the adapter untouched.
     */
    private void getSaveCookbookDetails() {
        cookbookInfoList.clear();
        if (sortFileList != null) {
            // Each cooking menu id, from last to first, is passed through sortMenuFromShopping so
            // cooking entries are ordered before the rest.
            if (menuStatesList.size() > 0) {
                for (int i = menuStatesList.size() - 1; i >= 0; i--) {
                    long menuId = menuStatesList.get(i).getMenuId();
                    sortFileList = PutDotMenuSortModel.sortMenuFromShopping(sortFileList, menuId);
                }
            }
            // No basket files hands control to the activity's onSkipClick instead of showing an
            // empty list.
            if (sortFileList.size() == 0) {
                skipNohadShopping();
            } else {
                // Each file is read whole as UTF-8 with its lines joined without separators and
                // then parsed; an IO failure on one file skips only that file, while parse errors
                // from getCookBookInfo are not caught here.
                for (int i = 0; i < sortFileList.size(); i++) {
                    String str = "";
                    try {
                        File temp = sortFileList.get(i);
                        FileInputStream fin = new FileInputStream(temp);
                        InputStream instream = fin;
                        if (instream != null) {
                            InputStreamReader inputreader = new InputStreamReader(instream, "utf-8");
                            BufferedReader buffer = new BufferedReader(inputreader);
                            String line = "";
                            while ((line = buffer.readLine()) != null) {
                                str += line;
                            }

                            buffer.close();
                            getCookBookInfo(str);
                        }
                        instream.close();
                    } catch (java.io.FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                // The adapter is refreshed once after all files are read, so entries appear in
                // sortFileList order.
                shoppingBasketAdapter();
            }
        }
    }

    /**
     * @param objectStr 获取解析集合
     */
    private void getCookBookInfo(String objectStr) {
        // 解析json
        com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSON.parseObject(objectStr.toString()).getJSONArray("retObj");
        // A missing retObj key yields null and the file adds nothing; otherwise its entries are
        // appended in their stored order.
        if (array != null && array.toJSONString() != null) {
            List<CookbookInfo> tempCookbookInfoList = FastJsonUtil.getObjects(array.toJSONString(), CookbookInfo.class);
            cookbookInfoList.addAll(tempCookbookInfoList);
        }
    }

    /**
     * Shares cookbookInfoList with the adapter and updates it in place.
     */
    private void shoppingBasketAdapter() {
        // First use wires the adapter and list view; this path does not push cooking states or
        // no-scroll positions, which happens on the next refresh.
        if (shoppingAdapter == null) {
            // 第一步，new一个适配器，第一个参数代表上下文，第二个参数代表一个集合
            shoppingAdapter = new ShoppingBasketAdapter(getMyActivity(), cookbookInfoList, fragmentGuideDialog);

            // 第二步，注册一个事件监听器
            shoppingAdapter.registerListener(this);

            // 第三步，将适配器设置ListView对象中
            shoppingBasketView.setAdapter(shoppingAdapter);
            shoppingBasketView.setHasFixedSize(true);
            shoppingBasketView.setLayoutManager(new LinearLayoutManager(getMyActivity()));
            shoppingBasketView.setItemAnimator(new DefaultItemAnimator());
            shoppingBasketView.setVisibility(View.VISIBLE);
            // Swipe opens to screen width minus 78 dp; on a 1080 px screen at density 3 that is
            // 1080 - 234 = 846 px.
            shoppingBasketView.setOffsetLeft(mScreenWidth - Utils.dip2px(getMyActivity(), 78));
        } else {
            // Later refreshes mark the first n rows, one per cooking entry, as not swipeable and
            // pass the cooking states before swapping the data.
            noScrollPositions.clear();
            if (menuStatesList.size() > 0) {
                shoppingAdapter.putPotNotify(menuStatesList);
                for (int i = 0; i < menuStatesList.size(); i++) {
                    noScrollPositions.add(i);
                }
            }
            shoppingBasketView.setNoScrollPositions(noScrollPositions);
            shoppingAdapter.changData(getMyActivity(), cookbookInfoList);
            shoppingAdapter.notifyDataSetChanged();
        }
        // A non-empty stored list replaces the static makedMenuList and updates the badges; an
        // empty or null result leaves both unchanged.
        ArrayList<Long> list = Tapplication.tapp.getMakedMenuImformationSpSize(makedMenuList);
        if (list != null && list.size() > 0) {
            makedMenuList = list;
            shoppingAdapter.mekedMenuList(makedMenuList); // 角标通知
        }
    }

    /**
     * msg.what is never read, so any message to this handler performs one step of the one-pixel
     * scroll nudge.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The toggle plus the self-repost make every run end with scrollTop 1 after exactly
            // one 1 px scroll.
            if (scrollTop > 0) {
                scrollTop--;
            } else {
                scrollTop++;
            }
            if (scrollTop != 0) {
                shoppingBasketView.scrollBy(0, scrollTop);
            } else {
                handler.sendEmptyMessageDelayed(UPDATING_MENULIST, 1);
            }
        }
    };

    /**
     * 验证菜篮中详情数据是否丢失
     */
    public boolean validateCookbookDetails() {
        // Returns true as soon as any basket file has a non-empty retObj array, and false when
        // there are no files, all arrays are empty or missing, or every read fails.
        boolean isOutTime = false;
        // Reassigns the shared sortFileList as a side effect.
        sortFileList = PutDotMenuSortModel.sortFile();
        if (sortFileList != null) {
            for (int i = 0; i < sortFileList.size(); i++) {
                String str = "";
                try {
                    // 通过io流读取文件
                    File temp = sortFileList.get(i);
                    FileInputStream fin = new FileInputStream(temp);
                    InputStream instream = fin;
                    if (instream != null) {
                        InputStreamReader inputreader = new InputStreamReader(instream, "utf-8");
                        BufferedReader buffer = new BufferedReader(inputreader);
                        String line = "";
                        while ((line = buffer.readLine()) != null) {
                            str += line;
                        }
                        buffer.close();
                        // 解析json
                        com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSON.parseObject(str).getJSONArray("retObj");
                        List<CookbookInfo> cookbookInfoList = new ArrayList<>();
                        if (array != null && array.toJSONString() != null) {
                            cookbookInfoList = FastJsonUtil.getObjects(array.toJSONString(), CookbookInfo.class);
                            // The loop body returns on its first pass, so it only tests that the
                            // parsed list has at least one entry.
                            for (int j = 0; j < cookbookInfoList.size(); j++) {
                                isOutTime = true;
                                return isOutTime;
                            }
                        }
                    }
                    instream.close();
                } catch (java.io.FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isOutTime;
    }

    /**
     * Guard so only one confirm dialog opens at a time; cleared when a dialog opens and set again
     * by each dialog button and by delectedChooseCookBook.
     */
    private boolean isFirstShowDialog = true;
    /**
     * Static scratch list reused by the clear-finished dialog; cleared at the start of each
     * confirm.
     */
    private static List<CookbookInfo> tempCookbookInfoList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.more_img:
                // The guard blocks a second tap until the dialog's buttons reset it.
                if (isFirstShowDialog) {
                    isFirstShowDialog = false;
                    XLog.d(TAG, "弹一次");
                    showDeletDialog();
                }
                break;

            case R.id.network_broken_tip_layout:
                // The broken-network tip opens the system settings screen.
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
            case R.id.backText:
                // Leaving edit mode unselects every entry and restores default swipe on the list.
                if (isBasketChoose) {
                    isBasketChoose = false;
                    titleRightText.setVisibility(View.GONE);
                    moreImg.setVisibility(View.VISIBLE);
                    backText.setText("编辑");
                    if (shoppingAdapter != null) {
                        shoppingAdapter.setChoose(false);
                    }
                    if (shoppingBasketView != null) {
                        shoppingBasketView.setDefult(true);
                    }
                    if (cookbookInfoList != null && cookbookInfoList.size() > 0) {
                        for (int x = 0; x < cookbookInfoList.size(); x++) {
                            cookbookInfoList.get(x).setChoose(false);
                        }
                    }
                } else {
                    // 点击编辑按钮，编辑后需要滑动时隐藏
                    shoppingBasketView.closeOpenedItems();
                    // Entering edit mode closes any swiped row first, then shows the delete text
                    // in grey because nothing is selected yet.
                    isBasketChoose = true;
                    backText.setText("取消");
                    titleRightText.setVisibility(View.VISIBLE);
                    titleRightText.setTextColor(Color.parseColor("#565a5c"));
                    moreImg.setVisibility(View.GONE);
                    if (shoppingAdapter != null) {
                        shoppingAdapter.setChoose(true);
                    }
                    if (shoppingBasketView != null) {
                        shoppingBasketView.setDefult(false);
                    }
                }
                break;
            // The right-hand title text is the delete action for the selected entries.
            case R.id.title_right_text:
                delectedChooseCookBook();
                break;
        }
    }

    // 删除被选择的菜谱
    private void delectedChooseCookBook() {
        // Reset first so the dialog guard is open whatever happens below.
        isFirstShowDialog = true;
        if (shoppingAdapter != null) {
            XLog.d("nimade", "原始菜谱条目：：" + cookbookInfoList.size());
            // Selection flags live on the adapter's list; chosen entries are collected in
            // removeList before cookbookInfoList is changed.
            List<CookbookInfo> list = shoppingAdapter.updateList();
            XLog.d("nimade", "移除条目：：" + list.size());
            if (removeList == null) {
                removeList = new ArrayList<>();
            }
            for (int x = 0; x < list.size(); x++) {
                XLog.d("nimade", "移除条目X::" + x + " ==是否被选择？？" + list.get(x).isChoose());

                //如果被选中 就进行移除该菜谱
                if (list.get(x).isChoose()) {
                    removeList.add(list.get(x));
                    if (makedMenuList.contains(list.get(x).getMenuId())) {
                        // The (Long) cast makes the call match remove(Object), so the id is
                        // removed by value and not used as an index; the updated list is persisted
                        // at once.
                        makedMenuList.remove((Long) list.get(x).getMenuId());
                        Tapplication.tapp.setMakedMenuImformationSp(makedMenuList);
                    }
                    // Each selected entry's stored basket data is removed even if it is the dish
                    // now cooking.
                    Utils.removeMenuFromShopping(list.get(x).getMenuId());
                }
            }
            // With nothing selected, edit mode stays on and the list is not touched.
            if (removeList.size() != 0) {
                titleRightText.setVisibility(View.GONE);
                moreImg.setVisibility(View.VISIBLE);
                // removeAll matches by equals, so entries removed are those equal to the chosen
                // objects.
                cookbookInfoList.removeAll(removeList);
                removeList.clear();
                XLog.d("nimade", "后来菜谱条目：：" + cookbookInfoList.size());
                shoppingAdapter.changData(getMyActivity(), cookbookInfoList);
                isBasketChoose = false;
                backText.setText("编辑");
                if (shoppingAdapter != null) {
                    shoppingAdapter.setChoose(false);
                }
                if (shoppingBasketView != null) {
                    shoppingBasketView.setDefult(true);
                }
                if (cookbookInfoList.size() != 0) {
                    shoppingAdapter.notifyDataSetChanged();
                } else if (cookbookInfoList.size() == 0) {
                    skipNohadShopping();
                }

            }
        }
    }


    /****
     * 是否清除做过的菜谱
     **********************************************************************/
    private void showDeletDialog() {
        // The first button label confirms clearing; its callback is btnYesOnclick, while
        // btnNoOnclick only reopens the guard.
        CustomConfirmDialog deleteBasketPuqDialog = new CustomConfirmDialog(getMyActivity(), R.style.confirmDialog, "清空做过菜谱", "是否要清除菜篮内所有做过的菜谱？", "确定", "取消", new CustomConfirmDialog.OnCustomDialogListener() {
            @Override
            public void btnNoOnclick() {
                isFirstShowDialog = true;
            }

            @Override
            public void btnYesOnclick() {
                isFirstShowDialog = true;
                tempCookbookInfoList.clear();
                // Finished ids whose dish is still cooking are skipped for storage and list
                // removal.
                for (int i = 0; i < makedMenuList.size(); i++) {
                    long menuId = makedMenuList.get(i);
                    // Uses menuStatesList, so a dish counts as cooking only while it has a tracked
                    // entry.
                    if (isDelectingMenuIdIsCooking(menuId)) {
                        continue;
                    }
                    Utils.removeMenuFromShopping(menuId);
                    // 收集要从列表中移除的做过的菜谱
                    for (int j = 0; j < cookbookInfoList.size(); j++) {
                        long tempMenuId = cookbookInfoList.get(j).getMenuId();
                        if (menuId == tempMenuId) {
                            tempCookbookInfoList.add(cookbookInfoList.get(j));
                        }
                    }
                }
                // Entries are removed after the loops so cookbookInfoList is not changed while
                // being scanned.
                cookbookInfoList.removeAll(tempCookbookInfoList);
                // The whole finished list and its stored copy are cleared, including ids skipped
                // above because their dish was cooking.
                makedMenuList.clear();
                Tapplication.tapp.clearMakedMenuImformationSp();
                if (shoppingAdapter != null) {
                    shoppingAdapter.changData(getMyActivity(), cookbookInfoList);
                    shoppingAdapter.mekedMenuList(makedMenuList); // 角标通知
                    shoppingAdapter.notifyDataSetChanged();
                }
                if (cookbookInfoList.size() == 0) {
                    skipNohadShopping();
                }
            }
        });
        if (!deleteBasketPuqDialog.isShowing()) {
            deleteBasketPuqDialog.show();
        }
    }

    /**
     * 判断删除的 菜是否正在做
     **/
    private boolean isDelectingMenuIdIsCooking(long menuId) {
        // Linear scan; true if any tracked cook uses this menu id.
        for (int i = 0; i < menuStatesList.size(); i++) {
            PutDotMenuState menuState = menuStatesList.get(i);
            if (menuId == menuState.getMenuId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭提示(是否结束烹饪)
     *
     * @param cookbookName 菜谱名称
     */
    private void showCloseDialog(CharSequence cookbookName, long menuId, String uuid) {
        // Saved so btnStop later knows which tracked entry to drop after the device confirms.
        stopCookBookMenuId = menuId;
        String message = "是否结束烹饪" + cookbookName + "?";
        // Labels are passed as 取消 then 结束, and the stop command sits in btnNoOnclick, the callback
        // of the second label.
        CustomConfirmDialog closeCookBookPuqDialog = new CustomConfirmDialog(getMyActivity(), R.style.confirmDialog, "结束提示", message, "取消", "结束",
                new CustomConfirmDialog.OnCustomDialogListener() {
                    @Override
                    public void btnNoOnclick() {
                        // The waiting dialog stays up until FINISH_CHECK, a failed stop reply or
                        // the network check dismisses it.
                        isFirstShowDialog = true;
                        // 发送炒菜器停止命令
                        showWaitingDialog(getResources().getString(R.string.waiting_for_command_execution));
                        // The result of setStop comes back through stop(JSONObject).
                        if (mRemotePresenter != null)
                            mRemotePresenter.setStop(Tapplication.getMemberId(), uuid);
                    }

                    @Override
                    public void btnYesOnclick() {
                        isFirstShowDialog = true;
                    }
                });

        if (!closeCookBookPuqDialog.isShowing()) {
            closeCookBookPuqDialog.show();
        }
    }

    private String uuid;

    @Override
    public void closeOnClick(CharSequence cookbookName, long menuId, String uuid) {
        // uuid is stored even when the guard blocks the dialog, and btnStop later uses it for the
        // per-device preference keys.
        this.uuid = uuid;
        if (isFirstShowDialog) {
            isFirstShowDialog = false;
            showCloseDialog(cookbookName, menuId, uuid);
        }
    }

    @Override
    public void delectedOnClick(long menuId, int position) {
        if (shoppingAdapter != null) {
            // Removes by position from the adapter's list; the empty check below reads
            // cookbookInfoList, so it sees this removal only when updateList returns that same
            // list.
            shoppingAdapter.updateList().remove(position);
            shoppingBasketView.closeOpenedItems();
            shoppingAdapter.notifyDataSetChanged();
        }
        // Same cast as elsewhere, so removal is by id value; the stored finished list and the
        // stored basket entry follow.
        makedMenuList.remove((Long) menuId);
        Tapplication.tapp.setMakedMenuImformationSp(makedMenuList);
        Utils.removeMenuFromShopping(menuId);
        if (cookbookInfoList.size() == 0) {
            skipNohadShopping();
        }
    }

    /****
     * 启动停止命令的执行结果检测线程
     **********************************************************************/
    private void startCheckAckStatue() {
        // 如果当前另外一个检测线程正在执行则先关闭，
        if (checkDeviceStatusThread != null && checkDeviceStatusThread.isAlive()) {
            // join blocks the calling thread until the old loop ends its current sleep, up to
            // about 1000 ms; an interrupt is ignored and the reference is cleared either way.
            try {
                checkDeviceStatusThread.shutdown();
                checkDeviceStatusThread.join();
            } catch (InterruptedException e) {
            } finally {
                checkDeviceStatusThread = null;
            }
            // Both branches start a fresh thread polling every 1000 ms.
            checkDeviceStatusThread = new CheckDeviceStatusThread(true, 1000);
        } else {
            checkDeviceStatusThread = new CheckDeviceStatusThread(true, 1000);
        }
        checkDeviceStatusThread.start();
    }

    /**
     * 在线状态
     **/
    @Override
    public void getDeviceOnlineState(JSONObject object) {
        // The flag decides the meaning of a reply: acknowledgement of a stop while a check runs,
        // otherwise a normal cooking status update.
        if (isCheckForDeviceStatus) {
            UpdateUiHandler.obtainMessage(CHECK_DEVICE, object).sendToTarget();
        } else {
            UpdateUiHandler.obtainMessage(FRIEDDISH, object).sendToTarget();
        }

    }

    /**
     * Current stop-acknowledgement thread, or null when none runs; FINISH_CHECK and onDestroy shut
     * it down.
     */
    private CheckDeviceStatusThread checkDeviceStatusThread; // 设备健康检测的线程

    /**
     * 停止命令
     */
    @Override
    public void stop(JSONObject object) {
        // The raw reply is kept in the object field because btnStop reads it again after the
        // acknowledgement arrives.
        try {
            this.object = object;
            JSONObject json = new JSONObject(object.toString());
            // retCode 1 means the command was accepted, and only then does polling for the
            // device's acknowledgement start.
            if (json.getInt("retCode") == 1) {
                startCheckAckStatue();
            } else {
                // Rejected stop: the waiting dialog closes and the server message is shown; a
                // reply that is not JSON is only logged and leaves the dialog open.
                dismissDialog();
                Tapplication.showErrorToast(json.getString("retMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing before onAttach has stored the listener.
     */
    private void skipNohadShopping() {
        if (shoppingBaskListener != null) {
            shoppingBaskListener.onSkipClick();
        }
    }

    @Override
    public void getHttpCookbookList() {
    }


    @Override
    public void getDeviceInfoListView(JSONObject localObject) {
    }

    /**
     * Keeps the base class handling and then filters the list here.
     */
    @Override
    public void deviceDynamicList(List<DeviceState> deviceList) {
        super.deviceDynamicList(deviceList);
        deviceDynamicListState(deviceList);
    }

    /**
     * Rebuilds deviceStateList from devices with onlineStatus 0.
     */
    private void deviceDynamicListState(List<DeviceState> deviceList) {
        deviceStateList.clear();
        for (int i = 0; i < deviceList.size(); i++) {
            DeviceState mDeviceState = deviceList.get(i);
            if (mDeviceState.getOnlineStatus() == 0) {
                deviceStateList.add(mDeviceState);
            }
        }
        XLog.d("xiaoshi", "首次V3接口menuStatesList.size():" + menuStatesList.size());
        // Cooks are restored from device states only while nothing is tracked, so an existing
        // menuStatesList is not overwritten by a list refresh.
        if (deviceStateList.size() > 0 && menuStatesList.size() == 0) {
            requestOnlineDeivcesState(deviceStateList);
        }
    }

    // 根据设备状态获取菜谱信息
    private void requestOnlineDeivcesState(List<DeviceState> list) {
        // A device counts as cooking when workStatus is 1 with cookStatus 2, or workStatus 2 with
        // cookStatus 2 and a non-zero menu id.
        for (DeviceState state : list) {
            // savePotDotMenuStateList replaces any entry with the same menu id or device uuid, so
            // calling it here and again in addMenuList leaves one entry per cook.
            if ((state.getWorkStatus() == 1 && state.getCookStatus() == 2) || (state.getWorkStatus() == 2 && state.getCookStatus() == 2 && state.getMenuId() != 0)) {
                savePotDotMenuStateList(state, state.getDeviceName(), state.getMenuId(), state.getTimeLeft(), 0);

                Tapplication.tapp.setCirculationCheckDeviceStatusParameter(true, 5000);

                UpdateUiHandler.sendEmptyMessage(SYNC_TIMELEFT);
                addMenuList(state);
            }
        }
        // The basket is reloaded once after all devices have been processed.
        getSaveCookbookDetails();
    }

    private void addMenuList(DeviceState state) {
        // Storage permission is checked on every call and cached on Tapplication; without it
        // nothing is saved or requested.
        Tapplication.hasWriteExternalStoragePermission = Utils.hasWriteExternalStoragePermission(getMyActivity());
        if (Tapplication.hasWriteExternalStoragePermission) {
            // 文件夹
            String path = Environment.getExternalStorageDirectory() + "/selvotra/菜篮子";  // 文件夹路径
            File file = new File(path);
            //如果文件夹不存在则创建
            if (!file.exists()) {
                file.mkdirs();
            }
            // The folder is created first so list() runs on an existing directory.
            String[] fileNameList = file.list();
            // A name match stores the state and returns. At a non-matching name, more than 20 files
            // (21 or more) with no matching name shows the full toast and returns; otherwise the
            // state is stored and the loop goes on. An empty folder skips straight to the cookbook request.
            for (String fileName : fileNameList) {
                String tempName = "FoodBasket" + state.getMenuId() + ".txt";
                if (tempName.equals(fileName)) {
                    savePotDotMenuStateList(state, state.getDeviceName(), state.getMenuId(), state.getTimeLeft(), 0);
                    Tapplication.tapp.setCirculationCheckDeviceStatusParameter(true, 5000);
                    UpdateUiHandler.sendEmptyMessage(SYNC_TIMELEFT);
                    return;
                } else if (fileNameList.length > 20 && !Arrays.asList(fileNameList).contains(tempName)) {
                    Tapplication.showErrorToast(getResources().getString(R.string.basket_is_full));
                    return;
                } else {
                    savePotDotMenuStateList(state, state.getDeviceName(), state.getMenuId(), state.getTimeLeft(), 0);
                    Tapplication.tapp.setCirculationCheckDeviceStatusParameter(true, 5000);
                    UpdateUiHandler.sendEmptyMessage(SYNC_TIMELEFT);
                }
            }
            // Reached only when no name matched and the basket was not full, so cookbook details
            // are requested for a menu that has no basket file yet.
            mCookbookDetailsPresenter.requestCookbookList(state.getMenuId());
        }
    }

    /**
     * The flag is not read; any call reloads the basket from storage.
     */
    @Override
    public void addToShoppingbasketView(boolean flag) {
        getSaveCookbookDetails();
    }

    /**
     * Last stop reply, written by stop and parsed again by btnStop.
     */
    private JSONObject object;
    /**
     * True after a user stop, which suppresses the finished notice in
     * updatingUIFriedDishActionBar; cleared by getPutPotData and onDestroy.
     */
    private boolean isStopCooking = false;

    /*
      停止按钮的逻辑
     */
    private void btnStop() {
        // Runs only from FINISH_CHECK, after stop accepted the command and the acknowledgement
        // check ended without timing out.
        try {
            XLog.d(TAG, "停止返回的数据：" + object.toString());
            JSONObject json = new JSONObject(object.toString());
            // The per-device preferences are reset so the next cook on this device starts from a
            // warming-up state with no stored time.
            if (json.getInt("retCode") == 1) { // 发送停止命令
                isStopCooking = true;
                XLog.d(TAG, "走停止炒菜逻辑");
                SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, uuid, true, "isWarmingUp");
                SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, uuid, 0, "cookTimeLeft");
                SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, uuid, true, "isStopCook");
                if (shoppingAdapter != null) {
                    //第一步去除已停止的menuId
                    long stopMenuID = stopCookBookMenuId;
                    // Only the first tracked entry for the stopped menu is removed, and that menu
                    // is marked finished.
                    for (int i = 0; i < menuStatesList.size(); i++) {
                        if (stopMenuID == menuStatesList.get(i).getMenuId()) {
                            // The stopped menu is marked as made and its entry is removed.
                            saveMakedMenuShared(stopMenuID);
                            menuStatesList.remove(i);
                            break;
                        }
                    }
                    if (makedMenuList.size() > 0) {
                        shoppingAdapter.mekedMenuList(makedMenuList); // 角标通知
                    }
                    shoppingAdapter.putPotNotify(menuStatesList);
                    shoppingAdapter.notifyDataSetChanged();
                    // The finished menu is re-sorted in sortFileList and the basket is reloaded
                    // through the handler.
                    sortFileList = PutDotMenuSortModel.sortCompletedMenu(stopCookBookMenuId, sortFileList, menuStatesList);
                    UpdateUiHandler.obtainMessage(UPDATING_MENULIST).sendToTarget();
                }
                // Once nothing is cooking, the shared view state, device polling, the countdown
                // timer, the saved uuid and the image cache are all reset; this runs even when the
                // adapter is null.
                if (menuStatesList.size() == 0) {
                    // 当前没有设备在炒菜时
                    Tapplication.diffViewState = false;
                    Tapplication.tapp.setCirculationCheckDeviceStatusParameter(false, 0);
                    cancelTimeleft();
                    Tapplication.tapp.clearSaveUuidSp();
                    if (myImagerManager != null) {
                        XLog.d("MyImagerManager", "清楚缓存");
                        myImagerManager.clearCache();
                    }
                }
            } else {
                Tapplication.showErrorToast(json.getString("retMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析设备状态，更新正在做的菜的状态
     */
    private void getDeviceInfo(Object object) {
        // Parses with fastjson; retCode 1 replaces Tapplication's device list with the reply, and
        // only the first device in it is processed.
        com.alibaba.fastjson.JSONObject obj = JSON.parseObject(object.toString());
        if (obj.getInteger("retCode") == 1) {
            JSONArray array = obj.getJSONArray("retObj");
            if (array.toJSONString() != null) {
                XLog.d("xiaoshi", "时间更新中");
                Tapplication.tapp.deviceStateList = FastJsonUtil.getObjects(array.toJSONString(), DeviceState.class);
                DeviceState deviceState = Tapplication.tapp.deviceStateList.get(0);
                // A non-zero error is handled only when it differs from lastErrorCode, so a
                // repeated report of the same code does nothing here.
                if (deviceState.getErrorStatus() != 0) {
                    // 同一错误只处理一次
                    if (lastErrorCode != deviceState.getErrorStatus()) {
                    // Codes 14 and 16 only broadcast temp_error; any other code may raise a local
                    // notice.
                    lastErrorCode = deviceState.getErrorStatus();
                    if (deviceState.getErrorStatus() != 14 && deviceState.getErrorStatus() != 16) {
                        XLog.d(TAG, "下锅出错");
                        // The notice is shown once per device: the stored flag defaults to true
                        // and is set false when shown, until an error-free report sets it back.
                        wrongDialogShow = (boolean) SharedPreferencesUtil.getObjectByKey(Tapplication.tapp, deviceState.getUuid(), "wrongDialogShow", true);
                        if (wrongDialogShow) {
                            SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, deviceState.getUuid(), false, "wrongDialogShow");
                            senBroadcastDialog("local", "2", "1", null, deviceState.getUuid(), deviceState.getDeviceName(), "" + lastErrorCode);
                        }
                    } else if (mContext != null) {
                        // Any handled error also marks the device's menu finished and refreshes
                        // the badges when the adapter exists.
                        mContext.sendBroadcast(new Intent("temp_error"));
                    }
                    if (shoppingAdapter != null) {
                        saveMakedMenuShared(deviceState.getMenuId());
                        shoppingAdapter.mekedMenuList(makedMenuList);
                        shoppingAdapter.notifyDataSetChanged();
                    }
                    }
                } else {
                    // An error-free report closes a notice that had been shown and re-arms it for
                    // the next error.
                    wrongDialogShow = (boolean) SharedPreferencesUtil.getObjectByKey(Tapplication.tapp, deviceState.getUuid(), "wrongDialogShow", true);
                    if (!wrongDialogShow) {
                        mContext.sendBroadcast(new Intent("Close_Dialog"));
                    }
                    SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, deviceState.getUuid(), true, "wrongDialogShow");
                    lastErrorCode = deviceState.getErrorStatus();
                }
                // onlineStatus 0 is the state this code treats as online; only the first tracked
                // entry with the same uuid and menu id is updated, then the method returns.
                if (deviceState.getOnlineStatus() == 0) {
                    for (int i = 0; i < menuStatesList.size(); i++) {
                        if (menuStatesList.get(i).getDeviceState().getUuid().equals(deviceState.getUuid()) && menuStatesList.get(i).getMenuId() == deviceState.getMenuId()) {
                            isFirstOfflineShowDialog = (boolean) SharedPreferencesUtil.getObjectByKey(Tapplication.tapp, deviceState.getUuid(), "isFirstOfflineShowDialog", true);
                            if (!isFirstOfflineShowDialog) {
                                mContext.sendBroadcast(new Intent("Close_Dialog"));
                            }
                            // cookTimeLeft is 0 right after a pot starts. Example: the first
                            // report with 1800 stores 1800 and keeps warming up true; a later 1800
                            // changes nothing; 1790 differs, so warming up turns false.
                            cookTime = (int) SharedPreferencesUtil.getObjectByKey(Tapplication.tapp, deviceState.getUuid(), "cookTimeLeft", 0);
                            if (cookTime == 0) {
                                SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, deviceState.getUuid(), deviceState.getTimeLeft(), "cookTimeLeft");
                                SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, deviceState.getUuid(), true, "isWarmingUp");
                            } else if (cookTime != deviceState.getTimeLeft()) {
                                SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, deviceState.getUuid(), false, "isWarmingUp");
                            }
                            menuStatesList.get(i).setOnlineTime(System.currentTimeMillis());
                            menuStatesList.get(i).setDeviceState(deviceState);
                            menuStatesList.get(i).setTimeLeft(deviceState.getTimeLeft());
                            // Marks that the cook has had more than 10 left at some point;
                            // completion in updatingUIFriedDishActionBar requires this.
                            if (deviceState.getTimeLeft() > 10) {
                                menuStatesList.get(i).setHasTime(true);
                            }
                            // The device error is copied unless the stored code is 7, 11 or 25 and
                            // above, so those stored codes are kept.
                            if (deviceState.getErrorStatus() > 0 && menuStatesList.get(i).getErrorCode() != 7 && menuStatesList.get(i).getErrorCode() != 11 && menuStatesList.get(i).getErrorCode() < 25) {
                                menuStatesList.get(i).setErrorCode(deviceState.getErrorStatus());
                            }
                            XLog.d(TAG, "menuState.getLastTimeLeft()-->" + menuStatesList.get(i).getLastTimeLeft() + "; deviceState.getTimeLeft()-->" + deviceState.getTimeLeft());
                            // Values above 600 replace the local countdown only while the last
                            // value was also above 600, the device is still warming up, or the
                            // countdown has reached 0 or less.
                            long serviceTimeLeft = deviceState.getTimeLeft();
                            boolean warmingUp = (boolean) SharedPreferencesUtil.getObjectByKey(Tapplication.tapp, menuStatesList.get(i).getDeviceState().getUuid(), "isWarmingUp", true);
                            if (serviceTimeLeft > 600) {
                                isLessThanOneMin = false;
                                if (menuStatesList.get(i).getLastTimeLeft() > 600 || warmingUp || (!warmingUp && menuStatesList.get(i).getLastTimeLeft() <= 0)) {
                                    XLog.d("kkkkk", "设置了");
                                    menuStatesList.get(i).setLastTimeLeft(serviceTimeLeft);
                                }
                            } else if (serviceTimeLeft >= 0 && serviceTimeLeft <= 600 && (warmingUp || (!warmingUp && menuStatesList.get(i).getLastTimeLeft() <= 0))) {
                                // At 0 to 600 the server value is taken only while warming up or
                                // after the local countdown ran out, and the shared
                                // isLessThanOneMin flag is set for the timer.
                                isLessThanOneMin = true;
                                menuStatesList.get(i).setLastTimeLeft(serviceTimeLeft);
                            }
                            // The timer is started here and does nothing if it already runs.
                            startTimeleft();
                            return;
                        }
                    }
                    // An online device with no matching tracked entry ends processing without any
                    // UI update.
                    return;
                }
                XLog.d(TAG, "炒菜剩余时间：：" + deviceState.getTimeLeft());
                XLog.d(TAG, "workStatus=" + deviceState.getWorkStatus() + "; CookStatus-->" + deviceState.getCookStatus());
                // Offline devices reach this loop: each matching entry gets the new state and a
                // TIMELEFT update, which runs the offline handling.
                for (int i = 0; i < menuStatesList.size(); i++) {
                    if (menuStatesList.get(i).getDeviceState().getUuid().equals(deviceState.getUuid()) && menuStatesList.get(i).getMenuId() == deviceState.getMenuId()) {
                        menuStatesList.get(i).setDeviceState(deviceState);
                        XLog.d(TAG, "=======================更新UI================");
                        UpdateUiHandler.obtainMessage(TIMELEFT, menuStatesList.get(i)).sendToTarget();
                    }
                }
            }
        } else {
            Tapplication.showErrorToast(obj.getString("retMsg"));
        }
    }

    /**
     * Written by the check thread and by the UI handler; 0 while no stop check runs.
     */
    private int countdownindex = 0;
    // 更新用户界面的Handler

    Handler UpdateUiHandler = new Handler() {
        // Runs on the UI thread, so background threads and the timer post here before touching
        // views or menuStatesList.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FRIEDDISH: // 炒菜器V3接口
                    XLog.d(TAG, "循环查询信息");
                    getDeviceInfo(msg.obj);
                    break;
                case SYNC_TIMELEFT:
                    // Hands the presenter and the live menuStatesList to Tapplication's periodic
                    // check, which shares the list with this fragment.
                    Tapplication.tapp.circulationCheckDeviceStatus(mRemotePresenter, menuStatesList);
                    break;
                case TIMELEFT: // 炒菜器V3接口

                    updatingUIFriedDishActionBar((PutDotMenuState) msg.obj);

                    break;
                // Reloads the basket from storage on the UI thread.
                case UPDATING_MENULIST:
                    getSaveCookbookDetails();
                    break;
                case FINISH_CHECK:
                    dismissDialog();
                    // The thread sends this at connectTimeOut, while checkAckStatus sends it with
                    // the index still below, so the index tells a timeout from a confirmed stop.
                    if (countdownindex >= Tapplication.connectTimeOut) {
                        Tapplication.showErrorToast("命令执行超时，请重试");
                        isCheckForDeviceStatus = false;
                    } else {
                        btnStop();
                        isCheckForDeviceStatus = false;
                    }
                    // Resetting the index and shutting the thread down ends the check either way;
                    // routing returns to normal status updates.
                    countdownindex = 0;
                    // 关闭检测线程
                    if (checkDeviceStatusThread != null) {
                        checkDeviceStatusThread.shutdown();
                        checkDeviceStatusThread = null;
                    }
                    break;
                case CHECK_DEVICE:
                    checkAckStatus(msg.obj);
                    break;
                case STOPCHECKDEVICESTATUS:
                    // Sent 5000 ms after a detected completion; the menu is re-sorted, the basket
                    // reloaded and its tracked entry dropped.
                    long menuId = (long) msg.obj;
                    sortFileList = PutDotMenuSortModel.sortCompletedMenu(menuId, sortFileList, menuStatesList);
                    UpdateUiHandler.obtainMessage(UPDATING_MENULIST).sendToTarget();

                    for (int i = 0; i < menuStatesList.size(); i++) {
                        if (menuId == menuStatesList.get(i).getMenuId()) {
                            menuStatesList.remove(i);
                            break;
                        }
                    }

                    // With no cooks left, the timer and device polling stop.
                    if (menuStatesList.size() == 0) {
                        Tapplication.diffViewState = false;
                        cancelTimeleft();
                        Tapplication.tapp.setCirculationCheckDeviceStatusParameter(false, 0);
                    }
                    break;

                case SHOWTIMEODIAOLG:
                    XLog.d("newStop", "发送消息弹框");
                    PutDotMenuState menuState = (PutDotMenuState) msg.obj;
                    // Offline-timeout notice, using the menu name saved when the pot started.
                    String menu_name = (String) SharedPreferencesUtil.getObjectByKey(Tapplication.tapp, menuState.getDeviceState().getUuid(), "cookMenuName", "");
                    senBroadcastDialog("local", "8", "1", menu_name, menuState.getDeviceState().getUuid(), menuState.getDeviceName(),"offline_timeOut");
                    break;
            }
        }
    };

    private void checkAckStatus(Object object) {
        com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSON.parseObject(object.toString());
        // A failed reply is treated as not yet confirmed, and polling continues on the thread's
        // next pass.
        if (obj.getInteger("retCode") == 1) {
            com.alibaba.fastjson.JSONArray array = obj.getJSONArray("retObj");
            if (array.toJSONString() != null) {
                List<DeviceState> tempDeviceList = FastJsonUtil.getObjects(array.toJSONString(), DeviceState.class);
                DeviceState deviceState = tempDeviceList.get(0);
                // Confirmation is packageType 3 with statusValue 0 and ackStatus 3 on the first
                // device; anything else waits for the next poll.
                if (deviceState.getPackageType() == 3 && deviceState.getStatusValue() == 0 && deviceState.getAckStatus() == 3) {
                    UpdateUiHandler.sendEmptyMessage(FINISH_CHECK);
                } else {
                    UpdateUiHandler.sendEmptyMessage(CHECKING_ACKSTATUS);
                }

            }
        } else {
            UpdateUiHandler.sendEmptyMessage(CHECKING_ACKSTATUS);
        }
    }

    /**
     * Static so one countdown serves every instance; cancelTimeleft sets it back to null so the
     * next startTimeleft can create a new one.
     */
    private static Timer mTimer = null;

    private void startTimeleft() {
        // mTimer is static, so there is one timer for all instances. It fires at once and then
        // every 1000 ms, runs each tick on the UI handler, and posts TIMELEFT for each entry.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    UpdateUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    // Each tick moves lastTimeLeft down and then brings localTime in line with it,
                    // for every tracked entry.
                    if (menuStatesList != null && menuStatesList.size() > 0) {
                        for (int i = 0; i < menuStatesList.size(); i++) {
                            // While the shared flag and this device's warming-up flag are both
                            // set, localTime jumps to the latest server value.
                            if (isLessThanOneMin && (boolean) SharedPreferencesUtil.getObjectByKey(Tapplication.tapp, menuStatesList.get(i).getDeviceState().getUuid(), "isWarmingUp", true)) {  //快到时间时
                                long timeLeft = menuStatesList.get(i).getLastTimeLeft();
                                menuStatesList.get(i).setLocalTime(timeLeft);
                            }
                            // A localTime of 0 with time still left is reseeded from lastTimeLeft.
                            if(menuStatesList.size() > 0 && menuStatesList.get(i).getLocalTime() == 0 && menuStatesList.get(i).getLastTimeLeft() > 0) {
// 因为服务器已经推送过了 0状态  避免二次发送消息推送时需要用到该状态
                                long timeLeft = menuStatesList.get(i).getLastTimeLeft();
                                menuStatesList.get(i).setLocalTime(timeLeft);
                            }
                            if (menuStatesList.size() > 0) {
                                long timeLeft = menuStatesList.get(i).getLastTimeLeft();
                                if (timeLeft > 0 && menuStatesList.get(i).getDeviceState().getWorkStatus() != 2) {
                                    // Paused devices (workStatus 2) do not count down; otherwise
                                    // the value is rounded down to tens and lowered by 10.
                                    // Example: 1805 becomes 1790, then 1780; 7 becomes -10.
                                    timeLeft = timeLeft / 10 * 10 - 10;
                                    menuStatesList.get(i).setLastTimeLeft(timeLeft);
                                }
                                // Above 600, localTime is only lowered to lastTimeLeft, never
                                // raised; the equal case rewrites the same value.
                                if (menuStatesList.get(i).getLastTimeLeft() > 600) {

                                    if (menuStatesList.get(i).getLocalTime() >= menuStatesList.get(i).getLastTimeLeft()) {
                                        if (menuStatesList.get(i).getLocalTime() > menuStatesList.get(i).getLastTimeLeft()) {

                                            long time1 = menuStatesList.get(i).getLastTimeLeft();
                                            menuStatesList.get(i).setLocalTime(time1);
                                        } else if (menuStatesList.get(i).getLocalTime() == menuStatesList.get(i).getLastTimeLeft() && menuStatesList.get(i).getLocalTime() != 0) {

                                            long time2 = menuStatesList.get(i).getLastTimeLeft();
                                            menuStatesList.get(i).setLocalTime(time2);
                                        }
                                    }
                                    if (menuStatesList.get(i).getLocalTime() <= 0) {
                                        menuStatesList.get(i).setLocalTime(0);
                                    }
                                } else {
                                    // At 600 or less, localTime becomes lastTimeLeft when positive
                                    // and 0 otherwise.
                                    if (menuStatesList.get(i).getLocalTime() <= 0) {
                                        menuStatesList.get(i).setLocalTime(0);
                                    }
                                    if (menuStatesList.get(i).getLastTimeLeft() > 0) {

                                        menuStatesList.get(i).setLocalTime(menuStatesList.get(i).getLastTimeLeft());
                                    } else {
                                        menuStatesList.get(i).setLocalTime(0);
                                    }
                                }
                                // One TIMELEFT message per entry per tick drives
                                // updatingUIFriedDishActionBar. Example: lastTimeLeft 1200 with
                                // localTime 0 gives localTime 1200, then lastTimeLeft 1190 and
                                // localTime 1190.
                                UpdateUiHandler.obtainMessage(TIMELEFT, menuStatesList.get(i)).sendToTarget();
                            }
                        }
                    }
                    }
                    });
                }
            }, 0, 1000);
        }
    }

    /**
     * Safe to call when no timer runs.
     */
    private void cancelTimeleft() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 收到推送，更新状态
     **/

    private boolean isLessThanOneMin = false, isFirstReslutShowDialog,isFirstOfflineShowDialog, isFirstTimeOutOfflineShowDialog;
    /**
     * Applies one entry's latest device state: completion detection, pause and offline handling,
     * and adapter refresh.
     */
    private void updatingUIFriedDishActionBar(PutDotMenuState menuState) {
        if (menuState != null) {
            int workStatus = menuState.getDeviceState().getWorkStatus();  //工作状态
            int CookStatus = menuState.getDeviceState().getCookStatus(); //烹饪状态
            // Uses the locally counted lastTimeLeft, not the device's own value.
            long serviceTimeLeft = menuState.getLastTimeLeft();
            menuState.getTimeLeft();
            long menuId = menuState.getMenuId();
            if (menuState.getDeviceState().getOnlineStatus() == 0) {//  设备在线状态
                menuState.setOffline(false);
                // Being online re-arms both offline notices for this device.
                SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, menuState.getDeviceState().getUuid(), true, "isFirstOfflineShowDialog");
                SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, menuState.getDeviceState().getUuid(), true, "isFirstTimeOutOfflineShowDialog");
                XLog.d(TAG, "workStatus=" + workStatus + "; CookStatus-->" + CookStatus);
                //  0待机   1正常工作    2暂停
                if (workStatus == 0) {
                    // Completion is a change to workStatus 0 from 1 or 2; the entry stays tracked
                    // for 5000 ms so its finished state can show before STOPCHECKDEVICESTATUS
                    // drops it.
                    if (menuState.getLastWorkStatus() != workStatus && (menuState.getLastWorkStatus() == 1 || menuState.getLastWorkStatus() == 2)) { // 锅通知完成时
                        menuState.setLastWorkStatus(workStatus);
                        if (shoppingAdapter != null) {
                            shoppingAdapter.putPotNotify(menuStatesList);
                            shoppingAdapter.notifyDataSetChanged();
                        }
                        saveMakedMenuShared(menuId);
                        menuState.setIsCompleted(true);
                        Message msg = Message.obtain();
                        msg.what = STOPCHECKDEVICESTATUS;
                        msg.obj = menuId;
                        UpdateUiHandler.sendMessageDelayed(msg, 5000);
                    }
                } else if (workStatus == 1 && CookStatus == 2) {

                    XLog.d(TAG, "getLocalTime = " + menuState.getLocalTime() + "           serviceTimeLeft = " + serviceTimeLeft + "          isHasTime = "+menuState.isHasTime());
                    // Completion while still working needs the device's time and the local
                    // countdown both at 0, and hasTime, so a cook that never reported more than 10
                    // is not taken as finished.
                    if (menuState.getDeviceState().getTimeLeft() == 0 && serviceTimeLeft == 0 && menuState.isHasTime()) {//锅移除时通知完成
                        isFirstReslutShowDialog = (boolean) SharedPreferencesUtil.getObjectByKey(Tapplication.tapp, menuState.getDeviceState().getUuid(), "isFirstReslutShowDialog", true);
                        // The finished notice shows once per cook and not after a user stop.
                        if (isFirstReslutShowDialog && !isStopCooking) {
                            SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, menuState.getDeviceState().getUuid(), false, "isFirstReslutShowDialog");
                            String menu_name = (String) SharedPreferencesUtil.getObjectByKey(Tapplication.tapp, menuState.getDeviceState().getUuid(), "cookMenuName", "");
                            senBroadcastDialog("local", "5", "1", menu_name, menuState.getDeviceState().getUuid(), menuState.getDeviceName(), "4");
                        }
                        saveMakedMenuShared(menuId);
                        menuState.setIsCompleted(true);
                        if (shoppingAdapter != null) {
                            shoppingAdapter.putPotNotify(menuStatesList);
                            shoppingAdapter.notifyDataSetChanged();
                        }
                        // Removal of the entry is delayed 5000 ms on a separate thread; the saved
                        // uuid is cleared at once.
                        finishCookAndStopCookThread(menuId);
                        Tapplication.tapp.clearSaveUuidSp();
                    } else {
                        if (shoppingAdapter != null) {
                            shoppingAdapter.putPotNotify(menuStatesList);
                            shoppingAdapter.notifyDataSetChanged();
                        }
                    }
                    // Recorded so a later workStatus 0 can be seen as a change from working.
                    menuState.setLastWorkStatus(workStatus);
                }
                else if (workStatus == 2) {
                    if (shoppingAdapter != null) {
                        shoppingAdapter.putPotNotify(menuStatesList);
                        shoppingAdapter.notifyDataSetChanged();
                        XLog.d(TAG, "设备暂停");
                    }
                    menuState.setLastWorkStatus(workStatus);
                } else {
                    menuState.setLastWorkStatus(workStatus);
                }
            } else {
                // 设备离线状态
                menuState.setOffline(true);
                    // The first offline report per device raises a notice; the flag is re-armed
                    // when the device comes back online.
                    isFirstOfflineShowDialog = (boolean) SharedPreferencesUtil.getObjectByKey(Tapplication.tapp, menuState.getDeviceState().getUuid(), "isFirstOfflineShowDialog", true);
                    XLog.d("newStop", "isFirstOfflineShowDialog--" + isFirstOfflineShowDialog);
                if (isFirstOfflineShowDialog) {
                    SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, menuState.getDeviceState().getUuid(), false, "isFirstOfflineShowDialog");
                    senBroadcastDialog("local", "8", "1", "", menuState.getDeviceState().getUuid(), menuState.getDeviceName(), "offline");
                }
                // A local countdown at 0 while offline marks the dish finished.
                if (menuState.getLocalTime() == 0) {// 离线倒计时结束
                    saveMakedMenuShared(menuId);
                    menuState.setIsCompleted(true);
                    XLog.d("newStop", "离线倒计时完毕" + menuState.getLocalTime());
                    isFirstTimeOutOfflineShowDialog = (boolean) SharedPreferencesUtil.getObjectByKey(Tapplication.tapp, menuState.getDeviceState().getUuid(), "isFirstTimeOutOfflineShowDialog", true);
                    // This part runs once per device: it closes the open notice, stops the shared
                    // countdown and device polling for all cooks, and queues the timeout notice
                    // after 1000 ms.
                    if (isFirstTimeOutOfflineShowDialog) {
                        mContext.sendBroadcast(new Intent("Close_Dialog"));
                        SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, menuState.getDeviceState().getUuid(), false, "isFirstTimeOutOfflineShowDialog");
                        Tapplication.diffViewState = false;
                        cancelTimeleft();
                        Tapplication.tapp.setCirculationCheckDeviceStatusParameter(false, 0);
                        Message msg = Message.obtain();
                        msg.what = SHOWTIMEODIAOLG;
                        msg.obj = menuState;
                        UpdateUiHandler.sendMessageDelayed(msg, 1000);

                        if (myImagerManager != null) {
                            XLog.d(MyImagerManager.class.getSimpleName(), "清楚缓存");
                            myImagerManager.clearCache();
                        }
                    }

                }
                // Offline entries are pushed to the adapter on every update.
                shoppingAdapter.putPotNotify(menuStatesList);
                shoppingAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Waits 5000 ms on a background thread, then on the UI thread re-sorts, reloads, drops the
     * entry and, when none remain, stops the timer and polling and clears the image cache.
     */
    private void finishCookAndStopCookThread(final long menuId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    UpdateUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    sortFileList = PutDotMenuSortModel.sortCompletedMenu(menuId, sortFileList, menuStatesList);
                    UpdateUiHandler.obtainMessage(UPDATING_MENULIST).sendToTarget();

                    for (int i = 0; i < menuStatesList.size(); i++) {
                        if (menuId == menuStatesList.get(i).getMenuId()) {
                            menuStatesList.remove(i);
                            break;
                        }
                    }

                    if (menuStatesList.size() == 0) {
                        Tapplication.diffViewState = false;
                        cancelTimeleft();
                        Tapplication.tapp.setCirculationCheckDeviceStatusParameter(false, 0);
                        if (myImagerManager != null) {
                            XLog.d(MyImagerManager.class.getSimpleName(), "清楚缓存");
                            myImagerManager.clearCache();
                        }
                    }
                    }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * 发直系消息
     */
    private void senBroadcastDialog(String source, String device_type, String msg_type, String menu_name, String uuid, String device_name, String state) {
        // Sends one local broadcast carrying every argument as an extra; nothing is sent while
        // mContext is null, which is before onAttach.
        Intent intent = new Intent();
        intent.setAction("umeng_message");
        intent.putExtra("source", source);
        intent.putExtra("device_type", device_type);
        intent.putExtra("msg_type", msg_type);
        intent.putExtra("menu_name", menu_name);
        intent.putExtra("uuid", uuid);
        intent.putExtra("device_name", device_name);
        intent.putExtra("state", state);
        if (mContext != null) {
            mContext.sendBroadcast(intent);
        }
    }

    private FragmentGuideDialog fragmentGuideDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ShoppingBaskListener; a plain Java cast throws
        // ClassCastException otherwise.
        mContext = getMyActivity();
        shoppingBaskListener = (ShoppingBaskListener) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the header to non-edit state and lifts the keep-screen-on flag.
        dismissDialog();
        titleRightText.setVisibility(View.GONE);
        moreImg.setVisibility(View.VISIBLE);
        backText.setText("编辑");
        if (shoppingAdapter != null) {
            shoppingAdapter.setChoose(false);
        }
        getMyActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//取消屏幕常亮
        isStopCooking = false;
        // A running stop check is ended without join, and the thread reference is dropped.
        if (isCheckForDeviceStatus) {
            isCheckForDeviceStatus = false;
            countdownindex = 1;
            if (checkDeviceStatusThread != null && checkDeviceStatusThread.isAlive()) {
                checkDeviceStatusThread.shutdown();
                checkDeviceStatusThread = null;
            }
        }
    }

    private boolean isCheckForDeviceStatus = false;

    @Override
    public void enterOnClick(int position) {
        //菜平里面再次点击做该菜
        if (!Utils.isNetworkAvailable(Tapplication.tapp)) {
            // With no network, nothing opens and only a toast is shown.
            Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
            return;
        } else {
            Intent intent = new Intent();
            // A member id of 0 or less sends the user to login instead.
            if (Tapplication.getMemberId() <= 0) {
                intent.setClass(Tapplication.tapp, LoginActivity.class);
                startActivity(intent);
            } else {
                downPotPosition = position;// 获取下锅菜谱标记的位置
                Tapplication.interfaceEntrance = 2;
                Bundle bundle = new Bundle();
                // Passes the chosen entry with count 1 and the online device list so the next
                // screen can pick a device.
                bundle.putSerializable("cookbookInfo", cookbookInfoList.get(position));
                bundle.putInt("count", 1);
                intent.putExtras(bundle);
                intent.putExtra("deviceStateList", deviceStateList);
                intent.setClass(Tapplication.tapp, DownPotActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * title的点击事件
     *
     * @param menuId
     */
    @Override
    public void titleOnClick(long menuId) {
        // Ids of 0 or less open nothing.
        if (menuId > 0) {
            XLog.d(TAG, "transfer parameters menuId=" + menuId);
            Intent intent = new Intent();
            intent.putExtra("menuId", menuId);
            intent.setClass(getMyActivity(), CookbookActivity.class);
            startActivity(intent);
        }
    }

    /****************************************************************************************************/
    private void getDeviceStateList() {
        // Asynchronous; the list comes back through deviceDynamicList.
        mRemotePresenter.requestDeviceDynamicList(Tapplication.getMemberId());
    }

    /**
     * Called when a dish goes into a pot: it re-arms all per-device notices and sets warming up
     * with a stored time of 0, so getDeviceInfo records the first report as the baseline.
     */
    public void getPutPotData(DeviceState deviceState, String name) {
        XLog.d("3838348", "下锅回调");
        isStopCooking = false;
        SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, deviceState.getUuid(), true, "isFirstReslutShowDialog"); //第一次出现菜完成提示
        SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, deviceState.getUuid(), true, "isFirstOfflineShowDialog"); //第一次出现离线提示
        SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, deviceState.getUuid(), true, "isFirstTimeOutOfflineShowDialog"); //第一次出现离线超时提示
        SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, deviceState.getUuid(), true, "isWarmingUp");
        SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, deviceState.getUuid(), 0, "cookTimeLeft");
        myImagerManager = MyImagerManager.getInstance();
        XLog.d("MyImagerManager", "下锅menuId::" + deviceState.getMenuId());
        // The cached image for this menu id is dropped before cooking starts.
        myImagerManager.removeImageCache(deviceState.getMenuId() + "");

        // Relies on downPotPosition still pointing at the entry chosen in enterOnClick.
        String menuName = cookbookInfoList.get(downPotPosition).getMenuName();
        SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, deviceState.getUuid(), menuName, "cookMenuName");

        shoppingBasketView.scrollToPosition(0);
        String uuid = deviceState.getUuid();
        long currMenuId = cookbookInfoList.get(downPotPosition).getMenuId();
        // The menu id comes from the basket entry, not from deviceState; the entry is tracked
        // before the basket reloads so it sorts as cooking.
        savePotDotMenuStateList(deviceState, name, currMenuId, deviceState.getTimeLeft(), 0);
        getSaveCookbookDetails();

        // Starts periodic checking and hands the current list to it, then saves the uuid and menu
        // id.
        Tapplication.tapp.setCirculationCheckDeviceStatusParameter(true, 5000);
        UpdateUiHandler.sendEmptyMessage(SYNC_TIMELEFT);

        // 保存申请状态的uuid
        Tapplication.tapp.setSaveUuidSp(uuid, currMenuId);
    }


    //存储"菜谱ID:"
    private ArrayList<Long> saveMakedMenuShared(long menuId) {
        // Adds and persists only when the id is new; the static list is returned either way.
        if (!makedMenuList.contains(menuId)) {
            makedMenuList.add(menuId);
            Tapplication.tapp.setMakedMenuImformationSp(makedMenuList);
        }
        return makedMenuList;
    }

    /**
     * 排锅
     *
     * @param deviceState
     * @param name
     * @param currMenuId
     * @param timeLeft
     * @param localTime
     */
    private void savePotDotMenuStateList(DeviceState deviceState, String name, long currMenuId, long timeLeft, long localTime) {
        // Removes the first entry with the same menu id or the same device uuid, so a menu is on
        // one pot and a device holds one menu. Example: adding menu 7 on device A replaces menu 5
        // on device A.
        for (int i = 0; i < menuStatesList.size(); i++) {
            if (menuStatesList.get(i).getMenuId() == currMenuId || (deviceState != null && deviceState.getUuid() != null && deviceState.getUuid().equals(menuStatesList.get(i).getDeviceState().getUuid()))) {
                menuStatesList.remove(i);
                break;
            }
        }
        PutDotMenuState menuState = new PutDotMenuState();
        // Stamped 200000 ms past the current time.
        menuState.setMekedMenuTime(System.currentTimeMillis() + 200000L);
        menuState.setDeviceState(deviceState);
        menuState.setDeviceName(name);
        menuState.setMenuId(currMenuId);
        menuState.setTimeLeft(timeLeft);
        menuState.setLocalTime(localTime);
        menuState.setIsCompleted(false);
        // onlineStatus 0 counts as online; any other value starts the entry offline.
        if (deviceState.getOnlineStatus() == 0) {
            menuState.setOffline(false);
        } else {
            menuState.setOffline(true);
        }
        menuStatesList.add(menuState);
        // The list is re-sorted after every insert, so entry positions can change.
        PutDotMenuSortModel.sortMenuFromCooking(menuStatesList);
    }

    /**
     * Null until the first getPutPotData; the cache clears check for null.
     */
    private MyImagerManager myImagerManager;

    /**
     * 排序菜篮
     */
    private ArrayList<File> sortFileList;

    /**
     * Implemented by the host activity; onSkipClick is called when the basket has no entries.
     */
    public interface ShoppingBaskListener {
        public void onSkipClick();
    }
}

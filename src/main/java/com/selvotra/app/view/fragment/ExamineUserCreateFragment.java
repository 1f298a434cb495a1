/*
 * Loads a user's created recipes and menus and shows them in a RecyclerView, or shows an
 * empty-state hint when there are none. On resume, requestNetwork asks CacheManager to either
 * return cached JSON straight to fillData or start a presenter request. The presenter's reply
 * comes back through userCreateDishV3, is posted to mHandler as message 1, then parsed by
 * createDataParseJson, cached under userId and passed to fillData. fillData builds a new adapter
 * and, through OnGetHeight, sizes both the list and the host pager. The create button path checks
 * stored drafts and routes through a dialog and onActivityResult; isCreateNewMenu makes the next
 * onResume skip one reload.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.UserCenterFavAndCreateInfoV3;
import com.selvotra.app.cache.CacheConstant;
import com.selvotra.app.cache.CacheManager;
import com.selvotra.app.view.adapter.UserCenterCollectionAdapter;
import com.selvotra.app.view.dialog.footDialog.FootDialog;
import com.selvotra.app.view.dialog.footDialog.FootDialogInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * 查看用戶的菜譜---- 查看別人頁面:可查看菜譜,菜單
 */

public class ExamineUserCreateFragment extends BaseUserCenterFragment implements UserCenterCollectionAdapter.heightListenter {
    public final static String TAG = "ExamineUserCreateFrag";
    /**
     * Holds the fragment whose view was created last; onCreateView sets it, onDestroy clears it,
     * and getInstance reads it.
     */
    private static ExamineUserCreateFragment newInstance;
    private Activity activity;
    /**
     * Starts true, but once arguments exist it is read with default false; newInstance never puts
     * "self", so fragments built there get false.
     */
    private boolean self = true;
    private long userId;
    public UserCenterCollectionAdapter userCenterCollectionAdapter = null;//创建好菜谱（菜单）
    /**
     * pageNo, totalPage and pageSize are sent with each request and replaced by the server's
     * values in fillData.
     */
    private int pageNo = 1;
    private long totalPage = 1;
    private int pageSize = 100;
    /**
     * Read from the "minHeight" argument, so it is 0 when that key is absent, and applied as the
     * list's minimum height.
     */
    private int minHeight;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout xlistview_header_content;
    private CacheManager cacheManager;
    private LinearLayout addDataLayout, defaultLayout;
    private TextView newsHint;
    private Button rebackHomePage;
    /**
     * Passed to the adapter, and when true it keeps the list shown even if both item lists are
     * empty.
     */
    private boolean isCreateMenu;
    /**
     * Set true just before leaving for a create screen; onResume checks it once to skip reloading,
     * then resets it.
     */
    private boolean isCreateNewMenu = false;

    /**
     * Left empty; only the V3 reply in userCreateDishV3 is handled.
     */
    @Override
    public void userCreateDish(org.json.JSONObject ret) {

    }

    /**
     * handler处理消息   -----把自己创建的3.0菜谱信息渐加到页面
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    createDataParseJson(msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only retCode 1 goes on; any other code shows retMsg as an error toast. A non-empty retObj
     * array is cached under USERCENTER_CREATE_SETTING and userId, so a later requestNetwork can
     * feed it straight to fillData.
     */
    private void createDataParseJson(Object obj) {
        JSONObject jsonObject = JSON.parseObject(obj.toString());
        Integer retCode = jsonObject.getInteger("retCode");
        if (retCode == 1) {
            JSONArray jsonArray = jsonObject.getJSONArray("retObj");
            List<UserCenterFavAndCreateInfoV3> favoriteList = FastJsonUtil.getObjects(jsonArray.toJSONString(), UserCenterFavAndCreateInfoV3.class);
            if (null != favoriteList && favoriteList.size() > 0) {
                cacheManager.put(CacheConstant.USERCENTER_CREATE_SETTING, userId, jsonArray);
                fillData(favoriteList);
            } else {
                addDataLayout.setVisibility(View.GONE);
                // For another user's page the list is hidden, but the default layout is only shown
                // on one's own page.
                if (self) {
                    defaultLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            Tapplication.showErrorToast(jsonObject.getString("retMsg"));
        }
    }

    /**
     * 填充界面
     *
     * @param favoriteList
     */
    private void fillData(List<UserCenterFavAndCreateInfoV3> favoriteList) {
        // Only the first element is used; it carries both item lists and the paging values.
        UserCenterFavAndCreateInfoV3 mFavAndCreateInfoV3 = favoriteList.get(0);
        // The empty state needs both lists empty and no create permission; the hint text then
        // differs between one's own page and someone else's.
        if (mFavAndCreateInfoV3.getMenuList().size() == 0 && mFavAndCreateInfoV3.getMenusList().size() == 0 && !isCreateMenu()) {
            addDataLayout.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.VISIBLE);
            if (self) {
                newsHint.setText(getResources().getString(R.string.donot_create_menu_and_recipe));
            } else {
                newsHint.setText(getResources().getString(R.string.donot_has_create_menu));
            }
        } else {
            XLog.d("quanxian", "刷新页面");
            XLog.d("quanxian", "isCreateMenu？？？？" + isCreateMenu);
            addDataLayout.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.GONE);
            // Taking the server's paging means a later refresh asks again for the same page and
            // size.
            pageNo = mFavAndCreateInfoV3.getPageNo();
            pageSize = mFavAndCreateInfoV3.getPageSize();
            totalPage = mFavAndCreateInfoV3.getTotalPage();
            // A fresh adapter is built on every fill, so earlier rows never carry over.
            userCenterCollectionAdapter = new UserCenterCollectionAdapter(activity, mFavAndCreateInfoV3, userId, 2, isCreateMenu);
            recyclerView.setAdapter(userCenterCollectionAdapter);
            // Registering lets the adapter report height changes back through OnGetHeight.
            userCenterCollectionAdapter.regsiterHeightListener(this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setFocusable(false);
            recyclerView.setMinimumHeight(minHeight);
            // Sets a first height estimate before the adapter reports any height of its own.
            OnGetHeight(getHeight(mFavAndCreateInfoV3));
        }
    }

    @Override
    public void userCreateDishV3(org.json.JSONObject ret) {
        // Wraps the raw reply as message 1 for mHandler.
        mHandler.obtainMessage(1, ret).sendToTarget();
    }

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        // Passes this fragment as the callback target, which is how replies reach
        // userCreateDishV3.
        return new UserCentrePresenter(getActivity(), this);
    }

    /**
     * Returns the fragment whose view was created last, since onCreateView stores itself here; if
     * none is stored (none yet, or it was destroyed) it creates one without arguments, so self
     * stays true.
     */
    public static ExamineUserCreateFragment getInstance() {
        if (null == newInstance) {
            XLog.d("quanxian", "新创建了页面");
            newInstance = new ExamineUserCreateFragment();
        }
        return newInstance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.activity_examine_user_create, null);
        newInstance = this;
        activity = getActivity();
        if (null != getArguments()) {
            // If the arguments hold no userId, the current member id is used.
            userId = getArguments().getLong("userId", Tapplication.getMemberId());
            self = getArguments().getBoolean("self", false);
            isCreateMenu = getArguments().getBoolean("isCreateMenu", false);
            minHeight = getArguments().getInt("minHeight");
        }
        XLog.d("quanxian", "receive userId=" + userId);
        XLog.d("quanxian", "传递拿到的权限" + isCreateMenu);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.usercenter_create_swiperefreshlayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.usercenter_create_recyclerview);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        addDataLayout = (LinearLayout) view.findViewById(R.id.addData_layout);
        defaultLayout = (LinearLayout) view.findViewById(R.id.default_layout);
        newsHint = (TextView) view.findViewById(R.id.news_hint);
        rebackHomePage = (Button) view.findViewById(R.id.reback_home_page);
        rebackHomePage.setVisibility(View.GONE);

        // The list stays hidden and without an adapter until fillData has data to show.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setAdapter(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        xlistview_header_content = (RelativeLayout) view.findViewById(R.id.xlistview_header_content);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once; swipe is turned off while the request runs and
                // turned back on 3000 ms later, whatever the outcome.
                refreshLayout.setRefreshing(false);
                xlistview_header_content.setVisibility(View.GONE);
                if (Utils.isNetworkAvailable(getActivity())) {
                    refreshLayout.setEnabled(false);
                    //请求3.0
                    userCentrePresenter.requestUserCreateDishV3(userId, getMemberId(), pageNo, pageSize);
                } else {
                    Tapplication.showErrorToast("网络不可用,请检查网络连接.");
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xlistview_header_content.setVisibility(View.GONE);
                        refreshLayout.setEnabled(true);
                    }
                }, 3000);
            }
        });
        // Swipe starts disabled; in this class the only place that enables it is the delayed
        // runnable inside onRefresh.
        refreshLayout.setEnabled(false);
        cacheManager = CacheManager.newInstance(getContext());
        return view;
    }

    /**
     * 创建实例
     *
     * @param userId
     * @return
     */
    public static ExamineUserCreateFragment newInstance(long userId, boolean isCreateMenu) {
        // Puts only userId and isCreateMenu, so onCreateView reads self as false and minHeight as
        // 0.
        ExamineUserCreateFragment f = new ExamineUserCreateFragment();
        Bundle b = new Bundle();
        b.putLong("userId", userId);
        b.putBoolean("isCreateMenu", isCreateMenu);
        f.setArguments(b);
        return f;
    }

    /**
     * Creates the cache manager if it is missing, because setCreateMenu can call this as well as
     * onResume.
     */
    private void requestNetwork() {
        if (null == cacheManager) {
            cacheManager = CacheManager.newInstance(getContext());
        }
        cacheManager.load(CacheConstant.USERCENTER_CREATE_SETTING, userId, getActivity(), true, new CacheManager.DataLoadStrategy() {
            @Override
            public void loadFromCache(String jsonFromCache) {
                List<UserCenterFavAndCreateInfoV3> favoriteList = FastJsonUtil.getObjects(jsonFromCache, UserCenterFavAndCreateInfoV3.class);
                fillData(favoriteList);
                XLog.d("quanxian", "缓存");
            }

            @Override
            public void loadFromRemote() {
                // Uses refreshLayout, so this path needs onCreateView to have run; the reply
                // returns through userCreateDishV3.
                refreshLayout.setEnabled(false);
                userCentrePresenter.requestUserCreateDishV3(userId, getMemberId(), pageNo, pageSize);
                XLog.d("quanxian", "网络请求");
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // On one's own page the id always follows the logged-in member, so a change of login shows
        // that member's items.
        if (self)
            userId = Tapplication.getMemberId();
        //从创建入口返回时不刷新
        if (!isCreateNewMenu) {
            requestNetwork();
        }
        isCreateNewMenu = false;
        // Page tracking starts here and is ended in onPause with the same label, built from the
        // activity's toString.
        MobclickAgent.onPageStart("我创建的菜谱的菜单页面：" + getActivity()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我创建的菜谱的菜单页面：" + getActivity());
    }

    /**
     * 填图RecyclerVIew和主页ViewPager的高度
     *
     * @param data
     * @return
     */
    private int getHeight(UserCenterFavAndCreateInfoV3 data) {
        // Estimates pixel height with integer division, e.g. a non-empty menusList adds 1000 and a
        // menuList of 5 adds 900*(5/2+1)=2700, giving 3700.
        int height = 0;
        if (null != data) {
            if (data.getMenusList() != null && data.getMenusList().size() > 0) {
                height += 1000;
            }
            if (data.getMenuList() != null && data.getMenuList().size() > 0) {
                height += 900 * (data.getMenuList().size() / 2 + 1);
            }
        }
        // Both lists empty or null give 0, which is raised to the 1000 floor.
        height = height < 1000 ? 1000 : height;
        return height;
    }

    @Override
    public void OnGetHeight(int height) {
        // The list is resized only once an adapter exists, but the host pager is resized whenever
        // the signed-in fragment instance exists.
        if (userCenterCollectionAdapter != null) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);
            recyclerView.setLayoutParams(linearParams);
        }
        if (UserCentreSignedFragment.getInstance() != null) {
            UserCentreSignedFragment.getInstance().setViewPagerHeight(height);
        }

    }

    @Override
    public void OnEnterOnClick() {
        // The network check comes before the flag is set, so a failed check does not suppress the
        // next reload.
        if (!Utils.isNetworkAvailable(Tapplication.tapp)) {
            Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
            return;
        }
        isCreateNewMenu = true;
        // With drafts present, a three-choice dialog opens with request code 11, and its result is
        // routed in onActivityResult. Without drafts, a member id of 0 or less goes to login;
        // otherwise interfaceEntrance is set to 0 and the device screen opens.
        if (getDraftCount() > 0) {
            Intent intent = new Intent(getActivity(), FootDialog.class);
            FootDialogInfo info = new FootDialogInfo();
            String[] arrayStrings = {"从草稿箱创建", "从遥控模式创建", "取消"};
            info.setMenu(arrayStrings);
            intent.putExtra("info", info);
            startActivityForResult(intent, 11);
        } else {
            Intent intent = new Intent();
            if (Tapplication.getMemberId() <= 0) {
                intent.setClass(Tapplication.tapp, LoginActivity.class);
                startActivity(intent);
            } else {
                Tapplication.interfaceEntrance = 0;
                intent.setClass(Tapplication.tapp, DeviceImformationActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cleared only if it still points here, so destroying an older fragment cannot drop a
        // newer one's registration.
        if (newInstance == this) {
            newInstance = null;
        }
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    /**
     * Refreshes the global permission flag on every call and returns 0 without it. It creates the
     * drafts folder if needed and counts its entries; File.list gives null for a non-directory or
     * an I/O error, and that also yields 0.
     */
    private int getDraftCount() {
        Tapplication.hasWriteExternalStoragePermission = Utils.hasWriteExternalStoragePermission(getActivity());
        if (Tapplication.hasWriteExternalStoragePermission) {
            String path = Utils.draftsPath + "/caipu/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            String[] files = file.list();
            if (files != null) {
                return files.length;
            }
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11:
                // Result 3 opens the draft screen and result 4 repeats the login-or-device choice;
                // both start their screen with request code 40, except the login case. Other
                // results are ignored.
                if (resultCode == 3) {
                    Intent intent = new Intent();
                    intent.setClass(Tapplication.tapp, MenuDraftActivity.class);
                    startActivityForResult(intent, 40);
                } else if (resultCode == 4) {
                    Intent intent = new Intent();
                    if (Tapplication.getMemberId() <= 0) {
                        intent.setClass(Tapplication.tapp, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Tapplication.interfaceEntrance = 0;
                        intent.setClass(Tapplication.tapp, DeviceImformationActivity.class);
                        startActivityForResult(intent, 40);
                    }
                }
                break;
        }

    }

    public boolean isCreateMenu() {
        XLog.d("quanxian", "返回的权限isCreateMenu：：" + isCreateMenu);
        return isCreateMenu;
    }

    /**
     * Reloads right away with the new flag, possibly from cache, so it needs the view to have been
     * created.
     */
    public void setCreateMenu(boolean createMenu) {
        isCreateMenu = createMenu;
        requestNetwork();
    }

}

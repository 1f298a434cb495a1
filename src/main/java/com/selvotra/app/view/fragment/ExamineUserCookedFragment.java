/*
 * Loads and shows the recipes a user has cooked, grouped by recipe title. onResume and reFresh
 * call requestNetwork, which lets CacheManager either hand back cached JSON for fillData or ask
 * the presenter for a remote fetch. The presenter answers through userCookedInfoV3, which passes
 * the response to mHandler; createDataParseJson then parses it, caches the array under userId, and
 * calls fillData. fillData groups items with compareList into adapList, builds a new adapter over
 * it, and updates the paging fields. The adapter reports its height back through OnGetHeight,
 * which resizes the list and the parent pager.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.selvotra.app.bean.UserCenterCookedInfoV3;
import com.selvotra.app.bean.UserCenterCookedListV3;
import com.selvotra.app.cache.CacheConstant;
import com.selvotra.app.cache.CacheManager;
import com.selvotra.app.view.adapter.UserCenterCookedAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 我的--我做过的菜
 */
public class ExamineUserCookedFragment extends BaseUserCenterFragment implements UserCenterCookedAdapter.heightListenter, View.OnClickListener {
    public static final String TAG = "ExamineUserCookedFragment";
    private Activity activity;
    private RecyclerView recyclerView;
    private UserCenterCookedAdapter userCenterCookedAdapter;
    private LinearLayout addDataLayout, defaultLayout;
    private Button rebackHomePage;
    private TextView newsHint;
    private RelativeLayout xlistview_header_content;
    /**
     * Starts as true, but onCreateView overwrites it with the "self" argument whenever arguments
     * exist, and that argument defaults to false; newInstance never sets it, so such fragments end
     * up false.
     */
    private boolean self = true;
    private SwipeRefreshLayout refreshLayout;
    /**
     * pageNo, pageSize and totalPage start at 1, 100 and 1, and each non-empty response replaces
     * them; pageNo and pageSize are what every later request sends.
     */
    private int pageNo = 1;
    private long totalPage = 1;
    private int pageSize = 100;
    private long userId;
    /**
     * Each inner list holds the items that share one title; the adapter receives this same list
     * object, so compareList refills it in place.
     */
    private List<List<UserCenterCookedListV3>> adapList = new ArrayList<>();
    /**
     * Taken from the "minHeight" argument, which is 0 when absent, and applied as the
     * RecyclerView's minimum height.
     */
    private int minHeight;
    private CacheManager cacheManager;
    //处理网络返回的数据
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // What 1 is only ever sent by userCookedInfoV3, with the response JSON as obj.
                case 1:
                    createDataParseJson(msg.obj);
                    break;
            }
        }
    };

    private void createDataParseJson(Object obj) {
        // The org.json object is reparsed through its string form into fastjson; the response must
        // carry retCode, plus retObj on success or retMsg on failure.
        JSONObject jo = JSON.parseObject(obj.toString());
        Integer retCode = jo.getInteger("retCode");
        if (retCode == 1) {
            JSONArray jsonArray = jo.getJSONArray("retObj");
            List<UserCenterCookedInfoV3> cookedInfoList = FastJsonUtil.getObjects(jsonArray.toJSONString(), UserCenterCookedInfoV3.class);
            // Only a non-empty array is cached, so an empty result never replaces older cached
            // data; on empty, the list is hidden and the placeholder shows only for the user's own
            // page.
            if (cookedInfoList != null && cookedInfoList.size() > 0) {
                cacheManager.put(CacheConstant.USERCENTER_COOKED_SETTING, userId, jsonArray);
                fillData(cookedInfoList);
            } else {
                addDataLayout.setVisibility(View.GONE);
                if (self)
                    defaultLayout.setVisibility(View.VISIBLE);
            }
        } else {
            Tapplication.showErrorToast(jo.getString("retMsg"));
        }
    }

    private void fillData(List<UserCenterCookedInfoV3> cookedInfoList) {

        // Only the first element is used; it carries both the item list and the paging fields.
        UserCenterCookedInfoV3 info = cookedInfoList.get(0);
        // An empty item list shows the placeholder, with a hint and a home button for the user's
        // own page, or another hint and no button for someone else's.
        if (info.getList().size() == 0) {
            addDataLayout.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.VISIBLE);
            if (self) {
                newsHint.setText(getResources().getString(R.string.you_havenot_done_the_menu));
                rebackHomePage.setVisibility(View.VISIBLE);
            } else {
                newsHint.setText(getResources().getString(R.string.have_not_done_any_recipes));
                rebackHomePage.setVisibility(View.GONE);
            }
        } else {
            addDataLayout.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.GONE);

            // Groups are rebuilt before the adapter is created so that it sees the current
            // grouping.
            compareList(info);

            pageNo = info.getPageNo();
            pageSize = info.getPageSize();
            totalPage = info.getTotalPage();


            // A new adapter is built on every fill and the height listener is registered again, so
            // OnGetHeight tracks the latest adapter.
            userCenterCookedAdapter = new UserCenterCookedAdapter(activity, adapList, userId);
            recyclerView.setAdapter(userCenterCookedAdapter);
            userCenterCookedAdapter.regsiterHeightListener(this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setFocusable(false);
            recyclerView.setMinimumHeight(minHeight);
        }
    }

    /**
     * 按标题分组，保持原有顺序
     * @param info
     */
    private void compareList(UserCenterCookedInfoV3 info) {

        // Groups keep the order in which each title first appears; for titles A, B, A, C the
        // result is [[A1, A3], [B2], [C4]]. Each item scans the groups found so far, so the cost
        // grows with items times groups.
        List<UserCenterCookedListV3> list = info.getList();
        Set<String> set = new HashSet<>();
        adapList.clear();
        int i = 0;
        // 外层循环：标题未出现过则新建一组
        while (list != null && i < list.size()) {
            String value = list.get(i).getTitle();
            boolean flag = false;
            int j = 0;
            // 内层循环：查找是否已有同标题的组
            while (adapList != null && j < adapList.size()) {
                // A group is compared only when it and its first item are non-null, because that
                // first item's title stands for the whole group.
                if (adapList.get(j) != null && adapList.get(j).get(0) != null)
                    if (value.equals(adapList.get(j).get(0).getTitle())) {
                        adapList.get(j).add(list.get(i));
                        flag = true;
                        break;
                    }
                j++;
            }
            if (!flag) {
                List<UserCenterCookedListV3> repeatElements = new ArrayList<>();
                repeatElements.add(list.get(i));
                adapList.add(repeatElements);
            }
            i++;
        }
    }

    /**
     * 用Map按标题分组
     * @param info
     */
    private void compareList2(UserCenterCookedInfoV3 info) {
        //原始数据
        List<UserCenterCookedListV3> list = info.getList();
        // Like compareList, but the groups come out in HashMap iteration order, so for A, B, A, C
        // the three groups may appear in any order.
        Map<String, List<UserCenterCookedListV3>> map = new HashMap<>();
        adapList.clear();
        int i = 0;
        //按标题把数据放入Map
        while (list != null && i < list.size()) {
            String value = list.get(i).getTitle();

            if (!map.containsKey(value)) {
                List<UserCenterCookedListV3> repeatElements = new ArrayList<>();
                repeatElements.add(list.get(i));
                map.put(value, repeatElements);
            } else {
                List<UserCenterCookedListV3> listV3 = map.get(value);
                listV3.add(list.get(i));
            }
            i++;
        }

        //把分组结果放回adapList
        for (Map.Entry<String, List<UserCenterCookedListV3>> entry : map.entrySet()) {
            adapList.add(entry.getValue());
            // Logs once for each group, giving the running group count against the item count.
            Log.e("CookedInVDatatoArray", adapList.size() + "==A=>" + list.size());
        }
    }

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        // Creates a new presenter each time it is called, bound to the current activity with this
        // fragment as its view.
        return new UserCentrePresenter(getActivity(), this);
    }

    //该回调不做处理
    @Override
    public void userCookedInfoView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void userCookedInfoV3(org.json.JSONObject jsonObject) {
        super.userCookedInfoV3(jsonObject);
        // Hands off to mHandler instead of parsing here, so UI work happens on the handler's
        // looper.
        mHandler.obtainMessage(1, jsonObject).sendToTarget();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_examine_user_cooked, null);
        activity = getActivity();
        if (getArguments() != null) {
            // If the argument is missing, the current member's id is used.
            userId = getArguments().getLong("userId", Tapplication.getMemberId());//userid
            self = getArguments().getBoolean("self", false);//是否是本人
            minHeight = getArguments().getInt("minHeight");
        }
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.examine_user_cooked_swiperefreshlayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.examine_user_cooked_recyclerview);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        addDataLayout = (LinearLayout) view.findViewById(R.id.addData_layout);
        defaultLayout = (LinearLayout) view.findViewById(R.id.default_layout);
        newsHint = (TextView) view.findViewById(R.id.news_hint);
        rebackHomePage = (Button) view.findViewById(R.id.reback_home_page);
        rebackHomePage.setOnClickListener(this);
        xlistview_header_content = (RelativeLayout) view.findViewById(R.id.xlistview_header_content);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once; refresh is disabled only while a request is sent, and
                // the delayed task turns it back on after 3 seconds whether or not a response
                // arrived.
                refreshLayout.setRefreshing(false);
                xlistview_header_content.setVisibility(View.GONE);
                if (Utils.isNetworkAvailable(getActivity())) {
                    refreshLayout.setEnabled(false);
                    userCentrePresenter.requestUserCookedInfoV3(userId, getMemberId(), pageNo, pageSize);
                } else {
                    Tapplication.showErrorToast("网络不可用,请检查网络连接.");
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xlistview_header_content.setVisibility(View.GONE);
                        refreshLayout.setEnabled(true);
                    }
                }, 3 * 1000);
            }
        });
        // Created last, but requestNetwork in onResume needs it, so onCreateView must run before
        // onResume.
        cacheManager = CacheManager.newInstance(getContext());
        return view;
    }

    //静态调用该fragment
    public static ExamineUserCookedFragment newInstance(long userId) {
        ExamineUserCookedFragment f = new ExamineUserCookedFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        f.setArguments(bundle);
        return f;
    }

    private void requestNetwork() {
        // The cache key is USERCENTER_COOKED_SETTING plus userId, the same pair
        // createDataParseJson writes; the strategy decides between loadFromCache and
        // loadFromRemote.
        cacheManager.load(CacheConstant.USERCENTER_COOKED_SETTING, userId, getActivity(), true, new CacheManager.DataLoadStrategy() {
            @Override
            public void loadFromCache(String jsonFromCache) {
                List<UserCenterCookedInfoV3> cookedInfoList = FastJsonUtil.getObjects(jsonFromCache, UserCenterCookedInfoV3.class);
                fillData(cookedInfoList);
            }

            @Override
            public void loadFromRemote() {
                // Pull-to-refresh is disabled while the remote request is made.
                refreshLayout.setEnabled(false);
                userCentrePresenter.requestUserCookedInfoV3(userId, getMemberId(), pageNo, pageSize);
            }
        });
    }

    //生命周期
    @Override
    public void onResume() {
        super.onResume();
        // On the user's own page, userId is read again on every resume, so it follows the member
        // id that is current.
        if (self) {
            userId = Tapplication.getMemberId();
        }
        XLog.d("cookBook", "做过onResume()");
        requestNetwork();
        // Each page start logged here is paired with the page end in onPause.
        MobclickAgent.onPageStart("我做过的菜谱页面：" + getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我做过的菜谱页面：" + getActivity());
    }

    @Override
    public void OnGetHeight(int height) {
        // The list is resized only once an adapter exists; the parent pager's height is updated
        // either way, when UserCentreSignedFragment has an instance.
        if (userCenterCookedAdapter != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            recyclerView.setLayoutParams(params);
        }
        if (UserCentreSignedFragment.getInstance() != null) {
            UserCentreSignedFragment.getInstance().setViewPagerHeight(height);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reback_home_page://回到主页
                // Goes back to the home tab through the static _context, and does nothing when it
                // is null.
                if (FragmentManagement._context != null) {
                    FragmentManagement._context.homeClick();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The adapter is detached before destroy so the RecyclerView no longer holds it.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    /**
     * Public entry point that runs the same cache-or-remote load as onResume.
     */
    public void reFresh() {
        requestNetwork();
    }
}

/*
 * Shows another user's (or the current user's) favourite menus and recipes in a RecyclerView
 * inside a user-centre pager. On resume it asks CacheManager for a cached copy keyed by userId and
 * otherwise requests the data through the presenter. The presenter's callback posts the raw JSON
 * to mHandler, which parses it, caches a non-empty result and hands it to fillData. fillData
 * chooses between the list and an empty-state layout and sets an estimated height that is pushed
 * to both the RecyclerView and the hosting pager.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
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
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.UserCenterFavAndCreateInfoV3;
import com.selvotra.app.cache.CacheConstant;
import com.selvotra.app.cache.CacheManager;
import com.selvotra.app.view.adapter.UserCenterCollectionAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 他人页面
 * <p>
 * 查看他人菜谱
 */
public class ExamineUserFavoriteFragment extends BaseUserCenterFragment implements UserCenterCollectionAdapter.heightListenter,
        View.OnClickListener {
    public static final String TAG = "ExamineUserFavoriteFragment";
    private Activity activity;

    /**
     * Whose favourites are shown; replaced with the logged-in member's id on every resume when
     * self is true.
     */
    private long userId;
    /**
     * Starts true but is overwritten from the arguments in onCreateView, so a fragment built by
     * newInstance (which sets no "self" key) ends up with false.
     */
    private boolean self = true;
    /**
     * Paging values are taken from the last loaded result in fillData and reused by the next
     * refresh or remote request.
     */
    private int pageNo = 1;
    private long totalPage = 1;
    private int pageSize = 100;
    private boolean hasMenus = true;
    private RecyclerView recyclerView;
    private UserCenterCollectionAdapter userCenterCollectionAdapter;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout xlistview_header_content;
    private RelativeLayout menusLayout;
    private RelativeLayout menuLayout;
    private GridView menuGridView;
    private TextView favMenuTx;
    private GridView menusGridView;
    private TextView favMenusTx;
    private TextView more;
    private LinearLayout addDataLayout;
    private LinearLayout defaultLayout;
    private TextView newsHint;
    private Button rebackHomePage;
    private CacheManager cacheManager;
    private UserCenterFavAndCreateInfoV3 info;
    private TextView moreCreate;

    private int minHeight;

    /**
     * Carries results from userFavoriteDishV3 to the thread whose Looper this handler was created
     * on, so parsing and view updates run there; only what == 1 is handled.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // update
                    favDataParseJson(msg.obj);
                }
                break;
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Expects an object with retCode, retObj (array) and retMsg. Only retCode 1 counts as success;
     * anything else shows retMsg as an error toast.
     */
    private void favDataParseJson(Object object) {
        JSONObject obj = JSON.parseObject(object.toString());
        Integer retCode = obj.getInteger("retCode");
        if (retCode == 1) {
            JSONArray array = obj.getJSONArray("retObj");
            List<UserCenterFavAndCreateInfoV3> favoriteList = FastJsonUtil.getObjects(array.toJSONString(), UserCenterFavAndCreateInfoV3.class);
            // An empty result is not cached, so the next load goes to the network again; the
            // default layout is shown here only when viewing one's own page.
            if (null == favoriteList || favoriteList.size() == 0) {
                addDataLayout.setVisibility(View.GONE);
                if (self)
                    defaultLayout.setVisibility(View.VISIBLE);
            } else {
                // The raw array is cached under the user's id so requestNetwork can later rebuild
                // the same list through loadFromCache.
                cacheManager.put(CacheConstant.USERCENTER_FAVORITE_SETTING, userId, array);
                fillData(favoriteList);
            }
        } else {
            Tapplication.showErrorToast(obj.getString("retMsg"));
        }
    }

    private void fillData(List<UserCenterFavAndCreateInfoV3> favoriteList) {
        // Only the first element is used; it carries both the paging fields and the two lists.
        info = favoriteList.get(0);
        pageNo = info.getPageNo();
        pageSize = info.getPageSize();
        totalPage = info.getTotalPage();
        // Both lists empty counts as "no favourites". The hint text and the home button differ
        // depending on whether this is the user's own page.
        if (info.getMenusList().size() == 0 && info.getMenuList().size() == 0) {
            addDataLayout.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.VISIBLE);
            if (self) {
                newsHint.setText(activity.getResources().getString(R.string.you_donnt_have_like_the_menu_or_menu));
                rebackHomePage.setVisibility(View.VISIBLE);
            } else {
                newsHint.setText(activity.getResources().getString(R.string.not_like_the_menu_recipes));
                rebackHomePage.setVisibility(View.GONE);
            }
        } else {
            addDataLayout.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.GONE);

            // A new adapter is built on each load, replacing any earlier one; this fragment
            // registers as its height listener so the adapter can report size changes back through
            // OnGetHeight.
            userCenterCollectionAdapter = new UserCenterCollectionAdapter(activity, info, userId, 1);
            recyclerView.setAdapter(userCenterCollectionAdapter);
            userCenterCollectionAdapter.regsiterHeightListener(this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setFocusable(false);
            // Applies the estimate at once, before the adapter reports any real height.
            OnGetHeight(getHeight(info));
        }
    }

    // Estimated list height: a fixed block for menus plus rows of two for single menus, at least 1000
    private int getHeight(UserCenterFavAndCreateInfoV3 info) {
        int height = 0;
        if (null != info) {
            if (null != info.getMenusList() && info.getMenusList().size() > 0) {
                height += 1000;
            }
            if (null != info.getMenuList() && info.getMenuList().size() > 0) {
                // Example: a non-empty menus list plus 3 single menus gives 1000 + (3/2 + 1) * 900
                // = 1000 + 1800 = 2800; one single menu alone gives 900, which the next line
                // raises to 1000.
                height += (info.getMenuList().size() / 2 + 1) * 900;
            }
            return height >= 1000 ? height : 1000;
        } else {
            return 1000;
        }
    }

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(getActivity(), this);
    }

    @Override
    @Deprecated
    public void userFavoriteDish(org.json.JSONObject object) {
    }

    @Override
    public void userFavoriteDishV3(org.json.JSONObject object) {
        // Only queues the JSON; the work happens in mHandler's handleMessage.
        mHandler.obtainMessage(1, object).sendToTarget();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the root's layout params come from whatever container it is
        // later added to.
        View view = inflater.inflate(R.layout.activity_examine_user_collection, null);

        activity = getActivity();
        if (getArguments() != null) {
            // Without a "userId" argument the logged-in member's id is used.
            userId = getArguments().getLong("userId", Tapplication.getMemberId());
            self = getArguments().getBoolean("self", false);
        }

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.usercenter_collection_swiperefreshlayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.usercenter_collection_recyclerview);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        addDataLayout = (LinearLayout) view.findViewById(R.id.addData_layout);
        defaultLayout = (LinearLayout) view.findViewById(R.id.default_layout);
        newsHint = (TextView) view.findViewById(R.id.news_hint);
        rebackHomePage = (Button) view.findViewById(R.id.reback_home_page);
        rebackHomePage.setOnClickListener(this);
        xlistview_header_content = (RelativeLayout) view
                .findViewById(R.id.xlistview_header_content);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped immediately; refreshing is disabled while a request is
                // outstanding and turned back on by the delayed task below after 3 seconds,
                // whether or not the request has finished.
                refreshLayout.setRefreshing(false);
                xlistview_header_content.setVisibility(View.GONE);
                if (Utils.isNetworkAvailable(getActivity())) {
                    refreshLayout.setEnabled(false);
                    userCentrePresenter.requestUserFavoriteDishV3(userId, getMemberId(), pageNo, pageSize);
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
        // Pull-to-refresh starts disabled.
        refreshLayout.setEnabled(false);
        cacheManager = CacheManager.newInstance(getContext());
        return view;
    }

    public static ExamineUserFavoriteFragment newInstance(long userId) {
        ExamineUserFavoriteFragment f = new ExamineUserFavoriteFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        f.setArguments(bundle);
        return f;
    }

    private void requestNetwork() {
        // CacheManager decides which callback runs: loadFromCache receives the JSON stored by
        // favDataParseJson, and loadFromRemote starts a request whose answer arrives in
        // userFavoriteDishV3.
        cacheManager.load(CacheConstant.USERCENTER_FAVORITE_SETTING, userId, getActivity(), true, new CacheManager.DataLoadStrategy() {
            @Override
            public void loadFromCache(String jsonFromCache) {
                List<UserCenterFavAndCreateInfoV3> favoriteList = FastJsonUtil.getObjects(jsonFromCache, UserCenterFavAndCreateInfoV3.class);
                fillData(favoriteList);
            }

            @Override
            public void loadFromRemote() {
                refreshLayout.setEnabled(false);
                userCentrePresenter.requestUserFavoriteDishV3(userId, getMemberId(), pageNo, pageSize);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the member id here lets a change of logged-in account show on return to the
        // page.
        if (self)
            userId = Tapplication.getMemberId();
        requestNetwork();
        // Paired with onPageEnd in onPause, both using the same page name built from the activity.
        MobclickAgent.onPageStart("我喜欢的菜谱的菜单页面：" + getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我喜欢的菜谱的菜单页面：" + getActivity());
    }

    @Override
    public void OnGetHeight(int height) {
        // The RecyclerView is resized only once an adapter exists; the pager height is updated in
        // either case.
        if (null != userCenterCollectionAdapter) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height);
            recyclerView.setLayoutParams(params);
        }
        if (null != UserCentreSignedFragment.getInstance()) {
            // The hosting pager takes the height of this page so the page is not clipped.
            UserCentreSignedFragment.getInstance().setViewPagerHeight(height);
        }
    }

    @Override
    public void OnEnterOnClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reback_home_page:
                // Going back to the home page goes through FragmentManagement's static context and
                // does nothing when it is not set.
                if (FragmentManagement._context != null)
                    FragmentManagement._context.homeClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter before the fragment is torn down.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }


    /**
     * Reruns the same cache-or-network load as onResume, without re-reading the member id.
     */
    public void reFresh() {
        requestNetwork();
    }
}

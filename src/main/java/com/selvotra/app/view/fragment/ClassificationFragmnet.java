/*
 * Shows a list of classification entries in a LoadMoreRecyclerView, filled either from JSON held
 * by CacheManager or from a remote request made through HomePagePresenter. initData lets the cache
 * manager choose: loadFromCache parses the cached string directly, while loadFromRemote calls
 * requestClassifyUrlV3. The response to that request arrives in getClassifyView and goes to
 * mHandler, which parses it, caches it under the member id and shows it. The root view is inflated
 * once and reused; the presenter, preferences and cache manager are recreated and the data
 * reloaded on every onCreateView. Pull-to-refresh and load-more both call initData with isRefresh
 * true and use 4-second timers to restore their controls.
 */
package com.selvotra.app.view.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Master.HomePagePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.ClassifyVO;
import com.selvotra.app.cache.CacheConstant;
import com.selvotra.app.cache.CacheManager;
import com.selvotra.app.custommethod.LoadMoreRecyclerView;
import com.selvotra.app.view.adapter.ClassificationAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页面
 *
 */
public class ClassificationFragmnet extends BaseHomePageFragment implements View.OnClickListener {
    private static String TAG = "HomeFragment3rd";
    /**
     * Message code that getClassifyView uses to hand the response to mHandler.
     */
    private static final int CLASSIFIY_DATA = 1;
    private static final int CLASSIFIY_DATA_PART = 2;
    private LinearLayout network_broken_tip_layout;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout homepage_search_layout;
    private FrameLayout network_broken;
    private List<ClassifyVO> classifyVOList = new ArrayList<>();
    private LoadMoreRecyclerView recyclerView;
    private ClassificationAdapter adapter;
    private SharedPreferences sp;
    private RelativeLayout xlistview_header_content;
    private View rootView;
    private HomePagePresenter homePagePresenter;
    /**
     * Paging state: pageNo starts at 1 and is reset to 1 on refresh; onLoadMore advances it only
     * while it is below totalPage.
     */
    private int pageNo = 1;
    private int pageSize = 30;
    private int totalPage = 1;//分页总数
    private int total = 1;
    private CacheManager cacheManager;
    /**
     * Handles the remote response on its own looper. It hides the header and re-enables
     * pull-to-refresh. When retCode is 1 and retObj is a non-empty array, it replaces the list,
     * caches the array for the current member and rebuilds the adapter. Any other retCode shows
     * retMsg as an error toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLASSIFIY_DATA:
                    xlistview_header_content.setVisibility(View.GONE);
                    refreshLayout.setEnabled(true);
                    try {
                        JSONObject mJsonRoot = JSON.parseObject(msg.obj.toString());
                        // A missing retCode, or any parse error, lands in the catch below and is
                        // only logged, which leaves the current list on screen.
                        int retCode = mJsonRoot.getInteger("retCode");
                        if (retCode == 1) {
                            JSONArray jsonArray = mJsonRoot.getJSONArray("retObj");
                            // An empty or missing retObj leaves the shown list and the cache
                            // unchanged.
                            if (null != jsonArray && jsonArray.size() > 0) {
                                classifyVOList = FastJsonUtil.getObjects(jsonArray.toJSONString(), ClassifyVO.class);
                                cacheManager.put(CacheConstant.FIRST_CLASSIFY_LIST_SETTING, Tapplication.getMemberId(), jsonArray);
                                setAdapter();

                            }
                        } else {
                            Tapplication.showErrorToast(mJsonRoot.getString("retMsg"));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and reused when the view is recreated; it is first detached
        // from its old parent, because adding a view that still has a parent throws
        // IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.classification_page_fragment, null);
            init(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Rebuilt on every onCreateView, including reuse, so initData works with a presenter and
        // cache manager tied to the current activity.
        homePagePresenter = new HomePagePresenter(getActivity(), this);
        sp = getActivity().getSharedPreferences("UserInfo", getActivity().MODE_PRIVATE);
        // cacheManager is given the network-broken views, and initData below needs it, so it must
        // be assigned first.
        cacheManager = CacheManager.newInstance(getContext(), network_broken, network_broken_tip_layout);
        initData(false);
        return rootView;
    }

    private void init(View v) {
        recyclerView = (LoadMoreRecyclerView) v.findViewById(R.id.dynamic_update_recyclerview);
        network_broken_tip_layout = (LinearLayout) rootView.findViewById(R.id.network_broken_tip_layout);
        network_broken_tip_layout.setOnClickListener(this);
        network_broken = (FrameLayout) rootView.findViewById(R.id.network_broken);
        homepage_search_layout = (LinearLayout) rootView.findViewById(R.id.homepage_search_layout);
        homepage_search_layout.setOnClickListener(this);
        // Starts hidden with one empty placeholder item; setAdapter makes the list visible as soon
        // as it holds at least one entry, so the placeholder row shows before data arrives.
        recyclerView.setVisibility(View.GONE);
        classifyVOList.add(new ClassifyVO());
        setAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        xlistview_header_content = (RelativeLayout) v.findViewById(R.id.xlistview_header_content);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.dynamic_update_swiperefreshlayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once, and refresh stays disabled until the response handler
                // or the 4-second timer below re-enables it, so repeated pulls do not pile up
                // requests.
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);
                xlistview_header_content.setVisibility(View.GONE);
                pageNo = 1;
                initData(true);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xlistview_header_content.setVisibility(View.GONE);
                        refreshLayout.setEnabled(true);
                    }
                }, 4000L);
            }
        });

        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, with pageNo 1 and totalPage 1 there is no next page, so the footer
                // is simply finished; otherwise pageNo is incremented and the cache or remote load
                // runs again.
                if (pageNo >= totalPage) {
                    recyclerView.notifyMoreFinish(false);
                } else {
                    pageNo++;
                    initData(true);
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            recyclerView.notifyMoreFinish(false);
                        }
                    }, 4000L);//设置超时自动恢复可加载更多状态
                }
            }

            @Override
            public void onEnd() {
            }
        });
        refreshLayout.setEnabled(true);
    }

    /**
     * Builds a new adapter each time instead of updating the old one; a null or empty list hides
     * the recycler.
     */
    private void setAdapter() {
        if (null == classifyVOList || classifyVOList.size() < 1) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        adapter = new ClassificationAdapter(getActivity(), classifyVOList);
        recyclerView.setAdapter(adapter);
        recyclerView.isShowFootItem(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * isRefresh is passed to CacheManager.load, which decides whether loadFromCache or
     * loadFromRemote runs. Both paths replace classifyVOList: the cache path directly, the remote
     * path later in mHandler.
     */
    private void initData(boolean isRefresh) {
        cacheManager.load(CacheConstant.FIRST_CLASSIFY_LIST_SETTING, Tapplication.getMemberId(), getActivity(), isRefresh, new CacheManager.DataLoadStrategy() {
            @Override
            public void loadFromCache(String jsonStr) {
                classifyVOList = FastJsonUtil.getObjects(jsonStr, ClassifyVO.class);
                setAdapter();
            }

            @Override
            public void loadFromRemote() {
                // Only starts the request; the result returns through getClassifyView.
                homePagePresenter.requestClassifyUrlV3();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name includes getActivity()'s string form, and onResume builds the same text,
        // so the start and end events match.
        MobclickAgent.onPageEnd("首页配置动态页面：" + getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("首页配置动态页面：" + getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homepage_search_layout:
                Intent intent = new Intent();
                MobclickAgent.onEvent(getActivity(), "Event_Search", "分类页的搜索框");//点击搜索按钮──Event ID：Event_Search。
                intent.setClass(getActivity(), HomePageSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.network_broken_tip_layout:
                // The network-broken tip opens the system settings screen, where the user can turn
                // on a connection.
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
            default:
                break;
        }
    }

    @Override
    public void getClassifyView(org.json.JSONObject respMsg) {
        // Posting to mHandler moves parsing and view updates onto the looper the handler was
        // created on, whatever thread the presenter calls back from.
        mHandler.obtainMessage(CLASSIFIY_DATA, respMsg).sendToTarget();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}

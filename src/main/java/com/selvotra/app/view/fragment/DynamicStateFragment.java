/*
 * Shows a paged feed of dynamic updates in a load-more RecyclerView inside a SwipeRefreshLayout.
 * initData asks the HomePagePresenter for page pageNo of pageSize items for the member id saved in
 * the UserInfo preferences. The presenter's replies arrive on getDynamicView or getDynamicPageView
 * and are posted to mHandler, which parses them and rebuilds the adapter. Pull-to-refresh resets
 * to page 1, and load-more requests the next page while pageNo moves only when a page reply sets
 * it. An empty first page shows the no-data layer instead of the list.
 */
package com.selvotra.app.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Master.HomePagePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DynamicBean;
import com.selvotra.app.custommethod.LoadMoreRecyclerView;
import com.selvotra.app.view.adapter.DynamicImformationAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DynamicStateFragment extends BaseHomePageFragment implements View.OnClickListener {
    private static String TAG = "DynamicStateFragment";
    /**
     * RecyclerView view
     */
    private LoadMoreRecyclerView recyclerView;
    /**
     * SwipeRefreshLayout
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * DynamicImformationAdapter
     */
    private DynamicImformationAdapter adapter;
    /**
     * 没有数据时展示的图层
     */
    private LinearLayout dynamicUpdateNodata;

    private Button dynamicUpdateButton;
    /**
     * SharedPreferences
     */
    private SharedPreferences sp;
    /**
     * 动态信息
     */
    private List<DynamicBean> dynamicBeanList = new ArrayList<DynamicBean>();
    /**
     * 分页请求的页数
     */
    private int pageNo = 1;
    /**
     * 每页显示的数据量
     */
    private int pageSize = 30;

    /**
     * Starts at 1, equal to the initial pageNo, so load-more stops until a page reply sets the
     * real count.
     */
    private int totalPage = 1;

    private int total = 1;

    private View rootView;

    private HomePagePresenter homePagePresenter;

    private RelativeLayout xlistview_header_content;


    /**
     * Created with the fragment, so it runs on the constructing thread's looper. A what of 1
     * carries a plain list reply and a what of 2 a paged reply, both as org.json objects that are
     * parsed again with fastjson.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1:
                    // Hiding the header and re-enabling refresh come first, so they happen even
                    // when the reply fails to parse or reports an error.
                    xlistview_header_content.setVisibility(View.GONE);
                    refreshLayout.setEnabled(true);
                    // Any parse failure, including a missing retCode whose null cannot unbox to
                    // int, is only logged.
                    try {
                        JSONObject delectCookJson = JSON.parseObject(msg.obj.toString());
                        int status = delectCookJson.getInteger("retCode");
                        if (status == 1) {
                            com.alibaba.fastjson.JSONArray retArray = delectCookJson.getJSONArray("retObj");
                            if(retArray != null && retArray.size() > 0){
                                dynamicUpdateNodata.setVisibility(View.GONE);
                                // The whole list is replaced with the reply's beans, not merged
                                // with them.
                                dynamicBeanList = FastJsonUtil.getObjects(retArray.toJSONString(),DynamicBean.class);
                                setAdapter();

                            }else{
                                // An empty reply leaves the current list and adapter as they are
                                // and only shows the no-data layer.
                                dynamicUpdateNodata.setVisibility(View.VISIBLE);
                            }
                        }else{
                            Tapplication.showErrorToast(delectCookJson.getString("retMsg"));
                        }
                    } catch (Exception e) {
                        Log.e(TAG,e.toString());
                    }
                    break;
                case 2:
                    Log.e(TAG, "========back======================");
                    xlistview_header_content.setVisibility(View.GONE);
                    refreshLayout.setEnabled(true);
                    try {
                        JSONObject delectCookJson = JSON.parseObject(msg.obj.toString());
                        int status = delectCookJson.getInteger("retCode");
                        if (status == 1) {
                            com.alibaba.fastjson.JSONArray array = delectCookJson.getJSONArray("retObj");
                            // The paged reply wraps its data in the first element of retObj, which
                            // carries the paging counters and the list. The server's pageSize
                            // replaces the local 30 for later requests.
                            delectCookJson = JSON.parseObject(array.get(0).toString());
                            total = delectCookJson.getInteger("total");
                            pageNo = delectCookJson.getInteger("pageNo");
                            pageSize = delectCookJson.getInteger("pageSize");
                            totalPage  = delectCookJson.getInteger("totalPage");
                            com.alibaba.fastjson.JSONArray retArray = delectCookJson.getJSONArray("list");
                            // Page 1 replaces the list. Any later page is appended, and an empty
                            // later page changes nothing.
                            if(pageNo == 1){
                                if(retArray != null && retArray.size() > 0){
                                    dynamicUpdateNodata.setVisibility(View.GONE);
                                    dynamicBeanList = FastJsonUtil.getObjects(retArray.toJSONString(),DynamicBean.class);
                                    setAdapter();

                                }else{
                                    dynamicUpdateNodata.setVisibility(View.VISIBLE);
                                }
                            }else{
                                if(retArray != null && retArray.size() > 0) {

                                    dynamicUpdateNodata.setVisibility(View.GONE);
                                    List<DynamicBean> mList = FastJsonUtil.getObjects(retArray.toJSONString(),DynamicBean.class);
                                    dynamicBeanList.addAll(mList);
                                    setAdapter();
                                    // setAdapter installs a new layout manager that starts at the
                                    // top, so the list is moved back near the join. With 30 old
                                    // and 30 new items the size is 60, and it scrolls to 60 - 30 -
                                    // 5 = 25, five rows above the first new one, then nudges 30
                                    // px.
                                    recyclerView.scrollToPosition(dynamicBeanList.size() - mList.size() - 5);
                                    recyclerView.smoothScrollBy(0, 30);

                                }
                            }
                        }else{
                            Tapplication.showErrorToast(delectCookJson.getString("retMsg"));
                        }
                    } catch (Exception e) {
                        Log.e(TAG,e.toString());
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view re-creation and detached from its previous parent,
        // since a view can have only one parent. initData still runs each time; a recreated view
        // refetches from page 1.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.home_page_fragment_dynamic,null);
            init(rootView);
        }else{
            ViewGroup p = (ViewGroup)rootView.getParent();
            if(p != null){
                p.removeView(rootView);
            }
            pageNo = 1;
        }
        // The presenter and preferences are set before initData runs, because initData reads both;
        // init runs earlier but makes no request itself.
        homePagePresenter = new HomePagePresenter(getActivity(),this);
        sp=getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        initData();
        return rootView;
    }

    private void  init(View v){
        recyclerView = (LoadMoreRecyclerView)v.findViewById(R.id.dynamic_update_recyclerview);
        dynamicUpdateNodata = (LinearLayout)v.findViewById(R.id.dynamic_update_nodata);
        dynamicUpdateButton = (Button)v.findViewById(R.id.dynamic_update_btn);
        dynamicUpdateButton.setOnClickListener(this);
        // A single empty placeholder bean lets setAdapter build an adapter before any data
        // arrives; the list is then hidden until a reply makes it visible.
        dynamicBeanList.add(new DynamicBean());

        setAdapter();
        recyclerView.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        xlistview_header_content = (RelativeLayout)v.findViewById(R.id.xlistview_header_content);
        refreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.dynamic_update_swiperefreshlayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh is disabled while the page-1 request is out. The reply handler
                // re-enables it, and the 4 s fallback re-enables it if no reply comes.
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);
                xlistview_header_content.setVisibility(View.GONE);
                pageNo = 1;
                initData();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xlistview_header_content.setVisibility(View.GONE);
                        refreshLayout.setEnabled(true);
                    }
                }, 4000);
            }
        });

        recyclerView.setAutoLoadMoreEnable(true);

        recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With pageNo 2 and totalPage 5, this branch requests page 3 and then restores
                // pageNo to 2. The value is passed to the presenter at call time, so the restore
                // does not change the request.
                if (pageNo >=  totalPage) {
                    recyclerView.notifyMoreFinish(false);
                    return;
                }else{
                    pageNo = pageNo + 1;
                    initData();
                    // pageNo advances only when the page response sets it.
                    pageNo = pageNo - 1;
                    // After 4 s the load-more state is cleared whether or not the page reply has
                    // arrived.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            recyclerView.notifyMoreFinish(false);
                        }
                    }, 4000);
                }
            }

            @Override
            public void onEnd() {
                // Shows the all-loaded toast only once the last page has been reached; otherwise
                // nothing happens.
                if (pageNo >= totalPage) {
                    Tapplication.showErrorToast(getResources().getString(R.string.content_has_load));
                    return;
                }
            }
        });

        refreshLayout.setEnabled(true);
    }

    private void setAdapter(){
        // A null or empty list hides the RecyclerView and keeps the previous adapter. Otherwise a
        // new adapter is built over the current list on each call.
        if(dynamicBeanList == null || dynamicBeanList.size() < 1){
            recyclerView.setVisibility(View.GONE);
        }else {
            adapter = new DynamicImformationAdapter(getActivity(), dynamicBeanList);
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void initData(){
        if (Utils.isNetworkAvailable(getActivity())) {
            // 0 is the default when no member id was saved, and it is still sent.
            int memberId = sp.getInt("memberId", 0);
            homePagePresenter.requestDynamicPage(memberId, pageNo, pageSize);
            Log.e(TAG, "========start======================");
        } else {
            Tapplication.showErrorToast("网络不可用,请检查网络连接..");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void getDynamicView(org.json.JSONObject obj) {
        // Both presenter callbacks hand the raw reply to mHandler, so parsing and view updates run
        // on the handler's looper whatever thread the callback comes from.
        mHandler.obtainMessage(1, obj).sendToTarget();

    }

    @Override
    public void getDynamicPageView(org.json.JSONObject obj) {
        mHandler.obtainMessage(2, obj).sendToTarget();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){

        }
    }

    @Override
    public void getHomePagePicView(org.json.JSONObject object){
        super.getHomePagePicView(object);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页配置动态页面：" + getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("首页配置动态页面：" + getActivity());
    }

}

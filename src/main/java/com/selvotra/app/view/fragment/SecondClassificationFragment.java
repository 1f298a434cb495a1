/*
 * Shows a paged grid of child classifications for one type id taken from the fragment arguments.
 * onCreateView inflates and wires the views once and keeps rootView across calls; on every call it
 * resets pageNo to 1 and requests that page through HomePagePresenter. The presenter answers
 * through getMenusView or getIndexRankView, which both post code 1 to handler. The handler reads
 * the paging numbers from the reply, replaces or extends classifyVOList and rebuilds a
 * three-column grid. Pull-to-refresh reloads page 1, scrolling to the end asks for the next page
 * until totalPage is reached, and with no network a NetworkBrokenFragment with a retry hook is
 * shown instead.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Master.HomePagePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.ClassifyVO;
import com.selvotra.app.custommethod.LoadMoreRecyclerView;
import com.selvotra.app.view.adapter.SecondClassificationAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SecondClassificationFragment extends BaseHomePageFragment implements View.OnClickListener{
    private View rootView;
    private LoadMoreRecyclerView recyclerView;
    private HomePagePresenter homePagePresenter;
    private Activity activity;
    private SecondClassificationAdapter secondClassificationAdapter;
    private List<ClassifyVO> classifyVOList = new ArrayList<ClassifyVO>();
    private ImageView back_img,more_img;
    private RelativeLayout titlebarLayout,xlistview_header_content;
    private TextView titlebar;
    private Fragment classificationFragmnet = null;
    private LinearLayout networkBrokenTip;
    private NetworkBrokenFragment networkBrokenFragment;
    private FrameLayout networkBrokenLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Paging state: the listeners set pageNo before a request, and each successful reply
     * overwrites pageNo, pageSize and totalPage; typeId comes from the "type" argument, default 1.
     */
    private int pageNo = 1,pageSize =30, totalPage = 1,total =1,typeId;
    private SharedPreferences sp;
    private static final String TAG = "SecondClassification";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives the fragment's view, so a second call detaches it from its old parent
        // before returning it, and init runs only on the first inflate.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.second_classify_fragment,null);
            init(rootView);
        }else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null){
                viewGroup.removeView(rootView);
            }
        }
        activity = getActivity();
        homePagePresenter = new HomePagePresenter(activity,this);
        sp = getActivity().getSharedPreferences("UserInfo", activity.MODE_PRIVATE);
        // Every view creation starts again from page 1 and sends a fresh request, even when
        // rootView is reused.
        pageNo = 1;
        initData();
        return rootView;
    }
    private void requestNetword(){
        if (Utils.isNetworkAvailable(activity)) {
            networkBrokenLayout.setVisibility(View.GONE);
            networkBrokenTip.setVisibility(View.GONE);
            // Refresh stays disabled while a request is out; handler turns it back on when a
            // code-1 reply arrives, and the refresh listener also does after 3 seconds.
            refreshLayout.setEnabled(false);
            homePagePresenter.requestSecondClassify(typeId,pageNo,pageSize);
        } else {
            // The offline fragment and its retry listener are made only once; retry calls
            // requestNetword again with the current pageNo.
            if (networkBrokenFragment == null) {
                networkBrokenFragment = new NetworkBrokenFragment();
                networkBrokenFragment.registerRetryListener(new NetworkBrokenFragment.RetryListener() {
                    @Override
                    public void retry() {
                        requestNetword();
                    }
                });
            }
            Tapplication.utils.hideFragment1(getActivity(), R.id.network_broken,
                    networkBrokenFragment);
            networkBrokenLayout.setVisibility(View.VISIBLE);
            networkBrokenTip.setVisibility(View.VISIBLE);
        }
    }
    private void init(View view) {

        titlebarLayout  = (RelativeLayout) view.findViewById(R.id.layout);
        back_img = (ImageView) view.findViewById(R.id.back_img);
        titlebar  = (TextView) view.findViewById(R.id.title);
        titlebar.setVisibility(View.VISIBLE);
        titlebar.setText("菜单");
        more_img = (ImageView) view.findViewById(R.id.more_img);
        more_img.setVisibility(View.GONE);
        back_img.setOnClickListener(this);
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.second_classify_recycler_view);
        networkBrokenTip= (LinearLayout) view.findViewById(R.id.network_broken_tip_layout);
        networkBrokenTip.setOnClickListener(this);
        networkBrokenLayout = (FrameLayout) view.findViewById(R.id.network_broken);
        xlistview_header_content = (RelativeLayout) view.findViewById(R.id.xlistview_header_content);
        refreshLayout =(SwipeRefreshLayout) view.findViewById(R.id.second_classify_swiperefreshlayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh requests page 1 again. The spinner stops at once,
                // and refresh is re-enabled after 3 seconds even if no reply arrives.
                pageNo = 1;
                requestNetword();
                refreshLayout.setRefreshing(false);
                xlistview_header_content.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xlistview_header_content.setVisibility(View.GONE);
                        refreshLayout.setEnabled(true);
                    }
                }, 3000);
            }
        });
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: once a reply sets totalPage 3 and pageNo 3, a further scroll to the end
                // ends the load-more state without sending a request.
                if (pageNo >= totalPage) {
                    //没有更多数据了
                    recyclerView.notifyMoreFinish(false);
                    return;
                }
                // pageNo is advanced before the request so requestNetword asks for the next page;
                // the reply then sets pageNo to the server's value.
                pageNo +=1;
                requestNetword();
                //3秒后结束加载更多状态
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        recyclerView.notifyMoreFinish(false);
                    }
                }, 3000);
            }

            @Override
            public void onEnd() {

            }
        });
        // Refresh and the list start disabled or hidden until the first reply; this linear layout
        // manager is replaced by a three-column grid when data arrives.
        refreshLayout.setEnabled(false);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setAdapter(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Bundle bundle = getArguments();
        if(bundle != null){
            // The typeName argument replaces the default title set in init.
            typeId = bundle.getInt("type", 1);
            titlebar.setText(bundle.getString("typeName"));
        }
    }
    private void initData() {
        requestNetword();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                getActivity().finish();
                break;

            case R.id.network_broken_tip_layout:
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
        }

    }
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Every code-1 reply, successful or not, hides the header and re-enables
                    // refresh.
                    xlistview_header_content.setVisibility(View.GONE);
                    refreshLayout.setEnabled(true);
                    Log.e(TAG, msg.obj.toString());
                    JSONObject json = JSON.parseObject(msg.obj.toString());
                    if (json.getInteger("retCode") == 1) {
                        JSONArray retObj = json.getJSONArray("retObj");
                        // Only the first element of retObj is read; it carries the paging numbers
                        // and a menuType object whose child list holds the items.
                        json = JSON.parseObject(retObj.get(0).toString());
                        pageNo = json.getInteger("pageNo");
                        pageSize = json.getInteger("pageSize");
                        totalPage = json.getInteger("totalPage");
                        JSONObject jsonObject = json.getJSONObject("menuType");
                        if(jsonObject != null){
                            ClassifyVO classifyVO = FastJsonUtil.getObject(jsonObject.toJSONString(), ClassifyVO.class);
                            if (classifyVO !=null &&classifyVO.getChild() !=null &&
                                    classifyVO.getChild().size()>0) {
                                List<ClassifyVO> last = classifyVO.getChild();
                                // Page 1 replaces the list with the reply's own child list, and
                                // later pages are appended to that list. A reply with no children
                                // leaves the list, adapter and grid untouched.
                                if (pageNo == 1) {
                                    classifyVOList = last;
                                } else {
                                    classifyVOList.addAll(last);
                                }
                                // A new adapter and GridLayoutManager are set on every reply, so
                                // the grid redraws from the top; the scroll below restores a
                                // nearby position for later pages.
                                secondClassificationAdapter = new SecondClassificationAdapter(activity,classifyVOList);
                                recyclerView.setAdapter(secondClassificationAdapter);
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(new GridLayoutManager(activity,3));
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setVisibility(View.VISIBLE);
                                if(pageNo != 1){
                                    // Scrolls to five items before the first appended one, then
                                    // moves 30 pixels down; with 30 old and 30 new items, 60 minus
                                    // 30 minus 5 gives position 25.
                                    recyclerView.scrollToPosition(classifyVOList.size() - last.size() - 5);
                                    recyclerView.smoothScrollBy(0, 30);
                                }
                            }
                        }

                    } else {
                        // Any other retCode shows the server's retMsg as an error toast and keeps
                        // the current list.
                        Tapplication.showErrorToast(json
                                .getString("retMsg"));
                    }

                    break;

            }
        }

    };

    @Override
    public void getMenusView(org.json.JSONObject jsonObject) {
        // Both presenter callbacks post the raw reply to handler under code 1, so parsing and view
        // changes run on the handler's thread.
        handler.obtainMessage(1, jsonObject).sendToTarget();
    }

    @Override
    public void getIndexRankView(org.json.JSONObject jsonObject) {
        handler.obtainMessage(1, jsonObject).sendToTarget();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the list's child views on stop; rootView and classifyVOList are kept for the next
        // onCreateView.
        if (recyclerView != null){
            recyclerView.removeAllViews();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("二级分类：" + activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("二级分类：" + activity);
    }
}

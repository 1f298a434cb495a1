/*
 * Shows one ranking list, chosen by the intent extra "type" (default 1) and titled with the extra
 * "rankName". networkRequest asks HomePagePresenter for the ranking when the network is up.
 * Otherwise it opens DefaultActivity and tries again when that returns result code 1. The reply
 * arrives through getIndexRankView and is posted to mHandler, which checks retCode, parses retObj
 * and builds a new adapter over the parsed list. Pull to refresh is disabled when each request
 * starts and turned back on by the reply or, after a pull, three seconds later.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Interface.IHomePageView;
import com.selvotra.app.Master.HomePagePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.RankBean;
import com.selvotra.app.view.adapter.RankListInfoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜内部信息
 */
public class RankListActivity extends BaseUserCenterActivity implements View.OnClickListener ,IHomePageView{

    private Activity activity;

    /**头部view*/
    private RelativeLayout titlebarLayout;
    private ImageView back_img;
    private TextView titlebar;
    private ImageView more_img;

    /**
     * Each non-empty reply replaces this list rather than adding to it, and the adapter is rebuilt
     * over the new list.
     */
    private List<RankBean> rankBeanList = new ArrayList<RankBean>();
    private RecyclerView recyclerView;
    private RankListInfoAdapter adapter;

    /**刷新*/
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout xlistview_header_content;

    /**
     * Ranking kind passed to requestRank; it is 1 when the extra is missing.
     */
    private int type;
    private String runkName;

    private HomePagePresenter homePagePresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_rank);

        homePagePresenter = new HomePagePresenter(this, this);

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 1);
        runkName = intent.getStringExtra("rankName");
        init();
        networkRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        titlebarLayout = (RelativeLayout)findViewById(R.id.layout);
        back_img = (ImageView)findViewById(R.id.back_img);
        titlebar = (TextView)findViewById(R.id.title);
        titlebar.setVisibility(View.VISIBLE);
        titlebar.setText(runkName);
        titlebar.setVisibility(View.VISIBLE);
        more_img = (ImageView)findViewById(R.id.more_img);
        more_img.setVisibility(View.GONE);
        back_img.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.rank_swiperefreshlayout);
        recyclerView = (RecyclerView)findViewById(R.id.rank_recyclerview);
        // The list stays hidden, with no adapter, until the first non-empty reply reaches
        // setListeners.
        recyclerView.setAdapter(null);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        xlistview_header_content = (RelativeLayout)findViewById(R.id.xlistview_header_content);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The built-in spinner stops at once and the custom header is shown instead. A
                // delayed task hides the header and turns pulling back on after 3000 ms, whether
                // or not the reply has arrived.
                refreshLayout.setRefreshing(false);
                xlistview_header_content.setVisibility(View.VISIBLE);
                networkRequest();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xlistview_header_content.setVisibility(View.GONE);
                        refreshLayout.setEnabled(true);
                    }
                }, 3000);
            }
        });

        // Pulling is off until the first reply, so a refresh cannot start before the first request
        // has been answered.
        refreshLayout.setEnabled(false);

    }

    /**
     *网络请求
     */
    private void networkRequest(){
        // The refresh gesture is disabled before each request, and mHandler turns it back on when
        // the reply arrives.
        if(Utils.isNetworkAvailable(this)){
            refreshLayout.setEnabled(false);
            homePagePresenter.requestRank(type);
        } else {
            // Offline, DefaultActivity opens with defaultTag 1 and request code 1. When it returns
            // result code 1, networkRequest runs again, which reopens it if the network is still
            // down.
            Intent intent = new Intent(RankListActivity.this, DefaultActivity.class);
            intent.putExtra("defaultTag", 1);
            intent.putExtra("title", "榜单");
            startActivityForResult(intent, 1);
            Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code, so any started activity that returns
        // 1 triggers a new request.
        switch (resultCode) {
            case 1 :
                refreshLayout.setEnabled(false);
                networkRequest();
                break;
        }
    }

    /**
     * Called for each non-empty reply. It builds a fresh adapter over the current rankBeanList and
     * makes the list visible.
     */
    private void setListeners() {
        adapter = new RankListInfoAdapter(RankListActivity.this ,rankBeanList);
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVisibility(View.VISIBLE);

    }


    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    xlistview_header_content.setVisibility(View.GONE);
                    refreshLayout.setEnabled(true);
                    JSONObject ob = JSON.parseObject(msg.obj.toString());
                    // retCode must be present in the reply, because the Integer is unboxed into an
                    // int.
                    int returnCode = ob.getInteger("retCode");
                    if (returnCode == 1) {
                        JSONArray array = ob.getJSONArray("retObj");
                        // An empty retObj keeps the previous list and adapter and only shows a
                        // no-data toast.
                        if(array.size() > 0){
                            rankBeanList = FastJsonUtil.getObjects(array.toJSONString(), RankBean.class);
                            setListeners();
                        } else {
                            Tapplication.showErrorToast("貌似没有数据哦..");
                        }
                    } else{
                        Tapplication.showErrorToast(ob.getString("retMsg"));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Finishes directly, so the back key and the title-bar back image behave the same.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this, this);
    }

    /**
     * Of the IHomePageView callbacks, only getIndexRankView acts here; the others are empty, and
     * requestRank is the only request this screen makes.
     */
    @Override
    public void getHomePagePicView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void getHomePageMenusView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void getHomePageRunkListView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void getIndexView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void getHomePageImageView(byte[] bytes) {

    }

    @Override
    public void getMenuInfoView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void getMenusView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void getIndexRankView(org.json.JSONObject jsonObject) {
        // Posts the reply to mHandler as message 1, so parsing and view updates run on the
        // handler's thread whatever thread the presenter calls back on.
        mHandler.obtainMessage(1, jsonObject).sendToTarget();
    }

    @Override
    public void getDynamicView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void getDynamicPageView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void getClassifyView(org.json.JSONObject jsonObject) {

    }
}

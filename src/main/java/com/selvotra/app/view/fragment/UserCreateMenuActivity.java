/*
 * Shows the current member's (getMemberId) created menus in a vertical list. onCreate binds the
 * title bar and list, then networkRequest either shows a placeholder (no connection, or member id
 * 0) or asks UserCentrePresenter for that member's menus. The presenter's userMenuView callback
 * forwards the JSON to mHandler. On success mHandler stores the parsed RankBean list and installs
 * RankListInfoAdapter. Item clicks read that same list to open the chosen menu.
 */
package com.selvotra.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Interface.IRecyclerItemClickListener;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.RankBean;
import com.selvotra.app.view.adapter.DefaultAdapter;
import com.selvotra.app.view.adapter.RankListInfoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :用户创建的小厨聚
 */
public class UserCreateMenuActivity extends BaseUserCenterActivity implements View.OnClickListener,IRecyclerItemClickListener{

    private ImageView back_img;
    private Button local_model;
    private TextView titlebar;
    private ImageView more_img;
    private String titleName;
    /**
     * Message code that userMenuView uses to hand the response to mHandler.
     */
    private static final int ONE					  =        1;				//用户创建菜单
    private RecyclerView rank_recycler_view;
    private RankListInfoAdapter adapter;
    private List<RankBean> rankBeanList = new ArrayList<RankBean>();
    private RelativeLayout titlebarLayout;


    /**
     * Created as an activity field, so it processes messages on the main looper and list updates
     * run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ONE:
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    // Only retCode 1 counts as success; any other value shows retMsg as an error
                    // toast and leaves the list as it was.
                    if(object.getInteger("retCode")==1){
                        JSONArray array = object.getJSONArray("retObj");
                        // Replaces the list reference rather than filling it; setListeners then
                        // builds the adapter from this new list, which onItemClick also reads.
                        rankBeanList  = FastJsonUtil.getObjects(array.toJSONString(), RankBean.class);
                        setListeners();
                    }else{
                        Tapplication.showErrorToast(object.getString("retMsg"));
                    }
                    break;
                default:
                    break;
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        Tapplication.tapp.addActivity(this);
        // Read before init(), which writes it into the title bar; null if the intent lacks the
        // extra.
        titleName           =     getIntent().getStringExtra("titleName");

        init();
        networkRequest();

    }

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this,this);
    }
    //初始化
    private void init() {
        titlebarLayout = (RelativeLayout)findViewById(R.id.layout);
        back_img = (ImageView)findViewById(R.id.back_img);
        titlebar = (TextView)findViewById(R.id.title);
        titlebar.setVisibility(View.VISIBLE);
        titlebar.setText(titleName);
        more_img = (ImageView)findViewById(R.id.more_img);
        back_img.setOnClickListener(this);
        local_model = (Button)findViewById(R.id.local_model);
        local_model.setVisibility(View.VISIBLE);
        local_model.setOnClickListener(this);
        rank_recycler_view = (RecyclerView)findViewById(R.id.rank_recycler_view);

    }



    //网络请求
    private void networkRequest() {
        //检查网络连接是否可用
        if (Utils.isNetworkAvailable(UserCreateMenuActivity.this)) {
            // A member id of 0 is treated as no member, so no request is sent and the empty
            // placeholder (variant 2) is shown instead.
            if (getMemberId()==0){
                //无数据
                noData();
            }else {
                //发出请求
                userCentrePresenter.requestUserMenu(getMemberId());
            }


        }else {
            //缺省页面
            DefaultAdapter defaultAdapter = new DefaultAdapter(UserCreateMenuActivity.this,1,true);
            rank_recycler_view.setAdapter(defaultAdapter);
            rank_recycler_view.setHasFixedSize(true);
            rank_recycler_view.setLayoutManager(new LinearLayoutManager(UserCreateMenuActivity.this));
            rank_recycler_view.setItemAnimator(new DefaultItemAnimator());
            // Tapping the offline placeholder reruns the whole request, landing in this branch
            // again while still offline.
            defaultAdapter.setOnItemClickListener(new IRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    networkRequest();
                }
            });

            Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
            return;
        }
    }

    private void noData() {
        DefaultAdapter defaultAdapter = new DefaultAdapter(UserCreateMenuActivity.this,2,true);
        rank_recycler_view.setAdapter(defaultAdapter);
        rank_recycler_view.setHasFixedSize(true);
        rank_recycler_view.setLayoutManager(new LinearLayoutManager(UserCreateMenuActivity.this));
        rank_recycler_view.setItemAnimator(new DefaultItemAnimator());


    }

    /**
     * Installs RankListInfoAdapter over the current rankBeanList, replacing any placeholder
     * adapter; reached only from a successful response.
     */
    private void setListeners() {
        adapter = new RankListInfoAdapter(this,rankBeanList);
        rank_recycler_view.setAdapter(adapter);
        rank_recycler_view.setHasFixedSize(true);
        rank_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        rank_recycler_view.setItemAnimator(new DefaultItemAnimator());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.local_model:
                // Shared application-wide field, set before the start so the opened activity sees
                // 0.
                Tapplication.interfaceEntrance = 0;
                startActivity(new Intent(this, DeviceImformationActivity.class));
                break;

        }
    }



    @Override
    public void userMenuView(org.json.JSONObject object) {
        // Posts the raw response to mHandler instead of touching views here; parsing and the list
        // update happen in handleMessage.
        mHandler.obtainMessage(ONE, object).sendToTarget();//用户创建的小厨聚
    }



    @Override
    public void onItemClick(View view, int position) {
        // position indexes rankBeanList, which lines up with the adapter because both use the list
        // assigned in the success branch.
        long menuId = rankBeanList.get(position).getMenuId();
        Intent intent = new Intent(this,CookbookActivity.class);
        intent.putExtra("menuId",menuId);
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}

/*
 * Lists the users returned for the userId in the intent, as UserFansInfo rows. reload checks the
 * network, switches off pull-to-refresh and calls the inherited userCentrePresenter with userId
 * and the signed-in member id. The response comes back through viewFollowsView and is posted to
 * mHandler, which fills the list or shows a no-data message. A reload is started on create, on
 * pull-to-refresh, on every activity result, and by the adapter when the list belongs to another
 * user.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.selvotra.app.bean.UserFansInfo;
import com.selvotra.app.view.adapter.UserCenterFansAdapter;

import java.util.List;

public class UserCenterBeFansActivity extends BaseUserCenterActivity implements View.OnClickListener {

    /**
     * Class.toString gives "class " plus the full class name, and that string is used as the log
     * tag.
     */
    private static final String TAG = UserCenterBeFansActivity.class.toString();
    private Activity activity;
    private ImageView back_img, more_img;
    private TextView titlebar;
    private LinearLayout usercenterBeFansNodata;
    private RecyclerView recyclerView;
    /**
     * Read from the "userId" extra, with 0 when it is absent. It is compared with getMemberId() to
     * tell the member's own list from another user's.
     */
    private long userId;
    private UserCenterFansAdapter userCenterFansAdapter;
    private TextView usercenterBeFansNodataText;
    private RelativeLayout xlistview_header_content;
    private SwipeRefreshLayout refreshLayout;
    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_be_fans);
        activity = this;
        userId = getIntent().getLongExtra("userId",0);
        Log.d(TAG,"receiving parameters userId="+userId);

        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        titlebar = (TextView) findViewById(R.id.title);
        titlebar.setVisibility(View.VISIBLE);
        // Both branches set the same title text.
        if(userId==getMemberId()){
            titlebar.setText("关注");
        }else {
            titlebar.setText("关注");
        }
        more_img = (ImageView) findViewById(R.id.more_img);
        more_img.setVisibility(View.GONE);

        usercenterBeFansNodata = (LinearLayout) findViewById(R.id.usercenter_befans_nodata);
        usercenterBeFansNodataText = (TextView) findViewById(R.id.usercenter_befans_nodata_text);
        recyclerView = (RecyclerView) findViewById(R.id.usercenter_befans_recyclerview);
        // The list is empty and hidden until the first successful response.
        recyclerView.setAdapter(null);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        xlistview_header_content = (RelativeLayout) findViewById(R.id.xlistview_header_content);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.usercenter_befans_swiperefreshlayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once, and the header view shows progress while reload runs.
                refreshLayout.setRefreshing(false);
                xlistview_header_content.setVisibility(View.VISIBLE);
                reload();
                // After 3 seconds the header is hidden and pull-to-refresh is switched on, whether
                // or not a response came.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xlistview_header_content.setVisibility(View.GONE);
                        refreshLayout.setEnabled(true);
                    }
                },3000);
            }
        });
        // Refresh stays off until the first response arrives. handleMessage, the delayed
        // runnable or a failed network check in reload turns it on.
        refreshLayout.setEnabled(false);
        back_img.setOnClickListener(this);
        reload();
    }


    /**
     * Handles only message 1, which is posted by viewFollowsView.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // Every response, success or error, hides the header and switches
                    // pull-to-refresh back on.
                    xlistview_header_content.setVisibility(View.GONE);
                    refreshLayout.setEnabled(true);
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    Log.e(TAG,msg.obj.toString());
                    Integer retCode = jsonObject.getInteger("retCode");
                    // A retCode of 1 is success; any other code shows the server's retMsg as a
                    // toast.
                    if (retCode == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("retObj");
                        // The retObj array is turned back into a JSON string and parsed into
                        // UserFansInfo objects.
                        List<UserFansInfo> list = FastJsonUtil.getObjects(jsonArray.toJSONString(),UserFansInfo.class);
                        // A null or empty list shows the no-data view, worded for the member's own
                        // list or another user's. The recycler view is hidden.
                        if(list!=null&&list.size()>0) {
                            usercenterBeFansNodata.setVisibility(View.GONE);
                              // Each response builds a new adapter and hands it onReloadListener
                              // so that rows can ask for a reload.
                              userCenterFansAdapter = new UserCenterFansAdapter(activity, list, onReloadListener);
                            recyclerView.setAdapter(userCenterFansAdapter);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setVisibility(View.VISIBLE);
                        }else{
                            usercenterBeFansNodata.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            // The member's own empty list shows a fixed message, while another
                            // user's uses the focus_on_no_people string resource.
                            if(userId==getMemberId()){
                                usercenterBeFansNodataText.setText("我还没有关注任何人哦。");
                            }else {
                            usercenterBeFansNodataText.setText(getResources().getString(R.string.focus_on_no_people));
                        }}
                    } else {
                        Tapplication.showErrorToast(jsonObject.getString("retMsg"));
                    }
                }
                break;
            }

        }
    };
    /**
     * Without a network, pull-to-refresh is switched on so the user can retry by pulling, and a
     * toast explains why.
     */
    public void reload() {
        if (Utils.isNetworkAvailable(this)){
            refreshLayout.setEnabled(false);
            userCentrePresenter.requestViewFollows(userId,getMemberId());
        }else{
            refreshLayout.setEnabled(true);
            Tapplication.showErrorToast( "网络不可用,请检查网络连接.");
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }

    /**
     * Asks for a reload only when the list is another user's. For the member's own list, the
     * adapter's request is ignored.
     */
    private UserCenterFansAdapter.OnReloadListener onReloadListener = new UserCenterFansAdapter.OnReloadListener() {
        @Override
        public void onReload() {
            if (userId!=getMemberId()){
                reload();
            }
        }
    };
    @Override
    public void viewFollowsView(org.json.JSONObject response) {
        // Posting what 1 moves parsing onto mHandler's thread, the one that built the activity.
        mHandler.obtainMessage(1, response).sendToTarget();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Reloads after every result, whatever its request and result codes, so returning from any
     * screen started for a result refreshes the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        reload();

    }





}

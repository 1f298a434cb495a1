/*
 * Shows the signed-in member's created dishes in a pull-to-refresh list. Each time the window
 * regains focus, and on each pull while online, the presenter inherited from the base class is
 * asked for data with getMemberId() as both arguments. Its answer arrives through userCreateDish,
 * which posts it to mHandler so parsing and view changes run on the handler's thread. The handler
 * turns a successful reply into an adapter and reveals the list. Until a first reply arrives, the
 * list stays hidden and pull-to-refresh stays disabled.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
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
import com.selvotra.app.bean.UserFavoriteDish;
import com.selvotra.app.view.adapter.UserCenterCreateAdapter;

import java.util.List;

public class UserCenterCreateActivity extends BaseUserCenterActivity implements View.OnClickListener {

    private final static String TAG = "UserCenterCreate";
    /**
     * Holds this activity as the context for the layout manager and adapter built later, including
     * inside mHandler.
     */
    private Activity activity;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ImageView back_img, more_img;
    private TextView titlebar;

    private UserCenterCreateAdapter userCenterCreateAdapter;
    private RelativeLayout xlistview_header_content;

    /**
     * Read from the launching intent, false if absent, and passed unchanged to each adapter the
     * handler builds.
     */
    private boolean isCreateMenu = false;

    @Override
    public void userCreateDish(org.json.JSONObject jsonObject) {
        mHandler.obtainMessage(1, jsonObject).sendToTarget();
    }

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_create);
        activity = this;

        isCreateMenu = getIntent().getBooleanExtra("isCreateMenu", false);

        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        titlebar = (TextView) findViewById(R.id.title);
        titlebar.setVisibility(View.VISIBLE);
        titlebar.setText("我创建的菜单和菜谱");
        more_img = (ImageView) findViewById(R.id.more_img);
        more_img.setVisibility(View.GONE);
        back_img.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.usercenter_create_swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.usercenter_create_recyclerview);

        // The list starts hidden and without an adapter; mHandler attaches one and makes it
        // visible only once a reply holds at least one entry.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setAdapter(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        xlistview_header_content = (RelativeLayout) findViewById(R.id.xlistview_header_content);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once, and the header view serves as the loading
                // indicator instead.
                refreshLayout.setRefreshing(false);
                xlistview_header_content.setVisibility(View.VISIBLE);
                if (Utils.isNetworkAvailable(UserCenterCreateActivity.this)) {
                    refreshLayout.setEnabled(false);
                    userCentrePresenter.requestUserCreateDish(getMemberId(), getMemberId());
                } else {
                    Tapplication.showErrorToast("网络不可用,请检查网络连接.");
                }
                // Whatever the network state or reply timing, after 3000 ms the header is hidden
                // and pulling is allowed again, so a lost reply cannot leave refresh disabled; a
                // reply that comes back sooner clears them earlier through mHandler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xlistview_header_content.setVisibility(View.GONE);
                        refreshLayout.setEnabled(true);
                    }
                }, 3000);
            }
        });

        // Refresh stays off until a reload started from onWindowFocusChanged is answered, or that
        // method finds no network.
        refreshLayout.setEnabled(false);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is regained after every return from another screen or dialog, so the list reloads
        // each time, not only at first start.
        if (hasFocus) {
            Log.d(TAG, "window has focus,reload data");
            if (Utils.isNetworkAvailable(this)) {
                refreshLayout.setEnabled(false);
                userCentrePresenter.requestUserCreateDish(getMemberId(), getMemberId());
            } else {
                Tapplication.showErrorToast("网络不可用,请检查网络连接.");
                // Offline, pulling is enabled so the user can retry by hand.
                refreshLayout.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Loading state is cleared before parsing, so it is undone even when retCode
                    // is not 1.
                    xlistview_header_content.setVisibility(View.GONE);
                    refreshLayout.setEnabled(true);
                    JSONObject obj = JSON.parseObject(msg.obj.toString());
                    Integer retCode = obj.getInteger("retCode");
                    // Any retCode other than 1 shows the server's retMsg text instead.
                    if(retCode == 1) {
                        JSONArray jsonArray = obj.getJSONArray("retObj");
                        String jsonStr = jsonArray.toJSONString();
                        List<UserFavoriteDish> favoriteList = FastJsonUtil.getObjects(jsonStr, UserFavoriteDish.class);
                        if(favoriteList != null && favoriteList.size() > 0) {
                            // Only the first parsed element is used, so the adapter receives a
                            // single UserFavoriteDish and extra entries in retObj are ignored; an
                            // empty list or null result leaves the screen as it was.
                            UserFavoriteDish favoriteDish = favoriteList.get(0);
                            userCenterCreateAdapter = new UserCenterCreateAdapter(activity, favoriteDish, getMemberId(), isCreateMenu);
                            recyclerView.setAdapter(userCenterCreateAdapter);
                            // The adapter is replaced rather than updated, and the layout manager
                            // and animator are set again alongside it.
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Tapplication.showErrorToast(obj.getString("retMsg"));
                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back, from the title bar or the system key, just closes this activity.
        finish();
    }
}

/*
 * Shows the liked menus of the user whose id arrives in the launching intent's "userId" extra.
 * They are fetched through the inherited userCentrePresenter together with getMemberId(). The
 * first request is sent from onCreate, and later ones come from pulling the SwipeRefreshLayout.
 * Responses reach userFavoriteMenus, which hands them to mHandler; there, a successful non-empty
 * result replaces the list's adapter and makes the list visible. Pulling stays disabled from the
 * moment a request goes out until the response is handled or a three-second timer fires.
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
import com.selvotra.app.bean.UserFavoriteDishMenu;
import com.selvotra.app.view.adapter.UserCenterCollectionMenusAdapter;

import java.util.List;

public class UserCenterCollectionMenusActivity extends BaseUserCenterActivity implements View.OnClickListener {
    private static final String TAG = "UserCenterCollectionMenusActivity";
    private ImageView back_img;
    private ImageView more_img;
    private TextView titlebar;
    private Activity activity;
    private SwipeRefreshLayout refreshLayout;
    private UserCenterCollectionMenusAdapter userCenterCollectionMenusAdapter ;
    private RecyclerView recyclerView;
    private RelativeLayout xlistview_header_content;//伪pull_to_refresh控件
    /**
     * Id read from the intent in onCreate; it is 0 when the extra is missing.
     */
    private long userId;

    @Override
    public void userFavoriteMenus(org.json.JSONObject object) {
        // Posts the response as what = 1 with the object in msg.obj, so parsing and view updates
        // run on mHandler's thread.
        mHandler.obtainMessage(1,object).sendToTarget();
    }

    /**
     * Bound to the main looper because it is created while the activity is constructed; only what
     * == 1 is acted on.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Every handled response ends the pull state, whether it succeeded or not.
                    xlistview_header_content.setVisibility(View.GONE);
                    refreshLayout.setEnabled(true);
                    // The org.json object is stringified and re-parsed with fastjson before its
                    // fields are read.
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    Log.e(TAG,msg.obj.toString());

                    Integer retCode = object.getInteger("retCode");
                    // Only 1 counts as success; any other code shows retMsg as a toast and leaves
                    // the list unchanged.
                    if (retCode == 1) {
                        JSONArray array = object.getJSONArray("retObj");
                        List<UserFavoriteDishMenu> list = FastJsonUtil.getObjects(array.toJSONString(), UserFavoriteDishMenu.class);
                        // A null or empty result leaves the RecyclerView as it was: still hidden
                        // on the first load, or still showing the previous adapter after a
                        // refresh.
                        if (list != null && list.size()>0) {
                            // A new adapter is built for every non-empty response, so a refresh
                            // replaces the whole list rather than appending to it. The layout
                            // manager and animator are also re-applied each time.
                            userCenterCollectionMenusAdapter = new UserCenterCollectionMenusAdapter(activity, list);
                            recyclerView.setAdapter(userCenterCollectionMenusAdapter);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Tapplication.showErrorToast(object.getString("retMsg"));
                    }
                    break;
            }
        }
    };

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_collection_menus);

        activity = this;
        userId = this.getIntent().getLongExtra("userId",0);

        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        titlebar = (TextView) findViewById(R.id.title);
        titlebar.setVisibility(View.VISIBLE);
        titlebar.setText("喜欢的菜单");
        more_img = (ImageView) findViewById(R.id.more_img);
        more_img.setVisibility(View.GONE);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.usercenter_collection_menus_swiperefreshlayout);
        recyclerView = (RecyclerView)findViewById(R.id.usercenter_collection_menus_recyclerview);

        back_img.setOnClickListener(this);

        recyclerView.setVisibility(View.GONE);
        recyclerView.setAdapter(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // Sent before xlistview_header_content is assigned below. That field is read only in
        // mHandler and in the refresh listener, and both run on the main thread after onCreate
        // returns, so it is set by then.
        if (Utils.isNetworkAvailable(this)) {
            refreshLayout.setEnabled(false);
            userCentrePresenter.requestUserFavoriteMenus(userId, getMemberId());
        } else {
            Tapplication.showErrorToast("网络不可用,请检查网络连接.");
        }

        xlistview_header_content = (RelativeLayout)findViewById(R.id.xlistview_header_content);

        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Cancels the built-in spinner at once; the header view below serves as
                        // the progress indicator.
                        refreshLayout.setRefreshing(false);

                        xlistview_header_content.setVisibility(View.VISIBLE);

                        if (Utils.isNetworkAvailable(UserCenterCollectionMenusActivity.this)) {
                            // Disabled while this request is in flight, so pulling again cannot
                            // stack a second request.
                            refreshLayout.setEnabled(false);
                            userCentrePresenter.requestUserFavoriteMenus(userId, getMemberId());
                        } else {
                            Tapplication.showErrorToast("网络不可用,请检查网络连接.");
                        }

                        // After 3000 ms the header is hidden and pulling re-enabled regardless of
                        // whether a response arrived, which restores pulling when offline or when
                        // no reply comes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                xlistview_header_content.setVisibility(View.GONE);
                                refreshLayout.setEnabled(true);
                            }
                        }, 3000);
                    }
                }
        );
        // Keeps pulling disabled until the first response is handled, when one was requested.
        if (Utils.isNetworkAvailable(this)) {
            refreshLayout.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_img:
                // The back image finishes directly, while the hardware back key goes through the
                // inherited onBackPressed.
                finish();
                break;
            default:
                break;
        }
    }
}

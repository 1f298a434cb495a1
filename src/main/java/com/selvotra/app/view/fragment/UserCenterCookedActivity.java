/*
 * Shows the member's cooked-recipes screen, with an empty-state view and a button that opens
 * FragmentManagement with Tapplication.navTag set to 2. The first request, keyed by getMemberId(),
 * is sent from onCreate, and later ones come from pulling the SwipeRefreshLayout. Each response
 * returns through userCookedInfoView and is posted to mHandler, which handles it on the main
 * thread. A successful response gives every item a fixed operation text and shows or hides the
 * no-data view depending on whether the list was empty. Pulling is disabled while a request is in
 * flight and re-enabled by the handled response or a three-second fallback.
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
import android.widget.Button;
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
import com.selvotra.app.bean.UserCookedInfo;
import com.selvotra.app.view.adapter.UserCenterCookedAdapter;

import java.util.List;

public class UserCenterCookedActivity extends BaseUserCenterActivity implements View.OnClickListener {
    private static final String TAG = "UserCenterCookedActivity";
    private ImageView back_img;
    private ImageView more_img;
    private TextView titlebar;
    private Activity activity;
    private Button usercenterCookedBackshop;
    private SwipeRefreshLayout refreshLayout;
    private UserCenterCookedAdapter userCenterCookedAdapter;
    private RecyclerView recyclerView;
    private RelativeLayout xlistview_header_content;//伪pull_to_refresh控件
    /**
     * Empty-state view: shown after a successful response with no items, hidden after one with
     * items, and left untouched on failure.
     */
    private LinearLayout usercenterCookedNodata;

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this, this);
    }

    @Override
    public void userCookedInfoView(org.json.JSONObject object) {
        // Wraps the response as what = 1 so it is processed on mHandler's thread instead of the
        // caller's.
        mHandler.obtainMessage(1, object).sendToTarget();
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * update views; messages other than 1 are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Hiding the header and re-enabling pulling happens before parsing, so it
                    // applies to success and failure alike.
                    xlistview_header_content.setVisibility(View.GONE);
                    refreshLayout.setEnabled(true);
                    // The org.json object is converted to text and re-parsed with fastjson before
                    // its fields are read.
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    Log.e(TAG, msg.obj.toString());
                    Integer retCode = object.getInteger("retCode");
                    // Only retCode 1 is treated as success; anything else shows the server's
                    // retMsg as a toast.
                    if (retCode == 1) {
                        JSONArray array = object.getJSONArray("retObj");
                        List<UserCookedInfo> list = FastJsonUtil.getObjects(array.toJSONString(), UserCookedInfo.class);
                        if (list != null && list.size() > 0) {
                            // Overwrites operation on every parsed item with one fixed label,
                            // whatever the server sent for it.
                            for(UserCookedInfo info:list)
                                info.setOperation("我做了一道菜");
                            usercenterCookedNodata.setVisibility(View.GONE);
                        }else{
                            // Reached when retObj maps to null or to an empty list.
                            usercenterCookedNodata.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Tapplication.showErrorToast(object.getString("retMsg"));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_cooked);

        activity = this;

        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        titlebar = (TextView) findViewById(R.id.title);
        titlebar.setVisibility(View.VISIBLE);
        titlebar.setText("做过的菜谱");
        more_img = (ImageView) findViewById(R.id.more_img);
        more_img.setVisibility(View.GONE);
        usercenterCookedBackshop = (Button) findViewById(R.id.usercenter_cooked_backshop);
        usercenterCookedBackshop.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.usercenter_cooked_swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.usercenter_cooked_recyclerview);
        usercenterCookedNodata = (LinearLayout)findViewById(R.id.usercenter_cooked_nodata);

        back_img.setOnClickListener(this);

        recyclerView.setVisibility(View.GONE);
        recyclerView.setAdapter(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Kept so that the end of onCreate can set the pull state from whether a request was
        // actually sent: online means sent and disabled, offline means enabled.
        boolean requested = Utils.isNetworkAvailable(this);
        if (requested) {
            refreshLayout.setEnabled(false);
            userCentrePresenter.requestUserCookedInfo(getMemberId());
        } else {
            Tapplication.showErrorToast("网络不可用,请检查网络连接.");
        }

        // Assigned after the request goes out. It is read only in mHandler and in the refresh
        // listener, both on the main thread after onCreate returns, so it is set before either
        // runs.
        xlistview_header_content = (RelativeLayout) findViewById(R.id.xlistview_header_content);

        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Cancels the built-in spinner at once; xlistview_header_content shows
                        // progress instead.
                        refreshLayout.setRefreshing(false);

                        xlistview_header_content.setVisibility(View.VISIBLE);

                        if (Utils.isNetworkAvailable(UserCenterCookedActivity.this)) {
                            // Disabled while this request is outstanding, so another pull cannot
                            // send a duplicate.
                            refreshLayout.setEnabled(false);
                            userCentrePresenter.requestUserCookedInfo(getMemberId());
                        } else {
                            Tapplication.showErrorToast("网络不可用,请检查网络连接.");
                        }

                        // After 3000 ms the header is hidden and pulling re-enabled even if no
                        // response was handled. This covers the offline branch and lost replies;
                        // if the response arrived first, this reapplies the same state.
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
        // When a request was sent, keeps pulling disabled until the first response is handled.
        refreshLayout.setEnabled(!requested);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.usercenter_cooked_backshop:
                // Sets the static Tapplication.navTag to 2 before starting FragmentManagement,
                // then finishes so this screen does not stay beneath it.
                Tapplication.navTag = 2;
                Intent intent = new Intent();
                intent.setClass(this,FragmentManagement.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of using the default back handling.
        finish();
    }
}

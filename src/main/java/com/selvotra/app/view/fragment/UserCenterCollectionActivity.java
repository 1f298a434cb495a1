/*
 * Shows a screen of liked dishes for getMemberId(), reloading it each time the window regains
 * focus. Requests go through the inherited userCentrePresenter. The response comes back through
 * userFavoriteDish, which posts it to mHandler so parsing and view changes run on the main thread.
 * The SwipeRefreshLayout's own spinner is cancelled at once and a separate header view shows
 * progress instead. Pulling stays disabled while a request is outstanding, and is re-enabled by
 * the handled response or by a three-second fallback timer.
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
import com.selvotra.app.view.adapter.UserCenterCollectionAdapter;

import java.util.List;

public class UserCenterCollectionActivity extends BaseUserCenterActivity implements View.OnClickListener {
    private final String TAG = "UserCenterCollectionActivity";
    private ImageView back_img;
    private ImageView more_img;
    private TextView titlebar;
    private Activity activity;
    private SwipeRefreshLayout refreshLayout;
    private UserCenterCollectionAdapter userCenterCollectionAdapter ;
    private RecyclerView recyclerView;
    private RelativeLayout xlistview_header_content;//伪pull_to_refresh控件

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        // Builds a presenter around this activity, which is passed for both constructor arguments.
        return new UserCentrePresenter(this, this);
    }

    /**
     * Created while the activity is constructed on the main thread, so this no-argument Handler is
     * bound to the main looper and handleMessage may touch views. Only what == 1 is handled; any
     * other code is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    xlistview_header_content.setVisibility(View.GONE);
                    refreshLayout.setEnabled(true);
                    // The org.json object arrives in msg.obj and is turned into text, then
                    // re-parsed with fastjson, whose getters are used from here on.
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    Log.e(TAG,msg.obj.toString());
                    Integer retCode = object.getInteger("retCode");
                    // 1 is the only success code checked; any other value shows the server's
                    // retMsg as a toast instead.
                    if (retCode == 1) {
                        JSONArray array = object.getJSONArray("retObj");
                        // retObj is converted to beans by serialising the array back to JSON text
                        // and mapping that onto UserFavoriteDish.
                        List<UserFavoriteDish> list = FastJsonUtil.getObjects(array.toJSONString(), UserFavoriteDish.class);
                        if (list != null && list.size() > 0) {
                            UserFavoriteDish item = list.get(0);

                        }
                    } else {
                        Tapplication.showErrorToast(object.getString("retMsg"));
                    }
                    break;
            }
        }
    };

    @Override
    public void userFavoriteDish(org.json.JSONObject object) {
        // Posts the response as what = 1 with the object in msg.obj, so it is handled on
        // mHandler's thread whatever thread calls this.
        mHandler.obtainMessage(1,object).sendToTarget();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_collection);

        activity = this;

        back_img = (ImageView)findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        titlebar = (TextView)findViewById(R.id.title);
        titlebar.setVisibility(View.VISIBLE);
        titlebar.setText("喜欢的菜单和菜谱");
        more_img = (ImageView)findViewById(R.id.more_img);
        more_img.setVisibility(View.GONE);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.usercenter_collection_swiperefreshlayout);
        recyclerView = (RecyclerView)findViewById(R.id.usercenter_collection_recyclerview);

        back_img.setOnClickListener(this);

        // The list starts hidden with no adapter; its layout manager and animator are set now so
        // it can display as soon as an adapter is attached.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setAdapter(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        xlistview_header_content = (RelativeLayout)findViewById(R.id.xlistview_header_content);

        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Stops the built-in spinner immediately; xlistview_header_content is
                        // shown as the progress indicator instead.
                        refreshLayout.setRefreshing(false);

                        xlistview_header_content.setVisibility(View.VISIBLE);
                        if (Utils.isNetworkAvailable(UserCenterCollectionActivity.this)) {
                            // Disabled while the request is outstanding, so a second pull cannot
                            // start another request.
                            refreshLayout.setEnabled(false);
                            userCentrePresenter.requestUserFavoriteDish(getMemberId(), getMemberId());
                        } else {
                            Tapplication.showErrorToast("网络不可用,请检查网络连接.");
                        }
                        // Fallback after 3000 ms that hides the header and re-enables pulling even
                        // if no response was handled, for example when offline; if the response
                        // came first, this only reapplies the same state.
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

        // Starts disabled when online, so pulling becomes possible only after the first response
        // is handled.
        if (Utils.isNetworkAvailable(this)) {
            refreshLayout.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_img:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of going through the default back handling.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // True on the first focus after onCreate and on every return from another screen or
        // dialog, so the list is reloaded each time. This is also the screen's first load, because
        // onCreate sends no request itself.
        if(hasFocus){
            Log.d(TAG,"window has focus,reload data");
            if (Utils.isNetworkAvailable(this)) {
                refreshLayout.setEnabled(false);
                // getMemberId() is passed for both arguments.
                userCentrePresenter.requestUserFavoriteDish(getMemberId(), getMemberId());
            } else {
                Tapplication.showErrorToast("网络不可用,请检查网络连接.");
            }
        }
    }
}

/*
 * Shows the list of users who follow a given user, with pull-to-refresh and an empty-state view.
 * onCreate reads the target userId from the intent, wires the views and calls reload(), which asks
 * the inherited userCentrePresenter for that user's fans on behalf of the logged-in member. The
 * presenter answers through viewFansView, which posts the raw JSON as message 1 to mHandler, and
 * the handler parses it and swaps in a new adapter. Refresh is disabled while a request is in
 * flight and turned back on by the handler or by a 3-second timer after a swipe.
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

public class UserCenterFansActivity extends BaseUserCenterActivity implements
		View.OnClickListener {
	/**
	 * Class.toString prefixes "class " to the qualified name, so log lines are tagged "class
	 * com.selvotra.app.view.fragment.UserCenterFansActivity".
	 */
	private static final String TAG = UserCenterFansActivity.class.toString();
	private LinearLayout usercenterFansNodata;
	private TextView usercenterFansNodataText;
	private Activity activity;
	private TextView titlebar;
	private ImageView more_img;
	private RelativeLayout xlistview_header_content;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private UserCenterFansAdapter userCenterFansAdapter;
	private ImageView back_img;
	/**
	 * The user whose followers are listed; 0 when the intent carries no "userId" extra.
	 */
	private long userId;

	/**
	 * Built with no Looper argument, so it runs messages on the thread that constructs the
	 * activity; only what == 1 is handled, and other codes are ignored.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Loading state is cleared before parsing, so any response, success or error,
				// hides the header and re-enables swipe refresh.
				xlistview_header_content.setVisibility(View.GONE);
				refreshLayout.setEnabled(true);
				JSONObject returnobject = JSON.parseObject(msg.obj.toString());
				Log.e(TAG, msg.obj.toString());

				// Only a retCode of 1 counts as success; any other value shows retMsg as a toast
				// and leaves the current list on screen.
				Integer retCode = returnobject.getInteger("retCode");
				if (retCode == 1) 
				{
					JSONArray retObj = returnobject.getJSONArray("retObj");
					List<UserFansInfo> list = FastJsonUtil.getObjects(retObj.toJSONString(),UserFansInfo.class);
					// A null or empty list shows the no-data view and hides the recycler view.
					if (list != null && list.size() > 0)
					{
						usercenterFansNodata.setVisibility(View.GONE);
						// Each successful response replaces the whole list with a new adapter; the
						// adapter gets onReloadListener so it can start a new fetch itself.
						userCenterFansAdapter = new UserCenterFansAdapter(activity, list,onReloadListener);
						recyclerView.setAdapter(userCenterFansAdapter);
						recyclerView.setHasFixedSize(true);
						recyclerView.setLayoutManager(new LinearLayoutManager(
								activity));
						recyclerView.setItemAnimator(new DefaultItemAnimator());
						recyclerView.setVisibility(View.VISIBLE);
					}else 
					{
					    recyclerView.setVisibility(View.GONE);
					    usercenterFansNodata.setVisibility(View.VISIBLE);
					}

				}else 
				{
					Tapplication.showErrorToast(returnobject.getString("retMsg"));
				}
				break;
			}

		};
	};

	/**
	 * Only when the network is up does this disable refresh and send the request, and the handler
	 * turns refresh back on when the answer arrives. Offline it shows a toast and leaves the
	 * refresh state as it was.
	 */
	public void reload() {
		if (Utils.isNetworkAvailable(UserCenterFansActivity.this)) {
			refreshLayout.setEnabled(false);
			userCentrePresenter.requestViewFans(userId, getMemberId());
		} else {
			Tapplication.showErrorToast("网络不可用,请检查网络连接.");
		}
	}

	/**
	 * Lets the adapter trigger the same network-checked fetch as a swipe.
	 */
	private UserCenterFansAdapter.OnReloadListener onReloadListener = new UserCenterFansAdapter.OnReloadListener() {
		@Override
		public void onReload() {
			reload();
		}
	};

	/**
	 * The presenter hands over an org.json object; posting it keeps the view work on the handler's
	 * thread, where it is re-parsed from its toString with fastjson.
	 */
	@Override
	public void viewFansView(org.json.JSONObject returnobj) {
		Message msg = mHandler.obtainMessage(1,returnobj);
		msg.sendToTarget();

	}

	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		return new UserCentrePresenter(this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_fans);
		activity = this;
		Intent extras = getIntent();
		userId = extras.getLongExtra("userId", 0);
		Log.d(TAG, "receiving parameters userId=" + userId);
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		titlebar = (TextView) findViewById(R.id.title);
		titlebar.setVisibility(View.VISIBLE);
		if (userId == getMemberId()) {
			titlebar.setText("粉丝");
		} else {
			titlebar.setText("粉丝");
		}
		more_img = (ImageView) findViewById(R.id.more_img);
		more_img.setVisibility(View.GONE);
		usercenterFansNodata = (LinearLayout) findViewById(R.id.usercenter_fans_nodata);
		usercenterFansNodataText = (TextView) findViewById(R.id.usercenter_fans_nodata_text);
		usercenterFansNodata.setVisibility(View.GONE);
		// The empty-state text depends on whether the list belongs to the logged-in member or to
		// someone else.
		if (userId == getMemberId()) {
			usercenterFansNodataText.setText("还没有人关注我");
		} else {
			usercenterFansNodataText.setText(this.getResources().getString(
					R.string.donot_has_focused_on_people));
		}
		xlistview_header_content = (RelativeLayout) findViewById(R.id.xlistview_header_content);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.usercenter_fans_swiperefreshlayout);
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The swipe spinner is stopped at once, and the header view serves as the
						// loading indicator instead.
						refreshLayout.setRefreshing(false);
						xlistview_header_content.setVisibility(View.VISIBLE);
						reload();
						// Fallback after 3000 ms: the header is hidden and refresh re-enabled even
						// when no response comes, for example when reload() sent nothing because
						// the device was offline.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								xlistview_header_content
										.setVisibility(View.GONE);
								refreshLayout.setEnabled(true);
							}
						}, 3000);
					}
				});
		recyclerView = (RecyclerView) findViewById(R.id.usercenter_fans_recyclerview);
		// The list stays empty and hidden until the first successful response.
		recyclerView.setAdapter(null);
		recyclerView.setVisibility(View.GONE);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		xlistview_header_content = (RelativeLayout) findViewById(R.id.xlistview_header_content);
		back_img.setOnClickListener(this);
		reload();
		// Disabled only when a request was sent, so pull-to-refresh stays available offline.
		if (Utils.isNetworkAvailable(UserCenterFansActivity.this)) {
			refreshLayout.setEnabled(false);
		}
	}

	/**
	 * Only the back image is handled; other clicks fall through the switch.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			onBackPressed();
			break;

		}

	}

	/**
	 * 点击手机上的物理返回按钮
	 */
	public void onBackPressed() {
		// Closes the activity directly without calling super, so the hardware back key and the
		// back image behave the same.
		finish();
	}

}

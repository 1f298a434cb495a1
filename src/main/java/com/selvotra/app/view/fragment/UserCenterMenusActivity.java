/*
 * Shows one menu, looked up by the menusId passed in the intent, and opens an editor for it. The
 * request is sent from onWindowFocusChanged each time the window gains focus, so returning from
 * the editor fetches the menu again. The presenter answers through userMenusView, which posts
 * message 1 to the handler; the handler keeps the first returned MenusBean, builds the adapter
 * from it and closes the screen on a failed retCode. The edit button passes the loaded bean's id,
 * name and memos on to UserCenterMenusEditActivity.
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
import com.selvotra.app.bean.MenusBean;
import com.selvotra.app.view.adapter.UserCenterMenusAdapter;

import java.util.List;

public class UserCenterMenusActivity extends BaseUserCenterActivity implements
		View.OnClickListener {

	private static final String TAG = "UserCenterMenusActivity";
	private TextView titlebar;
	private ImageView more_img, back_img;
	private Activity activity;
	private Button usercenterMenusEdit;
	private RecyclerView recyclerView;
	private UserCenterMenusAdapter userCenterMenusAdapter;
	private RelativeLayout xlistview_header_content;
	/**
	 * Menu to load; 0 when the intent has no "menusId" extra.
	 */
	private int menusId;
	/**
	 * First item of the last successful response; stays null until one arrives.
	 */
	private MenusBean menusBean;
	private SwipeRefreshLayout refreshLayout;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				xlistview_header_content.setVisibility(View.GONE);
				// Set before parsing so any response lifts the in-flight lock on swipe refresh.
				refreshLayout.setEnabled(true);
				Log.e(TAG, msg.obj.toString());
				JSONObject retobj = JSON.parseObject(msg.obj.toString());
				Integer retCode = retobj.getInteger("retCode");
				// Unlike the fans screen, a failed retCode closes this screen instead of showing
				// retMsg.
				if (retCode == 1) {
					JSONArray retObj = retobj.getJSONArray("retObj");
					List<MenusBean> list = FastJsonUtil.getObjects(
							retObj.toJSONString(), MenusBean.class);
					// An empty or null list changes nothing: there is no empty-state view, and the
					// recycler view keeps its previous state.
					if (list != null && list.size() > 0) 
					{
						// Only the first element is used; a response with three menus shows just
						// the first.
						menusBean = list.get(0);
						userCenterMenusAdapter = new UserCenterMenusAdapter(
								activity, menusBean);
						recyclerView.setAdapter(userCenterMenusAdapter);
						recyclerView.setHasFixedSize(true);
						recyclerView.setLayoutManager(new LinearLayoutManager(
								activity));
						recyclerView.setItemAnimator(new DefaultItemAnimator());
						recyclerView.setVisibility(View.VISIBLE);
					}	
				} else {
					activity.finish();
				}
				break;
			}

		};
	};

	@Override
	public void userMenusView(org.json.JSONObject returnobj) {
		// Moves the presenter's result onto the handler's thread as message 1.
		Message msg = handler.obtainMessage(1, returnobj);
		msg.sendToTarget();

	}

	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		return new UserCentrePresenter(this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_menus);
		activity = this;
		Intent intent = getIntent();
		menusId = intent.getIntExtra("menusId", 0);
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		titlebar = (TextView) findViewById(R.id.title);
		titlebar.setVisibility(View.VISIBLE);
		titlebar.setText("菜单");
		more_img = (ImageView) findViewById(R.id.more_img);
		more_img.setVisibility(View.GONE);
		usercenterMenusEdit = (Button) findViewById(R.id.menus_edit);
		usercenterMenusEdit.setOnClickListener(this);
		back_img.setOnClickListener(this);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.usercenter_menus_swiperefreshlayout);
		recyclerView = (RecyclerView) findViewById(R.id.usercenter_menus_recyclerview);
		recyclerView.setVisibility(View.GONE);
		recyclerView.setAdapter(null);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		xlistview_header_content = (RelativeLayout) findViewById(R.id.xlistview_header_content);
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The swipe spinner is dropped right away, and the header view shows
						// loading instead.
						refreshLayout.setRefreshing(false);
						xlistview_header_content.setVisibility(View.VISIBLE);
						if (Utils.isNetworkAvailable(UserCenterMenusActivity.this)) {
							refreshLayout.setEnabled(false);
							userCentrePresenter.requestMenus(menusId,
									getMemberId());
						} else {
							Tapplication.showErrorToast("网络不可用,请检查网络连接.");
						}
						// Re-enables refresh after 3000 ms whether or not the response has arrived
						// yet.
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

		// Stays off until the first response, or until focus is gained while offline. The first request is made on window focus, not here.
		refreshLayout.setEnabled(false);

	}

	/**
	 * Runs on every focus gain, including a return from the editor, so each one sends a fresh
	 * request. Offline, refresh is enabled so the user can retry by swiping.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (Utils.isNetworkAvailable(this)) {
				refreshLayout.setEnabled(false);
				userCentrePresenter.requestMenus(menusId, getMemberId());
			} else {
				Tapplication.showErrorToast("网络不可用,请检查网络连接.");
				refreshLayout.setEnabled(true);
			}
		}

	}

	@Override
	public void onClick(View v) {
		Intent Intent = null;
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.menus_edit:
			// nothing to edit until the menu has been loaded
			if (menusBean == null) {
				break;
			}
			Intent = new Intent();
			// No "menusImage" extra is set, so the editor's getStringExtra for it returns null.
			Intent.putExtra("menusId", menusBean.getMenusId());
			Intent.putExtra("menusName", menusBean.getMenusName());
			Intent.putExtra("menusMemos", menusBean.getMenusMemos());
			Intent.setClass(this,UserCenterMenusEditActivity.class);
			startActivity(Intent);
			break;

		}

	}

}

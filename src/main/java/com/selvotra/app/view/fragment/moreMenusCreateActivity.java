/*
 * Lists a user's menus in a two-column grid: favorite menus or created menus, depending on the
 * "type" extra. onCreate binds views and reads the userId, type and title extras. onResume sends
 * the presenter request, so the list is fetched again each time the screen returns to the
 * foreground. Both presenter callbacks post the JSON response to mHandler, which parses it and
 * installs a fresh adapter.
 */
package com.selvotra.app.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.UserCenterMoreMenusInfoV3;
import com.selvotra.app.view.adapter.UserCenterMoreMenusAdapter;

import java.util.List;

public class moreMenusCreateActivity extends BaseUserCenterActivity implements View.OnClickListener{
	private static final int MORE_MENUS = 1;

	private ImageView back_img;
	private TextView title,more;
	private RecyclerView moreRecyclerview;

	private UserCenterMoreMenusAdapter mUserCenterMoreMenusAdapter;
	private int type;
	private String StrTitle;
	private long userId;
	/**
	 * Both presenter callbacks send MORE_MENUS here, so either response type is parsed the same
	 * way; other message codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MORE_MENUS:
				parseMoreFavAndMenus(msg.obj);
				break;

			}
		}
	};

	/**
	 * Only the first element of retObj is used, and its menu list backs the adapter. A null or
	 * empty list leaves the previous adapter in place. A retCode other than 1 shows retMsg as an
	 * error toast.
	 */
	private void parseMoreFavAndMenus(Object object) {
		JSONObject mJSONObject = JSON.parseObject(object.toString());
		Integer retCode = mJSONObject.getInteger("retCode");
		if (retCode == 1) {
			JSONArray jsonObject = mJSONObject.getJSONArray("retObj");
			List<UserCenterMoreMenusInfoV3> mList = FastJsonUtil.getObjects(jsonObject.toJSONString(),UserCenterMoreMenusInfoV3.class);
			if(mList != null && mList.size() > 0){
				UserCenterMoreMenusInfoV3 mUserCenterMoreMenusInfoV3 = mList.get(0);
				mUserCenterMoreMenusAdapter = new UserCenterMoreMenusAdapter(moreMenusCreateActivity.this,mUserCenterMoreMenusInfoV3.getMenusList(),userId);
				moreRecyclerview.setAdapter(mUserCenterMoreMenusAdapter);
				moreRecyclerview.setHasFixedSize(true);
				moreRecyclerview.setLayoutManager(new GridLayoutManager(moreMenusCreateActivity.this,2));
				moreRecyclerview.setItemAnimator(new DefaultItemAnimator());
			}

		} else {
			Tapplication.showErrorToast(mJSONObject.getString("retMsg"));
		}
	}

	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		return new UserCentrePresenter(this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_menus_create);
		init();
		initData();
	}

	private void init() {
		back_img = (ImageView) findViewById(R.id.back_img);
		title = (TextView) findViewById(R.id.title);
		// Default title; initData overwrites it with the "title" extra whenever the intent has
		// extras.
		title.setText("我创建的菜单");
		title.setVisibility(View.VISIBLE);
		moreRecyclerview = (RecyclerView) findViewById(R.id.more_recyclerview);
		back_img.setOnClickListener(this);
		
	}

	private void initData() {
		if (getIntent().getExtras() != null) {
			// Missing keys read as 0 or null, so an absent type falls through to the created-menus
			// request.
			userId = getIntent().getExtras().getLong("userId");
			type = getIntent().getExtras().getInt("type");
			StrTitle = getIntent().getExtras().getString("title");
			title.setText(StrTitle);

		}

	}

	private void requestNetwork() {

		if (Utils.isNetworkAvailable(moreMenusCreateActivity.this)) {

			// type 1 requests favorite menus and any other value requests created menus, each for
			// userId together with the current member id.
			if(type == 1){
				userCentrePresenter.requestMoreFavoriteMenusV3(userId,getMemberId(),1,100);
			}else{
				userCentrePresenter.requestMoreCreateMenusV3(userId,getMemberId(),1,100);
			}

		} else {

			Tapplication.showErrorToast("网络不可用,请检查网络连接.");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		requestNetwork();
	}

	@Override
	public void moreFavoriteMenusUrlV3(org.json.JSONObject object) {
		mHandler.obtainMessage(MORE_MENUS,object).sendToTarget();
	}

	@Override
	public void moreCreateMenusUrlV3(org.json.JSONObject object) {
		mHandler.obtainMessage(MORE_MENUS,object).sendToTarget();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.back_img:
			finish();
			break;
		}
		
	}

}

/*
 * Fragment shown in place of a tab's content while the network is down. In onResume it sets the
 * title bar's visibility and text from Tapplication.navTag. It reports page start and end to Umeng
 * analytics in onResume and onPause. Retry asks the FragmentManagement given to the constructor to
 * reload the tab that matches navTag, and tapping the tip opens the system settings.
 */
package com.selvotra.app.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 无网络界面配置
 * 
 */
public class DefaultFragment extends BaseFragment implements View.OnClickListener{

	private LinearLayout networkBrokenTip;
	private Button btn_retry;
	private TextView title;
	private ImageView back_img;
	private RelativeLayout layout;
	/**
	 * Set only by the one-argument constructor. With the no-argument constructor it stays null,
	 * and retry calls on it while navTag is 1 to 4.
	 */
	private FragmentManagement fragmentManagement;
	private SharedPreferences sp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_default, null);
		sp = getActivity().getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		initView(view);
		return view;
	}

	public DefaultFragment() {
	}

	@SuppressLint("ValidFragment")
	public DefaultFragment(FragmentManagement fragmentManagement) {
		this.fragmentManagement = fragmentManagement;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent
				.onPageStart("无网络配置页面" + getActivity());
		// navTag 1 hides the title bar. Otherwise the bar is shown, with one title for 3 and
		// another for any other value.
		if(Tapplication.navTag==1){
			layout.setVisibility(View.GONE);
		}else{
			if(Tapplication.navTag==3){
				title.setText("菜篮");
			}else{
				title.setText("我的账号");
			}
			layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("无网络配置页面" + getActivity());
	}

	private void initView(View v) {
		btn_retry = (Button) v.findViewById(R.id.btn_retry);
		layout = (RelativeLayout) v.findViewById(R.id.titlebar_layout);
		back_img = (ImageView) v.findViewById(R.id.back_img);
		// The back arrow is always hidden on this page.
		back_img.setVisibility(View.GONE);
		title = (TextView) v.findViewById(R.id.title);
		btn_retry.setOnClickListener(this);
		
		
		 networkBrokenTip = (LinearLayout) v.findViewById(R.id.network_broken_tip_layout);
		 networkBrokenTip.setVisibility(View.VISIBLE);
         networkBrokenTip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_retry:
			// navTag picks which tab's click handler reloads the content; values outside 1 to 4 do
			// nothing.
			if(Tapplication.navTag==1){
			fragmentManagement.homeClick();
			}else if(Tapplication.navTag==2){
				fragmentManagement.classifyClick();
			}else if(Tapplication.navTag==3){
				fragmentManagement.menuClick();
			}else if(Tapplication.navTag==4){
				fragmentManagement.userClick();
			}
			break;
		case R.id.network_broken_tip_layout:
			// Opens the general system settings screen, where the user can turn the network on.
			startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
			break;
		}
	}
}

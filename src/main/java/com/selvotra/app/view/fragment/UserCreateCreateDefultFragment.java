/*
 * Shows a hint text and, when asked, a button back to the home page, both set from the arguments
 * built by newInstance. A tap on the button calls homeClick on FragmentManagement's shared
 * context, and does nothing while that context is null.
 */
package com.selvotra.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;

/**
 * @desc 新品种发布页
 *
 */
public class UserCreateCreateDefultFragment extends BaseUserCenterFragment implements View.OnClickListener{
	public static final String TAG = "UserCreateCookedDefultFragment";
	
	private Button rebackHomePage;
	private String title;
	private TextView newsHint;
	private boolean isBack;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_user_create_defult, null);
		init(view);
		return view;
	}
	
	private void init(View view){
		// With no arguments the hint stays empty and isBack stays false, which hides the button.
		if(null!=getArguments()){
			title=getArguments().getString("title");
			isBack=getArguments().getBoolean("isBack");
		}
		newsHint=(TextView) view.findViewById(R.id.news_hint);		
		newsHint.setText(title);
		rebackHomePage=(Button) view.findViewById(R.id.reback_home_page);
		if(isBack){
			rebackHomePage.setVisibility(View.VISIBLE);
		}else{
			rebackHomePage.setVisibility(View.GONE);
		}
		rebackHomePage.setOnClickListener(this);
	}
	
	/**
	 * Packing title and isBack into the arguments Bundle lets them be restored if the fragment is
	 * rebuilt.
	 */
	public static UserCreateCreateDefultFragment newInstance(String title,boolean isBack) {
		UserCreateCreateDefultFragment f = new UserCreateCreateDefultFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putBoolean("isBack", isBack);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reback_home_page:
			//  通知fragment跳到主页面
			if (FragmentManagement._context != null)
				FragmentManagement._context.homeClick();
			break;

		default:
			break;
		}
	}
	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		return null;
	}
}

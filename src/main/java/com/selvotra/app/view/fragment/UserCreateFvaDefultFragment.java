/*
 * Shows the same hint-and-home-button page as the other default fragments, and also keeps a static
 * reference to the instance whose view was created last. onCreateView sets that reference, and
 * onDestroy clears it only if it still points at the fragment being destroyed. getInstance returns
 * the stored fragment, or makes a new one without arguments.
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
 * @desc 发现=》新星发布
 * 
 */
public class UserCreateFvaDefultFragment extends BaseUserCenterFragment
		implements View.OnClickListener {
	public static final String TAG = "UserCreateFvaDefultFragment";

	private Button rebackHomePage;
	private String title;
	private TextView newsHint;
	private boolean isBack;

	/**
	 * Shares its name with the newInstance factory method; Java keeps fields and methods apart.
	 */
	private static UserCreateFvaDefultFragment newInstance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		newInstance = this;
		View view = inflater.inflate(R.layout.fragment_user_create_defult,
				null);
		init(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This check stops an older fragment's destruction from wiping out a newer fragment's
		// reference.
		if (newInstance == this)
			newInstance = null;
	}

	private void init(View view) {
		if (null != getArguments()) {
			title = getArguments().getString("title");
			isBack = getArguments().getBoolean("isBack");
		}
		newsHint = (TextView) view.findViewById(R.id.news_hint);
		newsHint.setText(title);
		rebackHomePage = (Button) view.findViewById(R.id.reback_home_page);
		if (isBack) {
			rebackHomePage.setVisibility(View.VISIBLE);
		} else {
			rebackHomePage.setVisibility(View.GONE);
		}
		rebackHomePage.setOnClickListener(this);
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

	public static UserCreateFvaDefultFragment getInstance() {
		// A fragment made here has no arguments, so its hint is empty and its button is hidden.
		if (null == newInstance)
			newInstance = new UserCreateFvaDefultFragment();

		return newInstance;
	}

	/**
	 * Unlike getInstance, this always builds a new fragment, and it does not touch the static
	 * reference until its view is created.
	 */
	public static UserCreateFvaDefultFragment newInstance(String title, boolean isBack) {
		UserCreateFvaDefultFragment f = new UserCreateFvaDefultFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putBoolean("isBack", isBack);
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		return null;
	}

}

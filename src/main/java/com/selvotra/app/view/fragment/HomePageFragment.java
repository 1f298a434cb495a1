/*
 * Hosts a home screen whose title bar opens a popup with two choices, "found" and "dynamic". Each
 * choice stores itself in the shared static Tapplication.homeTag, closes the popup and hands a
 * child fragment to Tapplication.utils.hideFragment1 with container R.id.Fragment1. onResume
 * replays the stored choice by clicking the matching button, so the last selection comes back
 * whenever the page resumes, and switchToDynamic triggers the same path on demand. The view tree
 * is inflated once and cached in rootView, so the button fields are null until onCreateView has
 * run. The dynamic choice shows a different fragment depending on network state and on
 * getMemberId.
 */
package com.selvotra.app.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.umeng.analytics.MobclickAgent;

@Deprecated
public class HomePageFragment extends BaseUserCenterFragment implements View.OnClickListener {

    private static final String TAG = "HomePageFragment";
    private LinearLayout home_titlebar_layout;
    // 导航文本
    private TextView home_titlebar_nav;

    // 导航图标
    private ImageView home_titlebar_nav_image;

    private ImageView home_titlebar_image;
	
	/**
	 * Overlay holding the two choice buttons; it starts GONE and the title bar toggles it.
	 */
	private LinearLayout home_page_popupwindow;
	private LinearLayout home_page_popupwindow_view;
	
	private Button home_page_popupwindow_view_found;
	private Button home_page_popupwindow_view_dynamic;

	/**
	 * These three fragments are created lazily on first use and reused afterwards;
	 * mDynamicStateFragment holds a DynamicLoginFragment and loginDynamicStateFragment a
	 * DynamicStateFragment.
	 */
	private HomeFragment3rd mHomeFragment = null;
	private Fragment mDynamicStateFragment = null;
	private Fragment loginDynamicStateFragment = null;

	private HomePageFragment _self;
	private View rootView;
	/**
	 * Used only when building DefaultFragment in the offline branch; it stays null when the
	 * no-argument constructor is used.
	 */
	private FragmentManagement fragmentManagement ;


	@SuppressLint("ValidFragment")
	public HomePageFragment() {
	}

	@SuppressLint("ValidFragment")
	public HomePageFragment(FragmentManagement fragmentManagement){
		this.fragmentManagement = fragmentManagement ;
	}

	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		return new UserCentrePresenter(getContext(), this);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		_self = this ;
		// The cached view is reused when the view is recreated, so it is first detached from its
		// old parent, because a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.home_page_actionbar, null);
			
			// 初始化导航层
			home_titlebar_layout = (LinearLayout) rootView.findViewById(R.id.titlebar_layout);
			home_titlebar_layout.setOnClickListener(this);			
			home_titlebar_nav = (TextView) rootView.findViewById(R.id.home_titlebar_nav);			
			home_titlebar_nav_image = (ImageView) rootView.findViewById(R.id.home_titlebar_nav_image);
			
			home_titlebar_image = (ImageView) rootView.findViewById(R.id.home_titlebar_image);
			// Long press on the title image opens StatusActivity; returning false leaves the long
			// click unconsumed.
			home_titlebar_image.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					startActivity(new Intent(getActivity(), StatusActivity.class));
					return false;
				}
			});
			
			home_page_popupwindow = (LinearLayout) rootView.findViewById(R.id.home_page_popupwindow);
			// Alpha runs from 0 to 255, so 230 keeps the backdrop mostly opaque.
			home_page_popupwindow.getBackground().setAlpha(230);
			home_page_popupwindow.setVisibility(View.GONE);
			home_page_popupwindow_view = (LinearLayout) rootView.findViewById(R.id.home_page_popupwindow_view);
	    	// The enter animation is started only here, once at inflation, not each time the popup
	    	// is later shown.
	    	Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.home_popup_enter);  
	    	home_page_popupwindow_view.startAnimation(animation); 
			home_page_popupwindow_view_found = (Button) rootView.findViewById(R.id.home_page_popupwindow_view_found);
			home_page_popupwindow_view_dynamic = (Button) rootView.findViewById(R.id.home_page_popupwindow_view_dynamic);
			
			home_page_popupwindow_view_found.setOnClickListener(this);
			home_page_popupwindow_view_dynamic.setOnClickListener(this);
			
		} else {
			// 防止fragment重叠
			ViewGroup p = (ViewGroup) rootView.getParent();
			if (p != null) {
				p.removeView(rootView);
			}
		}
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// statistic the page
		MobclickAgent.onPageStart("首页配置页面：" + getActivity());
		
		Log.e(TAG, "onResume homeTag="+Tapplication.homeTag);
		// Only 2 selects dynamic; any other value, including an unset one, falls back to found,
		// whose click then stores 1.
		if (Tapplication.homeTag == 2) {
			home_page_popupwindow_view_dynamic.performClick();
		} else {
			home_page_popupwindow_view_found.performClick();			
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// statistic the page
		MobclickAgent.onPageEnd("首页配置页面：" + getActivity());
	}
	
	/**
	 * Needs onCreateView to have run first, since the button field is set there.
	 */
	public void switchToDynamic(){
		home_page_popupwindow_view_dynamic.performClick();
	}
    
	@Override
	public void onClick(View v) {
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		switch (v.getId()) {
		case R.id.titlebar_layout:
			// setState runs before the popup opens so the highlighted button matches the current
			// homeTag.
			if (home_page_popupwindow.getVisibility() == View.VISIBLE) {
				home_page_popupwindow.setVisibility(View.GONE);
			} else {
				setState();
				home_page_popupwindow.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.home_page_popupwindow_view_found:
			// The found branch records the choice, closes the popup and shows the home fragment
			// in R.id.Fragment1.
			Tapplication.homeTag = 1;
			
			home_page_popupwindow.setVisibility(View.GONE);
			
			home_titlebar_nav_image.setImageResource(R.drawable.ic_down);
			if (null == mHomeFragment) {
				mHomeFragment = new HomeFragment3rd();
			}
			Tapplication.utils.hideFragment1(getActivity(), R.id.Fragment1, mHomeFragment);
			break;
		case R.id.home_page_popupwindow_view_dynamic:
			Tapplication.homeTag = 2;	
			home_page_popupwindow.setVisibility(View.GONE);
			
			home_titlebar_nav_image.setImageResource(R.drawable.ic_down);
			
			if(Utils.isNetworkAvailable(getActivity())){
				long memberId = getMemberId();
				// A member id of 0 is taken as logged out and gets DynamicLoginFragment; any other
				// id gets DynamicStateFragment.
				if (memberId == 0) {
					if (null == mDynamicStateFragment) {
						mDynamicStateFragment = new DynamicLoginFragment();
					}

					Tapplication.utils.hideFragment1(getActivity(), R.id.Fragment1, mDynamicStateFragment);
				}else{
					if (null == loginDynamicStateFragment) {
						loginDynamicStateFragment = new DynamicStateFragment();
					}
					Tapplication.utils.hideFragment1(getActivity(), R.id.Fragment1, loginDynamicStateFragment);
				}
				
			}else{
				// Offline, a new DefaultFragment is built on every click rather than cached, and
				// receives fragmentManagement.
				Tapplication.utils.hideFragment1(getActivity(), R.id.Fragment1, new DefaultFragment(fragmentManagement));
			}
			
			break;
		}
	}

	/**
	 * Highlights found (gray background, white text) only when homeTag is 1; any other value
	 * highlights dynamic. Because onResume maps values other than 2 to found, which stores 1, a
	 * value of 0 becomes 1 before the popup can be opened.
	 */
	private void setState() {
		if (Tapplication.homeTag == 1) {
			home_page_popupwindow_view_found.setBackgroundResource(R.drawable.ic_btn_gray);
			home_page_popupwindow_view_found.setTextColor(getResources().getColor(R.color.white));

			home_page_popupwindow_view_dynamic.setBackgroundResource(R.drawable.ic_btn_white);
			home_page_popupwindow_view_dynamic.setTextColor(getResources().getColor(R.color.black));
		} else {
			home_page_popupwindow_view_dynamic.setBackgroundResource(R.drawable.ic_btn_gray);
			home_page_popupwindow_view_dynamic.setTextColor(getResources().getColor(R.color.white));

			home_page_popupwindow_view_found.setBackgroundResource(R.drawable.ic_btn_white);
			home_page_popupwindow_view_found.setTextColor(getResources().getColor(R.color.black));
		}

	}

}

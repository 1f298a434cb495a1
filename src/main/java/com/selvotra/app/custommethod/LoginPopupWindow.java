/*
 * Shows a full-screen, focusable popup with login and register buttons over a translucent
 * backdrop. The constructor inflates the layout and wires up the buttons. show plays an entry
 * animation, pushes the content down by the status bar height plus the title bar height, and
 * displays the window. A button click dismisses the popup and starts the matching activity from
 * the stored context.
 */
package com.selvotra.app.custommethod;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.view.fragment.LoginActivity;
import com.selvotra.app.view.fragment.RegisteredActivity;

public class LoginPopupWindow implements View.OnClickListener{

	private static final String TAG = "LoginPopupWindow";
	private LayoutInflater layoutInflater;
	private PopupWindow popupWindow;
	private WindowManager windowManager;
	private RelativeLayout loginPopupwindows;
	private LinearLayout loginPopupwindowMark,popupWindowView;
	private Button loginPopupwindowsViewLogin,loginPopupwindowsViewRegister;
	private Context context;

	public LoginPopupWindow(Context context){
		this.context = context;
		popupWindow = new PopupWindow(context);
		layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/**
		 * 登录弹窗布局文件加载
		 */
		View loginPopupwindowsView = layoutInflater.inflate(
				R.layout.login_popupwindows, null);
		popupWindowView = (LinearLayout)loginPopupwindowsView.findViewById(R.id.login_popupwindows_view);

		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(null);
		// Focusable with outside touches disabled, so the popup takes key and touch input until a
		// button dismisses it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);

		popupWindow.setContentView(loginPopupwindowsView);

		loginPopupwindows = (RelativeLayout) loginPopupwindowsView.findViewById(R.id.login_popupwindows);

		loginPopupwindowsViewLogin = (Button) loginPopupwindowsView.findViewById(R.id.login_popupwindows_view_login);
		loginPopupwindowsViewRegister = (Button) loginPopupwindowsView.findViewById(R.id.login_popupwindows_view_register);

		loginPopupwindowMark = (LinearLayout) loginPopupwindowsView.findViewById(R.id.login_popupwindows_mark);
		//背景透明度
		loginPopupwindowMark.getBackground().setAlpha(90);

		loginPopupwindowsViewLogin.setOnClickListener(this);
		loginPopupwindowsViewRegister.setOnClickListener(this);


	}
	
	public void show(){
		//启动动画
		popupWindowView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.login_popup_enter));
		
		// A fresh title bar layout is inflated only to serve as the drop-down anchor, with zero
		// offsets.
		View titlebarlayout = layoutInflater.inflate(R.layout.titlebarlayout,
				null);
		int y = getStatusBarHeight();
		int y2 = Tapplication.getTitleHeight();

		// This offset keeps the backdrop and the content below the status and title bars; e.g. a
		// 75 px status bar plus a 144 px title gives a 219 px top margin.
		int ch = y+y2;
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) loginPopupwindowMark
				.getLayoutParams();
		rl.setMargins(0, ch, 0, 0);
		loginPopupwindowMark.setLayoutParams(rl);
		rl = (RelativeLayout.LayoutParams) popupWindowView
				.getLayoutParams();
		rl.setMargins(0, ch, 0, 0);
		popupWindowView.setLayoutParams(rl);	
		/**
		 * 登录弹窗显示位置
		 */
		popupWindow.showAsDropDown(titlebarlayout, 0, 0);
	}
	
	private int getStatusBarHeight() {
		Resources r = context.getResources();
		// Looks up the platform's status_bar_height dimension by name in the android package and
		// returns it in pixels.
		int resourceId = r.getIdentifier("status_bar_height", "dimen", "android");
		int stateH = r.getDimensionPixelSize(resourceId);

		Log.d(TAG, "status bar height:"+stateH);
		return stateH;
	}


	private int getNavigationBarHeight() {
		int viewOffset = 0;
		return viewOffset;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_popupwindows_view_login:{
			// Dismisses the popup and clears the entry animation before launching, so the popup is
			// gone when the next screen appears.
			popupWindow.dismiss();
			popupWindowView.clearAnimation();
			//跳转到登录界面
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);	
			context.startActivity(intent);
		}
			break;
		case R.id.login_popupwindows_view_register:{
			popupWindow.dismiss();
			popupWindowView.clearAnimation();
			//跳转到注册界面
			Intent intent = new Intent();
			intent.setClass(context, RegisteredActivity.class);	
			context.startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

}

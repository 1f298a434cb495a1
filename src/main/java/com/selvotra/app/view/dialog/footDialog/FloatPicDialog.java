/*
 * Shows a picture-style prompt as its own activity, configured entirely by Intent extras: title,
 * message, button labels, whether confirm is offered, and which follow-up action cancel and
 * confirm run. onCreate loads the extras, binds the views, tints the status bar and registers a
 * receiver on Tapplication.tapp, which onDestroy removes. It closes on either button, on the close
 * image, or on a "Close_Dialog" or "Close_Pic_Dialog" broadcast, and each of these paths clears
 * Tapplication.isDlgShowing. No text-color extras are read, so the buttons keep the layout's
 * colors.
 */
package com.selvotra.app.view.dialog.footDialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.custommethod.SystemStatusManager;
import com.selvotra.app.view.fragment.AboutDeviceActivity;
import com.selvotra.app.view.fragment.FragmentManagement;
import com.selvotra.app.view.fragment.LoginActivity;

/**
 * 自定义提示图片公用对话框
 * 
 */
public class FloatPicDialog extends Activity implements View.OnClickListener {
	private ImageView imgClose;
	private TextView confirmTitle;
	private TextView confirmContent;
	private Button cancel;
	private Button confirm;
	private String content;
	private String title;
	private String cancelStr;
	private String okStr;
	private int skipType;
	private int cancelType;
	private int canHandle;
	private LinearLayout layout_cancel;
	private LinearLayout layout_confirm;

	/**
	 * "Close_Dialog" also closes FloatDialog instances, while "Close_Pic_Dialog" is not heard by
	 * FloatDialog and so targets this prompt alone.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
					if ("Close_Dialog".equals(intent.getAction())
							|| "Close_Pic_Dialog".equals(intent.getAction())) {
				    			Tapplication.isDlgShowing=false;
						finish();
					}
			} catch (Exception e) {
				// Just consume
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // dont show title

		setContentView(R.layout.confirm_pic_dialog_float);
		Tapplication.tapp.addActivity(this);
		// Order matters, because initView reads the fields that initData sets.
		initData();
		initView(); 
		setTranslucentStatus();
		receiverInit();
	}
	
	private void receiverInit(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("Close_Dialog");
		// Both actions must be in the filter for the checks in onReceive to ever see them.
		filter.addAction("Close_Pic_Dialog");
		Tapplication.tapp.registerReceiver(receiver, filter);
	}

	private void setTranslucentStatus() {
		// The translucent flag needs API 19, but the tint setup after this block runs on every
		// version.
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
	
	private void initData() {
		// Absent extras make ints 0 and strings null; a canHandle of 0 hides confirm, and a
		// skipType of 0 still opens AboutDeviceActivity on confirm.
		canHandle = getIntent().getIntExtra("canHandle", 0);
		skipType = getIntent().getIntExtra("skipType", 0); 
		cancelType = getIntent().getIntExtra("cancelType", 0);
		content = getIntent().getStringExtra("content");
		title=getIntent().getStringExtra("title");
		cancelStr=getIntent().getStringExtra("cancelStr");
		okStr=getIntent().getStringExtra("okStr");
		
	}
	
	private void initView() {

		cancel = (Button) findViewById(R.id.btn_no);
		confirm = (Button) findViewById(R.id.btn_yes);
		imgClose = (ImageView) findViewById(R.id.img_close);
		confirmTitle=  (TextView) findViewById(R.id.confirm_title);
		confirmContent = (TextView) findViewById(R.id.confirm_content);
		layout_cancel = (LinearLayout) findViewById(R.id.layout_no);
		layout_confirm = (LinearLayout) findViewById(R.id.layout_yes);
		
		
		cancel.setText(cancelStr);
		confirm.setText(okStr);
		confirmTitle.setText(title);
		confirmContent.setText(content);
		
		//只能取消
		if (canHandle == 0) {
			// Hiding the whole layout_yes container with GONE also removes the space it took in
			// the layout.
			layout_confirm.setVisibility(View.GONE);
		}
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
		imgClose.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View view) {
		// The close image only closes; the two buttons run their action before the flag is cleared
		// and the activity finishes.
		switch (view.getId()) {
		case R.id.img_close://关闭
			Tapplication.isDlgShowing=false;
			finish();
			break;
		case R.id.btn_no://取消
			cancel(cancelType);
			Tapplication.isDlgShowing=false;
			finish();
			break;
		case R.id.btn_yes://确认
			ErrorCheckTip(skipType);
			Tapplication.isDlgShowing=false;
			finish();
			break;	
		default:
			break;
		}
	}
	private void cancel(int type){
		switch (type) {
		case 1:
			// cancelType 1 hands the current device id to Tapplication.addIgnoreUpdateDevice;
			// values other than 1 and 4 only close.
			Tapplication.addIgnoreUpdateDevice(Tapplication.getDevicesId());
			break;
		case 4:
			// CLEAR_TOP reuses a LoginActivity already in the task and finishes everything above
			// it; otherwise a new LoginActivity starts.
			Intent mIntent=new Intent(FloatPicDialog.this,LoginActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntent);
			break;
		}
	}
	
	private void ErrorCheckTip(int errorCode) {//手机页面的各种错误提示点击确定后的流程
		// -1, and any code other than 0, 1 or 2, ends here without an action.
		if (errorCode != -1) {
			 if (errorCode == 0) {// 点击进入例如删除新菜谱dialog,进入“设备服务”
				Intent intent = new Intent(this, AboutDeviceActivity.class);
				 startActivity(intent);
			}else if(errorCode == 1||errorCode == 2){
				// The cooking state is reset and navTag is set to 3 before FragmentManagement
				// starts.
				Tapplication.diffViewState=false;
				Tapplication.cookingLeftTime=0;
				Tapplication.navTag=3;
				Intent intentCai = new Intent();
				intentCai.setClass(this, FragmentManagement.class);
				startActivity(intentCai);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must target the same Tapplication.tapp object that receiverInit registered on;
		// unregistering from a different context would throw.
		Tapplication.tapp.unregisterReceiver(receiver);
	}	
}

/*
 * Screen shown when the user has no device yet. It hosts a DeviceEmptyFragment in R.id.down_pot
 * and starts KeloomService whenever it gains focus and none is running. It closes itself when a
 * bind_sucess broadcast arrives or when the settings screen returns RESULT_OK. The receiver is
 * registered on the application object in onCreate and unregistered there in onDestroy, which also
 * stops the service.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.service.KeloomService;

public class DeviceNoneActivity extends BaseUserCenterFragmentActivity implements View.OnClickListener {

	private static final String TAG = "DeviceNoneActivity";
	private ImageView back_img;
	private ImageView delectImg;
	private ImageView more_img;
	private DeviceEmptyFragment mDeviceListFragment = null;
	private TextView titlebar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_pot);
		initView();
		receiverInit();
	}	
	/**
	 * 注册绑定成功广播
	 */
	private void receiverInit(){
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("bind_sucess");
		// Registered on the application context rather than this activity, so the unregister in
		// onDestroy must target the same object.
		Tapplication.tapp.registerReceiver(receiver, mIntentFilter);
	}
	/**
	 * Closes this screen once a device has been bound; any exception inside is swallowed.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				String action = intent.getAction();
				if ("bind_sucess".equals(action)) {
	                finish();
	            }
			}catch(Exception e){
				
			}
		}
	};
	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		return null;
	}

	@Override
	public RemotePresenter getmRemotePresenter() {
		// Each call builds a new presenter bound to this activity.
		return new RemotePresenter(this, this);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
				// On regaining focus it restarts the service if it is gone, and passes the
				// fragment again to the same helper used in initView if it is not visible.
				if (hasFocus) {
					if (KeloomService.getIntance() == null) {
						startService(new Intent(this, KeloomService.class));
					}
					if(mDeviceListFragment!=null && !mDeviceListFragment.isVisible()){
						Tapplication.utils.hideFragment1(this, R.id.down_pot,mDeviceListFragment);
					}
				}
			}
	private long currentTime = 0;
	@Override
	public void onBackPressed() {
		// Exit needs two back presses within 2000 ms; the first press only shows the toast and
		// records its time, and the second broadcasts exit and finishes.
		if (System.currentTimeMillis() - currentTime < 2000) {
			sendReceiver("exit", "exit", 0);
			finish();
		} else {
			Tapplication.showErrorToast(getResources().getString(R.string.back_selvotra_app));
			currentTime = System.currentTimeMillis();
		}
	}
	private void sendReceiver(String action, String key, int value) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra(key, value);
		sendBroadcast(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Request code 1 is the settings screen started from more_img; RESULT_OK from it
			// closes this screen too.
			if (resultCode == Activity.RESULT_OK) {
				finish();// 关闭页面
			}
			break;
		}
	}
	private void initView() {
		ImageView back_img = (ImageView)findViewById(R.id.back_img);
		back_img.setVisibility(View.GONE);
		more_img = (ImageView) findViewById(R.id.more_img);
	    more_img.setImageResource(R.drawable.ic_settings);
		more_img.setVisibility(View.VISIBLE);
		more_img.setOnClickListener(this);
		titlebar = (TextView) findViewById(R.id.title);
		titlebar.setText("设备列表");
		// The fragment is created only once and gets -1 as its previous-panel id.
		if(mDeviceListFragment==null){
			mDeviceListFragment = new DeviceEmptyFragment();
			mDeviceListFragment.setPreFragmentId(-1);
		}
		Tapplication.utils.hideFragment1(this, R.id.down_pot, mDeviceListFragment);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			this.onBackPressed();
			break;
		case R.id.more_img:
			Intent intent = new Intent();
			intent.setClass(this, UserCenterSettingsActivity.class);
			startActivityForResult(intent, 1);
			break;
			case R.id.delect_img:
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must stay paired with receiverInit, since the receiver lives on the application object.
		Tapplication.tapp.unregisterReceiver(receiver);
		if (KeloomService.getIntance() != null) {
			stopService(new Intent(this, KeloomService.class));
		}
	}
}

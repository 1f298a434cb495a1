/*
 * Hosts a DeviceListFragment in the device_imformation container and acts on item taps according
 * to Tapplication.interfaceEntrance. With entrance 1, the tapped device state goes to
 * DeviceManagerActivity and this activity finishes. With any other nonzero value, the device state
 * goes back to the caller under result code 1000; with 0 a tap does nothing. When the window
 * regains focus it starts KeloomService if there is no instance and shows the list again. When
 * focus is lost it cancels the list's timer.
 */
package com.selvotra.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.CookbookInfo;
import com.selvotra.app.bean.DeviceSimpleState;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.service.KeloomService;
import com.selvotra.app.view.adapter.DeviceListAdapter;

import java.util.List;

/**
 * 设备信息显示Activity 包含设备列表
 * 
 */
public class DeviceImformationActivity extends
		BaseUserCenterFragmentActivity implements View.OnClickListener {

	private TextView titlebar;
	private DeviceState ds;
	// 模块操作的代理
	private RemotePresenter mRemotePresenter;

	private DeviceListFragment mDeviceListFragment = null;
	private ImageView back_img;
	private ImageView more_img;
	private ImageView delectImg;
	private int deviceCount;
	private static final String TAG = "DeviceImformationActivity";
	private CookbookInfo cookbookInfo;
	/**
	 * Result code 1000 is used both for a chosen device and for a plain close. A close carries no
	 * data, so only a device choice comes back with a deviceState extra.
	 */
	private int COOKING=1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_manage);
		initView();
	}

	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		return null;
	}

	@Override
	public RemotePresenter getmRemotePresenter() {
		// Returns a new presenter on each call; initView keeps one in mRemotePresenter.
		return new RemotePresenter(this, this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// KeloomService is started only when getIntance reports no instance.
			if (KeloomService.getIntance() == null) {
				startService(new Intent(this, KeloomService.class));
			}
			if (mDeviceListFragment != null) {
				// If the list is not visible, it is passed again to hideFragment1 with the same
				// container used in initView.
				if (!mDeviceListFragment.isVisible()) {
					Tapplication.utils.hideFragment1(this,
							R.id.device_imformation, mDeviceListFragment);
				}
			}
		} else {
			if (mDeviceListFragment != null) {
				// cancelTimer is called each time the window loses focus.
				mDeviceListFragment.cancelTimer();
			}
		}
	}

	private void initView() {
		// Extras are read only when present; otherwise cookbookInfo stays null and deviceCount
		// stays 0.
		if (getIntent().getExtras() != null) {
			cookbookInfo = (CookbookInfo) getIntent().getSerializableExtra(
					"cookbookInfo");
			deviceCount = getIntent().getIntExtra("count", 0);
		}
		delectImg = (ImageView) findViewById(R.id.delect_img);
		delectImg.setOnClickListener(this);
		// The list fragment and its item listener are created only once.
		if (mDeviceListFragment == null) {
			mDeviceListFragment = new DeviceListFragment();
			if (Tapplication.interfaceEntrance == 2) {
				mDeviceListFragment.setOnlyOnline(false);
			} else {
				mDeviceListFragment.setOnlyOnline(false);
			}
			mDeviceListFragment
					.registerListener(new DeviceListAdapter.DeviceItemListener() {

						@Override
						public void click(DeviceState ds) {
							if (Tapplication.interfaceEntrance != 0) {
								if (Tapplication.interfaceEntrance == 1) {
									// mRemotePresenter is assigned at the end of initView, so by
									// the time a user taps an item it is normally set.
									if (mRemotePresenter != null) {
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putSerializable("deviceState",
												ds);
										intent.putExtras(bundle);
										intent.setClass(
												DeviceImformationActivity.this,
												DeviceManagerActivity.class);
										startActivity(intent);
										finish();
									}
								} else {
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putSerializable("deviceState", ds);
									intent.putExtras(bundle);
									// Returns the tapped device under the deviceState key, with
									// result code 1000.
									setResult(COOKING, intent);
									finish();
								}
							}
						}
					});
		}
		Tapplication.utils.hideFragment1(this, R.id.device_imformation,
				mDeviceListFragment);
		// Assigned after the listener is registered; the listener reads this field only when a tap
		// happens.
		mRemotePresenter = getmRemotePresenter();
	}

	@Override
	public void showLocalDevices(List<DeviceSimpleState> list) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			// Back and delete both set code 1000 with no data. Back then goes through
			// onBackPressed, while delete finishes directly.
			setResult(COOKING, null);
			onBackPressed();
			break;
		case R.id.delect_img:
			setResult(COOKING, null);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTrust(int result) {
	}
}

/*
 * Placeholder shown when no device is online. Its button opens SmartLinkPushActivity and passes
 * the previous fragment id as the from extra. Page start and end are reported to Umeng analytics
 * in onResume and onPause.
 */
package com.selvotra.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selvotra.app.R;
import com.umeng.analytics.MobclickAgent;

public class DeviceEmptyFragment extends BaseFragment implements
		View.OnClickListener {
	private Button btnAddDevice;
	/**
	 * Set through setPreFragmentId. initView reads it once when the view is created, so it must be
	 * set before then. A value above 1 replaces the second title line.
	 */
	private int preFragmentId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.device_empty, null);
		initView(view);
		return view;
	}

	private void initView(View v) {
		btnAddDevice = (Button) v.findViewById(R.id.btn_add_device);
		btnAddDevice.setOnClickListener(this);
		if (preFragmentId > 1) {
			TextView title2 = (TextView) v.findViewById(R.id.title2);
			title2.setText("请开启设备电源或者添加新的设备");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_device:
			Intent intent = new Intent(getActivity(),
					SmartLinkPushActivity.class);
			// The opened activity receives the same id under the from key that this fragment was
			// given.
			intent.putExtra("from", preFragmentId);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("没有设备在线页面：" + getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("没有设备在线页面：" + getActivity());
	}

	public void setPreFragmentId(int preFragmentId) {
		this.preFragmentId = preFragmentId;
	}
}

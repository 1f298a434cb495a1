/*
 * Shows a full-screen placeholder for either no network or no data, chosen by the defaultTag
 * extra, with its title taken from the title extra. Both retry and back first check whether the
 * network is available. When it is, retry finishes with result code 1 and back simply closes the
 * activity. When it is not, both show an error toast and the activity stays open.
 */
package com.selvotra.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;

public class DefaultActivity extends BaseUserCenterActivity implements
		View.OnClickListener {

	private ImageView back_img;
	private TextView title;
	private RelativeLayout layout;
	private LinearLayout no_network;
	private LinearLayout no_data;
	private Button btn_retry;
	/**
	 * 1 shows the no-network panel and 2 the no-data panel; any other value leaves both panels as
	 * the layout declares them.
	 */
	private int defaultTag = 0;
	/**
	 * Result code returned on a successful retry, so the caller can reload its content.
	 */
	private final int RESULT_CODE = 1;
	private String titleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.default_item);
		Intent intent = getIntent();
		defaultTag = intent.getIntExtra("defaultTag", 0);
		titleName = intent.getStringExtra("title");
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title is set again on every resume from the value read in onCreate.
		title.setText(titleName);

	}

	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		// Each call builds a new presenter bound to this activity.
		return new UserCentrePresenter(this, this);
	}

	private void init() {
		btn_retry = (Button) findViewById(R.id.btn_retry);
		layout = (RelativeLayout) findViewById(R.id.titlebar_layout);
		back_img = (ImageView) findViewById(R.id.back_img);
		title = (TextView) findViewById(R.id.title);
		no_network = (LinearLayout) findViewById(R.id.no_network);
		// 无网络界面
		btn_retry = (Button) findViewById(R.id.btn_retry);
		no_data = (LinearLayout) findViewById(R.id.no_data);
		btn_retry.setOnClickListener(this);

		back_img.setOnClickListener(this);
		if (defaultTag == 1) {
			no_network.setVisibility(View.VISIBLE);
			no_data.setVisibility(View.GONE);
		} else if (defaultTag == 2) {
			no_network.setVisibility(View.GONE);
			no_data.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			// The back arrow goes through onBackPressed, so the same network check applies.
			onBackPressed();
			break;
		case R.id.btn_retry:
			if (Utils.isNetworkAvailable(this)) {
				setResult(RESULT_CODE);
				finish();
			} else {
				Tapplication.showErrorToast(getResources().getString(
						R.string.donot_worry_net_slow_try_again));
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// While offline, a back press is absorbed: the activity does not finish and a toast is
		// shown instead.
		if (Utils.isNetworkAvailable(this)) {
			finish();
		} else {
			Tapplication.showErrorToast(getResources().getString(
					R.string.donot_worry_net_slow_try_again));
		}
	}
}

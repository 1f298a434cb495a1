/*
 * Shows the result of adding a device and leads back to the device information screen. The texts
 * change only when the launching intent passes "type" 1, which means binding failed.
 */
package com.selvotra.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;

public class AddDeviceCompeleteActivity extends BaseUserCenterActivity {

	private Button add_device_completebtn;
	private TextView com_status_tv;
	private TextView com_tip_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_device_complete);
		initView();
	}

	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		// Builds a new presenter, passing this activity for both arguments.
		return new UserCentrePresenter(this, this);
	}

	private void initView() {
		com_status_tv = (TextView) findViewById(R.id.com_status_tv);
		com_tip_tv = (TextView) findViewById(R.id.com_tip_tv);
		// A missing extra defaults to 0 and keeps the layout's own texts. The value 1 shows
		// "binding failed" and tells the user to unbind the device from the other account first.
		if (getIntent().getIntExtra("type", 0) == 1) {
			com_status_tv.setText("绑定失败");
			com_tip_tv.setText("你的设备已被其他账号绑定，请先解绑！");
		}
		add_device_completebtn = (Button) findViewById(R.id.add_device_completebtn);
		add_device_completebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddDeviceCompeleteActivity.this,
						DeviceImformationActivity.class);
				// CLEAR_TOP removes any activities above an existing device information screen in
				// the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Finishes this screen as well, so Back does not return to it.
				AddDeviceCompeleteActivity.this.finish();
			}
		});

	}

}

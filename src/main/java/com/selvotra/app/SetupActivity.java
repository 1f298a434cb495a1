/*
 * Lets a user bind to StatusService, queue configuration datagrams through it and watch the
 * resulting traffic in a scrolling text log. The service button alternates between binding and
 * unbinding. While bound, mServiceConnection stores the service in statusService, and each config
 * button reads its EditText fields, builds a ConfigDatagram and passes it to statusService.send.
 * The service reports received data, sent data and connection events as broadcasts with the
 * StatusService.SOCKET_RECEIVER action. MsgReceiver turns each one into a text line and posts it
 * to handler as a what-3 Message, and handler appends that line to logcat. onDestroy unregisters
 * the receiver and unbinds any binding still held.
 */
package com.selvotra.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvotra.k.procotol.request.ConfigDatagram;
import com.selvotra.k.procotol.response.BaseResponse;
import com.selvotra.k.procotol.response.ConfigResponse;
import com.selvotra.k.procotol.utils.CookerDatagramCodec;

public class SetupActivity extends Activity implements View.OnClickListener {

	private Button verificationPasswordBtn;
	private Button modifyPasswordBtn;
	private Button delectPasswordBtn;
	private Button timeAmountRatioBtn;
	private Button flavourRatioBtn;
	private Button logcatBtn;
	private Button serviceBtn;

	private TextView logcat;

	private EditText newPassword;
	private EditText oldPassword;
	private EditText etSeasoningNum;
	private EditText etPercentRation;
	private EditText etSurplusSeasoningNum;
	private EditText etSurplusPercentRation;

	/**
	 * Null whenever no connection is live, and set only in onServiceConnected, so datagram buttons
	 * do nothing until a bind has actually connected.
	 */
	private StatusService statusService = null;
	/**
	 * True means the next service-button press binds; false means a binding is held and the next
	 * press, or onDestroy, must unbind it.
	 */
	private boolean serviceState = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);

		verificationPasswordBtn = (Button) this.findViewById(R.id.verificationPassword);
		modifyPasswordBtn = (Button) this.findViewById(R.id.modifyPassword);
		delectPasswordBtn = (Button) this.findViewById(R.id.delectPassword);
		timeAmountRatioBtn = (Button) this.findViewById(R.id.timeAmountRation);
		flavourRatioBtn = (Button) this.findViewById(R.id.flavourRatio);
		logcatBtn = (Button) this.findViewById(R.id.clear);
		serviceBtn = (Button) this.findViewById(R.id.service);

		logcat = (TextView) this.findViewById(R.id.logcat);
		// The movement method lets the log scroll inside the TextView as handler keeps appending
		// lines to it.
		logcat.setMovementMethod(ScrollingMovementMethod.getInstance());
		logcat.setScrollbarFadingEnabled(false);

		newPassword = (EditText) this.findViewById(R.id.newPassword);
		oldPassword = (EditText) this.findViewById(R.id.oldPassword);
		etSeasoningNum = (EditText) this.findViewById(R.id.seasoningNum);
		etPercentRation = (EditText) this.findViewById(R.id.percentRation);
		etSurplusSeasoningNum = (EditText) this.findViewById(R.id.surplusSeasoningNum);
		etSurplusPercentRation = (EditText) this.findViewById(R.id.surplusPercentRation);

		verificationPasswordBtn.setOnClickListener(this);
		modifyPasswordBtn.setOnClickListener(this);
		delectPasswordBtn.setOnClickListener(this);
		timeAmountRatioBtn.setOnClickListener(this);
		flavourRatioBtn.setOnClickListener(this);
		logcatBtn.setOnClickListener(this);
		serviceBtn.setOnClickListener(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(StatusService.SOCKET_RECEIVER);
		// Only this action is received, so broadcasts from SocketService, whose action string
		// differs, never reach this log.
		registerReceiver(MsgReceiver, intentFilter);
	}

	@Override
	public void onClick(View view) {
		// Each datagram button checks statusService first, because unbinding or a lost connection
		// sets it to null.
		switch (view.getId()) {
		case R.id.verificationPassword:
			if (statusService != null)
				verfication();
			break;
		case R.id.modifyPassword:
			if (statusService != null)
				modifiction();
			break;
		case R.id.delectPassword:
			if (statusService != null)
				delect();
			break;
		case R.id.flavourRatio:
			if (statusService != null)
				SurplusPercent();
			break;
		case R.id.timeAmountRation:
			if (statusService != null)
				timeAmount();
			break;
		case R.id.clear:
			logcat.setText("");
			break;
		case R.id.service:
			// The flag flips on every press, even before the bind has connected, so a second press
			// always unbinds what the first one bound.
			if (serviceState) {
				serviceState = false;
				startService();
			} else {
				serviceState = true;
				stopService();
			}
			break;
		default:
			break;
		}
	}

	// 配餐
	private void SurplusPercent() {
		// Sends etSeasoningNum and etPercentRation as ints to configTimeRatioExceutionOn; nothing
		// is sent when either field is empty.
		Editable SurplusSeasoningNum = etSeasoningNum.getText();
		Editable SurplusPercent = etPercentRation.getText();
		if ((!SurplusSeasoningNum.toString().equals("")) && (!SurplusPercent.toString().equals(""))) {
			ConfigDatagram config = ConfigDatagram.configTimeRatioExceutionOn(
					Integer.parseInt(SurplusSeasoningNum.toString()),
					Integer.parseInt(SurplusPercent.toString()));
			statusService.send(config);
		}
	}

	/**
	 * 出餐时间
	 */
	private void timeAmount() {
		// Reads the two surplus fields as ints for configSeasoningExceutionOn, and an empty field
		// skips the send; for example, 3 and 40 queue configSeasoningExceutionOn(3, 40).
		Editable SurplusSeasoningNum = etSurplusSeasoningNum.getText();
		Editable SurplusPercent = etSurplusPercentRation.getText();
		if ((!SurplusSeasoningNum.toString().equals(""))
				&& (!SurplusPercent.toString().equals(""))) {
			ConfigDatagram config = ConfigDatagram.configSeasoningExceutionOn(Integer.parseInt(SurplusSeasoningNum.toString()),
							Integer.parseInt(SurplusPercent.toString()));
			statusService.send(config);
		}
	}

	/**
	 * 删除设备操作密码
	 */
	private void delect() {
		Editable oldPwd = oldPassword.getText();
		if ((!oldPwd.toString().equals(""))) {
			// Passes the old password's char count and text with an empty new password; an empty
			// field sends nothing, and the field is cleared only after the datagram is queued.
			ConfigDatagram config = ConfigDatagram.configRemotePWDExceutionOn(
					oldPwd.length(), oldPwd.toString(), "");
			statusService.send(config);
			oldPwd.clear();
		}
	}

	/**
	 * 修改设备操作密码
	 */
	private void modifiction() {
		Editable oldPwd = oldPassword.getText();
		Editable newPwd = newPassword.getText();
		// There is no emptiness check here, so empty fields still queue a datagram with a length
		// of 0 or an empty new password.
		ConfigDatagram config = ConfigDatagram.configRemotePWDExceutionOn(
				oldPwd.length(), oldPwd.toString(), newPwd.toString());
		statusService.send(config);
	}

	/**
	 * 校验设备密码是否有效
	 */
	private void verfication() {
		Editable oldPwd = oldPassword.getText();
		// The length passed is the byte count in the platform default charset, where delect and
		// modifiction pass the char count; the two counts match only for single-byte characters.
		ConfigDatagram config = ConfigDatagram.configVerifyPWD(oldPwd.toString().getBytes().length, oldPwd.toString());
		statusService.send(config);
	}

	private void startService() {
		serviceBtn.setText("停止服务");
		Intent intent = new Intent(this, StatusService.class);
		intent.setAction(StatusService.ACTION);
		// The service binds its listening port from this extra and falls back to the same 12178
		// when the extra is missing.
		intent.putExtra("POST", 12178);
		// BIND_AUTO_CREATE creates the service if needed; statusService stays null until
		// onServiceConnected runs later on the main thread.
		this.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	private void stopService() {
		serviceBtn.setText("启动服务");
		this.unbindService(mServiceConnection);
		// Cleared here because onServiceDisconnected is not called on a normal unbind, only when
		// the connection to the service is lost.
		statusService = null;
	}

	private BroadcastReceiver MsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extras are checked in this order, and only the first one present is logged;
			// readData is logged only when it decodes to a ConfigResponse, with an error prefix
			// unless its state is SUCCESS.
			if (intent.getStringExtra("readData") != null) {
				String readData = intent.getStringExtra("readData");
				BaseResponse base = CookerDatagramCodec.decodeResponse(readData);
				if (base instanceof ConfigResponse) {
					ConfigResponse config = (ConfigResponse) base;
					if (config.getState() == ConfigResponse.ConfigResponseState.SUCCESS) {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = "收" + readData;
						SetupActivity.this.handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = "错误收" + readData;
						SetupActivity.this.handler.sendMessage(msg);
					}
				}
			} else if (intent.getStringExtra("sendData") != null) {
				String readData = intent.getStringExtra("sendData");
				Message msg = new Message();
				msg.what = 3;
				msg.obj = "发" + readData;
				SetupActivity.this.handler.sendMessage(msg);
			} else if (intent.getStringExtra("COONECTCLOSE") != null) {
				Message msg = new Message();
				msg.what = 3;
				msg.obj = "连接断开" + "\n";
				SetupActivity.this.handler.sendMessage(msg);
			} else if (intent.getStringExtra("COONECT") != null) {
				String readData = intent.getStringExtra("COONECT");
				Message msg = new Message();
				msg.what = 3;
				msg.obj = "连接上，IP：" + readData + "\n";
				SetupActivity.this.handler.sendMessage(msg);
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 3 is handled: the text and a newline are appended to the current text, so
			// the log keeps growing until the clear button empties it.
			switch (msg.what) {
			case 3:
				logcat.setText("" + logcat.getText() + msg.obj + "\n");
				break;
			}
		}
	};

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			statusService = null;
		}

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder iBinder) {
			// The cast holds because StatusService returns its own LocalBinder from onBind inside
			// this process.
			StatusService.LocalBinder binder = (StatusService.LocalBinder) iBinder;
			statusService = binder.getService();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (MsgReceiver != null) {
			unregisterReceiver(MsgReceiver);
		}
		// A binding is still held at teardown, so it is released here along with the service
		// reference.
		if (!serviceState) {
			serviceState = true;
			this.unbindService(mServiceConnection);
			statusService = null;
		}
	}
}

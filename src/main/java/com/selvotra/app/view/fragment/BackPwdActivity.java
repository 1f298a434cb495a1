/*
 * Runs the first step of password recovery: the user enters a phone number and asks for a
 * verification code. A button click checks the number and network, then asks the presenter for a
 * code. The presenter's callback getBackPwdCodeView posts the JSON reply to mHandler, which opens
 * the captcha screen on success or when a code was already sent, and shows an error otherwise. The
 * send button is disabled while a request is pending, and judgeAndEnableBtn re-enables it from the
 * typed number.
 */
package com.selvotra.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Interface.IUserCentreView;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.Util.StringUtils;

public class BackPwdActivity extends BaseUserCenterActivity implements
		View.OnClickListener, IUserCentreView {

	private EditText edt_back_phone;
	private ImageView back_img, back_phone_image, more_img;
	private Button btn_sendCode;

	private String edt_login_phone;

	/**
	 * Holds the last server retCode; 1 means the code was sent and 42 means one was sent before.
	 */
	private int retCode;
	
	private static int index = 0;

	/**
	 * Handles message 1 (code-request reply in msg.obj) and message 5 (delayed keyboard toggle) on
	 * the handler's thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			InputMethodManager imm = null;
			switch (msg.what) {
			case 1:
				// The reply ends the pending request, so the button state is rebuilt from the
				// current number after its click-time disable.
				judgeAndEnableBtn();
				Log.e("codeJson==========>", msg.obj.toString());
				JSONObject object = JSON.parseObject(msg.obj.toString());
				// Assumes the reply always carries retCode.
				retCode = object.getInteger("retCode");
				if (retCode == 1) {
					Tapplication.showErrorToast("验证码已发送");
					String phone = edt_back_phone.getText().toString().trim();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("phoneNum", phone);
					intent.putExtras(bundle);
					intent.setClass(BackPwdActivity.this,
							SetPwdCaptchaActivity.class);
					startActivity(intent);
				} else if (retCode == 42) {
					// 验证码已发送过，retObj 为剩余等待秒数
					String string = object.getString("retObj");
					// Falls back to 60 seconds if retObj cannot be parsed.
					int time = 60;
					try {
						// Strips brackets and quotes, so a retObj of ["37"] becomes 37 and the
						// next screen waits 37 seconds.
						time = Integer.parseInt(string.replace("[", "")
								.replace("]", "").replaceAll("\"", ""));
					} catch (Exception e) {
					}
					String phone = edt_back_phone.getText().toString().trim();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("phoneNum", phone);
					bundle.putInt("time", time);
					intent.putExtras(bundle);
					intent.setClass(BackPwdActivity.this,
							SetPwdCaptchaActivity.class);
					startActivity(intent);
				} else {
					// Any other retCode shows the server's retMsg text.
					Tapplication.showErrorToast(object.getString("retMsg"));
				}
				break;
			case 5:
				// Sent 500 ms after init so the window has a token, then toggles the soft keyboard
				// for the phone field.
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInputFromWindow(edt_back_phone.getWindowToken(),
						0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_pwd);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		back_img = (ImageView) findViewById(R.id.back_img);
		back_phone_image = (ImageView) findViewById(R.id.back_phone_image);
		more_img = (ImageView) findViewById(R.id.more_img);
		edt_back_phone = (EditText) findViewById(R.id.edt_back_phone);
		// The phone number may come from the login screen; a null value leaves the field empty.
		edt_login_phone = getIntent().getStringExtra("edt_login_phone");

		edt_back_phone.requestFocus();
		edt_back_phone.setSelection(edt_back_phone.getText().toString()
				.length());
		
		// The clear icon starts visible; the text watcher fixes it once setText runs below.
		back_phone_image.setVisibility(View.VISIBLE);
		
		btn_sendCode = (Button) findViewById(R.id.btn_sendCode);
		back_img.setOnClickListener(this);
		back_phone_image.setOnClickListener(this);
		btn_sendCode.setOnClickListener(this);
		edt_back_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Hides the clear icon when the trimmed text is empty and shows it otherwise, then
				// updates the send button to match.
				if (StringUtils.isEmpty(edt_back_phone.getText().toString()
						.trim())) {
					back_phone_image.setVisibility(View.GONE);
				} else {
					back_phone_image.setVisibility(View.VISIBLE);
				}
				judgeAndEnableBtn();
			}
		});
		// Set after the watcher is added, so the icon and button state match the prefilled number.
		edt_back_phone.setText(edt_login_phone);
		mHandler.sendEmptyMessageDelayed(5, 500);
	}

	private void judgeAndEnableBtn() {
		String phoneNum = edt_back_phone.getText().toString().trim();
		// Enabled only when the trimmed number passes the phone format check.
		if (isPhoneNumFormatRight(phoneNum)) {
			btn_sendCode.setEnabled(true);
		} else {
			btn_sendCode.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			this.finish();
			break;
		case R.id.back_phone_image:
			edt_back_phone.setText("");
			back_phone_image.setVisibility(View.GONE);
			break;
		case R.id.btn_sendCode:
			String phoneNum = edt_back_phone.getText().toString().trim();
			// Checks the format again on click, because the button state can be stale.
			if (!isPhoneNumFormatRight(phoneNum)) {
				Tapplication.showErrorToast("请输入正确的手机号码");
				break;
			} else {
				if (!Utils.isNetworkAvailable(this)) {
					Tapplication.showErrorToast(getResources().getString(
							R.string.donot_worry_net_slow_try_again));
					break;
				}
				// Disabled before the request to prevent repeat requests; the reply handler turns
				// it back on.
				btn_sendCode.setEnabled(false);
				userCentrePresenter.requestBackPwdCode(phoneNum);
			}
			break;
		}
	}

	/**
	 * 验证号码的格式
	 * 
	 * @param phoneNum
	 * @return
	 */
	private boolean isPhoneNumFormatRight(String phoneNum) {
		// Empty input is rejected before Utils.isPhone is called.
		if ("".equals(phoneNum)) {
			return false;
		} else {
			return Utils.isPhone(phoneNum);
		}
	}

	@Override
	public void modifymineImformationUrlV3(org.json.JSONObject response) {

	}

	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		return new UserCentrePresenter(this, this);
	}

	@Override
	public void getBackPwdCodeView(org.json.JSONObject response) {
		// Hands the reply to mHandler as message 1 so the UI is updated in handleMessage.
		mHandler.obtainMessage(1, response).sendToTarget();
	}
}

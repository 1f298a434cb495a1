/*
 * Drives a sign-up screen where the user enters a phone number and a password before a
 * verification code is requested. Text and focus listeners on both fields toggle each field's
 * clear icon and re-run one validation check, which enables the send-code button only when both
 * inputs are valid. Tapping the button validates again, checks the network and asks the presenter
 * for a code. The reply reaches getRegisteredCodeView, is posted to mHandler, and its retCode
 * picks the next step: open the captcha screen, reopen it with a wait time, or offer to log in
 * with an existing account.
 */
package com.selvotra.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.KeyboardChangedEventListener;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.custommethod.CommonPopupWindow;

/**
 * 注册
 */
public class RegisteredActivity extends BaseUserCenterActivity  implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,KeyboardChangedEventListener.OnKeyboardListener{
	/**
	 * Clear icons; each is shown only while its field has focus and holds non-blank text.
	 */
	private ImageView reg_phone_image, reg_pass_image;
	private EditText edt_reg_phone, edt_reg_pass;
	private Button btn_reg_sendCode;
	 private LinearLayout layout_logo, protocol;
	private TextView  login, protocol_link;
	private static final int REQUEST_CAPTCHA = 1;
	/**
	 * Last retCode parsed from a send-code reply; read only inside mHandler.
	 */
	private int retCode ;//返回码  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		// Registers this activity for keyboard show/hide callbacks, which arrive in
		// onKeyboardChanged.
		KeyboardChangedEventListener.assistActivity(this, this);
		init();
	}

	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		return new UserCentrePresenter(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		reg_phone_image = (ImageView) this.findViewById(R.id.reg_phone_image);
		reg_pass_image = (ImageView) this.findViewById(R.id.reg_pass_image);
		layout_logo = (LinearLayout) findViewById(R.id.layout_logo);
		edt_reg_phone = (EditText) this.findViewById(R.id.edt_reg_phone);
		edt_reg_pass = (EditText) this.findViewById(R.id.edt_reg_pass);
		btn_reg_sendCode = (Button) this.findViewById(R.id.btn_reg_sendCode);
		login = (TextView) this.findViewById(R.id.login);
		protocol = (LinearLayout) this.findViewById(R.id.protocol);
		protocol_link = (TextView) this.findViewById(R.id.protocol_link);
		
		reg_phone_image.setOnClickListener(this);
		reg_pass_image.setOnClickListener(this);
		btn_reg_sendCode.setOnClickListener(this);
		login.setOnClickListener(this);
		protocol_link.setOnClickListener(this);
		// Focusing the phone field selects its whole content, so typing replaces the old number.
		edt_reg_phone.setSelectAllOnFocus(true);
		
		// 初始化手机号码输入框
		edt_reg_phone.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
				// Blank means empty after trimming, so a field holding only spaces also hides its
				// icon.
				if (StringUtils.isEmpty(edt_reg_phone.getText().toString().trim())) {
					reg_phone_image.setVisibility(View.GONE);
				} else {
					reg_phone_image.setVisibility(View.VISIBLE);
				}
				// Runs after every edit in either field, so the button state always matches both
				// current values.
				judgeAndEnableRegBtn();//判断手机号码和密码格式否正确
			}
		});
		edt_reg_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (StringUtils.isNotEmpty(edt_reg_phone.getText().toString().trim())) {
						reg_phone_image.setVisibility(View.VISIBLE);
					} else {
						reg_phone_image.setVisibility(View.GONE);
					}
				} else {
					// Losing focus always hides the icon, even when the field still has text.
					if (reg_phone_image.getVisibility() == View.VISIBLE) {
						reg_phone_image.setVisibility(View.GONE);
					}
				}
			}
		});

		// 初始化密码输入框
		edt_reg_pass.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
				if (StringUtils.isEmpty(edt_reg_pass.getText().toString().trim())) {
					reg_pass_image.setVisibility(View.GONE);
				} else {
					reg_pass_image.setVisibility(View.VISIBLE);
				}
				judgeAndEnableRegBtn();//判断手机号码和密码格式否正确
			}
		});
		edt_reg_pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (StringUtils.isNotEmpty(edt_reg_pass.getText().toString().trim())) {
						reg_pass_image.setVisibility(View.VISIBLE);
					} else {
						reg_pass_image.setVisibility(View.GONE);
					}
				} else {
					if (reg_pass_image.getVisibility() == View.VISIBLE) {
						reg_pass_image.setVisibility(View.GONE);
					}
				}
			}
		});
		// Only characters present in the login_only_can_input string resource can be typed into
		// the password field, while the input type keeps it masked as a password.
		edt_reg_pass.setKeyListener(new DigitsKeyListener() {
			
			protected char[] getAcceptedChars() {
				
				char[] data = getStringData(R.string.login_only_can_input).toCharArray();
				return data;
			}
			
			public int getInputType() {
				return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
		});
		// A result of 0 is RESULT_CANCELED, so the caller sees a cancel unless the
		// existing-account popup later sets RESULT_OK.
		setResult(0);
	}

	
	/**
	 * 监听手机号和密码格式
	 */
	private void judgeAndEnableRegBtn() {
		String phoneNum = edt_reg_phone.getText().toString().trim();
		String userPwd = edt_reg_pass.getText().toString().trim();
		// Both checks must pass; a valid phone number with a 3-character password still leaves the
		// button disabled.
		if (isPhoneNumFormatRight(phoneNum) && isPwdFormatRight(userPwd)) {
			btn_reg_sendCode.setEnabled(true);
		} else {
			btn_reg_sendCode.setEnabled(false);
		}
	}
	
	/**
	 * 判断手机号码是否合法
	 * 
	 * @param phoneNum
	 *            手机号
	 * @return
	 */
	private boolean isPhoneNumFormatRight(String phoneNum) {
		
		//手机号必须存在且手机号码必须合法
		return !("".equals(phoneNum)) && Utils.isPhone(phoneNum);
	}

	/**
	 * 判断密码是否合法
	 * 
	 * @param userPwd
	 *            密码
	 * @return
	 */
	private boolean isPwdFormatRight(String userPwd) {
		// Length is counted after the caller trims, so "  abcd  " passes with length 4 and "abc"
		// fails with 3; 17 or more characters fail as well.
		return !("".equals(userPwd)) && userPwd.length() >= 4
				&& userPwd.length() <= 16;
	}
	
	/**
	 * 根据资源 ID 获取响应的文本字符串
	 * 
	 * @param resourceId
	 */
	public String getStringData(int resourceId) {
		return getResources().getString(resourceId);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			finish();
			break;
		case R.id.reg_phone_image:
			// Clearing the text also fires afterTextChanged, which re-runs validation and so
			// disables the send-code button.
			edt_reg_phone.setText("");
			reg_phone_image.setVisibility(View.GONE);
			break;
		case R.id.reg_pass_image:
			edt_reg_pass.setText("");
			reg_pass_image.setVisibility(View.GONE);
			break;
		case R.id.btn_reg_sendCode:// 发送验证码
			final String phone = edt_reg_phone.getText().toString().trim();
			final String pwd = edt_reg_pass.getText().toString().trim();
                                                                                               
			//判断手机号码是否合法
			if(!isPhoneNumFormatRight(phone)){
				Tapplication.showErrorToast("请输入正确的手机号码");
				return;
			}
			
			if(!isPwdFormatRight(pwd)){//判断密码格式
				Tapplication.showErrorToast("只接受4-16位的密码");
				return;
			}
			if(!Utils.isNetworkAvailable(RegisteredActivity.this)){//判断是否有网络
				
				Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
				return;
			}
			// Sends the request only; the reply comes back asynchronously through
			// getRegisteredCodeView.
			userCentrePresenter.requestCode(phone);
			break;
		case R.id.protocol_link:
			Intent intent = new Intent(RegisteredActivity.this,WebActivity.class);
			// The agreement page address is the app.server system property, falling back to a
			// built-in base when it is unset, with the agreement path appended.
			intent.putExtra("url", System.getProperty("app.server", "http://app.example:81/") + "html/agreement.html");
			intent.putExtra("name", "使用条款和隐私政策");
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * A Handler created without a Looper binds to the thread that builds this activity, so replies
	 * are processed there and can touch views.
	 */
	Handler mHandler = new Handler(){
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			 Log.e("registeredCode=====>", msg.obj.toString());
		     JSONObject object = JSON.parseObject(msg.obj.toString());
		     // Only retCode 1, 42 and 34 cause any action; any other code is stored and ignored.
		     retCode = object.getInteger("retCode");//返回码
		     // Success opens the captcha screen with the phone number and password, using
		     // startActivity, so no result returns here.
		     if(retCode==1){ //发送验证码成功
		    	 
					Tapplication.showErrorToast("验证码已发送");
					String phone = edt_reg_phone.getText().toString().trim();
					String pwd = edt_reg_pass.getText().toString().trim();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("phoneNum", phone);
					bundle.putString("pwd", pwd);
					intent.putExtras(bundle);
					intent.setClass(RegisteredActivity.this, RegCaptchaActivity.class);
					startActivity(intent);  
		      }else if(retCode==42){
		    	  
		    	  String json = object.getString("retObj");
		    	  int min = 60;
		    	  try {
					    // retObj is stripped of brackets and quotes before parsing, so a value
					    // such as ["45"] yields 45; any parse failure keeps the default of 60.
					    min = Integer.parseInt(json.replace("[", "").replace("]", "").replaceAll("\"", ""));
				  } catch (Exception e) {
				  }
		    	  String phone = edt_reg_phone.getText().toString().trim();
		    	  String pwd = edt_reg_pass.getText().toString().trim();
		    	  Intent intent = new Intent();
		    	  Bundle bundle = new Bundle();
				  bundle.putString("phoneNum", phone);
				  bundle.putString("pwd", pwd);
				  bundle.putInt("time", min);
				  intent.putExtras(bundle);
		    	  intent.setClass(RegisteredActivity.this, RegCaptchaActivity.class);
		    	  // Started for a result so that onActivityResult can close this screen once the
		    	  // captcha step succeeds.
		    	  startActivityForResult(intent, REQUEST_CAPTCHA);  
		    	  		    	  
		      }else if(retCode==34){//手机号已存在
		    	  
		    	  CommonPopupWindow pupwindow = new CommonPopupWindow(RegisteredActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {}// 按钮1
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {   
                                                                           //按钮2
						String phone = edt_reg_phone.getText().toString().trim();
				    	String pwd = edt_reg_pass.getText().toString().trim();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("phoneNum", phone);
						// The password is returned under the key newPwd, not pwd, for the caller
						// to use on the login screen.
						bundle.putString("newPwd", pwd);
						intent.putExtras(bundle);
						// The existing account's phone number and password go back to the activity
						// that opened this one as RESULT_OK.
						setResult(RESULT_OK, intent);
						finish();
					}
				}, "注册失败","该账号已存在，是否用该账号来登录？", "否", "是");
				pupwindow.show();  
		      }
			break;
		}
	};
	};
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CAPTCHA:
			// Any other result from the captcha screen leaves the user on this form to edit and
			// retry.
			if(resultCode==RESULT_OK){
				finish();
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}
    @Override
    public void getRegisteredCodeView(org.json.JSONObject object) {
    	 // Wraps the reply as message 1 so parsing and navigation happen in mHandler instead of in
    	 // the caller's thread.
    	 mHandler.obtainMessage(1, object) .sendToTarget();
    }

	@Override
	public void onKeyboardChanged(int state) {
		// State 1 is taken as keyboard shown: the logo and login link hide and the protocol row
		// shows. Every other state restores the default layout.
		if(state==1){
			layout_logo.setVisibility(View.GONE);
			protocol.setVisibility(View.VISIBLE);
			login.setVisibility(View.GONE);
		}else{
			layout_logo.setVisibility(View.VISIBLE);
			protocol.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
		}
	}
}

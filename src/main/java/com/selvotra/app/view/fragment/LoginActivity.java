/*
 * Drives the phone-and-password login screen and the multi-step ticket login that follows it. The
 * login button checks both fields and calls requestLoginTgt. Each presenter callback then posts
 * its JSON to mHandler under its own message code, so every step runs on the UI thread. The chain
 * goes TGT (1), login ST (2), ST validation (3), device ST (4) and device ST validation (5). On
 * success the user data is saved, push aliases are bound and a device list is requested. Its
 * answer decides whether the screen hands over to FragmentManagement or DeviceNoneActivity, or
 * simply closes.
 */
package com.selvotra.app.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Manager.WaitingDialogManager;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.AliyunOSSClientUitl;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.KeyboardChangedEventListener;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.bean.UserInfo;
import com.selvotra.app.message.AddAliasTask;
import com.igexin.sdk.PushManager;
import com.umeng.message.PushAgent;

import java.util.List;
import java.util.Timer;

/**
 * 登录界面.
 *
 */
public class LoginActivity extends BaseUserCenterActivity implements View.OnClickListener,
		KeyboardChangedEventListener.OnKeyboardListener {

	/**
	 * Message code for the TGT response; codes 2 to 5 are the later ticket steps, 6 dismisses the
	 * progress dialog and 7 reports a timeout.
	 */
	private static final int REG_USER_EXIST = 1;

	private ImageView more_img;

	private ImageView login_phone_image;

	private ImageView login_pass_image;

	private LinearLayout layout_logo;

	private EditText edt_login_phone;

	private TextView cant_login;

	private EditText edt_login_pass;

	private Button login;

	private TextView register;

	private TextView resetPwd;
	
	private RelativeLayout cantloginWindow;
	/**
	 * When true, back closes the screen only if the network is up; otherwise the double-press exit
	 * rule in onBackPressed applies.
	 */
	private boolean back = false;

	private Timer timer = new Timer();
	/**
	 * The "UserInfo" preferences, opened with mode 0; a successful login writes tgt, memberId,
	 * name and nickname here.
	 */
	private SharedPreferences sp;

	private int loginType = 0;

	/**
	 * Time in milliseconds of the last back press that showed the exit hint, compared against the
	 * next press.
	 */
	private long currentTime = 0;
	private int stTimes = 0;
	/**
	 * Ticket from the first step; it is reused to request the device ST in case 3 and is saved on
	 * success.
	 */
	private String tgt = null;
	/**
	 * Set on the UI thread and polled by the loginProgress worker thread, which stops waiting and
	 * sends no timeout once it is true.
	 */
	private boolean isLoginSuccess = false;

	private int mode = 0;
	private ProgressDialog mProgressDialog;
	
	// 推送设置
	private PushAgent mPushAgent;
	private Context context;
	protected RemotePresenter mRemotePresenter;
	/**
	 * Assigned only when the login button passes validation, so every dismissDialog call in the
	 * handler and in deviceDynamicListState relies on that click having happened first.
	 */
	private WaitingDialogManager manager;
	
	/**
	 * Created on the activity's thread, so posted messages run on the UI thread, where views,
	 * toasts and the next presenter request can be touched directly.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("static-access")
        @Override
        public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case REG_USER_EXIST:
					JSONObject object = JSON.parseObject(msg.obj.toString());
					// Codes 7 and 8 mean the device is upgrading; any code other than 1, 7 or 8
					// shows the server's msg. Every non-1 code ends the chain and clears both
					// dialogs.
					int code = object.getInteger("code");
					if (code == 1) {
						tgt = object.getString("TGT");
						Tapplication.setToken(object.getString("Login-Token"));
						// Step two of the chain: the TGT is exchanged for a login ST, whose answer
						// returns as message 2.
						userCentrePresenter.requestLoginSt(tgt);
						stTimes = 0;
						break;
					} else if (code == 7 || code == 8) {
						//设备正在升级
						isLoginSuccess = true;
						mHandler.sendEmptyMessage(6);
						Tapplication.showErrorToast("设备正在升级中，不能登陆");
						manager.dismissDialog();
						break;
					} else {
						isLoginSuccess = true;
						mHandler.sendEmptyMessage(6);
						Tapplication.showErrorToast("登录失败，" + object.getString("msg"));
						manager.dismissDialog();
						break;
					}
				// Falls through into case 6 on purpose, so a timeout both shows its toast and
				// dismisses the progress dialog.
				case 7:
					Tapplication.showErrorToast("登录超时，服务器没有响应！");
				case 6:
					if (null != mProgressDialog) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							// Cleared only when it was showing, so the next showDialog call builds
							// a new dialog instead of reusing a dismissed one.
							mProgressDialog = null;
						}
					}
					break;
				case 2:
					JSONObject obj = JSON.parseObject(msg.obj.toString());
					if (obj.getInteger("code") == 1) {
						String st = obj.getString("ST");
						userCentrePresenter.requestValidateSt(st);
					} else {
						Tapplication.showErrorToast(obj.getString("msg"));
						manager.dismissDialog();
					}
					break;
				case 3:
					Log.e("验证ST=============>", msg.obj.toString());
					JSONObject validateObject = JSON.parseObject(msg.obj.toString());
					// The validation responses use retCode and retMsg, while the ticket responses
					// use code and msg.
					if (validateObject.getInteger("retCode") == 1) {
						userCentrePresenter.requestLoginDeviceSt(tgt);
					} else {
						String returnMsg = validateObject.getString("retMsg");
						Tapplication.showErrorToast(returnMsg);
						manager.dismissDialog();
					}
					break;
				case 4:
					JSONObject deviceObj = JSON.parseObject(msg.obj.toString());
					if (deviceObj.getInteger("code") == 1) {
						String st = deviceObj.getString("ST");
						userCentrePresenter.requestValidateDeviceSt(st);
					} else {
						Tapplication.showErrorToast(deviceObj.getString("msg"));
						manager.dismissDialog();
					}
					break;
				case 5:
					Log.e("验证ST=============>", msg.obj.toString());
					JSONObject validateObject1 = JSON.parseObject(msg.obj.toString());
					if (validateObject1.getInteger("retCode") == 1) {
						Tapplication.showErrorToast("登录成功");
						isLoginSuccess = true;
						// Sending 6 closes the progress dialog; the waiting dialog stays up until
						// the device list arrives in deviceDynamicListState.
						mHandler.sendEmptyMessage(6);
						String returnObj = validateObject1.getString("retObj");
						UserInfo userInfo = JSON.parseObject(returnObj, UserInfo.class);
						Log.e("nickname---Login", userInfo.getNickname());
						int isUserChange = 0;
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("tgt", tgt);
						editor.putInt("memberId", userInfo.getMemberId());
						editor.putString("name", userInfo.getName());
						editor.putString("nickname", userInfo.getNickname());
						// commit writes synchronously, so the saved values can be read as soon as
						// the broadcast below goes out.
						editor.commit();

						// Broadcasts action "login_sucess" with the int extra "loginmode" set to
						// 0.
						sendReceiver("login_sucess", "loginmode", isUserChange);
						if (!mPushAgent.isRegistered()) {
							Log.d("LoginActivity", "还未注册，请稍后再试");
						} else {
							// 绑定别名
							new AddAliasTask(context, userInfo.getName(), "USERNAME").execute();
						}
						
						// 给个推服务器绑定别名
						bindAlias();
						loginStatusChange();
						Tapplication.mAliyunOSSClientUitl = new AliyunOSSClientUitl(getApplicationContext());
						Tapplication.setLastPassword(edt_login_pass.getText().toString());
						
						// Its answer arrives through deviceDynamicList, which decides the next
						// screen and finishes this one.
						mRemotePresenter.requestDeviceDynamicList(Tapplication.getMemberId());
						// An empty client id skips registering it for push.
						if (!Tapplication.clientid.equals("")) {
							if (userCentrePresenter != null) {
								userCentrePresenter.setClientIdForPush(Tapplication.clientid);
							}
						}
					} else {
						String returnMsg = validateObject1.getString("retMsg");
						Tapplication.showErrorToast(returnMsg);
						manager.dismissDialog();
					}
					break;
			}
		}
	};
	// 绑定推送别名
	private void bindAlias() {
		// Returns early when getNewName is null or empty; otherwise the alias bound is the last
		// account, not that name.
		String username = Tapplication.getNewName();
		if ((username == null) || (username.length() <= 0)) {
			return;
		}
		// 这里设置用户账号的别名
		PushManager.getInstance().bindAlias(this, Tapplication.getLastAccount());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Fetched before init so the handler's success branch can check whether push registration
		// has completed.
		mPushAgent = PushAgent.getInstance(context);
		setContentView(R.layout.activity_login);
		KeyboardChangedEventListener.assistActivity(this, this);
		sp = this.getSharedPreferences("UserInfo", 0);
		mRemotePresenter = new RemotePresenter(this, this);
		init();
	}

	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		// Returns a new presenter on each call, built with this activity for both constructor
		// arguments.
		return new UserCentrePresenter(this, this);
	}

	/**
	 * Shows the progress dialog and waits on a worker thread for up to count milliseconds, in 100
	 * ms steps. For example, count 10000 gives 100 checks, about 10 s. Message 7 is sent unless
	 * isLoginSuccess turns true first, and it is also sent if the sleep is interrupted.
	 */
	private void loginProgress(final Integer count) {
		showDialog("登录中",this);
		isLoginSuccess = false;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					for (int i = 0; i < (count / 100); i++) {
						if (isLoginSuccess) {
							return;
						} else {
							Thread.sleep(100);
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(7);
			}
		}).start();
	}

	/**
	 * Keeps Tapplication.isLogining true for about two seconds after a successful login, then a
	 * worker thread clears it.
	 */
	private void loginStatusChange() {
		Tapplication.isLogining = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Tapplication.isLogining = false;

			}
		}).start();

	}
	/**
	 * Creates and shows the dialog only when none exists. An existing dialog that is showing just
	 * gets the new message, and one that exists but is hidden is left as it is.
	 */
	public void showDialog(String str,Context context) {
		if (null == mProgressDialog) {
			mProgressDialog = new ProgressDialog(context,R.style.confirmDialog);
			mProgressDialog.setMessage(str);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		} else {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.setMessage(str);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the Timer's background thread when the screen is destroyed.
		timer.cancel();
		super.onDestroy();
	}

	public String getStringData(int id) {
		return getResources().getString(id);
	}

	/**
	 * 
	 * UI初始化 
	 */
	private void init() {
		Intent intent = getIntent();
		String noback = intent.getStringExtra("noback");

		// 初始化登陆界面
		more_img = (ImageView) findViewById(R.id.more_img);
		login_phone_image = (ImageView) findViewById(R.id.login_phone_image);
		login_pass_image = (ImageView) findViewById(R.id.login_pass_image);
		layout_logo = (LinearLayout) findViewById(R.id.layout_logo);
		edt_login_phone = (EditText) findViewById(R.id.edt_login_phone);
		edt_login_pass = (EditText) findViewById(R.id.edt_login_pass);
		cant_login = (TextView) findViewById(R.id.cant_login);
		register = (TextView) findViewById(R.id.register);
		login = (Button) findViewById(R.id.login);

		login_phone_image.setOnClickListener(this);
		login_pass_image.setOnClickListener(this);
		cant_login.setOnClickListener(this);
		register.setOnClickListener(this);
		login.setOnClickListener(this);

		// The saved account is filled in before the watchers exist, so its clear icon is set by
		// the check further down instead.
		edt_login_phone.setText(Tapplication.getLastAccount());
		edt_login_phone.setSelectAllOnFocus(true); // 全选
		edt_login_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each watcher shows the clear icon only for non-blank text and re-evaluates the
				// login button after every edit.
				if (StringUtils.isEmpty(edt_login_phone.getText().toString().trim())) {
					login_phone_image.setVisibility(View.GONE);
				} else {
					login_phone_image.setVisibility(View.VISIBLE);
				}
				judgeAndEnableLoginBtn();
			}
		});
		edt_login_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (StringUtils.isNotEmpty(edt_login_phone.getText().toString().trim())) {
						login_phone_image.setVisibility(View.VISIBLE);
					} else {
						login_phone_image.setVisibility(View.GONE);
					}
				}else {
					// Losing focus always hides the clear icon, so it only appears in the focused
					// field.
					if (login_phone_image.getVisibility() == View.VISIBLE) {
						login_phone_image.setVisibility(View.GONE);
					}
				}
			}
		});

		edt_login_pass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isEmpty(edt_login_pass.getText().toString().trim())) {
					login_pass_image.setVisibility(View.GONE);
				} else {
					login_pass_image.setVisibility(View.VISIBLE);
				}
				judgeAndEnableLoginBtn();
			}
		});
		edt_login_pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (StringUtils.isNotEmpty(edt_login_pass.getText().toString().trim())) {
						login_pass_image.setVisibility(View.VISIBLE);
					} else {
						login_pass_image.setVisibility(View.GONE);
					}
				}else {
					if (login_pass_image.getVisibility() == View.VISIBLE) {
						login_pass_image.setVisibility(View.GONE);
					}
				}
			}
		});
		
		// Limits password input to the characters listed in the login_only_can_input string
		// resource, while the input type keeps the field masked as a text password.
		edt_login_pass.setKeyListener(new DigitsKeyListener() {
			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}

			@Override
			protected char[] getAcceptedChars() {
				char[] data = getStringData(R.string.login_only_can_input).toCharArray();
				return data;
			}

		});
		// Set after the watcher and key listener are attached, so the clear icon and login button
		// state update for the restored password.
		edt_login_pass.setText(Tapplication.getLastPassword());
		
		if (!StringUtils.isEmpty(edt_login_phone.getText().toString().trim())) {
			login_phone_image.setVisibility(View.VISIBLE);
			edt_login_pass.requestFocus();
		}

		register.setFocusable(true);
		// Runs after the password field's request, so focus ends on the register link.
		register.requestFocus();

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String phoneNum = bundle.getString("phoneNum");
			String newPwd = bundle.getString("newPwd");
			// Both extras must be non-empty to trigger an automatic login through the same click
			// path as a manual one.
			if (!StringUtils.isEmpty(phoneNum) && !StringUtils.isEmpty(newPwd)) {
				edt_login_phone.setText(phoneNum);
				edt_login_pass.setText(newPwd);

				login.callOnClick();
			}
		}
	}

	/*
	 * 根据手机号和密码的格式决定是否启用登录按钮
	 * 
	 */
	private void judgeAndEnableLoginBtn() {
		String phoneNum = edt_login_phone.getText().toString().trim();
		String userPwd = edt_login_pass.getText().toString().trim();
		// Disabled unless the phone passes Utils.isPhone and the password is non-blank, both
		// judged after trimming.
		if (isPhoneNumFormatRight(phoneNum) && isPwdFormatRight(userPwd)) {
			login.setEnabled(true);
		} else {
			login.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			onBackPressed();
			break;
		case R.id.login_phone_image:
			edt_login_phone.setText("");
			login_phone_image.setVisibility(View.GONE);
			edt_login_phone.requestFocus();
			break;
		case R.id.login_pass_image:
			edt_login_pass.setText("");
			login_pass_image.setVisibility(View.GONE);
			edt_login_pass.requestFocus();
			break;
		case R.id.login:
			String phoneNum = edt_login_phone.getText().toString().trim();
			String userPwd = edt_login_pass.getText().toString().trim();
			if (!isPhoneNumFormatRight(phoneNum)) {
				Tapplication.showErrorToast("请输入正确的手机号码");
				break;
			}
			if (!isPwdFormatRight(userPwd)) {
				Tapplication.showErrorToast("密码不正确");
				break;
			}
			// The account is remembered even when the network check below fails and no request is
			// sent.
			Tapplication.setLastAccount(phoneNum);
			if (!Utils.isNetworkAvailable(this)) {
				Tapplication.showErrorToast(getStringData(R.string.donot_worry_net_slow_try_again));
				break;
			}
			// Starts the chain, whose first answer comes back as message REG_USER_EXIST through
			// getLoginTgtView.
			userCentrePresenter.requestLoginTgt(phoneNum, userPwd);
			manager = WaitingDialogManager.getInstance();
			manager.showWaitingDialog(this, "登录中...");
			break;
		case R.id.register:
			Intent intent1 = new Intent();
			intent1.setClass(this, RegisteredActivity.class);
			// Request code 1 is matched in onActivityResult, where the returned credentials
			// trigger a login.
			startActivityForResult(intent1, 1);
			break;
		case R.id.cant_login:
			cant_login.requestFocus();
			Intent intent = new Intent();
			// Passes the raw, untrimmed phone text to the password recovery screen.
			intent.putExtra("edt_login_phone", edt_login_phone.getText().toString());
			intent.setClass(this, BackPwdActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 判断用户输入的手机号是否正确
	private boolean isPhoneNumFormatRight(String phone) {
		if ("".equals(phone)) {
			return false;
		}
		return Utils.isPhone(phone);
	}

	// 判断用户输入的密码不得为空
	private boolean isPwdFormatRight(String pwd) {
		// Accepts any non-empty string; callers trim first, so blank input fails.
		if ("".equals(pwd)) {
			return false;
		} else if (pwd.length() < 1) {
			return false;
		}
		return true;
	}
	@Override
	public void onBackPressed() {
		if (back) {
			if (Utils.isNetworkAvailable(this)) {
				finish();
			} else {
				Tapplication.showErrorToast("网络不可用,请检查网络连接..");
			}
		} else {
			// Two presses less than 2000 ms apart exit. For example, presses at t=0 and t=1500 ms
			// broadcast "exit" and finish. A second press at t=2500 ms only shows the hint again
			// and restarts the window.
			if (System.currentTimeMillis() - currentTime < 2000) {
				sendReceiver("exit", "exit", 0);
				finish();
			} else {
				Tapplication.showErrorToast(getResources().getString(R.string.back_selvotra_app));
				currentTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Sends a broadcast carrying only the given action and one int extra.
	 */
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
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// requestCode=1表示来自于注册界面跳转过来的
					String phoneNum = bundle.getString("phoneNum");
					String newPwd = bundle.getString("newPwd");
					// Same auto-login rule as in init: both values must be non-empty before the
					// login click is simulated.
					if (!StringUtils.isEmpty(phoneNum) && !StringUtils.isEmpty(newPwd)) {
						edt_login_phone.setText(phoneNum);
						edt_login_pass.setText(newPwd);

						login.callOnClick();
					}
				}
			}
			break;
		}
	}
	
	// 隐藏键盘
	private void hideSoftInputFromWindow() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of the base class's content view.
		imm.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);
	}
	
	@Override
	public void getLoginTgtView(org.json.JSONObject object) {
		// Every presenter callback below only forwards its org.json object; the handler turns it
		// into a string and reparses it with fastjson.
		mHandler.obtainMessage(REG_USER_EXIST, object).sendToTarget();
	}

	@Override
	public void getLoginStView(org.json.JSONObject object) {
		mHandler.obtainMessage(2, object).sendToTarget();
	}

	@Override
	public void getLoginValidateStView(org.json.JSONObject object) {
		mHandler.obtainMessage(3, object).sendToTarget();
	}

	@Override
	public void getLoginDeviceStView(org.json.JSONObject object) {
		mHandler.obtainMessage(4, object).sendToTarget();
	}

	@Override
	public void getLoginValidateDeviceStView(org.json.JSONObject object) {
		mHandler.obtainMessage(5, object).sendToTarget();
	}
	@Override
	public void onKeyboardChanged(int state) {
		// State 1 means the soft keyboard is shown: the logo and register link are hidden and the
		// cant-login link is shown; any other state reverses this.
		if (state == 1) {// 软键盘显示时
			layout_logo.setVisibility(View.GONE);
			cant_login.setVisibility(View.VISIBLE);
			register.setVisibility(View.GONE);
		} else {// 软键盘隐藏时
			layout_logo.setVisibility(View.VISIBLE);
			cant_login.setVisibility(View.GONE);
			register.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void getDeviceInfoListView(org.json.JSONObject object) {
		parseDeviceStateList(object);
	}
	
	@Override
	public void deviceDynamicList(List<DeviceState> deviceList) {
		// The base class handles the list first, then this screen routes on it.
		super.deviceDynamicList(deviceList);
		deviceDynamicListState(deviceList);
	}
	
	private void parseDeviceStateList(Object object) {
		JSONObject obj = JSON.parseObject(object.toString());
		// Any retCode other than 1 leaves the screen open with no navigation.
		if (obj.getInteger("retCode") == 1) {
			JSONArray array = obj.getJSONArray("retObj");
			if (array != null && array.toJSONString() != null) {
				List<DeviceState> deviceStateList = FastJsonUtil.getObjects(array.toJSONString(),
						DeviceState.class);
				if (deviceStateList != null && deviceStateList.size() > 0) {
					// The main screen opens when a different member than the previous one logged
					// in or when the home-page flag is set. For example, lastMemberId 0 with the
					// flag off just finishes without starting a screen.
					if ((Tapplication.lastMemberId != 0 && (Tapplication.lastMemberId != Tapplication
							.getMemberId())) || Tapplication.isHomePageAsLoginSuccessPage()) {
						Tapplication.disableHomePageAsLoginSuccessPage();
						Tapplication.navTag = 1;
						Intent intent = new Intent();
						intent.setClass(this, FragmentManagement.class);
						startActivity(intent);
					}
					finish();
					return;
				}
			}
			// Reached when retObj is missing or holds no devices, so the user lands on the
			// no-device screen.
			Tapplication.disableHomePageAsLoginSuccessPage();
			Intent intent = new Intent();
			intent.setClass(this, DeviceNoneActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void deviceDynamicListState(List<DeviceState> deviceList) {
		// Closes the waiting dialog left open by the successful login step before navigating.
		manager.dismissDialog();
		if (deviceList != null && deviceList.size() > 0) {
			if ((Tapplication.lastMemberId != 0 && (Tapplication.lastMemberId != Tapplication
					.getMemberId())) || Tapplication.isHomePageAsLoginSuccessPage()) {
				Tapplication.disableHomePageAsLoginSuccessPage();
				Tapplication.navTag = 1;
				Intent intent = new Intent();
				intent.setClass(this, FragmentManagement.class);
				startActivity(intent);
			}
			// Finishes in both branches, so this screen never stays open once a device list has
			// arrived.
			finish();
		} else {
			Tapplication.disableHomePageAsLoginSuccessPage();
			Intent intent = new Intent();
			intent.setClass(this, DeviceNoneActivity.class);
			startActivity(intent);
			finish();
		}
		
	}
}

/*
 * Second step of phone registration. It takes the phone number, password and remaining countdown
 * seconds from its Intent, copies a six-digit SMS code typed into an edit field onto six separate
 * boxes, and submits phone, password and code through UserCentrePresenter. A Timer ticks once per
 * second on its own thread and posts messages to mHandler, which updates the resend label until
 * the countdown ends. The presenter callbacks for registration and resend also go through
 * mHandler, so all UI work happens in its handleMessage. On successful registration it opens
 * LoginActivity with the credentials and finishes with RESULT_OK.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

public class RegCaptchaActivity extends BaseUserCenterActivity implements View.OnClickListener {
    private ImageView back_img;
    private TextView titlebar;
    private TextView captcha_tip;//验证码短信发送至
    //验证码
    private TextView[] text_codes = new TextView[6];
    //重新发送验证码
    private TextView back_resendCode;
    /**
     * The edit field whose text is split across the six text_codes boxes in afterTextChanged.
     */
    private EditText edt_back_verification;
    private Button btn_confirm;

    /**
     * Seconds already elapsed in the current countdown. The label shows 60 - index, and the
     * countdown ends when index reaches 60.
     */
    private int index = 0;
    private Timer timer;
    private String phoneNum = "";// 手机号码
    private String pwd = "";// 密码
    /**
     * Remaining seconds passed in by the caller, 60 by default; used only to work out the starting
     * index.
     */
    private int time = 60;
    /**
     * Result of the last resend request. It stays 1 until a resend reply arrives, so the first
     * confirm is allowed without a resend, while 13 blocks submission with an already-registered
     * message.
     */
    private int retCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_captcha);
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("phoneNum");
        pwd = intent.getStringExtra("pwd");
        time = intent.getIntExtra("time", 60);
        // Turns remaining seconds into elapsed seconds and steps back by two when more than one
        // has passed. Example: time 30 gives index 30, then 28; the first tick makes it 29, so the
        // label shows 31 seconds.
        index = 60 - time;
        if (index > 1) {
            index -= 2;
        }

        Log.e("value===========>", phoneNum);
        init();
    }

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this, this);
    }

    private void init() {
        back_img = (ImageView) findViewById(R.id.back_img);
        titlebar = (TextView) findViewById(R.id.title);
        titlebar.setText("请输入短信验证码");

        captcha_tip = (TextView) findViewById(R.id.captcha_tip);
        text_codes[0] = (TextView) findViewById(R.id.text_code_1);
        text_codes[1] = (TextView) findViewById(R.id.text_code_2);
        text_codes[2] = (TextView) findViewById(R.id.text_code_3);
        text_codes[3] = (TextView) findViewById(R.id.text_code_4);
        text_codes[4] = (TextView) findViewById(R.id.text_code_5);
        text_codes[5] = (TextView) findViewById(R.id.text_code_6);
        back_resendCode = (TextView) findViewById(R.id.back_resendCode);
        edt_back_verification = (EditText) findViewById(R.id.edt_back_verification);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        captcha_tip.setText("短信验证码已发送至" + phoneNum + "请注意查收");
        back_img.setOnClickListener(this);// 返回键
        back_resendCode.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        edt_back_verification.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String backCode = edt_back_verification.getText().toString().trim();
                // Input longer than six characters leaves the boxes and the button unchanged.
                if (backCode.length() <= 6) {
                    for (int i = 0; i < 6; i++) {
                        if (i < backCode.length()) {
                            text_codes[i].setText(backCode.substring(i, i + 1));
                        } else {
                            text_codes[i].setText("");
                        }
                    }
                    // Confirm is enabled only at exactly six characters. With fewer, the unused
                    // boxes are cleared and the button is disabled.
                    if ("".equals(backCode) || backCode.length() < 6) {
                        // 如果验证码为空，不可以提交

                        btn_confirm.setEnabled(false);
                    } else {
                        btn_confirm.setEnabled(true);
                    }
                }
            }
        });
        sendCode();
        // Result code 0 (RESULT_CANCELED) is the outcome until a successful registration sets
        // RESULT_OK. Right after this, message 5 is queued to toggle the soft keyboard open after
        // 500 ms.
        setResult(0);
        //键盘弹出
        mHandler.sendEmptyMessageDelayed(5, 500);
    }

    private void sendCode() {
        // Each call starts a new Timer whose first tick runs at once and then every 1000 ms. The
        // field keeps the latest one so onDestroy can cancel it.
        Timer t = new Timer();
        timer = t;
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so it only changes index and posts messages; the label
                // itself is updated in mHandler. At 60 it resets index to 0 and cancels this
                // timer, so the next sendCode counts from zero.
                index++;
                if (index == 60) {
                    mHandler.obtainMessage(4).sendToTarget();
                    index = 0;
                    t.cancel();
                } else {
                    mHandler.obtainMessage(3).sendToTarget();
                }
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that no more ticks post to mHandler after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.btn_confirm:// 点击确认
                String backCode = edt_back_verification.getText().toString().trim();
                // The same six-character rule as the text watcher, checked again at submit time.
                if ("".equals(backCode) || backCode.length() < 6) {
                    // 如果验证码为空，不可以提交
                    Tapplication.showErrorToast(getResources().getString(R.string.verification_code_error));
                } else {
                    if (!Utils.isNetworkAvailable(this)) {
                        Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
                    } else {
                        UserInfo sendUserInfo = new UserInfo(phoneNum, pwd, backCode);
                        // A reply other than 1 or 13 from the last resend means no code was sent,
                        // so the user is asked to request one.
                        if (retCode == 1) {
                            userCentrePresenter.requestRegistered(sendUserInfo);
                        } else if (retCode == 13) {
                            Tapplication.showErrorToast("手机号已注册");
                        } else {
                            Tapplication.showErrorToast("没有发送验证码，请点击发送验证码");
                        }

                    }
                }
                break;
            case R.id.back_resendCode:
                if (!Utils.isNetworkAvailable(this)) {
                    Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
                } else {
                    // The reply comes back through getRegisteredCodeView as message 2.
                    userCentrePresenter.requestCode(phoneNum);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getRegisteredCodeView(org.json.JSONObject json) {
        mHandler.obtainMessage(2, json).sendToTarget();
    }

    @Override
    public void getRegisteredView(org.json.JSONObject object) {
        mHandler.obtainMessage(1, object).sendToTarget();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    // 显示键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(edt_back_verification.getWindowToken(),
                            0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case 3:
                    // The resend label can't be clicked while counting down; message 4 makes it
                    // clickable again when the countdown ends.
                    back_resendCode.setClickable(false);
                    back_resendCode.setTextColor(
                            getResources().getColor(R.color.ordinary_fontColor));
                    int time = 60 - index;
                    back_resendCode.setText(time + "秒后 重新发送验证码");
                    break;
                case 4:
                    back_resendCode.setClickable(true);
                    back_resendCode.setTextColor(0xFFF46341);
                    back_resendCode.setText("重发验证码");
                    break;

                case 1:
                    JSONObject regObject = JSON.parseObject(msg.obj.toString());
                    // On success it marks the home page as the post-login page, sets navTag to 3,
                    // and passes phone and password to LoginActivity as phoneNum and newPwd before
                    // finishing.
                    if (regObject.getInteger("retCode") == 1) {
                        Tapplication.showErrorToast("注册成功");
                        Tapplication.enableHomePageAsLoginSuccessPage();
                        Tapplication.navTag = 3;

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("phoneNum", phoneNum);
                        bundle.putString("newPwd", pwd);
                        intent.putExtras(bundle);
                        intent.setClass(RegCaptchaActivity.this, LoginActivity.class);
                        startActivity(intent);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        Tapplication.showErrorToast(regObject.getString("retMsg"));
                    }
                    break;
                case 2:
                    Log.e("codeJson==========>", msg.obj.toString());
                    JSONObject codeObject = JSON.parseObject(msg.obj.toString());
                    // Stored for the next confirm. On 1 a fresh countdown starts; otherwise a
                    // failure toast is shown and the timer is not restarted.
                    retCode = codeObject.getInteger("retCode");
                    if (retCode == 1) {

                        sendCode();
                        Tapplication.showErrorToast("验证码已发送");
                    } else {
                        Tapplication.showErrorToast(getResources().getString(R.string.verification_code_sent_failed_try_again));
                    }
                    break;
            }
        }

    };


}

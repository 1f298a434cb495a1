/*
 * Collects the six-character SMS code for password recovery. A hidden-style EditText receives the
 * input, and a watcher mirrors each character into six TextViews and enables confirm once six are
 * typed. Confirm sends the phone number and code to the presenter for validation; a successful
 * reply carries a token in retObj, which is trimmed and passed with the phone number to
 * SetPwdActivity. A Timer counts seconds in index and posts messages that show the remaining wait
 * on the resend link and re-enable it at 60. The resend link requests a new code, and a successful
 * reply restarts the count.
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

public class SetPwdCaptchaActivity extends BaseUserCenterActivity implements View.OnClickListener {
    private EditText edt_back_verification;
    private TextView back_resendCode, captcha_tip;
    private Button btn_confirm;
    private String phoneNum, random;
    private ImageView back_img;
    private TextView titlebar;
    /**
     * Seconds elapsed in the 60-second resend wait; onCreate seeds it from the time extra.
     */
    private int index = 0;
    /**
     * One box per code character, filled by the watcher in init.
     */
    private TextView[] text_codes = new TextView[6];
    private int retCode;
    /**
     * Seconds left in the wait when the screen opens, from the extra "time" (default 60).
     */
    private int time = 60;
    private Timer timer;

    /**
     * Codes: 1 is the code-request reply, 2 the validation reply, 3 a countdown tick, 4 the end of
     * the wait, and 5 the keyboard toggle posted after init.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.e("codeJson==========>", msg.obj.toString());
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    retCode = jsonObject.getInteger("retCode");
                    if (retCode == 1) {
                        // On success a new timer counts on from the current index; its first tick
                        // makes the resend link unclickable again.
                        sendCode();
                        Tapplication.showErrorToast("验证码已发送");
                    } else {
                        Tapplication.showErrorToast(getResources().getString(R.string.verification_code_sent_failed_try_again));
                    }
                    break;
                case 2:
                    Log.e("ValidCode==========>", msg.obj.toString());
                    JSONObject obj = JSON.parseObject(msg.obj.toString());
                    int returnCode = obj.getInteger("retCode");
                    if (returnCode == 1) {
                        String randomStr = obj.getString("retObj");
                        // Drops two characters from each end of retObj; for example, a
                        // 10-character string keeps characters 2 to 7. Fewer than 4 characters
                        // makes substring throw.
                        random = randomStr.substring(2, randomStr.length() - 2);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("phoneNum", phoneNum);
                        bundle.putString("random", random);
                        intent.putExtras(bundle);
                        intent.setClass(SetPwdCaptchaActivity.this, SetPwdActivity.class);
                        // This activity is not finished, so Back from SetPwdActivity returns here.
                        startActivity(intent);
                    } else {
                        String retMsg = obj.getString("retMsg");
                        Tapplication.showErrorToast(retMsg);
                    }
                    break;
                case 3:
                    back_resendCode.setClickable(false);
                    back_resendCode.setTextColor(getResources().getColor(R.color.ordinary_fontColor));
                    // Remaining seconds are 60 - index; on the first tick from a fresh start index
                    // is 1, so the link reads 59.
                    int surplus = 60 - index;
                    back_resendCode.setText(surplus + "秒后 重新发送验证码");
                    break;
                case 4:
                    back_resendCode.setClickable(true);
                    // Makes the link clickable again, with a fixed colour and the resend label.
                    back_resendCode.setTextColor(0xfff46341);
                    back_resendCode.setText("重发验证码");
                    break;
                case 5:
                    // toggleSoftInputFromWindow with flags 0 and HIDE_NOT_ALWAYS flips keyboard
                    // visibility for the code field's window; it is posted 500 ms after init so
                    // the field is attached by then.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(edt_back_verification.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd_captcha);
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("phoneNum");
        // index starts at the seconds already used. With time 60, index is 0. With time 45, index
        // is 15, then drops to 14, so the first immediate tick raises it back to 15 and shows 45
        // seconds.
        time = intent.getIntExtra("time", 60);
        index = 60 - time;
        if(index!=0){
            index--;
        }
        init();
    }

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this, this);
    }

    public String getStringData(int stringId) {
        return getResources().getString(stringId);
    }

    private void init() {
        back_img = (ImageView) findViewById(R.id.back_img);
        titlebar = (TextView) findViewById(R.id.title);
        titlebar.setText("请输入短信验证码");
        captcha_tip = (TextView) findViewById(R.id.captcha_tip);
        text_codes[0] = (TextView)findViewById(R.id.text_code_1);
        text_codes[1] = (TextView)findViewById(R.id.text_code_2);
        text_codes[2] = (TextView)findViewById(R.id.text_code_3);
        text_codes[3] = (TextView)findViewById(R.id.text_code_4);
        text_codes[4] = (TextView)findViewById(R.id.text_code_5);
        text_codes[5] = (TextView)findViewById(R.id.text_code_6);
        back_resendCode = (TextView) findViewById(R.id.back_resendCode);
        edt_back_verification = (EditText) findViewById(R.id.edt_back_verification);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        captcha_tip.setText("短信验证码已发送至"+phoneNum+"请注意查收");
        back_img.setOnClickListener(this);
        back_resendCode.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        edt_back_verification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For up to six characters, box i gets character i or is cleared; for example,
                // "123" fills boxes 0 to 2 and clears 3 to 5. Longer input returns early and
                // leaves the boxes and the button unchanged.
                String backCode = edt_back_verification.getText().toString().trim();
                if(backCode.length() <= 6){
                    for(int i=0; i< 6; i++){
                        if(i<backCode.length()){
                            text_codes[i].setText(backCode.substring(i, i+1));
                        }else{
                            text_codes[i].setText("");
                        }
                    }
                }else{
                    return;
                }
                // Since longer input returned above, the button is enabled only at exactly six
                // characters.
                if ("".equals(backCode) || backCode.length() < 6) {
                    btn_confirm.setEnabled(false);
                } else {
                    btn_confirm.setEnabled(true);
                }
            }
        });
        // The countdown starts at once from the index seeded in onCreate.
        sendCode();
        mHandler.sendEmptyMessageDelayed(5, 500);
    }

    /**
     * Schedules a task with no delay and a 1000 ms period. Each tick increments index; at 60 it
     * posts 4, resets index and cancels its own timer, and otherwise it posts 3 to update the
     * label.
     */
    private void sendCode() {
        final Timer t = new Timer();
        timer = t;
        t.schedule(new TimerTask() {
            @Override
            public void run() {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.btn_confirm:
                // The watcher's six-character rule is checked again before the network check; the
                // reply arrives through getValidateCodeView as code 2.
                String backCode = edt_back_verification.getText().toString().trim();
                if ("".equals(backCode) || backCode.length() < 6) {
                    Tapplication.showErrorToast(getResources().getString(R.string.verification_code_error));
                    return;
                }
                if (!Utils.isNetworkAvailable(this)) {
                    Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
                    return;
                }
                UserInfo userInfo = new UserInfo();
                userInfo.setPhoneNum(phoneNum);
                userInfo.setCode(backCode);
                userCentrePresenter.requestValidCode(userInfo);
                break;
            case R.id.back_resendCode:
                if (!Utils.isNetworkAvailable(this)) {
                    Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
                    return;
                }
                // The reply arrives through getBackPwdCodeView as code 1 and, on success, restarts
                // the countdown.
                userCentrePresenter.requestBackPwdCode(phoneNum);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the most recently stored timer; removing messages drops pending ticks, replies
        // and the delayed keyboard toggle.
        if (timer != null) {
            timer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Presenter replies are wrapped in messages so parsing and view updates happen in
     * handleMessage.
     */
    @Override
    public void getBackPwdCodeView(org.json.JSONObject object) {
        mHandler.obtainMessage(1, object).sendToTarget();
    }

    @Override
    public void getValidateCodeView(org.json.JSONObject object) {
        mHandler.obtainMessage(2, object).sendToTarget();
    }
}

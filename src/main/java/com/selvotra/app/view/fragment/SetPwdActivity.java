/*
 * Lets the user choose a new password after the SMS code has been checked. onCreate reads the
 * phone number and the random token from the intent, and two text watchers keep the confirm button
 * enabled only while both trimmed fields hold 4 to 16 characters. onClick checks the input again
 * and then asks the presenter to reset the password. Presenter callbacks post their JSON replies
 * to mHandler by message code; on a reset reply with retCode 1 the handler opens LoginActivity
 * with the phone number and new password, then closes this screen. A one-second Timer, started in
 * init and again by a successful code reply, posts tick messages until onDestroy cancels it.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.Util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SetPwdActivity extends BaseUserCenterActivity implements View.OnClickListener {

    private EditText edt_new_pass, edt_confirm_pass;
    private Button btn_confirm;
    private String phoneNum, random;
    private TextView titlebar;
    private ImageView back_img, new_pass_image, confirm_pass_image;
    private String newPass, confirmPass;
    /**
     * Static, so the tick count is shared by every instance of this activity and outlives each
     * one; onDestroy and the 60th tick reset it to 0.
     */
    private static int index = 0;
    /**
     * Holds the retCode of the most recent code-request reply.
     */
    private int retCode;
    /**
     * The timer currently ticking; sendCode cancels the previous one before storing a new one
     * here.
     */
    private Timer codeTimer;

    /**
     * A Handler built without a Looper binds to the thread creating the activity, so replies
     * posted here are parsed and touch views on that thread. Code 1 is the reset reply and code 2
     * is the code-request reply.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 设置新密码
                    Log.e("resetPwd==============>", msg.obj.toString());
                    // msg.obj is an org.json.JSONObject; its text is parsed again with fastjson to
                    // read retCode and retMsg.
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    if (object.getInteger("retCode") == 1) {
                        // On retCode 1 the app-wide flags are set before LoginActivity starts, and
                        // finish removes this form from the back stack so Back does not return to
                        // it.
                        Tapplication.enableHomePageAsLoginSuccessPage();
                        Tapplication.navTag = 4;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("phoneNum", phoneNum);
                        // The password is read from the field again when the reply arrives,
                        // trimmed the same way as in onClick.
                        bundle.putString("newPwd", edt_new_pass.getText().toString().trim());
                        intent.putExtras(bundle);
                        intent.setClass(SetPwdActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // Any other retCode shows the server's retMsg unchanged.
                        String returnMsg = object.getString("retMsg");
                        Tapplication.showErrorToast(returnMsg);
                    }
                    break;
                case 2:
                    Log.e("codeJson==========>", msg.obj.toString());
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    retCode = jsonObject.getInteger("retCode");
                    if (retCode == 1) {
                        // A successful reply restarts the ticker through sendCode, which cancels
                        // the running timer first.
                        sendCode();
                        Tapplication.showErrorToast("验证码已发送");
                    } else {
                        Tapplication.showErrorToast(jsonObject.getString("retMsg"));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        Intent intent = getIntent();
        // Both extras are set by SetPwdCaptchaActivity; random is the token taken from the
        // code-validation reply, and it is sent back with the reset request.
        phoneNum = intent.getStringExtra("phoneNum");
        random = intent.getStringExtra("random");
        init();
    }

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        // Builds a presenter bound to this activity, which acts as both context and view callback;
        // onClick reaches it as userCentrePresenter.
        return new UserCentrePresenter(this, this);
    }

    /**
     * Used by the key listener below to load the string of accepted password characters.
     */
    public String getStringData(int stringId) {
        return getResources().getString(stringId);
    }

    private void init() {
        back_img = (ImageView) findViewById(R.id.back_img);
        new_pass_image = (ImageView) findViewById(R.id.new_pass_image);
        confirm_pass_image = (ImageView) findViewById(R.id.confirm_pass_image);
        titlebar = (TextView) findViewById(R.id.title);
        edt_new_pass = (EditText) findViewById(R.id.edt_new_pass);
        edt_confirm_pass = (EditText) findViewById(R.id.edt_confirm_pass);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        back_img.setOnClickListener(this);
        new_pass_image.setOnClickListener(this);
        confirm_pass_image.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        edt_new_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear icon shows only while the trimmed text is non-empty, so a field
                // holding only spaces hides it.
                if (StringUtils.isEmpty(edt_new_pass.getText().toString().trim())) {
                    new_pass_image.setVisibility(View.GONE);
                } else {
                    new_pass_image.setVisibility(View.VISIBLE);
                }
                // Re-evaluated after every edit of either field, so the button always reflects
                // both values.
                judgeAndEnableConfirmBtn();
            }
        });

        edt_confirm_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(edt_confirm_pass.getText().toString().trim())) {
                    confirm_pass_image.setVisibility(View.GONE);
                } else {
                    confirm_pass_image.setVisibility(View.VISIBLE);
                }
                judgeAndEnableConfirmBtn();
            }
        });
        // The ticker starts as soon as the views are wired.
        sendCode();
        //密码不允许输入汉字和中文字符
        edt_new_pass.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                int type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                return type;
            }

            @Override
            protected char[] getAcceptedChars() {
                char[] data = getStringData(R.string.login_only_can_input).toCharArray();
                return data;
            }
        });
    }

    /**
     * Enables confirm only when both trimmed values are 4 to 16 characters long. For example,
     * "abc" (3) disables it, while "abcd" enables it if the confirm field is also in range.
     * Matching of the two values is left to onClick.
     */
    private void judgeAndEnableConfirmBtn() {
        String newPass = edt_new_pass.getText().toString().trim();
        String confirmPass = edt_confirm_pass.getText().toString().trim();
        if ("".equals(newPass) || newPass.length() < 4 || newPass.length() > 16 || "".equals(confirmPass) || confirmPass.length() < 4 || confirmPass.length() > 16) {
            btn_confirm.setEnabled(false);
        } else {
            btn_confirm.setEnabled(true);
        }
    }

    /**
     * Schedules a task with no delay and a 1000 ms period. Each tick increments index; the tick
     * reaching 60 posts code 5, resets index and cancels its timer, and every other tick posts
     * code 4. Starting from 0, the first tick fires at once with index 1, and the timer stops
     * about 59 seconds later.
     */
    private void sendCode() {
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        // The task cancels through the local t rather than codeTimer, so it stops the timer that
        // runs it even after codeTimer has been replaced.
        final Timer t = new Timer();
        codeTimer = t;
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                index++;
                if (index == 60) {
                    mHandler.obtainMessage(5).sendToTarget();
                    index = 0;
                    t.cancel();
                } else {
                    mHandler.obtainMessage(4).sendToTarget();
                }
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Resetting the static index lets the next instance count from 0.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
            index = 0;
        }
        // Drops queued replies and ticks so none is handled after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.btn_confirm:
                // Checks run in order: empty, then length outside 4 to 16, then mismatch; the
                // first failure shows a toast and returns. For example, "abc" gets the length
                // message, and "abcd" with "abce" gets the mismatch message.
                newPass = edt_new_pass.getText().toString().trim();
                confirmPass = edt_confirm_pass.getText().toString().trim();
                if ("".equals(newPass)) {
                    Tapplication.showErrorToast("请输入正确的密码");
                    return;
                } else if (newPass.length() < 4 || newPass.length() > 16) {
                    Tapplication.showErrorToast("只接受4-16位的密码");
                    return;
                } else if (!newPass.equals(confirmPass)) {
                    Tapplication.showErrorToast("两次输入密码不一致");
                    return;
                }
                // The request goes out only with a network; its reply comes back through
                // getResetPwdView as code 1.
                if (Utils.isNetworkAvailable(this)) {
                    userCentrePresenter.requestResetPwd(phoneNum, newPass, confirmPass, random);
                } else {
                    Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
                }
                break;
            case R.id.new_pass_image:
                // Setting empty text also fires afterTextChanged, which hides the icon and
                // disables confirm.
                edt_new_pass.setText("");
                new_pass_image.setVisibility(View.GONE);
                break;
            case R.id.confirm_pass_image:
                edt_confirm_pass.setText("");
                confirm_pass_image.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Each presenter callback wraps its reply in a message: 2 for the code request, 3 for
     * validation and 1 for the reset.
     */
    @Override
    public void getBackPwdCodeView(org.json.JSONObject object) {
        mHandler.obtainMessage(2, object).sendToTarget();
    }

    @Override
    public void getValidateCodeView(org.json.JSONObject object) {
        mHandler.obtainMessage(3, object).sendToTarget();
    }

    @Override
    public void getResetPwdView(org.json.JSONObject object) {
        mHandler.obtainMessage(1, object).sendToTarget();
    }
}

/*
 * Shows the settings screen, whose behaviour depends on the isLogin extra read once in onCreate.
 * When it is 1, the logout button is visible and the four setting rows show only a placeholder
 * toast. Otherwise the button is hidden, and each row opens LoginActivity and closes this screen.
 * Logout clears the whole UserInfo preference file and finishes the activity.
 */
package com.selvotra.app.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;

public class SetupActivity extends BaseUserCenterActivity implements View.OnClickListener {

    private Button quit_login;
    private ImageView more_img,back_img;
    private TextView titlebar;
    private RelativeLayout account_setup,account_opinion,account_score,about_product,titlebar_Layout;
    private SharedPreferences sp;
    /**
     * Only the value 1 counts as logged in; a missing extra defaults to 0 and is treated as logged
     * out.
     */
    private int isLogin = 0;
    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        isLogin = getIntent().getIntExtra("isLogin",0);
        // Opened here so the logout button can clear it; MODE_PRIVATE restricts the file to this
        // app.
        sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every return to the foreground; isLogin itself does not change after
        // onCreate.
        if(isLogin != 1) {
            quit_login.setVisibility(View.GONE);
        }else {
            quit_login.setVisibility(View.VISIBLE);
        }
    }

    private void init(){
        titlebar_Layout = (RelativeLayout) findViewById(R.id.titlebar_layout);
        back_img = (ImageView) findViewById(R.id.back_img);
        titlebar = (TextView) findViewById(R.id.title);
        titlebar.setText("设置");
        titlebar.setVisibility(View.VISIBLE);

        account_setup = (RelativeLayout) findViewById(R.id.account_setup);
        account_opinion = (RelativeLayout) findViewById(R.id.account_opinion);
        account_score = (RelativeLayout) findViewById(R.id.account_score);
        about_product = (RelativeLayout) findViewById(R.id.about_product);
        quit_login = (Button) findViewById(R.id.quit_login);

        back_img.setOnClickListener(this);
        account_setup.setOnClickListener(this);
        account_opinion.setOnClickListener(this);
        account_score.setOnClickListener(this);
        about_product.setOnClickListener(this);
        quit_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.account_setup:
                // All four rows share this rule: logged-out users are sent to login, and logged-in
                // users get the placeholder toast.
                if(isLogin != 1) {
                  jumpLogin();
                }else {
                    Tapplication.showErrorToast("期待下一个版本");
                }
                break;
            case R.id.account_opinion:
                if(isLogin != 1) {
                  jumpLogin();
                }else {
                    Tapplication.showErrorToast("期待下一个版本");
                }
                break;
            case R.id.account_score:
                if(isLogin != 1) {
                   jumpLogin();
                }else {
                    Tapplication.showErrorToast("期待下一个版本");
                }
                break;
            case R.id.about_product:
                if(isLogin != 1) {
                   jumpLogin();
                }else {
                    Tapplication.showErrorToast("期待下一个版本");
                }
                break;
            case R.id.quit_login:
                // clear removes every key in the file, not only login fields, and commit writes
                // synchronously before the toast and finish.
                sp.edit().clear().commit();
                Tapplication.showErrorToast("退出登录成功..");
                finish();
                break;
        }
    }

    /**
     * Finishing here means Back from the login screen does not return to settings.
     */
    private void jumpLogin() {
        Intent intent = new Intent();
        intent.setClass(SetupActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Opens LoginActivity like jumpLogin, but leaves this screen on the back stack.
     */
    private void deviceStatus() {
        Intent intent = new Intent();
        intent.setClass(SetupActivity.this, LoginActivity.class);
        startActivity(intent);
    }
}

package com.selvotra.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.selvotra.app.view.fragment.BackPwdActivity;
import com.selvotra.app.view.fragment.DeviceNoneActivity;
import com.selvotra.app.view.fragment.LoginActivity;
import com.selvotra.app.view.fragment.SetPwdActivity;
import com.selvotra.app.view.fragment.SetPwdCaptchaActivity;
import com.selvotra.app.view.fragment.UserCenterSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Register, log in, log out and recover the password through the app's own screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerTestBase {

    @Test
    public void registerThenLogIn() throws Exception {
        assertEquals(DeviceNoneActivity.class, registerAndLogIn("14700710101", "pass1234").getClass());
    }

    @Test
    public void wrongPasswordStaysOnLogin() throws Exception {
        Activity login = logOut(registerAndLogIn("14700710102", "pass1234"));
        Activity front = logIn(login, "14700710102", "wrong999");
        assertTrue(front == login && !login.isFinishing());
        assertEquals("登录失败，用户名或密码错误", latestToast());
        assertEquals(0, userInfo().getInt("memberId", 0));
    }

    @Test
    public void logOutFromSettings() throws Exception {
        Activity deviceNone = registerAndLogIn("14700710103", "pass1234");
        String tgt = userInfo().getString("tgt", "");
        assertTrue(tgt.startsWith("TGT-"));
        assertEquals(LoginActivity.class, logOut(deviceNone).getClass());
        assertEquals(0, userInfo().getInt("memberId", 0));
        // the server no longer gives a service ticket for the old TGT
        assertTrue(post("cas-oauth/v1/tickets/" + tgt, "service=" + System.getProperty("app.server") + "sns/")
                .contains("\"code\":0"));
    }

    @Test
    public void recoverPasswordThenLogIn() throws Exception {
        Activity login = logOut(registerAndLogIn("14700710104", "pass1234"));
        type(login, R.id.edt_login_phone, "14700710104");
        assertTrue(login.findViewById(R.id.cant_login).isShown());
        Activity front = click(login, R.id.cant_login);
        assertEquals(BackPwdActivity.class, front.getClass());
        front = click(front, R.id.btn_sendCode);
        assertEquals(SetPwdCaptchaActivity.class, front.getClass());
        type(front, R.id.edt_back_verification, smsCode("14700710104"));
        front = click(front, R.id.btn_confirm);
        assertEquals(SetPwdActivity.class, front.getClass());
        type(front, R.id.edt_new_pass, "newpass99");
        type(front, R.id.edt_confirm_pass, "newpass99");
        // SetPwdActivity opens the login screen with the new password, which logs in by itself
        front = click(front, R.id.btn_confirm);
        assertEquals(DeviceNoneActivity.class, front.getClass());
        assertTrue(userInfo().getInt("memberId", 0) > 0);
    }

    /**
     * Settings (the no-device screen's settings button) → log out. Robolectric resumes no activity
     * under a finished one, so the start is run again: FragmentManagement sends a logged-out user
     * to the login screen, which is returned.
     */
    private Activity logOut(Activity deviceNone) throws Exception {
        Activity settings = click(deviceNone, R.id.more_img);
        assertEquals(UserCenterSettingsActivity.class, settings.getClass());
        click(settings, R.id.usercenter_settings_exit);
        assertTrue(settings.isFinishing() && deviceNone.isFinishing());
        return AppLauncher.launch(AppLauncher.LAUNCHER);
    }

    private Activity logIn(Activity login, String phone, String password) throws Exception {
        type(login, R.id.edt_login_phone, phone);
        type(login, R.id.edt_login_pass, password);
        return click(login, R.id.login);
    }

    private static SharedPreferences userInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }
}

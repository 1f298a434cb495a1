package com.selvotra.app;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvotra.app.view.fragment.DeviceManagerActivity;
import com.selvotra.app.view.fragment.LoginActivity;
import com.selvotra.app.view.fragment.RegCaptchaActivity;
import com.selvotra.app.view.fragment.RegisteredActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.cooker.Cooker;
import standin.server.AppServer;

import static org.junit.Assert.assertEquals;

/**
 * Tests of the app's jobs run against the server stand-in at the address the build gives in the
 * system property app.server (the app reads it before it builds its URLs). It starts once; what it
 * prints, such as the SMS codes, is kept for the tests to read.
 */
public abstract class ServerTestBase {

    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static int cookers;

    @BeforeClass
    public static void startServer() throws Exception {
        synchronized (printed) {
            if (printed.size() > 0) return;
            final PrintStream console = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    console.write(b);
                    synchronized (printed) {
                        printed.write(b);
                    }
                }
            }, true, "UTF-8"));
            System.out.println("server stand-in at " + System.getProperty("app.server"));
            try {
                AppServer.start(new URL(System.getProperty("app.server")).getPort());
            } catch (BindException alreadyRunning) {
                // started by an earlier test sandbox
            }
        }
    }

    @After
    public void closeActivities() {
        AppLauncher.closeAll();
    }

    /** The last SMS code that the server stand-in sent to the phone. */
    protected static String smsCode(String phone) throws Exception {
        String text;
        synchronized (printed) {
            text = printed.toString("UTF-8");
        }
        Matcher m = Pattern.compile("\\[SMS\\] " + phone + " \\S+ 验证码 (\\d+)").matcher(text);
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /** A new cooker stand-in on its own address of this machine, which the device service reaches. */
    protected static Cooker newCooker() throws Exception {
        return AppServer.startCooker(++cookers);
    }

    /** From the start: login screen → register → SMS code; the app then logs in by itself. */
    protected static Activity registerAndLogIn(String phone, String password) throws Exception {
        Activity front = AppLauncher.launch(AppLauncher.LAUNCHER);
        assertEquals(LoginActivity.class, front.getClass());
        front = click(front, R.id.register);
        assertEquals(RegisteredActivity.class, front.getClass());
        type(front, R.id.edt_reg_phone, phone);
        type(front, R.id.edt_reg_pass, password);
        front = click(front, R.id.btn_reg_sendCode);
        assertEquals(RegCaptchaActivity.class, front.getClass());
        type(front, R.id.edt_back_verification, smsCode(phone));
        return click(front, R.id.btn_confirm);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static Activity click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        return AppLauncher.follow(activity);
    }

    protected static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_tips_text)).getText().toString();
    }

    /** A new account holding the given cookers, from the start: returns the screen in front. */
    protected static Activity startWithDevices(String phone, Cooker... cookers) throws Exception {
        registerAndLogIn(phone, "pass1234");
        for (Cooker cooker : cookers) {
            AppServer.bind(phone, cooker.uuid());
        }
        return AppLauncher.launch(AppLauncher.LAUNCHER);
    }

    /** From the start, the me tab's device carousel → the device manager of that cooker. */
    protected static Activity openManager(String phone, Cooker cooker) throws Exception {
        Activity front = click(startWithDevices(phone, cooker), R.id.imageUser);
        ViewPager carousel = (ViewPager) front.findViewById(R.id.deive_img);
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View page = carousel.getChildAt(i);
            if (page.findViewById(R.id.device_name) != null && text(page, R.id.device_name).equals(name(cooker))) {
                Activity manager = click(page.findViewById(R.id.device_viewpager_layout));
                assertEquals(DeviceManagerActivity.class, manager.getClass());
                return manager;
            }
        }
        throw new AssertionError("no carousel page for " + name(cooker));
    }

    protected static String name(Cooker cooker) {
        return cooker.state().getString("deviceName");
    }

    protected static Activity click(View view) throws Exception {
        Activity activity = (Activity) view.getContext();
        view.performClick();
        return AppLauncher.follow(activity);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

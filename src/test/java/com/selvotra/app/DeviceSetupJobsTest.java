package com.selvotra.app;

import android.app.Activity;
import android.view.ViewGroup;

import com.selvotra.app.view.fragment.DeviceNoneActivity;
import com.selvotra.app.view.fragment.FragmentManagement;
import com.selvotra.app.view.fragment.NewDeviceWashActivity;
import com.selvotra.app.view.fragment.SmartLinkPushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import standin.cooker.Cooker;

import static org.junit.Assert.assertEquals;

/** Adding a cooker to the account and initialising its seasoning, each from the start. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupJobsTest extends ServerTestBase {

    @Test
    public void addADeviceWithSmartLinkOnceOnly() throws Exception {
        Cooker cooker = newCooker();
        Activity push = smartLink(registerAndLogIn("14700730101", "pass1234"), cooker);
        assertEquals("绑定成功", text(push, R.id.smartlink_push_processer_text));
        // "完成": the new device has no seasoning initialisation yet; "以后再说" leads to the tabs
        click(push, R.id.smartlink_push_processer_complete);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        assertEquals(FragmentManagement.class, AppLauncher.follow(push).getClass());
        // another account can't add the same device
        Activity settings = click(click(AppLauncher.launch(AppLauncher.LAUNCHER), R.id.imageUser), R.id.more_img);
        click(settings, R.id.usercenter_settings_exit);
        push = smartLink(registerAndLogIn("14700730102", "pass1234"), cooker);
        assertEquals("设备绑定失败，请重新添加设备", text(push, R.id.smartlink_push_processer_msg));
    }

    @Test
    public void seasoningInitialisationRunsToTheEndOrStops() throws Exception {
        Cooker cooker = newCooker();
        Activity wash = initialisation(openManager("14700730103", cooker));
        // stopped midway
        wash = click(wash, R.id.btn_wash);
        waitForButton(wash, "停止");
        assertEquals(110, cooker.state().getIntValue("step"));
        click(wash, R.id.btn_wash);
        assertEquals("初始化", text(wash, R.id.btn_wash));
        assertEquals(Cooker.IDLE, cooker.state().getIntValue("workStatus"));
        AppLauncher.settle(3500);
        // to the end: the wash (the screen counts its 330 s), then the oil and water rinses
        click(wash, R.id.btn_wash);
        waitForButton(wash, "停止");
        for (int i = 0; i < 900 && !"完成".equals(text(wash, R.id.btn_wash)); i++) {
            AppLauncher.settle(500);
        }
        assertEquals("完成", text(wash, R.id.btn_wash));
        assertEquals(1, cooker.state().getIntValue("wash"));
    }

    /** Lets time pass until the wash screen's button reads this (40 s at most). */
    private static void waitForButton(Activity wash, String label) throws Exception {
        for (int i = 0; i < 80 && !label.equals(text(wash, R.id.btn_wash)); i++) {
            AppLauncher.settle(500);
        }
        assertEquals(label, text(wash, R.id.btn_wash));
    }

    /** DeviceNoneActivity → add → Wi-Fi → guide → SmartLink, scan and bind: the screen in front. */
    private static Activity smartLink(Activity deviceNone, Cooker cooker) throws Exception {
        assertEquals(DeviceNoneActivity.class, deviceNone.getClass());
        Activity push = click(deviceNone, R.id.btn_add_device);
        assertEquals(SmartLinkPushActivity.class, push.getClass());
        type(push, R.id.wifi_et, "Home");
        type(push, R.id.wifiPasd_et, "wifi1234");
        System.setProperty("smartlink.module.ip", cooker.ip());
        click(push, R.id.smartlink_push_layout);
        click(push, R.id.smartlink_push_guide_layout);
        AppLauncher.settle(22000);
        return push;
    }

    /** The device manager's menu → "调料初始化". */
    private static Activity initialisation(Activity manager) throws Exception {
        manager.findViewById(R.id.more_img).performClick();
        Activity menu = AppLauncher.follow(manager);
        Activity wash = click(((ViewGroup) menu.findViewById(R.id.foot_dialog_menu)).getChildAt(1));
        assertEquals(NewDeviceWashActivity.class, wash.getClass());
        return wash;
    }
}

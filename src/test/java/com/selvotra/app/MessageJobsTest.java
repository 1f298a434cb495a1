/*
 * Drives the app under Robolectric against AppServer along three paths: push payloads handed to
 * the Getui and Umeng clients and the dialogs or screens they bring up, the server's maintenance
 * reply and a second login on the same account, and the update check that offers, downloads and
 * saves a newer app. Each test starts its own account and cooker through startWithDevices, so the
 * tests share no member. Getui payloads are built by getui and handed over by push, which returns
 * the screen in front afterwards; dialogs that are not activities are found by shown, which scans
 * Robolectric's list of shown dialogs for a view id.
 */
package com.selvotra.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.view.dialog.footDialog.FloatDialog;
import com.selvotra.app.view.dialog.footDialog.FloatPicDialog;
import com.selvotra.app.view.fragment.AboutDeviceActivity;
import com.selvotra.app.view.fragment.FragmentManagement;
import com.selvotra.app.view.fragment.LoginActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.cooker.Cooker;
import standin.server.AppServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages, the server's error replies and the app update check, from the start. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends ServerTestBase {

    @Test
    public void pushMessagesShowTheirDialogs() throws Exception {
        Cooker cooker = newCooker();
        // The tabs screen is the reference for every later push: push returns the screen in front,
        // so an ignored message shows up as this same activity coming back.
        Activity tabs = startWithDevices("14700780101", cooker);
        // the push service's client id reaches the server
        assertTrue(serverLog().contains("clientid=" + PushManager.getInstance().getClientid(tabs)));
        // The member id the app holds after login; payloads carrying it must raise a dialog, while
        // the same payload under member "10" must leave the tabs in front.
        String member = String.valueOf(Tapplication.getMemberId());
        // a push for another member is ignored
        assertEquals(tabs, push(tabs, getui("10", cooker, "7", "name", "14700780199")));
        // a device unbound elsewhere, and one that lost its network while cooking
        Activity dialog = push(tabs, getui(member, cooker, "7", "name", "14700780199"));
        // Device type "7" with the key "name" comes up as a FloatDialog, and its title ties that
        // type to its message.
        assertEquals(FloatDialog.class, dialog.getClass());
        assertEquals("设备被解绑", text(dialog, R.id.confirm_title));
        // btn_no only closes the dialog, so the tabs are in front again for the next push.
        assertEquals(tabs, click(dialog, R.id.btn_no));
        dialog = push(tabs, getui(member, cooker, "8", "state", "offline"));
        assertEquals("通信中断", text(dialog, R.id.confirm_title));
        click(dialog, R.id.btn_no);
        // a seasoning lack while cooking, with its picture; the bay comes as a number
        dialog = push(tabs, getui(member, cooker, "3", "num", 2));
        assertEquals(FloatPicDialog.class, dialog.getClass());
        assertEquals("下锅出错", text(dialog, R.id.confirm_title));
        click(dialog, R.id.btn_no);
        // a firmware update: "立刻更新" leads to the device's about screen
        dialog = push(tabs, getui(member, cooker, "0", "update", "1"));
        assertEquals("固件更新", text(dialog, R.id.confirm_title));
        // btn_yes on the firmware dialog is the one button here that leads on to another screen.
        assertEquals(AboutDeviceActivity.class, click(dialog, R.id.btn_yes).getClass());
        // Umeng: a message for another member is ignored; a notification's tap opens the app
        UMessage other = umeng("custom", "10", cooker);
        // deliver returns true even for a message the app then ignores, so the ignoring is checked
        // only by the tabs staying in front.
        assertTrue(PushAgent.deliver(other));
        assertEquals(tabs, AppLauncher.follow(tabs));
        // A "notification" display type posts a system notification instead of opening a dialog;
        // settle gives the app time to post it before the notification manager is read.
        assertTrue(PushAgent.deliver(umeng("notification", member, cooker)));
        AppLauncher.settle(500);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the first notification's contentIntent acts as the user's tap on it.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        Activity opened = AppLauncher.follow(tabs);
        // Both screens are accepted as the screen the tap opens.
        assertTrue(opened instanceof FragmentManagement || opened instanceof AboutDeviceActivity);
    }

    @Test
    public void maintenanceAndALoginElsewhere() throws Exception {
        Activity tabs = startWithDevices("14700780102", newCooker());
        // maintenance: the full-screen notice shows, and goes once the server is back
        AppServer.maintenance("系统升级中，预计十分钟");
        click(tabs, R.id.imageUser);
        // The maintenance notice is a Dialog, not an activity, so it is found by the id of its
        // content view rather than through follow.
        Dialog notice = shown(R.id.http_dialog_contant);
        assertEquals("系统升级中，预计十分钟", text(notice.getWindow().getDecorView(), R.id.http_dialog_contant));
        // maintenance(null) ends the maintenance reply; the main looper is then idled 20 s so the
        // app's delayed main-thread work can run and close the notice.
        AppServer.maintenance(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        AppLauncher.settle(2000);
        assertTrue(!notice.isShowing());
        // the same account logs in on another phone: this one is asked to log in again
        post("cas-oauth/v1/tickets", "username=14700780102&password=pass1234");
        Activity dialog = click(tabs, R.id.imageHome);
        AppLauncher.settle(6000);
        dialog = AppLauncher.follow(dialog);
        assertEquals("重新登录", text(dialog, R.id.confirm_title));
        assertEquals(LoginActivity.class, click(dialog, R.id.btn_no).getClass());
    }

    @Test
    public void updateCheckOffersANewerVersionOnly() throws Exception {
        startWithDevices("14700780103", newCooker());
        // No release has been published yet, so the check made at start must not offer an update.
        assertNull(updateDialog());
        byte[] apk = "a newer app".getBytes("UTF-8");
        // Publishes version code 2, named "2.0", whose apk body is the bytes compared at the end.
        AppServer.release(2, "2.0", apk);
        // Launching from the launcher again runs the update check against the new release.
        Activity tabs = AppLauncher.launch(AppLauncher.LAUNCHER);
        Dialog offer = updateDialog();
        assertEquals("最新版本：2.0", text(offer.getWindow().getDecorView(), R.id.clear_subhead));
        for (int id : new int[]{R.id.cancel_btn, R.id.confrim_btn}) {
            TextView button = (TextView) offer.findViewById(id);
            // The room for a label is the button's width less its total left and right padding;
            // for example a 200 px button with 24 px on each side leaves 152 px, and the measured
            // label must not be wider.
            int room = button.getWidth() - button.getTotalPaddingLeft() - button.getTotalPaddingRight();
            assertTrue(button.getText() + " fits its button", room >= button.getPaint().measureText(button.getText().toString()));
        }
        // Confirming starts the download; follow lets it finish before the saved file is read.
        offer.findViewById(R.id.confrim_btn).performClick();
        AppLauncher.follow(tabs);
        File file = new File(Environment.getExternalStorageDirectory(), "selvotra/update.apk");
        // The saved update file must hold exactly the bytes that were published.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    /**
     * Returns the showing dialog with a clear_head view only when that header reads "发现新版本", so
     * any other dialog using the same header id gives null.
     */
    private static Dialog updateDialog() {
        Dialog dialog = shown(R.id.clear_head);
        return dialog != null && "发现新版本".equals(text(dialog.getWindow().getDecorView(), R.id.clear_head)) ? dialog : null;
    }

    /** The newest dialog showing that has a view of this id. */
    private static Dialog shown(int id) {
        // Stays null when no showing dialog has the view.
        Dialog found = null;
        // The whole list is walked and each match overwrites the last, so the match latest in
        // Robolectric's list wins; dismissed dialogs are passed over by isShowing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                found = dialog;
            }
        }
        return found;
    }

    /** A Getui payload for this member about the cooker, of a device type, with one more key. */
    private static String getui(String member, Cooker cooker, String deviceType, String key, Object value) {
        // The fixed keys come first, so a key passed in with one of their names would replace that
        // value.
        JSONObject payload = new JSONObject();
        payload.put("msg_type", "1");
        payload.put("memberId", member);
        payload.put("uuid", cooker.uuid());
        payload.put("device_name", name(cooker));
        payload.put("device_type", deviceType);
        payload.put(key, value);
        payload.put("title", "设备消息");
        // The text field carries the device type rather than a message.
        payload.put("text", deviceType);
        return payload.toJSONString();
    }

    /**
     * Every message built here is a firmware-update notice (device type "0", update "1",
     * after_open "go_custom"); only its display type and member vary between calls.
     */
    private static UMessage umeng(String displayType, String member, Cooker cooker) {
        UMessage msg = new UMessage();
        msg.display_type = displayType;
        msg.after_open = "go_custom";
        msg.title = "设备消息";
        msg.text = "有新版本";
        Map<String, String> extra = new HashMap<>();
        extra.put("msg_type", "1");
        extra.put("memberId", member);
        extra.put("device_type", "0");
        extra.put("update", "1");
        extra.put("uuid", cooker.uuid());
        msg.extra = extra;
        return msg;
    }

    /** Hands the Getui stand-in a message; returns the screen in front after it. */
    private static Activity push(Activity front, String payload) throws Exception {
        // A false return from deliver fails the test before the front screen is looked up.
        assertTrue(PushManager.deliver(payload));
        return AppLauncher.follow(front);
    }
}

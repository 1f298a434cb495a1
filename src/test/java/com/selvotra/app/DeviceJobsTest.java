package com.selvotra.app;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.selvotra.app.view.fragment.AboutDeviceActivity;
import com.selvotra.app.view.fragment.DeviceImformationActivity;
import com.selvotra.app.view.fragment.DeviceNoneActivity;
import com.selvotra.app.view.fragment.FragmentManagement;
import com.selvotra.app.view.fragment.StatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.cooker.Cooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device jobs, each from the start, for an account holding cooker stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest extends ServerTestBase {

    @Test
    public void startWithADeviceShowsTheTabsAndTheStatusScreen() throws Exception {
        Cooker cooker = newCooker();
        Activity front = startWithDevices("14700720101", cooker);
        assertEquals(FragmentManagement.class, front.getClass());
        assertTrue(front.findViewById(R.id.imageHome).isShown());
        front = click(front, R.id.imageHome);
        // The status screen is reached by a long click on the home title bar image; the click only
        // records the start, so follow runs the app until StatusActivity is in front.
        front.findViewById(R.id.home_titlebar_image).performLongClick();
        Activity status = AppLauncher.follow(front);
        assertEquals(StatusActivity.class, status.getClass());
        // The online devices are listed in a dialog over the status screen, so the list is taken
        // from the latest dialog, not from the activity.
        ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.onlineDeviceList);
        assertEquals(cooker.uuid(), text(rows.getChildAt(0), R.id.device_model));
        rows.getChildAt(0).findViewById(R.id.relative_layout).performClick();
        AppLauncher.follow(status);
        String log = text(status.getWindow().getDecorView(), R.id.StateLogTextView);
        assertTrue(log, log.contains(cooker.uuid()) && log.contains("127.0.0.") && log.contains(cooker.state().getString("mac")));
    }

    @Test
    public void myDevicesListsEachDeviceWithItsState() throws Exception {
        Cooker idle = newCooker(), offline = newCooker(), another = newCooker();
        // Only the second device is set offline, so its page and row must read 离线 while the other
        // two read 空闲.
        offline.setOnlineStatus(Cooker.OFFLINE);
        Activity front = click(startWithDevices("14700720102", idle, offline, another), R.id.imageUser);
        List<String> expected = Arrays.asList(name(idle) + " 空闲", name(offline) + " 离线", name(another) + " 空闲");
        ViewPager carousel = (ViewPager) front.findViewById(R.id.deive_img);
        List<String> pages = new ArrayList<>();
        // A ViewPager keeps only the pages near the current one as children, so the loop collects
        // those present and skips views without a device name.
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View page = carousel.getChildAt(i);
            if (page.findViewById(R.id.device_name) != null) {
                pages.add(text(page, R.id.device_name) + " " + text(page, R.id.device_status));
            }
        }
        // That is why this is a subset check with at least two pages rather than an exact match of
        // all three.
        assertTrue(pages.toString(), expected.containsAll(pages) && pages.size() >= 2);
        // the created tab's "create" entry, with no drafts, lists the devices to create from
        click(front, R.id.create_btn);
        RecyclerView created = (RecyclerView) front.findViewById(R.id.usercenter_create_recyclerview);
        Activity devices = click(created.findViewById(R.id.more_create));
        assertEquals(DeviceImformationActivity.class, devices.getClass());
        assertEquals("设备列表", text(devices, R.id.title));
        assertTrue(devices.findViewById(R.id.delect_img).isShown() && !devices.findViewById(R.id.back_img).isShown());
        // Gives the device list time to fill before its rows are read.
        AppLauncher.settle(3000);
        ListView rows = (ListView) devices.findViewById(R.id.device_list);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.device_name) != null) {
                listed.add(text(rows.getChildAt(i), R.id.device_name) + " " + text(rows.getChildAt(i), R.id.device_state));
            }
        }
        // Containing all three expected entries while holding exactly three rows means each device
        // is listed once, with its state.
        assertTrue(listed.toString(), listed.containsAll(expected) && listed.size() == 3);
    }

    @Test
    public void deviceManagerDrainsAndFillsABay() throws Exception {
        Cooker cooker = newCooker();
        // Bay 3 is set to 10, which is read back below as surplusGrams3; the manager shows it for
        // the vinegar bay as 10%.
        cooker.setSeasoning(3, 10);
        Activity manager = openManager("14700720103", cooker);
        manager.findViewById(R.id.seasoning_vinegar).performClick();
        assertEquals("10%", text(manager, R.id.percent_tv));
        // drain: the device takes it, the app counts the bay down (6 s for 10 % vinegar), stops it
        // and records the level
        click(manager, R.id.wash_buttom);
        // Fifteen seconds leave room beyond the 6 s countdown for the stop and the level report.
        AppLauncher.settle(15000);
        assertEquals(0, cooker.state().getIntValue("surplusGrams3"));
        assertEquals(2601, cooker.state().getIntValue("step"));
        assertEquals("0%", text(manager, R.id.percent_tv));
        // No dialog shown during the drain may carry the drain-error heading; dialogs without that
        // heading view pass.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(shown.findViewById(R.id.clear_head) == null || !text(shown.getWindow().getDecorView(), R.id.clear_head).equals("排空出错"));
        }
        // fill: no drain result is reported for it
        click(manager, R.id.full_btn);
        AppLauncher.settle(2000);
        assertEquals(100, cooker.state().getIntValue("surplusGrams3"));
        assertEquals("100%", text(manager, R.id.percent_tv));
        assertEquals(2601, cooker.state().getIntValue("step"));
    }

    @Test
    public void aboutDeviceRenamesUpgradesAndUnbinds() throws Exception {
        Cooker cooker = newCooker();
        Activity manager = openManager("14700720104", cooker);
        manager.findViewById(R.id.more_img).performClick();
        Activity menu = AppLauncher.follow(manager);
        // The menu opened from more_img lists its entries in foot_dialog_menu, and the first entry
        // opens the about screen.
        Activity about = click(((ViewGroup) menu.findViewById(R.id.foot_dialog_menu)).getChildAt(0));
        assertEquals(AboutDeviceActivity.class, about.getClass());
        assertEquals(cooker.uuid(), text(about, R.id.member_id));
        // rename: an empty name and one of over 8 characters are refused
        click(about, R.id.device_name_rename_icon);
        // Nine characters, one over the limit of 8, draw the length toast; an empty name draws the
        // input-error toast.
        assertEquals("设备名称长度不超过8个字", rename(about, "一二三四五六七八九"));
        assertEquals("输入有误", rename(about, ""));
        click(about, R.id.device_name_rename_icon);
        rename(about, "厨房");
        assertEquals("厨房", name(cooker));
        // firmware 0.21 → 0.22: the row tells of the new version, the dialog shows both
        assertTrue(about.findViewById(R.id.updating_state).isShown());
        assertEquals("发现新版本", text(about, R.id.updating_state));
        click(about, R.id.firmware_layout);
        Dialog update = ShadowDialog.getLatestDialog();
        // The row with id this_version carries the latest-version label with 0.22, and new_version
        // carries the current one with 0.21.
        assertEquals("最新版本：0.22", versionRow(update, R.id.this_version));
        assertEquals("当前版本：0.21", versionRow(update, R.id.new_version));
        update.findViewById(R.id.updateBtn).performClick();
        AppLauncher.settle(500);
        // idleFor moves only the main looper's clock, 14 s at once, with no real time for worker
        // threads; the settles before and after give them real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        AppLauncher.settle(8000);
        assertEquals("更新完毕", text(update.getWindow().getDecorView(), R.id.update_state_sucess));
        assertEquals(22, cooker.state().getIntValue("softwareSmallVersion"));
        update.findViewById(R.id.finishUpdateBtn).performClick();
        // unbind: the device leaves the account, so the start shows the no-device screen
        click(about, R.id.unbind_device_btn);
        // The unbind confirmation is a PopupWindow, not a dialog, so it is fetched from the
        // application shadow.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.btn_yes).performClick();
        AppLauncher.follow(about);
        assertTrue(about.isFinishing() && manager.isFinishing());
        // A fresh launch runs the start again, and with the only device unbound it lands on the
        // no-device screen.
        assertEquals(DeviceNoneActivity.class, AppLauncher.launch(AppLauncher.LAUNCHER).getClass());
    }

    /** A version row of the update dialog: its label and the version shown. */
    private static String versionRow(Dialog update, int id) {
        // The value view's parent is the row and the row's first child is the label, so the result
        // is label then value, e.g. 最新版本： followed by 0.22.
        ViewGroup row = (ViewGroup) update.findViewById(id).getParent();
        return ((TextView) row.getChildAt(0)).getText() + text(row, id);
    }

    /** Types a new name on the about screen and confirms it; returns the toast shown, if any. */
    private static String rename(Activity about, String name) throws Exception {
        // Cleared first so that a toast from an earlier attempt is not returned for this one.
        ShadowToast.reset();
        EditText edit = (EditText) about.findViewById(R.id.device_name_new);
        edit.setText(name);
        // IME_ACTION_DONE confirms the name as the keyboard's done key would, with no button
        // press.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppLauncher.follow(about);
        // Null when no toast was shown, as for an accepted name such as 厨房.
        return ShadowToast.getLatestToast() == null ? null : latestToast();
    }
}

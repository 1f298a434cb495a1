package com.selvotra.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.selvotra.app.custommethod.RoundMenuView;
import com.selvotra.app.view.dialog.footDialog.FloatDialog;
import com.selvotra.app.view.fragment.EditCookingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.cooker.Cooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remote control of a cooker over UDP, from the start, through the app's own service. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlJobsTest extends ServerTestBase {

    @Test
    public void remoteControlDrivesTheCookerAndHandsTheRecordToTheEditor() throws Exception {
        final Cooker cooker = newCooker();
        cooker.setSeasoning(1, 22);
        // the created tab's "create" entry, with one idle device, trusts it and connects to it
        Activity front = click(startWithDevices("14700740101", cooker), R.id.imageUser);
        click(front, R.id.create_btn);
        RecyclerView created = (RecyclerView) front.findViewById(R.id.usercenter_create_recyclerview);
        // connected asserts the screen is remote-control mode, takes focus from the device list
        // and waits until the service's socket is up and the oil button is enabled.
        final Activity remote = connected(click(created.findViewById(R.id.more_create)));
        assertEquals(Cooker.REMOTE, cooker.state().getIntValue("onlineStatus"));
        // preheat on high heat until the thermocouple reaches 450: the strip goes and the clock runs
        click(remote, R.id.pre_warm);
        waitFor(() -> !remote.findViewById(R.id.pre_warm_layout).isShown() && !text(remote, R.id.timer_show).equals("00:00"));
        // heat level 2 (limit 150) and stir 1, shown back from the cooker's reports
        final RoundMenuView heat = (RoundMenuView) remote.findViewById(R.id.tmp_rmv);
        touchSector(heat, 2);
        // The wait has three parts: the cooker's reported level, the selector's own selection and
        // the oil button enabled again, which the next steps rely on.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cooker.state().getIntValue("tempLevel") == 2 && heat.getSelectId() == 2 && remote.findViewById(R.id.oil_btn).isEnabled();
            }
        });
        touchSector((RoundMenuView) remote.findViewById(R.id.stir_rmv), 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cooker.state().getIntValue("stirSpeed") == 1 && remote.findViewById(R.id.oil_btn).isEnabled();
            }
        });
        // 15 ml of oil leaves the oil bay low (19 %): the app refills it by itself
        click(remote, R.id.oil_btn);
        // The amounts dialog appears asynchronously, so the test polls until the latest dialog is
        // showing and holds value3_btn before clicking it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog amounts = ShadowDialog.getLatestDialog();
                return amounts != null && amounts.isShowing() && amounts.findViewById(R.id.value3_btn) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.value3_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // surplusGrams1 back at 100 shows that the automatic refill has finished, and IDLE
                // shows that the cooker is no longer busy with it.
                return cooker.state().getIntValue("surplusGrams1") == 100 && remote.findViewById(R.id.oil_btn).isEnabled()
                        && cooker.state().getIntValue("workStatus") == Cooker.IDLE;
            }
        });
        // follow returns whichever screen is now in front, which is expected to be the
        // low-seasoning prompt.
        Activity lack = AppLauncher.follow(remote);
        assertEquals(FloatDialog.class, lack.getClass());
        assertEquals("调料不足", text(lack, R.id.confirm_title));
        assertEquals(remote, click(lack, R.id.btn_no));
        click(remote, R.id.main_store_a);
        assertTrue(!remote.findViewById(R.id.main_store_a).isEnabled());
        click(remote, R.id.pause_btn);
        assertEquals(Cooker.PAUSED, cooker.state().getIntValue("workStatus"));
        // The second press resumes the cooker before the record list is read.
        click(remote, R.id.pause_btn);
        ListView records = (ListView) remote.findViewById(R.id.menuRecords_lv);
        assertEquals("运行", text(records.getChildAt(0), R.id.record_tx));
        // complete: the cooker stops, the device leaves remote control and the editor gets the record
        remote.findViewById(R.id.complete_btn).performClick();
        // A one-element array lets the anonymous Callable store the matching intent, because a
        // captured local can't be reassigned.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each call consumes one started intent, and intents for other screens are
                // dropped, so polling continues until the editor's intent appears.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(EditCookingActivity.class.getName())) {
                    started[0] = next;
                }
                return started[0] != null;
            }
        });
        Intent editor = started[0];
        assertEquals(EditCookingActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Cooker.ONLINE, cooker.state().getIntValue("onlineStatus"));
        String command = editor.getStringExtra("command");
        // Passing command as the message prints the whole string when a fragment is missing.
        assertTrue(command, command.contains("06011496") && command.contains("0101000F") && command.contains("04010000"));
    }

}

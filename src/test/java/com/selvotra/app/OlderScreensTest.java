package com.selvotra.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The older versions' consoles and services are declared, and each console opens with its layout;
 * view/RemoteActivity lists the member's recipes.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest extends ServerTestBase {

    private static final String[] SERVICES = {"ServiceCook", "SocketService", "StatusService",
            "appliaction.CookService", "model.CookDataService", "model.StatusDataService"};

    private static final Object[][] SCREENS = {
            {"ActivityCook", new int[]{R.id.appView, R.id.StartService, R.id.Rotation1, R.id.Fry1, R.id.LogTextView}},
            {"view.CookActivity", new int[]{R.id.StartService, R.id.CookBookBtn, R.id.Seasoning7, R.id.LogTextView}},
            {"ActivityRemote", new int[]{R.id.spinner_cmd_type, R.id.start, R.id.setup, R.id.Log}},
            {"view.RemoteActivity", new int[]{R.id.spinner_sub_type, R.id.local, R.id.statis, R.id.DState}},
            {"ActivityStatus", new int[]{R.id.StateStartService, R.id.State17, R.id.sVersion, R.id.StateLogTextView}},
            {"view.StatusActivity", new int[]{R.id.StateRemote, R.id.State1, R.id.clearLog, R.id.StateLogTextView}},
            {"SetupActivity", new int[]{R.id.oldPassword, R.id.verificationPassword, R.id.service, R.id.logcat}},
            {"view.SetupActivity", new int[]{R.id.newPassword, R.id.timeAmountRation, R.id.clear, R.id.logcat}},
    };

    @Test
    public void olderConsolesAreDeclaredAndOpenWithTheirLayouts() throws Exception {
        registerAndLogIn("14700790101", "pass1234");
        long recipe = AppServer.publish("14700790101", "控制台菜");
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        for (String service : SERVICES) {
            pm.getServiceInfo(new ComponentName(app, "com.selvotra.app." + service), 0);
        }
        for (Object[] screen : SCREENS) {
            String name = "com.selvotra.app." + screen[0];
            pm.getActivityInfo(new ComponentName(app, name), 0);
            Activity front = AppLauncher.launch(name);
            assertEquals(name, front.getClass().getName());
            for (int id : (int[]) screen[1]) {
                assertNotNull(name + " shows " + app.getResources().getResourceEntryName(id), front.findViewById(id));
            }
            if (screen[0].equals("view.RemoteActivity")) {
                Spinner menus = (Spinner) front.findViewById(R.id.spinner_sub_type);
                waitFor(() -> menus.getCount() > 0);
                assertEquals(1, menus.getCount());
                assertEquals(String.valueOf(recipe), menus.getItemAtPosition(0));
            }
        }
        AppLauncher.closeAll();
    }
}

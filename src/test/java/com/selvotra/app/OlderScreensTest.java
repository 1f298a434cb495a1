/*
 * Checks the consoles and services kept from older app versions: each service in SERVICES and each
 * activity in SCREENS must be declared in the manifest, each activity must launch and show its
 * listed views, and four of them are driven further. A registered member, one published recipe and
 * one cooker are set up first, because the recipe list, the remote switch and the status and setup
 * queries all reach AppServer or the cooker. bindAndConnect wires a console's service into the
 * host, taps the console's start button and relays the service's TCP frames to the cooker over
 * UDP, one reply per frame.
 */
package com.selvotra.app;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Spinner;

import com.selvotra.app.model.CookDataService;
import com.selvotra.app.model.StatusDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

import standin.cooker.Cooker;
import standin.cooker.CookerLink;
import standin.server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older versions' consoles and services are declared, and each console opens with its layout;
 * view/RemoteActivity lists the member's recipes; view/CookActivity switches a cooker that connects
 * to its service to remote mode; the status and setup consoles' buttons query and
 * configure a cooker that connects to their service, and log its replies.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest extends ServerTestBase {

    /**
     * Class names relative to com.selvotra.app; each must be a declared service.
     */
    private static final String[] SERVICES = {"ServiceCook", "SocketService", "StatusService",
            "appliaction.CookService", "model.CookDataService", "model.StatusDataService"};

    /**
     * Each row holds an activity's name relative to com.selvotra.app and the ids of views that
     * must be found once it is launched.
     */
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
        // The member's only recipe; its id is what view/RemoteActivity's spinner must list.
        long recipe = AppServer.publish("14700790101", "控制台菜");
        Cooker cooker = newCooker();
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        for (String service : SERVICES) {
            // getServiceInfo throws when the component is not declared, which fails the test; the
            // returned info is not needed.
            pm.getServiceInfo(new ComponentName(app, "com.selvotra.app." + service), 0);
        }
        for (Object[] screen : SCREENS) {
            String name = "com.selvotra.app." + screen[0];
            pm.getActivityInfo(new ComponentName(app, name), 0);
            Activity front = AppLauncher.launch(name);
            // The launched screen must be the named class itself, not a screen it forwards to.
            assertEquals(name, front.getClass().getName());
            for (int id : (int[]) screen[1]) {
                // The failure message names the missing view by its resource entry name.
                assertNotNull(name + " shows " + app.getResources().getResourceEntryName(id), front.findViewById(id));
            }
            if (screen[0].equals("view.RemoteActivity")) {
                Spinner menus = (Spinner) front.findViewById(R.id.spinner_sub_type);
                // The spinner is filled after a server reply, so the test waits for a first item
                // before asserting there is exactly one, the recipe id as text.
                waitFor(() -> menus.getCount() > 0);
                assertEquals(1, menus.getCount());
                assertEquals(String.valueOf(recipe), menus.getItemAtPosition(0));
            }
            if (screen[0].equals("view.CookActivity")) {
                // The cooker must be connected through CookActivity's service before the Remote
                // button is pressed.
                ServiceController<?> service = bindAndConnect(front, CookDataService.class, R.id.StartService, cooker);
                assertEquals(ActivityRemote.class, click(front, R.id.Remote).getClass());
                // Unbinding and destroying the service here comes before any later console binds
                // its own service, as bindAndConnect connects every service on port 12178.
                service.unbind().destroy();
            }
            if (screen[0].equals("ActivityStatus")) {
                // An empty port must be refused with the "端口无效" toast; only after that is 12178
                // typed, the port bindAndConnect connects to.
                type(front, R.id.StatePortEditText, "");
                tap(front, R.id.StateStartService);
                assertEquals("端口无效", ShadowToast.getTextOfLatestToast());
                type(front, R.id.StatePortEditText, "12178");
                ServiceController<?> service = bindAndConnect(front, StatusService.class, R.id.StateStartService, cooker);
                tap(front, R.id.State7);
                // Received frames are logged with the "收:" prefix; the reply to State7 must hold
                // the cooker's uuid, and the frame sent is logged with "发:".
                waitFor(() -> text(front, R.id.StateLogTextView).contains("收:000201" + cooker.uuid()));
                assertTrue(text(front, R.id.StateLogTextView).contains("发:00020107F6"));
                tap(front, R.id.sVersion);
                // The version reply is expected to be shown decoded as major 0, minor 21.
                waitFor(() -> text(front, R.id.StateLogTextView).contains("软件大版本号：0 软件小版本号：21"));
                tap(front, R.id.StateStartService);
                service.unbind().destroy();
            }
            if (screen[0].equals("view.SetupActivity")) {
                ServiceController<?> service = bindAndConnect(front, StatusDataService.class, R.id.service, cooker);
                type(front, R.id.oldPassword, "6060");
                tap(front, R.id.verificationPassword);
                // The reply to the password check is logged with "收:" and the query with "发:",
                // both expected to start with 000401.
                waitFor(() -> text(front, R.id.logcat).contains("收:000401"));
                assertTrue(text(front, R.id.logcat).contains("发:000401"));
                tap(front, R.id.service);
                service.unbind().destroy();
            }
        }
        // Closes every activity launched by the loop.
        AppLauncher.closeAll();
    }

    /**
     * The console's start button binds its service, which the host creates and binds as the system
     * does; a cooker played over TCP then connects to the service's port 12178 and answers each frame
     * through the cooker stand-in's UDP side.
     */
    private static ServiceController<?> bindAndConnect(Activity console, Class<? extends Service> type, int start, Cooker cooker) throws Exception {
        Intent intent = new Intent(console, type);
        // The service is created here rather than by the console's bindService, since the host
        // does not start services on its own.
        ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create();
        // Registering the created service's binder for its component makes the console's
        // bindService receive it; this has to be done before the start button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(console, type), service.get().onBind(intent));
        tap(console, start);
        // Connects only after the tap, so the service has to be listening on 12178 by the time tap
        // returns.
        Socket tcp = new Socket("127.0.0.1", 12178);
        Thread relay = new Thread(() -> {
            try (Socket link = tcp; DatagramSocket udp = new DatagramSocket()) {
                InputStream in = link.getInputStream();
                byte[] frame = new byte[1024];
                // Each read is taken as one frame, at most 1024 bytes, and forwarded as one
                // datagram to the cooker's port; the relay then blocks for exactly one reply and
                // writes it back before reading again, and read returning -1 at close ends the
                // loop.
                for (int n; (n = in.read(frame)) > 0; ) {
                    udp.send(new DatagramPacket(frame, n, InetAddress.getByName(cooker.ip()), CookerLink.PORT));
                    DatagramPacket reply = new DatagramPacket(new byte[1024], 1024);
                    udp.receive(reply);
                    link.getOutputStream().write(reply.getData(), 0, reply.getLength());
                }
            } catch (IOException closed) {
                // the console's service closed the connection
            }
        });
        // A daemon thread, so a relay still blocked in receive does not keep the test JVM running.
        relay.setDaemon(true);
        relay.start();
        return service;
    }
}

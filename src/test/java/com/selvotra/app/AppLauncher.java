package com.selvotra.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvotra.app.application.Tapplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;

import standin.server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as the host does: the manifest's Application, then the
 * launcher activity, granting the permissions it asks for and following the activities and
 * services it starts. Prints the visible views and saves a PNG of the screen. Unless the system
 * property app.server names a server, it starts the server stand-in (stubs/standin/server) with
 * a cooker stand-in (stubs/standin/cooker) and points the app at them. Other properties: start.activity (default the launcher), start.png,
 * start.seconds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static final String LAUNCHER = "com.selvotra.app.view.fragment.FragmentManagement";

    public static void main(String[] args) throws Exception {
        if (System.getProperty("app.server") == null) {
            System.setProperty("app.server", "http://127.0.0.1:" + AppServer.start(0) + "/");
            System.out.println("Cooker stand-in " + AppServer.startCooker(1).uuid() + " on udp://127.0.0.2:9999");
        }
        if (System.getProperty("app.remote.ip") == null) System.setProperty("app.remote.ip", "127.0.0.1");
        System.out.println("Server stand-in: " + System.getProperty("app.server"));
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch(System.getProperty("start.activity", LAUNCHER));
        StringBuilder tree = new StringBuilder();
        describe(activity.getWindow().getDecorView(), 0, tree);
        System.out.println("Screen: " + activity.getClass().getName() + "\n" + tree);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png);
    }

    /** The activities started so far, the front one first, each with the request code it was started for. */
    private static final Deque<Started> started = new ArrayDeque<>();

    private static class Started {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Started(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /** Starts the named activity and follows what the app starts; returns the activity in front. */
    public static Activity launch(String activityClass) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowApp.grantPermissions(info.requestedPermissions);
        // The phone's Wi-Fi network is this machine's loopback one, where the cooker stand-ins are.
        // The app reads it through its first Application, which outlives a test in this JVM.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName(System.getProperty("phone.ip", "127.0.0.1")));
        shadowOf((WifiManager) Tapplication.tapp.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        closeAll();
        ActivityController<? extends Activity> root = Robolectric.buildActivity(Class.forName(activityClass).asSubclass(Activity.class));
        started.push(new Started(root, -1));
        return follow(root.setup().get());
    }

    /**
     * Ends the activities of an earlier start, as a new process would not have them (a test ends
     * with this too): each is
     * stopped and destroyed, except the launcher, whose destruction ends the process (it is
     * stopped only).
     */
    public static void closeAll() {
        for (Started s : started) {
            end(s);
        }
        started.clear();
    }

    /** Tells the activities, as the host does, which activity is at the top of the task. */
    private static void reportTask(Activity front) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = front.getComponentName();
        for (Started s : started) {
            shadowOf((ActivityManager) s.controller.get().getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(task));
        }
    }

    /** Pauses, stops and destroys an activity, except the launcher, which is only stopped. */
    private static void end(Started s) {
        if (s.controller.get().isResumed()) {
            s.controller.pause();
        }
        s.controller.stop();
        if (!s.controller.get().getClass().getName().equals(LAUNCHER)) {
            s.controller.destroy();
        }
    }

    /**
     * Lets time pass, starting the services and activities the app asks for, until it rests. The
     * activity in front is paused under a new one; when it finishes, its result goes to the one
     * below, which is resumed.
     */
    public static Activity follow(Activity front) throws Exception {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        long deadline = System.currentTimeMillis() + (long) (1000 * Double.parseDouble(System.getProperty("start.seconds", "3")));
        while (System.currentTimeMillis() < deadline) {
            reportTask(front);
            settle(100);
            Intent service;
            while ((service = shadowApp.getNextStartedService()) != null) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            }
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                // another app's (an installer's, the settings'): the host hands it on
                shadowOf(front).getNextStartedActivityForResult();
                System.out.println("Handed on: " + next);
            } else if (next != null) {
                int requestCode = shadowOf(front).getNextStartedActivityForResult().requestCode;
                if (!started.isEmpty() && !started.peek().controller.get().isFinishing()) {
                    started.peek().controller.pause();
                }
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                started.push(new Started(controller, requestCode));
                front = controller.setup().get();
                deadline = System.currentTimeMillis() + 1000;
            } else if (front.isFinishing() && started.size() > 1 && started.peek().controller.get() == front) {
                while (started.size() > 1 && started.peek().controller.get().isFinishing()) {
                    Started done = started.pop();
                    Activity below = started.peek().controller.get();
                    if (done.requestCode >= 0) {
                        ReflectionHelpers.callInstanceMethod(Activity.class, below, "onActivityResult",
                                ReflectionHelpers.ClassParameter.from(int.class, done.requestCode),
                                ReflectionHelpers.ClassParameter.from(int.class, shadowOf(done.controller.get()).getResultCode()),
                                ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(done.controller.get()).getResultIntent()));
                    }
                    end(done);
                }
                front = started.peek().controller.get();
                if (!front.isFinishing()) {
                    started.peek().controller.resume();
                }
                deadline = System.currentTimeMillis() + 1000;
            }
        }
        return front;
    }

    /** Runs the main looper for the given simulated time, giving worker threads real time too. */
    public static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        for (int i = 0; i < depth; i++) out.append("  ");
        out.append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(view.getId());
            }
        }
        out.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof TextView && ((TextView) view).getHint() != null) {
            out.append(" hint \"").append(((TextView) view).getHint()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), depth + 1, out);
        }
    }
}

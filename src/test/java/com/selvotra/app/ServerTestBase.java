package com.selvotra.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.custommethod.RoundMenuView;
import com.selvotra.app.service.KeloomService;
import com.selvotra.app.view.dialog.footDialog.FootDialog;
import com.selvotra.app.view.fragment.CropActivity;
import com.selvotra.app.view.fragment.DeviceListFragment;
import com.selvotra.app.view.fragment.DeviceManagerActivity;
import com.selvotra.app.view.fragment.DownPotActivity;
import com.selvotra.app.view.fragment.FragmentManagement;
import com.selvotra.app.view.fragment.FristGuideActivity;
import com.selvotra.app.view.fragment.LoginActivity;
import com.selvotra.app.view.fragment.RegCaptchaActivity;
import com.selvotra.app.view.fragment.RegisteredActivity;
import com.selvotra.app.view.fragment.RemoteControlModeActivity;
import com.selvotra.app.view.fragment.SearchResultFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.cooker.Cooker;
import standin.server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /** What the stand-ins have printed so far (the server logs each request). */
    protected static String serverLog() throws Exception {
        synchronized (printed) {
            return printed.toString("UTF-8");
        }
    }

    /** The last SMS code that the server stand-in sent to the phone. */
    protected static String smsCode(String phone) throws Exception {
        String text = serverLog();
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

    /**
     * The phone's storage, mounted, at the folder the app's process took when it started (the
     * host gives each test another folder, while the app's statics keep the first).
     */
    protected static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String basket = ReflectionHelpers.getStaticField(Utils.class, "path");
        ShadowEnvironment.setExternalStorageDirectory(new File(basket).getParentFile().getParentFile().toPath());
    }

    /** From the tabs: the classification tab's search for name → the first recipe found. */
    protected static Activity openRecipe(Activity tabs, String name) throws Exception {
        Activity search = click(click(tabs, R.id.imageClassify), R.id.homepage_search_layout);
        Activity recipe = click(row(search(search, name, R.id.search_recipe), 0));
        assertEquals(name, text(recipe, R.id.homepage_cookbook_title));
        return recipe;
    }

    /** Types text into the search box, picks the kind of search and returns the results' list. */
    protected static RecyclerView search(Activity search, String text, int kind) throws Exception {
        type(search, R.id.search_text, text);
        tap(search, kind);
        return (RecyclerView) fragment(search, SearchResultFragment.class).getView().findViewById(R.id.list_result);
    }

    /** The newest fragment of that class on a screen. */
    protected static Fragment fragment(Activity screen, Class<? extends Fragment> type) {
        List<Fragment> fragments = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragments.get(i))) {
                return fragments.get(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row at position, scrolled into view. */
    protected static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        AppLauncher.settle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** A tap that opens no screen; lets the reply come. */
    protected static void tap(View view) throws Exception {
        view.performClick();
        AppLauncher.settle(1000);
    }

    protected static void tap(Activity activity, int id) throws Exception {
        tap(activity.findViewById(id));
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static Activity back(Activity screen) throws Exception {
        screen.finish();
        return AppLauncher.follow(screen);
    }

    /** Back until the tabs. */
    protected static Activity home(Activity front) throws Exception {
        while (!(front instanceof FragmentManagement)) {
            front = back(front);
        }
        return front;
    }

    /** Each recipe's page → "add to the basket"; back to the tabs. */
    protected static Activity addToBasket(Activity tabs, String... names) throws Exception {
        for (String name : names) {
            Activity recipe = openRecipe(tabs, name);
            tap(recipe, R.id.layout_add);
            assertEquals("成功加入菜篮子", latestToast());
            tabs = home(recipe);
        }
        return tabs;
    }

    /** The basket tab's rows. */
    protected static RecyclerView basket(Activity tabs) throws Exception {
        click(tabs, R.id.imageMenu);
        return (RecyclerView) tabs.findViewById(R.id.example_lv_list);
    }

    /**
     * A basket row's "下锅" → the down-pot screen → its "下锅": the first time through the first-use
     * guide; the device has no seasoning initialisation yet, which the user puts off.
     */
    protected static Activity downPot(Activity tabs, String name, boolean firstTime) throws Exception {
        RecyclerView rows = basket(tabs);
        Activity pot = click(tabs, rows, name, R.id.putpot_btn);
        assertEquals(DownPotActivity.class, pot.getClass());
        Activity next = click(pot, R.id.layout);
        if (firstTime) {
            assertEquals(FristGuideActivity.class, next.getClass());
            for (int i = 0; i < 3 && next != pot; i++) {
                next = click(next, R.id.smartlink_push_guide_layout);
            }
        }
        AppLauncher.settle(3000);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        AppLauncher.settle(1000);
        return pot;
    }

    protected static Activity click(Activity tabs, RecyclerView rows, String name, int id) throws Exception {
        return click(row(rows, indexOf(rows, name)).findViewById(id));
    }

    protected static List<String> names(RecyclerView rows) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            names.add(text(row(rows, i), R.id.menu_name));
        }
        return names;
    }

    protected static int indexOf(RecyclerView rows, String name) throws Exception {
        int i = names(rows).indexOf(name);
        assertTrue(name + " not in the basket", i >= 0);
        return i;
    }

    /**
     * The picture sheet a screen has just asked for (FootDialog) → "从相册选择"; the gallery, which
     * this host lacks, gives picture; the app's crop screen → "完成" (the host's media store keeps
     * the crop). AppLauncher follows explicit intents only, so the sheet's and the gallery's
     * results are handed back here, as the host would.
     */
    protected static void choosePicture(Activity screen, File picture) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent asked = app.getNextStartedActivity();
        int requestCode = shadowOf(screen).getNextStartedActivityForResult().requestCode;
        ActivityController<FootDialog> sheet = Robolectric.buildActivity(FootDialog.class, asked).setup();
        ((ViewGroup) sheet.get().findViewById(R.id.foot_dialog_menu)).getChildAt(1).performClick();
        result(screen, requestCode, shadowOf(sheet.get()).getResultCode(), null);
        sheet.pause().stop().destroy();
        Intent gallery = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        requestCode = shadowOf(screen).getNextStartedActivityForResult().requestCode;
        result(screen, requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Activity crop = AppLauncher.follow(screen);
        assertEquals(CropActivity.class, crop.getClass());
        assertEquals(screen, click(crop, R.id.save));
    }

    protected static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Scrolls a paged list to its end until no further page comes. */
    protected static void loadAll(RecyclerView list) throws Exception {
        int count;
        do {
            count = list.getAdapter().getItemCount();
            list.smoothScrollToPosition(count - 1);
            AppLauncher.settle(2000);
        } while (list.getAdapter().getItemCount() > count);
    }

    /** Hands a result to the activity that asked for it. */
    protected static void result(Activity activity, int requestCode, int resultCode, Intent data) {
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, resultCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    /** Touches sector i of a round selector, as a finger does. */
    protected static void touchSector(RoundMenuView view, int i) throws Exception {
        int radius = ReflectionHelpers.getField(view, "radius");
        float childAngle = ReflectionHelpers.getField(view, "childAngle");
        float offsetAngle = ReflectionHelpers.getField(view, "offsetAngle");
        double angle = Math.toRadians(offsetAngle + childAngle * (i + 0.5));
        float x = (float) (radius + 0.75 * radius * Math.cos(angle)), y = (float) (radius + 0.75 * radius * Math.sin(angle));
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppLauncher.settle(200);
    }

    /** Lets time pass until the condition holds, then a second more for the app's next state poll. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            AppLauncher.settle(100);
        }
        AppLauncher.settle(1000);
    }

    /**
     * A screen's window gets the focus or loses it, as the window manager moves it to the window in
     * front (AppLauncher does not).
     */
    protected static void focus(Activity screen, boolean hasFocus) throws Exception {
        Object root = ReflectionHelpers.callInstanceMethod(screen.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(root, "windowFocusChanged", ReflectionHelpers.ClassParameter.from(boolean.class, hasFocus));
        AppLauncher.settle(100);
    }

    /**
     * Remote-control mode, reached through the device list, once connected to the cooker. The
     * device list's window loses the focus to it, as the window manager moves it (AppLauncher does not).
     */
    protected static Activity connected(final Activity remote) throws Exception {
        assertEquals(RemoteControlModeActivity.class, remote.getClass());
        focus(DeviceListFragment.mDeviceListFragment.getActivity(), false);
        waitFor(() -> Tapplication.localDeviceOnlineStatus == Cooker.REMOTE && KeloomService.getIntance().isSocketConnection()
                && remote.findViewById(R.id.oil_btn).isEnabled());
        return remote;
    }

    /** Posts a form to the server stand-in, as another client would; returns its answer. */
    protected static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server") + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}

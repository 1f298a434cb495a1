package com.selvotra.app;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.selvotra.app.view.fragment.DeviceImformationActivity;
import com.selvotra.app.view.fragment.DownPotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cooker.Cooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Cooking a recipe of the basket on the cooker ("下锅"), from the start. */
@RunWith(RobolectricTestRunner.class)
public class CookingJobsTest extends ServerTestBase {

    @Test
    public void cookARecipeFollowItAndStopAnother() throws Exception {
        mountStorage();
        Cooker cooker = newCooker();
        cooker.upgrade(0, 22);
        cooker.setSeasoning(3, 10);
        Activity tabs = addToBasket(startWithDevices("14700770102", cooker), "拍黄瓜", "青椒肉丝");
        // first: the vinegar bay is low, so the cooker's self-check fails; the app refills it
        Activity pot = downPot(tabs, "拍黄瓜", true);
        AppLauncher.settle(8000);
        assertEquals("下锅自检不通过", text(latestPopup().getContentView(), R.id.confirm_title));
        tap(latestPopup().getContentView().findViewById(R.id.btn_no));
        assertEquals(100, cooker.state().getIntValue("surplusGrams3"));
        // the down-pot screen lists the three bays, then the recipe's tip
        RecyclerView bays = (RecyclerView) pot.findViewById(R.id.down_pot_recyclerview);
        assertEquals("小贴士：拍碎后更入味", text(row(bays, 3), R.id.food_tip));
        // then it cooks: the basket row follows the device until the recipe is done
        tabs = home(pot);
        pot = downPot(tabs, "拍黄瓜", false);
        AppLauncher.follow(pot);
        assertEquals(Cooker.COOKING, cooker.state().getIntValue("workStatus"));
        RecyclerView rows = basket(tabs);
        AppLauncher.settle(6000);
        assertTrue(row(rows, indexOf(rows, "拍黄瓜")).findViewById(R.id.cookStopBtn).isShown());
        AppLauncher.settle(30000);
        rows = basket(tabs);
        // done: the row is back to "下锅", marked as made
        assertTrue(row(rows, indexOf(rows, "拍黄瓜")).findViewById(R.id.cooked_img).isShown());
        assertTrue(row(rows, indexOf(rows, "拍黄瓜")).findViewById(R.id.putpot_btn).isShown());
        // another recipe, stopped while it cooks; meanwhile the busy device is refused
        pot = downPot(tabs, "青椒肉丝", false);
        AppLauncher.follow(pot);
        AppLauncher.settle(6000);
        Activity devices = click(tabs, basket(tabs), "拍黄瓜", R.id.putpot_btn);
        for (int i = 0; i < 3 && !(devices instanceof DownPotActivity); i++) {
            devices = back(devices);
        }
        devices = click(devices, R.id.layout);
        assertEquals(DeviceImformationActivity.class, devices.getClass());
        AppLauncher.settle(3000);
        ShadowToast.reset();
        tap(((ListView) devices.findViewById(R.id.device_list)).getChildAt(1).findViewById(R.id.relative_layout));
        assertEquals("机器忙碌中，暂不能下锅", ShadowToast.getTextOfLatestToast());
        tabs = home(devices);
        rows = basket(tabs);
        tap(row(rows, indexOf(rows, "青椒肉丝")).findViewById(R.id.cookStopBtn));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        AppLauncher.settle(4000);
        assertEquals(Cooker.IDLE, cooker.state().getIntValue("workStatus"));
        // both are made now: "clear the made ones" empties the basket
        tap(tabs, R.id.more_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.confrim_btn).performClick();
        AppLauncher.settle(1000);
        assertTrue(click(tabs, R.id.imageMenu).findViewById(R.id.back_btn).isShown());
    }
}

package com.selvotra.app;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;



import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shopping basket and cooking a recipe from it ("下锅"), from the start. */
@RunWith(RobolectricTestRunner.class)
public class BasketJobsTest extends ServerTestBase {

    @Test
    public void basketListsDeletesAndEmpties() throws Exception {
        mountStorage();
        Activity tabs = addToBasket(startWithDevices("14700770101", newCooker()), "番茄炒蛋", "青椒肉丝", "酸辣土豆丝");
        RecyclerView rows = basket(tabs);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(names(rows).containsAll(java.util.Arrays.asList("番茄炒蛋", "青椒肉丝", "酸辣土豆丝")));
        assertEquals("番茄", text(row(rows, indexOf(rows, "番茄炒蛋")), R.id.material_name));
        // swipe one away
        tap(row(rows, indexOf(rows, "青椒肉丝")).findViewById(R.id.delected_tx));
        assertEquals(2, basket(tabs).getAdapter().getItemCount());
        // edit mode: choose both that are left and delete them; the empty basket leads to the home tab
        assertTrue(!tabs.findViewById(R.id.title_right_text).isShown());
        tap(tabs, R.id.backText);
        assertTrue(tabs.findViewById(R.id.title_right_text).isShown());
        assertEquals("删除", text(tabs, R.id.title_right_text));
        rows = basket(tabs);
        tap(row(rows, 0).findViewById(R.id.tv_icon));
        tap(row(rows, 1).findViewById(R.id.tv_icon));
        tap(tabs, R.id.title_right_text);
        tabs = click(tabs, R.id.imageMenu);
        assertTrue(tabs.findViewById(R.id.back_btn).isShown());
        click(tabs, R.id.back_btn);
        assertTrue(tabs.findViewById(R.id.home_titlebar_image).isShown());
    }
}

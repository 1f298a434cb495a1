/*
 * Walks the recipe side of the app under Robolectric against AppServer's recipes, menus and
 * per-account record: the home feed with refresh and paging, the classification tabs, search, a
 * recipe's like, add-to-menu and basket actions, a menu's editing, cover upload and deletion, and
 * reports. Each test logs in with its own phone number through startWithDevices, and checks both
 * what the screens show and what AppServer.recipeSide records for that account. newMenu, report,
 * pullToRefresh and find drive the pieces the tests repeat: the new-menu sheet and its message
 * popups, the report screen, a refresh without the pull gesture, and a row lookup by its text.
 */
package com.selvotra.app;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.view.fragment.CookbookActivity;
import com.selvotra.app.view.fragment.ExamineUserActivity;
import com.selvotra.app.view.fragment.HomePageSearchActivity;
import com.selvotra.app.view.fragment.MenuActivity;
import com.selvotra.app.view.fragment.MenuActivityHome;
import com.selvotra.app.view.fragment.ReportActivty;
import com.selvotra.app.view.fragment.SearchResultFragment;
import com.selvotra.app.view.fragment.SecondClassificationActivity;
import com.selvotra.app.view.fragment.SubClassificationActivity;
import com.selvotra.app.view.fragment.UserCenterMenusEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import standin.server.AppServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recipe side, each job from the start, against the server stand-in's recipes and menus. */
@RunWith(RobolectricTestRunner.class)
public class RecipeJobsTest extends ServerTestBase {

    @Test
    public void homeFeedRefreshesLoadsMoreAndOpensCards() throws Exception {
        String phone = "14700750101";
        // The home tab's feed is the list every later step of this test reads and clicks.
        Activity front = click(startWithDevices(phone, newCooker()), R.id.imageHome);
        RecyclerView feed = (RecyclerView) front.findViewById(R.id.dynamic_update_recyclerview);
        // 30 new recipes: a pull to refresh shows them as the first page, the newest first
        for (int i = 1; i <= 30; i++) {
            // Thirty recipes are published under this account before the refresh, so the first
            // page can be made up of them alone.
            AppServer.publish(phone, "新菜" + i);
        }
        pullToRefresh((SwipeRefreshLayout) front.findViewById(R.id.dynamic_update_swiperefreshlayout));
        // The first page holds exactly the 30 new recipes.
        assertEquals(30, feed.getAdapter().getItemCount());
        // Newest first, so "新菜30", the last one published, is row 0.
        assertEquals("新菜30", text(row(feed, 0), R.id.homepage_cookbook_title));
        // the end of the list loads the next page, down to the oldest recipe
        loadAll(feed);
        int count = feed.getAdapter().getItemCount();
        // The expected total is written as 10 + 30 + 2 = 42 rows once every page is in, with the
        // 30 new recipes among them.
        assertEquals(10 + 30 + 2, count);
        // The feed's last row is its oldest recipe.
        assertEquals("番茄炒蛋", text(row(feed, count - 1), R.id.homepage_cookbook_title));
        // a recipe card opens the recipe, a menu card the menu, an avatar its user
        Activity recipe = click(row(feed, 0).findViewById(R.id.homepage_cookbook_title));
        assertEquals(CookbookActivity.class, recipe.getClass());
        assertEquals("新菜30", text(recipe, R.id.homepage_cookbook_title));
        back(recipe);
        // find scans from the bottom, so the lowest card titled "一周快手菜" is the one opened, through
        // its image.
        Activity menu = click(row(feed, find(feed, R.id.homepage_menu_title, "一周快手菜")).findViewById(R.id.homepage_menu_image));
        assertEquals(MenuActivityHome.class, menu.getClass());
        RecyclerView dishes = (RecyclerView) menu.findViewById(R.id.menu_recycler_view);
        // Row 0 of a menu page is the menu's header, so its dishes start at row 1.
        assertEquals("一周快手菜", text(row(dishes, 0), R.id.usercenter_menus_name));
        assertEquals("番茄炒蛋", text(row(dishes, 1), R.id.homepage_cookbook_title));
        back(menu);
        // The avatar on the last row opens that recipe's author.
        Activity user = click(row(feed, count - 1).findViewById(R.id.image_user));
        assertEquals(ExamineUserActivity.class, user.getClass());
        assertEquals("小厨娘", text(user, R.id.usercenter_username));
    }

    @Test
    public void classificationLeadsToRecipes() throws Exception {
        Activity tabs = click(startWithDevices("14700750102", newCooker()), R.id.imageClassify);
        RecyclerView types = (RecyclerView) tabs.findViewById(R.id.dynamic_update_recyclerview);
        // Exactly two top-level types are expected, in this order.
        assertEquals(2, types.getAdapter().getItemCount());
        assertEquals("家常菜", text(row(types, 0), R.id.homepage_cookbook_title));
        assertEquals("食材", text(row(types, 1), R.id.homepage_cookbook_title));
        // The second type has no shown "more" button, while the first type's "more" is clicked
        // below.
        assertTrue(!row(types, 1).findViewById(R.id.homepage_cookbook_more).isShown());
        // a sub-type of the grid: its recipes
        GridView cells = (GridView) row(types, 1).findViewById(R.id.gridView);
        assertEquals("蔬菜", text(cells.getChildAt(0), R.id.item_text));
        Activity sub = click(cells.getChildAt(0).findViewById(R.id.item_image));
        assertEquals(SubClassificationActivity.class, sub.getClass());
        RecyclerView dishes = (RecyclerView) sub.findViewById(R.id.menu_recycler_view);
        assertEquals("蔬菜", text(row(dishes, 0), R.id.usercenter_menus_name));
        // One header row plus five recipes.
        assertEquals(1 + 5, dishes.getAdapter().getItemCount());
        back(sub);
        // "more" (7 sub-types, the grid shows 6): all of them, then one, then a recipe
        Activity second = click(row(types, 0).findViewById(R.id.homepage_cookbook_more));
        assertEquals(SecondClassificationActivity.class, second.getClass());
        RecyclerView grid = (RecyclerView) second.findViewById(R.id.second_classify_recycler_view);
        assertEquals(7, grid.getAdapter().getItemCount());
        // Position 6 is the seventh sub-type, the one missing from the grid.
        View breakfast = row(grid, 6);
        assertEquals("早餐", text(breakfast, R.id.item_text));
        sub = click(breakfast.findViewById(R.id.item_image));
        dishes = (RecyclerView) sub.findViewById(R.id.menu_recycler_view);
        assertEquals("早餐", text(row(dishes, 0), R.id.usercenter_menus_name));
        assertEquals("葱油拌面", text(row(dishes, 1), R.id.homepage_cookbook_title));
        Activity recipe = click(row(dishes, 1).findViewById(R.id.homepage_menu_image));
        assertEquals(CookbookActivity.class, recipe.getClass());
        assertEquals("葱油拌面", text(recipe, R.id.homepage_cookbook_title));
        // The first material cell on the recipe page shows its amount.
        assertEquals("200克", text(((GridView) recipe.findViewById(R.id.gridView)).getChildAt(0), R.id.item_comment));
    }

    @Test
    public void searchFindsRecipesUsersAndMenus() throws Exception {
        // The search page is opened from the search bar on the classification tab.
        Activity search = click(click(startWithDevices("14700750103", newCooker()), R.id.imageClassify), R.id.homepage_search_layout);
        assertEquals(HomePageSearchActivity.class, search.getClass());
        // recipes by name or material
        RecyclerView found = search(search, "土豆", R.id.search_recipe);
        assertEquals(2, found.getAdapter().getItemCount());
        assertEquals("土豆炖牛肉", text(row(found, 0), R.id.dish_name));
        assertEquals("酸辣土豆丝", text(row(found, 1), R.id.dish_name));
        Activity recipe = click(row(found, 0));
        assertEquals("土豆炖牛肉", text(recipe, R.id.homepage_cookbook_title));
        back(recipe);
        found = search(search, "小厨", R.id.search_user);
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("小厨娘", text(row(found, 0), R.id.user_name));
        // The user row's info line is built from the user's counts of recipes created and dishes
        // cooked.
        assertEquals("创建10菜谱，做过0道菜", text(row(found, 0), R.id.user_info));
        found = search(search, "汤羹", R.id.search_menu);
        assertEquals("暖胃汤羹", text(row(found, 0), R.id.tv_menus_name));
        Activity menu = click(row(found, 0));
        assertEquals(MenuActivity.class, menu.getClass());
        assertEquals("暖胃汤羹", text(row((RecyclerView) menu.findViewById(R.id.menu_recycler_view), 0), R.id.usercenter_menus_name));
        back(menu);
        // a text nothing holds: the empty state
        search(search, "佛跳墙", R.id.search_recipe);
        // A text that matches nothing must show the empty-result view and hide the list entirely
        // (GONE, not just invisible).
        View results = fragment(search, SearchResultFragment.class).getView();
        assertTrue(results.findViewById(R.id.empty_result).isShown());
        assertEquals(View.GONE, results.findViewById(R.id.list_result).getVisibility());
    }

    @Test
    public void recipePageLikesAddsToMyMenuAndToTheBasket() throws Exception {
        String phone = "14700750104";
        // External storage is mounted first, as the basket file is written there.
        mountStorage();
        Activity recipe = openRecipe(startWithDevices(phone, newCooker()), "番茄炒蛋");
        ImageView like = (ImageView) recipe.findViewById(R.id.img_favorite);
        tap(recipe, R.id.img_favorite);
        assertEquals("喜欢成功", latestToast());
        // The heart's drawable must be created from the pressed resource once the like succeeds.
        assertEquals(R.drawable.new_ic_cookbook_love_pressed, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals("[\"番茄炒蛋\"]", AppServer.recipeSide(phone).getString("likes"));
        // A second tap on the same heart undoes the like, and AppServer's list goes back to empty.
        tap(recipe, R.id.img_favorite);
        assertEquals("取消成功", latestToast());
        assertEquals("[]", AppServer.recipeSide(phone).getString("likes"));
        // a new menu of mine: no name, a name over 10 characters and a name taken are refused with the code's messages
        tap(recipe, R.id.img_collection);
        View sheet = latestPopup().getContentView();
        // An empty name is refused by a toast, not a popup, so newMenu returns null here.
        assertNull(newMenu(sheet, ""));
        assertEquals("请给菜单取个名字", latestToast());
        // The name has 11 characters, one over the 10 allowed.
        assertEquals("输入错误 菜单名1~10个字", newMenu(sheet, "一二三四五六七八九十一"));
        // A valid name raises no popup, and the next call with the same name must be refused as a
        // duplicate.
        assertNull(newMenu(sheet, "周末早餐"));
        assertEquals("菜单重名 您已经创建过该菜单", newMenu(sheet, "周末早餐"));
        RecyclerView mine = (RecyclerView) sheet.findViewById(R.id.new_menus_recycler_view);
        assertEquals("周末早餐", text(row(mine, 0), R.id.menus_name));
        // Tapping the menu row adds the open recipe to that menu.
        tap(row(mine, 0));
        assertEquals("已成功加入菜单", latestToast());
        ImageView collected = (ImageView) recipe.findViewById(R.id.img_collection);
        assertEquals(R.drawable.new_ic_cookbook_collection_pressed, shadowOf(collected.getDrawable()).getCreatedFromResId());
        JSONObject kept = AppServer.recipeSide(phone).getJSONArray("menus").getJSONObject(0);
        assertEquals("周末早餐", kept.getString("name"));
        assertEquals("[\"番茄炒蛋\"]", kept.getString("recipes"));
        // the materials to the basket: its file where the basket tab reads it
        tap(recipe, R.id.layout_add);
        assertEquals("成功加入菜篮子", latestToast());
        File file = new File(Environment.getExternalStorageDirectory(),
                "selvotra/菜篮子/FoodBasket" + ((CookbookActivity) recipe).getMenuId() + ".txt");
        String basket = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The basket text must hold the material's name and that number string; the file content
        // is the failure message.
        assertTrue(basket, basket.contains("\"name\":\"番茄\"") && basket.contains("06011478"));
        // The basket tab is reached from the home screen and must list the recipe read from that
        // file.
        Activity tabs = click(home(recipe), R.id.imageMenu);
        RecyclerView rows = (RecyclerView) tabs.findViewById(R.id.example_lv_list);
        assertEquals("番茄炒蛋", text(row(rows, 0), R.id.menu_name));
    }

    @Test
    public void menuPagesLikeEditCoverAndDelete() throws Exception {
        String phone = "14700750105";
        mountStorage();
        Activity tabs = click(startWithDevices(phone, newCooker()), R.id.imageHome);
        // a published menu from the home feed: liked, and kept
        RecyclerView feed = (RecyclerView) tabs.findViewById(R.id.dynamic_update_recyclerview);
        // All pages are loaded first so the menu card further down the feed is there for find.
        loadAll(feed);
        Activity published = click(row(feed, find(feed, R.id.homepage_menu_title, "暖胃汤羹")).findViewById(R.id.homepage_menu_image));
        assertEquals(MenuActivityHome.class, published.getClass());
        RecyclerView dishes = (RecyclerView) published.findViewById(R.id.menu_recycler_view);
        // A menu's like button sits on its header row.
        tap(row(dishes, 0).findViewById(R.id.usercenter_menus_collection_image));
        assertEquals("喜欢成功", latestToast());
        assertEquals("[\"暖胃汤羹\"]", AppServer.recipeSide(phone).getString("likedMenus"));
        // a menu of mine (made on a recipe page), opened from the me tab's created menus
        Activity recipe = openRecipe(back(published), "拍黄瓜");
        tap(recipe, R.id.img_collection);
        View sheet = latestPopup().getContentView();
        assertNull(newMenu(sheet, "凉菜合集"));
        // Tapping the newly made menu adds this recipe to it, so the menu holds one dish.
        tap(row((RecyclerView) sheet.findViewById(R.id.new_menus_recycler_view), 0));
        // The me tab's create button lists the menus this member made.
        tabs = click(click(home(recipe), R.id.imageUser), R.id.create_btn);
        GridView created = (GridView) tabs.findViewById(R.id.usercenter_create_recyclerview).findViewById(R.id.menus_gridView);
        assertEquals("凉菜合集", text(created.getChildAt(0), R.id.usercenter_cooked_menus_title));
        Activity menu = click(created.getChildAt(0).findViewById(R.id.menus_item_layout));
        assertEquals(MenuActivity.class, menu.getClass());
        dishes = (RecyclerView) menu.findViewById(R.id.menu_recycler_view);
        assertEquals("凉菜合集", text(row(dishes, 0), R.id.usercenter_menus_name));
        assertEquals("拍黄瓜", text(row(dishes, 1), R.id.homepage_cookbook_title));
        // edit: a new name and memos
        Activity edit = click(row(dishes, 0).findViewById(R.id.usercenter_menus_edit));
        assertEquals(UserCenterMenusEditActivity.class, edit.getClass());
        type(edit, R.id.usercenter_menus_edit_name, "夏日凉菜");
        type(edit, R.id.usercenter_menus_edit_memos, "清爽开胃");
        // Saving returns to the same menu activity, whose header row shows the new name and memos.
        assertEquals(menu, click(edit, R.id.save));
        assertEquals("夏日凉菜", text(row(dishes, 0), R.id.usercenter_menus_name));
        assertEquals("清爽开胃", text(row(dishes, 0), R.id.usercenter_menus_memos));
        JSONObject kept = AppServer.recipeSide(phone).getJSONArray("menus").getJSONObject(0);
        // Name and memos are joined with a space so one assert checks both fields as stored.
        assertEquals("夏日凉菜 清爽开胃", kept.getString("name") + " " + kept.getString("memos"));
        // the cover: a picture from the gallery, cropped, uploaded through the OSS stand-in
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/tomato.png");
        // mkdirs makes DCIM in case it is missing, so the picture can be written.
        picture.getParentFile().mkdirs();
        // The picture's bytes come from the server named by the app.server system property.
        byte[] tomato = download(System.getProperty("app.server") + "img/tomato.png");
        Files.write(picture.toPath(), tomato);
        // Tapping the header's background starts the cover change, after which choosePicture picks
        // the file from the gallery.
        row(dishes, 0).findViewById(R.id.img_bg).performClick();
        choosePicture(menu, picture);
        AppLauncher.settle(3000);
        assertEquals("图片修改成功", latestToast());
        String cover = AppServer.recipeSide(phone).getJSONArray("menus").getJSONObject(0).getString("image");
        // The cropped file is found in Pictures under the uploaded object's last path segment,
        // e.g. a cover ending in "/abc.png" maps to Pictures/abc.png, and the server must hold
        // exactly its bytes.
        File crop = new File(Environment.getExternalStorageDirectory(), "Pictures/" + cover.substring(cover.lastIndexOf('/') + 1));
        assertArrayEquals(Files.readAllBytes(crop.toPath()), download(cover));
        // a dish out, then the menu
        Activity ask = click(row(dishes, 1).findViewById(R.id.delected_tx2));
        assertEquals("您确认要移除这个菜谱吗？", text(ask, R.id.confirm_content));
        click(ask, R.id.btn_yes);
        assertEquals(2, dishes.getAdapter().getItemCount());
        // After the removal AppServer's menu keeps no recipes.
        assertEquals("[]", AppServer.recipeSide(phone).getJSONArray("menus").getJSONObject(0).getString("recipes"));
        ask = click(menu, R.id.delete_menu_icon);
        assertEquals("您确认要删除这个菜单吗？", text(ask, R.id.confirm_content));
        click(ask, R.id.btn_yes);
        // Deleting the menu finishes its page, and the member has no menus left.
        assertTrue(menu.isFinishing());
        assertEquals("[]", AppServer.recipeSide(phone).getString("menus"));
    }

    @Test
    public void reportARecipeAndAMenu() throws Exception {
        String phone = "14700750106";
        Activity recipe = openRecipe(startWithDevices(phone, newCooker()), "宫保鸡丁");
        Activity report = report(recipe);
        // nothing chosen: refused, nothing sent
        tap(report, R.id.reportBtn);
        assertEquals("请选择举报内容", latestToast());
        assertEquals("[]", AppServer.recipeSide(phone).getString("reports"));
        // The second reason in the list is chosen.
        tap(((ListView) report.findViewById(R.id.reportList)).getChildAt(1).findViewById(R.id.report_layout));
        // A successful report returns to the recipe page.
        assertEquals(recipe, click(report, R.id.reportBtn));
        assertEquals("举报成功", latestToast());
        // a menu, from its page's more
        Activity search = back(recipe);
        Activity menu = click(row(search(search, "快手", R.id.search_menu), 0));
        report = report(menu);
        tap(((ListView) report.findViewById(R.id.reportList)).getChildAt(3).findViewById(R.id.report_layout));
        click(report, R.id.reportBtn);
        // Reports are kept in the order sent; a recipe is recorded as type "menu" and a menu as
        // type "menus".
        assertEquals("[{\"type\":\"menu\",\"name\":\"宫保鸡丁\",\"content\":\"盗图或抄袭\"},"
                + "{\"type\":\"menus\",\"name\":\"一周快手菜\",\"content\":\"其他\"}]", AppServer.recipeSide(phone).getString("reports"));
    }





    /**
     * Types a new menu's name on a recipe's add-to-menu sheet and confirms it; returns the title and
     * text of the message that shows, if any.
     */
    private static String newMenu(View sheet, String name) throws Exception {
        // The button doubles as the sheet's "新建菜单" opener: when it reads that, a first tap opens
        // the name field before a name is typed.
        TextView affirm = (TextView) sheet.findViewById(R.id.new_menus_name_affirm);
        if ("新建菜单".equals(affirm.getText().toString())) {
            tap(affirm);
        }
        // The latest popup before confirming is kept, so that the same popup afterwards means no
        // message came up, as for the empty name or a valid one.
        PopupWindow before = latestPopup();
        ((EditText) sheet.findViewById(R.id.new_menus_name)).setText(name);
        tap(affirm);
        PopupWindow message = latestPopup();
        if (message == before) {
            return null;
        }
        // The message is dismissed before returning, so it does not cover the sheet for the next
        // call.
        message.dismiss();
        return text(message.getContentView(), R.id.confirm_title) + " " + text(message.getContentView(), R.id.confirm_content);
    }

    /** A page's more → "举报": the report screen. */
    private static Activity report(Activity page) throws Exception {
        // The page's more button opens a popup, whose report entry leads to the report screen.
        tap(page, R.id.more_img);
        Activity report = click(latestPopup().getContentView().findViewById(R.id.reportwindow_tx));
        assertEquals(ReportActivty.class, report.getClass());
        return report;
    }

    /**
     * A pull to refresh: the layout's refresh listener, which it calls once a pull is let go (the
     * pull's spinner animation does not run on this host).
     */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The listener is read from the layout's private mListener field through reflection and
        // called directly, in place of the gesture; settle then gives the reload 3 s.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        listener.onRefresh();
        AppLauncher.settle(3000);
    }


    /** The position of the last row whose view id shows text. */
    private static int find(RecyclerView list, int id, String text) throws Exception {
        // Rows are checked from the last down to the first, so when two rows show the text, say
        // rows 5 and 12, the answer is 12; only a visible view counts, and no match fails the
        // test.
        for (int i = list.getAdapter().getItemCount() - 1; i >= 0; i--) {
            TextView view = (TextView) row(list, i).findViewById(id);
            if (view.getVisibility() == View.VISIBLE && text.equals(view.getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}

/*
 * Drives the app under Robolectric through five user journeys, each starting from startWithDevices
 * with its own phone number so that the per-user records AppServer.userSide returns do not overlap
 * between tests. Each test moves between screens with click, tap, back and AppLauncher.follow,
 * checks what the views show, and then checks the record the server kept, comparing uploaded
 * images byte for byte with the crops left on external storage. Where the app works
 * asynchronously, waitFor or AppLauncher.settle lets it finish before the next step. The private
 * helpers at the end produce the input the app needs: a touch swipe, key-by-key typing, an
 * accelerometer shake, and picture files on mounted storage.
 */
package com.selvotra.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.custommethod.RoundMenuView;
import com.selvotra.app.view.dialog.footDialog.FootDialog;
import com.selvotra.app.view.fragment.CookbookActivity;
import com.selvotra.app.view.fragment.EditCookingActivity;
import com.selvotra.app.view.fragment.ExamineUserActivity;
import com.selvotra.app.view.fragment.ExamineUserCookedFragment;
import com.selvotra.app.view.fragment.FragmentManagement;
import com.selvotra.app.view.fragment.MenuDraftActivity;
import com.selvotra.app.view.fragment.ModifyMineImformationActivity;
import com.selvotra.app.view.fragment.UserCenterBeFansActivity;
import com.selvotra.app.view.fragment.UserCenterFansActivity;
import com.selvotra.app.view.fragment.UserCenterSettingsAboutusActivity;
import com.selvotra.app.view.fragment.UserCenterSettingsActivity;
import com.selvotra.app.view.fragment.UserBigPhotoActivity;
import com.selvotra.app.view.fragment.UserCenterSettingsFeedbackActivity;
import com.selvotra.app.view.fragment.WeChat;
import com.selvotra.app.view.fragment.WebActivity;
import com.selvotra.app.view.fragment.moreMenusCreateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;

import standin.cooker.Cooker;
import standin.server.AppServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user side, each job from the start: create a recipe, the me tab, another user's page, my profile, settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp") // a phone's screen, where the ingredient sheet fits
public class UserJobsTest extends ServerTestBase {

    /** The phone of the seed recipes' creator (小厨娘), in stubs/standin/server/recipes.json. */
    private static final String SEED_CREATOR = "13800138000";

    /**
     * Creates a recipe twice: first with no draft, through remote-control mode into the editor,
     * then through the drafts sheet, where it is published. The draft file survives publishing and
     * is removed only by the swipe-to-delete at the end.
     */
    @Test
    public void createARecipeThroughDraftsAndPublishIt() throws Exception {
        String phone = "14700760101";
        // Storage must be mounted before picture() writes under the external storage directory.
        mountStorage();
        File potato = picture("potato");
        // Declared final so the waitFor lambdas below can read the cooker's state.
        final Cooker cooker = newCooker();
        Activity tabs = click(startWithDevices(phone, cooker), R.id.imageUser);
        click(tabs, R.id.create_btn);
        // no draft yet: "create" goes to remote-control mode, whose record opens the editor
        final Activity remote = connected(click(created(tabs).findViewById(R.id.more_create)));
        // The wait holds until the cooker's state shows tempLevel 2 and oil_btn is enabled on the
        // screen; only then does the touch on the stir dial go out.
        touchSector((RoundMenuView) remote.findViewById(R.id.tmp_rmv), 2);
        waitFor(() -> cooker.state().getIntValue("tempLevel") == 2 && remote.findViewById(R.id.oil_btn).isEnabled());
        touchSector((RoundMenuView) remote.findViewById(R.id.stir_rmv), 1);
        waitFor(() -> cooker.state().getIntValue("stirSpeed") == 1 && remote.findViewById(R.id.oil_btn).isEnabled());
        remote.findViewById(R.id.complete_btn).performClick();
        // Pressing complete starts the editor later, so the test polls for a started activity
        // before AppLauncher.follow picks it up; following earlier would find nothing.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity editor = AppLauncher.follow(remote);
        assertEquals(EditCookingActivity.class, editor.getClass());
        // the editor: name, cover, an ingredient with its unit
        type(editor, R.id.edit_name, "红烧土豆");
        editor.findViewById(R.id.camera_icon).performClick();
        choosePicture(editor, potato);
        // Gives the picture chosen for the cover three seconds of looper time before the
        // ingredient dialog is opened.
        AppLauncher.settle(3000);
        tap(editor, R.id.add_food_material_btn);
        // The latest dialog is the ingredient sheet opened by the tap just above, and its window
        // is searched for the sheet's views.
        Window dialog = ShadowDialog.getLatestDialog().getWindow();
        // Choosing bay A is one of the four required parts; the toast at the refused confirm below
        // says bay, ingredient, amount and handling must not be empty.
        tap(dialog.findViewById(R.id.shopping_space_a));
        ((EditText) dialog.findViewById(R.id.ed_food)).setText("土豆");
        // the count takes digits only (the code reads it as a whole number): letters leave it
        // empty, which the code refuses; a decimal point is not taken either
        EditText count = (EditText) dialog.findViewById(R.id.ed_gram);
        typeKeys(count, "abc");
        assertEquals("", count.getText().toString());
        tap(dialog.findViewById(R.id.dialog_comfirm));
        assertEquals("仓位、食材、份量和处理不能为空！", latestToast());
        // The letters left the count empty, so typing 1.5 yields 15: the digits go in and the
        // field's input type drops the dot.
        typeKeys(count, "1.5");
        assertEquals("15", count.getText().toString());
        // Cleared so the amount becomes exactly 2 rather than 152.
        count.setText("");
        typeKeys(count, "2");
        tap(dialog.findViewById(R.id.food_unit));
        // Child 1 of the unit list is the unit 个, as the next assertion shows; the choice lands in
        // choose_unit.
        tap(((ListView) dialog.findViewById(R.id.food_unit_list)).getChildAt(1));
        assertEquals("个", text(dialog.getDecorView(), R.id.choose_unit));
        tap(dialog.findViewById(R.id.dialog_comfirm));
        // Row 0 of the ingredient list is bay A, the bay chosen above, and its grid's first cell
        // is the ingredient just added.
        View bayA = ((ListView) editor.findViewById(R.id.food_material_list)).getChildAt(0);
        View shown = ((GridView) bayA.findViewById(R.id.add_food_material_Gridview)).getChildAt(0);
        assertEquals("土豆", text(shown, R.id.material_name));
        // The cell joins the count and the unit: 2 and 个 give 2个.
        assertEquals("2个", text(shown, R.id.material_gram));
        // back: the draft is kept
        tabs = click(editor, R.id.back_img);
        assertEquals(FragmentManagement.class, tabs.getClass());
        // Exactly one draft file exists, and its name starts with the recipe name and --; the
        // assertion message is the file name, so a mismatch shows it.
        assertEquals(1, drafts().length);
        assertTrue(drafts()[0].getName(), drafts()[0].getName().startsWith("红烧土豆--"));
        // with a draft, "create" asks where from: remote-control mode goes by the device list to the cooker
        final Activity again = connected(createFrom(tabs, "从遥控模式创建"));
        // nothing recorded: "complete" only leaves remote-control mode
        again.findViewById(R.id.complete_btn).performClick();
        // isFinishing is polled because leaving remote mode finishes the activity on a later
        // looper turn; only after that does follow return the tabs.
        waitFor(again::isFinishing);
        tabs = AppLauncher.follow(again);
        assertEquals(FragmentManagement.class, tabs.getClass());
        // Leaving remote mode with nothing recorded leaves the cooker online.
        assertEquals(Cooker.ONLINE, cooker.state().getIntValue("onlineStatus"));
        // from the drafts: the draft reopens in the editor, and is published
        Activity drafts = createFrom(tabs, "从草稿箱创建");
        assertEquals(MenuDraftActivity.class, drafts.getClass());
        RecyclerView list = (RecyclerView) drafts.findViewById(R.id.fileListView);
        // The drafts list holds the one draft saved when the editor was left.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(text(row(list, 0), R.id.Menu_name).startsWith("红烧土豆--"));
        editor = click(row(list, 0).findViewById(R.id.MenuLayout));
        assertEquals(EditCookingActivity.class, editor.getClass());
        // The reopened editor is a new activity, so its name and ingredient amount are restored
        // from the draft.
        assertEquals("红烧土豆", text(editor, R.id.edit_name));
        bayA = ((ListView) editor.findViewById(R.id.food_material_list)).getChildAt(0);
        assertEquals("2个", text(((GridView) bayA.findViewById(R.id.add_food_material_Gridview)).getChildAt(0), R.id.material_gram));
        // An empty name is refused with a toast; the name is then typed back so the second release
        // goes through.
        type(editor, R.id.edit_name, "");
        tap(editor, R.id.release);
        assertEquals("请给菜谱取个名字", latestToast());
        type(editor, R.id.edit_name, "红烧土豆");
        // A successful release returns to the tabs activity, which the click helper hands back.
        tabs = click(editor, R.id.release);
        assertEquals("菜谱上传成功", latestToast());
        assertEquals(FragmentManagement.class, tabs.getClass());
        // The server keeps the published recipe as element 0 of the user's created array; its one
        // ingredient is kept as the string 土豆 2个 1, the name, then the amount with its unit, then
        // 1.
        JSONObject kept = AppServer.userSide(phone).getJSONArray("created").getJSONObject(0);
        assertEquals("红烧土豆", kept.getString("name"));
        assertEquals("[\"土豆 2个 1\"]", kept.getString("materials"));
        // The uploaded cover must be byte for byte the crop kept under Pictures with the same file
        // name, which crop() derives from the image address.
        assertArrayEquals(Files.readAllBytes(crop(kept.getString("image")).toPath()), download(kept.getString("image")));
        // The me tab's created grid now shows the published recipe first.
        GridView dishes = (GridView) created(tabs).findViewById(R.id.menu_gridView);
        assertEquals("红烧土豆", text(dishes.getChildAt(0), R.id.usercenter_cooked_menu_title));
        // the draft is still kept: a swipe shows its delete, which asks first
        drafts = createFrom(tabs, "从草稿箱创建");
        list = (RecyclerView) drafts.findViewById(R.id.fileListView);
        assertEquals(1, list.getAdapter().getItemCount());
        // swipeLeft drags the first row; a negative translationX on its front view shows that view
        // slid left to expose delete.
        swipeLeft(list, row(list, 0));
        assertTrue(row(list, 0).findViewById(R.id.front).getTranslationX() < 0);
        row(list, 0).findViewById(R.id.delete).performClick();
        // Delete does not remove the draft at once: the latest dialog asks first, and its
        // cancel_btn carries the text 确定, so the assertion makes sure the tap below hits the
        // confirming button.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您确认要删除这个草稿吗？", text(ask.getWindow().getDecorView(), R.id.clear_subhead));
        Button yes = (Button) ask.findViewById(R.id.cancel_btn);
        assertEquals("确定", yes.getText().toString());
        tap(yes);
        // Confirming clears both the list's adapter and the draft file on disk; drafts() returns
        // an empty array when the folder is gone.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, drafts().length);
    }

    /**
     * Builds a profile through the server and the recipe page, then checks what the me tab
     * reaches: header counts, liked, cooked, created menus and recipes, fans and follows.
     */
    @Test
    public void meTabProfileListsMoreMenusFansAndFollows() throws Exception {
        String phone = "14700760102";
        Activity tabs = startWithDevices(phone, newCooker());
        // Publishes a recipe for this user directly on the server and has the seed creator follow
        // this user, which is why the fans count below reads 1 and the follows count 0.
        AppServer.publish(phone, "我的拿手菜");
        AppServer.follow(SEED_CREATOR, phone);
        // on a recipe page: a like, and three menus of mine
        Activity recipe = openRecipe(tabs, "番茄炒蛋");
        // Likes the recipe, then opens the sheet of my menus from the collection button; that
        // sheet is the latest popup window.
        tap(recipe, R.id.img_favorite);
        tap(recipe, R.id.img_collection);
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // For each name, the affirm button first reads 新建菜单 and is tapped to switch into name
        // entry; after the name is set, a second tap creates the menu. The menus are created
        // oldest first: 周末早餐, 家常快手, 减脂餐.
        for (String menu : new String[]{"周末早餐", "家常快手", "减脂餐"}) {
            TextView affirm = (TextView) sheet.findViewById(R.id.new_menus_name_affirm);
            if ("新建菜单".equals(affirm.getText().toString())) {
                tap(affirm);
            }
            ((EditText) sheet.findViewById(R.id.new_menus_name)).setText(menu);
            tap(affirm);
        }
        tap(row((RecyclerView) sheet.findViewById(R.id.new_menus_recycler_view), 0)); // the newest: 减脂餐
        // the me tab: the header
        tabs = click(home(recipe), R.id.imageUser);
        // The default name masks the middle of the phone number: 14700760102 shows as 147****0102,
        // keeping the first three and last four digits.
        assertEquals("147****0102", text(tabs, R.id.usercenter_username));
        assertEquals("1", text(tabs, R.id.usercenter_fans_count));
        assertEquals("0", text(tabs, R.id.usercenter_befans_count));
        // liked: the recipe
        View liked = tabs.findViewById(R.id.usercenter_collection_recyclerview);
        // The liked list's first cell is the recipe liked above.
        assertEquals("番茄炒蛋", text(((GridView) liked.findViewById(R.id.menu_gridView)).getChildAt(0), R.id.usercenter_cooked_menu_title));
        // cooked: none yet
        click(tabs, R.id.maked_btn);
        View cooked = fragment(tabs, ExamineUserCookedFragment.class).getView();
        // With nothing cooked, the default layout and its hint are shown instead of a list.
        assertTrue(cooked.findViewById(R.id.default_layout).isShown());
        assertEquals("您还没有做过菜谱", text(cooked, R.id.news_hint));
        // created: my menus, the newest first, with "more" for all three, and my recipe
        click(tabs, R.id.create_btn);
        View created = tabs.findViewById(R.id.usercenter_create_recyclerview);
        GridView menus = (GridView) created.findViewById(R.id.menus_gridView);
        // The newest menu comes first in the created menus grid.
        assertEquals("减脂餐", text(menus.getChildAt(0), R.id.usercenter_cooked_menus_title));
        GridView dishes = (GridView) created.findViewById(R.id.menu_gridView);
        assertEquals("我的拿手菜", text(dishes.getChildAt(0), R.id.usercenter_cooked_menu_title));
        // the lists start at the top: the unused pager above them takes no room
        assertEquals(0, tabs.findViewById(R.id.fragment_ViewPager).getHeight());
        // more lists all three menus: 减脂餐 has 1 recipe because the sheet's first row was tapped
        // while on 番茄炒蛋, and the oldest, 周末早餐, is last with 0.
        Activity more = click(created.findViewById(R.id.more));
        assertEquals(moreMenusCreateActivity.class, more.getClass());
        assertEquals("我创建的菜单", text(more, R.id.title));
        RecyclerView all = (RecyclerView) more.findViewById(R.id.more_recyclerview);
        assertEquals(3, all.getAdapter().getItemCount());
        assertEquals("减脂餐", text(row(all, 0), R.id.usercenter_cooked_menus_title));
        assertEquals("1道菜谱", text(row(all, 0), R.id.usercenter_cooked_menu_num));
        assertEquals("周末早餐", text(row(all, 2), R.id.usercenter_cooked_menus_title));
        assertEquals("0道菜谱", text(row(all, 2), R.id.usercenter_cooked_menu_num));
        back(more);
        // The recipe cell opens its CookbookActivity, titled with my recipe.
        recipe = click(dishes.getChildAt(0).findViewById(R.id.menu_item_layout));
        assertEquals(CookbookActivity.class, recipe.getClass());
        assertEquals("我的拿手菜", text(recipe, R.id.homepage_cookbook_title));
        back(recipe);
        // my fans: the seed creator, whom I follow back from the list
        Activity fans = click(tabs, R.id.usercenter_fans);
        assertEquals(UserCenterFansActivity.class, fans.getClass());
        View her = row((RecyclerView) fans.findViewById(R.id.usercenter_fans_recyclerview), 0);
        assertEquals("小厨娘", text(her, R.id.usercenter_fans_name));
        assertEquals("关注", text(her, R.id.usercenter_fans_state_text));
        tap(her.findViewById(R.id.usercenter_fans_state));
        assertEquals("关注成功", latestToast());
        // The row is fetched again after the tap to read its state as now shown.
        her = row((RecyclerView) fans.findViewById(R.id.usercenter_fans_recyclerview), 0);
        assertEquals("已关注", text(her, R.id.usercenter_fans_state_text));
        // The server keeps follows as a JSON array of names.
        assertEquals("[\"小厨娘\"]", AppServer.userSide(phone).getString("follows"));
        // Going back from the fans list returns the tabs activity, whose follows count now reads
        // 1.
        assertEquals(tabs, back(fans));
        assertEquals("1", text(tabs, R.id.usercenter_befans_count));
        // whom I follow: her
        Activity follows = click(tabs, R.id.usercenter_befans);
        assertEquals(UserCenterBeFansActivity.class, follows.getClass());
        her = row((RecyclerView) follows.findViewById(R.id.usercenter_befans_recyclerview), 0);
        assertEquals("小厨娘", text(her, R.id.usercenter_fans_name));
        // Her info line counts 10 created recipes and 0 cooked, matching the 10 recipes her page
        // lists in the next test.
        assertEquals("创建10菜谱，做过0道菜", text(her, R.id.usercenter_fans_info));
        assertEquals("已关注", text(her, R.id.usercenter_fans_state_text));
    }

    /**
     * Reaches the seed creator's page three ways, from the feed, from search and from my follows
     * list; it follows her on the first visit and stops following on the last.
     */
    @Test
    public void anotherUsersPageFromTheFeedSearchAndFollows() throws Exception {
        String phone = "14700760103";
        Activity tabs = click(startWithDevices(phone, newCooker()), R.id.imageHome);
        // the feed's oldest card is the seed creator's first recipe: her avatar opens her page
        RecyclerView feed = (RecyclerView) tabs.findViewById(R.id.dynamic_update_recyclerview);
        // The feed is loaded in full first, so that its last row is the oldest card, her first
        // recipe.
        loadAll(feed);
        Activity user = click(row(feed, feed.getAdapter().getItemCount() - 1).findViewById(R.id.image_user));
        assertEquals(ExamineUserActivity.class, user.getClass());
        assertEquals("小厨娘", text(user, R.id.usercenter_username));
        assertEquals("美食达人", text(user, R.id.profession));
        assertEquals("关注", text(user, R.id.examine_user_follow));
        // Her fans count before following is kept to check that it rises by one and then falls
        // back, for example 5, then 6, then 5.
        int fans = Integer.parseInt(text(user, R.id.usercenter_fans_count));
        // her created menus and recipes, the newest first
        click(user, R.id.create_btn);
        View created = user.findViewById(R.id.usercenter_create_recyclerview);
        assertEquals("暖胃汤羹", text(((GridView) created.findViewById(R.id.menus_gridView)).getChildAt(0), R.id.usercenter_cooked_menus_title));
        GridView dishes = (GridView) created.findViewById(R.id.menu_gridView);
        // The grid holds her 10 recipes, with the newest, 蒜蓉西兰花, first.
        assertEquals(10, dishes.getAdapter().getCount());
        assertEquals("蒜蓉西兰花", text(dishes.getChildAt(0), R.id.usercenter_cooked_menu_title));
        // follow her: the button and her fans count change, the server keeps it, her fans list shows me
        tap(user, R.id.examine_user_follow);
        assertEquals("关注成功", latestToast());
        assertEquals("已关注", text(user, R.id.examine_user_follow));
        assertEquals("" + (fans + 1), text(user, R.id.usercenter_fans_count));
        assertEquals("[\"小厨娘\"]", AppServer.userSide(phone).getString("follows"));
        Activity herFans = click(user, R.id.usercenter_fans);
        assertEquals(UserCenterFansActivity.class, herFans.getClass());
        RecyclerView people = (RecyclerView) herFans.findViewById(R.id.usercenter_fans_recyclerview);
        // Her fans list shows me under the masked phone: substring(7) of 14700760103 is 0103,
        // giving 147****0103.
        assertEquals("147****" + phone.substring(7), text(row(people, 0), R.id.usercenter_fans_name));
        // Two backs, from her fans list and then from her page, return to the tabs.
        tabs = back(back(herFans));
        // the search for users finds her, followed
        Activity search = click(click(tabs, R.id.imageClassify), R.id.homepage_search_layout);
        // A partial name is searched in the user results; the first row opens her page, already
        // followed.
        user = click(row(search(search, "小厨", R.id.search_user), 0));
        assertEquals(ExamineUserActivity.class, user.getClass());
        assertEquals("小厨娘", text(user, R.id.title));
        assertEquals("已关注", text(user, R.id.examine_user_follow));
        // my follows list on the me tab: her row opens her page, where I stop following her
        Activity follows = click(click(home(user), R.id.imageUser), R.id.usercenter_befans);
        assertEquals(UserCenterBeFansActivity.class, follows.getClass());
        people = (RecyclerView) follows.findViewById(R.id.usercenter_befans_recyclerview);
        assertEquals("小厨娘", text(row(people, 0), R.id.usercenter_fans_name));
        assertEquals("已关注", text(row(people, 0), R.id.usercenter_fans_state_text));
        // Tapping the name in the follows row opens her page.
        user = click(row(people, 0).findViewById(R.id.usercenter_fans_name));
        assertEquals(ExamineUserActivity.class, user.getClass());
        tap(user, R.id.examine_user_follow);
        assertEquals("取消成功", latestToast());
        assertEquals("关注", text(user, R.id.examine_user_follow));
        // Stopping the follow brings her fans count back to the value read before following.
        assertEquals("" + fans, text(user, R.id.usercenter_fans_count));
        assertEquals("[]", AppServer.userSide(phone).getString("follows"));
    }

    /**
     * Changes the avatar, name, position and background from the me tab and checks each against
     * the screen and the server record.
     */
    @Test
    public void editMyProfileAvatarAndBackground() throws Exception {
        String phone = "14700760104";
        mountStorage();
        // Two pictures go onto storage: tomato for the avatar, and beef, the dark one, for the
        // background.
        File beef = picture("beef"), tomato = picture("tomato");
        Activity tabs = click(startWithDevices(phone, newCooker()), R.id.imageUser);
        assertEquals("147****0104", text(tabs, R.id.usercenter_username));
        Activity mine = click(tabs, R.id.usercenter_image);
        assertEquals(ModifyMineImformationActivity.class, mine.getClass());
        // The name field starts as the masked phone shown in the header.
        assertEquals("147****0104", text(mine, R.id.user_name_et));
        // the avatar: a picture from the gallery, cropped and uploaded; the big photo shows it
        mine.findViewById(R.id.editor_user_info).performClick();
        choosePicture(mine, tomato);
        // Three seconds of looper time pass before the big photo is opened.
        AppLauncher.settle(3000);
        Activity big = click(mine, R.id.usercenter_image);
        assertEquals(UserBigPhotoActivity.class, big.getClass());
        // Two more seconds let the big photo load before its centre pixel is read.
        AppLauncher.settle(2000);
        // The centre pixel is compared with a fixed ARGB value, so the view must hold a
        // BitmapDrawable of the picture it shows.
        assertEquals(0xFFE53935, centre((ImageView) big.findViewById(R.id.userImgInfo)));
        // Tapping the photo's layout closes it and brings the profile page back to the front.
        assertEquals(mine, click(big, R.id.userImgInfoLayout));
        // name and position saved
        type(mine, R.id.user_name_et, "小明厨房");
        type(mine, R.id.postion_et, "川菜厨师");
        // Saving returns to the tabs, whose header shows the new name and position straight away.
        assertEquals(tabs, click(mine, R.id.save));
        assertEquals("修改成功", latestToast());
        assertEquals("小明厨房", text(tabs, R.id.usercenter_username));
        assertEquals("川菜厨师", text(tabs, R.id.profession));
        JSONObject kept = AppServer.userSide(phone);
        // The server record keeps the position under the key postion.
        assertEquals("小明厨房 川菜厨师", kept.getString("nickname") + " " + kept.getString("postion"));
        String avatar = kept.getString("image");
        // The avatar address must download to the same bytes as its crop under Pictures.
        assertArrayEquals(Files.readAllBytes(crop(avatar).toPath()), download(avatar));
        // the background: a dark picture, and the settings icon over it turns white
        tabs.findViewById(R.id.img_bg).performClick();
        choosePicture(tabs, beef);
        AppLauncher.settle(3000);
        assertEquals("修改成功", latestToast());
        String background = AppServer.userSide(phone).getString("background");
        assertArrayEquals(Files.readAllBytes(crop(background).toPath()), download(background));
        // The me tab is left and reopened before the icon is checked by the resource its drawable
        // was created from.
        tabs = click(click(tabs, R.id.imageHome), R.id.imageUser);
        assertEquals(R.drawable.user_btn_install_white, shadowOf(((ImageView) tabs.findViewById(R.id.more_img)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Visits about and feedback from settings, then opens the feedback form a second way, by
     * shaking the phone.
     */
    @Test
    public void settingsAboutAndFeedback() throws Exception {
        String phone = "14700760105";
        // the phone has an accelerometer, which the app's sensor service listens to
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the app starts, so it is already present when the
        // app's listener registers; shake() later feeds it readings.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Activity settings = click(click(startWithDevices(phone, newCooker()), R.id.imageUser), R.id.more_img);
        assertEquals(UserCenterSettingsActivity.class, settings.getClass());
        // about: the version, the phone dialog, the WeChat page, the agreement served by the server
        Activity about = click(settings, R.id.usercenter_settings_aboutus);
        assertEquals(UserCenterSettingsAboutusActivity.class, about.getClass());
        // The version text ends with the channel number, so the expected text is built from the
        // same call rather than written out in full.
        assertEquals("Android 3.15.7.dd3." + Tapplication.getChannelNum(), text(about, R.id.usercenter_settings_aboutus_version));
        about.findViewById(R.id.telephone_layout).performClick();
        View call = ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes);
        assertEquals("400-000-0000", text(call.getRootView(), R.id.confirm_title));
        // Confirming the dialog starts an ACTION_CALL intent to the number shown in its title.
        call.performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        AppLauncher.follow(about);
        Activity wechat = click(about, R.id.wehcat_layout);
        assertEquals(WeChat.class, wechat.getClass());
        assertEquals("官方微信", text(wechat, R.id.title));
        back(wechat);
        Activity web = click(about, R.id.text_usetip);
        assertEquals(WebActivity.class, web.getClass());
        assertEquals("使用条款和隐私政策", text(web, R.id.title));
        String page = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The agreement address is the app.server property with html/agreement.html appended
        // directly, so the property must end with a slash.
        assertEquals(System.getProperty("app.server") + "html/agreement.html", page);
        // The page is fetched from the server and decoded as UTF-8 to find its heading.
        assertTrue(new String(download(page), "UTF-8").contains("<h1>使用条款和隐私政策</h1>"));
        // Two backs leave the web page and the about page, returning to settings.
        back(back(web));
        // feedback: an empty text is refused, a text is sent and kept
        Activity form = click(settings, R.id.usercenter_settings_feedback);
        assertEquals(UserCenterSettingsFeedbackActivity.class, form.getClass());
        // Saving an empty form shows a toast and sends nothing: the server's feedback array stays
        // empty.
        tap(form, R.id.save);
        assertEquals("内容不能为空", latestToast());
        assertEquals("[]", AppServer.userSide(phone).getString("feedback"));
        type(form, R.id.usercenter_settings_feedback_content, "希望能多一些早餐菜谱");
        // A sent text returns to settings and is kept as one element of the feedback array.
        assertEquals(settings, click(form, R.id.save));
        assertEquals("[\"希望能多一些早餐菜谱\"]", AppServer.userSide(phone).getString("feedback"));
        // a shake: the feedback popup, which leads to the form
        focus(settings, true);
        AppLauncher.follow(settings);
        // shake() sends two accelerometer readings 100 ms apart; the popup that follows is the
        // latest popup window.
        shake(sensors, accelerometer);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        form = click(popup.getContentView().findViewById(R.id.feedback_quesion));
        assertEquals(UserCenterSettingsFeedbackActivity.class, form.getClass());
        // The form opened this way is titled 遇到问题.
        assertEquals("遇到问题", text(form, R.id.title));
    }

    /** A finger drags the row to the left and lets go. */
    private static void swipeLeft(RecyclerView list, View row) throws Exception {
        // The touch line runs through the row's vertical middle and starts at 90% of its width.
        // For a row 1000 px wide: down at 900, eight moves of 100 px every 20 ms down to 100, and
        // up at 100 after 200 ms, a drag of 800 px.
        float y = row.getTop() + row.getHeight() / 2f, from = row.getWidth() * 0.9f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 8; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, from - row.getWidth() * 0.1f * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, from - row.getWidth() * 0.8f, y, 0));
        // Half a second lets the row settle where the swipe left it before it is checked.
        AppLauncher.settle(500);
    }

    /** The created list's "create" → the sheet that asks where from → the item of that text. */
    private static Activity createFrom(Activity tabs, String item) throws Exception {
        // With a draft present, more_create opens FootDialog as an activity instead of going
        // straight to remote mode.
        Activity sheet = click(created(tabs).findViewById(R.id.more_create));
        assertEquals(FootDialog.class, sheet.getClass());
        ViewGroup items = (ViewGroup) sheet.findViewById(R.id.foot_dialog_menu);
        // Each child of the menu is read as a TextView; the first whose text equals the item is
        // clicked, and the activity that follows is returned.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                return click(items.getChildAt(i));
            }
        }
        // Reached when no child has that text, and the failure names the item.
        throw new AssertionError("no " + item);
    }

    /** The me tab's created list. */
    private static View created(Activity tabs) {
        return tabs.findViewById(R.id.usercenter_create_recyclerview);
    }

    /** A quick shake, as the accelerometer reports it: two readings far apart, 100 ms from each other. */
    private static void shake(SensorManager sensors, Sensor accelerometer) throws Exception {
        // A resting reading along y, then one with large x and y swings; the settle between them
        // spaces the readings 100 ms apart, and the last settle gives the popup time to appear.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 0}).build());
        AppLauncher.settle(100);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{40, -30, 9.8f}).build());
        AppLauncher.settle(500);
    }

    /** The draft files the editor keeps. */
    private static File[] drafts() {
        // listFiles gives null when the folder does not exist; that becomes an empty array, so
        // callers can check for a length of 0.
        File[] files = new File(Utils.draftsPath + "/caipu/").listFiles();
        return files != null ? files : new File[0];
    }

    /** Types text into a field key by key, as a keyboard does: the field's input type takes only what it accepts. */
    private static void typeKeys(EditText field, String text) {
        // The virtual keyboard map turns each character into key down and up events; a character
        // the map cannot type makes getEvents return null, and the loop then fails.
        KeyCharacterMap keys = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
        for (KeyEvent key : keys.getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
    }

    /** A picture on the phone's storage: the server's placeholder image of that name. */
    private static File picture(String name) throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".png");
        // The DCIM folder may not exist on fresh storage, so its folders are created first.
        picture.getParentFile().mkdirs();
        // The picture's bytes are the ones the server serves under img/ for the same name.
        Files.write(picture.toPath(), download(System.getProperty("app.server") + "img/" + name + ".png"));
        return picture;
    }

    /** The crop the host's media store keeps for an uploaded image's address. */
    private static File crop(String url) {
        // Keeps only the last path segment of the address: an address ending in /upload/a1.png
        // maps to Pictures/a1.png on external storage.
        return new File(Environment.getExternalStorageDirectory(), "Pictures/" + url.substring(url.lastIndexOf('/') + 1));
    }

    /** The colour at the centre of what an image view shows. */
    private static int centre(ImageView view) {
        // The drawable must be a BitmapDrawable, or the cast throws.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Integer halves pick the centre: a 101 by 101 bitmap is read at 50, 50.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}

/*
 * Shows one recipe's details and lets the user like it, add it to one of their menus, put it in
 * the food basket or report it. onCreate reads the recipe id from the intent and the member id
 * from shared preferences, then init wires the views and networkRequest asks HomePagePresenter for
 * the details. Every presenter callback that does work posts its JSON to the Handler, which checks
 * retCode and updates views and cookbookInfoV3Bean on the handler's thread. Basket membership
 * comes from file names in an external-storage folder, and adding is refused once that folder
 * holds more than 19 files. The add-to-menu popup's views are looked up again each time mDialog
 * runs, so the handler always acts on the latest popup.
 */
package com.selvotra.app.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Interface.ICookbookDetailsView;
import com.selvotra.app.Interface.IHomePageView;
import com.selvotra.app.Interface.IRecyclerItemClickListener;
import com.selvotra.app.Master.CookbookDetailsPresenter;
import com.selvotra.app.Master.HomePagePresenter;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.CustomViewHeightUtils;
import com.selvotra.app.Util.DateUtil;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.CookbookInfoV3;
import com.selvotra.app.bean.UserMenuBean;
import com.selvotra.app.bean.UserMenusInfo;
import com.selvotra.app.custommethod.CommonPopupWindow;
import com.selvotra.app.custommethod.CustomScrollView;
import com.selvotra.app.custommethod.RoundImageView;
import com.selvotra.app.custommethod.guide.GuideDialog;
import com.selvotra.app.view.adapter.CreateNewMenusAdapter;
import com.selvotra.app.view.adapter.IngredientsAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 菜谱详情
 */

public class CookbookActivity extends BaseUserCenterFragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, IHomePageView, CustomScrollView.OnScrollListener ,ICookbookDetailsView{
    /**
     * Used as the log tag and as the key passed to GuideDialog.Builder.
     */
    private static final String TAG = "CookbookActivity";
    private CustomScrollView ScrollView;
    private LinearLayout food_layout;
    /**
     * Views for the recipe header, cooking time, author line, description and the tips block; the
     * tips views are shown or hidden together in initView.
     */
    private TextView homepage_cookbook_title, cook_time, creater_imformation, cook_comment, tips_title_name, tips_title_name_divide_line , cook_tip;
    private ImageView back_img, more_img, img_bg, img_favorite, img_collection, new_menus_close, new_menus_image;
    private RoundImageView usercenter_image;//作者头像
    private EditText new_menus_name ;
    private TextView titlebar ,add_or_back_basket,tv_spaceback;
    private TextView space ,new_menus_name_affirm;
    private LinearLayout network_broken_layout;
    /**
     * Only one of these two is visible: layout_add while the recipe is not in the basket,
     * layout_back once it is.
     */
    private LinearLayout layout_add , layout_back ;// 添加移除
    private HomePagePresenter homePagePresenter;
    private GridView gridView;

    private RecyclerView new_menus_recycler_view ;

    private SharedPreferences sp;
    /**
     * Report popup, created in setTitlebareportPopupWindow; the click cases that dismiss it can
     * only fire after it exists, because their listeners are attached there.
     */
    private PopupWindow pop;
    private TextView report, report_cancel;
    private RelativeLayout reportWindow;
    private LinearLayout lv;
    private CustomScrollView usercenter_scrollview;
    private RelativeLayout titlebar_layout; //标题栏
    private Button btn_retry; //重试
    /**
     * Holds this activity so the handler can pass it as the context for CommonPopupWindow.
     */
    private Activity _self;

    /**
     * Add-to-menu popup from mDialog; it is set to null after dismissal so a later dismiss does
     * not touch a closed window.
     */
    private PopupWindow popupWindow;
    /**
     * menuId is the recipe id from the intent (0 if absent); memberId is the logged-in member read
     * from preferences in onCreate (0 if absent).
     */
    private long menuId, memberId;
    private IngredientsAdapter ingredientsAdapter;

    private CookbookDetailsPresenter mCookbookDetailsPresenter;

    /**
     * 存储菜单的属性
     */
    private CookbookInfoV3 cookbookInfoV3Bean = new CookbookInfoV3();

    /**
     * Message codes for the Handler: each presenter callback below posts its JSON with exactly one
     * of these, and handleMessage switches on it.
     */
    private static final int MENUINFO_BACK = 1, FAVORITE_BACK = 2  ,GETMENUSIMFORMATION = 3 ,NEWMENUSIMFORMATION = 4  ,ADDTOMYMENNU = 5;


    /**
     * Starts empty and is replaced by the server's menu list in GETMENUSIMFORMATION; list
     * positions clicked in the adapter index into this same list.
     */
    private List<UserMenusInfo> userMenusInfoList =new ArrayList<>();

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * thread that created the activity; callbacks route through it so view updates happen there
     * whatever thread the presenter calls back on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject jobj;
            int retCode;
            switch (msg.what) {
                // 获取菜谱详情信息
                case MENUINFO_BACK:
                    Log.e("menuInfo--->",msg.obj.toString());
                    // Every case parses msg.obj through its toString(), so the org.json object
                    // from the presenter is converted to fastjson by text.
                    jobj = JSON.parseObject(msg.obj.toString());
                    retCode = jobj.getInteger("retCode");
                    // Only retCode 1 is success; any other value shows the server's retMsg as a
                    // toast.
                    if (retCode == 1) {
                        JSONArray jarr = jobj.getJSONArray("retObj");
                        if (jarr.size() > 0) {
                            List<CookbookInfoV3> cookbookInfoV3Beans = FastJsonUtil
                                    .getObjects(jarr.toJSONString(), CookbookInfoV3.class);
                            // A null first element is replaced by an empty bean so initView still
                            // runs without hitting a null; only the first element of retObj is
                            // ever used.
                            if (cookbookInfoV3Beans.get(0) == null) {
                                cookbookInfoV3Bean = new CookbookInfoV3();
                            } else {
                                cookbookInfoV3Bean = cookbookInfoV3Beans.get(0);
                            }
                            initView();
                        } else {// 暂无数据
                            // An empty retObj opens DefaultActivity with request code 1; when it
                            // returns with result code 1, onActivityResult calls networkRequest to
                            // fetch the recipe again.
                            Intent intent = new Intent(CookbookActivity.this,
                                    DefaultActivity.class);
                            intent.putExtra("defaultTag",
                                    2);
                            intent.putExtra("title", "详情");
                            // 如果默认页面有跳转，返回重新获取数据
                            startActivityForResult(intent, 1);
                            Tapplication.showErrorToast("貌似没有数据哦..");
                        }
                    } else {
                        // retMsg消息提示
                        Tapplication.showErrorToast(jobj.getString("retMsg"));
                    }
                    break;
                // 点赞（爱心图标）
                case FAVORITE_BACK: // 喜欢--成功
                    Log.e("喜欢--->", msg.obj.toString());
                    jobj = JSON.parseObject(msg.obj.toString());
                    retCode = jobj.getInteger("retCode");
                    if (retCode == 1) {
                        // The response carries no new state, so the icon and flag are flipped from
                        // the local value: a liked recipe becomes unliked and the reverse, which
                        // only stays right while the local flag matches the server.
                        if (!cookbookInfoV3Bean.isFavorite()) {
                            img_favorite
                                    .setImageResource(R.drawable.new_ic_cookbook_love_pressed);
                            cookbookInfoV3Bean.setFavorite(true);
                            Tapplication.showErrorToast("喜欢成功");
                        } else {
                            img_favorite
                                    .setImageResource(R.drawable.new_ic_cookbook_love_normal);
                            cookbookInfoV3Bean.setFavorite(false);
                            Tapplication.showErrorToast("取消成功");
                        }
                    } else {
                        Tapplication.showErrorToast(jobj.getString("retMsg"));
                    }
                    break;
                // 获取用户收藏的菜单
                case GETMENUSIMFORMATION:
                    jobj = JSON.parseObject(msg.obj.toString());
                    if (jobj.getInteger("retCode") == 1) {
                        List<UserMenuBean> userMenuBeanList = new ArrayList<UserMenuBean>();

                        JSONArray jarr = jobj.getJSONArray("retObj");

                        userMenuBeanList = FastJsonUtil.getObjects(jarr.toJSONString(),
                                UserMenuBean.class);
                        // Only the collection of the first returned UserMenuBean is kept; it
                        // replaces the list before setAdapterUser builds a new adapter from it.
                        userMenusInfoList = userMenuBeanList.get(0).getCollection();

                        setAdapterUser();

                    } else {
                        // retMsg消息提示
                        Tapplication.showErrorToast(jobj.getString("retMsg"));
                    }
                    break;
                // 创建新菜单
                case NEWMENUSIMFORMATION:
                    jobj = JSON.parseObject(msg.obj.toString());
                    retCode = jobj.getInteger("retCode");
                    if (retCode == 1) {

                        // On success the menu list is fetched again so the new menu appears, and
                        // the name field is reset to its collapsed state; putting back the text
                        // "新建菜单" matters because onClick uses that label to decide what a tap
                        // does.
                        userCentrePresenter.requestUserMenus(
                                Tapplication.getMemberId());
                        new_menus_name.setVisibility(View.GONE);
                        new_menus_name.setText("");
                        new_menus_name_affirm.setText("新建菜单");

                    }else if (retCode == 2){
                        new CommonPopupWindow(CookbookActivity.this._self, null, "收藏失败", "存在非法字符串","我知道了").show();
                    }else if (retCode == 31){
                        String retMsg = jobj.getString("retMsg");
                        new CommonPopupWindow(CookbookActivity.this._self, null, "菜单重名", "您已经创建过该菜单","我知道了").show();
                    }else if (retCode == 21){
                        new CommonPopupWindow(CookbookActivity.this._self, null, "输入错误", "菜单名1~10个字", "我知道了").show();
                    }

                    break;
                // 加入我的菜单
                case ADDTOMYMENNU:

                    jobj = JSON.parseObject(msg.obj.toString());
                    if (jobj.getInteger("retCode") == 1) {
                        // On success the popup closes, the recipe is marked as collected, and
                        // initView redraws the whole screen, which switches the collection icon to
                        // its pressed image.
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        Tapplication.showErrorToast("已成功加入菜单");
                        cookbookInfoV3Bean.setCollection(true);
                        initView();
                    }else {
                        String retMsg = jobj.getString("retMsg");
                        Tapplication.showErrorToast(retMsg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns a new presenter on each call, with this activity as both context and view.
     */
    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this, this);
    }

    @Override
    public RemotePresenter getmRemotePresenter() {
        // No remote presenter is supplied for this screen.
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cookbookv3);
        _self = this;

        // The presenter is created before networkRequest, which calls it; init must also run first
        // because networkRequest toggles layouts that init looks up.
        homePagePresenter = new HomePagePresenter(this, this);
        sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
        menuId = getIntent().getLongExtra("menuId", 0);
        XLog.d(TAG,"receiving parameters menuId="+menuId);
        XLog.i("xutao_test","点击获取到的："+"receiving parameters menuId="+menuId);
        // A stored value of 0 means no member is saved, and it is sent as-is with the details
        // request.
        memberId = sp.getInt("memberId", 0);
        init();
        networkRequest();
    }


    /**
     * 返回菜谱Id
     *
     * @return
     */
    public long getMenuId() {
        return menuId;
    }

    /**
     * 参数初始化
     */
    private void init() {
        // Looks up views and attaches listeners; most listeners go to this activity's onClick,
        // which dispatches on view id.
        space = (TextView) findViewById(R.id.tv_space);
        tv_spaceback = (TextView) findViewById(R.id.tv_spaceback);
        titlebar = (TextView) findViewById(R.id.title);
        titlebar.setVisibility(View.GONE);
        titlebar.setText("菜谱");
        back_img = (ImageView) findViewById(R.id.back_img);
        more_img = (ImageView) findViewById(R.id.more_img);
        more_img.setVisibility(View.VISIBLE);

        layout_add = (LinearLayout) findViewById(R.id.layout_add);
        layout_back = (LinearLayout) findViewById(R.id.layout_back);


        ScrollView = (CustomScrollView) findViewById(R.id.ScrollView);
        homepage_cookbook_title = (TextView) findViewById(R.id.homepage_cookbook_title);

        img_bg = (ImageView) findViewById(R.id.cookbook_img_bg);

        usercenter_image = (RoundImageView)findViewById(R.id.usercenter_image);


        creater_imformation = (TextView) findViewById(R.id.creater_imformation);

        cook_time = (TextView) findViewById(R.id.cook_time);

        img_collection = (ImageView) findViewById(R.id.img_collection);
        img_favorite = (ImageView) findViewById(R.id.img_favorite);


        cook_comment = (TextView) findViewById(R.id.cook_comment);
        cook_tip = (TextView) findViewById(R.id.cook_tip);

        tips_title_name = (TextView) findViewById(R.id.tips_title_name);
        tips_title_name_divide_line = (TextView) findViewById(R.id.tips_title_name_divide_line);

        //食材GridView
        gridView = (GridView) findViewById(R.id.gridView);

        /**
         * 顶部标题布局
         */
        titlebar_layout = (RelativeLayout) findViewById(R.id.titlebar_layout);

        usercenter_scrollview = (CustomScrollView) findViewById(R.id.usercenter_scrollview);

        /**
         * 网络异常布局
         */
        network_broken_layout = (LinearLayout) findViewById(R.id.network_broken_layout);
        food_layout = (LinearLayout) findViewById(R.id.food_layout);
        btn_retry = (Button)findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(this);

        // Runs before the network request, so the add and back buttons reflect the basket files as
        // soon as the screen opens.
        judgeIsAddCaiBasket();

        // Makes the background image a square as wide as the screen, for example 1080 by 1080 px
        // on a 1080 px wide display.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                Tapplication.tapp.screenWidth, Tapplication.tapp.screenWidth);
        img_bg.setLayoutParams(lp);

        back_img.setOnClickListener(this);
        more_img.setOnClickListener(this);

        img_collection.setOnClickListener(this);
        img_favorite.setOnClickListener(this);

        usercenter_image.setOnClickListener(this);

        layout_add.setOnClickListener(this);
        layout_back.setOnClickListener(this);

        mCookbookDetailsPresenter = new CookbookDetailsPresenter(this);

        // 焦点修改
        setFocus();
        // The same LayoutParams object, with its height set to 60 px, is given to both space
        // views, so they are the same height.
        ViewGroup.LayoutParams p = space.getLayoutParams();// 获取控件对象
        p.height = 60;
        space.setLayoutParams(p);
        tv_spaceback.setLayoutParams(p);

        // 滑动监听 状态栏实现
        usercenter_scrollview
                .setOnScrollListener(new CustomScrollView.OnScrollListener() {

                    @Override
                    public void onScroll(int scrollY) {
                        //菜谱详情判断
                        if (scrollY> 80){
                            space.setBackgroundResource(R.drawable.titlebar_bg);
                            titlebar_layout.setBackgroundColor(Color.WHITE);
                            tv_spaceback.setVisibility(View.VISIBLE);
                        }else {
                            titlebar_layout
                                    .setBackgroundColor(Color
                                            .parseColor("#00000000"));
                            tv_spaceback.setVisibility(View.GONE);

                        }
                    }
                });
    }

    /**
     * 判断是否加入了菜篮子
     */
    private void judgeIsAddCaiBasket() {
        // With no network only a toast appears and both basket buttons keep their layout
        // visibility; the same happens when the write permission is missing.
        if (!Utils.isNetworkAvailable(this)){
            Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
        }else {// 判断写SD卡权限
            Tapplication.hasWriteExternalStoragePermission = Utils.hasWriteExternalStoragePermission(this);
            if (Tapplication.hasWriteExternalStoragePermission){
                // Basket entries are files in this external-storage folder, named FoodBasket plus
                // the recipe id plus .txt; for menuId 42 the loop looks for FoodBasket42.txt.
                String path = Environment.getExternalStorageDirectory() + "/selvotra/" + "菜篮子";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String[] menuNos = file.list();
                String tempName = "FoodBasket" + menuId+".txt";
                // A matching name shows the back button and returns at once. Each non-matching
                // name shows the add button, so the add button wins only if no file matches. An
                // empty or unreadable folder leaves the visibilities as they were.
                if (menuNos != null) {
                    if (menuNos.length > 0) {
                        for (int i = 0; i < menuNos.length; i++) {// 设置加入菜蓝子或者退出菜蓝子
                            if (tempName.equals(menuNos[i])) {
                                layout_back.setVisibility(View.VISIBLE);
                                layout_add.setVisibility(View.GONE);
                                return;
                            }else {
                                layout_back.setVisibility(View.GONE);
                                layout_add.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 让背景图获取焦点
     */
    private void setFocus() {
        // Gives the top image the focus at start-up, through both normal and touch-mode focus.
        img_bg.setFocusable(true);
        img_bg.setFocusableInTouchMode(true);
        img_bg.requestFocus();
    }

    /**
     * 菜谱详情->食材网格
     */
    private void setAdapter() {
        // Builds a new adapter from the material list each time initView runs; with no material
        // list the grid keeps whatever it had.
        if (cookbookInfoV3Bean != null && cookbookInfoV3Bean.getMaterial() != null) {
            ingredientsAdapter = new IngredientsAdapter(this, cookbookInfoV3Bean.getMaterial());
            gridView.setAdapter(ingredientsAdapter);
            // The height helper is called after setAdapter so the grid already holds its items
            // when it is measured.
            CustomViewHeightUtils.setMenuGridViewHeightBasedOnChildren(this,gridView);
            ingredientsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化 View
     */
    private void initView() {


        // Fills every detail view from cookbookInfoV3Bean; called after the details load and again
        // after the recipe is added to a menu.
        if (cookbookInfoV3Bean != null) {
            //烹饪时间
            cook_time.setText(DateUtil.parseTime((int) cookbookInfoV3Bean.getUsetime()));

            // 菜谱背景图
            if (!TextUtils.isEmpty(cookbookInfoV3Bean.getMenuImg())) {
                // Images are fetched asynchronously by the shared loader and skipped when the URL
                // is empty, so the view keeps its previous image.
                Tapplication.mAsyncBitmapLoader.getImageLoad(cookbookInfoV3Bean.getMenuImg(), img_bg);
            }

            // 喜欢 标示
            if (cookbookInfoV3Bean.isFavorite()) {
                img_favorite.setImageResource(R.drawable.new_ic_cookbook_love_pressed);
            } else {
                img_favorite.setImageResource(R.drawable.new_ic_cookbook_love_normal);
            }

            //是否加菜单
            if (cookbookInfoV3Bean.isCollection()) {
                img_collection.setImageResource(R.drawable.new_ic_cookbook_collection_pressed);
            } else {
                img_collection.setImageResource(R.drawable.new_ic_cookbook_collection_normal);
            }


            //作者头像
            if (!TextUtils.isEmpty(cookbookInfoV3Bean.getCreatorImg())) {
                Tapplication.mAsyncBitmapLoader.getImageLoad(cookbookInfoV3Bean.getCreatorImg(), usercenter_image);
            }

            // The author line is the creator name, a space, then the position when both exist;
            // with no name it stays empty even if a position is present.
            String name = "";
            if (cookbookInfoV3Bean.getCreatorName() != null) {
                name = cookbookInfoV3Bean.getCreatorName();
                if (cookbookInfoV3Bean.getCreatorPostion() != null) {
                    name += " " + cookbookInfoV3Bean.getCreatorPostion();
                }
            }
            creater_imformation.setText(name);

            homepage_cookbook_title.setText(cookbookInfoV3Bean.getMenuName());
            cook_comment.setText(cookbookInfoV3Bean.getMenuComment());

            // 小贴士
            if (cookbookInfoV3Bean.getPositionDesc() != null && cookbookInfoV3Bean.getPositionDesc().size() > 0) {
                XLog.d("dasdad",cookbookInfoV3Bean.getPositionDesc().get(0).getPositionDesc());
                if(StringUtils.isNotEmpty(cookbookInfoV3Bean.getPositionDesc().get(0).getPositionDesc())) {
                    tips_title_name_divide_line.setVisibility(View.VISIBLE);
                    tips_title_name.setVisibility(View.VISIBLE);
                    cook_tip.setVisibility(View.VISIBLE);
                    cook_tip.setText(cookbookInfoV3Bean.getPositionDesc().get(0).getPositionDesc());
                }else {
                    tips_title_name_divide_line.setVisibility(View.GONE);
                    tips_title_name.setVisibility(View.GONE);
                    cook_tip.setVisibility(View.GONE);
                }
                cook_tip.setText(cookbookInfoV3Bean.getPositionDesc().get(0).getPositionDesc());
            }

            //初始化菜谱详情食材Adapter
            setAdapter();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the heart icon with the bean on every resume; the bean is created with the
        // field, so it is never null here even before the details arrive.
        if (img_favorite != null) {
            if (cookbookInfoV3Bean.isFavorite()) {
                img_favorite.setImageResource(R.drawable.new_ic_cookbook_love_pressed);
            } else {
                img_favorite.setImageResource(R.drawable.new_ic_cookbook_love_normal);
            }
        }
    }

    /**
     * 根据网络情况显示不同的布局 可请求数据->display
     */
    private void networkRequest() {
        // With a network the details are requested and the content shown; without one the
        // broken-network layout with its retry button replaces the content.
        if (Utils.isNetworkAvailable(this)) {
            homePagePresenter.requestMenuInfoV3(menuId, memberId);
            network_broken_layout.setVisibility(View.GONE);
            food_layout.setVisibility(View.VISIBLE);
        } else {
            network_broken_layout.setVisibility(View.VISIBLE);
            food_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code, so any started activity that returns
        // result code 1 triggers a reload.
        switch (resultCode) {
            case 1:// 重新刷新
                networkRequest();
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            // 头像->用户中心
            case R.id.usercenter_image:
                // This local memberId is the recipe creator's id and hides the field of the same
                // name. Your own recipe sets navTag 4 and opens FragmentManagement; any other id
                // except -1 opens ExamineUserActivity with the id under "lookUp"; -1 does nothing.
                long memberId = cookbookInfoV3Bean.getCreatorId();
                if (memberId == Tapplication.getMemberId()){
                    Tapplication.navTag = 4;
                    intent = new Intent();
                    intent.setClass(this, FragmentManagement.class);
                    startActivity(intent);
                }else if (memberId != -1){
                    intent = new Intent(this,ExamineUserActivity.class);
                    intent.putExtra("lookUp",memberId);
                    startActivity(intent);


                }
                break;

            // 重试
            case R.id.btn_retry:
                networkRequest();
                break;

            // 关闭加入菜单窗口
            case R.id.new_menus_close:

                if (popupWindow !=null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                break;
            // 新建菜单 + 号
            case R.id.new_menus_image:

                // The plus icon only expands the name field: it shows the input, relabels the
                // button "确认", focuses the field and asks the input method to show the keyboard.
                String temp = new_menus_name_affirm.getText().toString();
                if ("新建菜单".equals(temp)){
                    new_menus_name.setVisibility(View.VISIBLE);
                    new_menus_name_affirm.setText("确认");
                    new_menus_name.setFocusable(true);
                    new_menus_name.setFocusableInTouchMode(true);
                    new_menus_name.requestFocus();
                    new_menus_name.findFocus();
                    InputMethodManager inputManager =
                            (InputMethodManager)new_menus_name.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(new_menus_name, 0);

                }

                break;

            // 新建菜单确认
            case R.id.new_menus_name_affirm:

                // The button's label works as its state: "新建菜单" expands the input like the plus
                // icon, and "确认" submits the trimmed name. An empty name after trimming shows a
                // toast instead of a request.
                temp = new_menus_name_affirm.getText().toString();
                if ("新建菜单".equals(temp)){
                    new_menus_name.setVisibility(View.VISIBLE);
                    new_menus_name_affirm.setText("确认");
                    new_menus_name.setFocusable(true);
                    new_menus_name.setFocusableInTouchMode(true);
                    new_menus_name.requestFocus();
                    new_menus_name.findFocus();
                    InputMethodManager inputManager =
                            (InputMethodManager)new_menus_name.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(new_menus_name, 0);
                }else if ("确认".equals(temp)){
                    String menusName = new_menus_name.getText().toString().trim();
                    if (menusName.length() > 0 ){
                        requestNewMenus(menusName);

                    }else {
                        Tapplication.showErrorToast(getResources().getString(R.string.editcook_name));
                    }

                }

                break;

            case R.id.layout_add: // 加入菜篮子
                addMenuList();
                break;
            // Sets navTag 3 before opening FragmentManagement.
            case R.id.layout_back:// 点击返回菜篮子
                XLog.i("xutao_test","点击返回菜篮生效了");
                Tapplication.navTag = 3;
                Intent intentCai = new Intent();
                intentCai.setClass(this, FragmentManagement.class);
                startActivity(intentCai);
                break;

            // 加入菜单
            case R.id.img_collection:
                mDialog();
                break;
            // 喜欢
            case R.id.img_favorite:
                // Reads the member id from preferences again instead of using the field, so a
                // login made after onCreate is seen; 0 sends the user to LoginActivity and stops.
                int userId = sp.getInt("memberId", 0);

                if (userId == 0) // 登录
                {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if (Utils.isNetworkAvailable(this)) {
                    userCentrePresenter.requestFavorite(cookbookInfoV3Bean.getMenuId(), userId);
                } else {
                    Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
                }

                break;
            // 标题栏举报按钮
            case R.id.more_img:
                setTitlebareportPopupWindow(v);
                break;
            // 空白处
            case R.id.reportwindow_layout:
                // Each way of closing the report popup first restores space's title-bar
                // background, which setTitlebareportPopupWindow had darkened.
                space.setBackgroundResource(R.drawable.titlebar_bg);
                pop.dismiss();

                break;
            // 举报
            case R.id.reportwindow_tx:
                space.setBackgroundResource(R.drawable.titlebar_bg);
                pop.dismiss();
                intent = new Intent();
                intent.putExtra("type", "menu");
                // Passes the recipe id with type "menu" so ReportActivty knows what is being
                // reported.
                intent.putExtra("id", menuId);
                intent.setClass(this, ReportActivty.class);
                startActivity(intent);
                break;
            // 取消
            case R.id.reportwindow_cancel:
                space.setBackgroundResource(R.drawable.titlebar_bg);
                pop.dismiss();

                break;

            default:
                break;
        }

    }

    /**
     * 网络请求 创建新菜单
     * @param menusName  菜单名
     */

    private void requestNewMenus(String menusName){
        // The new menu is created with an empty memo and the current member's id; the reply comes
        // back through newMenusView.
        String memos = "";
        mCookbookDetailsPresenter.requestNewMenus(menusName,memos,Tapplication.getMemberId(),0);
    }

    /**
     * 网络请求 加入我的菜单
     * @param position  菜单列表点击位置
     */
    private void requestAddToMyMenu(int position){
        // position comes from the adapter click and indexes userMenusInfoList, which the adapter
        // was built from; menuId is this recipe and menusId the chosen target menu.
        int menusId = userMenusInfoList.get(position).getMenusId();
        mCookbookDetailsPresenter.requestAddToMyMenu(menuId,Tapplication.getMemberId(),menusId);

    }

    /**
     * adapter设置
     */
    private void setAdapterUser() {

        // Called on every menu-list reply; the adapter, layout manager and animator are replaced
        // each time.
        CreateNewMenusAdapter adapter = new CreateNewMenusAdapter(this, userMenusInfoList);
        new_menus_recycler_view.setAdapter(adapter);
        new_menus_recycler_view.setHasFixedSize(true);

        // 创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 设置布局管理器
        new_menus_recycler_view.setLayoutManager(layoutManager);

        // 设置增加或删除条目的动画
        new_menus_recycler_view.setItemAnimator(new DefaultItemAnimator());

        int spacingInPixels =  10;
        // The spacing decoration is added only once, so repeated refreshes do not stack extra gaps
        // between items.
        if (new_menus_recycler_view.getItemDecorationCount() == 0) {
            new_menus_recycler_view.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        }


        adapter.setOnItemClickListener(new IRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                requestAddToMyMenu(position);
            }
        });
    }

    /**
     *  加入菜单按钮弹出PopWindow
     */
    private void mDialog() {

        // A new popup is built on each tap. Width and height -1 equal MATCH_PARENT, so it covers
        // the screen, and outside touches do not close it; only the close icon or a successful add
        // dismisses it.
        popupWindow = new PopupWindow(this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.add_menus, null);

        // 透明度 0x00~0xff
        view.getBackground().setAlpha(230);
        // The content's alpha is set to 230 out of 255, so the screen behind shows through
        // slightly.
        popupWindow.setWidth(-1);        //设置宽
        popupWindow.setHeight(-1);       //设置高
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setFocusable(true);  // 获得焦点(true)
        popupWindow.setOutsideTouchable(false); // 设置点击之外不关闭
        popupWindow.setContentView(view);
        View comtentView = layoutInflater.inflate(R.layout.titlebarlayout, null);
        // The popup is anchored to a freshly inflated title-bar view, not to a view on this
        // screen.
        popupWindow.showAsDropDown(comtentView, 0, 0);

        // These fields are reassigned for the new popup before the menu request is sent, so the
        // handler's later updates reach this popup's views.
        new_menus_close = (ImageView) view.findViewById(R.id.new_menus_close);
        new_menus_image = (ImageView) view.findViewById(R.id.new_menus_image);
        new_menus_name_affirm = (TextView) view.findViewById(R.id.new_menus_name_affirm);
        new_menus_recycler_view = (RecyclerView) view.findViewById(R.id.new_menus_recycler_view);
        new_menus_name = (EditText) view.findViewById(R.id.new_menus_name);
        new_menus_close.setOnClickListener(this);
        new_menus_name_affirm.setOnClickListener(this);
        new_menus_image.setOnClickListener(this);

        userCentrePresenter.requestUserMenus(Tapplication.getMemberId());
    }

    @Override
    public void userMenusView(org.json.JSONObject jobj) {
        // Posts the reply to the handler so the adapter is set up on the handler's thread.
        handler.obtainMessage(GETMENUSIMFORMATION, jobj).sendToTarget();
    }

    /**
     * 请求权限回调
     * @param requestCode 请求权限
     * @param permissions 权限
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled here; a granted write permission records the grant and
        // retries addMenuList, and a denial shows a toast. Other codes go to the superclass.
        if (requestCode == 100) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Tapplication.hasWriteExternalStoragePermission = true;
                        // 添加到菜蓝子
                        addMenuList();
                    }else {
                        Tapplication.showErrorToast("授权失败，无法加入菜篮");
                    }
                }

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 加入菜篮
     */
    private void addMenuList() {
        // Needs both a network and write access. Without the permission nothing happens here, and
        // no permission request is made in this method.
        if (!Utils.isNetworkAvailable(this)){
            Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
        }else{
            // 判断写SD卡权限
            Tapplication.hasWriteExternalStoragePermission = Utils.hasWriteExternalStoragePermission(CookbookActivity.this);
            if (Tapplication.hasWriteExternalStoragePermission){
                // 获取目标文件夹
                String path = Environment.getExternalStorageDirectory() + "/selvotra/" + "菜篮子";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String[] menuNos = file.list();
                // Each basket entry is one file, so 20 or more files means the basket is full: the
                // add button stays and a toast explains why. Below that the buttons switch before
                // the request is sent.
                if (menuNos != null && menuNos.length > 19) {
                    layout_add.setVisibility(View.VISIBLE);
                    layout_back.setVisibility(View.GONE);
                    Tapplication.showErrorToast(getResources().getString(R.string.basket_is_full));
                }else {
                    layout_add.setVisibility(View.GONE);
                    layout_back.setVisibility(View.VISIBLE);

                    // Asks the presenter for the recipe's list and records the "Event_EatThisOne"
                    // analytics event; success is reported through addToShoppingbasketView.
                    mCookbookDetailsPresenter.requestCookbookList(menuId);
                    MobclickAgent.onEvent(this,"Event_EatThisOne","菜谱详情页的吃这个");
                }
            }

        }

    }


    /**
     * Dims space with the base_mark color at alpha 230 while the report sheet shows, then slides
     * the sheet's inner layout in from the bottom.
     */
    private void setTitlebareportPopupWindow(View v) {
        space.setBackgroundColor(getResources().getColor(R.color.base_mark));
        space.getBackground().setAlpha(230);
        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.report_popupwindow,
                null);
        // 透明度 0x00~0xff
        view.getBackground().setAlpha(230);
        report = (TextView) view.findViewById(R.id.reportwindow_tx);
        report_cancel = (TextView) view.findViewById(R.id.reportwindow_cancel);

        reportWindow = (RelativeLayout) view.findViewById(R.id.reportwindow_layout);

        lv = (LinearLayout) view.findViewById(R.id.lv);

        reportWindow.setOnClickListener(this);
        report.setOnClickListener(this);
        report_cancel.setOnClickListener(this);

        pop.setWidth(-1);        //设置宽
        pop.setHeight(-1);
        pop.setBackgroundDrawable(null);
        pop.setFocusable(true);
        // Unlike the add-to-menu popup, this one closes on outside touches; taps on its own
        // background layout are also caught by onClick.
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        lv.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.activity_translate_in));

        // 设置位置
        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Among the interface callbacks, only getMenuInfoView, favoriteView, userMenusView,
     * newMenusView, addToMyMenuView and addToShoppingbasketView do any work; the rest, including
     * these page-change methods, are empty.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void getHomePagePicView(org.json.JSONObject jobj) {

    }

    @Override
    public void getHomePageMenusView(org.json.JSONObject jobj) {

    }

    @Override
    public void getHomePageRunkListView(org.json.JSONObject jobj) {

    }

    @Override
    public void getHomePageImageView(byte[] data) {

    }

    @Override
    public void getMenuInfoView(org.json.JSONObject jobj) {
        // Details reply from HomePagePresenter; parsed and shown in the MENUINFO_BACK case.
        handler.obtainMessage(MENUINFO_BACK, jobj).sendToTarget();
    }

    @Override
    public void getMenusView(org.json.JSONObject jobj) {

    }

    @Override
    public void getIndexRankView(org.json.JSONObject jobj) {

    }

    @Override
    public void getDynamicView(org.json.JSONObject jobj) {

    }

    @Override
    public void getDynamicPageView(org.json.JSONObject jobj) {

    }

    @Override
    public void getIndexView(org.json.JSONObject jobj) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window gains focus, after layout, so getLocationOnScreen returns real
        // coordinates for the add button.
        if (hasFocus) {

            int[] screenWH=Utils.getDisplayWH(this);
            GuideDialog.GroupGuideImageView giv1 = new GuideDialog.GroupGuideImageView();
            int loc1[] = new int[2];
            layout_add.getLocationOnScreen(loc1);
            // The first guide image is placed at the add button's own screen position, so it lines
            // up with the button.
            giv1.addGuideImageView(new GuideDialog.GuideImageView(
                    R.drawable.guide_menu_btn_add_basket, true, loc1[0] , loc1[1], true));

            int[] wh1=Utils.getWH(this, R.drawable.basket_dialog);
            // The height is scaled first because it still needs the drawable's original width; the
            // width then becomes two thirds of the screen. For a 600 by 300 image on a 1080 px
            // screen the height becomes 300*1080*2/(600*3) = 360 and the width 720.
            wh1[1]= wh1[1]*screenWH[0]*2/(wh1[0]*3);
            wh1[0]=screenWH[0]*2/3;
            // That image is centred horizontally, at (1080-720)/2 = 180 in the example, and ends
            // 50 px above the add button.
            giv1.addGuideImageView(new GuideDialog.GuideImageView(
                    R.drawable.basket_dialog, true, (screenWH[0] - wh1[0]) / 2, loc1[1] - 50
                    - wh1[1], wh1));

            new GuideDialog.Builder(this, TAG, false)
                    .addGroupGuideImageView(giv1).show();
        }
    }






    @Override
    public void favoriteView(org.json.JSONObject jobj) {
        // Like/unlike reply; the handler flips the local state only when retCode is 1.
        handler.obtainMessage(FAVORITE_BACK, jobj).sendToTarget();
    }

    @Override
    public void getCommentDetailsView(org.json.JSONObject jobj) {

    }

    @Override
    public void addCommentDetailsView(org.json.JSONObject jobj) {

    }

    @Override
    public void foundView(org.json.JSONObject jobj) {

    }

    @Override
    public void getClassifyView(org.json.JSONObject jobj) {

    }

    /**
     * The scroll handling actually used is the anonymous listener set on usercenter_scrollview in
     * init.
     */
    @Override
    public void onScroll(int scrollY) {

    }

    @Override
    public void addToShoppingbasketView(boolean isSuccess) {
        // The flag is set and the toast shown whatever isSuccess says.
        Tapplication.showErrorToast("成功加入菜篮子");
        Tapplication.hasNewMenu = true;

    }

    @Override
    public void newMenusView(org.json.JSONObject jobj) {
        // Menu creation reply; on success the handler refreshes the menu list.
        handler.obtainMessage(NEWMENUSIMFORMATION, jobj).sendToTarget();
    }

    @Override
    public void addToMyMenuView(org.json.JSONObject jobj) {
        // Add-to-menu reply; on success the handler closes the popup and redraws the screen.
        handler.obtainMessage(ADDTOMYMENNU, jobj).sendToTarget();
    }

    /**
     * 列表间距   重写RecyclerView.ItemDecoration
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Inside this class space is the gap in pixels and hides the activity's TextView of the
         * same name.
         */
        private int space;
        public SpaceItemDecoration(int space) {
            this.space=space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item except the first gets a top offset of space pixels, so with 10 px three
            // items have 0, 10 and 10 px above them.
            if (parent.getChildPosition(view) != 0)
                outRect.top = space;
        }
    }

    /**
     * 释放背景图片
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaching the drawable's callback and clearing both image and background leaves no
        // reference from the view to the loaded bitmap.
        Drawable d = img_bg.getDrawable();

        if(d != null) {
            d.setCallback(null);
        }
        img_bg.setImageDrawable(null);
        img_bg.setBackgroundDrawable(null);

    }
}

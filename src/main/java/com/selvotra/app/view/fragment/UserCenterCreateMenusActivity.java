/*
 * Lists the menus created by the user whose id arrives in the intent, and lets the signed-in
 * member add a new menu. Each regained window focus and each online pull asks the inherited
 * presenter for the list, and the answer returns through userCreateMenus as a what-2 message. A
 * new menu goes from onClick to the presenter's createMenus, and its reply returns through
 * createMenus as a what-1 message. On success the handler restores the create button and requests
 * the list again. All reply handling runs in mHandler, so view changes stay on the thread that
 * built it.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.UserFavoriteDishMenu;
import com.selvotra.app.bean.UserMenusInfo;
import com.selvotra.app.view.adapter.UserCenterCreateMenusAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserCenterCreateMenusActivity extends BaseUserCenterActivity implements View.OnClickListener{

    private final static String TAG = "UserCenterCreateMenusActivity";
    private Activity activity;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ImageView back_img, more_img;
    private TextView titlebar;

    private RelativeLayout xlistview_header_content;

    private UserCenterCreateMenusAdapter userCenterCreateMenusAdapter;
    private List<UserMenusInfo> infoList = new ArrayList<UserMenusInfo>();
    private RelativeLayout usercenterCollectionMenu;
    private ImageView usercenterCreateMenusLine;
    private ImageView usercenterCreateMenusImage;
    private TextView usercenterCreateMenusCreate;
    private EditText usercenterCreateMenusCreateName;
    private TextView usercenterCreateMenusConfirm;

    /**
     * Whose menus are shown; read from the intent in onCreate, 0 when the extra is missing, and
     * compared with getMemberId() to decide what is shown.
     */
    private int userId;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // what 1 carries the reply to a createMenus request.
                    JSONObject obj = JSON.parseObject(msg.obj.toString());
                    Integer retCode = obj.getInteger("retCode");
                    // On success the name field and confirm button are swapped back for the create
                    // text, ready for another name.
                    if(retCode == 1) {
                        usercenterCreateMenusCreate.setVisibility(View.VISIBLE);
                        usercenterCreateMenusCreateName.setVisibility(View.GONE);
                        usercenterCreateMenusConfirm.setVisibility(View.GONE);

                        Tapplication.showErrorToast("菜单创建成功");

                        refreshLayout.setEnabled(false);
                        // Reloads with getMemberId() as the owner argument, where pulls and focus
                        // reloads pass userId.
                        userCentrePresenter.requestUserCreateMenus(getMemberId(), getMemberId());
                    } else {
                        Tapplication.showErrorToast(obj.getString("retMsg"));
                    }
                    break;
                case 2:
                    // what 2 carries the list reply; loading state is cleared first, so it is
                    // undone even on failure.
                    xlistview_header_content.setVisibility(View.GONE);
                    refreshLayout.setEnabled(true);
                    JSONObject obj1 = JSON.parseObject(msg.obj.toString());
                    Log.e(TAG,msg.obj.toString());
                    Integer retCode1 = obj1.getInteger("retCode");
                    if(retCode1 == 1) {
                        JSONArray jsonArray = obj1.getJSONArray("retObj");
                        String jsonStr = jsonArray.toJSONString();
                        List<UserFavoriteDishMenu> favoriteList = FastJsonUtil.getObjects(jsonStr, UserFavoriteDishMenu.class);
                        if(favoriteList != null && favoriteList.size() > 0) {
                            // The separator appears only when the list belongs to the signed-in
                            // member: userId 42 with member 42 shows it, while userId 7 with
                            // member 42 hides it.
                            if(userId == getMemberId()){
                                usercenterCreateMenusLine.setVisibility(View.VISIBLE);
                            }else{
                                usercenterCreateMenusLine.setVisibility(View.GONE);
                            }
                            // The whole list goes to the adapter together with userId; an empty
                            // list or null result leaves the previous adapter and visibility
                            // unchanged.
                            userCenterCreateMenusAdapter = new UserCenterCreateMenusAdapter(activity, favoriteList,userId);
                            recyclerView.setAdapter(userCenterCreateMenusAdapter);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Tapplication.showErrorToast(obj1.getString("retMsg"));
                    }
                    break;
            }
        }
    };

    @Override
    public void userCreateMenus(org.json.JSONObject jsonObject) {
        // Routes the list reply into mHandler as what 2 instead of touching views from the
        // caller's thread.
        mHandler.obtainMessage(2, jsonObject).sendToTarget();
    }

    @Override
    public void createMenus(org.json.JSONObject jsonObject) {
        // Routes the create reply into mHandler as what 1.
        mHandler.obtainMessage(1, jsonObject).sendToTarget();
    }

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this, this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_create_menus);

        activity = this;
        // Defaults to 0 when the launcher omits the extra; unless getMemberId() is also 0, that
        // counts as viewing another user and hides the create area below.
        userId = getIntent().getIntExtra("userId", 0);
        Log.d(TAG, "receiving parameters userId="+userId);
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        titlebar = (TextView) findViewById(R.id.title);
        titlebar.setVisibility(View.VISIBLE);
        titlebar.setText("创建的菜单");
        more_img = (ImageView) findViewById(R.id.more_img);
        more_img.setVisibility(View.GONE);
        usercenterCreateMenusLine = (ImageView)findViewById(R.id.usercenter_create_menus_line);
        usercenterCreateMenusImage = (ImageView)findViewById(R.id.usercenter_create_menus_image);
        usercenterCreateMenusCreate = (TextView)findViewById(R.id.usercenter_create_menus_create);
        usercenterCreateMenusCreateName = (EditText) findViewById(R.id.usercenter_create_menus_create_name);
        usercenterCreateMenusConfirm = (TextView) findViewById(R.id.usercenter_create_menus_confirm);

        back_img.setOnClickListener(this);
        // The image and the create text both open the name input, and confirm submits it.
        usercenterCreateMenusImage.setOnClickListener(this);
        usercenterCreateMenusCreate.setOnClickListener(this);
        usercenterCreateMenusConfirm.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.usercenter_create_menus_swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.usercenter_create_menus_recyclerview);
        usercenterCollectionMenu = (RelativeLayout) findViewById(R.id.usercenter_collection_menu);

        // The separator starts hidden in every case; mHandler shows it after a non-empty load of
        // the member's own list.
        usercenterCreateMenusLine.setVisibility(View.GONE);
        if(userId != getMemberId()){
            // Viewing someone else's menus removes the whole usercenter_collection_menu block.
            usercenterCollectionMenu.setVisibility(View.GONE);
            usercenterCreateMenusLine.setVisibility(View.GONE);
        }

        recyclerView.setVisibility(View.GONE);
        recyclerView.setAdapter(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        xlistview_header_content = (RelativeLayout) findViewById(R.id.xlistview_header_content);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once, and the header view serves as the loading indicator.
                refreshLayout.setRefreshing(false);
                xlistview_header_content.setVisibility(View.VISIBLE);
                if (Utils.isNetworkAvailable(UserCenterCreateMenusActivity.this)) {
                    refreshLayout.setEnabled(false);
                    userCentrePresenter.requestUserCreateMenus(userId, getMemberId());
                } else {
                    Tapplication.showErrorToast("网络不可用,请检查网络连接.");
                }
                // After 3000 ms the header is hidden and pulling is re-enabled whether or not the
                // request was sent or answered, so a lost reply cannot lock refresh off.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xlistview_header_content.setVisibility(View.GONE);
                        refreshLayout.setEnabled(true);
                    }
                }, 3000);
            }
        });

        // Disabled until the first load, started from onWindowFocusChanged, returns; offline no
        // load is started.
        if (Utils.isNetworkAvailable(this)) {
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            // Offline, refresh keeps its current state; after an offline start it is still enabled
            // from onCreate, so the user can pull to retry.
            if(Utils.isNetworkAvailable(this)) {
                refreshLayout.setEnabled(false);
                userCentrePresenter.requestUserCreateMenus(userId, getMemberId());
            } else {
                Tapplication.showErrorToast("网络不可用,请检查网络连接.");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.usercenter_create_menus_image:
            case R.id.usercenter_create_menus_create:
                // Swaps the create text for an empty name field and a confirm button, then focuses
                // the field and asks the input method to show the keyboard for it.
                usercenterCreateMenusCreate.setVisibility(View.GONE);
                usercenterCreateMenusCreateName.setVisibility(View.VISIBLE);
                usercenterCreateMenusConfirm.setVisibility(View.VISIBLE);
                usercenterCreateMenusCreateName.setText("");
                usercenterCreateMenusCreateName.setFocusable(true);
                usercenterCreateMenusCreateName.setFocusableInTouchMode(true);
                usercenterCreateMenusCreateName.requestFocus();
                InputMethodManager inputManager = (InputMethodManager)
                        usercenterCreateMenusCreateName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(usercenterCreateMenusCreateName, 0);
                break;
            case R.id.usercenter_create_menus_confirm:
                // Trimmed, so a name made only of spaces is rejected as empty.
                String createMenusName = usercenterCreateMenusCreateName.getText().toString().trim();
                if(createMenusName == null || createMenusName.length() <=0){
                    Tapplication.showErrorToast("菜单名称不能为空");
                }else if (Utils.isNetworkAvailable(this)) {
                    // Sends the new name for the signed-in member, with 0L and two empty strings
                    // as the other arguments; the input stays open until a successful reply in
                    // mHandler swaps it back.
                    userCentrePresenter.createMenus(0L, getMemberId(), createMenusName, "", "");
                }else {
                    Tapplication.showErrorToast("网络不可用,请检查网络连接.");
                }
                break;
        }
    }

}

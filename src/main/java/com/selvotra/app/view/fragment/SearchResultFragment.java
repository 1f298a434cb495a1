/*
 * Shows the results of one keyword search, whose kind is chosen by the integer "tag" in the
 * fragment arguments: 1 sends requestSearchMenu, 2 sends requestSearchMember and 3 sends
 * requestSearchMenus. onCreateView builds the presenter, reads the arguments and sends the one
 * matching request. The presenter answers through searchMenuView, searchMemberView or
 * searchMenusView, which pass the JSON to mHandler. The handler parses the reply, stores the list
 * in the field for that kind and calls setAdapter, which picks the adapter by tag or shows the
 * empty view. Tapping a row opens a screen chosen by tag and reports the tap with
 * requestSearchFeedBack.
 */
package com.selvotra.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Interface.IRecyclerItemClickListener;
import com.selvotra.app.Interface.IUserCentreView;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.SearchMemberInfo;
import com.selvotra.app.bean.SearchMenuInfo;
import com.selvotra.app.bean.SearchMenusInfo;
import com.selvotra.app.view.adapter.SearchMemberAdapter;
import com.selvotra.app.view.adapter.SearchMenuAdapter;
import com.selvotra.app.view.adapter.SearchMenusAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment implements IUserCentreView,View.OnClickListener, IRecyclerItemClickListener {

    private Button backHome;
    private RecyclerView listResult;
    private LinearLayout emptyResult;
    /**
     * Message codes for mHandler use a different numbering from tag: member results arrive as
     * SEARCH_MEMBER (3) although member search is tag 2, and tag 3 results arrive as SEARCH_MENUS
     * (2).
     */
    private static final int SEARCH_MENU = 1;
    private static final int SEARCH_MENUS = 2;
    private static final int SEARCH_MEMBER = 3;
    /**
     * Search kind read from the arguments, 1, 2 or 3; requestNetword, setAdapter and onItemClick
     * each branch on it, so all three must keep the same meaning for each value.
     */
    private int tag = 0;
    private String keyword = "";
    private long memberId;
    /**
     * Last parsed result of each kind; onItemClick indexes these by adapter position, so each must
     * stay the same list its adapter was given.
     */
    private List<SearchMenuInfo> menuInfoList = new ArrayList<SearchMenuInfo>();
    private List<SearchMenusInfo> menusInfoList = new ArrayList<SearchMenusInfo>();
    private List<SearchMemberInfo> memberInfoList = new ArrayList<SearchMemberInfo>();
    protected UserCentrePresenter userCentrePresenter;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment; the presenter callbacks post here so that lists and views change only
     * on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject json;
            JSONArray result;

            switch (msg.what) {
                case SEARCH_MENU:
                    // The org.json reply is turned back into text and parsed again with fastjson;
                    // any retCode other than 1 is treated as no results.
                    json = JSON.parseObject(msg.obj.toString());
                    if (json.getInteger("retCode") == 1) {
                        result = json.getJSONArray("retObj");
                        menuInfoList = FastJsonUtil.getObjects(result.toJSONString(), SearchMenuInfo.class);
                        setAdapter(menuInfoList);
                    } else {
                        // A failed search shows the empty layout, the same as an empty list.
                        setAdapter(null);
                    }
                    break;
                case SEARCH_MENUS:
                    json = JSON.parseObject(msg.obj.toString());
                    if (json.getInteger("retCode") == 1) {
                        result = json.getJSONArray("retObj");
                        menusInfoList = FastJsonUtil.getObjects(result.toJSONString(), SearchMenusInfo.class);
                        setAdapter(menusInfoList);
                    } else {
                        setAdapter(null);
                    }
                    break;
                case SEARCH_MEMBER:
                    json = JSON.parseObject(msg.obj.toString());
                    if (json.getInteger("retCode") == 1) {
                        result = json.getJSONArray("retObj");
                        memberInfoList = FastJsonUtil.getObjects(result.toJSONString(), SearchMemberInfo.class);
                        setAdapter(memberInfoList);
                    } else {
                        setAdapter(null);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, null);
        userCentrePresenter = new UserCentrePresenter(getMyActivity(), SearchResultFragment.this);
        // Order matters: the presenter must exist and initData must have set tag and keyword
        // before requestNetword sends anything.
        initView(view);
        initData();
        requestNetword();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end here and page start in onResume use the same label, built from the host
        // activity's string form, so the two analytics calls pair up.
        MobclickAgent.onPageEnd("搜索结果页面：" + getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("搜索结果页面：" + getActivity());
    }

    private void initView(View v) {
        emptyResult = (LinearLayout) v.findViewById(R.id.empty_result);
        backHome = (Button) v.findViewById(R.id.btn_back_home);
        listResult = (RecyclerView) v.findViewById(R.id.list_result);
        backHome.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getArguments();
        // The caller must supply arguments; getInt yields 0 when "tag" is missing, and with tag 0
        // requestNetword sends no request at all.
        tag = bundle.getInt("tag");
        keyword = bundle.getString("keyword");
        memberId = Tapplication.getMemberId();
    }

    /**
     * Sends exactly one request chosen by tag; a tag outside 1 to 3 sends nothing, so neither the
     * list nor the empty view is changed from the layout.
     */
    private void requestNetword() {
        Log.e("值------------>",tag + "===========" + keyword);
        if (tag == 1) {
            userCentrePresenter.requestSearchMenu(keyword);

        } else if (tag == 2) {
            userCentrePresenter.requestSearchMember(keyword, memberId);

        } else if (tag == 3) {
            userCentrePresenter.requestSearchMenus(keyword);

        }
    }

    private void noData() {
        listResult.setVisibility(View.GONE);
        emptyResult.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a raw List because all three result kinds share this path; null or empty shows the
     * empty view. Otherwise the adapter class is picked by tag, this fragment becomes its row
     * listener, and the list is shown with a fresh vertical LinearLayoutManager on every call.
     */
    private void setAdapter(List listInfo) {
        if (listInfo != null && listInfo.size() > 0) {
            RecyclerView.Adapter adapter = null;
            switch (tag) {
                case 1:
                    adapter = new SearchMenuAdapter(getMyActivity(), listInfo);
                    ((SearchMenuAdapter) adapter).setOnItemClickListener(this);
                    break;
                case 2:
                    adapter = new SearchMemberAdapter(getMyActivity(), listInfo);
                    ((SearchMemberAdapter) adapter).setOnItemClickListener(this);
                    break;
                case 3:
                    adapter = new SearchMenusAdapter(getMyActivity(), listInfo);
                    ((SearchMenusAdapter) adapter).setOnItemClickListener(this);
                    break;
            }
            emptyResult.setVisibility(View.GONE);
            listResult.setVisibility(View.VISIBLE);
            listResult.setAdapter(adapter);
            listResult.setHasFixedSize(true);
            listResult.setLayoutManager(new LinearLayoutManager(getMyActivity()));
            listResult.setItemAnimator(new DefaultItemAnimator());
        } else {
            noData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back_home:
                getActivity().finish();
                break;
        }
    }

    /**
     * IUserCentreView callbacks with empty bodies; of the presenter callbacks here, only
     * searchMemberView, searchMenuView and searchMenusView do any work.
     */
    @Override
    public void getLoginStView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void getLoginValidateStView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void getLoginDeviceStView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void getLoginValidateDeviceStView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void getLoginTgtView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void getBackPwdCodeView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void getResetPwdView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void getRegisteredCodeView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void getValidateCodeView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void getRegisteredView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void favoriteView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void searchMemberView(org.json.JSONObject jsonObject) {
        // Passes the reply to mHandler instead of touching views on the calling thread.
        mHandler.obtainMessage(SEARCH_MEMBER, jsonObject).sendToTarget();
    }

    @Override
    public void viewFansView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void viewFollowsView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void searchMenuView(org.json.JSONObject jsonObject) {
        mHandler.obtainMessage(SEARCH_MENU, jsonObject).sendToTarget();
    }

    @Override
    public void searchMenusView(org.json.JSONObject jsonObject) {
        mHandler.obtainMessage(SEARCH_MENUS, jsonObject).sendToTarget();
    }

    @Override
    public void memberInfoView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void memberProfileView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void fansView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void favoriteMenuView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void deviceListView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void userMenusView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void userCookedView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void userCookedInfoView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void userFavoriteDish(org.json.JSONObject jsonObject) {

    }

    @Override
    public void userFavoriteMenus(org.json.JSONObject jsonObject) {

    }

    @Override
    public void userCreateDish(org.json.JSONObject jsonObject) {

    }

    @Override
    public void userCreateMenus(org.json.JSONObject jsonObject) {

    }

    @Override
    public void userMenuView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void menuTypeView(org.json.JSONObject jsonObject) {

    }

    @Override
    public void createMenus(org.json.JSONObject jsonObject) {

    }

    @Override
    public void deleteMenus(org.json.JSONObject jsonObject) {

    }


    /**
     * position indexes the list stored for the current tag; in each branch the feedback request
     * follows the navigation and carries the same id that was opened.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (tag == 1) {
            long rMemberId = menuInfoList.get(position).getMenuId();
            Intent cookbookActivity = new Intent(getMyActivity(), CookbookActivity.class);
            // Menu and menus results open different screens under different extra keys: "menuId"
            // for CookbookActivity here and "menusId" for MenuActivity below.
            cookbookActivity.putExtra("menuId", rMemberId);
            startActivity(cookbookActivity);
            userCentrePresenter.requestSearchFeedBack(position, rMemberId);
        } else if (tag == 3) {
            long rMenusId = menusInfoList.get(position).getMenusId();
            Intent cookbookActivity = new Intent(getMyActivity(), MenuActivity.class);
            cookbookActivity.putExtra("menusId", rMenusId);
            startActivity(cookbookActivity);
            userCentrePresenter.requestSearchFeedBack(position, rMenusId);
        } else if (tag == 2) {
            // The local memberId shadows the field; the tapped member is compared with the
            // signed-in member read fresh from Tapplication.
            String nickNamess = memberInfoList.get(position).getNickname();
            long memberId = memberInfoList.get(position).getMemberId();
            // Tapping your own entry sets Tapplication.navTag to 4 and opens FragmentManagement;
            // an id of -1 opens nothing, but feedback is still sent with -1.
            if(memberId == Tapplication.getMemberId()){
                Tapplication.navTag = 4;
                Intent intent = new Intent();
                intent.setClass(getMyActivity(),FragmentManagement.class);
                startActivity(intent);
            }else if (memberId != -1) {
                Intent examineUserActivity = new Intent(getMyActivity(), ExamineUserActivity.class);
                examineUserActivity.putExtra("lookUp", memberId);
                examineUserActivity.putExtra("nickName", nickNamess);
                startActivity(examineUserActivity);
            }
            userCentrePresenter.requestSearchFeedBack(position, memberId);

        }
    }

    @Override
    public void userCookedInfoV3(org.json.JSONObject jsonObject) {

    }

    @Override
    public void userFavoriteDishV3(org.json.JSONObject jsonObject) {

    }

    @Override
    public void userCreateDishV3(org.json.JSONObject jsonObject) {

    }

    @Override
    public void mineImformationInfoV3(org.json.JSONObject jsonObject) {

    }

    @Override
    public void othersImformationInfoV3(org.json.JSONObject jsonObject) {

    }

    @Override
    public void modifymineImformationUrlV3(org.json.JSONObject jsonObject) {

    }

    @Override
    public void moreFavoriteMenusUrlV3(org.json.JSONObject jsonObject) {

    }

    @Override
    public void moreCreateMenusUrlV3(org.json.JSONObject jsonObject) {

    }
}

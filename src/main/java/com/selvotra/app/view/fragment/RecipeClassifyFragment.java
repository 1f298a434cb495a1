/*
 * Fragment form of the recipe-category grid. It creates its own UserCentrePresenter in
 * onCreateView, fetches menu types, and turns a tap into a SearchResultFragment shown in the
 * activity's search_result container. When offline it shows a NetworkNotAvaliableFragment in that
 * same container instead, and a result code of 1 in onActivityResult runs the fetch again. The
 * presenter reports back through menuTypeView, which posts the JSON to the handler; the handler
 * parses it, swaps menuTypeBeanList and rebinds the grid, and onItemClick reads that list by
 * position. Umeng page timing brackets each resume and pause.
 */
package com.selvotra.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Interface.IUserCentreView;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.MenuTypeBean;
import com.selvotra.app.view.adapter.RecipeClassifyAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecipeClassifyFragment extends BaseFragment implements IUserCentreView, AdapterView.OnItemClickListener {
    private GridView hotGridView;

    /**
     * Replaced as a whole by each successful response. The adapter and onItemClick must use the
     * same instance, which setAdapters ensures by rebuilding the adapter after the swap.
     */
    private List<MenuTypeBean> menuTypeBeanList = new ArrayList<>();

    /**
     * Created lazily once and reused on every offline attempt.
     */
    private NetworkNotAvaliableFragment networkNotAvaliableFragment;

    /**
     * Also created lazily once; each tap only replaces its arguments.
     */
    private SearchResultFragment searchResultFragment;


    /**
     * Set in onCreateView before requestNetwork, which calls it on the online path.
     */
    protected UserCentrePresenter userCentrePresenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The presenter is built before init and requestNetwork because the fetch and every later
        // callback go through it, with this fragment as the view.
        View view = inflater.inflate(R.layout.fragment_recipe_classify, null);
        userCentrePresenter = new UserCentrePresenter(getActivity(), this);
        init(view);
        requestNetwork();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name includes the host activity's toString, so it matches the name passed to
        // onPageStart in onResume and closes the timing pair.
        MobclickAgent.onPageEnd("菜谱分类页面：" + getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("菜谱分类页面：" + getActivity());
    }

    private void init(View v) {
        hotGridView = (GridView) v.findViewById(R.id.hotClassify);
    }

    private void requestNetwork() {
        if (!Utils.isNetworkAvailable(getActivity())) {
            if (networkNotAvaliableFragment == null) {
                networkNotAvaliableFragment = new NetworkNotAvaliableFragment();
            }
            // Shows the offline placeholder in the activity's search_result container, the same
            // container that search results later use.
            Tapplication.utils.hideFragment1(getActivity(), R.id.search_result, networkNotAvaliableFragment);
        } else {
            userCentrePresenter.requestMenuType();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 starts a retry; the request code is ignored.
        switch (resultCode) {
            case 1:
                requestNetwork();
                break;
        }
    }

    private void setAdapters() {

        hotGridView.setAdapter(new RecipeClassifyAdapter(getActivity(), menuTypeBeanList));
        hotGridView.setOnItemClickListener(this);
    }

    /**
     * This screen only issues requestMenuType, so menuTypeView is the one IUserCentreView callback
     * that does any work. This callback and the other callbacks in the class are empty.
     */
    @Override
    public void getValidateCodeView(org.json.JSONObject json) {

    }


    @Override
    public void getResetPwdView(org.json.JSONObject json) {

    }


    @Override
    public void getRegisteredView(org.json.JSONObject json) {

    }


    @Override
    public void getRegisteredCodeView(org.json.JSONObject json) {

    }


    @Override
    public void getBackPwdCodeView(org.json.JSONObject json) {

    }


    @Override
    public void getLoginTgtView(org.json.JSONObject json) {

    }


    @Override
    public void getLoginStView(org.json.JSONObject json) {

    }


    @Override
    public void getLoginValidateStView(org.json.JSONObject json) {

    }


    @Override
    public void favoriteView(org.json.JSONObject json) {

    }


    @Override
    public void viewFansView(org.json.JSONObject json) {

    }


    @Override
    public void viewFollowsView(org.json.JSONObject json) {

    }


    @Override
    public void searchMemberView(org.json.JSONObject json) {

    }


    @Override
    public void searchMenuView(org.json.JSONObject json) {

    }


    @Override
    public void searchMenusView(org.json.JSONObject json) {

    }


    @Override
    public void memberInfoView(org.json.JSONObject json) {

    }


    @Override
    public void memberProfileView(org.json.JSONObject json) {

    }


    @Override
    public void fansView(org.json.JSONObject json) {

    }


    @Override
    public void favoriteMenuView(org.json.JSONObject json) {

    }


    @Override
    public void deviceListView(org.json.JSONObject json) {

    }


    @Override
    public void userMenusView(org.json.JSONObject json) {

    }


    @Override
    public void userCookedView(org.json.JSONObject json) {

    }


    @Override
    public void userCookedInfoView(org.json.JSONObject json) {

    }


    @Override
    public void userFavoriteDish(org.json.JSONObject json) {

    }


    @Override
    public void userFavoriteMenus(org.json.JSONObject json) {

    }


    @Override
    public void userCreateDish(org.json.JSONObject json) {

    }


    @Override
    public void userCreateMenus(org.json.JSONObject json) {

    }


    @Override
    public void userMenuView(org.json.JSONObject json) {

    }


    @Override
    public void menuTypeView(org.json.JSONObject json) {
        // Posts the raw JSON as message 1, so parsing and adapter changes happen in handleMessage
        // on the handler's thread.
        handler.obtainMessage(1, json).sendToTarget();
    }


    @Override
    public void createMenus(org.json.JSONObject object) {

    }

    @Override
    public void deleteMenus(org.json.JSONObject object) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putInt("tag", 1);
        switch (parent.getId()) {
            case R.id.hotClassify:
                // position indexes menuTypeBeanList directly, which works because the adapter was
                // built from that same list.
                bundle.putString("keyword", menuTypeBeanList.get(position).getName());
                break;
            default:
                break;
        }
        if (searchResultFragment == null) {
            searchResultFragment = new SearchResultFragment();
        }
        // Arguments are set again on each tap, so the reused fragment carries the latest keyword
        // along with tag 1.
        searchResultFragment.setArguments(bundle);
        Tapplication.utils.hideFragment1(getActivity(), R.id.search_result, searchResultFragment);
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.e("object", msg.obj.toString());
                    JSONObject menugObject = JSON.parseObject(msg.obj.toString());
                    // retCode 1 means success, and retObj becomes the new MenuTypeBean list. Any
                    // other code shows retMsg and keeps the current grid.
                    if (menugObject.getInteger("retCode") == 1) {
                        JSONArray array = menugObject.getJSONArray("retObj");
                        if (array.toJSONString() != null) {
                            menuTypeBeanList = FastJsonUtil.getObjects(array.toJSONString(), MenuTypeBean.class);
                            setAdapters();
                        }
                    } else {
                        Tapplication.showErrorToast(menugObject.getString("retMsg"));
                    }

                    break;

                default:
                    break;
            }
        }

    };


    @Override
    public void userCookedInfoV3(org.json.JSONObject object) {

    }

    @Override
    public void userFavoriteDishV3(org.json.JSONObject object) {

    }

    @Override
    public void userCreateDishV3(org.json.JSONObject object) {

    }

    @Override
    public void mineImformationInfoV3(org.json.JSONObject object) {

    }

    @Override
    public void othersImformationInfoV3(org.json.JSONObject object) {

    }

    @Override
    public void modifymineImformationUrlV3(org.json.JSONObject object) {

    }

    @Override
    public void moreFavoriteMenusUrlV3(org.json.JSONObject object) {

    }

    @Override
    public void moreCreateMenusUrlV3(org.json.JSONObject object) {

    }


    @Override
    public void getLoginDeviceStView(org.json.JSONObject object) {

    }

    @Override
    public void getLoginValidateDeviceStView(org.json.JSONObject object) {

    }
}

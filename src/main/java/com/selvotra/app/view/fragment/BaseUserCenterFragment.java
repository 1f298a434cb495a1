/*
 * Base fragment for user-centre screens. While its view is being created it asks the subclass for
 * a UserCentrePresenter and stores it, then lets BaseFragment build the view. It also exposes the
 * logged-in member id from the application and gives every IUserCentreView callback an empty body,
 * so a subclass overrides only the results it handles. This class itself adds no EventBus
 * subscriber, broadcast receiver or sensor-service start.
 */
package com.selvotra.app.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvotra.app.Interface.IUserCentreView;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceSimpleState;

import java.util.List;

import org.json.JSONObject;

public abstract class  BaseUserCenterFragment extends BaseFragment implements IUserCentreView {

    /**
     * Set on every onCreateView, so it is null until the fragment's view is first created.
     */
    protected UserCentrePresenter userCentrePresenter;

    /**
     * The presenter is fetched before super.onCreateView, so anything BaseFragment runs while
     * building the view already sees it; it is fetched again whenever the view is recreated, for
     * example when the fragment returns from the back stack.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userCentrePresenter = getUserCentrePresenter();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Implemented by each subclass and called from onCreateView; the returned presenter becomes
     * userCentrePresenter.
     */
    public abstract UserCentrePresenter getUserCentrePresenter();

     /**
      * Reads the member id from the application on each call, so it always reflects the current
      * login rather than a cached copy.
      */
     protected long getMemberId(){
         return Tapplication.getMemberId();
     }

    /**
     * Empty default: a presenter result for a callback that a subclass does not override is
     * dropped without any effect.
     */
    @Override
    public void deviceListView(JSONObject object) {

    }



    @Override
    public void fansView(JSONObject object) {

    }



    @Override
    public void getRegisteredCodeView(JSONObject object) {

    }


    @Override
    public void getRegisteredView(JSONObject object) {

    }

    @Override
    public void getBackPwdCodeView(JSONObject object) {

    }


    @Override
    public void getValidateCodeView(JSONObject object) {

    }

    @Override
    public void getResetPwdView(JSONObject object) {

    }

    @Override
    public void getLoginTgtView(JSONObject object) {

    }

    @Override
    public void getLoginStView(JSONObject object) {

    }

    @Override
    public void viewFansView(JSONObject object) {

    }

    @Override
    public void viewFollowsView(JSONObject object) {

    }

    @Override
    public void getLoginValidateStView(JSONObject object) {

    }

    @Override
    public void favoriteView(JSONObject object) {

    }

    @Override
    public void searchMemberView(JSONObject object) {

    }

    @Override
    public void searchMenuView(JSONObject object) {

    }

    @Override
    public void searchMenusView(JSONObject object) {

    }

    @Override
    public void memberInfoView(JSONObject object) {

    }

    @Override
    public void memberProfileView(JSONObject object) {

    }

    @Override
    public void modifymineImformationUrlV3(JSONObject object) {

    }

    @Override
    public void favoriteMenuView(JSONObject object) {

    }


    @Override
    public void userMenusView(JSONObject object) {

    }

    /**
     * Unlike the activity version, this default carries no deprecation mark, but it is equally
     * empty.
     */
    @Override
    public void userCookedView(JSONObject object) {

    }

    @Override
    public void userMenuView(JSONObject object) {

    }

    @Override
    public void mineImformationInfoV3(JSONObject object) {

    }

    @Override
    public void othersImformationInfoV3(JSONObject object) {

    }

    @Override
    public void menuTypeView(JSONObject object) {

    }

    @Override
    public void createMenus(JSONObject object) {

    }




    @Override
    public void userCookedInfoView(JSONObject object) {
    }

    @Override
    public void userFavoriteDish(JSONObject object) {

    }

    @Override
    public void userFavoriteMenus(JSONObject object) {

    }

    @Override
    public void userCreateDish(JSONObject object) {
    }

    @Override
    public void userCreateMenus(JSONObject object) {

    }


    @Override
    public void deleteMenus(JSONObject object) {

    }

    @Override
    public void getLoginDeviceStView(JSONObject object) {

    }

    @Override
    public void getLoginValidateDeviceStView(JSONObject object) {

    }



    @Override
    public void userFavoriteDishV3(JSONObject object) {

    }

    @Override
    public void userCookedInfoV3(JSONObject object) {

    }

    @Override
    public void userCreateDishV3(JSONObject object) {

    }

    @Override
    public void getHttpCookbookListDataView(JSONObject response) {

    }

    @Override
    public void getHttpCookbookList() {

    }

    @Override
    public void getDeviceInfoListView(JSONObject object) {

    }

    @Override
    public void getDeviceOnlineState(JSONObject object) {

    }

    @Override
    public void setLocalStateView(JSONObject object) {

    }

    /**
     * Receives raw image bytes instead of JSON; the default ignores them.
     */
    @Override
    public void getImage(byte[] binaryData) {

    }

    @Override
    public void getMakeFood(JSONObject object) {

    }

    @Override
    public void stop(JSONObject object) {

    }

    @Override
    public void getHttpTimeOutView(JSONObject object) {

    }

    /**
     * Receives the list of online local devices; subclasses override it to display them.
     */
    @Override
    public void showLocalDevices(List<DeviceSimpleState> onlineDevices) {

    }

    @Override
    public void getUploadMenuJsonDataView(JSONObject object) {

    }

    /**
     * Receives a plain int instead of JSON; empty by default.
     */
    @Override
    public void onTrust(int data) {

    }
    @Override
    public void unbind(JSONObject object) {

    }

    @Override
    public void rename(JSONObject object) {

    }

    @Override
    public void moreFavoriteMenusUrlV3(JSONObject object) {

    }

    @Override
    public void moreCreateMenusUrlV3(JSONObject object) {

    }

    /**
     * Last of the empty defaults; a subclass overrides it to use the background-image response.
     */
    @Override
    public void requestUserImageViewBgOnSuccess(JSONObject response) {

    }




}

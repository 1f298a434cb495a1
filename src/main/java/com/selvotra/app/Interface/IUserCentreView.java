/*
 * View-side receiver for the same account and member results. Most names carry a View suffix, and
 * every method takes one JSONObject. requestWashDeviceOnSuccess has the same signature as in
 * IRemoteView, so a class implementing both interfaces writes that method once.
 */
package com.selvotra.app.Interface;

import org.json.JSONObject;

public interface IUserCentreView {

    void getRegisteredCodeView(JSONObject response);

    void getRegisteredView(JSONObject response);

    void getBackPwdCodeView(JSONObject response);

    void getValidateCodeView(JSONObject response);

    void getResetPwdView(JSONObject response);

    void getLoginTgtView(JSONObject response);

    void getLoginStView(JSONObject response);

    void getLoginValidateStView(JSONObject response);

    void getLoginDeviceStView(JSONObject response);

    void getLoginValidateDeviceStView(JSONObject response);

    void favoriteView(JSONObject response);

    void searchMemberView(JSONObject response);

    void searchMenuView(JSONObject response);

    void searchMenusView(JSONObject response);

    void memberInfoView(JSONObject response);

    void memberProfileView(JSONObject response);

    void fansView(JSONObject response);

    void favoriteMenuView(JSONObject response);

    void deviceListView(JSONObject response);

    void userMenusView(JSONObject response);

    void userCookedView(JSONObject response);

    void userCookedInfoView(JSONObject response);

    void viewFansView(JSONObject response);

    void viewFollowsView(JSONObject response);

    /**
     * This method and several below share exact names and signatures with IUserCentrePresenter
     * (userMenuView and menuTypeView do not), so a class implementing both interfaces needs a
     * single body for each of those methods.
     */
    void userFavoriteDish(JSONObject response);

    void userFavoriteMenus(JSONObject response);

    void userCreateDish(JSONObject response);

    void userCreateMenus(JSONObject response);

    void userMenuView(JSONObject response);

    void menuTypeView(JSONObject response);

    void createMenus(JSONObject response);

    void deleteMenus(JSONObject response);

    void userCookedInfoV3(JSONObject response);

    void userFavoriteDishV3(JSONObject response);

    void userCreateDishV3(JSONObject response);

    void modifymineImformationUrlV3(JSONObject response);

    void moreFavoriteMenusUrlV3(JSONObject response);

    void moreCreateMenusUrlV3(JSONObject response);

    void mineImformationInfoV3(JSONObject response);

    void othersImformationInfoV3(JSONObject response);

    void requestWashDeviceOnSuccess(JSONObject response);
}

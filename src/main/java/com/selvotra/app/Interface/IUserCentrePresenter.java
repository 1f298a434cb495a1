/*
 * Receives parsed JSONObject responses for account work (verification codes, registration,
 * password reset, the login ticket steps) and for member, fan, favorite, search and menu data,
 * including several V3 variants. Every method but setClientIdForPush takes exactly one JSONObject,
 * so a class implementing this interface handles the JSON itself rather than receiving typed
 * beans.
 */
package com.selvotra.app.Interface;

import org.json.JSONObject;

public interface IUserCentrePresenter {

    void getPhoneCode(JSONObject response);

    void getRegisteredInfo(JSONObject response);

    void getBackPwdCode(JSONObject response);

    void getValidateCode(JSONObject response);

    void getResetPwd(JSONObject response);

    void getLoginTgt(JSONObject response);

    void getLoginSt(JSONObject response);

    void getLoginValidateSt(JSONObject response);

    void getLoginDeviceSt(JSONObject response);

    void getLoginValidateDeviceSt(JSONObject response);

    void favorite(JSONObject response);

    void searchMember(JSONObject response);

    void searchMenu(JSONObject response);

    void searchMenus(JSONObject response);

    void memberInfo(JSONObject response);

    void memberProfile(JSONObject response);

    void fans(JSONObject response);

    void favoriteMenu(JSONObject response);

    void deviceList(JSONObject response);

    void userMenus(JSONObject response);

    void userCooked(JSONObject response);

    void userCookedInfo(JSONObject response);

    void viewFans(JSONObject response);

    void viewFollows(JSONObject response);

    void userFavoriteDish(JSONObject response);

    void userFavoriteMenus(JSONObject response);

    void userCreateDish(JSONObject response);

    void userCreateMenus(JSONObject response);

    void userMenu(JSONObject response);

    void menuType(JSONObject response);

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

    /**
     * The only method here that takes a plain String instead of a JSONObject response, so callers
     * pass the id value directly.
     */
    void setClientIdForPush(String clientId);
}

/*
 * Base for user-centre list rows: a RecyclerView holder that also implements IUserCentreView with
 * do-nothing callbacks, so a subclass overrides only the results it handles. Its constructor
 * obtains the presenter from the subclass through getUserCentrePresenter and keeps it in a
 * protected field. getMemberId reads the member ID from the application class.
 */
package com.selvotra.app.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvotra.app.Interface.IUserCentreView;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.application.Tapplication;

import org.json.JSONObject;

public abstract class BaseUserCenterViewHolder  extends RecyclerView.ViewHolder implements IUserCentreView {
    /**
     * Set once in the constructor; it holds whatever the subclass returns, null included.
     */
    protected UserCentrePresenter userCentrePresenter;

    public BaseUserCenterViewHolder(View itemView) {
        super(itemView);
        // This call runs inside the superclass constructor, before the subclass's own field
        // initialisers and constructor body, so an implementation must not rely on subclass
        // fields.
        userCentrePresenter = getUserCentrePresenter();
    }

    /**
     * Implementations supply the presenter stored in userCentrePresenter; it is called once per
     * holder, at construction.
     */
    public abstract UserCentrePresenter getUserCentrePresenter() ;

    protected long getMemberId() {
        // Reads the static value on Tapplication rather than holding its own copy.
        return Tapplication.getMemberId();
    }


    @Override
    public String toString() {
        // Adds nothing to the inherited text.
        return super.toString();
    }

    /**
     * Each IUserCentreView callback below ignores its JSON result by default; a row that needs one
     * overrides it, and the rest do nothing when invoked.
     */
    @Override
    public void deviceListView(JSONObject result) {

    }

    @Override
    public void fansView(JSONObject result) {

    }

    @Override
    public void createMenus(JSONObject result) {

    }

    @Override
    public void deleteMenus(JSONObject result) {

    }

    @Override
    public void getRegisteredCodeView(JSONObject result) {

    }

    @Override
    public void getRegisteredView(JSONObject result) {

    }

    @Override
    public void mineImformationInfoV3(JSONObject result) {

    }

    @Override
    public void othersImformationInfoV3(JSONObject result) {

    }

    @Override
    public void getBackPwdCodeView(JSONObject result) {

    }

    @Override
    public void getValidateCodeView(JSONObject result) {

    }

    @Override
    public void getResetPwdView(JSONObject result) {

    }

    @Override
    public void getLoginTgtView(JSONObject result) {

    }

    @Override
    public void getLoginStView(JSONObject result) {

    }

    @Override
    public void viewFansView(JSONObject result) {

    }

    @Override
    public void viewFollowsView(JSONObject result) {

    }

    @Override
    public void getLoginValidateStView(JSONObject result) {

    }

    @Override
    public void favoriteView(JSONObject jsonObject) {

    }

    @Override
    public void searchMemberView(JSONObject ret) {

    }

    @Override
    public void searchMenuView(JSONObject ret) {

    }

    @Override
    public void searchMenusView(JSONObject ret) {

    }

    @Override
    public void memberInfoView(JSONObject ret) {

    }

    @Override
    public void memberProfileView(JSONObject ret) {

    }

    @Override
    public void favoriteMenuView(JSONObject ret) {

    }

    @Override
    public void userMenusView(JSONObject result) {

    }

    @Override
    public void userCookedView(JSONObject result) {

    }

    @Override
    public void userMenuView(JSONObject result) {

    }

    @Override
    public void menuTypeView(JSONObject result) {

    }

    @Override
    public void userCookedInfoView(JSONObject result) {

    }

    @Override
    public void userFavoriteDish(JSONObject result) {

    }

    @Override
    public void userFavoriteMenus(JSONObject result) {

    }

    @Override
    public void userCreateDish(JSONObject result) {

    }

    @Override
    public void userCreateMenus(JSONObject result) {

    }

    @Override
    public void getLoginDeviceStView(JSONObject result) {

    }

    @Override
    public void getLoginValidateDeviceStView(JSONObject result) {

    }

    @Override
    public void userCreateDishV3(JSONObject result) {

    }

    @Override
    public void modifymineImformationUrlV3(JSONObject result) {

    }

    @Override
    public void userFavoriteDishV3(JSONObject result) {

    }

    @Override
    public void userCookedInfoV3(JSONObject result) {

    }

    @Override
    public void moreFavoriteMenusUrlV3(JSONObject result) {

    }

    @Override
    public void moreCreateMenusUrlV3(JSONObject result) {

    }

    /**
     * Same empty default for the wash-device result, so rows that do not override it drop the
     * response.
     */
    @Override
    public void requestWashDeviceOnSuccess(JSONObject response) {

    }
}

/*
 * View-side counterpart of ICookbookDetailsPresenter with six methods in the same order and
 * argument types: five JSONObject, then one boolean.
 */
package com.selvotra.app.Interface;

import org.json.JSONObject;

public interface ICookbookDetailsView {

    void getCommentDetailsView(JSONObject response);

    void addCommentDetailsView(JSONObject response);

    void foundView(JSONObject response);

    void newMenusView(JSONObject response);

    void addToMyMenuView(JSONObject response);

    void addToShoppingbasketView(boolean response);
}

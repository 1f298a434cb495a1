/*
 * Receives parsed JSONObject responses for five steps; the shopping-basket step receives only a
 * boolean outcome instead.
 */
package com.selvotra.app.Interface;

import org.json.JSONObject;

public interface ICookbookDetailsPresenter {

    void getCommentDetails(JSONObject response);

    void setCommentDetails(JSONObject response);

    void found(JSONObject response);

    void newMenus(JSONObject response);

    void addToMyMenu(JSONObject response);

    void addToShoppingbasket(boolean flag);
}

/*
 * Receives results for the home page: ten methods each take a parsed JSONObject, and the last
 * takes raw image bytes instead.
 */
package com.selvotra.app.Interface;

import org.json.JSONObject;

public interface IHomePagePresenter {

    void getIndex(JSONObject response);

    void getClassify(JSONObject response);

    void getHomePagePic(JSONObject response);

    void getHomePageMenus(JSONObject response);

    void getHomePageRunkList(JSONObject response);

    void getMenuInfo(JSONObject response);

    void getMenus(JSONObject response);

    void getIndexRank(JSONObject response);

    void getDynamic(JSONObject response);

    void getDynamicPage(JSONObject response);

    void getHomePageImage(byte[] imageBytes);
}

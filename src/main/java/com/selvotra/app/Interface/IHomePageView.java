/*
 * Counterpart of IHomePagePresenter: each method name carries a View suffix and keeps the same
 * argument type, ten JSONObject methods and one for raw image bytes, so a presenter can forward
 * every result one-to-one.
 */
package com.selvotra.app.Interface;

import org.json.JSONObject;

public interface IHomePageView {

    void getIndexView(JSONObject response);

    void getClassifyView(JSONObject response);

    void getHomePagePicView(JSONObject response);

    void getHomePageMenusView(JSONObject response);

    void getHomePageRunkListView(JSONObject response);

    void getMenuInfoView(JSONObject response);

    void getMenusView(JSONObject response);

    void getIndexRankView(JSONObject response);

    void getDynamicView(JSONObject response);

    void getDynamicPageView(JSONObject response);

    void getHomePageImageView(byte[] response);
}

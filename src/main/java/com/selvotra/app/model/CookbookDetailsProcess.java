/*
 * Model layer behind the cookbook details screen. Each public *Impl method forwards its arguments
 * to a private request method, which packs them into RequestParams and posts them asynchronously
 * through AsyncHttpUtil to a URL kept on Tapplication. Results arrive on the library's callbacks
 * and go to the ICookbookDetailsPresenter given at construction. Every call returns at once. The
 * presenter hears back later, or not at all when a request fails, since most failure handlers only
 * run the library default.
 */
package com.selvotra.app.model;

import com.selvotra.app.Interface.ICookbookDetailsPresenter;
import com.selvotra.app.Interface.ICookbookDetailsProcess;
import com.selvotra.app.Util.AsyncHttpUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CookbookDetailsProcess implements ICookbookDetailsProcess {
    private boolean LogShow = true;

    /**
     * Set once in the constructor and used by the success handlers without a null check, so it
     * must be non-null.
     */
    private ICookbookDetailsPresenter mCookbookDetailsPresenter;

    public CookbookDetailsProcess(ICookbookDetailsPresenter cookbookDetailsPresenter) {
        mCookbookDetailsPresenter = cookbookDetailsPresenter;
    }

    @Override
    public void getCookbookListImpl(long menoId) {
        getMenuListuuid(menoId);
    }

    @Override
    public void foundImpl(long menoId) {
        getFound(menoId);
    }

    @Override
    public void newMenusImpl(String menusName, String memos, long memberId, int isPublish) {
        newMenus(menusName, memos, memberId, isPublish);
    }

    @Override
    public void addToMyMenuImpl(long menuId, long memberId, long menusId) {
        addToMyMenu(menuId, memberId, menusId);
    }

    @Override
    public void requestCommentDetailsImpl(long menoId) {
        requestCommentDetails(menoId);
    }


    @Override
    public void addCommentDetailsImpl(long menuId, long memberId, String content, String imgJson) {
        addCommentDetails(menuId, memberId, content, imgJson);
    }

    /**
     * Posts the menu id and the logged-in member id to addNewShoppingBasketUrl, then keeps the
     * reply locally if the server accepts it.
     */
    private void getMenuListuuid(final long menuId) {
        RequestParams params = new RequestParams();
        params.put("menuId", menuId);
        params.put("memberId", Tapplication.getMemberId());
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                XLog.d("dengji", "修改后的菜谱列表" + response);
                if (response != null) {
                    try {
                        // getInt and getString throw when retCode or retMsg is missing. The catch
                        // only prints the trace, so in that case neither the presenter nor the
                        // user is told anything.
                        int validateCode = response.getInt("retCode");
                        String msg = response.getString("retMsg");
                        // Only retCode 1 counts as success. Any other value shows the failure text
                        // followed by retMsg; for example, retCode 0 with retMsg "x" shows the
                        // failure text with "x" appended.
                        if (validateCode != 1) {
                            Tapplication.showErrorToast("加入菜篮子失败！" + msg);
                        } else {
                            // The whole response JSON is saved under menuId. The presenter hears
                            // of success only when that save returns true; otherwise the user sees
                            // the failure toast without a server message.
                            if (Utils.saveToLocal(response.toString(), menuId)) {//存在本地
                                mCookbookDetailsPresenter.addToShoppingbasket(true);
                            } else {
                                Tapplication.showErrorToast("加入菜篮子失败！");
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.addNewShoppingBasketUrl, params, asynchandler);
    }

    /**
     * 获取到菜谱评论内容
     */
    private void requestCommentDetails(long menoId) {
        // Only the menu id is sent when reading comments; no member id goes with it.
        RequestParams params = new RequestParams();
        params.put("menuId", menoId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                XLog.d("菜谱评论数据==>" + response);
                if (response != null) {
                    // The raw response goes to the presenter, which does its own parsing, and a
                    // null response is dropped.
                    mCookbookDetailsPresenter.getCommentDetails(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.getCookbookCommentUrl, params, asynchandler);

    }

    /**
     * 添加评论
     */
    private void addCommentDetails(long menuId, long memberId, String content, String imgJson) {
        // imgJson is sent as the string given; this method neither builds nor checks it.
        RequestParams params = new RequestParams();
        params.put("menuId", menuId);
        params.put("memberId", memberId);
        params.put("content", content);
        params.put("imgJson", imgJson);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                XLog.d("菜谱评论数据==>" + response);
                if (response != null) {
                    mCookbookDetailsPresenter.setCommentDetails(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.setCookbookCommentUrl, params, asynchandler);

    }

    /**
     * 菜谱发现列表
     */
    private void getFound(long menoId) {
        RequestParams params = new RequestParams();
        params.put("menuId", menoId);
        params.put("memberId", Tapplication.getMemberId());
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                XLog.d("菜谱发现数据==>" + response);
                // The response is passed on as received, with no null check here.
                mCookbookDetailsPresenter.found(response);
            }
        };
        AsyncHttpUtil.post(Tapplication.foundUrl, params, asynchandler);

    }

    private void newMenus(String menusName, String memos, long memberId, int isPublish) {
        RequestParams params = new RequestParams();
        params.put("menusName", menusName);
        params.put("memos", memos);
        params.put("memberId", memberId);
        // isPublish is sent as the int given, and this class applies no range to it.
        params.put("isPublish", isPublish);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // This is the one failure handler in the class that tells the user anything; the
                // toast shows before the library default runs.
                Tapplication.showErrorToast("网络连接失败");
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                mCookbookDetailsPresenter.newMenus(response);
            }
        };
        AsyncHttpUtil.post(Tapplication.newMenusUrl, params, asynchandler);
    }

    /**
     * Posts the three ids as given and hands the raw response to the presenter's addToMyMenu.
     */
    private void addToMyMenu(long menuId, long memberId, long menusId) {
        RequestParams params = new RequestParams();
        params.put("menuId", menuId);
        params.put("memberId", memberId);
        params.put("menusId", menusId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                mCookbookDetailsPresenter.addToMyMenu(response);
            }
        };
        AsyncHttpUtil.post(Tapplication.addToMyMenuUrl, params, asynchandler);
    }


}

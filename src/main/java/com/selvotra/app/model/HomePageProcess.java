/*
 * Wraps the home page's server calls. Each method fills RequestParams, posts them through
 * AsyncHttpUtil and gives an anonymous loopj handler that passes a non-null JSON reply to one
 * IHomePagePresenter callback. Several methods share a callback: getIndex serves three of them and
 * getMenus three, so the presenter receives those replies alike. Only the two delete methods
 * report failures, to an IHandlerView given per call. getDeviceList fills the shared
 * Tapplication.list instead of calling the presenter. Every call returns at once and its result
 * arrives later through the handler.
 */
package com.selvotra.app.model;

import android.content.Context;

import com.selvotra.app.Interface.IHandlerView;
import com.selvotra.app.Interface.IHomePagePresenter;
import com.selvotra.app.Util.AsyncHttpUtil;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceState;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTP layer of the home page, classification, menus and the feed. Each method posts to its
 * Tapplication URL and hands the JSON reply to the presenter. No other code names these URLs, so
 * each one is chosen by the method name.
 */
public class HomePageProcess {

    /**
     * Set once in the constructor and captured by every handler below, so each reply reaches the
     * presenter given there.
     */
    private IHomePagePresenter mIHomePagePresenter;

    public HomePageProcess(Context context, IHomePagePresenter presenter) {
        this.mIHomePagePresenter = presenter;
    }

    /**
     * 首页轮播图
     */
    public void getIndexImpl() {
        // No parameters, so the request carries no form fields.
        RequestParams params = new RequestParams();
        // Only onSuccess is overridden here, so on a failed request the presenter hears nothing.
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The null check keeps a reply that holds no JSON object from reaching the
                // presenter.
                if (response != null) {
                    mIHomePagePresenter.getIndex(response);
                }
            }
        };
        // Returns at once; the reply comes later through asynchandler.
        AsyncHttpUtil.post(Tapplication.indexUrl, params, asynchandler);
    }

    /**
     * 首页信息
     */
    public void getHomePage() {
        RequestParams params = new RequestParams();
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    // This is the same presenter callback that getIndexImpl uses, so the presenter
                    // gets both replies through one entry point.
                    mIHomePagePresenter.getIndex(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.homePageUrl, params, asynchandler);
    }

    /**
     * 首页分页数据
     * homePageUrlV3 rather than newHomePageUrlV3: chosen by the method name only.
     */
    public void getHomePageV3(int pageNo, int pageSize) {
        RequestParams params = new RequestParams();
        // The paging values go out as given, with no range check on either.
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    // Also delivered to getIndex, like the other two home page calls.
                    mIHomePagePresenter.getIndex(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.homePageUrlV3, params, asynchandler);
    }

    /**
     * 所有分类
     */
    public void getClassifyUrlV3() {
        RequestParams params = new RequestParams();
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    // Only the classification reply uses getClassify.
                    mIHomePagePresenter.getClassify(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.classifyUrlV3, params, asynchandler);
    }

    /**
     * 获取连接设备列表. The presenter has no callback for it: the list goes to Tapplication.list,
     * the shared device list whose update and seasoning-leak flags the red dots read.
     */
    public void getDeviceList(long memberId) {
        RequestParams params = new RequestParams();
        // The list is fetched for this member only.
        params.put("memberId", memberId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only retCode 1 counts. optInt gives 0 when retCode is missing or not a number,
                // so a reply such as {"retCode":0,"retObj":[...]} leaves the list as it was.
                if (response != null && response.optInt("retCode") == 1) {
                    JSONArray retObj = response.optJSONArray("retObj");
                    if (retObj != null) {
                        // Clearing before addAll makes the list hold exactly this reply's devices.
                        // An empty retObj array therefore empties the list, while a missing
                        // retObj, where optJSONArray gives null, keeps the old contents.
                        Tapplication.list.clear();
                        // The array goes back to text for FastJsonUtil, which maps each element to
                        // one DeviceState in array order.
                        Tapplication.list.addAll(FastJsonUtil.getObjects(retObj.toString(), DeviceState.class));
                    }
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.devicesListUrlV3, params, asynchandler);
    }

    /**
     * 首页热门
     */
    public void getHomePagePicImpl() {
        RequestParams params = new RequestParams();
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    // The popular-items reply has its own callback, getHomePagePic.
                    mIHomePagePresenter.getHomePagePic(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.homePagePicUrl, params, asynchandler);
    }

    /**
     * 首页推荐菜
     */
    public void getHomePageMenusImpl() {
        RequestParams params = new RequestParams();
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    // The recommended-dishes reply goes to getHomePageMenus.
                    mIHomePagePresenter.getHomePageMenus(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.homePageMenusUrl, params, asynchandler);
    }

    /**
     * 首页热门菜谱(排行)
     */
    public void getHomePageRunkListImpl() {
        RequestParams params = new RequestParams();
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    // The ranking reply goes to getHomePageRunkList.
                    mIHomePagePresenter.getHomePageRunkList(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.homePageRunkListUrl, params, asynchandler);
    }

    /**
     * 首页图片: the image bytes go to the presenter as they are.
     */
    public void getHomePageImageImpl(String imageUrl) {
        // Unlike the JSON handlers, this one also overrides onFailure, which only logs the status
        // code, so the presenter gets no call then.
        BinaryHttpResponseHandler binaryCallback = new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // The bytes are handed over undecoded; turning them into an image is left to the
                // presenter.
                mIHomePagePresenter.getHomePageImage(binaryData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                XLog.d("获取图片流失败==>" + statusCode);
            }
        };
        // A GET with no parameters, to the caller's full URL rather than a Tapplication one.
        AsyncHttpUtil.get(imageUrl, binaryCallback);
    }

    /**
     * 菜谱详情
     */
    public void getMenuInfoImpl(int menuId, int memberId) {
        RequestParams params = new RequestParams();
        // Both ids are sent as int here and as long by getMenuInfoV3, under the same field names.
        params.put("menuId", menuId);
        params.put("memberId", memberId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    // getMenuInfoV3 uses this same callback, so the presenter cannot tell which
                    // endpoint answered.
                    mIHomePagePresenter.getMenuInfo(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.menuInfoUrl, params, asynchandler);
    }

    /**
     * 菜谱详情
     * menuInfoV3Url rather than menuInfoV3NewUrl: chosen by the method name only.
     */
    public void getMenuInfoV3(long menuId, long memberId) {
        RequestParams params = new RequestParams();
        params.put("menuId", menuId);
        // The field names match getMenuInfoImpl; only the URL and the id width differ.
        params.put("memberId", memberId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIHomePagePresenter.getMenuInfo(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.menuInfoV3Url, params, asynchandler);
    }

    /**
     * 菜单详情
     * menusUrl rather than menusV3Url: chosen by the method name only.
     */
    public void getMenusImpl(long menusId, long memberId) {
        RequestParams params = new RequestParams();
        // The field is menusId, the menu collection, not menuId, the single recipe.
        params.put("menusId", menusId);
        params.put("memberId", memberId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    // getMenus is shared with getSubClassify and getSecondClassify.
                    mIHomePagePresenter.getMenus(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.menusUrl, params, asynchandler);
    }

    /**
     * 从我的菜单中删除菜谱 (delMenuAction chosen by its name only).
     * The reply goes to iHandlerView: the reply on retCode 1, null on any failure.
     */
    public void getMenuDelImpl(long menuId, long memberId, long menusId, final IHandlerView iHandlerView) {
        RequestParams params = new RequestParams();
        params.put("menuId", menuId);
        params.put("memberId", memberId);
        // menuId selects the recipe and menusId the menu it is removed from; memberId names the
        // owner.
        params.put("menusId", menusId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // In this failure callback the second argument is the HTTP status code, while
                // onSuccess passes the server's retCode. For example, a 500 response gives
                // handlerView(null, 500) and a reply {"retCode":2} gives handlerView(null, 2), so
                // the view must judge the number knowing that a null reply came with it.
                iHandlerView.handlerView(null, statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A null reply counts as retCode 0. For example, {"retCode":1,...} gives
                // handlerView(reply, 1) and {"retCode":"x"} gives handlerView(null, 0).
                int retCode = response == null ? 0 : response.optInt("retCode");
                iHandlerView.handlerView(retCode == 1 ? response : null, retCode);
            }
        };
        AsyncHttpUtil.post(Tapplication.delMenuAction, params, asynchandler);
    }

    /**
     * 删除我的菜单 (deleteMenusUrl chosen by its name only).
     * The reply goes to iHandlerView: the reply on retCode 1, null on any failure.
     */
    public void getMenusDelActionImpl(long memberId, long menusId, final IHandlerView iHandlerView) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("menusId", menusId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The HTTP status code goes out here in place of a retCode, as in getMenuDelImpl.
                iHandlerView.handlerView(null, statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                int retCode = response == null ? 0 : response.optInt("retCode");
                // The same rule as the recipe delete: the reply only on retCode 1, otherwise null
                // with the code.
                iHandlerView.handlerView(retCode == 1 ? response : null, retCode);
            }
        };
        AsyncHttpUtil.post(Tapplication.deleteMenusUrl, params, asynchandler);
    }

    /**
     * 某类菜谱的排行榜
     */
    public void getIndexRankImpl(long menuTypeId) {
        RequestParams params = new RequestParams();
        // One menu type's ranking; the type id is sent as menuTypeId.
        params.put("menuTypeId", menuTypeId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    // Only this method uses getIndexRank.
                    mIHomePagePresenter.getIndexRank(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.rankUrl, params, asynchandler);
    }

    /**
     * 分类下的菜谱列表
     * subclassifyUrlV3 rather than newSubclassifyUrlV3: chosen by the method name only.
     */
    public void getSubClassify(long typeId, int pageNo, int pageSize) {
        RequestParams params = new RequestParams();
        // typeId selects the category; pageNo and pageSize page its recipes.
        params.put("typeId", typeId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    // Delivered through getMenus, the same entry point as a menu's detail.
                    mIHomePagePresenter.getMenus(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.subclassifyUrlV3, params, asynchandler);
    }

    /**
     * 次级分类列表
     */
    public void getSecondClassify(long typeId, int pageNo, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("typeId", typeId);
        params.put("pageNo", pageNo);
        // The same three fields as getSubClassify, sent to the second-level classification URL.
        params.put("pageSize", pageSize);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    // Also getMenus, so sub and second classification replies reach the presenter
                    // the same way.
                    mIHomePagePresenter.getMenus(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.secondClassifyUrlV3, params, asynchandler);
    }

    /**
     * 首页菜谱动态
     */
    public void getDynamicImpl(long memberId) {
        RequestParams params = new RequestParams();
        // The feed is requested for this member, without paging.
        params.put("memberId", memberId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    // The whole-feed reply goes to getDynamic.
                    mIHomePagePresenter.getDynamic(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.dynamicUrl, params, asynchandler);
    }

    /**
     * 分页菜谱动态
     */
    public void getDynamicPageImpl(long memberId, int pageNo, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("pageNo", pageNo);
        // The same member with page fields, so one page of the feed comes back at a time.
        params.put("pageSize", pageSize);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    // The paged reply has its own callback, getDynamicPage, so the presenter can
                    // tell it from the unpaged one.
                    mIHomePagePresenter.getDynamicPage(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.dynamicpageUrl, params, asynchandler);
    }
}

/*
 * Wraps each server call of the account, login, search, recipe-menu and member-profile screens as
 * one asynchronous request through AsyncHttpUtil, with form fields built from the method
 * arguments. Every method fills a RequestParams, creates an anonymous JsonHttpResponseHandler
 * whose JSONObject success callback hands a non-null reply to the single IUserCentrePresenter
 * given to the constructor, and returns before the reply arrives. The login runs in steps that the
 * presenter drives: loginTgtImpl obtains a ticket-granting ticket, loginGetStImpl and
 * loginGetDeviceSt turn it into service tickets, and the two validate methods present those
 * tickets to the SNS and device URLs. Three methods, memberProfileImageSetImpl, searchFeedBackImpl
 * and setClientIdForPush, only log their reply.
 */
package com.selvotra.app.model;

import android.content.Context;

import com.selvotra.app.Interface.IUserCentrePresenter;
import com.selvotra.app.Util.AsyncHttpUtil;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.UserInfo;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * HTTP layer of log in and out, registration, password recovery, search and the user centre.
 * Each method posts to its Tapplication URL and hands the JSON reply to the presenter. No other
 * code names these URLs, so each one is chosen by the method name; Tapplication has none for the
 * service-ticket steps of the login.
 */
public class UserCentreProcess {

    /**
     * The only state the class holds. Every handler created below reads it when its reply arrives,
     * so all replies of one instance go to the same presenter, whichever screen issued the
     * request.
     */
    private IUserCentrePresenter mIUserCentrePresenter;

    /**
     * The context argument is not stored; only the presenter is kept. A null presenter is accepted
     * here and would throw NullPointerException only later, inside the first success callback that
     * has a reply to hand over.
     */
    public UserCentreProcess(Context context, IUserCentrePresenter presenter) {
        this.mIUserCentrePresenter = presenter;
    }

    /**
     * 退出登录: drops the saved cookies and deletes the ticket-granting ticket on the CAS.
     */
    public void logout() {
        // The URL is loginTGTUrl, a slash and the ticket Tapplication currently holds, the same
        // shape loginGetStImpl builds from its tgt argument: for a held ticket T1 the request goes
        // to loginTGTUrl + "/T1". No handler is passed, so nothing here forwards a reply to the
        // presenter and the caller learns nothing of the outcome.
        AsyncHttpUtil.logoutRequest(Tapplication.loginTGTUrl + "/" + Tapplication.getTicketGrantingTicket(), null, null);
    }

    /**
     * 注册 发送验证码
     */
    public void sendCodeImpl(String mobile) {
        // Only the phone number is sent. backPwdSendCodeImpl sends the same single mobile field,
        // so the two differ only in the URL and in the presenter method that receives the reply.
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        // Only the JSONObject overload of onSuccess is overridden. A reply whose body is a JSON
        // array, or a failed request, is left to the library's default handlers, and the presenter
        // hears nothing from this method. The same holds for every handler in this class.
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The base implementation runs first, so any default handling the library does for
                // this overload happens before the presenter sees the reply.
                super.onSuccess(statusCode, headers, response);
                // A null reply object is dropped here without any presenter callback, so a screen
                // waiting on it gets no answer at all.
                if (response != null) {
                    mIUserCentrePresenter.getPhoneCode(response);
                }
            }
        };
        // post returns at once. The presenter callback happens later, after sendCodeImpl has
        // returned, so callers cannot read a result from this call.
        AsyncHttpUtil.post(Tapplication.sendCodeUrl, params, asynchandler);
    }

    /**
     * 注册
     */
    public void registered(UserInfo userInfo) {
        // The form keys differ from the UserInfo getters: the phone number goes out as mobile, the
        // password as password and the verification code as code. Renaming a key here changes what
        // the server receives.
        RequestParams params = new RequestParams();
        params.put("mobile", userInfo.getPhoneNum());
        // The password is sent as UserInfo holds it, with no local length or emptiness check
        // before the request.
        params.put("password", userInfo.getPwd());
        // The verification code is passed through untouched. Any mismatch can only show up in the
        // reply handed to getRegisteredInfo.
        params.put("code", userInfo.getCode());
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.getRegisteredInfo(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.registeredUrl, params, asynchandler);
    }

    /**
     * 找回密码 发送验证码
     */
    public void backPwdSendCodeImpl(String mobile) {
        // The request body matches sendCodeImpl, one mobile field, but it is posted to
        // backPwdSendCodeUrl and answered through getBackPwdCode. This keeps the replies for
        // registration and for recovery on separate presenter methods.
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.getBackPwdCode(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.backPwdSendCodeUrl, params, asynchandler);
    }

    /**
     * 找回密码 验证码验证
     */
    public void backPwdValidateCodeImpl(UserInfo userInfo) {
        // Sends mobile and code only. This class keeps nothing from the reply passed to
        // getValidateCode, so any value a later call needs from it has to be carried by the
        // caller.
        RequestParams params = new RequestParams();
        params.put("mobile", userInfo.getPhoneNum());
        params.put("code", userInfo.getCode());
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.getValidateCode(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.backPwdValidCodeUrl, params, asynchandler);
    }

    /**
     * 找回密码 重置密码
     */
    public void resetPwdImpl(String mobile, String newPass, String renewPass, String random) {
        // newPass and renewPass are both sent as given and are not compared here. Whether they
        // must match is left to the caller or the server.
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("newPass", newPass);
        params.put("renewPass", renewPass);
        // random is forwarded as an opaque string. This method neither creates nor checks it.
        params.put("random", random);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.getResetPwd(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.resetPwdUrl, params, asynchandler);
    }

    /**
     * 登录 请求 TGT
     */
    public void loginTgtImpl(String mobile, String password) {
        // The phone number goes in under the username key, next to password. These are the two
        // fields of this first login step.
        RequestParams params = new RequestParams();
        params.put("username", mobile);
        params.put("password", password);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    // getLoginTgt receives the whole reply. Nothing in this class stores the
                    // ticket, so the presenter has to extract it and pass it on to loginGetStImpl
                    // and loginGetDeviceSt.
                    mIUserCentrePresenter.getLoginTgt(response);
                }
            }
        };
        // tgtRequest is used instead of post, so this step goes through a different AsyncHttpUtil
        // path from the ordinary form posts.
        AsyncHttpUtil.tgtRequest(Tapplication.loginTGTUrl, params, asynchandler);
    }

    /**
     * Asks the CAS for a service ticket for the SNS server (Tapplication has no constant for this step).
     */
    public void loginGetStImpl(String tgt) {
        RequestParams params = new RequestParams();
        // The service field names the server the ticket is wanted for. SNSUrl here, and deviceUrl
        // in loginGetDeviceSt, are also the URLs the matching validate methods post to, so each
        // pair must stay in step.
        params.put("service", Tapplication.SNSUrl);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.getLoginSt(response);
                }
            }
        };
        // The ticket-granting ticket becomes a path segment: for tgt T1 the request goes to
        // loginTGTUrl + "/T1". A null tgt still yields loginTGTUrl + "/null" through Java string
        // concatenation.
        AsyncHttpUtil.stRequest(Tapplication.loginTGTUrl + "/" + tgt, params, asynchandler);
    }

    /**
     * Asks the CAS for a service ticket for the device server.
     */
    public void loginGetDeviceSt(String tgt) {
        // Mirrors loginGetStImpl with deviceUrl as the service. Both may be called with the same
        // ticket-granting ticket, and each reply goes to its own presenter method, so the two
        // service tickets are not confused.
        RequestParams params = new RequestParams();
        params.put("service", Tapplication.deviceUrl);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.getLoginDeviceSt(response);
                }
            }
        };
        AsyncHttpUtil.stRequest(Tapplication.loginTGTUrl + "/" + tgt, params, asynchandler);
    }

    /**
     * Hands the ticket to the SNS service it was issued for; the reply sets the SNS session cookies.
     */
    public void loginValidateStImpl(String st) {
        RequestParams params = new RequestParams();
        // The service ticket is sent as the ticket field. validateSTRequest posts it to SNSUrl,
        // the same URL that was named as the service when loginGetStImpl requested the ticket.
        params.put("ticket", st);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.getLoginValidateSt(response);
                }
            }
        };
        AsyncHttpUtil.validateSTRequest(Tapplication.SNSUrl, params, asynchandler);
    }

    /**
     * Hands the ticket to the device service; the reply carries the UserInfo and sets the device session cookies.
     */
    public void loginValidateDeviceSt(String st) {
        RequestParams params = new RequestParams();
        // Works like loginValidateStImpl but posts to deviceUrl. Passing the SNS ticket here
        // instead of the device ticket would present it to a service other than the one it was
        // requested for.
        params.put("ticket", st);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.getLoginValidateDeviceSt(response);
                }
            }
        };
        AsyncHttpUtil.validateSTRequest(Tapplication.deviceUrl, params, asynchandler);
    }

    /**
     * 点赞/取消点赞菜谱
     */
    public void favoriteImpl(long menuId, long memberId) {
        // menuId and memberId are both longs, so swapping them at a call site still compiles and
        // is sent to the server unnoticed.
        RequestParams params = new RequestParams();
        params.put("menuId", menuId);
        params.put("memberId", memberId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    // Shares the favorite callback with favoriteMenusImpl. A presenter with both
                    // requests in flight cannot tell from the callback alone which one answered.
                    mIUserCentrePresenter.favorite(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.favoriteUrl, params, asynchandler);
    }

    /**
     * 收藏菜单
     */
    public void favoriteMenusImpl(long menusId, long memberId) {
        RequestParams params = new RequestParams();
        // The key here is menusId, with an s, unlike favoriteImpl's menuId. That spelling is part
        // of the field name the server receives.
        params.put("menusId", menusId);
        params.put("memberId", memberId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.favorite(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.favoriteMenusUrl, params, asynchandler);
    }

    public void searchMemberImpl(String keyword, long memberId) {
        // The keyword is sent as given, together with memberId. Nothing is trimmed and there is no
        // empty check, so an empty search is still posted.
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("memberId", memberId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.searchMember(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.searchMemberUrl, params, asynchandler);
    }

    /**
     * searchMenuUrl rather than newSearchMenuUrl: chosen by the method name only.
     */
    public void searchMenuImpl(String keyword) {
        // Only the keyword is sent, unlike searchMemberImpl, which adds memberId.
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.searchMenu(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.searchMenuUrl, params, asynchandler);
    }

    /**
     * Differs from searchMenuImpl only in the URL and the presenter method, searchMenus instead of
     * searchMenu.
     */
    public void searchMenusImpl(String keyword) {
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.searchMenus(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.searchMenusUrl, params, asynchandler);
    }

    /**
     * memberId and userId are separate fields but both are longs. Which one is the viewed member
     * and which one the viewer depends entirely on the argument order at the call site.
     */
    public void memberInfoImpl(long memberId, long userId) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("userId", userId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.memberInfo(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.memberInfoUrl, params, asynchandler);
    }

    /**
     * Both overloads use memberProfileUrl and the memberProfile callback. This one leaves userId
     * out of the request, so the server gets only memberId.
     */
    public void memberProfileImpl(long memberId) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.memberProfile(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.memberProfileUrl, params, asynchandler);
    }

    /**
     * This overload adds userId. Because both replies land in memberProfile, the presenter cannot
     * tell from the callback which overload was used.
     */
    public void memberProfileImpl(long memberId, long userId) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("userId", userId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.memberProfile(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.memberProfileUrl, params, asynchandler);
    }

    /**
     * Sends only userId. othersImformationInfoV3 adds memberId and posts to a separate URL with
     * its own callback.
     */
    public void mineImformationInfoV3(long userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.mineImformationInfoV3(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.mineImformationUrlV3, params, asynchandler);
    }

    public void othersImformationInfoV3(long memberId, long userId) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("userId", userId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.othersImformationInfoV3(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.othersImformationUrlV3, params, asynchandler);
    }

    /**
     * Sends twelve fields, one per argument, each under the argument's own name. The method name
     * ending in Url matches the Tapplication constant and the presenter method it uses.
     */
    public void modifymineImformationUrlV3Impl(long userId, String userName, String usex, String userAutograph, String userProvince,
            String userCity, String userLocation, String portraitUrl, String userImage,
            String userCoordinate, String coverUrl, String type) {
        // Every string argument is forwarded as given. This method does not fill in profile values
        // that did not change, so the caller decides what each field holds on every save.
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("usex", usex);
        params.put("userAutograph", userAutograph);
        params.put("userProvince", userProvince);
        params.put("userCity", userCity);
        params.put("userLocation", userLocation);
        params.put("portraitUrl", portraitUrl);
        params.put("userImage", userImage);
        params.put("userCoordinate", userCoordinate);
        params.put("coverUrl", coverUrl);
        // type travels with the rest of the form; nothing on this side interprets it.
        params.put("type", type);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.modifymineImformationUrlV3(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.modifymineImformationUrlV3, params, asynchandler);
    }

    /**
     * deivcesListUrl rather than devicesListUrlV3: chosen by the method name only.
     */
    public void deviceListImpl(long memberId) {
        // Only memberId is sent. The constant deivcesListUrl is spelled that way in Tapplication
        // and must be referred to as written.
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.deviceList(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.deivcesListUrl, params, asynchandler);
    }

    /**
     * 关注/取消关注 memberId
     */
    public void fansImpl(long memberId, long userId) {
        // No follow state is kept in this class, so whether the call followed or unfollowed can
        // only be read from the reply passed to fans.
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("userId", userId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.fans(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.fansUrl, params, asynchandler);
    }

    /**
     * The caller reloads the profile itself, so the reply is only logged.
     */
    public void memberProfileImageSetImpl(long memberId, String filePaths) {
        RequestParams params = new RequestParams();
        // The image field carries the filePaths string itself, not an attached file. Whatever
        // string the caller passes is what the server receives.
        params.put("memberId", memberId);
        params.put("image", filePaths);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The log line is built by string concatenation, so a null reply prints as null
                // instead of throwing.
                XLog.d("设置头像==>" + response);
            }
        };
        AsyncHttpUtil.post(Tapplication.memberProfileSetUrl, params, asynchandler);
    }

    /**
     * 新建(menusId 0)或修改菜单
     * saveMenusUrl chosen by the name only.
     */
    public void createMenusImpl(long menusId, long memberId, String menusName, String memos, String image) {
        RequestParams params = new RequestParams();
        // image is a plain string field like the others, not a file upload. The caller must pass
        // whatever reference the server expects under that key.
        params.put("menusId", menusId);
        params.put("memberId", memberId);
        params.put("menusName", menusName);
        params.put("memos", memos);
        params.put("image", image);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.createMenus(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.saveMenusUrl, params, asynchandler);
    }

    /**
     * Sends memberId along with menusId, so the server receives the owner together with the menu.
     * The outcome arrives only through deleteMenus.
     */
    public void deleteMenusImpl(long menusId, long memberId) {
        RequestParams params = new RequestParams();
        params.put("menusId", menusId);
        params.put("memberId", memberId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.deleteMenus(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.deleteMenusUrl, params, asynchandler);
    }

    /**
     * Despite the similar name, this sends memberId and userId with no menu id. It posts to
     * favoriteMenuUrl and answers through favoriteMenu, unlike favoriteImpl and favoriteMenusImpl,
     * which share favorite.
     */
    public void favoriteMenuImpl(long memberId, long userId) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("userId", userId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.favoriteMenu(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.favoriteMenuUrl, params, asynchandler);
    }

    /**
     * This one-argument overload posts to userMenusUrl, while the two-argument overload posts to
     * menusUrl. Both answer through userMenus, so the presenter must know which one it asked for.
     */
    public void userMenusImpl(long memberId) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.userMenus(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.userMenusUrl, params, asynchandler);
    }

    /**
     * One menu (collection) with its recipes.
     * menusUrl chosen by the name only.
     */
    public void userMenusImpl(long menusId, long memberId) {
        // menusId comes before memberId in both the signature and the form. Both are longs, so
        // swapped arguments compile silently.
        RequestParams params = new RequestParams();
        params.put("menusId", menusId);
        params.put("memberId", memberId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.userMenus(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.menusUrl, params, asynchandler);
    }

    /**
     * Sends memberId alone to userCookedUrl; the reply goes to userCooked.
     */
    public void userCookedImpl(long memberId) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.userCooked(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.userCookedUrl, params, asynchandler);
    }

    /**
     * Takes the same single memberId as userCookedImpl and differs from it only in the URL and the
     * callback, userCookedInfo.
     */
    public void userCookedInfoImpl(long memberId) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.userCookedInfo(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.userCookedInfoUrl, params, asynchandler);
    }

    /**
     * Sends memberId and userId. viewFollowsImpl sends identical fields, so when copying one
     * method into the other, both the URL and the presenter method must be changed.
     */
    public void viewFansImpl(long memberId, long userId) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("userId", userId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.viewFans(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.viewFansUrl, params, asynchandler);
    }

    /**
     * Same fields as viewFansImpl. Only viewFollowsUrl and the viewFollows callback set it apart.
     */
    public void viewFollowsImpl(long memberId, long userId) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("userId", userId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.viewFollows(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.viewFollowsUrl, params, asynchandler);
    }

    /**
     * The paged V3 calls take userId before memberId, the reverse of the non-paged methods, which
     * lead with memberId. Both are longs, so a swapped call compiles. pageNo and pageSize are not
     * checked here, so zero or negative values reach the server unchanged.
     */
    public void userCookedInfoV3Impl(long userId, long memberId, int pageNo, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("memberId", memberId);
        // For pageNo 2 and pageSize 20 the form carries pageNo=2 and pageSize=20. Any offset
        // arithmetic is done by the server, not here.
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.userCookedInfoV3(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.userCookedMenusUrlV3, params, asynchandler);
    }

    /**
     * The non-paged form: memberId and userId only, posted to userFavoriteDishUrl and answered by
     * userFavoriteDish. userFavoriteDishV3Impl adds paging under its own URL and callback.
     */
    public void userFavoriteDishImpl(long memberId, long userId) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("userId", userId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.userFavoriteDish(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.userFavoriteDishUrl, params, asynchandler);
    }

    /**
     * Uses the same field order as userCookedInfoV3Impl: userId, memberId, pageNo, pageSize.
     */
    public void userFavoriteDishV3Impl(long userId, long memberId, int pageNo, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("memberId", memberId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.userFavoriteDishV3(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.userFavoriteDishUrlV3, params, asynchandler);
    }

    /**
     * The second id is sent as loginId, not userId, and memberId comes first in the signature,
     * unlike userCookedInfoV3Impl, userFavoriteDishV3Impl and userCreateDishV3Impl.
     */
    public void moreFavoriteMenusV3Impl(long memberId, long loginId, int pageNo, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("loginId", loginId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    // The presenter method has Url in its name, but it receives the reply, not a
                    // URL.
                    mIUserCentrePresenter.moreFavoriteMenusUrlV3(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.moreFavoriteMenusUrlV3, params, asynchandler);
    }

    /**
     * Same fields and order as moreFavoriteMenusV3Impl. Only the URL and the presenter method
     * differ.
     */
    public void moreCreateMenusV3Impl(long memberId, long loginId, int pageNo, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("loginId", loginId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.moreCreateMenusUrlV3(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.moreCreateMenusUrlV3, params, asynchandler);
    }

    /**
     * memberId comes first here, while userCreateDishV3Impl takes userId first. Check the order
     * when switching a caller between the two.
     */
    public void userCreateDishImpl(long memberId, long userId) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("userId", userId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.userCreateDish(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.userCreateDishUrl, params, asynchandler);
    }

    /**
     * Leads with userId like the other V3 dish calls, and adds pageNo and pageSize, which are sent
     * unchecked.
     */
    public void userCreateDishV3Impl(long userId, long memberId, int pageNo, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("memberId", memberId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.userCreateDishV3(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.userCreateDishUrlV3, params, asynchandler);
    }

    /**
     * Sends memberId and userId to userFavoriteMenusUrl, answered by userFavoriteMenus.
     * moreFavoriteMenusV3Impl is the paged call that sends loginId instead of userId.
     */
    public void userFavoriteMenusImpl(long memberId, long userId) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("userId", userId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.userFavoriteMenus(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.userFavoriteMenusUrl, params, asynchandler);
    }

    /**
     * Sends the same memberId and userId pair as userFavoriteMenusImpl, but to a separate URL and
     * callback.
     */
    public void userCreateMenusImpl(long memberId, long userId) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("userId", userId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.userCreateMenus(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.userCreateMenusUrl, params, asynchandler);
    }

    /**
     * Reports which search result was opened; the reply is only logged.
     */
    public void searchFeedBackImpl(int position, long id) {
        // position is an int and id a long. Both are sent as given with no range check, so a
        // negative position is posted unchanged.
        RequestParams params = new RequestParams();
        params.put("position", position);
        params.put("id", id);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Concatenation prints a null reply as null instead of throwing. No presenter
                // method is called, so callers never learn the outcome.
                XLog.d("搜索反馈==>" + response);
            }
        };
        AsyncHttpUtil.post(Tapplication.searchFeedBack, params, asynchandler);
    }

    /**
     * The singular userMenu is distinct from userMenusImpl: it uses a different URL constant and a
     * different presenter method, although both take memberId.
     */
    public void userMenuImpl(long memberId) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.userMenu(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.userMenuUrl, params, asynchandler);
    }

    public void menuTypeImpl() {
        // An empty RequestParams is still passed, so the POST carries no form fields and the reply
        // is shaped entirely by the server.
        RequestParams params = new RequestParams();
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIUserCentrePresenter.menuType(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.menuTypeUrl, params, asynchandler);
    }

    /**
     * 把个推 clientid 上传给服务器
     */
    public void setClientIdForPush(String clientid) {
        RequestParams params = new RequestParams();
        // memberId is not an argument; it is read from Tapplication when this method runs. Calling
        // it before the member id is set sends whatever getMemberId returns at that moment.
        params.put("memberId", Tapplication.getMemberId());
        params.put("clientid", clientid);
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Success is only logged and no presenter callback exists for this request, so
                // callers cannot learn whether the upload was accepted.
                XLog.d("上传clientid==>" + response);
            }
        };
        AsyncHttpUtil.post(Tapplication.clientIdForPushUrl, params, asynchandler);
    }
}

/*
 * Sends one clean-result report to a caller-chosen URL as soon as the object is built. The
 * constructor stores its arguments and calls startRequest, which posts memberId from Tapplication
 * together with uuid and result through AsyncHttpUtil. The anonymous handler passes the JSON
 * reply, or a fixed failure message, to the CleanResultInterface.
 */
package com.selvotra.app.Master.requests;

import com.selvotra.app.Interface.CleanResultInterface;
import com.selvotra.app.Util.AsyncHttpUtil;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.view.fragment.BaseUserCenterFragmentActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class CleanResultRequest {

    private BaseUserCenterFragmentActivity activity;
    private String uuid;
    private int result;
    private CleanResultInterface callBack;
    private String url;

    public CleanResultRequest(BaseUserCenterFragmentActivity activity, String uuid, int result, String url,
                              CleanResultInterface callBackInterface) {
        this.activity = activity;
        this.uuid = uuid;
        this.result = result;
        this.callBack = callBackInterface;
        this.url = url;
        // Building the object sends the request, so the callback must be ready before new is
        // called. There is no separate send method, and each instance posts only once.
        startRequest();
    }

    private void startRequest() {
        RequestParams params = new RequestParams();
        params.put("memberId", Tapplication.getMemberId());
        params.put("uuid", uuid);
        params.put("result", result);

        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Every failure reaches the callback as the same fixed text, whatever its status
                // code or error body.
                callBack.cleanResultOnFailed("网络请求失败...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                callBack.cleanResultOnSuccess(response);
            }
        };
        AsyncHttpUtil.post(url, params, asynchandler);
    }

}

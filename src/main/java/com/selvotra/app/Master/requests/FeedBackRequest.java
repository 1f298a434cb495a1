/*
 * Posts a user's feedback text to the fixed Tapplication.suggestAndFeedBack address as soon as the
 * object is built. The constructor keeps the member id and content and calls
 * sendSuggestAndFeedBack, which sends both as form parameters. The handler passes the parsed JSON
 * reply, or a fixed failure message, to IfeedBackInterface.
 */
package com.selvotra.app.Master.requests;

import com.selvotra.app.Interface.IfeedBackInterface;
import com.selvotra.app.Util.AsyncHttpUtil;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.view.fragment.BaseUserCenterActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 意见反馈与建议请求
 */
public class FeedBackRequest {

    private BaseUserCenterActivity activity;
    private long memberId;
    private String content;
    private IfeedBackInterface callBack;

    public FeedBackRequest(BaseUserCenterActivity activity, long memberId, String content, IfeedBackInterface callBackInterface) {
        this.activity = activity;
        this.memberId = memberId;
        this.content = content;
        this.callBack = callBackInterface;
        // Creating the object sends the feedback. Each new instance posts once and cannot be
        // reused for another message.
        sendSuggestAndFeedBack();
    }

    private void sendSuggestAndFeedBack() {
        RequestParams params = new RequestParams();
        // Unlike CleanResultRequest, the member id comes from the caller rather than from
        // Tapplication.
        params.put("memberId", memberId);
        params.put("content", content);

        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                callBack.suggestAndFeedBackOnFailed("网络请求失败...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                callBack.suggestAndFeedBackOnSuccess(response);
            }
        };
        AsyncHttpUtil.post(Tapplication.suggestAndFeedBack, params, asynchandler);
    }
}

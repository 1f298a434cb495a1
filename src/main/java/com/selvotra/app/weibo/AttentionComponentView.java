/*
 * setAttentionParam supplies the app key, token, target and listener. onClick posts them to the
 * Weibo friendships/create endpoint through a new AsyncHttpClient. The response handler relabels
 * the button on success and reports success or failure to the listener held by the current
 * RequestParam.
 */
package com.selvotra.app.weibo;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Weibo "follow" button: a tap asks the Weibo API to make the signed-in Weibo user follow the
 * account in the RequestParam, and reports the outcome to its WeiboAuthListener.
 */
public class AttentionComponentView extends TextView implements View.OnClickListener {
    private static final String FRIENDSHIPS_CREATE_URL = "https://api.weibo.com/2/friendships/create.json";
    private RequestParam attentionParam;

    public AttentionComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("+关注");
        setOnClickListener(this);
    }

    public void setAttentionParam(RequestParam param) {
        attentionParam = param;
    }

    @Override
    public void onClick(View v) {
        // Without a param, taps are ignored; it must be set before the button does anything.
        if (attentionParam == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("source", attentionParam.appKey);
        params.put("access_token", attentionParam.token);
        params.put("uid", attentionParam.uid);
        params.put("screen_name", attentionParam.screenName);
        // The response handler is made here on the UI thread, so its callbacks run there and can
        // change the label. Each tap sends a new request.
        new AsyncHttpClient().post(FRIENDSHIPS_CREATE_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                setText("已关注");
                // Success passes an empty Bundle, so listeners get no values from the reply.
                attentionParam.listener.onComplete(new Bundle());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The error text is the reply's "error" field when a JSON body came back, and
                // otherwise the throwable's string form.
                attentionParam.listener.onWeiboException(new WeiboException(errorResponse != null
                        ? errorResponse.optString("error") : String.valueOf(throwable)));
            }
        });
    }

    /**
     * What to follow and on whose behalf.
     */
    public static class RequestParam {
        /**
         * Set only through createRequestParam; the outer view reads these fields directly.
         */
        private String appKey;
        private String token;
        private String uid;
        private String screenName;
        private WeiboAuthListener listener;

        public static RequestParam createRequestParam(String appKey, String token, String uid,
                                                      String screenName, WeiboAuthListener listener) {
            // Values are stored as given, with no checks.
            RequestParam param = new RequestParam();
            param.appKey = appKey;
            param.token = token;
            param.uid = uid;
            param.screenName = screenName;
            param.listener = listener;
            return param;
        }
    }
}

/*
 * Handles broadcasts from the Getui push SDK, choosing a branch by the integer "action" extra. A
 * pass-through payload (10001) is first acknowledged to the SDK and then parsed as JSON. When its
 * memberId matches the logged-in member, it is rebroadcast in-app as "umeng_message" and posted as
 * a system notification that opens FragmentManagement. Every non-null payload is also logged and
 * appended to the shared payloadData buffer. A new client id (10002) is stored on Tapplication and
 * uploaded with the member id, while online state (10007) and tag-setting results (10009) are only
 * logged.
 */
package com.selvotra.app.message.geTui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncHttpUtil;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.view.fragment.FragmentManagement;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance shares it and it lasts across broadcasts for the life of
     * the process. Each payload is appended with a trailing newline, whether or not it parsed as
     * JSON, and nothing in this class clears it.
     */
    public static StringBuilder payloadData = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        XLog.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        // Action codes not listed below fall to the default branch and are ignored.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                XLog.d("PushDemoReceiver", "第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // Decodes with the platform default charset, which on Android is UTF-8.
                    String data = new String(payload);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // JSONObject.get throws JSONException for a missing key, so a payload
                        // without "msg_type" jumps to the catch. No broadcast or notification is
                        // made, but the payload is still logged and appended below. A payload for
                        // another member than the logged-in one is not broadcast or notified either.
                        if (jsonObject != null && jsonObject.get("msg_type") != null) {
                            // Both sides are compared as strings. A payload of {"memberId":42}
                            // gives "42" through noNullString, which matches only when the
                            // logged-in member id prints as 42. A missing or JSON-null memberId
                            // gives "", which matches no numeric id.
                            if (noNullString(jsonObject, "memberId").equals(String.valueOf(Tapplication.getMemberId()))) {
                                Intent intent11 = new Intent();
                                intent11.putExtra("action", 100);
                                intent11.setAction("umeng_message");
                                // The payload fields ride on the in-app broadcast as string
                                // extras, next to action 100.
                                intent11 = setIntentExtra(intent11, jsonObject);

                                // The broadcast is skipped when device_type is "5" or "2", but the
                                // notification below is posted whatever the device_type.
                                if (!"5".equals(noNullString(jsonObject, "device_type"))) {
                                    if (!"2".equals(noNullString(jsonObject, "device_type"))) {
                                        Tapplication.tapp.sendBroadcast(intent11);
                                    }
                                }
                                {
                                    //自定义设置消息通知，点击消息跳转到FragmentManagement
                                    NotificationManager manage = (NotificationManager)
                                            context.getSystemService(Context.NOTIFICATION_SERVICE);//获取系统的消息管理器
                                    Intent intent12 = new Intent(context, FragmentManagement.class);//跳转页面
                                    intent12 = setIntentExtra(intent12, jsonObject);
                                    // Request code 0 with FLAG_CANCEL_CURRENT cancels the
                                    // PendingIntent left by the previous message and builds a new
                                    // one with this payload's extras, so a tap opens the page with
                                    // the latest data.
                                    PendingIntent pi = PendingIntent.getActivity(context,
                                            0, intent12, PendingIntent.FLAG_CANCEL_CURRENT);
                                    Notification notify = new Notification.Builder(context)
                                            .setContentTitle(noNullString(jsonObject, "title"))
                                            .setContentText(noNullString(jsonObject, "text"))
                                            .setSmallIcon(R.drawable.pot_small_icon)
                                            .setContentIntent(pi)
                                            .build();//创建Notification对象
                                    notify.flags = Notification.FLAG_AUTO_CANCEL/*点击后清除消息*/;
                                    // Id 0 is reused for every message, so each new notification
                                    // replaces the one before instead of stacking.
                                    manage.notify(0, notify);

                                }
                            }
                        }
                    } catch (JSONException e1) {
                    }
                    XLog.d("GetuiSdkDemo", "receiver payload : " + data);

                    payloadData.append(data);
                    payloadData.append("\n");
                }
                break;
            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                // Stored in-process before the upload, so the id is available even if the request
                // below fails.
                Tapplication.clientid=cid;
                setClientIdForPush(cid);
                break;
            case 10007:
                boolean online = bundle.getBoolean("onlineState");
                XLog.d("GetuiSdkDemo", "online = " + online);
                break;
            case 10009:
                String sn = bundle.getString("sn");
                String code = bundle.getString("code");

                String text = "设置标签失败, 未知异常";
                // code must be a decimal string, because a null or non-numeric value makes
                // Integer.valueOf throw before anything is logged. Codes not listed keep the
                // default unknown-error text.
                switch (Integer.valueOf(code)) {
                    case 0:
                        text = "设置标签成功";
                        break;

                    case 20001:
                        text = "设置标签失败, tag数量过大, 最大不能超过200个";
                        break;

                    case 20002:
                        text = "设置标签失败, 频率过快, 两次间隔应大于1s";
                        break;

                    case 20003:
                        text = "设置标签失败, 标签重复";
                        break;

                    case 20004:
                        text = "设置标签失败, 服务未初始化成功";
                        break;

                    case 20005:
                        text = "设置标签失败, 未知异常";
                        break;

                    case 20006:
                        text = "设置标签失败, tag 为空";
                        break;

                    case 20008:
                        text = "还未登陆成功";
                        break;

                    case 20009:
                        text = "该应用已经在黑名单中,请联系售后支持!";
                        break;

                    case 20010:
                        text = "已存 tag 超过限制";
                        break;

                    default:
                        break;
                }

                XLog.d("GetuiSdkDemo", "settag result sn = " + sn + ", code = " + code);
                XLog.d("GetuiSdkDemo", "settag result sn = " + text);
                break;
            default:
                break;
        }
    }

    /**
     * Copies eleven payload keys onto the intent as string extras, each read through noNullString
     * so that a missing or JSON-null key becomes "". If the msg_type lookup throws, the trace is
     * printed and the intent comes back unchanged. onReceive only calls this after that same
     * lookup has already passed.
     */
    @NonNull
    private Intent setIntentExtra(Intent intent, JSONObject jsonObject) {
        try {
            if (jsonObject != null && jsonObject.get("msg_type") != null) {
                intent.putExtra("msg_type", noNullString(jsonObject, "msg_type"));
                intent.putExtra("uuid", noNullString(jsonObject, "uuid"));
                intent.putExtra("memberId", noNullString(jsonObject, "memberId"));
                intent.putExtra("name", noNullString(jsonObject, "name"));
                intent.putExtra("update", noNullString(jsonObject, "update"));
                intent.putExtra("state", noNullString(jsonObject, "state"));
                intent.putExtra("device_name", noNullString(jsonObject, "device_name"));
                intent.putExtra("device_type", noNullString(jsonObject, "device_type"));
                intent.putExtra("num", noNullString(jsonObject, "num"));
                intent.putExtra("menu_id", noNullString(jsonObject, "menu_id"));
                intent.putExtra("menu_name", noNullString(jsonObject, "menu_name"));
            }else{
                intent=null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Returns the value under the key as a string, or "" when the key is absent or holds JSON
     * null, so callers never receive null. For example, {"num":3} gives "3", {"num":null} gives
     * "", and {} gives "" because isNull is true for a missing key.
     */
    private String noNullString(JSONObject jsonObject, String commend) {
        String swer = null;
        try {
            swer = jsonObject.isNull(commend) ? null : String.valueOf(jsonObject.get(commend));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (swer == null) {
            return "";
        } else {
            return swer;
        }
    }

    //把生成的 clientid 保存到服务器中
    private void setClientIdForPush(String clientid) {
        RequestParams params = new RequestParams();
        params.put("memberId", Tapplication.getMemberId());
        params.put("clientid", clientid);
        // Success only writes a log line, and failure runs just the library default, so an upload
        // that fails is not retried here.
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                XLog.d("clide","上传成功");
            }
        };
        AsyncHttpUtil.post(Tapplication.clientIdForPushUrl, params, asynchandler);
    }
}

/*
 * Handles Umeng custom push messages. Messages with no msg_type, or whose memberId is missing or
 * differs from the logged-in member, are dropped. Accepted ones are rebroadcast as "umeng_message"
 * with their extras, except for device types 5 and 2. Each accepted message also posts a
 * notification that opens FragmentManagement with the same extras. setIntentExtra copies a fixed
 * set of keys onto both intents, and ordinary notifications keep the SDK default.
 */
package com.selvotra.app.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.view.fragment.FragmentManagement;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.Iterator;
import java.util.Map;

public class MessageHandler extends UmengMessageHandler {

	private final static String TAG = MessageHandler.class.toString();

	/**
	 * 自定义消息的回调方法
	 * */
	@Override
	public void dealWithCustomMessage(final Context context,
			final UMessage msg) {
		super.dealWithCustomMessage(context, msg);

		Log.d(TAG, "");

		// Every extra is gathered into one text block, logged only after the filters pass.
		Map<String, String> msgMap = msg.extra;
		StringBuffer b = new StringBuffer("收到自定义消息，参数：\n");
		if (msgMap != null && msgMap.size() > 0) {
			for (Iterator iter = msgMap.keySet().iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				b.append(key + ":" + msgMap.get(key) + "\n");
			}
		}

		if (msgMap == null || msgMap.get("msg_type") == null){
			return;
		}
		//如果不是授权给自己的，直接返回，不做任何处理
		if(msgMap.get("memberId") == null
				|| Tapplication.getMemberId() != Long.parseLong(msgMap
						.get("memberId"))){
			return;
		}

		/**
		 * 发送广播，自定义消息
		 * */
		Intent intent = new Intent();
		intent.setAction("umeng_message");
		// msg_type was checked non-null above, so setIntentExtra returns the filled intent here,
		// not null.
		intent = setIntentExtra(intent, msgMap);
		// For device_type "5" or "2" no broadcast goes out, but the notification below is still
		// posted.
		if (!("5".equals(msgMap.get("device_type"))
				|| "2".equals(msgMap.get("device_type")))) {
			context.sendBroadcast(intent);
		}

		Log.d(TAG, b.toString());
		
		// 创建notification
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent2 = new Intent(context, FragmentManagement.class);
		intent2 = setIntentExtra(intent2, msgMap);
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so a tap
		// carries the newest message's extras.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent2,
				PendingIntent.FLAG_CANCEL_CURRENT);
		Notification notifaction = new Notification.Builder(context)
				.setContentTitle(msg.title).setContentText(msg.text)
				.setSmallIcon(R.drawable.pot_small_icon).setContentIntent(pi)
				.build();
		// Assigning instead of OR-ing leaves auto-cancel as the only flag, so tapping the
		// notification dismisses it.
		notifaction.flags = Notification.FLAG_AUTO_CANCEL;
		// The fixed id 0 makes each new message replace the previous notification instead of
		// stacking.
		nm.notify(0, notifaction);
	}

	@NonNull
	private Intent setIntentExtra(Intent intent, Map<String, String> msgMap) {
		if(msgMap != null && msgMap.get("msg_type") != null){
			intent.putExtra("msg_type", msgMap.get("msg_type"));
			intent.putExtra("uuid", msgMap.get("uuid"));
			intent.putExtra("memberId", msgMap.get("memberId"));
			intent.putExtra("name", msgMap.get("name"));
			intent.putExtra("update", msgMap.get("update"));
			intent.putExtra("state", msgMap.get("state"));
			intent.putExtra("device_name", msgMap.get("device_name"));
			intent.putExtra("device_type", msgMap.get("device_type"));
			intent.putExtra("num", msgMap.get("num"));
			intent.putExtra("menu_id", msgMap.get("menu_id"));
			intent.putExtra("menu_name", msgMap.get("menu_name"));
			intent.putExtra("bind_id", msgMap.get("bind_id"));
			intent.putExtra("bind_name", msgMap.get("bind_name"));
		}else{
			intent = null;
		}
		return intent;
	}

	@Override
	public Notification getNotification(Context context, UMessage msg) {
		// Ordinary notifications use the SDK's default builder unchanged.
		return super.getNotification(context, msg);
	}
}

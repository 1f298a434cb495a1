/*
 * Polls the device dynamic-state endpoint on a fixed interval and turns the first reported device
 * state into error, offline or wash-finished callbacks. run() on the worker thread only posts
 * START messages to mHandler. The handler is bound to the Looper of the thread that built this
 * object; it sends the HTTP request, and the response handler passes the reply JSON to
 * checkAckStatus. Polling continues until shutdown() clears isRunning, which both failure paths
 * also do.
 */
package com.selvotra.app.thread;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selvotra.app.Interface.ICheckDeviceErrorInterface;
import com.selvotra.app.Util.AsyncHttpUtil;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.StringUntil;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.view.fragment.BaseUserCenterFragmentActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CheckDeviceErrorStatusThread extends Thread
{
	private String TAG = "CheckDeviceErrorStatusThread";
	private boolean isRunning;
	private final ICheckDeviceErrorInterface callBack;
	/**
	 * time is the pause between polls in milliseconds, slept in 100 ms steps.
	 */
	private int time, count;
	private String type = "";
	private final int STOP = 1, START = 0;
	private BaseUserCenterFragmentActivity activity;
	private String uuid;
	/**
	 * Starts true so the first wash-finished reading is swallowed; only readings after it reach
	 * the callback.
	 */
	private boolean isFirst;

	public CheckDeviceErrorStatusThread(BaseUserCenterFragmentActivity activity, boolean isRunning, int time, String uuid, ICheckDeviceErrorInterface callBack)
	{
		this.activity = activity;
		this.isRunning = isRunning;
		this.time = time;
		this.callBack = callBack;
		this.isFirst = true;
		count = 0;
		type = "";
		if (StringUtils.isNotEmpty(uuid))
		{ // 如果有uuid传进来，就使用传进来的uuid
			this.uuid = uuid;
		} else
		{ // 没有就使用换取到的uuid
			this.uuid = Tapplication.getDevicesId();
		}
	}

	public CheckDeviceErrorStatusThread(BaseUserCenterFragmentActivity activity, boolean isRunning, int time, String type, String uuid, ICheckDeviceErrorInterface callBack)
	{
		this.activity = activity;
		this.isRunning = isRunning;
		this.time = time;
		this.callBack = callBack;
		this.isFirst = true;
		count = 0;
		this.type = type;
		if (StringUtils.isNotEmpty(uuid))
		{ // 如果有uuid传进来，就使用传进来的uuid
			this.uuid = uuid;
		} else
		{ // 没有就使用换取到的uuid
			this.uuid = Tapplication.getDevicesId();
		}
	}

	public void shutdown()
	{
		isRunning = false;
	}

	@Override
	public void run()
	{
		while (isRunning)
		{
			mHandler.sendEmptyMessage(START);
			// The pause is time / 100 sleeps of 100 ms: time 3000 gives 30 sleeps, about 3 s, and
			// a time below 100 gives no pause between posts. An interrupt is only logged and the
			// loop carries on, so only shutdown() ends it.
			for (int i = 0; i < time / 100; i++)
			{
				try
				{
					Thread.sleep(100);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
					XLog.d(TAG, e.toString());
				}
			}
		}
	}

	/**
	 * Created with the no-argument constructor, so handleMessage and the request start run on the
	 * Looper of the thread that constructs this object.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case STOP:
				shutdown();
				break;
			case START:
				getLoopDevicesDynamicState(); // 4.获取设备动态信息
				break;
			}
		}
	};

	// 4.获取设备动态信息
	private void getLoopDevicesDynamicState()
	{
		RequestParams params = new RequestParams();
		params.put("memberId", Tapplication.getMemberId());
		params.put("uuid", uuid); // 判断是不是当前设备
		// 判断当前devicesId是否存在
		if (Tapplication.getDevicesId() == null || "".equals(Tapplication.getDevicesId().trim()))
		{ // 不存在，就不加载
			// No request is sent when the application has no device id, even if a uuid was passed
			// in; the loop keeps running and tries again next cycle.
			return;
		}
		// 当前devicesId存在，就继续查询
		JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
			{
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// A non-empty error body is read as carrying retMsg as a JSON array, and its text
				// is passed on; otherwise the throwable's message is used.
				if (errorResponse != null && StringUntil.isNotEmpty(errorResponse.toString()))
				{
					com.alibaba.fastjson.JSONObject obj = JSON.parseObject(errorResponse.toString());
					callBack.ICheckDeviceErrorInterfaceOnFail(obj.getJSONArray("retMsg").toString());
				} else
				{
					callBack.ICheckDeviceErrorInterfaceOnFail(throwable.getMessage());
				}
				// Any HTTP failure ends polling; the worker leaves its loop once the current pause
				// finishes.
				shutdown();
			};

			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				super.onSuccess(statusCode, headers, response);
				checkAckStatus(response);
			};
		};
		AsyncHttpUtil.post(Tapplication.deviceDynamicStateUrl, params, asynchandler);
	}

	/**
	 * 判断命令状态是否完成
	 * 
	 * @param object
	 */
	private void checkAckStatus(Object object)
	{
		com.alibaba.fastjson.JSONObject obj = JSON.parseObject(object.toString());
		// retCode 1 means the query succeeded; any other code reports retMsg as a string and stops
		// polling.
		if (obj.getInteger("retCode") == 1)
		{
			JSONArray array = obj.getJSONArray("retObj");
			if (array.toJSONString() != null)
			{
				List<DeviceState> deviceStateList = FastJsonUtil.getObjects(array.toJSONString(), DeviceState.class);
				// Only the first entry of retObj is examined.
				DeviceState deviceState = deviceStateList.get(0);
				XLog.d(TAG, "剩余清洗时间TimeLeft：：" + deviceState.getTimeLeft());
				// The logged label falls back to the raw number when errorStatus is outside the
				// Errors table.
				XLog.d(TAG, "错误信息" + (deviceState.getErrorStatus() >= 0 && deviceState.getErrorStatus() < Utils.Errors.length ? Utils.Errors[deviceState.getErrorStatus()] : String.valueOf(deviceState.getErrorStatus())));
				// For the wash screen type, an onlineStatus other than 0 reports "离线" and ends
				// handling of this reading; when online, an empty string is reported first and
				// handling falls through to the error check below.
				if (StringUtils.isNotEmpty(type) && "NewDeviceWashActivity".equals(type))
				{
					if (deviceState.getOnlineStatus() != 0)
					{ // 设备离线
						callBack.ICheckDeviceErrorInterfaceOnSuccess("离线");
						return;
					} else
					{
						callBack.ICheckDeviceErrorInterfaceOnSuccess("");
					}
				}
				// Only errorStatus 1 to Errors.length - 1 selects a message. With 10 entries,
				// status 4 reports Errors[4], while 0, negatives and 10 or more land in this
				// branch.
				if (deviceState.getErrorStatus() <= 0 || deviceState.getErrorStatus() > Utils.Errors.length - 1)
				{ // 没有可显示的错误信息
					if (deviceState.getTimeLeft() == 0 && deviceState.getErrorStatus() == 0)
					{ // 当清洗时间为0 并且没有异常时，代表洗衣机清洗完毕
						XLog.d(TAG, "清洗完毕");
						// A finished reading does not stop the thread. After the first one is
						// skipped, every later poll that still sees timeLeft 0 and errorStatus 0
						// calls back again with timeLeft, which is 0.
						if (isFirst)
						{
							XLog.d(TAG, "第一次查询到的清洗完毕信息，不管~");
							isFirst = false;
						} else
						{
							XLog.d(TAG, "第二次查询到的清洗完毕信息");
							callBack.ICheckDeviceErrorInterfaceOnSuccess(deviceState.getTimeLeft());
						}
					}
				} else
				{
					callBack.ICheckDeviceErrorInterfaceOnSuccess(Utils.Errors[deviceState.getErrorStatus()]);
				}
			}
		} else
		{
			callBack.ICheckDeviceErrorInterfaceOnFail(obj.getString("retMsg"));
			shutdown();
		}

	}
}

/*
 * Polls the device dynamic-state endpoint until the first reported state shows a completed command
 * or a poll budget runs out, and drives a waiting dialog in the meantime. run() counts polls in
 * countdownindex and posts START or FINISH_CHECK to mHandler. mHandler runs on the Looper of the
 * constructing thread; it shows or dismisses the dialog and starts each request. checkAckStatus
 * stores the parsed state in deviceState, which the timeout branch later reads to choose the error
 * text passed to CheckDeviceOutTime.
 */
package com.selvotra.app.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selvotra.app.Interface.CheckDeviceStatusInterface;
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

/**
 * 检查设备状态
 * 
 */
public class CheckDeviceStatusThread extends Thread
{
	private boolean showWaitingDialog = true;
	private BaseUserCenterFragmentActivity activity;
	private String TAG = "Thread";
	/**
	 * Written by shutdown() from another thread and read on every pass of run().
	 */
	private volatile boolean isCheck;
	private CheckDeviceStatusInterface callBack;
	private int time;
	private String uuid;
	public final int CHECKING_ACKSTATUS = 0;
	private final int FINISH_CHECK = 1, START = 2;
	/**
	 * Keeps the waiting dialog from being shown again on each pending reply; FINISH_CHECK resets
	 * it.
	 */
	private boolean isShow;
	// 已查询的次数，达到连接超时次数后结束查询
	private int countdownindex;

	public CheckDeviceStatusThread(BaseUserCenterFragmentActivity activity, boolean isCheck, int time, String uuid, CheckDeviceStatusInterface callBack)
	{
		this.isCheck = isCheck;
		this.time = time;
		this.activity = activity;
		this.callBack = callBack;
		this.showWaitingDialog = true;
		this.isShow = false;
		if (StringUtils.isNotEmpty(uuid))
		{ // 如果有uuid传进来，就使用传进来的uuid
			this.uuid = uuid;
		} else
		{ // 没有就使用换取到的uuid
			this.uuid = Tapplication.getDevicesId();
		}
		this.countdownindex = 1;
	}

	public CheckDeviceStatusThread(BaseUserCenterFragmentActivity activity, boolean isCheck, boolean showWaitingDialog, int time, String uuid, CheckDeviceStatusInterface callBack)
	{
		this.isCheck = isCheck;
		this.time = time;
		this.activity = activity;
		this.callBack = callBack;
		this.showWaitingDialog = showWaitingDialog;
		this.isShow = false;
		if (StringUtils.isNotEmpty(uuid))
		{ // 如果有uuid传进来，就使用传进来的uuid
			this.uuid = uuid;
		} else
		{ // 没有就使用换取到的uuid
			this.uuid = Tapplication.getDevicesId();
		}
		this.countdownindex = 1;
	}

	public void shutdown()
	{
		isCheck = false;
	}

	@Override
	public void run()
	{
		// run() forces isCheck to true, so the constructor's isCheck argument and any shutdown()
		// made before start() have no effect.
		isCheck = true;
		while (isCheck)
		{
			if (isCheck)
			{
				if (countdownindex >= 1)
				{
					// countdownindex starts at 1. With connectTimeOut 5, the loop sends START for
					// counts 1 to 4, four requests, and then sends FINISH_CHECK on every later
					// cycle until shutdown() stops it.
					if (countdownindex >= Tapplication.connectTimeOut)
					{
						mHandler.sendEmptyMessage(FINISH_CHECK);
					} else
					{
						XLog.d(TAG, "设备信息查询中");
						mHandler.sendEmptyMessage(START);
						countdownindex++;
					}
				}
			}
			// Same pause pattern as elsewhere: time / 100 sleeps of 100 ms, and an interrupt does
			// not end the loop.
			for (int i = 0; i < time / 100; i++)
			{
				try
				{
					Thread.sleep(100);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
					Log.d(TAG, e.toString());
				}
			}
		}
	}

	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case CHECKING_ACKSTATUS: // 正在检查状态
				// The dialog appears only when enabled and not already shown; both a failed
				// request and a not-yet-finished reply arrive here.
				if (showWaitingDialog && !isShow)
				{
					isShow = true;
					activity.showWaitingDialog("命令正在执行"); // UI更新
				}
				break;
			case FINISH_CHECK: // 完成检查
				activity.dismissDialog();
				isShow = false; // 判断查询时间是否超时
				// The timeout callback runs only once countdownindex has reached connectTimeOut;
				// before that, FINISH_CHECK only dismisses the dialog.
				if (countdownindex >= Tapplication.connectTimeOut)
				{
					// deviceState holds the last parsed reply and is null if none has succeeded. A
					// valid errorStatus with a non-empty Errors entry supplies the message;
					// otherwise an empty string is passed.
					if (deviceState != null && deviceState.getErrorStatus() >= 0 && deviceState.getErrorStatus() < Utils.Errors.length
							&& StringUntil.isNotEmpty(Utils.Errors[deviceState.getErrorStatus()]))
					{
						callBack.CheckDeviceOutTime(Utils.Errors[deviceState.getErrorStatus()]);
					} else
					{
						callBack.CheckDeviceOutTime("");
					}
				}
				break;
			case START: // 开始查询
				getLoopDevicesDynamicState(); // 4.获取设备动态信息
				break;
			}

		};
	};

	// 4.获取设备动态信息
	private void getLoopDevicesDynamicState()
	{
		XLog.d("adafzxas", "uuid::::" + uuid);
		RequestParams params = new RequestParams();
		params.put("memberId", Tapplication.getMemberId());
		params.put("uuid", uuid); // 判断是不是当前设备
		// 判断当前devicesId是否存在
		if (Tapplication.getDevicesId() == null || "".equals(Tapplication.getDevicesId().trim()))
		{ // 不存在，就不加载
			// Without an application device id no request is sent, although run() has already
			// advanced the poll count.
			return;
		}
		// 当前devicesId存在，就继续查询
		JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
			{
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// A failed request is treated like a pending command: the dialog is shown and
				// polling continues.
				mHandler.sendEmptyMessage(CHECKING_ACKSTATUS);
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
	 * Last state parsed from a successful reply, shared between the response handler and the
	 * FINISH_CHECK branch.
	 */
	private DeviceState deviceState;

	/**
	 * 判断命令状态是否完成
	 * 
	 * @param object
	 */
	private void checkAckStatus(Object object)
	{
		com.alibaba.fastjson.JSONObject obj = JSON.parseObject(object.toString());
		if (obj.getInteger("retCode") == 1)
		{
			JSONArray array = obj.getJSONArray("retObj");
			if (array.toJSONString() != null)
			{
				List<DeviceState> deviceStateList = FastJsonUtil.getObjects(array.toJSONString(), DeviceState.class);
				deviceState = deviceStateList.get(0);
				// All three fields must match together for the command to count as done; any other
				// combination keeps polling.
				if (deviceState.getPackageType() == 3 // 数据包类型
						&& deviceState.getStatusValue() == 0 // 查询洗衣机状态值
						&& deviceState.getAckStatus() == 3) // 检查命令完成状态
				{ // 查询到命令已完成
					XLog.d("chaxun", "CAILANZI页面循环查询recvData::::::::::::" + deviceState.getRecvData());
					// checkAckStatus does not stop the loop itself, and the success callback is
					// invoked directly, not through mHandler, after FINISH_CHECK is queued.
					mHandler.sendEmptyMessage(FINISH_CHECK);
					callBack.CheckDeviceOnSuccess(deviceState);
				} else
				{ // 还没有查询到，继续延时查询
					mHandler.sendEmptyMessage(CHECKING_ACKSTATUS);
				}
			}
		} else
		{
			// A retCode other than 1 is also treated as pending rather than as a failure.
			mHandler.sendEmptyMessage(CHECKING_ACKSTATUS);
		}

	}
}

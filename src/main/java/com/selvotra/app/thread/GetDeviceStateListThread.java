/*
 * Requests the device state list once per second for a fixed number of rounds and hands each
 * successfully parsed list to the caller together with the type tag. run() posts START to
 * mHandler, which runs on the constructing thread's Looper and sends the request. checkAckStatus
 * parses the reply and stores it in deviceStateList or retMsg, then delivers it back through
 * FINISH_CHECK or REQUESTFAIL.
 */
package com.selvotra.app.thread;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selvotra.app.Interface.IGetDeviceStatusInterface;
import com.selvotra.app.Util.AsyncHttpUtil;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.StringUtils;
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
 * 每秒查询一次设备状态列表，共查询 time / 1000 次
 * 
 */
public class GetDeviceStateListThread extends Thread
{
	private BaseUserCenterFragmentActivity activity;
	private IGetDeviceStatusInterface callBack;
	private volatile boolean isCheck;
	private int time;
	private String uuid;
	private String type;

	public final int CHECKING_ACKSTATUS = 0;
	private final int FINISH_CHECK = 1, START = 2;
	private final int REQUESTFAIL = 3;
	private String retMsg;

	/**
	 * Written by checkAckStatus before FINISH_CHECK is queued, so the handler reads the list from
	 * the latest successful reply.
	 */
	private List<DeviceState> deviceStateList = null;

	public GetDeviceStateListThread(BaseUserCenterFragmentActivity activity, boolean isCheck, int time, String type, String uuid, IGetDeviceStatusInterface callBack)
	{
		this.isCheck = isCheck;
		this.activity = activity;
		this.callBack = callBack;
		this.type = type;
		this.time = time;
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
		isCheck = false;
	}

	@Override
	public void run()
	{
		// isCheck is read before each request, so shutdown() after start() stops the remaining requests.
		if (isCheck)
		{
			// Rounds are time / 1000, so time 5000 gives five requests about a second apart and a
			// time under 1000 gives none. The constructor's isCheck must be true, or run() sends
			// nothing.
			for (int i = 0; i < time / 1000 && isCheck; i++)
			{
				mHandler.sendEmptyMessage(START);
				try
				{
					Thread.sleep(1000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
					XLog.d("GetDeviceStateListThread", e.toString());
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
			case FINISH_CHECK: // 检查后完成操作
				if (deviceStateList != null)
				{
					// The whole list is passed, not only its first entry, and a null list is
					// skipped.
					callBack.getDeviceState(deviceStateList, type);
				}
				break;
			case START: // 开始查询
				getLoopDevicesDynamicState(); // 4.获取设备动态信息
				break;
			case REQUESTFAIL:
				if (StringUtils.isNotEmpty(retMsg))
				{
					Tapplication.showErrorToast(retMsg);
				}
				break;
			}

		};
	};

	// 4.获取设备动态信息
	private void getLoopDevicesDynamicState()
	{
		// There is no device-id check here; the request always goes out with the uuid resolved in
		// the constructor.
		RequestParams params = new RequestParams();
		params.put("memberId", Tapplication.getMemberId());
		params.put("uuid", uuid); // 判断是不是当前设备
		JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
			{
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// The handler has no case for CHECKING_ACKSTATUS, so a failed request produces no
				// callback or toast.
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
				deviceStateList = FastJsonUtil.getObjects(array.toJSONString(), DeviceState.class);
				mHandler.sendEmptyMessage(FINISH_CHECK);
			}
		} else
		{ // 请求返回失败
			// retMsg is stored before REQUESTFAIL is queued so the handler can show it as a toast.
			retMsg = obj.getString("retMsg");
			mHandler.sendEmptyMessage(REQUESTFAIL);
		}

	}

}

/*
 * Shows live status readings for one online device that the user picks. On creation it asks the
 * remote presenter for the member's device list. The reply is handed to the handler, which keeps
 * the devices whose onlineStatus is 0 and lists them in a dialog anchored to the top of the
 * screen. Picking a device starts a timer that posts a status request through the same handler
 * every 10 seconds, and each status reply is rewritten into the log text view as one labelled line
 * per field. All view updates go through the handler's message codes, so work from the timer
 * thread and from presenter callbacks reaches the views in the order it was posted.
 */
package com.selvotra.app.view.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvotra.app.Interface.IStatusView;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceSimpleState;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.view.adapter.DeviceListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusActivity extends BaseUserCenterActivity implements IStatusView, View.OnClickListener,
		DeviceListAdapter.DeviceItemListener {
	/**
	 * Online devices shown in the dialog; both filtering methods clear and refill this same list
	 * before calling showDialog.
	 */
	private List<DeviceState> list = new ArrayList<DeviceState>();
	private TextView logTextView;
	private TextView title;
	private ImageView back_img;
	private RemotePresenter mRemotePresenter;
	/**
	 * Created in init and cancelled in onDestroy; each device the user picks adds its own
	 * repeating task to it.
	 */
	private Timer timer = null;
	/**
	 * Scratch reference reused by both parsing loops; afterwards it points at the last device
	 * added.
	 */
	private DeviceState mDeviceState;
	private DeviceListAdapter mDeviceListAdapter = null;

	public static volatile StatusActivity status;

	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		// Returns a fresh presenter on each call rather than a cached one.
		return new UserCentrePresenter(this, this);
	}

	/**
	 * 解析uuid数组
	 * 
	 * @param object
	 */
	private void parseUUidJson(Object object) {
		// Expects the object's string form to be JSON holding a retObj array, and keeps each entry
		// whose onlineStatus is 0, so statuses 0, 1, 0 keep the first and third entries. Any
		// failure, such as a missing key, is only printed; entries added before it stay in the
		// list, and neither the dialog nor the toast is shown.
		list.clear();
		try {
			JSONObject jso = new JSONObject(object.toString());
			JSONArray jsa = jso.getJSONArray("retObj");
			for (int i = 0; i < jsa.length(); i++) {
				mDeviceState = new DeviceState();
				JSONObject jsonObject = jsa.getJSONObject(i);
				// 判断上在线下线状态，选择在线(=0)的设备，添加uuid数组
				if (jsonObject.getInt("onlineStatus") == 0) {
					mDeviceState.setUuid(jsonObject.getString("uuid"));
					mDeviceState.setOnlineStatus(jsonObject.getInt("onlineStatus"));
					list.add(mDeviceState);
				}
			}
			if (list.size() > 0) {
				showDialog();
			} else {
				Tapplication.showErrorToast("没有在线设备");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 筛选在线设备列表
	 * 
	 * @param deviceList
	 */
	private void parseDeviceDynamicList(List<DeviceState> deviceList) {
		list.clear();
		for (int i = 0; i < deviceList.size(); i++) {
			// Null entries are skipped, and a new object holding only the uuid, name and status is
			// added, so the list never holds the caller's objects.
			if (null != deviceList.get(i) && deviceList.get(i).getOnlineStatus() == 0) {
				mDeviceState = new DeviceState();
				mDeviceState.setUuid(deviceList.get(i).getUuid());
				mDeviceState.setDeviceName(deviceList.get(i).getDeviceName());
				mDeviceState.setOnlineStatus(deviceList.get(i).getOnlineStatus());
				list.add(mDeviceState);
			}
		}
		if (list.size() > 0) {
			showDialog();
		} else {
			Tapplication.showErrorToast("没有在线设备");
		}
	}

	@Override
	public void unbind(JSONObject response) {

	}

	/**
	 * 重命名回调
	 *
	 * @param response
	 */
	@Override
	public void rename(JSONObject response) {
	}

	/**
	 * 展示本地列表回调
	 *
	 * @param list
	 */
	@Override
	public void showLocalDevices(List<DeviceSimpleState> list) {
	}


	private Dialog dialog;
	private ImageView dialog_dismiss;
	private ListView onlineDeviceList;

	private void showDialog() {
		// The dialog and its adapter are built only on the first call; later calls do nothing,
		// even after the dialog has been dismissed.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.mystyle);
			View view = View.inflate(this, R.layout.device_online_dialog, null);
			dialog_dismiss = (ImageView) view.findViewById(R.id.dialog_dismiss);
			dialog_dismiss.setOnClickListener(this);
			onlineDeviceList = (ListView) view.findViewById(R.id.onlineDeviceList);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false); // 点击屏幕或物理返回键，dialog不消失
			dialog.show();
			WindowManager m = getWindowManager();
			m.getDefaultDisplay().getHeight();
			Window dialogWindow = dialog.getWindow();
			dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams p = dialogWindow.getAttributes();
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full screen
			// width, takes the height of its content and is pinned to the top edge.
			p.width = -1;
			p.height = -2;
			p.gravity = Gravity.TOP;
			p.x = 0;
			p.y = 0;
			dialogWindow.setAttributes(p);
			dialogWindow.setWindowAnimations(R.style.mystyle);
			mDeviceListAdapter = new DeviceListAdapter(StatusActivity.this, list, false);
			// Registering this activity routes taps on list items to click().
			mDeviceListAdapter.registerListener(StatusActivity.this);
			onlineDeviceList.setAdapter(mDeviceListAdapter);
		}
	}

	/**
	 * Runs on the handler's thread from code 5. For each retObj entry it posts a clear (code 1)
	 * and then one append (code 3) per field, and optString gives an empty string for any missing
	 * key. With two entries, the second clear wipes the first entry's lines, so only the last
	 * entry stays visible.
	 */
	private void parseDynamicDeviceState(Object object) {
		try {
			JSONObject jso = new JSONObject(object.toString());
			JSONArray array = jso.getJSONArray("retObj");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				handler.obtainMessage(1).sendToTarget();

				handler.obtainMessage(3, "设备ID:" + jsonObject.optString("uuid")).sendToTarget();
				handler.obtainMessage(3, "设备ip:" + jsonObject.optString("ip")).sendToTarget();
				handler.obtainMessage(3, "mac地址:" + jsonObject.optString("mac")).sendToTarget();
				handler.obtainMessage(3, "锅在线状态:" + jsonObject.optString("onlineStatus")).sendToTarget();
				handler.obtainMessage(3, "锅工作状态:" + jsonObject.optString("workStatus")).sendToTarget();
				handler.obtainMessage(3, "锅错误状态:" + jsonObject.optString("errorStatus")).sendToTarget();
				handler.obtainMessage(3, "锅状态:" + jsonObject.optString("moveStatus")).sendToTarget();
				handler.obtainMessage(3, "加热状态:" + jsonObject.optString("heatUnit")).sendToTarget();

				handler.obtainMessage(3, "锅温度:" + jsonObject.optString("systemTemperature1")).sendToTarget();
				handler.obtainMessage(3, "可控硅温度:" + jsonObject.optString("systemTemperature2")).sendToTarget();
				handler.obtainMessage(3, "热电偶温度:" + jsonObject.optString("systemTemperature3")).sendToTarget();
				handler.obtainMessage(3, "未知温度:" + jsonObject.optString("systemTemperature4")).sendToTarget();

				handler.obtainMessage(3, "主辅料重量:" + jsonObject.optString("weightStatus")).sendToTarget();
				handler.obtainMessage(3, "剩余时间:" + jsonObject.optString("timeLeft")).sendToTarget();
				handler.obtainMessage(3, "调料克数:" + jsonObject.optString("grams")).sendToTarget();
				handler.obtainMessage(3, "用户名:" + jsonObject.optString("username")).sendToTarget();
				handler.obtainMessage(3, "调料时间比1:" + jsonObject.optString("timeRatio1")).sendToTarget();
				handler.obtainMessage(3, "调料时间比2:" + jsonObject.optString("timeRatio2")).sendToTarget();
				handler.obtainMessage(3, "调料时间比3:" + jsonObject.optString("timeRatio3")).sendToTarget();
				handler.obtainMessage(3, "调料时间比4:" + jsonObject.optString("timeRatio4")).sendToTarget();
				handler.obtainMessage(3, "调料时间比5:" + jsonObject.optString("timeRatio5")).sendToTarget();
				handler.obtainMessage(3, "调料时间比6:" + jsonObject.optString("timeRatio6")).sendToTarget();
				handler.obtainMessage(3, "调料时间比7:" + jsonObject.optString("timeRatio7")).sendToTarget();

				handler.obtainMessage(3, "剩余调料量1:" + jsonObject.optString("surplusGrams1")).sendToTarget();
				handler.obtainMessage(3, "剩余调料量2:" + jsonObject.optString("surplusGrams2")).sendToTarget();
				handler.obtainMessage(3, "剩余调料量3:" + jsonObject.optString("surplusGrams3")).sendToTarget();
				handler.obtainMessage(3, "剩余调料量4:" + jsonObject.optString("surplusGrams4")).sendToTarget();
				handler.obtainMessage(3, "剩余调料量5:" + jsonObject.optString("surplusGrams5")).sendToTarget();
				handler.obtainMessage(3, "剩余调料量6:" + jsonObject.optString("surplusGrams6")).sendToTarget();
				handler.obtainMessage(3, "剩余调料量7:" + jsonObject.optString("surplusGrams7")).sendToTarget();

				handler.obtainMessage(3, "WiFi强度:" + jsonObject.optString("wifi")).sendToTarget();
				handler.obtainMessage(3, "软件版本号:" + jsonObject.optString("softwareSmallVersion")).sendToTarget();
				handler.obtainMessage(3, "硬件版本号:" + jsonObject.optString("hardwareBigVersion")).sendToTarget();
				handler.obtainMessage(3, "HASH值:" + jsonObject.optString("hashValue")).sendToTarget();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tapplication.diffViewState=true;
		// The static field points at the newest instance and is cleared in onDestroy.
		status = this;
		setContentView(R.layout.activity_status);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		logTextView = (TextView) findViewById(R.id.StateLogTextView);
		title = (TextView) findViewById(R.id.title);
		back_img = (ImageView) findViewById(R.id.back_img);
		title.setText("设备信息");
		back_img.setOnClickListener(this);
		mRemotePresenter = new RemotePresenter(this, this);
		timer = new Timer();
		// Starts the flow; the reply comes back through deviceDynamicList.
		mRemotePresenter.requestDeviceDynamicList(Tapplication.getMemberId());
	}
	private void updateDeviceState(final String uuid) {
		// The first run is at delay 0, then every 10000 ms. The task only posts code 4, so the
		// request itself is issued from the handler's thread, not the timer thread. Calling this
		// again for another device adds a second task, and both uuids are then polled.
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				handler.obtainMessage(4, uuid).sendToTarget();
			}
		}, 0, 10000);
	}

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread, in the
	 * order they were posted. Code 1 clears the log, 3 appends msg.obj as a line, 4 requests
	 * status for a uuid, 5 parses a status reply and 6 filters the device list.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				logTextView.setText("");
				break;
			case 3:
				// Appending keeps the earlier lines: a log of "a\n" plus obj "b" becomes "a\nb\n".
				logTextView.setText(logTextView.getText() + String.valueOf(msg.obj) + "\n");
				break;
			case 4:
				if (null != mRemotePresenter) {
					mRemotePresenter.requestDeviceDynamicStatus(String.valueOf(msg.obj));
				}
				break;
			case 5:
				parseDynamicDeviceState(msg.obj);
				break;
			case 6:
				// Only deviceDynamicList posts code 6, and it always sends a List<DeviceState>,
				// which makes this unchecked cast hold.
				parseDeviceDynamicList((List<DeviceState>) msg.obj);
				break;
			}
		}
	};

	@Override
	public void getHttpCookbookListDataView(JSONObject jsonObject) {

	}

	@Override
	public void getHttpCookbookList() {

	}

	@Override
	public void deviceDynamicList(List<DeviceState> deviceList) {
		// The base class handling runs first; the list is then posted so that filtering and the
		// dialog happen on the main thread.
		super.deviceDynamicList(deviceList);
		handler.obtainMessage(6, deviceList).sendToTarget();
	}

	@Override
	public void getDeviceInfoListView(JSONObject jsonObject) {

	}

	@Override
	public void getDeviceOnlineState(JSONObject jsonObject) {
		// Status replies are posted as code 5 rather than parsed here, which keeps the text view
		// updates on the handler's thread.
		handler.obtainMessage(5, jsonObject).sendToTarget();
	}

	@Override
	public void setLocalStateView(JSONObject object) {

	}

	@Override
	public void onTrust(int code) {

	}

	@Override
	public void getUploadMenuJsonDataView(JSONObject object) {

	}

	@Override
	public void getImage(byte[] bytes) {

	}

	@Override
	public void getMakeFood(JSONObject jsonObject) {

	}

	@Override
	public void stop(JSONObject jsonObject) {

	}

	@Override
	public void getHttpTimeOutView(JSONObject jsonObject) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.dialog_dismiss:
			// The dialog stays null until showDialog is first called.
			if (null != dialog) {
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops every scheduled polling task, but a code 4 message that is already
		// queued may still be delivered after this.
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		if (null != dialog) {
			dialog.dismiss();
		}
		// Cleared only if no newer instance has replaced it, so a later activity's reference
		// survives this one being destroyed.
		if (status == this) {
			status = null;
		}
	}

	@Override
	public void click(DeviceState mDeviceState) {
		// Starts polling the chosen device before closing the dialog.
		updateDeviceState(mDeviceState.getUuid());
		if (null != dialog) {
			dialog.dismiss();
		}
	}
}

/*
 * Shows the user's devices in a pull-to-refresh list and, when exactly one online idle device is
 * found, walks the phone through switching to local control of it. A Timer posts message 4 every 3
 * seconds, and the handler then asks RemotePresenter for the device list. The presenter callbacks
 * come back into the handler (1 for the list, 2 for online state, 3 for the prev-trust reply), so
 * parsing and view updates run on the handler's thread rather than the caller's. The trust
 * handshake is driven by isTrusting and isTrustComplete plus a once-per-second message 7 loop that
 * gives up after 30 ticks. Success (message 10) connects KeloomService to the device IP and opens
 * RemoteControlModeActivity.
 */
package com.selvotra.app.view.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.StatusPresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceSimpleState;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.custommethod.XListView.XListView;
import com.selvotra.app.service.KeloomService;
import com.selvotra.app.view.adapter.DeviceListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListFragment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener {

	private final static String TAG = DeviceListFragment.class.toString();
	/**
	 * Set in onCreateView; onDestroy clears it only if it still points to this instance, so an
	 * older instance being destroyed does not wipe a newer one.
	 */
	public volatile static DeviceListFragment mDeviceListFragment;
	/**
	 * Filtered list shown by the adapter; cleared and rebuilt from every poll result in
	 * deviceDynamicListState.
	 */
	private List<DeviceState> list = new ArrayList<DeviceState>();
	/**
	 * Cleared on each online-state reply and refilled with at most the first returned device.
	 */
	private List<DeviceState> listDynamic = new ArrayList<DeviceState>();
	private DeviceState mDeviceState = null;
	/**
	 * 设备列表
	 */
	private XListView deviceList;
	/**
	 * 添加设备按钮
	 */
	private Button btnAddDevice;

	private DeviceListAdapter adapter = null;
	/**
	 * 设备管理类
	 */
	public volatile static RemotePresenter mRemotePresenter = null;
	/**
	 * Both presenters are static and replaced on every initView; mRemotePresenter is set to null
	 * in onDestroy.
	 */
	private volatile static StatusPresenter mStatusPresenter = null;
	public static String localUUid = "";
	private Timer timer = null;
	/**
	 * Set when leaving for device setup so that onResume restarts the polling timer that onClick
	 * cancelled.
	 */
	private boolean restartPollOnResume = false;

	private DeviceListAdapter.DeviceItemListener deviceItemListener;
	private int preFragmentId = R.id.device_imformation;// 设备列表，Fragment 上一个panel
	/**
	 * When true, only devices whose online status is 0 are kept in list.
	 */
	private boolean onlyOnline;//只要在线设备
	private ProgressDialog mProgressDialog;
	private DeviceEmptyFragment deviceEmptyFragment;//暂无设备界面
	private List<DeviceSimpleState> localDeviceList = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mDeviceListFragment = this;
		View view = inflater.inflate(R.layout.select_device_connect, null);
		initView(view);
		return view;
	}

	/**
	 * Creates and shows the progress dialog only when none exists; otherwise it only updates the
	 * text of a dialog that is already showing, which lets the trust loop rewrite the seconds
	 * counter each tick.
	 */
	public  void showDialog(String str,Context context){
		if(mProgressDialog == null){
			mProgressDialog = new ProgressDialog(context, R.style.confirmDialog);
			mProgressDialog.setMessage(str);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			if(!mProgressDialog.isShowing()){
				mProgressDialog.show();
			}
		}else{
			if(mProgressDialog.isShowing()){
				mProgressDialog.setMessage(str);
			}
		}
	}
	/**
	 * 初始化视图
	 * 
	 * @param v
	 */
	private void initView(View v) {
		
		deviceList = (XListView) v.findViewById(R.id.device_list);
		deviceList.setPullLoadEnable(false);//上拉加载不可用
		deviceList.setXListViewListener(this);
		btnAddDevice = (Button) v.findViewById(R.id.btn_add_device);
		btnAddDevice.setOnClickListener(this);
		// Presenters must exist before circleUpdateStatus, because its first tick runs with no
		// delay and message 4 calls mRemotePresenter.
		mRemotePresenter = new RemotePresenter(getMyActivity(), this);
		mStatusPresenter = new StatusPresenter(getMyActivity());

		circleUpdateStatus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_device:// 配置设备
			// Polling stops while the setup screen is open; restartPollOnResume brings it back
			// when this fragment resumes.
			cancelTimer();
			restartPollOnResume = true;
			Intent intent_smart = new Intent(getMyActivity(),
					SmartLinkPushActivity.class);
			startActivity(intent_smart);

			break;
		default:
			break;
		}
	}


	/**
	 * Message codes: 1 list result, 2 online state, 3 prev-trust reply, 4 poll tick, 5 reconnect
	 * prompt, 6 start trust, 7 trust tick carrying the elapsed seconds, 8 online-status request,
	 * 10 trust success, 11 retry trust, 12 silent prev-trust request.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:// 轮询设备ip 刷新列表
					// Reads the online status from the list of the previous poll, because list is
					// rebuilt only on the next line.
					Tapplication.localDeviceOnlineStatus = getDeviceOnlineStatusByIp(Tapplication.getIP());
					deviceListSize = 0;
					deviceDynamicListState((List<DeviceState>) msg.obj);

					// When filtering leaves no devices, the adapter is left as it was.
					if (list.size() > 0) {// 删除设备后 没有设备是空
						if (adapter == null) {
							adapter = new DeviceListAdapter(getMyActivity(), list,true);//在线设备全展示
							if (deviceItemListener != null)
								adapter.registerListener(deviceItemListener);
							deviceList.setAdapter(adapter);
						} else {
							adapter.changeData(list, true);//在线设备全展示
							adapter.notifyDataSetChanged();
						}
					}
					break;
				case 2:
					parseDynamicDeviceState(msg.obj);
					break;
				case 3:
					parsePrevTrustJson(msg.obj);
					break;
				case 4:
					// Poll tick from the Timer; skipped with no network, so no request queues up
					// while offline.
					if (Utils.isNetworkAvailable(getActivity())) {
						mRemotePresenter.requestDeviceDynamicList(Tapplication.getMemberId());
					}
					break;
				case 5:
					reconnectDialog();
					break;
				case 6:// 调取接口
					// Resetting the flag lets the message 7 loop run; circulationQuery(0) starts
					// the counter at zero seconds.
					isTrustComplete = false;
					if(getMyActivity() != null){
						showDialog("正在切换到本地模式：0秒", getMyActivity());
					}
					circulationQuery(new Integer(0));
					break;
				case 7:// 本地查询接口
						// Keeps ticking only while a trust is in progress and not done; otherwise
						// the loop ends here and the dialog is dropped.
						if(!isTrustComplete && isTrusting){
							Integer count = (Integer) msg.obj;
							circulationQuery(count + 1);
						}else{
							if(mProgressDialog != null){
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
						}
					break;
				case 8:
					String uuid = (String) msg.obj;
					if (Utils.isNetworkAvailable(getActivity())) {
						mRemotePresenter.requestDeviceOnlineStatus(uuid);
					}
					break;
				case 10:// 处理成功
					// Marking completion first makes any pending message 7 tick fall into its
					// dismiss branch instead of scheduling another one.
					isTrustComplete = true;
					if(mProgressDialog != null){
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					if(KeloomService.getIntance() != null) {
						KeloomService.getIntance().connect(Tapplication.getIP());
					}
					// Opens the remote-control screen for the chosen device and finishes the host
					// activity.
					startActivity(Tapplication.Device_Name);
					isTrusting = false;
					break;
				case 11:
					if(Utils.isNetworkAvailable(getActivity())){
						mRemotePresenter.requestTrust(Tapplication.getTrustKey());
					}
					break;
				case 12:// 调取接口 prev_trust 不提示状态
					if(Utils.isNetworkAvailable(getActivity())){
						mRemotePresenter.requestPrevTrust();
					}
				break;
			}
		}
	};

	@Override
	public void getUploadMenuJsonDataView(JSONObject result) {
		
	}

	@Override
	public void getHttpCookbookListDataView(JSONObject result) {
		
	}

	@Override
	public void getHttpCookbookList() {
		
	}



	@Override
	public void deviceDynamicList(List<DeviceState> list) {
		super.deviceDynamicList(list);
		// Hands the presenter's list to the handler instead of touching views on the caller's
		// thread.
		handler.obtainMessage(1, list).sendToTarget();
	}

	// 设备动态状态信息解析
	private void parseDynamicDeviceState(final Object object) {

		listDynamic.clear();
		com.alibaba.fastjson.JSONObject result2 = JSON.parseObject(object.toString());
		int retCode = result2.getInteger("retCode");
		// Only a retCode of 1 is handled; any other reply leaves listDynamic empty.
		if (retCode == 1) {
			JSONArray result = result2.getJSONArray("retObj");
			if (result.toJSONString() != null) {
				Tapplication.tapp.deviceStateList =  FastJsonUtil.getObjects(result.toJSONString(), DeviceState.class);
				// Only the first device of the reply is used.
				DeviceState          deviceState          = Tapplication.tapp.deviceStateList.get(0);
				// isShowWifi latches at 1 the first time signal is below 40, so handleWifi(5000)
				// runs at most once for this fragment.
				if(isShowWifi == 0){
					if (deviceState.getWifi() < 40) {//只处理一次
							isShowWifi =1;
							Tapplication.tapp.handleWifi(5*1000);
					}
				}

				listDynamic.add(deviceState);
			}
		}

	}
	

	@Override
	public void stop(JSONObject result) {

	}

	@Override
	public void getDeviceInfoListView(JSONObject result) {
		

	}
	@Override
	public void rename(JSONObject result) {
		
	}

	@Override
	public void unbind(JSONObject result) {

	}

	// 得到设备状态数据
	@Override
	public void getDeviceOnlineState(JSONObject result) {
		// Posted as message 2 so parsing runs on the handler's thread.
		handler.obtainMessage(2, result).sendToTarget();
	}

	@Override
	public void getImage(byte[] b) {
		
	}

	@Override
	public void getMakeFood(JSONObject result) {
		
	}

	private int count = 0;
	/**
	 * Counts trust retries; reset to 0 once it passes 20 or on success.
	 */
	private int trustCount = 0;
	/**
	 * True from the first requestTrust in circulationQuery until success or timeout.
	 */
	private boolean isTrusting = false;
	/**
	 * Set on success; stops the tick loop and the retries in onTrust.
	 */
	private boolean isTrustComplete = false;
	
	// 设置本地连接操作
	@Override
	public void setLocalStateView(JSONObject result) {
		// Posted as message 3 so parsePrevTrustJson runs on the handler's thread.
		handler.obtainMessage(3, result).sendToTarget();
	}

	
	// 尝试请求trust_query
	@Override
	public void onTrust(int count) {
		// count 0 means the trust succeeded and posts message 10; count 2 retries requestTrust
		// after 1 second whatever the flags; any other value retries only while a trust is running
		// and not complete. In both retry branches the counter is reset instead of retrying once
		// it exceeds 20, so retries come in runs of about 21.
		if (count == 0) {
			handler.sendEmptyMessage(10);
			trustCount = 0;
		}else if(count == 2){
			if(trustCount > 20){
				trustCount = 0;
			} else {
				if(trustCount < 10 && !isTrustComplete){
					
				}
				handler.sendEmptyMessageDelayed(11, 1000);
				trustCount ++;
			}
		} 
		else {
			if(trustCount > 20){
				trustCount = 0;
			} else {
				trustCount ++;
				if(isTrusting && !isTrustComplete){
					handler.sendEmptyMessageDelayed(11, 1000);
				}
			}
		}
	}

	@Override
	public void getHttpTimeOutView(JSONObject result) {
		
	}

	
	/**
	 * Stores the key from the first retObj entry, then starts the trust loop unless one is already
	 * running; on a failed retCode it drops the dialog and shows the server message.
	 */
	private void parsePrevTrustJson(Object object) {
		try {
			JSONObject result = new JSONObject(object.toString());
			if (result.getInt("retCode") == 1) {
				org.json.JSONArray jsonArray = result.getJSONArray("retObj");
				if(jsonArray != null){
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					if(jsonObject != null){
						String tt = jsonObject.getString("key");
						if(tt != null){
							Tapplication.setTrustKey(tt);;
						}
					}
				}

				// Guard against a second prev-trust reply starting a second loop over the running
				// one.
				if(!isTrusting){
					handler.sendEmptyMessage(6);
				}
				XLog.d("DeviceListFragment", result.getString("retMsg"));
			} else {
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				Tapplication.showErrorToast(result.getString("retMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			XLog.e(TAG, e.toString());
		}
	}

	private ArrayList<String> iplist = new ArrayList<String>();
	
	/**
	 * Called once per second with the elapsed seconds. The first call sends requestTrust and sets
	 * isTrusting, and every later call only reschedules itself through message 7. Example:
	 * starting at 0, ticks 0 through 30 reschedule, and at 31 the loop stops with the timeout
	 * toast.
	 */
	private void circulationQuery(Integer count) {

		if (!isTrustComplete) {
			if(getMyActivity() != null){
				showDialog("正在切换到本地模式：" + count + "秒", getMyActivity());
			}
			// The retry counter is reset only here, on entry to a new trust attempt.
			if(!isTrusting){
				trustCount = 0;
				mRemotePresenter.requestTrust(Tapplication
						.getTrustKey());
				isTrusting = true;

				Message msg = new Message();
				msg.what = 7;//本地查询
				msg.obj = count ;
				handler.sendMessageDelayed(msg, 1000);
				XLog.d(TAG, "等待" + count + "秒");


			}else{
				// The dialog is dismissed and the flags reset only when a dialog exists; the
				// timeout toast shows either way.
				if(count > 30){//本地查询超过30秒
					if(mProgressDialog != null){//不为空
						mProgressDialog.dismiss();
						mProgressDialog = null;
						trustCount = 30;
						isTrusting = false;
					}
					Tapplication.showErrorToast("设备连接超时，请重试");
				}else{
					Message msg = new Message();
					msg.what = 7;//本地查询
					msg.obj = count ;
					handler.sendMessageDelayed(msg, 1000);
					XLog.d(TAG, "等待" + count + "秒");
				}
			}
		}

	}

	public void setPreFragmentId(int preFragmentId) {
		this.preFragmentId = preFragmentId;
	}
	public void registerListener(DeviceListAdapter.DeviceItemListener listener) {
		deviceItemListener = listener;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			circleUpdateStatus();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;//销毁资源
		}
		mRemotePresenter = null;
		// Removes pending ticks and the delayed onRefresh runnable, so none of them runs after
		// mRemotePresenter was set to null above.
		handler.removeCallbacksAndMessages(null);
		if (mDeviceListFragment == this) {
			mDeviceListFragment = null;
		}
	}

	//判断是不是需要连接
	private void deviceDynamicListState(List<DeviceState> deviceList){


		// Rebuilds list in place; the adapter holds the same list object, so changeData and
		// notifyDataSetChanged in message 1 pick up the new content.
		this.list.clear();
		for (int i=0;i<deviceList.size();i++){
			if(deviceList.get(i)!=null){


				if(onlyOnline){

					if(deviceList.get(i).getOnlineStatus()==0){

						this.list.add(deviceList.get(i));

					}

				}else {
					this.list.add(deviceList.get(i));


				}

			}
		}

		// Auto-connect is tried only when exactly one device is left, it is online (0) and idle
		// (work status 0), and a listener is registered. With two devices or none, nothing is
		// chosen automatically.
		if( list.size() == 1 && (list.get(0).getOnlineStatus() == 0) && list.get(0).getWorkStatus() == 0 && deviceItemListener != null){

					// With entrance 0 the phone switches to local mode; any other value passes the
					// device to the listener.
					if(Tapplication.interfaceEntrance == 0){
						Tapplication.setDevicesId(list.get(0).getUuid());
						Tapplication.Device_Name = list.get(0).getDeviceName();
						//判断手机是不是连接同一局域网
						String ip_local = Tapplication.wifiState();
						if (ip_local != null && !"".equals(ip_local.trim())) {
							String ip_device = list.get(0).getIp();
							if (ip_device != null && !"".equals(ip_device.trim()) && !"null".equals(ip_device)) {
								String ip_local_pre = "";
								String ip_device_pre = "";
								if (ip_local.lastIndexOf(".") > 0) {
									ip_local_pre = ip_local.substring(0, ip_local.lastIndexOf("."));
								}
								if (ip_device.lastIndexOf(".") > 0) {
									ip_device_pre = ip_device.substring(0, ip_device.lastIndexOf("."));
								}
								if (ip_local_pre.equals(ip_device_pre)) {
									mRemotePresenter.requestPrevTrust();
									Tapplication.setIP(list.get(0).getIp());
								} else {
									Tapplication.showErrorToast("设备与手机可能不在同一个局域网\n设备IP：" + ip_device + "\n手机IP：" + ip_local);
								}
							} else {
								// When the device reports no IP, it still requests prev-trust if a
								// presenter exists, and otherwise falls back to the listener.
								if (mRemotePresenter != null) {
									mRemotePresenter.requestPrevTrust();
								}else{
									deviceItemListener.click(list.get(0));
								}
							}
						} else {
							Tapplication.showErrorToast("WIFI未打开");
						}
					}else{
						deviceItemListener.click(list.get(0));
					}

			}

	}

	private int deviceListSize = 0;
	private int isShowWifi = 0;
	@Override
	public void showLocalDevices(List<DeviceSimpleState> list) {

	}

	// 开启周期，刷设备相关信息
	public void circleUpdateStatus() {
		// Cancels any running timer first, so repeated calls from initView, onHiddenChanged and
		// onResume never leave two timers polling.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
					// The TimerTask runs on the Timer's own thread, so it only posts message 4 and
					// the handler does the work.
					handler.obtainMessage(4).sendToTarget();
			}
		};
		// First tick at once, then one every 3000 ms.
		timer.scheduleAtFixedRate(task, 0, 3000);
	}

	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void setOnlyOnline(boolean onlyOnline) {
		this.onlyOnline = onlyOnline;
	}

	/**
	 * 结束刷新和加载，更新刷新时间
	 */
	private void onLoad() {
		deviceList.stopRefresh();
		deviceList.stopLoadMore();
		deviceList.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		
		// After 2 seconds it asks for device info and ends the pull-to-refresh animation; it does
		// not wait for the reply.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRemotePresenter.requestDeviceInfo();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设备列表页面："+getMyActivity());
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("设备列表页面："+getMyActivity());
		if (restartPollOnResume) {
			restartPollOnResume = false;
			circleUpdateStatus();
		}
	}

	/**
	 * Returns the online status of the first device in list whose IP equals ip, or -1 when none
	 * matches or list is empty.
	 */
	private int getDeviceOnlineStatusByIp(String ip){
		int status = -1; //默认
		if(list != null && list.size()>=1){
			for (DeviceState d : list){
				if(d.getIp() != null && d.getIp().equals(ip)){
					XLog.d("DeviceListFragment",ip + " ：status:" + d.getOnlineStatus());
				status = d.getOnlineStatus();
					break;
					}
	}
		}
		return status;
	}
	private void reconnectDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getMyActivity());
		builder.setMessage("没有找到设备，是否重新连接？")
				.setCancelable(false)
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								handler.sendEmptyMessage(60);
								dialog.cancel();
							}
						})
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void startActivity(String devicename) {
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		List<DeviceSimpleState> list = null;
		// The list extra is always null here; only deviceName carries data.
		extras.putSerializable("list",(Serializable)list);
		extras.putString("deviceName", devicename);
		intent.putExtras(extras);
		intent.setClass(getMyActivity(),RemoteControlModeActivity.class);
		startActivity(intent);
		// Finishes the host activity, so returning from remote control does not land on this list.
		getActivity().finish();
	}
}

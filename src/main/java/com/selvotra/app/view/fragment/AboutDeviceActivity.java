/*
 * Shows one device's MAC, uuid, name and firmware version, and lets the user rename it, unbind it
 * or start a firmware upgrade. onCreate reads the intent extras and wires the views, then asks
 * RemotePresenter for device status. Each presenter reply is posted to the handler, so parsing and
 * view updates run on the activity's thread. The rename, unbind and firmware actions first run a
 * device-state check through GetDeviceStatesManager, and getDeviceState sends each result to its
 * action by a type string. A started upgrade is polled every 2 s while Chacked is set, reported
 * through sticky updateStatuBean events, and ended by UpgradeOver.
 */
package com.selvotra.app.view.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selvotra.app.Interface.IGetDeviceStatusInterface;
import com.selvotra.app.Interface.IUpgradeFirmwareView;
import com.selvotra.app.Manager.GetDeviceStatesManager;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UpgradeFirmwarePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceSimpleState;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.bean.updateStatuBean;
import com.selvotra.app.custommethod.CommonPopupWindowRemoveBind;
import com.selvotra.app.custommethod.UpdateDialog;
import com.selvotra.app.custommethod.UpdatePopupWindow;
import com.selvotra.app.service.KeloomService;
import com.umeng.common.message.Log;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心
 * 设置中心
 * 关于设备
 */
public class AboutDeviceActivity extends BaseUserCenterFragmentActivity implements View.OnClickListener, IUpgradeFirmwareView, View.OnLongClickListener, IGetDeviceStatusInterface {

	private static final String TAG = "AboutDeviceActivity";
	private ImageView back_img;
	private ImageView round;
	private Button unbind_device_btn;
	private TextView device_id;                                     //设备ID
	private TextView member_id;                                     //所属用户ID
	private RelativeLayout firmware_layout;                         //固件
	private TextView firmware_num;                                  //固件版本
	private TextView updating_state;                                //固件升级的状态
	private ImageView is_being_updated;                             //是否正在更新的图标
	private TextView device_name;                                   //当前设备名称
	private RelativeLayout rename_device_name;                      //重命名布局
	private RelativeLayout device_name_rename_icon;                 //重命名图标
	private EditText device_name_new;                               //新设备名称
	private RelativeLayout device_name_delete;                      //删除新的名称
	private TextView copy_text;

	private RelativeLayout rename_device_name_container;            //重命名窗口
	private RelativeLayout copy_layout;
	private UpdatePopupWindow updatePopupWindow;

	private GetDeviceStatesManager getDeviceStateManager;           //获取设备状态
	private SharedPreferences sp;
	private TextView title;
	/**
	 * Cleared by the first poll reply that is online at 100%. That first reply posts a 100%
	 * progress event, and later ones of that kind go to the 72-second check instead.
	 */
	private boolean isFirst=true;
	/**
	 * Tags passed to starGetDeviceStatesThread and matched in getDeviceState to choose which
	 * follow-up runs with the state reply.
	 */
	private String UNBIND = "unbing_device";
	private String CHANGENAME = "change_device_name";
	private String UPDATE="device_update";
	private boolean isFail=true;
	/**
	 * Target version parts, read from the upgrade check only when it reports update == 1; the
	 * defaults make newVersion "0.1".
	 */
	private int newSmallVersion=1;
	private int newBigVersion=0;
	/**
	 * Current version parts. currentVersion and newVersion are the "big.small" strings built from
	 * these fields and the ones above.
	 */
	private int currenBigtVersion=0;
	private int currenSmalltVersion=1;
	private String currentVersion = "0.1";
	private String newVersion = "";
	private String uuid = "";
	/**
	 * Upgrade key from the check reply; requestStartFirmwareUpgrade needs it.
	 */
	private String key = "";
	/**
	 * Member id from the "UserInfo" preferences, 0 when it is not stored.
	 */
	private int member = 0;
	private String mac = "";
	private String deviceName = "";
	/**
	 * True from the moment the user starts an upgrade until UpgradeOver. While it is set,
	 * CHECK_DEVICE_STATUS keeps rescheduling itself and the offline unbind path is refused.
	 */
	private boolean Chacked=false;
	/**
	 * Intent extra; when it is 1, updatingFirmwareUpgradeUI shows the current version even if an
	 * update exists.
	 */
	private int offline = 0;
	private int workStatus = 0;
	private RemotePresenter mRemotePresenter;
	private UpgradeFirmwarePresenter mUpgradeFirmwarePresenter;
	/**
	 * Result code set after a successful unbind, and also the code onActivityResult accepts for a
	 * new name.
	 */
	public static final int RENAME = 100;
	/**
	 * Each is set just before requestDeviceDynamicStatus and cleared by parseDeviceUrlJson when it
	 * handles the matching device, unless that device reports workStatus 4 or 5.
	 */
	private boolean isUnbinding = false;
	private boolean isUpdateing = false;
	/**
	 * Set when UpgradeOver finds the target version reached; finishUpdate reads it to choose the
	 * icon.
	 */
	private boolean isUpdated;
	private boolean isClickedUpdate;
	/**
	 * Tap guard for the firmware row: setProcessFlag clears it on a tap and TimeThread sets it
	 * again after 1 s.
	 */
	private boolean processFlag = true;
	private UpdateDialog dialog;



	int type = 0;
	/**
	 * Message codes for the handler: 1, 2, 3 and 5 carry presenter replies, and 4 starts one
	 * status poll.
	 */
	private static final int UPDATING_DEVICE_IMFORMATION = 1;
	private static final int CHECK_FIRMWARE_STATUS = 2;
	private static final int START_FIRMWARE_STATUS = 3;
	private static final int CHECK_DEVICE_STATUS = 4;
	private static final int GET_DEVICE_STATUS = 5;

	@Override
	public void showLocalDevices(List<DeviceSimpleState> list) {

	}

	@Override
	public void onTrust(int ret) {
	}
	
	/**
	 * Built with the no-argument constructor during activity construction, so it runs on the
	 * looper of the activity's thread, and every view change caused by a reply happens there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
				case UPDATING_DEVICE_IMFORMATION:

					parseDeviceUrlJson(msg.obj);
					break;
				case CHECK_FIRMWARE_STATUS:
					parseCheckFirmwareUpgradeJson(msg.obj);
					break;
				case START_FIRMWARE_STATUS:
					parseStartFirmwareUpgradeJson(msg.obj);
					break;
				case CHECK_DEVICE_STATUS:
					// Sends one poll and, while Chacked is true, schedules the next one 2 s later.
					// Once UpgradeOver clears Chacked the chain stops after the request already
					// sent. Replies come back as GET_DEVICE_STATUS.
					mUpgradeFirmwarePresenter.requestCheckDeviceStatus(member, Tapplication.getDevicesId());
					if(Chacked)
						handler.sendEmptyMessageDelayed(CHECK_DEVICE_STATUS,2000);
					break;
				case GET_DEVICE_STATUS:
					parseCheckDeviceStatusJson(msg.obj);
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutevice);
		init();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending poll and any queued replies so none of them touches views after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public UserCentrePresenter getUserCentrePresenter() {
	
		return null;
	}
	/**
	 * Makes a new presenter on each call; initData keeps the single instance it uses.
	 */
	public RemotePresenter getmRemotePresenter()
	{
		return new RemotePresenter(this,this);
	}
	
	private void init() {
		Intent intent = getIntent();
		deviceName = intent.getStringExtra("deviceName");
		String myuuid = intent.getStringExtra("myuuid");
		XLog.i("zmm","myuuid--->" + myuuid);
		offline = intent.getIntExtra("offline", 0);
		type = intent.getIntExtra("type", 0);
		back_img = (ImageView) findViewById(R.id.back_img);
		round = (ImageView) findViewById(R.id.round);
		title = (TextView) findViewById(R.id.title);
		title.setText("关于设备");
		device_id = (TextView) findViewById(R.id.device_id);
		device_id.setOnLongClickListener(this);
		member_id = (TextView) findViewById(R.id.member_id);
		member_id.setOnLongClickListener(this);
		firmware_layout = (RelativeLayout) findViewById(R.id.firmware_layout);
		// Stays disabled until an upgrade check reports update == 1.
		firmware_layout.setEnabled(false);
		firmware_num = (TextView) findViewById(R.id.firmware_num);
		updating_state = (TextView) findViewById(R.id.updating_state);
		is_being_updated=(ImageView) findViewById(R.id.is_being_updated);
		device_name = (TextView) findViewById(R.id.device_name);
		// When no name came in the intent, the myuuid extra is shown instead.
		if (StringUtils.isEmpty(deviceName))
		{
			deviceName = myuuid;
		}
		device_name.setText(deviceName);
		unbind_device_btn = (Button) findViewById(R.id.unbind_device_btn);
		unbind_device_btn.setOnClickListener(this);
		rename_device_name = (RelativeLayout) findViewById(R.id.rename_device_name);
		rename_device_name.setOnClickListener(this);
		device_name_rename_icon = (RelativeLayout) findViewById(R.id.device_name_rename_icon);
		device_name_rename_icon.setOnClickListener(this);
		device_name_new = (EditText) findViewById(R.id.device_name_new);
		device_name_delete = (RelativeLayout) findViewById(R.id.device_name_delete);
		device_name_delete.setOnClickListener(this);
		firmware_layout.setOnClickListener(this);
		back_img.setOnClickListener(this);

		// The firmware row is hidden when the KeloomService instance exists and reports a socket
		// connection.
		if (KeloomService.getIntance() != null && KeloomService.getIntance().isSocketConnection()) {
			firmware_layout.setVisibility(View.GONE);
		} else {
			firmware_layout.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		mRemotePresenter=getmRemotePresenter();

		// Starts the reply chain: device info, then updatingUI, then the firmware check.
		mRemotePresenter.requestDeviceOnlineStatus();
		mUpgradeFirmwarePresenter = new UpgradeFirmwarePresenter(this);
		member = sp.getInt("memberId", 0);
		getDeviceStateManager = GetDeviceStatesManager.getInstance();
	}

	private void parseDeviceUrlJson(Object object) {
		try {
			// Handles only the entry whose uuid equals the current device id. workStatus 4 or 5
			// shows the upgrading icon and takes precedence, leaving any pending unbind or update
			// flag set. Otherwise a pending unbind or update is consumed here. For an unbind, a
			// confirm popup appears unless the device is busy. For an update, the upgrade dialog
			// opens unless the device is busy. A JSON error is only logged.
			JSONObject obj = new JSONObject(object.toString());
			if (obj.getInt("retCode") == 1) {
				JSONArray json = obj.getJSONArray("retObj");
				for (int i = 0; i < json.length(); i++) {
					JSONObject ob = json.getJSONObject(i);
					if (Tapplication.getDevicesId().equals(ob.getString("uuid").toString())) {
						uuid = ob.getString("uuid").toString();
						mac = ob.getString("mac");
						workStatus=ob.getInt("workStatus");
						int onlineStatus=ob.getInt("onlineStatus");
						int cookStatus=ob.getInt("cookStatus");
						if (workStatus == 4||workStatus == 5) {
							updating_state.setVisibility(View.GONE);
							is_being_updated.setVisibility(View.VISIBLE);
							XLog.i("zmm", "更新中");
							is_being_updated.setEnabled(false);
							firmware_layout.setEnabled(false);
						}
						else if (isUnbinding) {
							isUnbinding=false;
							if(onlineStatus!=1){
								if (workStatus == 4||workStatus == 5) {
									Tapplication.showErrorToast("设备正在升级中");
									return;
								}
								// This check runs only when onlineStatus is not 1. Status 2 or 3,
								// cookStatus 2 or workStatus 1 refuses with a toast. With
								// onlineStatus 1 the popup or dialog opens without these checks.
								if(onlineStatus==2||onlineStatus==3||cookStatus==2||workStatus==1){
									Tapplication.showErrorToast("设备正在工作，请在闲时解绑");
									return;
								}
							}
							// The confirm button sends requestUnbind; unbind() handles an unbind
							// reply.
							new CommonPopupWindowRemoveBind(this,null,new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mRemotePresenter.requestUnbind(Tapplication.getMemberId(),Tapplication.getDevicesId());
								}
							},"解除绑定","解除绑定会失去机器的所有相关信息\n您确认解绑吗？","确认","取消").show();
						}else if (isUpdateing) {
							isUpdateing=false;
							if(onlineStatus!=1){
								if (workStatus == 4||workStatus == 5) {
									updating_state.setVisibility(View.GONE);
									is_being_updated.setVisibility(View.VISIBLE);
									is_being_updated.setEnabled(false);
									return;
								}
								if(onlineStatus==2||onlineStatus==3||cookStatus==2||workStatus==1){
									Tapplication.showErrorToast("设备正在工作，请在闲时升级");
									return;
								}
							}
							showDialog();
						}
					}
				}
				// Reached only for retCode 1 when no branch above returned early. It fills the
				// views and triggers the firmware check.
				updatingUI();
			} else if (obj.getInt("retCode") == 6 && "用户无权限".equals(obj.getString("retMsg"))) {
				Tapplication.showErrorToast(getResources().getString(R.string.operation_failure_and_rebind));
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} else {
				Tapplication.showErrorToast(obj.getString("retMsg"));
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}

	private void parseCheckFirmwareUpgradeJson(Object object) {
		try {
			JSONObject obj = new JSONObject(object.toString());
			// Each entry overwrites the version fields and redraws the row, so the last entry
			// wins. A retCode other than 1 is ignored without a message.
			if (obj.getInt("retCode") == 1) {
				JSONArray json = obj.getJSONArray("retObj");
				for (int i = 0; i < json.length(); i++) {
					JSONObject ob = json.getJSONObject(i);
					if (ob.getInt("update")==1)
					{
						newBigVersion =ob.getInt("newSoftwareBigVersion");
						newSmallVersion =ob.getInt("newSoftwareSmallVersion");
						key=ob.getString("key");
					}
					
					currenBigtVersion =ob.getInt("softwareBigVersion");
					currenSmalltVersion =ob.getInt("softwareSmallVersion");
					updatingFirmwareUpgradeUI(ob.getInt("update"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}

	private void parseStartFirmwareUpgradeJson(Object object) {
		try {
			JSONObject obj = new JSONObject(object.toString());
			if (obj.getInt("retCode") == 1) {
				// The first poll waits 14 s after a successful start, and later polls follow every
				// 2 s. On failure only retMsg is shown and no poll is scheduled.
				handler.sendEmptyMessageDelayed(CHECK_DEVICE_STATUS,14000);
			} else {
				Tapplication.showErrorToast(obj.getString("retMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			XLog.e(TAG, e.toString());
		}
	}
	/**
	 * 解析烧录进度
	 * @param object
	 */
	private void parseCheckDeviceStatusJson(Object object) {
		try
		{
			// Handles three cases. A report that is offline and idle means the upgrade finished. A
			// report that is online at 100% means a restart, given 72 s from lastTime to finish.
			// Any other report is progress. For example, start at t=0 and an offline 60% report at
			// t=40 s sets lastTime to 40 s. The first online 100% report posts 100%. At t=100 s
			// (60 s elapsed) one posts "reStart", and at t=115 s (75 s) UpgradeOver runs.
			JSONObject obj = new JSONObject(object.toString());
			if (obj.getInt("retCode") == 1)
			{
				JSONArray json = obj.getJSONArray("retObj");
				for (int i = 0; i < json.length(); i++)
				{
					JSONObject ob = json.getJSONObject(i);
					XLog.d(TAG,"烧录状态：："+json.toString());
					// optInt gives 0 for a missing key, so a reply without softwareBigVersion
					// reads as version 0.
					if (ob.getInt("onlineStatus") == 0&&ob.getInt("workStatus")==0) //表示升级结束
					{
						currenBigtVersion =ob.optInt("softwareBigVersion");
						currenSmalltVersion =ob.optInt("softwareSmallVersion");
						UpgradeOver(currenBigtVersion,currenSmalltVersion);
						return;
					} else if(ob.getInt("onlineStatus")==1&&ob.optInt("loadProgress")==100){
						//重启状态或直接结束状态
						if(isFirst){
							isFirst=false;
							//重启状态
							EventBus.getDefault().postSticky(new updateStatuBean("reFresh",ob.optInt("loadProgress")+"%",newVersion,currentVersion));
						}else{
							long curTime=System.currentTimeMillis();
							if(curTime-lastTime>=72*1000) {
								// Paths other than the finished branch pass the current-version
								// fields as they stand; only the finished branch refreshes them
								// from the reply.
								UpgradeOver(currenBigtVersion,currenSmalltVersion);
							}else{
								EventBus.getDefault().postSticky(new updateStatuBean("reStart","正在重启",newVersion,currentVersion));
							}
						}
					}else{
						// Any report that is not online and below 100% moves lastTime forward. The
						// 72 s window therefore counts from the upgrade start or the last offline report.
						long curTime=System.currentTimeMillis();
						int progress=ob.optInt("loadProgress");
						if(progress!=100){
							// An online report below 100% is judged against lastTime; only offline
							// reports and the reset below move lastTime.
							if(ob.getInt("onlineStatus")==1){
								if(curTime-lastTime>=72*1000) {
									UpgradeOver(currenBigtVersion, currenSmalltVersion);
								}else{
									EventBus.getDefault().postSticky(new updateStatuBean("reFresh", progress + "%", newVersion, currentVersion));
								}
							}else {
								lastTime=curTime;
								EventBus.getDefault().postSticky(new updateStatuBean("reFresh", progress + "%", newVersion, currentVersion));
							}
						}
						// Progress 100 here always means the device is not online, since online
						// 100% was handled above. The first such report after a start restarts the
						// 72 s window through isUnOnline, and no progress event is posted here.
						if(progress==100) {
							if(isUnOnline){
								lastTime=curTime;
								isUnOnline=false;
							}
							XLog.d(TAG, "curTime::"+curTime+"\nlastTime::"+lastTime);
							if(curTime-lastTime>=72*1000) {
								UpgradeOver(currenBigtVersion, currenSmalltVersion);

							}
						}
					}
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG,e.toString());
		}
	}

	/**
	 * Set when an upgrade starts. The first offline 100% report clears it after moving lastTime to
	 * its own time.
	 */
	public boolean isUnOnline;
	/**
	 * The parameters hide the fields of the same name, and callers pass those fields in. The
	 * method builds "big.small" (1 and 5 give "1.5") and compares big, then small, with the new
	 * version numbers. A lower version re-flags the update as failed; an equal or higher one
	 * counts as success.
	 */
	private void UpgradeOver(int currenBigtVersion,int currenSmalltVersion)
	{
		// Clearing this stops CHECK_DEVICE_STATUS from rescheduling itself.
		Chacked=false;
		currentVersion =(currenBigtVersion+"."+currenSmalltVersion).trim();
		firmware_num.setText(currentVersion);
		if (currenBigtVersion<newBigVersion||(currenBigtVersion==newBigVersion&&currenSmalltVersion<newSmallVersion))
		{
			firmware_layout.setEnabled(true);
			EventBus.getDefault().postSticky(new updateStatuBean("updateFail","更新失败",currentVersion,newVersion));
			is_being_updated.setVisibility(View.VISIBLE);
			is_being_updated.setEnabled(false);
			firmware_layout.setEnabled(false);
			// Marks the device entry in Tapplication.list as still having an update available.
			setHasUpdate(true,Tapplication.getDevicesId());
		}
		else
		{
			firmware_num.setVisibility(View.VISIBLE);
			round.setVisibility(View.GONE);
			isUpdated=true;
			updating_state.setVisibility(View.GONE);
			is_being_updated.setVisibility(View.GONE);
			EventBus.getDefault().postSticky(new updateStatuBean("updateSuccess","更新完毕",currentVersion,newVersion));
			firmware_layout.setEnabled(false);
			// Clears the update mark on the device entry in Tapplication.list.
			setHasUpdate(false,Tapplication.getDevicesId());
		}
	}

	private void updatingUI()
	{
		// The device_id view gets the MAC and the member_id view gets the uuid, both taken from
		// the device-info reply.
		device_id.setText(String.valueOf(mac));
		member_id.setText(uuid);
		device_name.setText(deviceName);
		mUpgradeFirmwarePresenter.requestCheckFirmwareUpgrade(member,Tapplication.getDevicesId(),false);
	}

	private void updatingFirmwareUpgradeUI(int update)
	{
		// For example, update 1 with offline 0 and new parts 2 and 3 gives newVersion "2.3": the
		// number is hidden, the upgrade marker and state are shown, and the row becomes tappable.
		// Any other case shows the current version, such as 1 and 5 as "1.5".
		currentVersion =(currenBigtVersion+"."+currenSmalltVersion).trim();
			if (update==1&&offline!=1)
			{
				newVersion =(newBigVersion+"."+newSmallVersion).trim();
				firmware_num.setVisibility(View.GONE);
				round.setVisibility(View.VISIBLE);
				updating_state.setVisibility(View.VISIBLE);
				firmware_layout.setEnabled(true);
				setHasUpdate(true,Tapplication.getDevicesId());
			}
			else
			{
				firmware_num.setText(currentVersion);
				setHasUpdate(false,Tapplication.getDevicesId());
			}
	}

	/**
	 * Linear search of Tapplication.list by uuid that sets the flag on the first match. Returns
	 * true on a match and false for a null or empty list or no match.
	 */
	private boolean setHasUpdate(boolean hasUpdate, String uuid) {

		if (Tapplication.list != null && Tapplication.list.size() >= 1) {
			for (int i = 0; i < Tapplication.list.size(); i++) {
				if (Tapplication.list.get(i).getUuid().equals(uuid)) {
					Tapplication.list.get(i).setHaveUpdate(hasUpdate);
					return true;
				}
			}
		} else {
            return false;
        }
		return false;
	}

	/**
	 * Same search as setHasUpdate, but removes the first match. The loop returns at once, so index
	 * shifting after the removal never matters.
	 */
	private boolean deleteDeviceState(String uuid) {

		if (Tapplication.list != null && Tapplication.list.size() >= 1) {
			for (int i = 0; i < Tapplication.list.size(); i++) {
				if (Tapplication.list.get(i).getUuid().equals(uuid)) {
					Tapplication.list.remove(i);
					return true;
				}
			}
		} else {
            return false;
        }
		return false;
	}

	
	 private synchronized void setProcessFlag() {
	        processFlag = false;
	 }

	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		switch (id)
		{
		case R.id.device_id:
			showCopyDialog(device_id.getText().toString());
			break;
		case R.id.member_id:
			showCopyDialog(member_id.getText().toString());
			break;
		default:
			break;
		}
		return true;
	}

	private void showCopyDialog(final String  copyString)
	{
		// The dialog has no title bar. Tapping copy_layout puts the given text on the clipboard as
		// plain text labelled "copy", closes the dialog and shows a toast.
		View view = getLayoutInflater().inflate(R.layout.activity_copy_popupwindow, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        dialog.setContentView(view); 
		dialog.show();

		copy_text = (TextView) view.findViewById(R.id.copy_text);
		copy_layout = (RelativeLayout)view. findViewById(R.id.copy_layout);

		copy_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);   
				ClipData clip = ClipData.newPlainText("copy", copyString);
				cm.setPrimaryClip(clip);
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "已复制成功", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Starts the state check and at once fills the edit field, focuses it and shows the
		// keyboard, before any reply. The listener set here is replaced when changeDeviceName
		// runs. The field only becomes visible there, for an idle device, and that path also cuts
		// the name to 8 characters.
		case R.id.device_name_rename_icon:
			if (Utils.isNetworkAvailable(AboutDeviceActivity.this)) {
				getDeviceStateManager.starGetDeviceStatesThread(AboutDeviceActivity.this, CHANGENAME,Tapplication.getDevicesId(), this);//确认 获取设备状态成功后，接口回调
			} else {
				Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
			}
			device_name_new.setText(deviceName);
			originalDeviceName = deviceName;
			XLog.i("zmm","deviceName-->" + deviceName);
			device_name_new.requestFocus();
			device_name_new.setSelection(deviceName.length());
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(device_name_new, InputMethodManager.SHOW_FORCED);
			device_name_new.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					// Done or Enter submits the name. Empty input restores the name from when
					// editing began, sends it as a rename and shows an error. Input longer than 8
					// characters only shows a toast, keeps the field open and returns false. Any
					// other input is shown and sent as the new name.
					if (actionId == EditorInfo.IME_ACTION_DONE || 
							(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
					{
						// deviceName takes the typed text before it is checked, and onBackPressed
						// returns deviceName.
						deviceName = device_name_new.getText().toString();
						if (StringUtils.isEmpty(deviceName)) {
							originalDeviceNameNew = originalDeviceName;
						} else {
							originalDeviceNameNew = deviceName;
						}
						if (StringUtils.isEmpty(deviceName))
						{
	                		device_name_delete.setVisibility(View.GONE);
	        				device_name_new.setVisibility(View.GONE);
	        				device_name.setVisibility(View.VISIBLE);
	        				device_name_rename_icon.setVisibility(View.VISIBLE);
	        				device_name.setText(originalDeviceNameNew);    
	        			    mRemotePresenter.requestRename(Tapplication.getMemberId(), Tapplication.getDevicesId(),originalDeviceNameNew);
	        				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        				imm.hideSoftInputFromWindow(device_name_new.getWindowToken(), 0);
	        				deviceName = originalDeviceNameNew;
	                		Tapplication.showErrorToast("输入有误");
	                	    return true;
						} else if (deviceName.length()>8){
							Tapplication.showErrorToast("设备名称长度不超过8个字");
	                	}else
						{
	                		device_name_delete.setVisibility(View.GONE);
	        				device_name_new.setVisibility(View.GONE);
	        				device_name.setVisibility(View.VISIBLE);
	        				device_name_rename_icon.setVisibility(View.VISIBLE);
	        				device_name.setText(deviceName);
	        			    mRemotePresenter.requestRename(Tapplication.getMemberId(), Tapplication.getDevicesId(),deviceName);
	        				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        				imm.hideSoftInputFromWindow(device_name_new.getWindowToken(), 0);
	                	    return true;
						}
					}
					return false;
				}
			});
			break;
		case R.id.device_name_delete:
			// This also clears the displayed name, and onBackPressed refuses to leave while that
			// text is empty.
			device_name_new.setText("");
			device_name.setText("");
			break;
		case R.id.firmware_layout:
			// Taps within 1 s of an accepted tap are ignored, so at most one state check starts
			// per second.
			if (processFlag) {
		           setProcessFlag();
		           new TimeThread().start();
				if (Utils.isNetworkAvailable(AboutDeviceActivity.this)) {
					getDeviceStateManager.starGetDeviceStatesThread(AboutDeviceActivity.this, UPDATE, Tapplication.getDevicesId(),this);
				} else {
					Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
				}
			}
			break;
		case R.id.unbind_device_btn:
			if (Utils.isNetworkAvailable(AboutDeviceActivity.this)) {
				getDeviceStateManager.starGetDeviceStatesThread(AboutDeviceActivity.this, UNBIND, Tapplication.getDevicesId(), this);
			} else {
				Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
			}
			break;
		case R.id.back_img:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Millisecond timestamp that the 72 s timeout counts from. It is set when an upgrade starts
	 * and moved by offline progress reports.
	 */
	long lastTime;
	@Override
	public void getDeviceState(List<DeviceState> deviceStateList,String type) {
		// Stops the state thread, then acts on each entry whose uuid matches the current device. A
		// null list does nothing.
		getDeviceStateManager.stopGetDeviceStatesThread();
		if (deviceStateList != null) {
			for (int i = 0; i < deviceStateList.size(); i++) {
				XLog.d("gegege","Tapplication.getDevicesId()::" + Tapplication.getDevicesId());
				XLog.d("gegege","Uuid()::" + deviceStateList.get(i).getUuid());
				if (Tapplication.getDevicesId().equals(deviceStateList.get(i).getUuid())) {
					if (CHANGENAME.equals(type)) {
						changeDeviceName(deviceStateList.get(i));
					} else if (UNBIND.equals(type)) {
						unBindDevice(deviceStateList.get(i));
					} else if (UPDATE.equals(type)) {
						updateDevice(deviceStateList.get(i));
					}
				}

			}
		}
	}

	private void updateDevice(DeviceState deviceState) {
		// The checks run in order. For example, onlineStatus 0 with workStatus 2 reports a pause,
		// and onlineStatus 2 or 3 is refused whatever the other fields say. Any state that passes,
		// such as onlineStatus 1 or 0 with idle work, sets isUpdateing and requests dynamic
		// status. parseDeviceUrlJson then opens the upgrade dialog.
		if (deviceState.getOnlineStatus()==0&&deviceState.getWorkStatus()==2) {
			Tapplication.showErrorToast("设备处于暂停状态，暂不能更新");
		} else if (deviceState.getOnlineStatus()==0&&(deviceState.getCookStatus()==1||deviceState.getCookStatus()==2)&&deviceState.getWorkStatus()==1) {
			Tapplication.showErrorToast("设备处于忙碌状态，暂不能更新");
		}
		else if (deviceState.getOnlineStatus()==0&&(deviceState.getWorkStatus()==4 ||deviceState.getWorkStatus()==5)) {
			Tapplication.showErrorToast("设备处于升级状态，暂不能更新");
		} else if (deviceState.getOnlineStatus()==2) {
			Tapplication.showErrorToast("设备处于预托管状态，暂不能更新");
		} else if (deviceState.getOnlineStatus()==3) {
			Tapplication.showErrorToast("设备处于烹饪状态，暂不能更新");
		}
		else if (deviceState.getOnlineStatus()==0&&deviceState.getWorkStatus()==1) {
			Tapplication.showErrorToast("设备处于忙碌状态，暂不能更新");
		} else {
			isUpdateing=true;
			mRemotePresenter.requestDeviceDynamicStatus(Tapplication.getDevicesId());
		}
	}

	private void unBindDevice(DeviceState deviceState) {
		// Same refusals as updateDevice. A device that passes gets a 1 s button lock. With
		// onlineStatus 1 the confirm popup opens directly. While an upgrade is being polled the
		// unbind is refused. Otherwise the decision is deferred to parseDeviceUrlJson through
		// isUnbinding.
		if (deviceState.getOnlineStatus()==0&&deviceState.getWorkStatus()==2) {
			Tapplication.showErrorToast("设备处于暂停状态，暂不能解绑");
		} else if (deviceState.getOnlineStatus()==0&&(deviceState.getCookStatus()==1||deviceState.getCookStatus()==2)&&deviceState.getWorkStatus()==1) {
			Tapplication.showErrorToast("设备处于忙碌状态，暂不能解绑");
		}
		else if (deviceState.getOnlineStatus()==0&&(deviceState.getWorkStatus()==4 ||deviceState.getWorkStatus()==5)) {
			Tapplication.showErrorToast("设备处于升级状态，暂不能解绑");
		} else if (deviceState.getOnlineStatus()==2) {
			Tapplication.showErrorToast("设备处于预托管状态，暂不能解绑");
		} else if (deviceState.getOnlineStatus()==3) {
			Tapplication.showErrorToast("设备处于烹饪状态，暂不能解绑");
		}
		else if (deviceState.getOnlineStatus()==0&&deviceState.getWorkStatus()==1) {
			Tapplication.showErrorToast("设备处于忙碌状态，暂不能解绑");
		} else {
			unbind_device_btn.setEnabled(false);
			setBtnEnable();
			if (deviceState.getOnlineStatus()==1) {
				new CommonPopupWindowRemoveBind(this,null,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mRemotePresenter.requestUnbind(Tapplication.getMemberId(),Tapplication.getDevicesId());
					}
				},"解除绑定","解除绑定会失去机器的所有相关信息\n您确认解绑吗？","确认","取消").show();
			}else if(Chacked){
				Tapplication.showErrorToast("设备正在升级，不能解绑");
			}else{
				isUnbinding=true;
				mRemotePresenter.requestDeviceDynamicStatus(Tapplication.getDevicesId());
			}
		}
	}
	/**
	 * Re-enables the unbind button after 1 s: a background thread sleeps, then posts the change to
	 * the UI thread.
	 */
	private void setBtnEnable(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							unbind_device_btn.setEnabled(true);
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Name captured when editing begins; empty input falls back to it.
	 */
	private String originalDeviceName;	
	/**
	 * The name actually sent in the rename request.
	 */
	private String originalDeviceNameNew;

	private void changeDeviceName(DeviceState deviceState) {
		// Renaming is allowed only when onlineStatus and workStatus are both 0. A longer name is
		// cut to its first 8 characters, so a 10-character name keeps the first 8.
		if (deviceState.getOnlineStatus()==0&&deviceState.getWorkStatus()==0) {
			device_name_rename_icon.setVisibility(View.GONE);
			device_name.setVisibility(View.GONE);
			device_name_new.setVisibility(View.VISIBLE);
			device_name_delete.setVisibility(View.VISIBLE);
			if(deviceName.length()>8){
			 deviceName=deviceName.substring(0,8);
			}
			device_name_new.setText(deviceName);
			originalDeviceName = deviceName;
			XLog.i("zmm","deviceName-->" + deviceName);
			device_name_new.requestFocus();
			device_name_new.setSelection(deviceName.length());
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(device_name_new, InputMethodManager.SHOW_FORCED);
			device_name_new.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					// Same submit rules as the listener in onClick: empty input restores and
					// resends the captured name, input over 8 characters only shows a toast, and
					// other input is sent.
					if (actionId == EditorInfo.IME_ACTION_DONE || 
							(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
					{
						deviceName = device_name_new.getText().toString();
						if (StringUtils.isEmpty(deviceName)) {
							originalDeviceNameNew = originalDeviceName;
						} else {
							originalDeviceNameNew = deviceName;
						}
						if (StringUtils.isEmpty(deviceName))
						{
							device_name_delete.setVisibility(View.GONE);
							device_name_new.setVisibility(View.GONE);
							device_name.setVisibility(View.VISIBLE);
							device_name_rename_icon.setVisibility(View.VISIBLE);
							device_name.setText(originalDeviceNameNew);    
							mRemotePresenter.requestRename(Tapplication.getMemberId(), Tapplication.getDevicesId(),originalDeviceNameNew);
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(device_name_new.getWindowToken(), 0);
							deviceName = originalDeviceNameNew;
							Tapplication.showErrorToast("输入有误");
							return true;
						} else if (deviceName.length()>8){
							Tapplication.showErrorToast("设备名称长度不超过8个字");
						}else
						{
							device_name_delete.setVisibility(View.GONE);
							device_name_new.setVisibility(View.GONE);
							device_name.setVisibility(View.VISIBLE);
							device_name_rename_icon.setVisibility(View.VISIBLE);
							device_name.setText(deviceName);
							mRemotePresenter.requestRename(Tapplication.getMemberId(), Tapplication.getDevicesId(),deviceName);
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(device_name_new.getWindowToken(), 0);
							return true;
						}
					}
					return false;
				}
				
			});
		} else {
			Tapplication.showErrorToast("设备不在空闲状态，暂不能更改");
		}
	}

	@Override
	public void unbind(JSONObject obj) {

		// Parsed with fastjson. retCode 1 returns RENAME to the caller, removes the device from
		// Tapplication.list and closes the screen.
		com.alibaba.fastjson.JSONObject object = JSON.parseObject(obj.toString());
		int returnCode = object.getInteger("retCode");
		if (returnCode == 1) {
			Intent intent = new Intent();
			setResult(RENAME, intent);
			deleteDeviceState(Tapplication.getDevicesId());
			finish();
		} else if (returnCode == 6 && "用户无权限".equals(object.getString("retMsg"))) {
			Tapplication.showErrorToast(getResources().getString(R.string.operation_failure_and_rebind));
		} else {
			Tapplication.showErrorToast(object.getString("retMsg"));
		}
	}


	@Override
	public void onBackPressed() {
		// An empty displayed name blocks leaving. Otherwise the screen returns result code 1 with
		// the name and current version, which the caller can tell apart from the unbind result
		// RENAME.
		if (StringUtils.isEmpty(device_name.getText().toString()))
		{
			Tapplication.showErrorToast(getResources().getString(R.string.equipment_named));
		} else
		{
			Intent intent = new Intent();
			intent.putExtra("deviceName", deviceName);
			XLog.i("zmm","deviceName--->" + deviceName);
			intent.putExtra("currentVersion", currentVersion);
			setResult(1, intent);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(device_name_new.getWindowToken(), 0);
			finish();	
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // Only a RENAME result that carries data replaces the shown name.
	    if (resultCode == RENAME && data != null)
	    {
			deviceName = data.getStringExtra("deviceName");
			device_name.setText(deviceName);    
		}
	}

	/**
	 * Sets processFlag back to true 1 s after a firmware-row tap.
	 */
	private class TimeThread extends Thread {
        @Override
        public void run() {
                try {
                        sleep(1000);
                        processFlag = true;
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }
	}
	
	private void showDialog(){
		// The dialog shows the new and current version strings. Closing it dismisses it and, if an
		// upgrade was started, shows the upgrading icon unless isUpdated is set.
		dialog = new UpdateDialog(this, R.style.waitigDialog,newVersion,currentVersion, new UpdateDialog.updateDialogInterface() {
			@Override
			public void updateBtn() {
				// Starting marks the poll as active (Chacked), sets lastTime, arms the lastTime
				// reset (isUnOnline) and posts 0% before the request is sent.
				Chacked=true;
				lastTime=System.currentTimeMillis();
				isUnOnline=true;
				isClickedUpdate=true;
				EventBus.getDefault().postSticky(new updateStatuBean("reFresh","0%",newVersion,currentVersion));
				mUpgradeFirmwarePresenter.requestStartFirmwareUpgrade(member, Tapplication.getDevicesId(), key);
			}

			@Override
			public void finishUpdate() {
				dialog.dismiss();
				if(isClickedUpdate){
					if(isUpdated){
						updating_state.setVisibility(View.GONE);
						is_being_updated.setVisibility(View.GONE);
					}else{
						updating_state.setVisibility(View.GONE);
						is_being_updated.setVisibility(View.VISIBLE);
						is_being_updated.setEnabled(false);
					}
				}
			}
		});
		dialog.show();
	}

	//获取设备信息
	@Override
	public void getDeviceOnlineState(JSONObject object) {
		// Each presenter callback forwards its reply to the handler; only the message code
		// differs.
		handler.obtainMessage(UPDATING_DEVICE_IMFORMATION, object).sendToTarget();
	}

	//点击设备升级的固件信息查看
	@Override
	public void requestCheckFirmwareUpgradeView(JSONObject object) {
		handler.obtainMessage(CHECK_FIRMWARE_STATUS, object).sendToTarget();
	}
	//点击固件升级
	@Override
	public void requestStartFirmwareUpgradeView(JSONObject object) {
		handler.obtainMessage(START_FIRMWARE_STATUS, object).sendToTarget();
	}
	//烧录过程
	@Override
	public void requestCheckDeviceStatusView(JSONObject object) {
		handler.obtainMessage(GET_DEVICE_STATUS, object).sendToTarget();
	}

}

/*
 * Runs the step of putting a recipe into the pot on a cooking device. It groups the recipe's
 * materials into slots A, B and C for a list. A tap on the pot layout starts a chain of presenter
 * calls: fetch the member's devices, pick one idle device or open a picker, check its firmware,
 * check seasoning initialization, then send the make-food command. After that command is accepted,
 * a background thread asks for device status about once a second until the device reports
 * completion or an error, or the poll limit is reached. Presenter replies are posted to mHandler
 * by message code. The handler, the polling thread and the callbacks share the volatile flags
 * isSelfCheckStart and isCheck and the counter countdownindex.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selvotra.app.Interface.IUpgradeFirmwareView;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UpgradeFirmwarePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.CheckFirmware;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.SharedPreferencesUtil;
import com.selvotra.app.Util.StringUntil;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.AppConfig;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.CookbookInfo;
import com.selvotra.app.bean.CookbookMaterialDto;
import com.selvotra.app.bean.DeviceSimpleState;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.bean.MenuCommandDto;
import com.selvotra.app.custommethod.CommonPopupWindowSelfChecking;
import com.selvotra.app.custommethod.CustomConfirmDialog;
import com.selvotra.app.custommethod.SpaceItemDecoration;
import com.selvotra.app.view.adapter.DownPotRecyclerViewAdapter;
import com.selvotra.app.view.adapter.MenuMaterialListAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.message.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view for both presenters, so many interface callbacks are implemented as empty
 * methods. Only the device list, online status, firmware check, make-food and device-info replies
 * drive the flow.
 */
public class DownPotFragment extends BaseFragment implements View.OnClickListener, IUpgradeFirmwareView {
	private static final String TAG = "DownPotFragment";
	private RecyclerView recyclerview;
	private ListView materialList;
	private ImageView downpotDemo,deviceImage,redDotImage;
	private TextView deviceName, deviceModel;
	private Button putPot;
	private CookbookInfo cookbookInfo;
	private List<MenuCommandDto> commandList;
	private MenuMaterialListAdapter menuMaterialListAdapter;
	/**
	 * Used only as the activity request code for the first-time guide. The handler's blink tick
	 * uses the literal message code 1 instead of this constant.
	 */
	private static final int FISRTTIME_GUIDE_BACK = 1;// 准备完毕第一页返回
	private static final int JUDGEDEVICE_ONLINE = 2;
	private static final int DOWNPOT_CHECKING = 3;// 执行下锅命令，请稍后
	private static final int FINISH_DOWNPOT_CHECK = 4;
	private static final int MAKE_FOOD = 5;
	private static final int GET_STATUS = 6;
	private static final int CHECK_FIRMWARE_STATUS = 7;
	private static final int STOP_DEVICE = 8;
	private DownPotRecyclerViewAdapter mDownPotRecyclerViewAdapter;
	private final int COOKING = 1000;// 下锅的读秒
	/**
	 * Holds the slot index 0–2 whose demo image blinks, or -1 once every slot is selected. It is
	 * volatile because the selection callbacks write it and the blink loop reads it.
	 */
	private volatile int demoIndex = 0;
	/**
	 * Holds one flag per slot A, B, C, set to 1 while that slot's materials are marked as
	 * selected.
	 */
	private int[] demoIndexArray = new int[] { 0, 0, 0 };
	/**
	 * Keeps the blink loop rescheduling itself. onDestroy clears it so no further ticks are
	 * queued.
	 */
	private volatile boolean flash = true;
	private DeviceState ds;
	private CommonPopupWindowSelfChecking commonPopupWindow = null;
	private CheckDeviceStatusThread checkDeviceStatusThread = null;
	private RemotePresenter mRemotePresenter;
	private UpgradeFirmwarePresenter mUpgradeFirmwarePresenter;
	/**
	 * Set to true from the moment make-food is accepted until polling ends. It decides whether a
	 * status reply is handled as the pre-cook check or as cooking progress.
	 */
	private volatile boolean isSelfCheckStart = false;
	private ArrayList<DeviceState> deviceStateList;
	private String deviceId;
	/**
	 * Counts status polls. The polling thread compares it with Tapplication.connectTimeOut.
	 */
	private volatile int countdownindex = 0;// 轮询次数
	private int checkAckStatueTime = 0;
	private ArrayList<Integer> gramList = new ArrayList<>();// 记录数量
	/**
	 * Serves as the loop flag for the polling thread. It is a fragment field, so the shutdown of
	 * one thread and the construction of the next write the same variable.
	 */
	private volatile boolean isCheck;
	private String mydeviceName = "";

	private String deviceStatus = "";
	private ArrayList<DeviceState> freeDevice = new ArrayList<>();
	/**
	 * Counts cook-status-3 replies that carry error 0. Up to three such replies are tolerated
	 * before they are treated as a failure.
	 */
	private int zeroErrorStatusCount = 0;
	/**
	 * Enables the put-pot button only while every item is selected, and moves the blinking slot to
	 * the next unselected one.
	 */
	private MenuMaterialListAdapter.MenuMaterialListener menuMaterialListener = new MenuMaterialListAdapter.MenuMaterialListener() {
		@Override
		public void allItemSelected() {
			putPot.setEnabled(true);
			putPot.setBackgroundResource(R.drawable.ic_btn_fill);
			demoIndex = -1;
		}

		@Override
		public void hasItemNotSelected() {
			putPot.setEnabled(false);
			putPot.setBackgroundResource(R.drawable.ic_bt_grey);
		}

		@Override
		public void selected(int position) {
			// Looks forward from the slot after the selected one, wrapping past 2 to 0. For
			// example, with flags {0,1,1} after position 1 is selected, the index becomes 2, the
			// forward scan finds nothing, and the second scan over 0..1 picks slot 0. With {1,1,1}
			// after position 2, the index wraps to 0, both scans are empty, and it becomes -1.
			demoIndexArray[position] = 1;
			demoIndex = position + 1;
			if (demoIndex>2)
				demoIndex=0;
			int i;
			for (i = demoIndex; i < demoIndexArray.length; i++) {
				if (demoIndexArray[i] == 0) {
					demoIndex = i;
					break;
				}
			}
			if (i == demoIndexArray.length) {
				int tmpDemoIndex = demoIndex;
				for (i = 0; i < tmpDemoIndex; i++) {
					if (demoIndexArray[i] == 0) {
						demoIndex = i;
						break;
					}
				}
				if (i == tmpDemoIndex) {
					demoIndex = -1;
				}
				return;
			}
		}

		@Override
		public void unSelected(int position) {
			// A slot that was just unselected becomes the blinking slot again.
			demoIndexArray[position] = 0;
			demoIndex = position;
		}
	};
	/**
	 * Holds the latest state parsed from an online-status reply. The dialogs, the error tips and
	 * the make-food step read it.
	 */
	DeviceState deviceState = null;
	private int hasUpdate = 0;
	private boolean isStarting = false;

	/**
	 * Buckets materials by their position string into a LinkedHashMap with fixed keys A, B and C.
	 * Materials with an empty or other position are dropped. The result is three lists, possibly
	 * empty, in A, B, C order, and a null material list gives three empty lists.
	 */
	private List<List<CookbookMaterialDto>> cookbookMaterialList() {
		List<CookbookMaterialDto> menuMaterialDto = cookbookInfo.getMaterial();
		Map<String, List<CookbookMaterialDto>> map = new LinkedHashMap<String, List<CookbookMaterialDto>>();
		map.put("A", new ArrayList<CookbookMaterialDto>());
		map.put("B", new ArrayList<CookbookMaterialDto>());
		map.put("C", new ArrayList<CookbookMaterialDto>());
		for (int i = 0; menuMaterialDto != null && i < menuMaterialDto.size(); i++) {
			String position = menuMaterialDto.get(i).getPosition();
			if (StringUntil.isNotEmpty(position)) {
				if (map.get(position) != null) {
					map.get(position).add(menuMaterialDto.get(i));
				}
			}
		}
		List<List<CookbookMaterialDto>> cookbookMaterialList = new ArrayList<List<CookbookMaterialDto>>();
		cookbookMaterialList.add(map.get("A"));
		cookbookMaterialList.add(map.get("B"));
		cookbookMaterialList.add(map.get("C"));
		return cookbookMaterialList;
	}

	/**
	 * Created without an explicit Looper, so it uses the constructing thread's Looper. Replies
	 * from presenters and from the polling thread are handled there, one at a time.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// 读秒
				case 1:
					Integer count = (Integer) msg.obj;
					flash(count);
					break;
				case GET_STATUS:
					mRemotePresenter.requestDeviceOnlineStatus();
					break;
				case CHECK_FIRMWARE_STATUS:
					parseCheckFirmwareUpgradeJson(msg.obj);
					break;
				case DOWNPOT_CHECKING:
					showWaitingDialog(getResources().getString(R.string.waiting_for_command_execution));
					break;
				// Shows the timeout toast only while polling is still flagged as active. The
				// success and error paths clear isSelfCheckStart before this message is handled,
				// so the toast comes from the poll-limit path.
				case FINISH_DOWNPOT_CHECK:
					dismissDialog();
					if (isSelfCheckStart) {
						Tapplication.showErrorToast("设备超时，请重试");
					}
					isSelfCheckStart = false;
					// Stops the polling thread and drops the reference, so the next MAKE_FOOD
					// builds a new thread.
					checkDeviceStatusThread.shutdown();
					checkDeviceStatusThread = null;
					break;
				case JUDGEDEVICE_ONLINE:
					parseDynamicDeviceState(msg.obj);
					break;
				case MAKE_FOOD:
					XLog.d("chaxun", "开始做菜");
					// Records the stop flag for the device uuid taken from the state of the last
					// status reply.
					SharedPreferencesUtil.addConfigInfo(Tapplication.tapp, deviceState.getUuid(), false, "isStopCook");
					isSelfCheckStart = true;
					countdownindex = 0;
					zeroErrorStatusCount = 0;
					showWaitingDialog(getResources().getString(R.string.waiting_for_command_execution));
					// The old thread must actually end before the new one is built. join waits for
					// its run to return, which it checks every 100 ms. The new thread's
					// constructor sets isCheck back to true, so building it earlier would keep the
					// old loop alive.
					if (checkDeviceStatusThread != null && checkDeviceStatusThread.isAlive()) {
						try {
							checkDeviceStatusThread.shutdown();
							checkDeviceStatusThread.join();
						} catch (InterruptedException e) {
						} finally {
							checkDeviceStatusThread = null;
						}
						checkDeviceStatusThread = new CheckDeviceStatusThread(true, 1000);
					} else
						checkDeviceStatusThread = new CheckDeviceStatusThread(true, 1000);
					checkDeviceStatusThread.start();
					break;
				case STOP_DEVICE:
					mRemotePresenter.setStop(Tapplication.getMemberId(), Tapplication.getDevicesId());
					break;
			}
		}
	};

	/**
	 * A retCode of 1 walks retObj. The first entry with update 1 sets hasUpdate, shows the update
	 * dialog and stops. Every earlier entry with update 0 triggers a status request, so
	 * [{update:0},{update:1}] requests status once and then shows the dialog.
	 */
	private void parseCheckFirmwareUpgradeJson(Object object) {
		try {
			JSONObject obj = new JSONObject(object.toString());
			if (obj.getInt("retCode") == 1) {
				JSONArray json = obj.getJSONArray("retObj");
				for (int i = 0; i < json.length(); i++) {
					int update = json.getJSONObject(i).getInt("update");
					if (update == 1) {
						XLog.d("ccc", "需要更新");
						hasUpdate = 1;
						showUpdateDialog();
						return;
					} else {
						XLog.d("ccc", "不需要更新");
						hasUpdate = 0;
						requestNetWorkData();
					}
				}
			} else if (obj.getInt("retCode") == 6
					&& "用户无权限".equals(obj.getString("retMsg"))) {
				Tapplication.showErrorToast(getResources().getString(R.string.operation_failure_and_rebind));
			} else {
				Tapplication.showErrorToast(obj.getString("retMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public void unbind(JSONObject object) {

	}

	@Override
	public void rename(JSONObject object) {

	}

	/**
	 * Reads only the first device in retObj. gramList is cleared on each reply.
	 */
	private void parseDynamicDeviceState(Object object) {
		gramList.clear();
		com.alibaba.fastjson.JSONObject obj = JSON.parseObject(object.toString());
		if (obj.getInteger("retCode") == 1) {
			com.alibaba.fastjson.JSONArray array = obj.getJSONArray("retObj");
			if (array.toJSONString() != null) {
				List<DeviceState> deviceStateLists = FastJsonUtil.getObjects(array.toJSONString(), DeviceState.class);
				deviceState = deviceStateLists.get(0);
				deviceStatus = deviceState.getMoveStatus() + "";
				// Before cooking, a device whose wash value is 0 goes through CheckFirmware. Its
				// doAction callback opens the wash dialog, and doNoThing ends the flow there. Any
				// other device goes straight to the make-food command.
				if (!isSelfCheckStart) {
					if (deviceState != null && deviceState.getWash() == 0) {
					CheckFirmware checkFirmware = new CheckFirmware(getActivity(), deviceState,
							AppConfig.SeasoningInitialization);
					checkFirmware.setiCheckAction(new CheckFirmware.ICheckAction() {

						@Override
						public void doNoThing() {

						}

						@Override
						public void doAction() {
							showWashDialog();
						}
					});
						checkFirmware.check();
					}else{
						sendNextCookCommand(deviceState);
					}
				} else {
					// 判断设备返回状态值为做菜完成状态
					XLog.d("chaxun", "下锅页面循环查询recvData::::::::::::"+deviceState.getRecvData()+" er :"+deviceState.getErrorStatus()+"   Cookstatus：："+deviceState.getCookStatus());
					// Cook status 2 ends polling. The listener is told about the device only when
					// the error status is 0, and FINISH_DOWNPOT_CHECK closes the dialog either
					// way.
					if (deviceState.getCookStatus() == 2) {
						Tapplication.isDownpotEnd = false;
						isSelfCheckStart = false;
						countdownindex = 0;
						Tapplication.diffViewState = true;
						isCheck=false;
						if (deviceState.getErrorStatus() == 0) {
							if(mListener!=null)
								mListener.onPotClick(deviceState, mydeviceName);
						}
						mHandler.sendEmptyMessage(FINISH_DOWNPOT_CHECK);
					}else if(deviceState.getCookStatus() == 3){
						// The counter goes from 0 to 3 on the first three error-free replies. The
						// fourth such reply, or any reply with a nonzero error, ends polling and
						// is reported.
						if(deviceState.getErrorStatus()==0&&zeroErrorStatusCount<3){
							zeroErrorStatusCount++;
						}else{
							isSelfCheckStart = false;
							countdownindex = 0;
							zeroErrorStatusCount=0;
							setDeviceIngredients(deviceState.getErrorStatus(), deviceState.getUuid());
						}
					}else if (deviceState.getErrorStatus() != 0) {
						setDeviceIngredients(deviceState.getErrorStatus(), deviceState.getUuid());
						isSelfCheckStart = false;
					}
				}
			}
		}
	}

	/**
	 * Slot number sent with the seasoning command. It stays 100 until an error from 25 to 31 sets
	 * it.
	 */
	private int position = 100;

	/**
	 * Error codes 25–31 map to positions 1–7 (errorCount minus 24; for example 27 gives 3). When
	 * the network is up, a seasoning command for that position is sent with the value 100.
	 * Otherwise, and for every other code, the tip popup is shown and polling is finished.
	 */
	private void setDeviceIngredients(int errorCount, String uuid) {
		XLog.d("newPotDown","错误信息：："+((errorCount >= 0 && errorCount < Utils.Errors.length) ? Utils.Errors[errorCount] : String.valueOf(errorCount)));
		if ((errorCount >= 25) && (errorCount <= 31)) {
			if (errorCount == 25) {
				position = 1;
			} else if (errorCount == 26) {
				position = 2;
			} else if (errorCount == 27) {
				position = 3;
			} else if (errorCount == 28) {
				position = 4;
			} else if (errorCount == 29) {
				position = 5;
			} else if (errorCount == 30) {
				position = 6;
			} else if (errorCount == 31) {
				position = 7;
			}
			if (Utils.isNetworkAvailable(Tapplication.tapp)) {
				XLog.d("newPotDown","发送配置调料命令");
				mRemotePresenter.setDeviceSeason(Tapplication.getMemberId(), uuid, position, 100);
			} else {
				XLog.d("newPotDown","网络断开连接");
				selfCheckTip(deviceState, uuid, errorCount);
				mHandler.sendEmptyMessage(FINISH_DOWNPOT_CHECK);
			}
		} else {
			XLog.d("newPotDown","不是缺调料的错误");
			selfCheckTip(deviceState, uuid, errorCount);
			mHandler.sendEmptyMessage(FINISH_DOWNPOT_CHECK);
		}
	}

	/**
	 * Alternates every 500 ms: an even tick shows the current slot's demo image and highlights it,
	 * and an odd tick shows the neutral image. Any demoIndex outside 0–2 shows the neutral image
	 * in both phases. Each tick queues the next one with count+1 until flash is cleared.
	 */
	private void flash(Integer count) {
		if (flash) {
			if (count % 2 == 0) {
				switch (demoIndex) {
				case 0:
					downpotDemo.setImageResource(R.drawable.ic_demo_a);
					break;
				case 1:
					downpotDemo.setImageResource(R.drawable.ic_demo_b);
					break;
				case 2:
					downpotDemo.setImageResource(R.drawable.ic_demo_c);
					break;
				default:
					downpotDemo.setImageResource(R.drawable.ic_demo_z);
					break;
				}
				menuMaterialListAdapter.setFlash(demoIndex, true);
			} else {
				downpotDemo.setImageResource(R.drawable.ic_demo_z);
				menuMaterialListAdapter.setFlash(demoIndex, false);
			}
			Message msg = new Message();
			msg.what = 1;
			msg.obj = count + 1;
			mHandler.sendMessageDelayed(msg, 500);
		}
	}

	@Override
	public void onDestroy() {
		// Clearing flash first stops the blink loop from posting again. shutdown lets the polling
		// thread exit within about 100 ms.
		flash = false;
		if (checkDeviceStatusThread != null) {
			checkDeviceStatusThread.shutdown();
		}
		dismissDialog();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_fragment_down_pot, null);
		// The arguments bundle must carry cookbookInfo and deviceStateList, since both are used
		// without a null check.
		Bundle bundle = getArguments();
		cookbookInfo = (CookbookInfo) bundle.getSerializable("cookbookInfo");
		deviceStateList = (ArrayList<DeviceState>) bundle.getSerializable("deviceStateList");
		initView(view);
		initData();
		return view;
	}

	private void initView(View v) {
		recyclerview = (RecyclerView) v.findViewById(R.id.down_pot_recyclerview);
		potLayout = (LinearLayout) v.findViewById(R.id.layout);
		potLayout.setOnClickListener(this);
	}

	private LinearLayout potLayout;
	private void initData() {
		// Runs setCookbookInfo before grouping, so commandList and the shared cookbookInfo are
		// set. The adapter is created only once and reused if the view is recreated.
		setCookbookInfo(cookbookInfo);
		List<List<CookbookMaterialDto>> cookbookMaterialList = cookbookMaterialList();
		if (mDownPotRecyclerViewAdapter == null) {
			// 使用自定义的Adapter
			mDownPotRecyclerViewAdapter = new DownPotRecyclerViewAdapter(getActivity(), cookbookMaterialList,
					cookbookInfo.getPositionDesc(),cookbookInfo);
		}
		recyclerview.setAdapter(mDownPotRecyclerViewAdapter);
		recyclerview.setHasFixedSize(true);
		recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerview.setItemAnimator(new DefaultItemAnimator());
		int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space);
		recyclerview.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
		mRemotePresenter = new RemotePresenter(getActivity(), this);
		mUpgradeFirmwarePresenter = new UpgradeFirmwarePresenter(this);
	}

	/**
	 * Requests the online status of the chosen device ds. Its reply arrives through
	 * getDeviceOnlineState, and nothing is sent while ds is null.
	 */
	private void requestNetWorkData() {
		if (Utils.isNetworkAvailable(Tapplication.tapp)) {
			if (ds != null) {
				XLog.d("ccc", "ds" + ds);
				XLog.d("ccc", "ds.getUuid()==" + ds.getUuid());
				mRemotePresenter.requestDeviceOnlineStatus(ds.getUuid());
			}
		} else {
			Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
		}
	}
	private void requestUpdate(){
		mRemotePresenter.requestDeviceDynamicList(Tapplication.getMemberId());
	}
	@Override
	public void requestStartFirmwareUpgradeView(JSONObject object) {

	}

	@Override
	public void requestCheckDeviceStatusView(JSONObject object) {

	}

	@Override
	public void deviceDynamicList(List<DeviceState> deviceList) {
		super.deviceDynamicList(deviceList);
		deviceStateList.clear();
		deviceStateList.addAll(deviceList);
		Tapplication.interfaceEntrance = 2;
		XLog.d("cccc", "已经连接设备个数" + deviceStateList.size());
		freeDevice.clear();
		if (deviceStateList != null && deviceStateList.size() == 1) {
			if (deviceStateList.get(0).getOnlineStatus() == 0 && deviceStateList.get(0).getWorkStatus() == 0) {
				XLog.d("cccc", "只有1台设备空闲");
				ds = deviceStateList.get(0);
				mUpgradeFirmwarePresenter.requestCheckFirmwareUpgrade((int) Tapplication.getMemberId(),
						deviceStateList.get(0).getUuid(), false);
			} else {
				XLog.d("cccc", "只有1台设备不空闲");
				showDeviceList();
			}
		} else {
			XLog.d("ccc", "==========================================");
			for (int i = 0; i < deviceStateList.size(); i++) {
				if (deviceStateList.get(i).getWorkStatus() == 0 && deviceStateList.get(i).getOnlineStatus() == 0) {
					freeDevice.add(deviceStateList.get(i));
					XLog.d("ccc", "空闲设备号：：" + deviceStateList.get(i).getUuid() + "getWorkStatus::"
							+ deviceStateList.get(i).getWorkStatus());
				}
			}
			XLog.d("ccc", "空闲设备数：：" + freeDevice.size() + "\n==========================================");
			if (freeDevice.size() == 1) {
				ds = freeDevice.get(0);
				mUpgradeFirmwarePresenter.requestCheckFirmwareUpgrade((int) Tapplication.getMemberId(),
						freeDevice.get(0).getUuid(), false);
			} else {
				showDeviceList();

			}
		}
	}

	/**
	 * The activity, not the fragment, starts this request. The result therefore goes to the
	 * activity, and onActivityResult here handles code 1000 only if the activity passes it on.
	 */
	private void showDeviceList() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("cookbookInfo", cookbookInfo);
		bundle.putInt("count", 0);
		intent.putExtras(bundle);
		intent.setClass(getActivity(), DeviceImformationActivity.class);
		getActivity().startActivityForResult(intent, 1000);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("下锅页面：" + getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("下锅页面：" + getActivity());
	}

	/**
	 * Does nothing while the activity is finishing, for codes outside 0–34, or while a popup is
	 * already showing. Codes 25–31 index the season name table at errorCode minus 25, that is 0–6.
	 * The popup's button sends a stop command for the uuid when the network is up.
	 */
	private void selfCheckTip(DeviceState ds, String uuid, int errorCode) {
		if (getMyActivity().isFinishing()) {
			return;
		}
		if (errorCode < 0 || errorCode > 34) {
			return;
		}
		if (commonPopupWindow == null || !commonPopupWindow.isShowing()) {
			String error;
			if (errorCode == 7) {
				error = "设备因为“锅未到位”而停止，请把锅两侧扶手卡在支撑架上方后重试";
			} else if (errorCode == 11) {
				error = "设备因为“搅拌桨未到位”而停止，请压下并锁紧搅拌筋后重试";
			} else if ((errorCode > 11) && (errorCode <= 14)) {
				error = "设备因为“" + Utils.Errors[errorCode] + "”而停止，下锅将无法继续， 请再试一次，如仍出现该错误，请联系优厨人工客服";
			} else if ((errorCode > 14) && (errorCode <= 16)) {
				error = "设备因为“" + Utils.Errors[errorCode] + "”而停止，下锅将无法继续， 请等待设备降温后重试";
			} else if ((errorCode >= 25) && (errorCode <= 31)) {
				error = "设备因为“" + Utils.Errors[errorCode] + "”而停止， 请把" + Utils.seasons_names[(errorCode - 25)] + "仓加满后重试";
			} else {
				error = "设备因为“" + Utils.Errors[errorCode] + "”而停止， 请处理后重试";
			}
			commonPopupWindow = new CommonPopupWindowSelfChecking(getMyActivity(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Tapplication.diffViewState = false;
					if (Utils.isNetworkAvailable(Tapplication.tapp)) {
						if (mRemotePresenter != null) {
							XLog.d("newPotDown","发送停止命令");
							mRemotePresenter.setStop(Tapplication.getMemberId(), uuid);
						}
					}
				}
			}, "下锅自检不通过", error, "我知道了");
			commonPopupWindow.show();
		}
	}

	/**
	 * Sleeps its interval in 100 ms steps, so shutdown takes effect within one step; an interval
	 * of 1000 gives ten steps. After the limit is reached it keeps sending FINISH_DOWNPOT_CHECK
	 * each cycle until the handler stops it. An interrupt is logged and does not stop the loop.
	 */
	private class CheckDeviceStatusThread extends Thread {
		int time;

		public CheckDeviceStatusThread(boolean isChecked, int time) {
			isCheck = isChecked;
			this.time = time;
		}

		public void shutdown() {
			isCheck = false;
		}

		@Override
		public void run() {
			// Sets the flag again when the thread starts, so a shutdown made between construction
			// and start has no effect.
			isCheck = true;
			while (isCheck) {
				for (int i = 0; i < time / 100; i++) {
					if (!isCheck) {
						return;
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						XLog.e(TAG, e.toString());
					}
				}
				if (isSelfCheckStart && countdownindex >= 0) {
					XLog.d("chaxun", "进来循环了");
					if (countdownindex < Tapplication.connectTimeOut) {
						countdownindex++;
						XLog.d("chaxun", "第几次"+countdownindex);
						// Called from this background thread. The reply comes back through
						// getDeviceOnlineState, which hands it to the handler.
						mRemotePresenter.requestDeviceOnlineStatus();
					} else {
						mHandler.sendEmptyMessage(FINISH_DOWNPOT_CHECK);
					}
				}
			}
		}
	}

	/**
	 * Acts as a tap debounce. A tap clears it, and TimeThread sets it back after 3 seconds, so
	 * taps in between are ignored.
	 */
	private boolean processFlag = true;

	private synchronized void setProcessFlag() {
		processFlag = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout:
			if (processFlag) {
				setProcessFlag();
				new TimeThread().start();
				// Shows the first-time guide unless the saved value is exactly "true". A RESULT_OK
				// from the guide then calls downPot in onActivityResult.
				String isfirst = Tapplication.tapp.getSaveString("ISFIRST_DOWNPOT");
				if (!"true".equals(isfirst)) {
					Intent intent = new Intent(this.getActivity(), FristGuideActivity.class);
					intent.putExtra("mode", 0);
					getActivity().startActivityForResult(intent, FISRTTIME_GUIDE_BACK);
				} else
					downPot();
			}
			break;
		}
	}

	/**
	 * Starts the device chain. The list reply arrives in deviceDynamicList.
	 */
	private void downPot() {
		if (!Utils.isNetworkAvailable(getActivity())) {
			Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
		} else {
			requestUpdate();
		}
	}

	private class TimeThread extends Thread {
		@Override
		public void run() {
			try {
				sleep(3000);
				processFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showWashDialog() {
		CustomConfirmDialog dialog = new CustomConfirmDialog(getActivity(), R.style.confirmDialog, "初始化设备",
				"您的设备还没进行调料初始化操作\n是否进入初始化操作？", "马上进入", "以后再说", new CustomConfirmDialog.OnCustomDialogListener() {

					@Override
					public void btnYesOnclick() {
						// Opens the wash screen only when onlineStatus is 0 and either cookStatus
						// or workStatus is 0. Declining skips the wash and sends the cook command.
						if (deviceState.getOnlineStatus() == 0
								&& (deviceState.getCookStatus() == 0 || deviceState.getWorkStatus() == 0)) {
							Intent intent = new Intent(getActivity(), NewDeviceWashActivity.class);// 单独清洗
							intent.putExtra("uuid", deviceState.getUuid());
							getActivity().startActivity(intent);
						}else{
							Tapplication.showErrorToast(getResources().getString(R.string.cannot_clean));
						}
					}

					@Override
					public void btnNoOnclick() {
						sendNextCookCommand(deviceState);
					}
				});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Blocks cooking. Declining leaves the flow stopped, and accepting opens the device screen
	 * with type 1.
	 */
	private void showUpdateDialog() {
		CustomConfirmDialog dialog = new CustomConfirmDialog(getActivity(), R.style.confirmDialog, "固件更新",
				"您的设备固件不是最新版本，暂不能下锅！", "马上更新", "以后再说", new CustomConfirmDialog.OnCustomDialogListener() {

					@Override
					public void btnYesOnclick() {
						Intent intent = new Intent(getActivity(), AboutDeviceActivity.class);
						if (ds != null) {
							if (StringUtils.isNotEmpty(ds.getDeviceName())) {
								intent.putExtra("deviceName", ds.getDeviceName());
							}
						}
						intent.putExtra("type", 1);
						getActivity().startActivity(intent);
					}

					@Override
					public void btnNoOnclick() {
					}
				});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void sendNextCookCommand(DeviceState deviceStatus) {
		// An empty command list shows the tip for code 0 and sends nothing. Otherwise the device
		// id, menu id and first command id are stored in Tapplication before requestMakeFood, and
		// the reply arrives in getMakeFood.
		if (commandList == null || commandList.size() < 1) {
			selfCheckTip(null, deviceStatus.getUuid(), 0);
			return;
		}
		if (deviceStatus != null) {
			setDeviceId(deviceStatus.getUuid());
		}
		MenuCommandDto menuCommandDto;
		menuCommandDto = (MenuCommandDto) commandList.get(0);
		if (Tapplication.cookbookInfo != null) {
			Tapplication.setMenuId(Tapplication.cookbookInfo.getMenuId());
		}
		if (menuCommandDto != null) {
			Tapplication.setCommendId(menuCommandDto.getCommandId());
		}
		mRemotePresenter.requestMakeFood();
	}

	/**
	 * Also publishes the recipe through Tapplication.cookbookInfo, which sendNextCookCommand reads
	 * for the menu id.
	 */
	public void setCookbookInfo(CookbookInfo cookbookInfo) {
		this.cookbookInfo = cookbookInfo;
		Tapplication.cookbookInfo = cookbookInfo;
		this.commandList = cookbookInfo.getCommand();
	}

	public void setDeviceId(String deviceId) {
		Tapplication.setDevicesId(deviceId);
		this.deviceId = deviceId;
	}

	public void setMydeviceName(String name) {
		this.mydeviceName = name;
	}

	@Override
	public void getHttpCookbookListDataView(JSONObject object) {

	}

	@Override
	public void getHttpCookbookList() {

	}

	@Override
	public void getDeviceInfoListView(JSONObject object) {
		// Shows the tip for the last parsed state and ends polling.
		selfCheckTip(deviceState, deviceState.getUuid(), deviceState.getErrorStatus());
		mHandler.sendEmptyMessage(FINISH_DOWNPOT_CHECK);
	}

	@Override
	public void getDeviceOnlineState(JSONObject object) {
		// Parses on the handler's thread rather than on the thread that delivered the reply.
		mHandler.obtainMessage(JUDGEDEVICE_ONLINE, object).sendToTarget();
	}

	@Override
	public void setLocalStateView(JSONObject object) {

	}

	@Override
	public void getImage(byte[] binaryData) {

	}

	@Override
	public void getMakeFood(JSONObject object) {
		com.alibaba.fastjson.JSONObject obj = JSON.parseObject(object.toString());
		// A retCode of 1 starts polling through MAKE_FOOD. Any other code only shows the server
		// message.
		if (obj.getInteger("retCode") == 1) {
			mHandler.obtainMessage(MAKE_FOOD).sendToTarget();
		} else {
			Tapplication.showErrorToast(obj.getString("retMsg"));
		}
	}

	@Override
	public void stop(JSONObject object) {

	}

	@Override
	public void getHttpTimeOutView(JSONObject object) {

	}

	@Override
	public void showLocalDevices(List<DeviceSimpleState> deviceList) {

	}

	@Override
	public void getUploadMenuJsonDataView(JSONObject object) {

	}

	@Override
	public void requestCheckFirmwareUpgradeView(JSONObject object) {
		mHandler.obtainMessage(CHECK_FIRMWARE_STATUS, object).sendToTarget();
	}

	@Override
	public void onTrust(int isTrust) {

	}

	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement resultPotListener to get the finished device. If the
		// cast fails, mListener stays null and the success callback is skipped.
		super.onAttach(activity);
		try {
			mListener = (resultPotListener) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case FISRTTIME_GUIDE_BACK:
			if (resultCode == Activity.RESULT_OK) {
				downPot();
			}
			break;
		case 1000:
			if (data != null) {
				// The picker returns the chosen state under "deviceState". It then goes through
				// the same firmware check as an automatically picked device.
				ds = (DeviceState) data.getExtras().getSerializable("deviceState");
				mUpgradeFirmwarePresenter.requestCheckFirmwareUpgrade((int) Tapplication.getMemberId(), ds.getUuid(),
						false);
			}
			break;
		}
	}

	private resultPotListener mListener;

	/**
	 * Receives the device state and the stored device name once cooking status 2 arrives with no
	 * error.
	 */
	public interface resultPotListener {
		void onPotClick(DeviceState ds,String name);
	}
}

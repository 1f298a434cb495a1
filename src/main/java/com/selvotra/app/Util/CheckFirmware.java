/*
 * Checks a device's firmware version before a feature runs, then either lets the caller go ahead
 * or offers to open the device page for an upgrade. check works out the display name and the
 * offline flag, then asks UpgradeFirmwarePresenter, which answers through
 * requestCheckFirmwareUpgradeView. That JSON is posted to a Handler and parsed there. Each
 * returned entry's current version is compared with 0.21, and the outcome goes to iCheckAction as
 * doAction or doNoThing, so setiCheckAction should be called before check.
 */
package com.selvotra.app.Util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.selvotra.app.Interface.IUpgradeFirmwareView;
import com.selvotra.app.Master.UpgradeFirmwarePresenter;
import com.selvotra.app.R;
import com.selvotra.app.application.AppConfig;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.custommethod.CustomConfirmDialog;
import com.selvotra.app.view.fragment.AboutDeviceActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckFirmware implements IUpgradeFirmwareView{

	private Activity context;
	private DeviceState deviceState;
	private String type;

	/**
	 * Filled from the server reply; the new-version fields keep their earlier values when an entry
	 * has update other than 1.
	 */
	private int newSmallVersion = 1;
	private int newBigVersion = 0;
	private int currenBigtVersion = 0;
	private int currenSmalltVersion = 1;
	private int offline = 0;
	private String currentVersion = "";
	private String newVersion = "";
	private String deviceName = "";
	private int number;
	
	public interface ICheckAction {
		public void doAction();
		public void doNoThing();
	}
	
	public ICheckAction iCheckAction;
	
	UpgradeFirmwarePresenter mUpgradeFirmwarePresenter;
	SharedPreferences sp;
	/**
	 * Message code for the Handler; DEVICE_ABOUT_BACK shares the value 2 but is an activity
	 * request code, so the two do not clash.
	 */
	private static final int CHECK_FIRMWARE_STATUS = 2;
	public static final int DEVICE_ABOUT_BACK = 2;
	
	public CheckFirmware(Activity context,DeviceState deviceState,String type){
		this.context=context;
		this.deviceState=deviceState;
		number=0;
		this.type = type;
		mUpgradeFirmwarePresenter=new UpgradeFirmwarePresenter(this);
		sp = context.getSharedPreferences("UserInfo",
				Activity.MODE_PRIVATE);
	}
	
	/**
	 * The name logic tolerates a null deviceState, but the presenter call dereferences it, so
	 * check needs a non-null deviceState. offline becomes 1 when getOnlineStatus() returns 1 and
	 * stays 1 for later calls on this instance.
	 */
	public void check(){
		if(deviceState!=null){
			if (deviceState.getName() != null
					&& !deviceState.getName().trim().equals("")) {
				deviceName = deviceState.getName();
			}else {
				deviceName = deviceState.getUuid();
			}
		}
		if (deviceState != null && deviceState.getOnlineStatus() == 1) {
			offline = 1;
		}
		int member = sp.getInt("memberId", 0);
		mUpgradeFirmwarePresenter.requestCheckFirmwareUpgrade(member, deviceState.getUuid(), false);
	}
	
	@Override
	public void requestCheckFirmwareUpgradeView(JSONObject object) {
		// Hands the reply to handler, so parsing and dialogs run on the thread whose Looper the
		// Handler took at construction.
		handler.obtainMessage(CHECK_FIRMWARE_STATUS, object).sendToTarget();
	}
	
	@Override
	public void requestStartFirmwareUpgradeView(JSONObject object) {
	}
	
	@Override
	public void requestCheckDeviceStatusView(JSONObject object) {
	}

	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread that constructs this
	 * object.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHECK_FIRMWARE_STATUS:
				parseCheckFirmwareUpgradeJson(msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	/** 解析查询固件更新 **/
	private void parseCheckFirmwareUpgradeJson(Object obj) {
		try {
			JSONObject json = new JSONObject(obj.toString());
			if (json.getInt("retCode") == 1) {
				JSONArray arr = json.getJSONArray("retObj");
				// Each entry triggers its own verdict, so several entries can call iCheckAction
				// several times, and an empty array calls it not at all.
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object = arr.getJSONObject(i);
					if (object.getInt("update")==1) {
						newBigVersion=object.getInt("newSoftwareBigVersion");
						newSmallVersion=object.getInt("newSoftwareSmallVersion");
					}
					currenBigtVersion=object.getInt("softwareBigVersion");
					currenSmalltVersion=object.getInt("softwareSmallVersion");
					updatingFirmwareUpgradeUI(object.getInt("update"));
				}
			} else {
				// If retMsg is missing, errorStr is empty and the generic server error toast is
				// shown.
				if (iCheckAction != null) {
					iCheckAction.doNoThing();
				}
				String errorStr = json.optString("retMsg");
				// retCode 6 with that permission message gets a device-unbound toast; every other
				// failure gets the generic server error toast.
				if (json.getInt("retCode")==6&&"用户无权限".equals(errorStr)) {
					Tapplication.showErrorToast("操作失败，设备已被解绑，请重新绑定");
				}else {
					Tapplication.showErrorToast("服务器错误！");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tapplication.showErrorToast("服务器错误！");
			if (iCheckAction != null) {
				iCheckAction.doNoThing();
			}
		}
	}

	/**
	 * Versions are joined as big.small and read as a decimal. Example: big 0, small 2 gives 0.2,
	 * below 0.21, so the upgrade dialog shows; small 21 gives 0.21 and small 3 gives 0.3, and both
	 * lead to doAction. An offline device gets a toast and doNoThing with no version test.
	 */
	private void updatingFirmwareUpgradeUI(int update) {
		currentVersion = (currenBigtVersion + "." + currenSmalltVersion).trim();
			if (offline != 1) {
				newVersion = (newBigVersion + "." + newSmallVersion).trim();
				if (Double.parseDouble(currentVersion)<0.21) {
					// The type only picks which unsupported-feature text the dialog shows.
					if (AppConfig.Emptying.equals(type)) {
						showUpdataDialog("固件升级", "当前固件版本不支持排空功能，请先升级机器固件程序", "去看看", "以后再说");
					}else {
						showUpdataDialog("固件升级", "当前固件版本不支持调料初始化功能，请先升级机器固件程序", "去看看", "以后再说");
					}
				}else{
					if (iCheckAction != null) {
						iCheckAction.doAction();
					}
				}
			} else {
				Tapplication.showErrorToast("设备离线！");
				if (iCheckAction != null) {
					iCheckAction.doNoThing();
				}
			}
		}

	/**
	 * Yes opens AboutDeviceActivity for a result under DEVICE_ABOUT_BACK and does not call
	 * iCheckAction; No reports doNoThing.
	 */
	private void showUpdataDialog(String title, String contant, String yesBtn, String noBtn) {

		final CustomConfirmDialog dialog = new CustomConfirmDialog(context,
				R.style.confirmDialog, title, contant, yesBtn, noBtn,
				new CustomConfirmDialog.OnCustomDialogListener() {
					@Override
					public void btnYesOnclick() {
						Tapplication.setDevicesId(deviceState.getUuid());
						Intent intent = new Intent(context,
								AboutDeviceActivity.class);
						intent.putExtra("deviceName", deviceName);
						intent.putExtra("offline", offline);
						intent.putExtra("type", 1);
						context.startActivityForResult(intent,
								DEVICE_ABOUT_BACK);
					}

					@Override
					public void btnNoOnclick() {
						if (iCheckAction != null) {
							iCheckAction.doNoThing();
						}
					}
				});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void setiCheckAction(ICheckAction iCheckAction) {
		this.iCheckAction = iCheckAction;
	}
	
}

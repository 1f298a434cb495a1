/*
 * Base fragment that keeps a typed reference to its host activity and gives a shared waiting
 * dialog. It also has empty default bodies for the remote-device and cookbook view callbacks, so
 * subclasses override only the ones they need. The activity field is set in onAttach and used by
 * getMyActivity. The waiting dialog comes from the WaitingDialogManager singleton, created on the
 * first showWaitingDialog call.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.selvotra.app.Interface.ICookbookDetailsView;
import com.selvotra.app.Interface.IRemoteView;
import com.selvotra.app.Manager.WaitingDialogManager;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.bean.DeviceSimpleState;
import com.selvotra.app.bean.DeviceState;

import java.util.List;

import org.json.JSONObject;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

public class BaseFragment extends Fragment implements
		CanScrollVerticallyDelegate, IRemoteView, ICookbookDetailsView {

	/**
	 * Null until onAttach runs; afterwards it is the host, cast to BaseUserCenterFragmentActivity.
	 */
	public BaseUserCenterFragmentActivity activity;

	public WaitingDialogManager waitingDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseUserCenterFragmentActivity; any other activity makes this cast
		// throw ClassCastException.
		this.activity = (BaseUserCenterFragmentActivity) activity;
	}

	// --------------------------通用---------------------------//
	/**
	 * 显示等待框
	 * 
	 * @param msg
	 *            需要显示的信息
	 */
	public void showWaitingDialog(String msg) {
		// The manager is fetched lazily, on first use.
		if (waitingDialog == null) {
			waitingDialog = WaitingDialogManager.getInstance();
		}

		// Skipped while the fragment is detached, because getActivity() is then null and there is
		// no window to show the dialog in.
		if (getActivity() != null)
			waitingDialog.showWaitingDialog(getActivity(), msg);
	}

	/**
	 * 移除等待框
	 */
	public void dismissDialog() {
		// Does nothing if showWaitingDialog was never called.
		if (waitingDialog != null) {
			waitingDialog.dismissDialog();
		}
	}

	/**
	 * Returns the field set in onAttach, not getActivity(), so it stays null until the first
	 * attach.
	 */
	public FragmentActivity getMyActivity() {
		return this.activity;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		XLog.d("BaseFragment", "onDestory");
		super.onDestroy();
	}

	/**
	 * Always reports that this fragment cannot scroll vertically; subclasses with scrolling
	 * content override it.
	 */
	@Override
	public boolean canScrollVertically(int direction) {

		return false;
	}
	

	/**
	 * The callbacks below do nothing by default; subclasses override the ones they use.
	 */
	@Override
	public void getHttpCookbookListDataView(JSONObject response) {
	}

	@Override
	public void getHttpCookbookList() {

	}

	@Override
	public void getDeviceInfoListView(JSONObject object) {
		
	}
	

	@Override
	public void getDeviceOnlineState(JSONObject object) {
		
	}

	@Override
	public void setLocalStateView(JSONObject object) {
		
	}

	@Override
	public void getImage(byte[] image) {
		
	}

	@Override
	public void getMakeFood(JSONObject response) {
		
	}

	@Override
	public void stop(JSONObject object) {
		
	}

	@Override
	public void getHttpTimeOutView(JSONObject object) {
		
	}

	@Override
	public void showLocalDevices(List<DeviceSimpleState> devices) {
		
	}

	@Override
	public void getUploadMenuJsonDataView(JSONObject response) {
		
	}

	@Override
	public void onTrust(int millis) {
		
	}

	@Override
	public void unbind(JSONObject msg) {
		
	}

	@Override
	public void rename(JSONObject msg) {
		
	}

	@Override
	public void deviceDynamicList(List<DeviceState> deviceList) {
		
	}


	@Override
	public void requestWashDeviceOnSuccess(JSONObject response) {
		
	}

	@Override
	public void getCommentDetailsView(JSONObject response) {
		
	}

	@Override
	public void addCommentDetailsView(JSONObject response) {
		
	}

	@Override
	public void foundView(JSONObject response) {
		
	}

	@Override
	public void newMenusView(JSONObject response) {
		
	}

	@Override
	public void addToMyMenuView(JSONObject response) {
		
	}

	@Override
	public void addToShoppingbasketView(boolean response) {
		
	}

	@Override
	public void requestUserImageViewBgOnSuccess(JSONObject response) {
		
	}

}

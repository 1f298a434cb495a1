/*
 * Bridges device-control screens and RemoteDataProcess. Request methods pass member ids, device
 * uuids and command values down to the process. The process, constructed with this presenter,
 * reports back through IRemotePresenter callbacks, most of which forward the result unchanged to
 * the view. The requests cover listing devices and their dynamic status, unbind and rename, trust
 * handling, cooking, pause, stop, wash and seasoning commands, image fetches and recipe upload.
 * Two methods, getLocalDevices and combinList, run the other way and delegate to the process
 * instead of the view.
 */
package com.selvotra.app.Master;

import android.content.Context;

import com.selvotra.app.Interface.IRemotePresenter;
import com.selvotra.app.Interface.IRemoteView;
import com.selvotra.app.bean.DeviceSimpleState;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.model.RemoteDataProcess;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RemotePresenter implements IRemotePresenter {

	private RemoteDataProcess mRemoteDataProcess;
	private IRemoteView mIRemoteView;

	public RemotePresenter(Context context, IRemoteView remoteView) {
		this.mIRemoteView = remoteView;
		// The view is assigned before the process is built, so a callback raised while the process
		// is constructed can already reach it.
		this.mRemoteDataProcess = new RemoteDataProcess(context, this);
	}

	/**
	 * 发送请求，获取我的设备的动态列表的信息
	 * 
	 * @param memberId 用户ID
	 */
	public void requestDeviceDynamicList(long memberId) {
		mRemoteDataProcess.requestDevicesDynamicListV3Impl(memberId);
	}

	/**
	 * 请求服务器数据，获取桌面数据的cookbookList
	 * 
	 * @param jsonArray 请求服务器需要的jsonArray数据串
	 */
	public void getCookbookList(final String jsonArray) {
		// The JSON array arrives already serialized as a String and is forwarded without
		// modification.
		mRemoteDataProcess.getCookbookListImpl(jsonArray);
	}

	public void requestDeviceInfo() {
		mRemoteDataProcess.getDeviceInfoImpl();
	}

	/**
	 * 注销一个设备
	 * 
	 * @param memberId 用户ID
	 * @param uuid 设备UUID
	 */
	public void requestUnbind(long memberId, String uuid) {
		mRemoteDataProcess.requestUnbindImpl(memberId, uuid);
	}

	/**
	 * 请求重命名
	 * 
	 * @param memberId 用户ID
	 * @param uuid 设备UUID
	 * @param newTitle 设备新的名称
	 */
	public void requestRename(long memberId, String uuid, String newTitle) {
		mRemoteDataProcess.requestRenameImpl(memberId, uuid, newTitle);
	}

	/**
	 * 请求服务期获取远程的设备的状态
	 */
	public void requestDeviceOnlineStatus() {
		// This no-argument overload calls getDeviceOnlineState. The String overload below calls
		// getLoopDevicesDynamicState, so adding or dropping the uuid argument changes which
		// process call runs.
		mRemoteDataProcess.getDeviceOnlineState();
	}

	/**
	 * 请求服务器设备的数字信息
	 * 
	 * @param uuid 每次请求设备状态的UUID
	 */
	public void requestDeviceDynamicStatus(String uuid) {
		// This calls getDeviceDynamicState for one uuid. Compare
		// requestDeviceOnlineStatus(String), which calls the looping variant.
		mRemoteDataProcess.getDeviceDynamicState(uuid);
	}

	/**
	 * 请求服务器，触发设备动态的轮询请求
	 * 
	 * @param uuid 设备UUID
	 */
	public void requestDeviceOnlineStatus(String uuid) {
		mRemoteDataProcess.getLoopDevicesDynamicState(uuid);
	}

	/**
	 * 请求服务器，决定是否让设备开始制作美食
	 */
	public void requestMakeFood() {
		mRemoteDataProcess.setMakeFood();
	}

	/**
	 * 请求停止
	 * 
	 * @param memberId 用户ID
	 * @param uuid 设备UUID
	 */
	public void setStop(long memberId, String uuid) {
		mRemoteDataProcess.setStop(memberId, uuid);
	}

	public void setWash(int action, int percent, String uuid, int step) {
		// The values go to wash in the order action, percent, uuid, step. requestWashDevice below
		// takes percent, seasoningNo, step, uuid, so check the argument order when switching
		// between the two.
		mRemoteDataProcess.wash(action, percent, uuid, step);
	}

	/**
	 * 给终端派发指令，让他暂停或者继续
	 * 
	 * @param pause
	 */
	public void setPause(boolean pause) {
		mRemoteDataProcess.setPause(pause);
	}

	/**
	 * 发送切换到本地的请求
	 */
	public void requestDeviceChangeTolocal() {
		mRemoteDataProcess.setLocalImpl();
	}

	/**
	 * 点击信任按钮请求的信任方法
	 */
	public void requestPrevTrust() {
		mRemoteDataProcess.prevTrust();
	}

	/**
	 * 请求信任
	 */
	public void requestTrust(String key) {
		mRemoteDataProcess.trust(key);
	}

	/**
	 * 点击取消信任按钮请求取消信任
	 */
	public void requestUnTrust() {
		mRemoteDataProcess.unTrust();
	}

	public void requestCookbookImage() {
		mRemoteDataProcess.getbinaryDataImpl();
	}

	public void requestUserImageViewBg(String uriString, String light, String dark){
		mRemoteDataProcess.requestUserImageViewBg(uriString, light, dark);
	}

	public void setDeviceSeason(long memberId, String uuid, int seasoningNo,
			int percent) {
		// memberId, uuid, seasoningNo and percent reach setDeviceSeasonImpl in the same order.
		mRemoteDataProcess.setDeviceSeasonImpl(memberId, uuid, seasoningNo,
				percent);
	}

	/**
	 * 上传自定义的菜谱数据
	 * @param recipeJSON
	 */
	public void setUploadMenuJsonData(String recipeJSON){
		mRemoteDataProcess.uploadMenuJsonDataImpl(recipeJSON);
	}

	/**
	 * 请求本地设备列表
	 */
	@Override
	public void getLocalDevices(final ArrayList<String> iplist) {
		// Although this is declared by the callback interface, it passes the IP list down to the
		// process rather than up to the view.
		mRemoteDataProcess.getLocalDevices(iplist);
	}

	/**
	 * 获取服务器超时回调方法
	 */
	@Override
	public void getHttpTimeOut(JSONObject response) {
		mIRemoteView.getHttpTimeOutView(response);
	}

	@Override
	public void getHttpTimeOut(String str) {

	}

	/**
	 * 获取桌面数据列表
	 */
	@Override
	public void getHttpCookbookListData(final JSONObject response) {
		mIRemoteView.getHttpCookbookListDataView(response);
	}

	@Override
	public void getHttpCookbookList() {
		// This carries no data; only the view method is invoked.
		mIRemoteView.getHttpCookbookList();
	}

	@Override
	public void getDeviceInfoList(JSONObject response) {
		mIRemoteView.getDeviceInfoListView(response);
	}

	@Override
	public void unbind(JSONObject response) {
		mIRemoteView.unbind(response);
	}

	@Override
	public void rename(JSONObject response) {
		mIRemoteView.rename(response);
	}

	@Override
	public void getDeviceOnlineState(JSONObject response) {
		mIRemoteView.getDeviceOnlineState(response);
	}

	@Override
	public void setLocalState(JSONObject response) {
		mIRemoteView.setLocalStateView(response);
	}

	@Override
	public void onTrust(int msg) {
		mIRemoteView.onTrust(msg);
	}

	@Override
	public void deviceDynamicList(List<DeviceState> dynamicList) {
		mIRemoteView.deviceDynamicList(dynamicList);
	}

	public List<DeviceState> combinList(List<DeviceSimpleState> simpleList,
			List<DeviceState> dynamicList) {
		// The merge is done entirely by the process, and its list is returned directly.
		return mRemoteDataProcess.combinList(simpleList, dynamicList);
	}

	@Override
	public void showLocalDevices(List<DeviceSimpleState> deviceList) {
		mIRemoteView.showLocalDevices(deviceList);
	}

	/**
	 * 涮锅的回调
	 */
	@Override
	public void requestWashDeviceOnSuccess(JSONObject response) {
		mIRemoteView.requestWashDeviceOnSuccess(response);
	}

	@Override
	public void requestUserImageViewBgOnSuccess(JSONObject response) {
		mIRemoteView.requestUserImageViewBgOnSuccess(response);
	}

	/**
	 * 获取到二进制数据之后的回调函数
	 */
	@Override
	public void getbinaryData(byte[] response) {
		// Binary results are delivered to the view's getImage, not to a method named after
		// getbinaryData.
		mIRemoteView.getImage(response);
	}

	/**
	 * 做美食回调接口
	 */
	@Override
	public void getMakeFood(JSONObject response) {
		mIRemoteView.getMakeFood(response);
	}

	@Override
	public void stop(JSONObject response) {
		mIRemoteView.stop(response);
	}

	public void requestWashDevice(int percent, int seasoningNo, int step, String uuid) {
		// The argument order here is percent, seasoningNo, step, uuid, forwarded unchanged to the
		// process method of the same name.
		mRemoteDataProcess.requestWashDevice(percent, seasoningNo, step, uuid);
	}

	@Override
	public void getUploadMenuJsonDataPresenter(JSONObject response) {
		mIRemoteView.getUploadMenuJsonDataView(response);
	}
}

/*
 * Drives device network setup and binding. It forwards Wi-Fi credentials and the uuid-discovery
 * and bind requests to SmartLinkPushProcess. It relays the process's progress text, the received
 * uuid and address updates back to the SmartLink view. The process receives this presenter in the
 * constructor, which is how those callbacks arrive.
 */
package com.selvotra.app.Master;

import android.content.Context;

import com.selvotra.app.Interface.ISmartLinkView;
import com.selvotra.app.Interface.ISmartlinkPresenter;
import com.selvotra.app.model.SmartLinkPushProcess;

/**
 * Smartlink页面的presenter
 * 
 * 
 */
public class SmartLinkPresenter implements ISmartlinkPresenter {

	// 声明视图接口
	private ISmartLinkView mISmartLinkView;

	private SmartLinkPushProcess smartLinkPushProcess;

	public SmartLinkPresenter(ISmartLinkView smartLinkView) {
		this.mISmartLinkView = smartLinkView;
		this.smartLinkPushProcess = new SmartLinkPushProcess(this);
	}

	/**
	 * 开始发送smartlink流程
	 * @param context
	 * @param key
	 * @param ssid
	 */
	public void connection(Context context, String key, String ssid,
			Boolean currentDialogFlag) {
		smartLinkPushProcess.smartLinkConnect(context, key, ssid,
				currentDialogFlag);
	}

	public void switchLocal(Context context) {
		
	}

	/**
	 * 执行设置SmartLink的dis
	 */
	@Override
	public void setSmartLinkDisState(String dis) {
		mISmartLinkView.setSmartLinkDisStateView(dis);
	}

	/**
	 * 得到UUID之后执行smartlinkfragment中的方法
	 */
	@Override
	public void onReceiverUUID(String uuid) {
		mISmartLinkView.onReceiverUUID(uuid);
	}

	/**
	 * 发送绑定请请求
	 */
	public void setSmartLinkBind(String ip) {
		// This binds a device by IP address, whereas bindDevice below identifies the device by
		// uuid.
		smartLinkPushProcess.bind(ip);
	}

	/**
	 * 发送获取smartlink的UUID的请求
	 */
	public void getUUID() {
		// The uuid request goes to the IPv4 limited broadcast address, so any host on the local
		// network segment can receive it without a known device IP.
		smartLinkPushProcess.getApUuid("255.255.255.255");
	}

	/**
	 * 发送绑定设备的请求
	 */
	public void bindDevice(String uuid) {
		smartLinkPushProcess.bindDevice(uuid);
	}

	@Override
	public void updateDate(String ip, int type) {
		mISmartLinkView.updateDate(ip, type);
	}
}

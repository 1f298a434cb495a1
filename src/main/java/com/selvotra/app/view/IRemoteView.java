package com.selvotra.app.view;

public interface IRemoteView {

	/**
	 * 获取SmartLink结果
	 * 
	 * @param type
	 *            结果类型
	 */
	public void getSmartLinkDisState(int type, String msg);

	/**
	 * 获取控制命令结果
	 * 
	 * @param type
	 *            结果类型
	 */
	public void getControlState(int type);

	/**
	 * 获取Phone的IP
	 */
	public String getPhoneIP();

}

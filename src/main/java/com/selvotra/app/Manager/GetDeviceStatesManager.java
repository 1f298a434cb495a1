/*
 * Keeps at most one GetDeviceStateListThread held by the app. Starting always shuts down and drops
 * any existing thread before creating and starting a new one for the given activity, type, uuid
 * and callback. Stopping shuts the thread down and clears the reference.
 */
package com.selvotra.app.Manager;

import com.selvotra.app.Interface.IGetDeviceStatusInterface;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.thread.GetDeviceStateListThread;
import com.selvotra.app.view.fragment.BaseUserCenterFragmentActivity;

public class GetDeviceStatesManager {

	private static GetDeviceStatesManager getDeviceStatesManager=null;
	private GetDeviceStateListThread thread;
	private GetDeviceStatesManager(){}
	
	/**
	 * 单例实现
	 */
	public  synchronized static GetDeviceStatesManager getInstance() {
		if (getDeviceStatesManager == null) {
			getDeviceStatesManager = new GetDeviceStatesManager();
		}
		return getDeviceStatesManager;
	}
	
	/**
	 * 开启校验：先停止已有的校验线程，再开启新的获取设备状态的线程
	 */
	public void starGetDeviceStatesThread(BaseUserCenterFragmentActivity  activity,String type, String uuid,
			IGetDeviceStatusInterface callBack){
		stopGetDeviceStatesThread();
		if(thread==null){
			XLog.d("gegege", "开启校验");
			// The thread starts right after construction. This reference is what
			// stopGetDeviceStatesThread later shuts down.
			thread=new GetDeviceStateListThread(activity,true,1000,type,uuid,callBack);
			thread.start();
		}
	}
	
	/**
	 * 停止校验
	 */
	public void stopGetDeviceStatesThread(){
		if(thread!=null){
			thread.shutdown();
			thread=null;
		}
	}
}

/*
 * Declares sending control commands with type and sub-fields, requesting device state, and sending
 * Wi-Fi credentials with a Context.
 */
package com.selvotra.app.model;

import android.content.Context;

public interface IRemoteDataProcess {

	public void sendControl(int ctrlType, String ctrlSubType, String ctrlSubInstance);
	
	public void sendDeviceState();

	public void sendSmartLink(Context context, String pwd,String SSID, Boolean ECCESET);
	
}

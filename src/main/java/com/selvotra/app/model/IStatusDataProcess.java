/*
 * Declares handlers for binary-callback and burn-package responses, and a setter that picks the
 * state datagram type.
 */
package com.selvotra.app.model;

import com.belmefen.cooker.procotol.response.BaseResponse;

/**
 * 获取状态
 */
public interface IStatusDataProcess {
	
	public void responeBinaryCallBackState(BaseResponse responseInstance);
	
	public void setStateDatagram(int type);
	
	public void responeBurnPackageState(BaseResponse responseInstance);

}

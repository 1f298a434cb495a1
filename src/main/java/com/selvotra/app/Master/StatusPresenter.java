/*
 * Passes device status flags, seasoning settings and protocol BaseResponse objects to a
 * StatusDataProcess built from the given Context. The BaseResponse objects cover burn-package and
 * binary callback state. Only the process is set up in the constructor, and every method is a
 * single forwarding call.
 */
package com.selvotra.app.Master;

import android.content.Context;

import com.selvotra.app.Interface.IStatusPresenter;
import com.selvotra.app.Interface.IStatusView;
import com.selvotra.app.model.StatusDataProcess;
import com.selvotra.k.procotol.response.BaseResponse;

public class StatusPresenter implements IStatusPresenter {

	// 声明视图接口
	private IStatusView mIStatusView;

	// 声明模型处理类
	private StatusDataProcess mStatusDataProcess;

	public StatusPresenter(Context mContext) {
		this.mStatusDataProcess = new StatusDataProcess(mContext);
	}

	/**
	 * 发送状态数据
	 * @param flag
	 */
	public void setStateDatagram(int flag) {
		mStatusDataProcess.setStateDatagram(flag);
	}

	public void setResponeBurnPackageState(BaseResponse bm) {
		mStatusDataProcess.responeBurnPackageState(bm);
	}

	public void setResponeBinaryCallBackState(BaseResponse bm) {
		mStatusDataProcess.responeBinaryCallBackState(bm);
	}

	public void setConfigSeaasion(int menusSeasoningNo,int seasoningPercentage) {
		// menusSeasoningNo and seasoningPercentage are forwarded to setConfigSeasoningImpl in this
		// order.
		mStatusDataProcess.setConfigSeasoningImpl(menusSeasoningNo,seasoningPercentage);
	}
}

/*
 * Relays status work to a StatusDataProcess created from the given context. It passes an integer
 * state for a state datagram, and BaseResponse replies for firmware burning and binary version
 * answers.
 */
package com.selvotra.app.mastercanter;

import android.content.Context;

import com.selvotra.app.model.StatusDataProcess;
import com.selvotra.app.view.IStatusView;
import com.selvotra.k.procotol.response.BaseResponse;

public class StatusPresenter implements IStatusPresenter {
    private IStatusView mIStatusView;
    private StatusDataProcess mStatusDataProcess;

    public StatusPresenter(IStatusView iStatusView, Context mContext) {
        this.mIStatusView = iStatusView;
        mStatusDataProcess = new StatusDataProcess(mContext);
    }

    /**
     * 设置状态数据包
     */
    public void setStateDatagram(int state) {
        mStatusDataProcess.setStateDatagram(state);
    }

    /**
     * 烧写固件的程序的回调状态
     */
    public void setResponeBurnPackageState(BaseResponse baseResponse) {
        // The response object is handed over as is; no null check is made here.
        mStatusDataProcess.responeBurnPackageState(baseResponse);
    }

    /**
     * 二进制版本的锅灶应答
     */
    public void setResponeBinaryCallBackState(BaseResponse baseResponse) {
        mStatusDataProcess.responeBinaryCallBackState(baseResponse);
    }
}

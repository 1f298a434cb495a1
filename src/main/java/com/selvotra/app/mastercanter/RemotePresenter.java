/*
 * Sits between a remote-control view and RemoteDataProcess. The send methods pass user input down
 * to the data layer, while the IRemotePresenter methods carry results back up to the view
 * unchanged. The context given to the constructor is also handed to sendSmartLink on each call.
 */
package com.selvotra.app.mastercanter;

import android.content.Context;

import com.selvotra.app.model.RemoteDataProcess;
import com.selvotra.app.view.IRemoteView;

public class RemotePresenter implements IRemotePresenter {
    private RemoteDataProcess sRemoteDataProcess;
    private IRemoteView mIRemoteView;
    private Context mContext;

    public RemotePresenter(Context mContext, IRemoteView IRemoteView) {
        this.mContext = mContext;
        this.mIRemoteView = IRemoteView;
        // Passing this gives the data layer a reference through which the callback methods below
        // can be reached.
        this.sRemoteDataProcess = new RemoteDataProcess(this, mContext);
    }

    //二维码连接的配置信息的发送
    public void sendSmartlink(String password, String inputSSID, Boolean OmitSSIt) {
        sRemoteDataProcess.sendSmartLink(mContext, password, inputSSID, OmitSSIt);
    }

    //控制信息的发送
    public void sendControl(int keycode, String inputIP, String PackageName) {
        sRemoteDataProcess.sendControl(keycode, inputIP, PackageName);
    }

    //发送设备的状态
    public void sendDeviceState() {
        sRemoteDataProcess.sendDeviceState();
    }

    @Override
    public void setSmartLinkDisState(int SmartLinkDisState, String SmartLinkDisSSID) {
        mIRemoteView.getSmartLinkDisState(SmartLinkDisState, SmartLinkDisSSID);
    }

    @Override
    public void setControlState(int ControlType) {
        mIRemoteView.getControlState(ControlType);
    }

    @Override
    public String getPhoneIp() {
        return mIRemoteView.getPhoneIP();
    }
}

/*
 * Declares three callbacks: two pass link and control state codes in, and one returns the phone's
 * IP as a string.
 */
package com.selvotra.app.mastercanter;

public interface IRemotePresenter {

    //获取二维码连接的配置信息
    void setSmartLinkDisState(int SmartLinkDisState,String SmartLinkDisSSID);
    //获取上位机控制台的控制状态码
    void setControlState(int Type);
    //获取当前连接wifi的IP
    String getPhoneIp();
}

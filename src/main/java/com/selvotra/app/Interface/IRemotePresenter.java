/*
 * Receives results of device and cookbook work in mixed forms: parsed JSONObjects for most
 * methods, and also lists of device states, a list of IP strings, raw bytes and an int.
 * getHttpCookbookList takes no argument at all.
 */
package com.selvotra.app.Interface;

import com.selvotra.app.bean.DeviceSimpleState;
import com.selvotra.app.bean.DeviceState;
import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;

public interface IRemotePresenter {

    void getLocalDevices(ArrayList<String> iplist);

    void getHttpTimeOut(JSONObject response);

    /**
     * Overload of the method above, chosen by argument type, so a bare null argument would not
     * compile without a cast.
     */
    void getHttpTimeOut(String str);

    void getHttpCookbookListData(JSONObject response);

    void getHttpCookbookList();

    void getDeviceInfoList(JSONObject response);

    void unbind(JSONObject response);

    void rename(JSONObject response);

    void getDeviceOnlineState(JSONObject response);

    void setLocalState(JSONObject response);

    void onTrust(int msg);

    void deviceDynamicList(List<DeviceState> dynamicList);

    void showLocalDevices(List<DeviceSimpleState> deviceList);

    void requestWashDeviceOnSuccess(JSONObject response);

    void requestUserImageViewBgOnSuccess(JSONObject response);

    void getbinaryData(byte[] response);

    void getMakeFood(JSONObject response);

    void stop(JSONObject response);

    void getUploadMenuJsonDataPresenter(JSONObject response);
}

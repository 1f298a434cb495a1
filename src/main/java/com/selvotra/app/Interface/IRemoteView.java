/*
 * Screen-side counterpart of IRemotePresenter: mostly the same names and argument types, some with
 * a View suffix, and raw bytes arrive through getImage. It has no IP-list method, and it has only
 * the JSONObject form of the timeout callback.
 */
package com.selvotra.app.Interface;

import com.selvotra.app.bean.DeviceSimpleState;
import com.selvotra.app.bean.DeviceState;
import org.json.JSONObject;
import java.util.List;

public interface IRemoteView {

    void getHttpTimeOutView(JSONObject response);

    void getHttpCookbookListDataView(JSONObject response);

    void getHttpCookbookList();

    void getDeviceInfoListView(JSONObject response);

    void unbind(JSONObject response);

    void rename(JSONObject response);

    void getDeviceOnlineState(JSONObject response);

    void setLocalStateView(JSONObject response);

    void onTrust(int msg);

    void deviceDynamicList(List<DeviceState> dynamicList);

    void showLocalDevices(List<DeviceSimpleState> deviceList);

    void requestWashDeviceOnSuccess(JSONObject response);

    void requestUserImageViewBgOnSuccess(JSONObject response);

    void getImage(byte[] image);

    void getMakeFood(JSONObject response);

    void stop(JSONObject response);

    void getUploadMenuJsonDataView(JSONObject response);
}

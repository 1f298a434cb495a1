/*
 * Operations that start device and cookbook work. All of them return void, and the per-device
 * calls take a long member id with a device uuid string. requestWashDeviceOnSuccess takes a
 * JSONObject rather than request parameters.
 */
package com.selvotra.app.Interface;

import org.json.JSONObject;

public interface IRemoteProcess {

    void getCookbookListImpl(String arraylist);

    void getDeviceInfoImpl();

    void requestUnbindImpl(long memberId, String uuid);

    void requestRenameImpl(long memberId, String uuid, String newName);

    void getDeviceOnlineState();

    void setLocalImpl();

    void setStop(long memberId, String uuid);

    void setPause(boolean bool);

    void getbinaryDataImpl();

    void setMakeFood();

    void setDeviceSeasonImpl(long memberId, String uuid, int seasoningNo, int percent);

    void uploadMenuJsonDataImpl(String jsonData);

    void requestDevicesDynamicListV3Impl(long memberId);

    void requestWashDeviceOnSuccess(JSONObject response);
}

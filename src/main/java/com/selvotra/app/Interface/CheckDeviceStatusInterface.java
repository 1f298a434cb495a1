/*
 * Callback with three outcomes: a DeviceState on success, or a text on failure or on timeout.
 */
package com.selvotra.app.Interface;

import com.selvotra.app.bean.DeviceState;

public interface CheckDeviceStatusInterface {

    void CheckDeviceOnSuccess(DeviceState deviceState);

    void CheckDeviceOnFail(String msg);

    void CheckDeviceOutTime(String error);
}

/*
 * Callback that delivers a list of DeviceState values together with a type string.
 */
package com.selvotra.app.Interface;

import com.selvotra.app.bean.DeviceState;
import java.util.List;

public interface IGetDeviceStatusInterface {

    void getDeviceState(List<DeviceState> deviceStateList, String type);
}

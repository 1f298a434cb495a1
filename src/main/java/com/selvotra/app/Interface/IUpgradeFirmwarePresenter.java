/*
 * Receives three JSONObject responses, one for each firmware step: check, start and device status.
 */
package com.selvotra.app.Interface;

import org.json.JSONObject;

public interface IUpgradeFirmwarePresenter {

    void requestCheckFirmwareUpgradeImpl(JSONObject response);

    void requestStartFirmwareUpgradeImpl(JSONObject response);

    void requestCheckDeviceStatusImpl(JSONObject response);
}

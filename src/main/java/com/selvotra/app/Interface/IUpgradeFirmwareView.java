/*
 * View-side callbacks for the same three firmware steps, each taking a JSONObject.
 */
package com.selvotra.app.Interface;

import org.json.JSONObject;

public interface IUpgradeFirmwareView {

    void requestCheckFirmwareUpgradeView(JSONObject object);

    void requestStartFirmwareUpgradeView(JSONObject object);

    void requestCheckDeviceStatusView(JSONObject object);
}

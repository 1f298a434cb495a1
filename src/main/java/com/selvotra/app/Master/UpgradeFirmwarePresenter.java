/*
 * Forwards firmware-upgrade work in two directions: the three request methods pass device
 * identifiers to an UpgradeFirmwareProcess, and the three overridden callbacks pass each
 * JSONObject response unchanged to the view. The presenter holds no state beyond these two
 * references, and it does no parsing or checking of its own.
 */
package com.selvotra.app.Master;

import com.selvotra.app.Interface.IUpgradeFirmwarePresenter;
import com.selvotra.app.Interface.IUpgradeFirmwareView;
import com.selvotra.app.model.UpgradeFirmwareProcess;

import org.json.JSONObject;

public class UpgradeFirmwarePresenter implements IUpgradeFirmwarePresenter {
    private IUpgradeFirmwareView mIUpgradeFirmwareView;
    private UpgradeFirmwareProcess mUpgradeFirmwareProcess;

    public UpgradeFirmwarePresenter(IUpgradeFirmwareView iupgradeFirmwareView) {
        // The view is stored before the process is built, because the process receives this
        // presenter, and any callback it makes can reach the view only once this field is set.
        this.mIUpgradeFirmwareView = iupgradeFirmwareView;
        mUpgradeFirmwareProcess = new UpgradeFirmwareProcess(this);
    }

    public void requestCheckFirmwareUpgrade(int softwareId, String sn, boolean flag) {
        mUpgradeFirmwareProcess.checkFirmwareUpgradeImpl(softwareId, sn, flag);
    }

    public void requestStartFirmwareUpgrade(int softwareId, String sn, String uid) {
        mUpgradeFirmwareProcess.StartFirmwareUpgradeImpl(softwareId, sn, uid);
    }

    public void requestCheckDeviceStatus(int softwareId, String sn) {
        mUpgradeFirmwareProcess.checkDeviceStatusImpl(softwareId, sn);
    }

    @Override
    public void requestCheckFirmwareUpgradeImpl(JSONObject response) {
        mIUpgradeFirmwareView.requestCheckFirmwareUpgradeView(response);
    }

    @Override
    public void requestStartFirmwareUpgradeImpl(JSONObject response) {
        mIUpgradeFirmwareView.requestStartFirmwareUpgradeView(response);
    }

    @Override
    public void requestCheckDeviceStatusImpl(JSONObject response) {
        mIUpgradeFirmwareView.requestCheckDeviceStatusView(response);
    }

}

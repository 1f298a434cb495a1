/*
 * Starts the three firmware steps for an int member id and a device uuid; only the check takes a
 * publish flag.
 */
package com.selvotra.app.Interface;

public interface IUpgradeFirmwareProcess {

    void checkFirmwareUpgradeImpl(int memberId, String uuid, boolean publish);

    void StartFirmwareUpgradeImpl(int memberId, String uuid, String key);

    void checkDeviceStatusImpl(int memberId, String uuid);
}

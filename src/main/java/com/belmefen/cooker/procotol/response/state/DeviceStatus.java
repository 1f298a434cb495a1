package com.belmefen.cooker.procotol.response.state;

/**
 * Defines an empty common type that the device state classes implement, so any of them can be
 * passed around as one status value.
 */
public interface DeviceStatus {
}

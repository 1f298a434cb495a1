/*
 * Wraps a device UUID so it can be handled as a DeviceStatus.
 */
package com.belmefen.cooker.procotol.response.state;

import java.util.UUID;

public class DeviceId implements DeviceStatus {
    /**
     * The field is not final, but since no setter exists it stays as set by the constructor.
     */
    private UUID deveicID;

    public DeviceId(UUID deveicID) {
        this.deveicID = deveicID;
    }

    public UUID getDeveicID() {
        return deveicID;
    }
}

/*
 * Turns the raw identifier bytes into a name-based UUID for DeviceId, so the same bytes always
 * produce the same UUID.
 */
package com.belmefen.cooker.procotol.response.state.interpreter;

import com.belmefen.cooker.procotol.response.state.DeviceId;
import com.belmefen.cooker.procotol.response.state.DeviceStatus;

import java.util.UUID;

/**
 * Třída pro převod byte dat na UUID zařízení.
 */
public class DeviceIdInterpreter extends StatusInterpreter {

    @Override
    public DeviceStatus decodeProperty(byte[] source) {
        return new DeviceId(UUID.nameUUIDFromBytes(source));
    }
}

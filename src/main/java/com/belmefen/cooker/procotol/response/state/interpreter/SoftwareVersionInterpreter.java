package com.belmefen.cooker.procotol.response.state.interpreter;

import com.belmefen.cooker.procotol.response.state.DeviceStatus;
import com.belmefen.cooker.procotol.response.state.SoftwareVersion;

/**
 * Třída pro převod byte dat na verzi software zařízení.
 */
public class SoftwareVersionInterpreter extends StatusInterpreter {

    @Override
    public DeviceStatus decodeProperty(byte[] source) {
        // Both bytes are read as unsigned values in the range 0..255. Fewer than two bytes throws.
        return new SoftwareVersion(source[0] & 0xFF, source[1] & 0xFF);
    }

}

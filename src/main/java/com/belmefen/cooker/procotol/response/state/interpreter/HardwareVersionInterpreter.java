package com.belmefen.cooker.procotol.response.state.interpreter;

import com.belmefen.cooker.procotol.response.state.DeviceStatus;
import com.belmefen.cooker.procotol.response.state.HardwareVersion;

/**
 * Třída pro převod byte dat na hardwarovou verzi zařízení.
 */
public class HardwareVersionInterpreter extends StatusInterpreter {

    @Override
    public DeviceStatus decodeProperty(byte[] source) {
        // Both bytes are read as unsigned values in the range 0..255. Fewer than two bytes throws.
        return new HardwareVersion(source[0] & 0xFF, source[1] & 0xFF);
    }

}

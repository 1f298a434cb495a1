package com.belmefen.cooker.procotol.response.state.interpreter;

import com.belmefen.cooker.procotol.response.state.DeviceStatus;
import com.belmefen.cooker.procotol.response.state.Wifi;
import com.belmefen.cooker.procotol.utils.ByteUtils;

/**
 * Třída pro převod byte dat na stavy v třídě Wifi.
 */
public class WifiInterpreter extends StatusInterpreter {

    @Override
    public DeviceStatus decodeProperty(byte[] source) {
        // The whole array, whatever its length, becomes one value.
        int value = ByteUtils.byteArray2int(source);
        return new Wifi(value);
    }
}

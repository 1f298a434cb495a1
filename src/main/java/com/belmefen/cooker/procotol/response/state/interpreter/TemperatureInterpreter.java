package com.belmefen.cooker.procotol.response.state.interpreter;

import com.belmefen.cooker.procotol.response.state.DeviceStatus;
import com.belmefen.cooker.procotol.response.state.Temperature;
import com.belmefen.cooker.procotol.utils.ByteUtils;

/**
 * Třída pro převod byte dat na stavy v třídě Temperature.
 */
public class TemperatureInterpreter extends StatusInterpreter {

    /**
     * The whole array, whatever its length, becomes one temperature value.
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) {
        int value = ByteUtils.byteArray2int(source);

        return new Temperature(value);
    }
}

package com.belmefen.cooker.procotol.response.state.interpreter;

import com.belmefen.cooker.procotol.response.state.DeviceStatus;
import com.belmefen.cooker.procotol.response.state.HeatState;
import com.belmefen.cooker.procotol.utils.ByteUtils;

/**
 * Třída pro převod byte dat na atributy HeatState objektu.
 */
public class HeatStateInterpreter extends StatusInterpreter {

    @Override
    public DeviceStatus decodeProperty(byte[] source) {
        HeatState.Unit unit;

        // Nejvyšší bit prvního byte určuje jednotku; před převodem hodnoty se odebere.
        if (((source[0] & 0xFF) >> 7) == 1) {
            unit = HeatState.Unit.TEMPERATURE;
            // This clears the flag in the caller's array itself. Afterwards that array holds the
            // plain value.
            source[0] = (byte) ((source[0] & 0xFF) ^ 0x80);
        } else {
            unit = HeatState.Unit.POWER;
        }

        // Example: a first byte of 0x85 gives TEMPERATURE with a first byte of 0x05.
        int value = ByteUtils.byteArray2int(source);

        return new HeatState(unit, value);
    }

}

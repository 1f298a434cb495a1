/*
 * Decodes the heat payload into a HeatState. The top bit of byte 0 chooses the unit. The remaining
 * bits of the whole payload, turned into an int by ByteUtils, give the value.
 */
package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.HeatState;
import com.selvotra.k.procotol.response.state.HeatState.Unit;
import com.selvotra.k.procotol.utils.ByteUtils;

/**
 * 火力编码解码器
 */
public class HeatStateInterpreter extends StatusInterpreter {

    public HeatStateInterpreter() {
    }


    /**
     * 解码方法
     *
     * @param source 将要被解码的源数据
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {
        if (source.length != ContentLength.HEAT.getLength()) {
            throw new LengthException(ContentLength.HEAT.getLength(), source.length, ContentLength.HEAT.name());
        }

        Unit unit;
        // Bit 7 set means TEMPERATURE. For example, 0x85 shifted right by 7 is 1, and byte 0
        // becomes 0x05. With bit 7 clear the unit is POWER and the byte is left as is.
        if (((source[0] & 0xFF) >> 7) == 0x01) {
            unit = Unit.TEMPERATURE;
            // This clears the flag bit in the caller's own array, so the conversion that follows
            // does not count the flag bit in the value.
            source[0] = (byte) ((source[0] & 0xFF) ^ 0x80);
        } else {
            unit = Unit.POWER;
        }

        int value = ByteUtils.byteArray2int(source);

        return new HeatState(unit, value);
    }
}

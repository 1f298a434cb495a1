package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.SystemTemperature;
import com.selvotra.k.procotol.utils.ByteUtils;

public class SystemTemperatureInterpreter extends StatusInterpreter {


    /**
     * Interpreter a system temperature response field
     *
     * @param source the system temperature response field content
     * @return the decode result
     * @throws LengthException decode property field error,throw LengthException exception
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {
        // Exactly eight bytes are needed because four two-byte readings are taken from fixed
        // offsets.
        if (source.length != ContentLength.SYSTEM_TEMPERATURE.getLength())
            throw new LengthException(ContentLength.SYSTEM_TEMPERATURE.getLength(), source.length,
                    ContentLength.SYSTEM_TEMPERATURE.name());
        // Each byte pair is padded to four bytes with two leading zeros before conversion; pairs
        // source[0..1] through source[6..7] become temp1 through temp4 in order.
        int temp1 = ByteUtils.byteArray2int(new byte[]{0x00, 0x00, source[0], source[1]}), temp2 = ByteUtils.byteArray2int
                (new byte[]{0x00, 0x00, source[2], source[3]}), temp3 = ByteUtils.byteArray2int(new byte[]{0x00, 0x00, source[4], source[5]}),
                temp4 = ByteUtils.byteArray2int(new byte[]{0x00, 0x00, source[6], source[7]});
        return new SystemTemperature(temp1, temp2, temp3, temp4);
    }
}

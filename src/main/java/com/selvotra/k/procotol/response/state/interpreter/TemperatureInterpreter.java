package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.Temperature;
import com.selvotra.k.procotol.utils.ByteUtils;

public class TemperatureInterpreter extends StatusInterpreter {


    /**
     * Interpreter a temperature response field
     *
     * @param source the temperature response field content
     * @return the decode result
     * @throws LengthException decode property field error,throw LengthException exception
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {
        if (source.length != ContentLength.TEMPERATURE.getLength())
            throw new LengthException(ContentLength.TEMPERATURE.getLength(), source.length,
                    ContentLength.TEMPERATURE.name());
        // The two-byte field goes to byteArray2int as it stands, unlike
        // SystemTemperatureInterpreter, which pads each pair to four bytes first.
        return new Temperature(ByteUtils.byteArray2int(source));
    }
}

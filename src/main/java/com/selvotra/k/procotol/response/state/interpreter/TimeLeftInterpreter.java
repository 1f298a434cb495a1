package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.TimeLeft;
import com.selvotra.k.procotol.utils.ByteUtils;

public class TimeLeftInterpreter extends StatusInterpreter {


    /**
     * Interpreter a leftover time response field
     *
     * @param source the leftover time response field content
     * @return the decode result
     * @throws LengthException decode property field error,throw LengthException exception
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {
        if (source.length != ContentLength.TIME_LEFT.getLength())
            throw new LengthException(ContentLength.TIME_LEFT.getLength(), source.length,
                    ContentLength.TIME_LEFT.name());
        // Both bytes are converted without padding, and the resulting value is passed to TimeLeft
        // unchanged.
        return new TimeLeft(ByteUtils.byteArray2int(source));
    }
}

package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.Wifi;
import com.selvotra.k.procotol.utils.ByteUtils;

public class WifiInterpreter extends StatusInterpreter {


    /**
     * Interpreter a wifi response field
     *
     * @param source the wifi response field content
     * @return the decode result
     * @throws LengthException decode property field error,throw LengthException exception
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {
        if (source.length != ContentLength.WIFI.getLength())
            throw new LengthException(ContentLength.WIFI.getLength(), source.length,
                    ContentLength.WIFI.name());
        // The length check guarantees exactly one byte reaches byteArray2int, which converts it
        // without padding.
        return new Wifi(ByteUtils.byteArray2int(source));
    }
}

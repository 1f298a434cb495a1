/*
 * Checks the payload length against UUID and returns the whole payload as a DeviceId. The ID is
 * the hex string ByteUtils builds from all the bytes, in array order.
 */
package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceId;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.utils.ByteUtils;

/**
 * ID解释器
 */
public class DeviceIdInterpreter extends StatusInterpreter {

    public DeviceIdInterpreter() {
    }

    /**
     * 解码方法
     *
     * @param source 将要被解码的源数据
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {
        // Any other length throws LengthException with the expected length, the actual length and
        // the name "UUID".
        if (source.length != ContentLength.UUID.getLength()) {
            throw new LengthException(ContentLength.UUID.getLength(), source.length, ContentLength.UUID.name());
        }

        return new DeviceId(ByteUtils.byteArray2HexString(source));
    }

}

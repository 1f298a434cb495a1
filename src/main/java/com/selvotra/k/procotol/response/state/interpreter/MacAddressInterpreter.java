/*
 * Formats the MAC payload as hex pairs joined by dashes. Each byte is converted on its own through
 * a one-element array, so ByteUtils sees one byte at a time.
 */
package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.MacAddress;
import com.selvotra.k.procotol.utils.ByteUtils;

/**
 * mac解释器
 */
public class MacAddressInterpreter extends StatusInterpreter {

    public MacAddressInterpreter() {
    }

    /**
     * 解码方法
     *
     * @param source 将要被解码的源数据
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {
        if (source.length != ContentLength.MAC.getLength()) {
            throw new LengthException(ContentLength.MAC.getLength(), source.length, ContentLength.MAC.name());
        }
        StringBuilder macStr = new StringBuilder();
        for (int i = 0; i < source.length; i++) {
            // The fresh one-byte array lets the same array-based hex helper format a single byte.
            byte tempByte[] = new byte[1];
            tempByte[0] = source[i];
            macStr.append(ByteUtils.byteArray2HexString(tempByte));
            // A dash follows every byte except the last, so the string has no trailing separator.
            if (i < source.length - 1) {
                macStr.append("-");
            }
        }

        return new MacAddress(macStr.toString());
    }
}

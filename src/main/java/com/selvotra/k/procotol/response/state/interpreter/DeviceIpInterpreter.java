/*
 * Turns the IP payload into a dotted-decimal DeviceIp. Every byte is written as an unsigned
 * number, with a dot between neighbours.
 */
package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceIp;
import com.selvotra.k.procotol.response.state.DeviceStatus;

/**
 * ip解释器
 */
public class DeviceIpInterpreter extends StatusInterpreter {

    public DeviceIpInterpreter() {
    }

    /**
     * 解码方法
     *
     * @param source 将要被解码的源数据
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {
        if (source.length != ContentLength.IP.getLength()) {
            throw new LengthException(ContentLength.IP.getLength(), source.length, ContentLength.IP.name());
        }

        StringBuilder ipStr = new StringBuilder();

        for (int i = 0; i < source.length; i++) {
            // The & 0xFF makes the byte unsigned, so 0xC8 prints as 200 rather than -56.
            ipStr.append(source[i] & 0xFF);
            // A dot follows every byte except the last, so there is no trailing separator.
            if (i < source.length - 1) {
                ipStr.append(".");
            }
        }

        return new DeviceIp(ipStr.toString());
    }
}

/*
 * Reads a major and a minor hardware version number from the first two payload bytes, after
 * checking the HARDWARE length.
 */
package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.HardwareVersion;

/**
 * 硬件版本号解释器
 */
public class HardwareVersionInterpreter extends StatusInterpreter {

    public HardwareVersionInterpreter() {
    }

    /**
     * 解码方法
     *
     * @param source 将要被解码的源数据
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {
        if (source.length != ContentLength.HARDWARE.getLength()) {
            throw new LengthException(ContentLength.HARDWARE.getLength(), source.length, ContentLength.HARDWARE.name());
        }

        // Both bytes are masked with 0xFF, so each number ranges from 0 to 255. For example, 0xFF
        // gives 255, not -1.
        int majorVersion = source[0] & 0xFF;
        int minorVersion = source[1] & 0xFF;
        return new HardwareVersion(majorVersion, minorVersion);
    }
}

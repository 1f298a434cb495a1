/*
 * Reads a major and a minor software version number from the first two payload bytes, after
 * checking the SOFTWARE length.
 */
package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.SoftwareVersion;

/**
 * 软件版本号解释器
 */
public class SoftwareVersionInterpreter extends StatusInterpreter {

    public SoftwareVersionInterpreter() {
    }

    /**
     * 解码方法
     *
     * @param source 将要被解码的源数据
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {
        if (source.length != ContentLength.SOFTWARE.getLength()) {
            throw new LengthException(ContentLength.SOFTWARE.getLength(), source.length, ContentLength.SOFTWARE.name());
        }

        // Both bytes are masked with 0xFF, so the numbers run from 0 to 255. For example, 0x80
        // gives 128, not -128.
        int majorVersion = source[0] & 0xFF;
        int minorVersion = source[1] & 0xFF;
        return new SoftwareVersion(majorVersion, minorVersion);
    }
}

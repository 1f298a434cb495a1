/*
 * Decodes the SERVICE_INFO payload into an address string and a port for ServiceInfo. Bytes 0 to 3
 * become dotted-decimal text, and bytes 4 and 5 become the port number.
 */
package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.ServiceInfo;
import com.selvotra.k.procotol.utils.ByteUtils;

/**
 * 服务信息(IP地址+端口号)解释器
 */
public class ServiceInfoInterpreter extends StatusInterpreter {

    public ServiceInfoInterpreter() {
    }

    /**
     * 解码方法
     *
     * @param source 将要被解码的源数据
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {
        if (source.length != ContentLength.SERVICE_INFO.getLength()) {
            throw new LengthException(ContentLength.SERVICE_INFO.getLength(), source.length, ContentLength.SERVICE_INFO.name());
        }

        StringBuilder ipStr = new StringBuilder();

        // The loop is fixed at four bytes, whatever the payload length. Each byte is masked
        // unsigned, so 0xC8 prints as 200.
        for (int i = 0; i < 4; i++) {
            ipStr.append(source[i] & 0xFF);
            if (i < 3) {
                ipStr.append(".");
            }
        }

        // Bytes 4 and 5 are converted together as a two-byte array, so the length must be at least
        // 6. The variable post holds the port.
        int post = ByteUtils.byteArray2int(new byte[]{source[4], source[5]});
        return new ServiceInfo(ipStr.toString(), post);
    }

}

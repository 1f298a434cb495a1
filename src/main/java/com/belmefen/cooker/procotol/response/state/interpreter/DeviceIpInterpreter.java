/*
 * Renders the segment as a dotted decimal address, one number per byte, for DeviceIp.
 */
package com.belmefen.cooker.procotol.response.state.interpreter;

import com.belmefen.cooker.procotol.response.state.DeviceIp;
import com.belmefen.cooker.procotol.response.state.DeviceStatus;

/**
 * Třída pro převod byte dat na IP adresu zařízení.
 */
public class DeviceIpInterpreter extends StatusInterpreter {

    @Override
    public DeviceStatus decodeProperty(byte[] source) {
        StringBuilder ipStr = new StringBuilder();
        for (int i = 0; i < source.length; i++) {
            // Masking reads each byte as unsigned, so (byte) 0xC0 prints as 192 rather than -64.
            // An empty array yields an empty string.
            ipStr.append(source[i] & 0xFF);
            if (i < source.length - 1) {
                ipStr.append(".");
            }
        }
        return new DeviceIp(ipStr.toString());
    }

}

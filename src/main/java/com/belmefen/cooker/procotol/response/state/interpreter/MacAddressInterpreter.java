/*
 * Builds a hyphen-separated address string for MacAddress by converting each byte to hex on its
 * own through ByteUtils.
 */
package com.belmefen.cooker.procotol.response.state.interpreter;

import com.belmefen.cooker.procotol.response.state.DeviceStatus;
import com.belmefen.cooker.procotol.response.state.MacAddress;
import com.belmefen.cooker.procotol.utils.ByteUtils;

/**
 * Třída pro převod byte dat na MAC adresu.
 */
public class MacAddressInterpreter extends StatusInterpreter {

    @Override
    public DeviceStatus decodeProperty(byte[] source) {
        StringBuilder macStr = new StringBuilder();
        for (int i = 0; i < source.length; i++) {
            // Each byte is wrapped in a one-element array so it is formatted separately, and six
            // bytes give six groups joined by five hyphens.
            macStr.append(ByteUtils.byteArray2HexString(new byte[]{source[i]}));
            if (i < source.length - 1) {
                macStr.append("-");
            }
        }
        return new MacAddress(macStr.toString());
    }
}

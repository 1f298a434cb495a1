/*
 * Splits a six-byte segment into a dotted decimal address from bytes 0 to 3 and a port from bytes
 * 4 and 5, and passes both to ServiceInfo.
 */
package com.belmefen.cooker.procotol.response.state.interpreter;

import com.belmefen.cooker.procotol.response.state.DeviceStatus;
import com.belmefen.cooker.procotol.response.state.ServiceInfo;
import com.belmefen.cooker.procotol.utils.ByteUtils;

/**
 * Třída pro převod byte dat na IP adresu a port v třídě ServiceInfo.
 */
public class ServiceInfoInterpreter extends StatusInterpreter {

    @Override
    public DeviceStatus decodeProperty(byte[] source) {
        StringBuilder ipStr = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            ipStr.append(source[i] & 0xFF);
            if (i < 3) {
                ipStr.append(".");
            }
        }
        // Bytes 4 and 5 form the port as one integer. A segment shorter than six bytes throws
        // ArrayIndexOutOfBoundsException, and bytes past index 5 are ignored.
        int port = ByteUtils.byteArray2int(new byte[]{source[4], source[5]});

        return new ServiceInfo(ipStr.toString(), port);
    }

}

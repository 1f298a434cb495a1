/*
 * Decodes a control reply frame into a ControlResponse. Bytes 0 to 2 pass through, and the status
 * byte at index 3 selects a ControlResponseState. Every byte after it is turned into a hex string
 * by ByteUtils.
 */
package com.selvotra.k.procotol.response.interpreter;

import com.selvotra.k.procotol.response.BaseResponse;
import com.selvotra.k.procotol.response.ControlResponse;
import com.selvotra.k.procotol.utils.ByteUtils;

public class ControlResponseInterpreter extends BaseResponseInterpreter {

    @Override
    public BaseResponse transform(byte[] source) {
        // Codes 0x01 to 0x05 map to their states; 0x00 and any other value leave SUCCESS.
        ControlResponse.ControlResponseState responseState = ControlResponse.ControlResponseState.SUCCESS;
        switch (source[3]) {
            case 0x01:
                responseState = ControlResponse.ControlResponseState.CHECK_FAIL;
                break;
            case 0x02:
                responseState = ControlResponse.ControlResponseState.CONTROL_FAIL;
                break;
            case 0x03:
                responseState = ControlResponse.ControlResponseState.INDEX_REPEAT;
                break;
            case 0x04:
                responseState = ControlResponse.ControlResponseState.INDEX_FAIL;
                break;
            case 0x05:
                responseState = ControlResponse.ControlResponseState.STATE_FAIL;
                break;
            case 0x00:
            default:
        }
        // The tail may be empty: a four-byte frame copies zero bytes, while a six-byte frame
        // copies bytes 4 and 5.
        int length = source.length - 4;
        byte[] mUuid = new byte[length];
        System.arraycopy(source, 4, mUuid, 0, length);
        return new ControlResponse(source[0], source[1], source[2], responseState, ByteUtils.byteArray2HexString(mUuid));
    }
}

/*
 * Decodes a load reply frame into a LoadResponse, using the same layout as the control reply. It
 * has three pass-through bytes, a status byte at index 3, and a hex string of the trailing bytes.
 */
package com.selvotra.k.procotol.response.interpreter;

import com.selvotra.k.procotol.response.BaseResponse;
import com.selvotra.k.procotol.response.LoadResponse;
import com.selvotra.k.procotol.utils.ByteUtils;

public class LoadResponseInterpreter extends BaseResponseInterpreter {

    @Override
    public BaseResponse transform(byte[] source) {
        // 0x02 maps to LOAD_FAIL here; 0x00 and codes without a case keep SUCCESS.
        LoadResponse.LoadResponseState responseState = LoadResponse.LoadResponseState.SUCCESS;
        switch (source[3]) {
            case 0x01:
                responseState = LoadResponse.LoadResponseState.CHECK_FAIL;
                break;
            case 0x02:
                responseState = LoadResponse.LoadResponseState.LOAD_FAIL;
                break;
            case 0x03:
                responseState = LoadResponse.LoadResponseState.INDEX_REPEAT;
                break;
            case 0x04:
                responseState = LoadResponse.LoadResponseState.INDEX_FAIL;
                break;
            case 0x05:
                responseState = LoadResponse.LoadResponseState.STATE_FAIL;
                break;
            case 0x00:
            default:
        }
        // Copies from offset 4 to the end, so a 10-byte frame gives 6 bytes for the hex string.
        int length = source.length - 4;
        byte[] mUuid = new byte[length];
        System.arraycopy(source, 4, mUuid, 0, length);
        return new LoadResponse(source[0], source[1], source[2], responseState, ByteUtils.byteArray2HexString(mUuid));
    }
}

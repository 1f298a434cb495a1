/*
 * Decodes a reply with no payload into a NullResponse. Bytes 0 to 2 are used as given, and the
 * status byte at index 3 sets the state.
 */
package com.selvotra.k.procotol.response.interpreter;

import com.selvotra.k.procotol.response.BaseResponse;
import com.selvotra.k.procotol.response.NullResponse;

public class NullResponseInterpreter extends BaseResponseInterpreter {

    @Override
    public BaseResponse transform(byte[] source) {
        NullResponse.NullResponseState responseState = NullResponse.NullResponseState.SUCCESS;
        // Unlike the other status switches, 0x02 has no case. It falls to the default and stays
        // SUCCESS, as do 0x00 and unknown codes.
        switch (source[3]) {
            case 0x01:
                responseState = NullResponse.NullResponseState.CHECK_FAIL;
                break;
            case 0x03:
                responseState = NullResponse.NullResponseState.INDEX_REPEAT;
                break;
            case 0x04:
                responseState = NullResponse.NullResponseState.INDEX_FAIL;
                break;
            case 0x05:
                responseState = NullResponse.NullResponseState.STATE_FAIL;
                break;
            case 0x00:
            default:
        }
        return new NullResponse(source[0], source[1], source[2], responseState);
    }
}

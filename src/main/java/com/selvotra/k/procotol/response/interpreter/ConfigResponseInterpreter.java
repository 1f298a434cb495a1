/*
 * Decodes a configuration reply frame into a ConfigResponse. Bytes 0 to 2 pass through, and the
 * status byte at index 3 picks a ConfigResponseState.
 */
package com.selvotra.k.procotol.response.interpreter;

import com.selvotra.k.procotol.response.BaseResponse;
import com.selvotra.k.procotol.response.ConfigResponse;

public class ConfigResponseInterpreter extends BaseResponseInterpreter {

    @Override
    public BaseResponse transform(byte[] source) {
        // The default SUCCESS covers 0x00 and every unlisted code, such as 0x06. 0x02 maps to
        // CONTROL_FAIL. Bytes after index 3 are ignored.
        ConfigResponse.ConfigResponseState responseState = ConfigResponse.ConfigResponseState.SUCCESS;
        switch (source[3]) {
            case 0x01:
                responseState = ConfigResponse.ConfigResponseState.CHECK_FAIL;
                break;
            case 0x02:
                responseState = ConfigResponse.ConfigResponseState.CONTROL_FAIL;
                break;
            case 0x03:
                responseState = ConfigResponse.ConfigResponseState.INDEX_REPEAT;
                break;
            case 0x04:
                responseState = ConfigResponse.ConfigResponseState.INDEX_FAIL;
                break;
            case 0x05:
                responseState = ConfigResponse.ConfigResponseState.STATE_FAIL;
                break;
            case 0x00:
            default:
        }
        return new ConfigResponse(source[0],source[1],source[2],responseState);
    }
}

/*
 * Converts a raw response frame into a ConfigResponse. Bytes 0 to 2 are copied straight into the
 * response, and byte 3 selects a ConfigResponseState; codes 1 to 5 are mapped and every other
 * value is left as success.
 */
package com.belmefen.cooker.procotol.response.interpreter;

import com.belmefen.cooker.procotol.response.BaseResponse;
import com.belmefen.cooker.procotol.response.ConfigResponse;

public class ConfigResponseInterpreter extends BaseResponseInterpreter {

    @Override
    public BaseResponse transform(byte[] source) {
        // Starts as SUCCESS so that any unmatched code, 0 included, falls through to it.
        ConfigResponse.ConfigResponseState state = ConfigResponse.ConfigResponseState.SUCCESS;

        // Reading index 3 requires a frame of at least four bytes.
        switch (source[3]) {
            case 1:
                state = ConfigResponse.ConfigResponseState.CHECK_FAIL;
                break;
            case 2:
                // Code 2 means CONTROL_FAIL here, the same label the control interpreter uses for
                // it.
                state = ConfigResponse.ConfigResponseState.CONTROL_FAIL;
                break;
            case 3:
                state = ConfigResponse.ConfigResponseState.INDEX_REPEAT;
                break;
            case 4:
                state = ConfigResponse.ConfigResponseState.INDEX_FAIL;
                break;
            case 5:
                state = ConfigResponse.ConfigResponseState.STATE_FAIL;
                break;
        }

        return new ConfigResponse(source[0], source[1], source[2], state);
    }

}

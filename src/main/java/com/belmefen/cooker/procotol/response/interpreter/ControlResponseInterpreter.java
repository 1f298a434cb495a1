/*
 * Converts a raw response frame into a ControlResponse. Bytes 0 to 2 pass through, and byte 3 is
 * decoded with the same one-to-five table the config interpreter uses, but it produces
 * ControlResponseState values.
 */
package com.belmefen.cooker.procotol.response.interpreter;

import com.belmefen.cooker.procotol.response.BaseResponse;
import com.belmefen.cooker.procotol.response.ControlResponse;

public class ControlResponseInterpreter extends BaseResponseInterpreter {

    @Override
    public BaseResponse transform(byte[] source) {
        // This default covers 0 and every code the switch does not list, so a frame whose byte 3
        // is 0x06 reports SUCCESS.
        ControlResponse.ControlResponseState state = ControlResponse.ControlResponseState.SUCCESS;

        // A frame shorter than four bytes throws ArrayIndexOutOfBoundsException here.
        switch (source[3]) {
            case 1:
                state = ControlResponse.ControlResponseState.CHECK_FAIL;
                break;
            case 2:
                state = ControlResponse.ControlResponseState.CONTROL_FAIL;
                break;
            case 3:
                state = ControlResponse.ControlResponseState.INDEX_REPEAT;
                break;
            case 4:
                state = ControlResponse.ControlResponseState.INDEX_FAIL;
                break;
            case 5:
                state = ControlResponse.ControlResponseState.STATE_FAIL;
                break;
        }

        return new ControlResponse(source[0], source[1], source[2], state);
    }

}

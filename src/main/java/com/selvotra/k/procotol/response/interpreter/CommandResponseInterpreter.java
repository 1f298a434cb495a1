/*
 * Decodes a command reply frame into a CommandResponse. The first three bytes pass through
 * unchanged, and the status byte at index 3 becomes a CommandResponseState.
 */
package com.selvotra.k.procotol.response.interpreter;

import com.selvotra.k.procotol.response.BaseResponse;
import com.selvotra.k.procotol.response.CommandResponse;

public class CommandResponseInterpreter extends BaseResponseInterpreter {

    @Override
    public BaseResponse transform(byte[] source) {
        // Starts as SUCCESS, so 0x00 and any byte without a case stay SUCCESS. Negative values,
        // such as 0xFF read as -1, also keep SUCCESS.
        CommandResponse.CommandResponseState responseState = CommandResponse.CommandResponseState.SUCCESS;
        // Codes 0x01 to 0x06 map one to one, and only this switch has 0x06 (ERROR_VERSION). A
        // frame shorter than four bytes throws ArrayIndexOutOfBoundsException here.
        switch (source[3]) {
            case 0x01:
                responseState = CommandResponse.CommandResponseState.CHECK_FAIL;
                break;
            case 0x02:
                responseState = CommandResponse.CommandResponseState.COMMAND_ILLEGAL;
                break;
            case 0x03:
                responseState = CommandResponse.CommandResponseState.INDEX_REPEAT;
                break;
            case 0x04:
                responseState = CommandResponse.CommandResponseState.INDEX_FAIL;
                break;
            case 0x05:
                responseState = CommandResponse.CommandResponseState.STATE_FAIL;
                break;
            case 0x06:
                responseState = CommandResponse.CommandResponseState.ERROR_VERSION;
                break;
            case 0x00:
            default:
        }
        return new CommandResponse(source[0], source[1], source[2], responseState);
    }
}

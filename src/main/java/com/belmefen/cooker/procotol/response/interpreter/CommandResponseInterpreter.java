/*
 * Converts a raw response frame into a CommandResponse. The first three bytes are passed through
 * unchanged, and byte 3 is a status code mapped onto CommandResponseState.
 */
package com.belmefen.cooker.procotol.response.interpreter;

import com.belmefen.cooker.procotol.response.BaseResponse;
import com.belmefen.cooker.procotol.response.CommandResponse;

public class CommandResponseInterpreter extends BaseResponseInterpreter {

	@Override
	public BaseResponse transform(byte[] source) {
		// SUCCESS is the fallback, so 0, negative bytes and anything above 5 all report SUCCESS;
		// for example, 0x09 gives SUCCESS.
		CommandResponse.CommandResponseState state = CommandResponse.CommandResponseState.SUCCESS;
		
		// The frame must hold at least four bytes, otherwise this read throws
		// ArrayIndexOutOfBoundsException.
		switch (source[3]) {
		case 1:
			state = CommandResponse.CommandResponseState.CHECK_FAIL;
			break;
		case 2:
			state = CommandResponse.CommandResponseState.COMMAND_ILLEGAL;
			break;
		case 3:
			state = CommandResponse.CommandResponseState.INDEX_REPEAT;
			break;
		case 4:
			state = CommandResponse.CommandResponseState.INDEX_FAIL;
			break;
		case 5:
			state = CommandResponse.CommandResponseState.STATE_FAIL;
			break;
		}
		
		return new CommandResponse(source[0], source[1], source[2], state);
	}

}

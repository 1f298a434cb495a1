/*
 * Converts a raw response frame into a NullResponse, copying bytes 0 to 2 and mapping byte 3 onto
 * a NullResponseState.
 */
package com.belmefen.cooker.procotol.response.interpreter;

import com.belmefen.cooker.procotol.response.BaseResponse;
import com.belmefen.cooker.procotol.response.NullResponse;

public class NullResponseInterpreter extends BaseResponseInterpreter {

	@Override
	public BaseResponse transform(byte[] source) {
		// SUCCESS is kept for every value the switch does not match.
		NullResponse.NullResponseState state = NullResponse.NullResponseState.SUCCESS;
		
		// Code 2 has no case in this table, so a frame whose byte 3 is 2 reports SUCCESS.
		switch (source[3]) {
		case 1:
			state = NullResponse.NullResponseState.CHECK_FAIL;
			break;
		case 3:
			state = NullResponse.NullResponseState.INDEX_REPEAT;
			break;
		case 4:
			state = NullResponse.NullResponseState.INDEX_FAIL;
			break;
		case 5:
			state = NullResponse.NullResponseState.STATE_FAIL;
			break;
		}
		
		return new NullResponse(source[0], source[1], source[2], state);
	}

}

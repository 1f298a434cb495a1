/*
 * Converts a raw response frame into a LoadResponse, keeping bytes 0 to 2 as given and turning
 * byte 3 into a LoadResponseState.
 */
package com.belmefen.cooker.procotol.response.interpreter;

import com.belmefen.cooker.procotol.response.BaseResponse;
import com.belmefen.cooker.procotol.response.LoadResponse;

public class LoadResponseInterpreter extends BaseResponseInterpreter {

	@Override
	public BaseResponse transform(byte[] source) {
		// Stays SUCCESS unless byte 3 is 1 to 5.
		LoadResponse.LoadResponseState state = LoadResponse.LoadResponseState.SUCCESS;
		
		switch (source[3]) {
		case 1:
			state = LoadResponse.LoadResponseState.CHECK_FAIL;
			break;
		case 2:
			// In this table code 2 is LOAD_FAIL, where the control and config interpreters use
			// CONTROL_FAIL.
			state = LoadResponse.LoadResponseState.LOAD_FAIL;
			break;
		case 3:
			state = LoadResponse.LoadResponseState.INDEX_REPEAT;
			break;
		case 4:
			state = LoadResponse.LoadResponseState.INDEX_FAIL;
			break;
		case 5:
			state = LoadResponse.LoadResponseState.STATE_FAIL;
			break;
		}
		
		return new LoadResponse(source[0], source[1], source[2], state);
	}

}

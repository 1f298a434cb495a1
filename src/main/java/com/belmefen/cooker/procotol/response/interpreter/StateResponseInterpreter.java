/*
 * Splits a state frame into its first three bytes and the remaining payload, then wraps both in a
 * StateResponse.
 */
package com.belmefen.cooker.procotol.response.interpreter;

import com.belmefen.cooker.procotol.response.BaseResponse;
import com.belmefen.cooker.procotol.response.StateResponse;

public class StateResponseInterpreter extends BaseResponseInterpreter {

	@Override
	public BaseResponse transform(byte[] source) {
		// For a 10-byte frame the payload is bytes 3 to 9, seven bytes long. Exactly three bytes
		// give an empty payload, and fewer than three make the array size negative and throw.
		byte[] responseData = new byte[source.length-3];
		System.arraycopy(source, 3, responseData, 0, source.length-3);

		return new StateResponse(source[0], source[1], source[2], responseData);
	}

}

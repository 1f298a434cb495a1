/*
 * Passes the first four bytes of an extended state frame to ExStateResponse as they are, along
 * with a copy of the rest. Frames under four bytes throw NegativeArraySizeException.
 */
package com.selvotra.k.procotol.response.interpreter;

import com.selvotra.k.procotol.response.BaseResponse;
import com.selvotra.k.procotol.response.ExStateResponse;

public class ExStateResponseInterpreter extends BaseResponseInterpreter {

    @Override
    public BaseResponse transform(byte[] source) {
        int length = source.length - 4;
        byte[] dataMsg = new byte[length];
        System.arraycopy(source, 4, dataMsg, 0, length);
        return new ExStateResponse(source[0], source[1], source[2], source[3], dataMsg);
    }
}

/*
 * Passes the first three bytes of a state frame to StateResponse and copies everything from index
 * 3 on. No byte here is read as a status code.
 */
package com.selvotra.k.procotol.response.interpreter;

import com.selvotra.k.procotol.response.BaseResponse;
import com.selvotra.k.procotol.response.StateResponse;

public class StateResponseInterpreter extends BaseResponseInterpreter {

    @Override
    public BaseResponse transform(byte[] source) {
        int length = source.length - 3;
        byte[] dataMsg = new byte[length];
        System.arraycopy(source, 3, dataMsg, 0, length);
        return new StateResponse(source[0], source[1], source[2], dataMsg);
    }
}

/*
 * Ignores the given bytes and returns a new SystemError, so every input, null included, decodes to
 * the same status type.
 */
package com.selvotra.k.procotol.response.interpreter;

import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.SystemError;
import com.selvotra.k.procotol.response.state.interpreter.StatusInterpreter;

public class SystemErrorInterpreter extends StatusInterpreter {

    @Override
    public DeviceStatus decodeProperty(byte[] bytes) {
        return new SystemError();
    }

}

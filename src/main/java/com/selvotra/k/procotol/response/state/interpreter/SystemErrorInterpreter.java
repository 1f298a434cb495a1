package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.SystemError;

public class SystemErrorInterpreter extends StatusInterpreter {
    /**
     * Interpreter a system error response field
     *
     * @param source the system error response field content
     * @return the decode result
     * @throws LengthException decode property field error,throw LengthException exception
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {
        // All four bytes must be present, but their content is never read; any four-byte field
        // decodes to the same SystemError.
        if (source.length != ContentLength.SYSTEM_ERROR.getLength())
            throw new LengthException(ContentLength.SYSTEM_ERROR.getLength(), source.length,
                    ContentLength.SYSTEM_ERROR.name());
        return new SystemError();
    }
}

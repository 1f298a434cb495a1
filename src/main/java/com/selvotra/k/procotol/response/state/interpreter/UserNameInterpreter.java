package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.UserName;

public class UserNameInterpreter extends StatusInterpreter {
    /**
     * Interpreter a username response field
     *
     * @param source the username response field content
     * @return the decode result
     * @throws LengthException decode property field error,throw LengthException exception
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {
        if (source.length != ContentLength.USER_NAME.getLength())
            throw new LengthException(ContentLength.USER_NAME.getLength(), source.length,
                    ContentLength.USER_NAME.name());
        // All 32 bytes are decoded with the platform default charset; trailing fill bytes stay in
        // the string, since nothing is trimmed.
        return new UserName(new String(source));
    }
}

package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;

/**
 * Interpreter a status response field
 */
public abstract class StatusInterpreter {


    /**
     * Interpreter the status response field
     *
     * @param pop the status response field content
     * @return the decode result; a null <b>pop</b> is decoded as an empty field
     * @throws LengthException decode property field error,throw exception
     */
    public DeviceStatus decode(byte[] pop) throws LengthException {
        // Subclasses never see null: a null field becomes zero bytes, so the length check in each
        // interpreter rejects it with LengthException instead of failing on a null array.
        if (pop == null) pop = new byte[0];
        return this.decodeProperty(pop);
    }

    /**
     * Interpreter a status response field
     *
     * @param source the status response field content
     * @return the decode result
     * @throws LengthException decode property field error,throw exception
     */
    protected abstract DeviceStatus decodeProperty(byte[] source) throws LengthException;


    /**
     * Exact byte count each field must have; every interpreter here throws LengthException for any
     * other size, naming the constant.
     */
    public enum ContentLength {
        BOILER(2), COMBO_BOILER(14), UUID(8), IP(4), ERROR(2), EXCEPTION(1), HARDWARE(2)
        , HASH(8), HEAT(2), MAC(6), PROPORTION_OF_TIME(28), SEASONING_GRAMS(2)
        , SEASONING(7), SERVICE_INFO(6), SOFTWARE(2), SYSTEM_ERROR(4), SYSTEM_TEMPERATURE(8)
        , TEMPERATURE(2), TIME_LEFT(2), USER_NAME(32), WEIGHT(2), WIFI(1);

        private int length;

        ContentLength(int length) {
            this.length = length;
        }

        public int getLength() {
            return length;
        }
    }
}

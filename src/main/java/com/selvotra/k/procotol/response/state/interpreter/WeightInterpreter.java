package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.Weight;

public class WeightInterpreter extends StatusInterpreter {
    /**
     * Interpreter a weight response field
     *
     * @param source the weight response field content
     * @return the decode result
     * @throws LengthException decode property field error,throw LengthException exception
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {
        if (source.length != ContentLength.WEIGHT.getLength())
            throw new LengthException(ContentLength.WEIGHT.getLength(), source.length,
                    ContentLength.WEIGHT.name());
        Weight res = null;
        // A nonzero second byte is only printed, and the method then returns null instead of
        // throwing, so callers must handle a null result.
        if (source[1] != 0x00) System.out.println("decode WEIGHT error,the last byte is " + source[1] + ",not 0");
        else switch (source[0]) {
            // Only 0x01 and 0x02 have their own burden; every other first byte, including 0x00,
            // maps to EMPTY.
            case 0x01:
                res = new Weight(Weight.Burden.HALF);
                break;
            case 0x02:
                res = new Weight(Weight.Burden.FULL);
                break;
            default:
                res = new Weight(Weight.Burden.EMPTY);
        }
        return res;
    }
}

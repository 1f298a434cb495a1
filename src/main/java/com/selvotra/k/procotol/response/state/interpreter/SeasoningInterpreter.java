/*
 * Splits the SEASONING payload into seven separate values, one per byte for indexes 0 to 6, and
 * builds a Seasoning from them. ComboBoilerStateInterpreter builds seven-byte arrays in this same
 * shape.
 */
package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.Seasoning;
import com.selvotra.k.procotol.utils.ByteUtils;

/**
 * 调味料解码器
 */
public class SeasoningInterpreter extends StatusInterpreter {

    public SeasoningInterpreter() {
    }

    /**
     * 解码方法
     *
     * @param source 将要被解码的源数据
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {

        if (source.length != ContentLength.SEASONING.getLength()) {
            throw new LengthException(ContentLength.SEASONING.getLength(), source.length, ContentLength.SEASONING.name());
        }

        // Each byte is wrapped in its own one-element array, so every value comes from exactly one
        // byte. The payload must therefore hold at least seven bytes.
        int seasoning1 = ByteUtils.byteArray2int(new byte[]{source[0]});
        int seasoning2 = ByteUtils.byteArray2int(new byte[]{source[1]});
        int seasoning3 = ByteUtils.byteArray2int(new byte[]{source[2]});
        int seasoning4 = ByteUtils.byteArray2int(new byte[]{source[3]});
        int seasoning5 = ByteUtils.byteArray2int(new byte[]{source[4]});
        int seasoning6 = ByteUtils.byteArray2int(new byte[]{source[5]});
        int seasoning7 = ByteUtils.byteArray2int(new byte[]{source[6]});

        return new Seasoning(seasoning1, seasoning2, seasoning3, seasoning4, seasoning5, seasoning6, seasoning7);
    }
}

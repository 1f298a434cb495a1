/*
 * Reads seven float fields from the PROPORTION_OF_TIME payload and packs them into a
 * ProportionOfTime in payload order. The offsets step by four from 0 to 24, so the payload must be
 * long enough for a float read that starts at offset 24.
 */
package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.ProportionOfTime;
import com.selvotra.k.procotol.utils.ByteUtils;

/**
 * 或多料比例解码器
 */
public class ProportionOfTimeInterpreter extends StatusInterpreter {

    public ProportionOfTimeInterpreter() {
    }

    /**
     * 解码方法
     *
     * @param source 将要被解码的源数据
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {

        if (source.length != ContentLength.PROPORTION_OF_TIME.getLength()) {
            throw new LengthException(ContentLength.PROPORTION_OF_TIME.getLength(), source.length, ContentLength.PROPORTION_OF_TIME.name());
        }

        // Each offset advances by four, so the first field starts at 0 and the seventh at 24.
        // ByteUtils.byte2float does the byte-to-float conversion.
        float seasoning1 = ByteUtils.byte2float(source, 0);
        float seasoning2 = ByteUtils.byte2float(source, 4);
        float seasoning3 = ByteUtils.byte2float(source, 8);
        float seasoning4 = ByteUtils.byte2float(source, 12);
        float seasoning5 = ByteUtils.byte2float(source, 16);
        float seasoning6 = ByteUtils.byte2float(source, 20);
        float seasoning7 = ByteUtils.byte2float(source, 24);

        return new ProportionOfTime(seasoning1, seasoning2, seasoning3, seasoning4, seasoning5, seasoning6, seasoning7);
    }
}

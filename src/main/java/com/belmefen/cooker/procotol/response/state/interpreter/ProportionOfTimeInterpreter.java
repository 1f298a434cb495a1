/*
 * Reads seven float values from fixed offsets in the segment and passes them in order to
 * ProportionOfTime.
 */
package com.belmefen.cooker.procotol.response.state.interpreter;

import com.belmefen.cooker.procotol.response.state.DeviceStatus;
import com.belmefen.cooker.procotol.response.state.ProportionOfTime;
import com.belmefen.cooker.procotol.utils.ByteUtils;

/**
 * Třída pro převod byte dat na atributy ProportionOfTime objektu.
 */
public class ProportionOfTimeInterpreter extends StatusInterpreter {

    @Override
    public DeviceStatus decodeProperty(byte[] source) {
        // Offsets step by four, the size of a float, so the seven values occupy bytes 0 to 27 and
        // the source should hold at least 28 bytes. Byte order is left to ByteUtils.byte2float.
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

/*
 * Reads seven seasoning amounts, one byte each, from the start of the segment and passes them in
 * order to Seasoning.
 */
package com.belmefen.cooker.procotol.response.state.interpreter;

import com.belmefen.cooker.procotol.response.state.DeviceStatus;
import com.belmefen.cooker.procotol.response.state.Seasoning;
import com.belmefen.cooker.procotol.utils.ByteUtils;

/**
 * Třída pro převod byte dat na atributy Seasoning objektu.
 */
public class SeasoningInterpreter extends StatusInterpreter {

    @Override
    public DeviceStatus decodeProperty(byte[] source) {
        // Each byte is wrapped alone so it becomes its own value rather than part of a wider
        // number. source needs at least seven bytes, or source[6] throws
        // ArrayIndexOutOfBoundsException.
        int seasoning1 = ByteUtils.byteArray2int(new byte[]{source[0]});
        int seasoning2 = ByteUtils.byteArray2int(new byte[]{source[1]});
        int seasoning3 = ByteUtils.byteArray2int(new byte[]{source[2]});
        int seasoning4 = ByteUtils.byteArray2int(new byte[]{source[3]});
        int seasoning5 = ByteUtils.byteArray2int(new byte[]{source[4]});
        int seasoning6 = ByteUtils.byteArray2int(new byte[]{source[5]});
        int seasoning7 = ByteUtils.byteArray2int(new byte[]{source[6]});

        return new Seasoning(seasoning1, seasoning2, seasoning3, seasoning4,
                             seasoning5, seasoning6, seasoning7);
    }

}

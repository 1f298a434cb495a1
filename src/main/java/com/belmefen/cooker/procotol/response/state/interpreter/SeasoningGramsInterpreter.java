/*
 * Converts the whole segment into a single integer gram value for SeasoningGrams.
 */
package com.belmefen.cooker.procotol.response.state.interpreter;

import com.belmefen.cooker.procotol.response.state.DeviceStatus;
import com.belmefen.cooker.procotol.response.state.SeasoningGrams;
import com.belmefen.cooker.procotol.utils.ByteUtils;

/**
 * Třída pro převod byte dat na atributy SeasoningGrams objektu.
 */
public class SeasoningGramsInterpreter extends StatusInterpreter {

    @Override
    public DeviceStatus decodeProperty(byte[] source) {
        // All of source feeds one conversion, so the result depends on how many bytes the segment
        // carries.
        int value = ByteUtils.byteArray2int(source);

        return new SeasoningGrams(value);
    }

}

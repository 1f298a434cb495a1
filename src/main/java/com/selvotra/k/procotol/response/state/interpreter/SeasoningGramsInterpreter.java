package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.SeasoningGrams;
import com.selvotra.k.procotol.utils.ByteUtils;

/**
 * 调味料解码器
 * 启动时,调味料克数
 */
public class SeasoningGramsInterpreter extends StatusInterpreter {

    /**
     * Converts the entire SEASONING_GRAMS payload into one int through ByteUtils and wraps it in
     * SeasoningGrams.
     */
    public SeasoningGramsInterpreter() {
    }

    /**
     * 解码方法
     *
     * @param source 将要被解码的源数据
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {

        if (source.length != ContentLength.SEASONING_GRAMS.getLength()) {
            throw new LengthException(ContentLength.SEASONING_GRAMS.getLength(), source.length, ContentLength.SEASONING_GRAMS.name());
        }

        // The whole array goes to the conversion as one number, with no per-byte split.
        return new SeasoningGrams(ByteUtils.byteArray2int(source));
    }
}

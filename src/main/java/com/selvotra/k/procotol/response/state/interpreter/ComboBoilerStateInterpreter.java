/*
 * Splits one combined status payload into slices and hands each slice to the decoder registered in
 * StateResponse.INTERPRETER_MAP under a fixed key. The results are packed into a ComboBoilerState.
 * Indexes 0 through 12 are read, so the COMBO_BOILER length must be at least 13. Each cast
 * requires the registered decoder to return that exact type, or a ClassCastException is thrown.
 */
package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.StateResponse;
import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.BoilerState;
import com.selvotra.k.procotol.response.state.ComboBoilerState;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.ErrorState;
import com.selvotra.k.procotol.response.state.HeatState;
import com.selvotra.k.procotol.response.state.Seasoning;
import com.selvotra.k.procotol.utils.ByteUtils;

/**
 * 组合信息解释器
 */
public class ComboBoilerStateInterpreter extends StatusInterpreter {

    /**
     * 组合信息解释器
     *
     * @param source 将要被解码的源数据
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {

        //验证数组长度
        if (source.length != ContentLength.COMBO_BOILER.getLength()) {
            throw new LengthException(ContentLength.COMBO_BOILER.getLength(), source.length, ContentLength.COMBO_BOILER.name());
        }
        //锅身状态信息拆分
        BoilerState boilerState = (BoilerState) StateResponse.INTERPRETER_MAP.get((byte) 1)
                .decode(new byte[]{source[0], source[1]});

        //火力热源拆分
        HeatState heatState = (HeatState) StateResponse.INTERPRETER_MAP.get((byte) 2)
                .decode(new byte[]{source[2], source[3]});

        //搅拌速度限定值获取
        int limitValue = ByteUtils.byteArray2int(new byte[]{0, source[4]});

        //异常拆分
        ErrorState errorState = (ErrorState) StateResponse.INTERPRETER_MAP.get((byte) 6)
                .decode(new byte[]{source[5], 0});

        //调味料
        Seasoning seasoning = (Seasoning) StateResponse.INTERPRETER_MAP.get((byte) 16)
                .decode(new byte[]{source[6], source[7], source[8], source[9], source[10], source[11], source[12]});


        return new ComboBoilerState(boilerState, heatState, limitValue, errorState, seasoning);
    }
}

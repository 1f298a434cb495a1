/*
 * Maps the first byte of an exception payload to one of five ExceptionStatus values. Codes 1 to 5
 * are known. Code 0 and any other code return null.
 */
package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.ExceptionStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误状态返回码解码器
 */
public class ExceptionStateInterpreter extends StatusInterpreter {

    /**
     * The table is static and refilled on each construction. Each refill puts new ExceptionStatus
     * objects under the same five keys.
     */
    private static final Map<Byte, ExceptionStatus> ERROR_STATE_MAP = new HashMap<>();

    public ExceptionStateInterpreter() {

        ERROR_STATE_MAP.put((byte) 1, new ExceptionStatus(ExceptionStatus.State.CHECK_FAIL));
        ERROR_STATE_MAP.put((byte) 2, new ExceptionStatus(ExceptionStatus.State.REQUIRE_A_PASSWORD));
        ERROR_STATE_MAP.put((byte) 3, new ExceptionStatus(ExceptionStatus.State.INDEX_REPEAT));
        ERROR_STATE_MAP.put((byte) 4, new ExceptionStatus(ExceptionStatus.State.INDEX_FAIL));
        ERROR_STATE_MAP.put((byte) 5, new ExceptionStatus(ExceptionStatus.State.STATE_FAIL));
        
    }

    /**
     * 解码方法
     *
     * @param source 将要被解码的源数据
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {

        if (source.length != ContentLength.EXCEPTION.getLength()) {
            throw new LengthException(ContentLength.EXCEPTION.getLength(), source.length, ContentLength.EXCEPTION.name());
        }

        // Only the first byte is looked up. Any further bytes in the EXCEPTION payload are not
        // examined.
        return ERROR_STATE_MAP.get(source[0]);
    }
}

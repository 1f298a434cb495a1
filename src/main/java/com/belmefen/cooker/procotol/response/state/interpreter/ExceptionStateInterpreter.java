/*
 * Maps the first byte of an exception segment to a prebuilt ExceptionStatus through a static table
 * that the constructor fills with codes 0x01 to 0x05.
 */
package com.belmefen.cooker.procotol.response.state.interpreter;

import com.belmefen.cooker.procotol.response.state.DeviceStatus;
import com.belmefen.cooker.procotol.response.state.ExceptionStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Třída pro převod byte dat na stavy v třídě ExceptionStatus.
 */
public class ExceptionStateInterpreter extends StatusInterpreter {

    /**
     * Static and shared by all instances, and each construction overwrites the five entries with
     * new objects.
     */
    private static final Map<Byte, ExceptionStatus> ERROR_STATE_MAP = new HashMap<>();

    public ExceptionStateInterpreter() {
        ERROR_STATE_MAP.put((byte) 0x01, new ExceptionStatus(ExceptionStatus.State.CHECK_FAIL));
        ERROR_STATE_MAP.put((byte) 0x02, new ExceptionStatus(ExceptionStatus.State.REQUIRE_A_PASSWORD));
        ERROR_STATE_MAP.put((byte) 0x03, new ExceptionStatus(ExceptionStatus.State.INDEX_REPEAT));
        ERROR_STATE_MAP.put((byte) 0x04, new ExceptionStatus(ExceptionStatus.State.INDEX_FAIL));
        ERROR_STATE_MAP.put((byte) 0x05, new ExceptionStatus(ExceptionStatus.State.STATE_FAIL));
    }

    @Override
    public DeviceStatus decodeProperty(byte[] source) {
        // 0x00 has no entry, so it returns null, as does any code above 0x05. Later bytes are
        // ignored.
        return ERROR_STATE_MAP.get(source[0]);
    }

}

/*
 * Maps the first byte of an error segment to an ErrorState through a static table that the
 * constructor fills with codes 0x00 to 0x09.
 */
package com.belmefen.cooker.procotol.response.state.interpreter;

import com.belmefen.cooker.procotol.response.state.DeviceStatus;
import com.belmefen.cooker.procotol.response.state.ErrorState;

import java.util.HashMap;
import java.util.Map;

/**
 * Třída pro převod byte dat na stavy v třídě ErrorState.
 */
public class ErrorStateInterpreter extends StatusInterpreter {
    
    /**
     * Holds prebuilt instances, so each decode of the same code returns the same object until
     * another constructor call replaces it.
     */
    private static final Map<Byte, ErrorState> ERROR_STATE_MAP = new HashMap<>();
    
    public ErrorStateInterpreter() {
        ERROR_STATE_MAP.put((byte) 0x00, new ErrorState(ErrorState.State.NONE));
        ERROR_STATE_MAP.put((byte) 0x01, new ErrorState(ErrorState.State.ROTATION));
        ERROR_STATE_MAP.put((byte) 0x02, new ErrorState(ErrorState.State.INGREDIENTS));
        ERROR_STATE_MAP.put((byte) 0x03, new ErrorState(ErrorState.State.EQUIPMENT));
        ERROR_STATE_MAP.put((byte) 0x04, new ErrorState(ErrorState.State.HEATING));
        ERROR_STATE_MAP.put((byte) 0x05, new ErrorState(ErrorState.State.DRY));
        ERROR_STATE_MAP.put((byte) 0x06, new ErrorState(ErrorState.State.SEASONING));
        ERROR_STATE_MAP.put((byte) 0x07, new ErrorState(ErrorState.State.POT));
        ERROR_STATE_MAP.put((byte) 0x08, new ErrorState(ErrorState.State.MOTOR));
        ERROR_STATE_MAP.put((byte) 0x09, new ErrorState(ErrorState.State.REVERSAL));
    }
    
    @Override
    public DeviceStatus decodeProperty(byte[] source) {
        // Only source[0] is read. A code outside 0x00 to 0x09 returns null rather than an
        // ErrorState, and an empty array throws.
        return ERROR_STATE_MAP.get(source[0]);
    }
    
}

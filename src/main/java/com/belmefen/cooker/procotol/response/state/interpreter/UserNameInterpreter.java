package com.belmefen.cooker.procotol.response.state.interpreter;

import com.belmefen.cooker.procotol.response.state.DeviceStatus;
import com.belmefen.cooker.procotol.response.state.UserName;

/**
 * Třída pro převod byte dat na stavy v třídě UserName.
 */
public class UserNameInterpreter extends StatusInterpreter {
    
    @Override
    public DeviceStatus decodeProperty(byte[] source) {
        // This decodes with the platform default charset, so the result can differ between
        // systems.
        return new UserName(new String(source));
    }
    
}

/*
 * Maps the first byte of a weight segment to a Weight burden level, creating a new object on each
 * call.
 */
package com.belmefen.cooker.procotol.response.state.interpreter;

import com.belmefen.cooker.procotol.response.state.DeviceStatus;
import com.belmefen.cooker.procotol.response.state.Weight;

/**
 * Třída pro převod byte dat na stavy v třídě Weight.
 */
public class WeightInterpreter extends StatusInterpreter {
    
    @Override
    public DeviceStatus decodeProperty(byte[] source) {
        Weight weight;
        
        switch (source[0]) {
            case 0x01: {
                weight = new Weight(Weight.Burden.HALF);
                break;
            }
            case 0x02: {
                weight = new Weight(Weight.Burden.FULL);
                break;
            }
            // Any code other than 0x01 or 0x02, including 0x00 or an unknown value, reads as
            // EMPTY, so this method never returns null.
            default: {
                weight = new Weight(Weight.Burden.EMPTY);
            }
        }
        
        return weight;
    }
}

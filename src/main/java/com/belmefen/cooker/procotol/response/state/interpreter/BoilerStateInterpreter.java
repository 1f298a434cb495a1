/*
 * Decodes a boiler status segment: byte 0 is a cooking-state code, and byte 1 packs movement,
 * heating and error flags in its top three bits with a firepower code in the rest. Both codes are
 * resolved through static lookup tables that the constructor fills, and decodeProperty assembles
 * the results into one BoilerState.
 */
package com.belmefen.cooker.procotol.response.state.interpreter;

import com.belmefen.cooker.procotol.response.state.BoilerState;
import com.belmefen.cooker.procotol.response.state.DeviceStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Třída pro převod byte dat na atributy BoilerState objektu.
 */
public class BoilerStateInterpreter extends StatusInterpreter {

    /**
     * Shared by all instances, and every construction puts the same entries again. A code absent
     * from a table yields null for that attribute.
     */
    private static final Map<Byte, BoilerState.CookingState> COOKING_STATE_MAP = new HashMap<>();
    private static final Map<Byte, BoilerState.Firepower> FIREPOWER_MAP = new HashMap<>();

    public BoilerStateInterpreter() {
        COOKING_STATE_MAP.put((byte) 0x01, BoilerState.CookingState.RUN);
        COOKING_STATE_MAP.put((byte) 0x02, BoilerState.CookingState.PAUSE);
        COOKING_STATE_MAP.put((byte) 0x03, BoilerState.CookingState.CONFIG);
        COOKING_STATE_MAP.put((byte) 0x04, BoilerState.CookingState.LOAD);
        COOKING_STATE_MAP.put((byte) 0x05, BoilerState.CookingState.READY_LOAD);
        COOKING_STATE_MAP.put((byte) 0x06, BoilerState.CookingState.RESET);
        COOKING_STATE_MAP.put((byte) 0x00, BoilerState.CookingState.STANDBY);

        FIREPOWER_MAP.put((byte) 0x01, BoilerState.Firepower.FIREPOWER_1);
        FIREPOWER_MAP.put((byte) 0x02, BoilerState.Firepower.FIREPOWER_2);
        FIREPOWER_MAP.put((byte) 0x03, BoilerState.Firepower.FIREPOWER_3);
        FIREPOWER_MAP.put((byte) 0x04, BoilerState.Firepower.FIREPOWER_4);
        FIREPOWER_MAP.put((byte) 0x00, BoilerState.Firepower.FIREPOWER_0);
    }

    @Override
    public DeviceStatus decodeProperty(byte[] source) {
        BoilerState.CookingState cookingState;
        BoilerState.MoveState moveState;
        boolean isHeat;
        boolean isError;
        BoilerState.Firepower firepower;

        cookingState = COOKING_STATE_MAP.get(source[0]);
        // source must hold at least two bytes, otherwise indexing throws
        // ArrayIndexOutOfBoundsException.
        byte flags = source[1];

        // Horní tři bity nesou příznaky pohybu, ohřevu a chyby; po jejich odebrání zbývá výkon.
        if ((flags & 0x80) == 0) {
            moveState = BoilerState.MoveState.NONE;
        } else {
            moveState = BoilerState.MoveState.ROTATION;
            flags ^= 0x80;
        }

        if ((flags & 0x40) == 0) {
            isHeat = false;
        } else {
            isHeat = true;
            flags ^= 0x40;
        }

        if ((flags & 0x20) == 0) {
            isError = false;
        } else {
            isError = true;
            flags ^= 0x20;
        }

        // The flag bits were cleared above, so the key is the bare code. For example, flags 0xC3
        // gives ROTATION, heat on and no error, leaving 0x03 and FIREPOWER_3. A remaining value
        // without an entry gives null.
        firepower = BoilerStateInterpreter.FIREPOWER_MAP.get(flags);
        return new BoilerState(cookingState, moveState, isHeat, isError, firepower);
    }

}

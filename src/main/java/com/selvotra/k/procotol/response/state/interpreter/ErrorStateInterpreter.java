/*
 * Maps the first byte of a two-part error payload to an ErrorState. The second byte must be zero.
 * The table holds codes 0 to 31 and is static and filled by the constructor. Decoding returns the
 * stored ErrorState object itself, not a fresh copy.
 */
package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.ErrorState;
import com.selvotra.k.procotol.response.state.ErrorState.State;

import java.util.HashMap;
import java.util.Map;

/**
 * 外设状态解码器
 */
public class ErrorStateInterpreter extends StatusInterpreter {

    /**
     * Keys 0 to 31 each hold one ErrorState. A code outside that range makes decodeProperty return
     * null.
     */
    private static final Map<Byte, ErrorState> ERROR_STATE_MAP = new HashMap<>();

    /**
     * Each construction replaces every value with a new ErrorState. Objects returned before that
     * are therefore not the same instances as those returned after it.
     */
    public ErrorStateInterpreter() {
        ERROR_STATE_MAP.put((byte) 0, new ErrorState(State.NONE));
        ERROR_STATE_MAP.put((byte) 1, new ErrorState(State.ROTATION));
        ERROR_STATE_MAP.put((byte) 2, new ErrorState(State.INGREDIENTS));
        ERROR_STATE_MAP.put((byte) 3, new ErrorState(State.EQUIPMENT));
        ERROR_STATE_MAP.put((byte) 4, new ErrorState(State.HEATING));
        ERROR_STATE_MAP.put((byte) 5, new ErrorState(State.DRY));
        ERROR_STATE_MAP.put((byte) 6, new ErrorState(State.SEASONING));
        ERROR_STATE_MAP.put((byte) 7, new ErrorState(State.POT));
        ERROR_STATE_MAP.put((byte) 8, new ErrorState(State.MOTOR));
        ERROR_STATE_MAP.put((byte) 9, new ErrorState(State.REVERSAL));
        ERROR_STATE_MAP.put((byte) 10, new ErrorState(State.WATER_POWER));
        ERROR_STATE_MAP.put((byte) 11, new ErrorState(State.STIR));
        ERROR_STATE_MAP.put((byte) 12, new ErrorState(State.FLASH));
        ERROR_STATE_MAP.put((byte) 13, new ErrorState(State.TEMPERATURE_1));
        ERROR_STATE_MAP.put((byte) 14, new ErrorState(State.TEMPERATURE_2));
        ERROR_STATE_MAP.put((byte) 15, new ErrorState(State.TEMPERATURE_3));
        ERROR_STATE_MAP.put((byte) 16, new ErrorState(State.TEMPERATURE_4));
        ERROR_STATE_MAP.put((byte) 17, new ErrorState(State.LACK_OF_WATER));
        ERROR_STATE_MAP.put((byte) 18, new ErrorState(State.LACK_OF_OIL));
        ERROR_STATE_MAP.put((byte) 19, new ErrorState(State.OIL_POWER));
        ERROR_STATE_MAP.put((byte) 20, new ErrorState(State.SALT_POWER));
        ERROR_STATE_MAP.put((byte) 21, new ErrorState(State.SUGAR_POWER));
        ERROR_STATE_MAP.put((byte) 22, new ErrorState(State.SOY_SAUCE_POWER));
        ERROR_STATE_MAP.put((byte) 23, new ErrorState(State.VINEGAR_POWER));
        ERROR_STATE_MAP.put((byte) 24, new ErrorState(State.COOKING_WINE_POWER));
        ERROR_STATE_MAP.put((byte) 25, new ErrorState(State.PREV_LACK_OF_OIL));
        ERROR_STATE_MAP.put((byte) 26, new ErrorState(State.PREV_LOCK_OF_SAUCE));
        ERROR_STATE_MAP.put((byte) 27, new ErrorState(State.PREV_LOCK_OF_VINEGAR));
        ERROR_STATE_MAP.put((byte) 28, new ErrorState(State.PREV_LOCK_OF_WINE));
        ERROR_STATE_MAP.put((byte) 29, new ErrorState(State.PREV_LACK_OF_WATER));
        ERROR_STATE_MAP.put((byte) 30, new ErrorState(State.PREV_LACK_OF_SALT));
        ERROR_STATE_MAP.put((byte) 31, new ErrorState(State.PREV_LOCK_OF_SUGAR));
    }


    /**
     * 解码方法
     *
     * @param source 将要被解码的源数据
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {
        if (source.length != ContentLength.ERROR.getLength()) {
            throw new LengthException(ContentLength.ERROR.getLength(), source.length, ContentLength.ERROR.name());
        }

        // A nonzero second byte is reported on standard output, and the method returns null
        // instead of throwing. The caller must handle null as well as LengthException.
        if (source[1] != 0x00) {
            System.out.println("decode ERROR_STATE error,the last byte is " + source[1] + ",not 0");
            return null;
        }

        // Masking and casting back gives the same byte. For example, 0x05 becomes 5 and then 0x05,
        // so the lookup key is simply source[0].
        int code = source[0] & 0xFF;
        return ERROR_STATE_MAP.get((byte) code);
    }

}

/*
 * Decodes the boiler status payload into a BoilerState. Byte 0 is looked up as the cooking state.
 * Byte 1 is a flag byte whose top four bits are tested one at a time and cleared once read. What
 * remains in its low bits is the firepower key. Both lookup tables are static and filled by the
 * constructor, so every instance reads the same tables.
 */
package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.BoilerState;
import com.selvotra.k.procotol.response.state.BoilerState.CookingState;
import com.selvotra.k.procotol.response.state.BoilerState.Firepower;
import com.selvotra.k.procotol.response.state.BoilerState.MoveState;
import com.selvotra.k.procotol.response.state.BoilerState.StirSpeed;
import com.selvotra.k.procotol.response.state.DeviceStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * 锅身状态解码器
 */
public class BoilerStateInterpreter extends StatusInterpreter {

    /**
     * Cooking-state codes 0 to 6. Any other first byte makes the lookup return null, and that null
     * is passed straight into BoilerState.
     */
    private static final Map<Byte, CookingState> COOKING_STATE_MAP = new HashMap<>();

    private static final Map<Byte, Firepower> FIREPOWER_MAP = new HashMap<>();

    /**
     * Each construction puts the same keys again, so the tables keep the same contents however
     * many instances are created.
     */
    public BoilerStateInterpreter() {
        COOKING_STATE_MAP.put((byte) 1, CookingState.RUN);
        COOKING_STATE_MAP.put((byte) 2, CookingState.PAUSE);
        COOKING_STATE_MAP.put((byte) 3, CookingState.CONFIG);
        COOKING_STATE_MAP.put((byte) 4, CookingState.LOAD);
        COOKING_STATE_MAP.put((byte) 5, CookingState.READY_LOAD);
        COOKING_STATE_MAP.put((byte) 6, CookingState.RESET);
        COOKING_STATE_MAP.put((byte) 0, CookingState.STANDBY);

        FIREPOWER_MAP.put((byte) 1, Firepower.FIREPOWER_1);
        FIREPOWER_MAP.put((byte) 2, Firepower.FIREPOWER_2);
        FIREPOWER_MAP.put((byte) 3, Firepower.FIREPOWER_3);
        FIREPOWER_MAP.put((byte) 4, Firepower.FIREPOWER_4);
        FIREPOWER_MAP.put((byte) 0, Firepower.FIREPOWER_0);
    }

    /**
     * 解码方法
     *
     * @param source 将要被解码的源数据
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {

        //验证数组长度
        if (source.length != ContentLength.BOILER.getLength()) {
            throw new LengthException(ContentLength.BOILER.getLength(), source.length, ContentLength.BOILER.name());
        }
        //State
        CookingState cookingState = COOKING_STATE_MAP.get(source[0]);

        //flag
        byte flag = source[1];
        //转置
        MoveState moveState;
        // Each set bit is xor-ed away after it is read so it cannot leak into the firepower key.
        // Example: flag 0xD3 has 0x80 set and becomes 0x53. It has 0x40 set, so it is heating, and
        // becomes 0x13. 0x20 is clear, so there is no error. 0x10 is set, so the speed is HIGH,
        // and the flag becomes 0x03. That gives FIREPOWER_3.
        if ((flag & 0x80) == 0x00) {
            moveState = MoveState.NONE;
        } else {
            moveState = MoveState.ROTATION;
            flag ^= 0x80;
        }
        //加热
        boolean isHeat;
        if ((flag & 0x40) == 0x00) {
            isHeat = false;
        } else {
            isHeat = true;
            flag ^= 0x40;
        }
        //锅身错误
        boolean isError;
        if ((flag & 0x20) == 0x00) {
            isError = false;
        } else {
            isError = true;
            flag ^= 0x20;
        }
        //搅拌速度
        StirSpeed stirSpeed;
        if ((flag & 0x10) == 0x00) {
            stirSpeed = StirSpeed.LOW;
        } else {
            stirSpeed = StirSpeed.HIGH;
            flag ^= 0x10;
        }
        //火力
        Firepower firepower = FIREPOWER_MAP.get(flag);

        return new BoilerState(cookingState, moveState, isHeat, isError, stirSpeed, firepower);
    }
}

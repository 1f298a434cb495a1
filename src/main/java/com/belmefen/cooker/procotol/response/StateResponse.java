/*
 * Keeps a state reply's raw payload and turns it into a DeviceStatus through a StatusInterpreter
 * chosen from a static map keyed by StateDatagram codes. The caller sets the queried code with
 * setStateType and then calls decodeResponseData. When the reply type is the exception type 0x82,
 * the exception interpreter is used whatever the state code. Each construction refills the shared
 * map with fresh interpreters, and a missing interpreter or a decoding failure both end as a null
 * result.
 */
package com.belmefen.cooker.procotol.response;

import com.belmefen.cooker.procotol.request.StateDatagram;
import com.belmefen.cooker.procotol.response.state.DeviceStatus;
import com.belmefen.cooker.procotol.response.state.interpreter.BoilerStateInterpreter;
import com.belmefen.cooker.procotol.response.state.interpreter.DeviceIdInterpreter;
import com.belmefen.cooker.procotol.response.state.interpreter.DeviceIpInterpreter;
import com.belmefen.cooker.procotol.response.state.interpreter.ErrorStateInterpreter;
import com.belmefen.cooker.procotol.response.state.interpreter.ExceptionStateInterpreter;
import com.belmefen.cooker.procotol.response.state.interpreter.HardwareVersionInterpreter;
import com.belmefen.cooker.procotol.response.state.interpreter.HeatStateInterpreter;
import com.belmefen.cooker.procotol.response.state.interpreter.MacAddressInterpreter;
import com.belmefen.cooker.procotol.response.state.interpreter.ProportionOfTimeInterpreter;
import com.belmefen.cooker.procotol.response.state.interpreter.SeasoningGramsInterpreter;
import com.belmefen.cooker.procotol.response.state.interpreter.SeasoningInterpreter;
import com.belmefen.cooker.procotol.response.state.interpreter.ServiceInfoInterpreter;
import com.belmefen.cooker.procotol.response.state.interpreter.SoftwareVersionInterpreter;
import com.belmefen.cooker.procotol.response.state.interpreter.StatusInterpreter;
import com.belmefen.cooker.procotol.response.state.interpreter.TemperatureInterpreter;
import com.belmefen.cooker.procotol.response.state.interpreter.TimeLeftInterpreter;
import com.belmefen.cooker.procotol.response.state.interpreter.UserNameInterpreter;
import com.belmefen.cooker.procotol.response.state.interpreter.WeightInterpreter;
import com.belmefen.cooker.procotol.response.state.interpreter.WifiInterpreter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StateResponse extends BaseResponse {

    /**
     * Shared by all instances and filled only by the constructor, so it is empty until the first
     * StateResponse is built.
     */
    private static final Map<Byte, StatusInterpreter> INTERPRETER_MAP = new HashMap<>();

    /**
     * Defaults to 0 until setStateType is called; no interpreter is registered under 0, so
     * decoding before setting it returns null.
     */
    private byte stateType;
    private final byte[] responseData;

    public StateResponse(int index, byte type, int version, byte[] responseData) {
        super(index, type, version);
        // Each put replaces the entry under the same key, so after any construction the map holds
        // exactly 18 interpreters: the exception one plus 17 state codes.
        INTERPRETER_MAP.put(StateDatagram.DATAGRAM_EXCEPTION_TYPE, new ExceptionStateInterpreter());
        INTERPRETER_MAP.put(StateDatagram.DATAGRAM_STATE_BOILER, new BoilerStateInterpreter());
        INTERPRETER_MAP.put(StateDatagram.DATAGRAM_STATE_HEAT, new HeatStateInterpreter());
        INTERPRETER_MAP.put(StateDatagram.DATAGRAM_STATE_TEMPERATURE, new TemperatureInterpreter());
        INTERPRETER_MAP.put(StateDatagram.DATAGRAM_STATE_WEIGHT, new WeightInterpreter());
        INTERPRETER_MAP.put(StateDatagram.DATAGRAM_STATE_TIME, new TimeLeftInterpreter());
        INTERPRETER_MAP.put(StateDatagram.DATAGRAM_STATE_ERROR, new ErrorStateInterpreter());
        INTERPRETER_MAP.put(StateDatagram.DATAGRAM_STATE_ID, new DeviceIdInterpreter());
        INTERPRETER_MAP.put(StateDatagram.DATAGRAM_STATE_S_VERSION, new SoftwareVersionInterpreter());
        INTERPRETER_MAP.put(StateDatagram.DATAGRAM_STATE_H_VERSION, new HardwareVersionInterpreter());
        INTERPRETER_MAP.put(StateDatagram.DATAGRAM_STATE_IP, new DeviceIpInterpreter());
        INTERPRETER_MAP.put(StateDatagram.DATAGRAM_STATE_GRAMS, new SeasoningGramsInterpreter());
        INTERPRETER_MAP.put(StateDatagram.DATAGRAM_STATE_MAC, new MacAddressInterpreter());
        INTERPRETER_MAP.put(StateDatagram.DATAGRAM_STATE_SERVICE, new ServiceInfoInterpreter());
        INTERPRETER_MAP.put(StateDatagram.DATAGRAM_STATE_USER, new UserNameInterpreter());
        INTERPRETER_MAP.put(StateDatagram.DATAGRAM_STATE_PROPORTION_OF_TIME, new ProportionOfTimeInterpreter());
        INTERPRETER_MAP.put(StateDatagram.DATAGRAM_STATE_SEASONING, new SeasoningInterpreter());
        INTERPRETER_MAP.put(StateDatagram.DATAGRAM_STATE_WIFI, new WifiInterpreter());
        // The array is kept as passed in, and getResponseData hands back that same reference.
        this.responseData = responseData;
    }

    public DeviceStatus decodeResponseData() {
        StatusInterpreter statusInterpreter = null;
        // The reply type takes priority over stateType: type 0x82 with stateType 0x03 still
        // decodes with the exception interpreter.
        if (this.getType() == StateDatagram.DATAGRAM_EXCEPTION_TYPE) {
            statusInterpreter = INTERPRETER_MAP.get(StateDatagram.DATAGRAM_EXCEPTION_TYPE);
        } else {
            // The byte is boxed to Byte, matching the boxed keys used when the map was filled.
            statusInterpreter = INTERPRETER_MAP.get(stateType);
        }

        // Null here, for example with stateType still 0 or an unregistered code, skips decoding
        // and returns null.
        if (statusInterpreter != null) {
            try {
                return statusInterpreter.decode(getResponseData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Must be called before decodeResponseData, since the lookup reads this field.
     */
    public void setStateType(byte stateType) {
        this.stateType = stateType;
    }

    public byte getStateType() {
        return stateType;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    @Override
    public String toString() {
        // Bytes print as signed decimals: stateType 0x0A shows as 10, and payload bytes above 0x7F
        // appear negative in Arrays.toString.
        return "StateResponse [stateType=" + this.stateType + ", responseData=" + Arrays.toString(responseData) + ")]";
    }
}

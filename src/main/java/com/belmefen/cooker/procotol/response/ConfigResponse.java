/*
 * Pairs a configuration reply's status with the shared header. toString prints name and byte
 * value, e.g. "ConfigResponse [state=(CONTROL_FAIL,2)]".
 */
package com.belmefen.cooker.procotol.response;

public class ConfigResponse extends BaseResponse {
    /**
     * Status bytes run 0x00 to 0x05. A null state is accepted by the constructor but makes
     * toString throw NullPointerException.
     */
    public enum ConfigResponseState {
        SUCCESS((byte) 0x00),
        CHECK_FAIL((byte) 0x01),
        CONTROL_FAIL((byte) 0x02),
        INDEX_REPEAT((byte) 0x03),
        INDEX_FAIL((byte) 0x04),
        STATE_FAIL((byte) 0x05);

        private final byte value;

        public byte getValue() {
            return value;
        }

        ConfigResponseState(byte value) {
            this.value = value;
        }
    }

    private final ConfigResponseState state;

    public ConfigResponse(int index, byte type, int version, ConfigResponseState state) {
        super(index, type, version);
        this.state = state;
    }

    public ConfigResponseState getState() {
        return state;
    }

    @Override
    public String toString() {
        return "ConfigResponse [state=(" + this.state.name() + "," + this.state.getValue() + ")]";
    }
}

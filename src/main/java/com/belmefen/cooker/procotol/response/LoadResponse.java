/*
 * Pairs a load reply's status with the shared header. toString prints name and byte, e.g.
 * "LoadResponse [state=(OUT_OF_RANGE,6)]".
 */
package com.belmefen.cooker.procotol.response;

public class LoadResponse extends BaseResponse {
    /**
     * Like the other status sets but extended to 0x06, OUT_OF_RANGE. A null state makes toString
     * throw NullPointerException.
     */
    public enum LoadResponseState {
        SUCCESS((byte) 0x00),
        CHECK_FAIL((byte) 0x01),
        LOAD_FAIL((byte) 0x02),
        INDEX_REPEAT((byte) 0x03),
        INDEX_FAIL((byte) 0x04),
        STATE_FAIL((byte) 0x05),
        OUT_OF_RANGE((byte) 0x06);

        private final byte value;

        public byte getValue() {
            return value;
        }

        LoadResponseState(byte value) {
            this.value = value;
        }
    }

    private final LoadResponseState state;

    public LoadResponse(int index, byte type, int version, LoadResponseState state) {
        super(index, type, version);
        this.state = state;
    }

    public LoadResponseState getState() {
        return state;
    }

    @Override
    public String toString() {
        return "LoadResponse [state=(" + this.state.name() + "," + this.state.getValue() + ")]";
    }
}

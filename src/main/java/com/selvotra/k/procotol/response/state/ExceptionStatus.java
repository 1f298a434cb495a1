/*
 * Status object holding one State, where each constant is paired with a byte code.
 */
package com.selvotra.k.procotol.response.state;

public class ExceptionStatus extends DeviceStatus {
    /**
     * Codes 0x01 and 0x03 to 0x05 match the status bytes the response interpreters decode, while
     * 0x02 here is REQUIRE_A_PASSWORD.
     */
    public enum State {
        CHECK_FAIL((byte) 0x01),
        REQUIRE_A_PASSWORD((byte) 0x02),
        INDEX_REPEAT((byte) 0x03),
        INDEX_FAIL((byte) 0x04),
        STATE_FAIL((byte) 0x05);
        private final byte value;

        public byte getValue() {
            return value;
        }

        State(byte value) {
            this.value = value;
        }
    }

    private State state;

    public ExceptionStatus(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }
}

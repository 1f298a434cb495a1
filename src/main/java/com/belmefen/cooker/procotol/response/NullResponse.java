/*
 * Pairs a status with the shared header for a reply that carries no other data. toString labels
 * its output "NullResponseState", e.g. "NullResponseState [state=(SUCCESS,0)]".
 */
package com.belmefen.cooker.procotol.response;

public class NullResponse extends BaseResponse {
    /**
     * Only five codes: 0x02 is absent, so values jump from 0x01 to 0x03. A null state breaks
     * toString.
     */
    public enum NullResponseState {
        SUCCESS((byte) 0x00),
        CHECK_FAIL((byte) 0x01),
        INDEX_REPEAT((byte) 0x03),
        INDEX_FAIL((byte) 0x04),
        STATE_FAIL((byte) 0x05);

        private final byte value;

        public byte getValue() {
            return value;
        }

        NullResponseState(byte value) {
            this.value = value;
        }
    }

    private final NullResponseState state;

    public NullResponse(int index, byte type, int version, NullResponseState state) {
        super(index, type, version);
        this.state = state;
    }

    public NullResponseState getState() {
        return state;
    }

    @Override
    public String toString() {
        return "NullResponseState [state=(" + this.state.name() + "," + this.state.getValue() + ")]";
    }
}

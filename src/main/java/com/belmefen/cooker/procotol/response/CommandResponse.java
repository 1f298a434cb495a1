/*
 * Pairs a command reply's status with the shared header. toString prints the constant's name and
 * its byte as a decimal, e.g. "CommandResponse [state=(SUCCESS,0)]".
 */
package com.belmefen.cooker.procotol.response;

public class CommandResponse extends BaseResponse {
    /**
     * Status bytes run 0x00 to 0x05 with 0x00 as success. A null state is stored unchecked and
     * makes toString throw NullPointerException.
     */
    public enum CommandResponseState {
        SUCCESS((byte) 0x00),
        CHECK_FAIL((byte) 0x01),
        COMMAND_ILLEGAL((byte) 0x02),
        INDEX_REPEAT((byte) 0x03),
        INDEX_FAIL((byte) 0x04),
        STATE_FAIL((byte) 0x05);

        private final byte value;

        public byte getValue() {
            return value;
        }

        CommandResponseState(byte value) {
            this.value = value;
        }
    }

    private final CommandResponseState state;

    public CommandResponse(int index, byte type, int version, CommandResponseState state) {
        super(index, type, version);
        this.state = state;
    }

    public CommandResponseState getState() {
        return state;
    }

    @Override
    public String toString() {
        return "CommandResponse [state=(" + this.state.name() + "," + this.state.getValue() + ")]";
    }
}

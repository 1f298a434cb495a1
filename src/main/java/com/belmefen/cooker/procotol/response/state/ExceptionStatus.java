/*
 * Carries one protocol failure code as a DeviceStatus. Each State constant stores the byte it
 * stands for on the wire.
 */
package com.belmefen.cooker.procotol.response.state;

public class ExceptionStatus implements DeviceStatus {
    private State state;

    public ExceptionStatus(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    /**
     * The byte values 0x01 to 0x05 are the same status codes the response interpreters read from
     * byte 3. Here, however, 0x02 is REQUIRE_A_PASSWORD rather than a command, control or load
     * failure.
     */
    public enum State {
        CHECK_FAIL((byte)0x01), // 检验失败
        REQUIRE_A_PASSWORD((byte)0x02), // 缺少密鑰
        INDEX_REPEAT((byte)0x03), // 索引重复
        INDEX_FAIL((byte)0x04), // 索引错误
        STATE_FAIL((byte)0x05); // 状态错误

        private final byte value;

        public byte getValue() {
            return value;
        }

        State(byte value) {
            this.value = value;
        }
    }
}

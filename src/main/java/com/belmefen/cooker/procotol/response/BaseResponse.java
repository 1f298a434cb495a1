/*
 * Holds the header values every decoded reply shares: sequence index, type byte and version, all
 * set once in the constructor and read-only afterwards.
 */
package com.belmefen.cooker.procotol.response;

public abstract class BaseResponse {

    private final int index;
    private final int version;
    private final byte type;

    /**
     * Arguments come in the order index, type, version, not the field order.
     */
    public BaseResponse(int index, byte type, int version) {
        this.index = index;
        this.version = version;
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public int getVersion() {
        return version;
    }

    public byte getType() {
        return type;
    }
}

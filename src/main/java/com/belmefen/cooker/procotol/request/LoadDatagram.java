/*
 * Carries a block of load data tagged as an in-progress step or the final step; the content is the
 * type byte followed by the caller's bytes.
 */
package com.belmefen.cooker.procotol.request;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class LoadDatagram extends BaseDatagram implements Serializable {

    private static final long serialVersionUID = 4052084368249874678L;

    /**
     * 报文类型
     */
    public static final byte DATAGRAM_TYPE = 0x05;

    /**
     * 错误报文类型
     */
    public static final byte DATAGRAM_EXCEPTION_TYPE = -123;


    /**
     * 过程状态
     */
    public static final byte TYPE_PROCESS = 0;

    /**
     * 结束状态
     */
    public static final byte TYPE_END = 1;


    private byte type;

    private byte[] data;

    /**
     * The data array is kept by reference and read only at export; null throws
     * NullPointerException then.
     */
    public LoadDatagram(byte type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public static LoadDatagram createProcess(byte[] data) {
        return new LoadDatagram(TYPE_PROCESS, data);
    }

    public static LoadDatagram createEnd(byte[] data) {
        return new LoadDatagram(TYPE_END, data);
    }

    @Override
    protected byte getDatagramType() {
        return DATAGRAM_TYPE;
    }

    @Override
    protected byte[] createGramContent() {
        // Content is one byte longer than the data, e.g. 10 data bytes give 11.
        ByteBuffer content = ByteBuffer.allocate(data.length + 1);
        content.put(type);
        content.put(data);
        return content.array();
    }

    public byte getType() {
        return type;
    }
}

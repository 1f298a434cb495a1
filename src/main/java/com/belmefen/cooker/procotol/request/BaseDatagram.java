/*
 * Frames each request as three head bytes (a running index, the subclass's type code and VERSION),
 * followed by the content the subclass builds in createGramContent. exportDatagram returns those
 * raw bytes. exportEncodeDatagram builds the same frame and passes it through
 * CookerDatagramCodec.encode. Both advance the shared index.
 */
package com.belmefen.cooker.procotol.request;

import com.belmefen.cooker.procotol.utils.CookerDatagramCodec;

import java.io.Serializable;
import java.nio.ByteBuffer;

public abstract class BaseDatagram implements Serializable {
    private static final long serialVersionUID = 8426652309052621862L;

    /**
     * Static, so one counter is shared by every instance of every subclass; each export writes it
     * and then adds one, wrapping from 127 to -128.
     */
    private static byte index = 0;

    public static final byte VERSION = 1;

    public static final int DATAGRAM_HEAD_SIZE = 3;

    public byte[] exportDatagram() {
        byte[] content = createGramContent();
        ByteBuffer byteBuffer = ByteBuffer.allocate(content.length + DATAGRAM_HEAD_SIZE);
        byteBuffer.put(index++);
        byteBuffer.put(getDatagramType());
        byteBuffer.put(VERSION);
        byteBuffer.put(content);
        return byteBuffer.array();
    }

    /**
     * 导出编码后的报文
     * @return
     */
    public String exportEncodeDatagram() {
        byte[] content = createGramContent();
        ByteBuffer byteBuffer = ByteBuffer.allocate(content.length + DATAGRAM_HEAD_SIZE);
        byteBuffer.put(index++);
        byteBuffer.put(getDatagramType());
        byteBuffer.put(VERSION);
        byteBuffer.put(content);
        return CookerDatagramCodec.encode(byteBuffer.array());
    }

    public static void initIndex() {
        index = 0;
    }

    /**
     * Reads the shared counter, which is the index the next export will use, not an index stored
     * per datagram.
     */
    public byte getIndex() {
        return index;
    }

    public void setIndex(byte index) {
        BaseDatagram.index = index;
    }

    /**
     * 获取报文类型
     *
     * @return
     */
    protected abstract byte getDatagramType();

    /**
     * 创建报文内容
     *
     * @return
     */
    protected abstract byte[] createGramContent();

}

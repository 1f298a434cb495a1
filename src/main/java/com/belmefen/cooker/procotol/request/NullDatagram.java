/*
 * Builds the type 0x06 datagram, whose content is always the same single constant byte, so each
 * export is four bytes.
 */
package com.belmefen.cooker.procotol.request;

import java.io.Serializable;

public class NullDatagram extends BaseDatagram implements Serializable {

    private static final long serialVersionUID = 2040233145744040489L;

    /**
     * 报文类型
     */
    public static final byte DATAGRAM_TYPE = 0x06;

    /**
     * 错误报文类型
     */
    public static final byte DATAGRAM_EXCEPTION_TYPE = -122;

    private static final byte data = 0x55;

    /**
     * 创建空报文
     *
     * @return
     */
    public static NullDatagram createNullDatagram() {
        return new NullDatagram();
    }

    @Override
    protected byte getDatagramType() {
        return DATAGRAM_TYPE;
    }

    @Override
    protected byte[] createGramContent() {
        // The content never varies; only the shared index changes between exports.
        return new byte[]{data};
    }
}

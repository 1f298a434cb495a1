/*
 * Sends a single control byte, such as stop, run, pause, load or sleep, under type code 0x03. Each
 * factory fixes the byte, and createGramContent returns it alone, so an exported frame is four
 * bytes: index, type, VERSION, control byte.
 */
package com.belmefen.cooker.procotol.request;

import java.io.Serializable;

/**
 * 控制报文
 */
public class ControlDatagram extends BaseDatagram implements Serializable {

    private static final long serialVersionUID = -6373227054352945648L;

    /**
     * 报文类型
     */
    public static final byte DATAGRAM_TYPE = 0x03;

    /**
     * 错误报文类型
     */
    public static final byte DATAGRAM_EXCEPTION_TYPE = -125;

    /**
     * 停止
     */
    public static final byte DATAGRAM_CTRL_STOP = 0x00;

    /**
     * 运行
     */
    public static final byte DATAGRAM_CTRL_RUN = 0x01;

    /**
     * 暂停
     */
    public static final byte DATAGRAM_CTRL_PAUSE = 0x02;

    /**
     * 加载
     */
    public static final byte DATAGRAM_CTRL_LOAD = 0x03;

    /**
     * 休眠
     */
    public static final byte DATAGRAM_CTRL_SLEEP = 0x04;

    private byte ctrlType;

    /**
     * Any byte is accepted; only the factories restrict it to the defined DATAGRAM_CTRL_* values.
     */
    public ControlDatagram(byte type) {
        this.ctrlType = type;
    }

    public static ControlDatagram createStop() {
        return new ControlDatagram(DATAGRAM_CTRL_STOP);
    }

    public static ControlDatagram createRun() {
        return new ControlDatagram(DATAGRAM_CTRL_RUN);
    }

    public static ControlDatagram createPause() {
        return new ControlDatagram(DATAGRAM_CTRL_PAUSE);
    }

    public static ControlDatagram createLoad() {
        return new ControlDatagram(DATAGRAM_CTRL_LOAD);
    }

    public static ControlDatagram createSleep() {
        return new ControlDatagram(DATAGRAM_CTRL_SLEEP);
    }

    @Override
    protected byte getDatagramType() {
        return DATAGRAM_TYPE;
    }

    @Override
    protected byte[] createGramContent() {
        // The content is a single control byte with no length prefix.
        return new byte[]{ctrlType};
    }

    public byte getCtrlType() {
        return ctrlType;
    }
}

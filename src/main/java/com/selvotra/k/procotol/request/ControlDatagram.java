/*
 * Wraps a single control code as a datagram whose whole payload is that one byte; the static
 * factories only choose which code to use.
 */
package com.selvotra.k.procotol.request;

import java.io.Serializable;

/**
 *  控制启停数据封装工具类
 */

public class ControlDatagram extends BaseDatagram implements Serializable {
    private static final long serialVersionUID = -6373227054352945648L;
    // 控制类型
    public static final byte DATAGRAM_CTRL_STOP = 0;// 停止
    public static final byte DATAGRAM_CTRL_RUN = 1;// 运行
    public static final byte DATAGRAM_CTRL_PAUSE = 2;// 暂停
    public static final byte DATAGRAM_CTRL_LOAD = 3;// 装载
    public static final byte DATAGRAM_CTRL_SLEEP = 4;//灶具沉睡

    public static final byte DATAGRAM_TYPE = 3;
    /**
     * -125 is the byte 0x83, which is DATAGRAM_TYPE 3 with the top bit set.
     */
    public static final byte DATAGRAM_EXCEPTION_TYPE = -125;
    private byte ctrlType;
    /**
     * Accepts any byte, not only the five codes above.
     */
    public ControlDatagram(byte type) {
        super();
        this.ctrlType = type;
    }

    // ///////////////////////////////other method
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
    public byte getDatagramType() {
        return DATAGRAM_TYPE;
    }

    /**
     * The payload is exactly one byte, ctrlType.
     */
    @Override
    protected byte[] createGramContent() {
        return new byte[]{ctrlType};
    }

    public byte getCtrlType() {
        return ctrlType;
    }
}

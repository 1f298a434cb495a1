/*
 * Builds one configuration datagram whose payload is a length byte, a config type byte, an
 * execution type byte and then the config data. Each static factory packs its arguments into the
 * data array for one config type and pairs it with an execution type. createGramContent adds the
 * three leading bytes when the datagram is serialized. Strings become bytes through
 * String.getBytes, so the platform default charset decides their encoding.
 */
package com.selvotra.k.procotol.request;

import com.selvotra.k.procotol.utils.ByteUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * 配置工具数据封装工具类
 */

public class ConfigDatagram extends BaseDatagram implements Serializable {
    private static final long serialVersionUID = -5549775135144060187L;

    // 网络传输时刻的执行类型
    public static final byte EXECUTION_TYPE_OFF = 0;// 关闭立即执行
    public static final byte EXECUTION_TYPE_ON = 1;// 打开立即执行
    public static final byte EXECUTION_TYPE_ON_NOT_SAVE = 2;// 不保存状态，立即执行
    // 配置类型
    public static final byte CONFIG_SSID = 0;// ssid配置
    public static final byte CONFIG_ENCRYPTION_MODE = 1;// 方式加密配置
    public static final byte CONFIG_REMOTE_PASSWORD = 2;// 远程密码配置 包含远程密码的删除校验
    public static final byte CONFIG_TIME_RATIO = 3;// 调味时间比例配置
    public static final byte CONFIG_SERVICE_INFO = 4;// IP配置
    public static final byte CONFIG_USER_NAME = 5;// 用户名配置
    public static final byte CONFIG_SEASONING = 6;// 调味设置
    public static final byte DATAGRAM_TYPE = 4;
    /**
     * -124 is the byte 0x84, which is DATAGRAM_TYPE 4 with the top bit set.
     */
    public static final byte DATAGRAM_EXCEPTION_TYPE = -124;


    // 配置类型（根据上文定义）
    private byte configType;
    // 执行类型（根据上文定义）
    private byte executionType;
    // 配置数据
    private byte[] configData;

    public byte getConfigType(){
        return this.configType;
    }
    /**
     * The array is kept by reference, so changing it before serialization changes the output.
     */
    public ConfigDatagram(byte configType, byte exceutionType,
                          byte[] configData) {
        super();
        this.configType = configType;
        this.executionType = exceutionType;
        this.configData = configData;
    }
    public byte getExecutionType(){
        return this.executionType;
    }

    /**
     * The data is the SSID bytes with no length prefix of their own; the outer length byte covers
     * them.
     */
    public static ConfigDatagram configSSIDExceutionOn(String ssid) {
        return new ConfigDatagram(CONFIG_SSID, EXECUTION_TYPE_ON,
                ssid.getBytes());
    }
    public static ConfigDatagram configSSIDExceutionOff(String ssid) {
        return new ConfigDatagram(CONFIG_SSID, EXECUTION_TYPE_OFF,
                ssid.getBytes());
    }

    /**
     * The data is the auth byte, the encryption byte, then the password bytes, so its length is
     * the password length plus 2.
     */
    public static ConfigDatagram configEncryModedExceutionOn(Auth auth,
                                                             Encry encry, String pwd) {
        byte[] pwdByte = pwd.getBytes();
        ByteBuffer data = ByteBuffer.allocate(pwdByte.length + 2);
        data.put(auth.value);
        data.put(encry.value);
        data.put(pwdByte);
        return new ConfigDatagram(CONFIG_ENCRYPTION_MODE, EXECUTION_TYPE_ON,
                data.array());
    }
    /**
     * Same data as configEncryModedExceutionOn, with execution off.
     */
    public static ConfigDatagram configEncryModedExceutionOff(Auth auth,
                                                             Encry encry, String pwd) {
        byte[] pwdByte = pwd.getBytes();
        ByteBuffer data = ByteBuffer.allocate(pwdByte.length + 2);
        data.put(auth.value);
        data.put(encry.value);
        data.put(pwdByte);
        return new ConfigDatagram(CONFIG_ENCRYPTION_MODE, EXECUTION_TYPE_OFF,
                data.array());
    }

    /**
     * The data is oldPwdLength as one byte, then the old and new password bytes back to back; the
     * caller supplies that length and nothing here checks it against oldPwd.
     */
    public static ConfigDatagram configRemotePWDExceutionOn(int oldPwdLength,
                                                            String oldPwd, String newPwd) {
        byte[] oldPwdByte = oldPwd.getBytes();
        byte[] newPwdByte = newPwd.getBytes();
        ByteBuffer data = ByteBuffer.allocate(oldPwdByte.length
                + newPwdByte.length + 1);
        data.put(ByteUtils.intToByte(oldPwdLength));
        data.put(oldPwdByte);
        data.put(newPwdByte);
        return new ConfigDatagram(CONFIG_REMOTE_PASSWORD,
                EXECUTION_TYPE_ON, data.array());
    }
    /**
     * Same layout as configRemotePWDExceutionOn, with execution off.
     */
    public static ConfigDatagram configRemotePWDExceutionOff(int oldPwdLength,
                                                            String oldPwd,String newPwd) {
        byte[] oldPwdByte = oldPwd.getBytes();
        byte[] newPwdByte = newPwd.getBytes();
        ByteBuffer data = ByteBuffer.allocate(oldPwdByte.length
                + newPwdByte.length + 1);
        data.put(ByteUtils.intToByte(oldPwdLength));
        data.put(oldPwdByte);
        data.put(newPwdByte);
        return new ConfigDatagram(CONFIG_REMOTE_PASSWORD,
                EXECUTION_TYPE_OFF, data.array());
    }
    /**
     * Sends only the length byte and old password part, with execution off; configDeletePWD sends
     * the same bytes with execution on, so the execution byte is the only difference between the
     * two.
     */
    public static ConfigDatagram configVerifyPWD(int oldPwdLength,
                                                            String oldPwd){
        byte[] oldPwdByte = oldPwd.getBytes();
        ByteBuffer data = ByteBuffer.allocate(oldPwdByte.length
                + 1);
        data.put(ByteUtils.intToByte(oldPwdLength));
        data.put(oldPwdByte);
        return new ConfigDatagram(CONFIG_REMOTE_PASSWORD,
                EXECUTION_TYPE_OFF, data.array());
    }

    public static ConfigDatagram configDeletePWD(int oldPwdLength,String oldPwd){
        byte[] oldPwdByte = oldPwd.getBytes();
        ByteBuffer data = ByteBuffer.allocate(oldPwdByte.length
                + 1);
        data.put(ByteUtils.intToByte(oldPwdLength));
        data.put(oldPwdByte);
        return new ConfigDatagram(CONFIG_REMOTE_PASSWORD,
                EXECUTION_TYPE_ON, data.array());
    }

    /**
     * Five bytes: the seasoning number, then the ratio as a four-byte array from
     * ByteUtils.intToByteArray.
     */
    public static ConfigDatagram configTimeRatioExceutionOn(int seasoningNo,
                                                            int ratio) {
        ByteBuffer data = ByteBuffer.allocate(5);
        data.put(ByteUtils.intToByte(seasoningNo));
        data.put(ByteUtils.intToByteArray(ratio, 4));
        return new ConfigDatagram(CONFIG_TIME_RATIO, EXECUTION_TYPE_ON,
                data.array());
    }
    public static ConfigDatagram configTimeRatioExceutionOff(int seasoningNo,
                                                            int ratio) {
        ByteBuffer data = ByteBuffer.allocate(5);
        data.put(ByteUtils.intToByte(seasoningNo));
        data.put(ByteUtils.intToByteArray(ratio, 4));
        return new ConfigDatagram(CONFIG_TIME_RATIO, EXECUTION_TYPE_OFF,
                data.array());
    }

    /**
     * Six bytes: one per dotted part of ip, then a two-byte port. The ip needs four numeric parts:
     * a fifth part overflows the buffer with BufferOverflowException, a non-number throws
     * NumberFormatException, and with fewer parts the port moves up and the last bytes stay 0.
     */
    public static ConfigDatagram configServiceInfoExceutionOn(String ip, int port) {
        ByteBuffer data = ByteBuffer.allocate(6);
        String[] ipArray = ip.split("\\.");
        for (String ipPart : ipArray) {
            int ip_temp = Integer.valueOf(ipPart);
            data.put(ByteUtils.intToByte(ip_temp));
        }
        data.put(ByteUtils.intToByteArray(port, 2));
        return new ConfigDatagram(CONFIG_SERVICE_INFO, EXECUTION_TYPE_ON,
                data.array());
    }
    /**
     * Same data as configServiceInfoExceutionOn, with execution off.
     */
    public static ConfigDatagram configServiceInfoExceutionOff(String ip, int port) {
        ByteBuffer data = ByteBuffer.allocate(6);
        String[] ipArray = ip.split("\\.");
        for (String ipPart : ipArray) {
            int ip_temp = Integer.valueOf(ipPart);
            data.put(ByteUtils.intToByte(ip_temp));
        }
        data.put(ByteUtils.intToByteArray(port, 2));
        return new ConfigDatagram(CONFIG_SERVICE_INFO, EXECUTION_TYPE_OFF,
                data.array());
    }
    /**
     * Same data again, with EXECUTION_TYPE_ON_NOT_SAVE.
     */
    public static ConfigDatagram configServiceInfoNotSave(String ip, int port) {
        ByteBuffer data = ByteBuffer.allocate(6);
        String[] ipArray = ip.split("\\.");
        for (String ipPart : ipArray) {
            int ip_temp = Integer.valueOf(ipPart);
            data.put(ByteUtils.intToByte(ip_temp));
        }
        data.put(ByteUtils.intToByteArray(port, 2));
        return new ConfigDatagram(CONFIG_SERVICE_INFO, EXECUTION_TYPE_ON_NOT_SAVE,
                data.array());
    }
    /**
     * The user name bytes are the whole data.
     */
    public static ConfigDatagram configUserNameExceutionOn(String userName) {
        return new ConfigDatagram(CONFIG_USER_NAME, EXECUTION_TYPE_ON,
                userName.getBytes());
    }
    public static ConfigDatagram configUserNameExceutionOff(String userName) {
        return new ConfigDatagram(CONFIG_USER_NAME, EXECUTION_TYPE_OFF,
                userName.getBytes());
    }
    /**
     * Two bytes: the seasoning number and the percent, each reduced to one byte.
     */
    public static ConfigDatagram configSeasoningExceutionOff(int seasoningNo, int percent) {
        ByteBuffer data = ByteBuffer.allocate(2);
        data.put(ByteUtils.intToByte(seasoningNo));
        data.put(ByteUtils.intToByte(percent));
        return new ConfigDatagram(CONFIG_SEASONING, EXECUTION_TYPE_OFF, data.array());
    }
    public static ConfigDatagram configSeasoningExceutionOn(int seasoningNo, int percent) {
        ByteBuffer data = ByteBuffer.allocate(2);
        data.put(ByteUtils.intToByte(seasoningNo));
        data.put(ByteUtils.intToByte(percent));
        return new ConfigDatagram(CONFIG_SEASONING, EXECUTION_TYPE_ON, data.array());
    }
    @Override
    public byte getDatagramType() {
        return DATAGRAM_TYPE;
    }

    /**
     * The first byte counts the type byte, the execution byte and the data, but not itself; for
     * example, configSSIDExceutionOn("abc") yields 5, 0, 1, 97, 98, 99.
     */
    @Override
    protected byte[] createGramContent() {
        ByteBuffer data = ByteBuffer.allocate(configData.length + 3);
        data.put(ByteUtils.intToByte(configData.length + 2));
        data.put(configType);
        data.put(executionType);
        data.put(configData);
        return data.array();
    }

    //////////////////////// ordinary type
    public enum Encry {
        NONE((byte) 0), WEPH((byte) 1), WEPA((byte) 2), TKIP((byte) 3), AES(
                (byte) 4);
        private final byte value;

        public byte getValue() {
            return value;
        }

        Encry(byte value) {
            this.value = value;
        }
    }
    /**
     * Byte codes written as the first data byte by the encryption mode factories.
     */
    public enum Auth {
        OPEN((byte) 0), SHARED((byte) 1), WPAPSK((byte) 2), WPA2PSK((byte) 3);
        private final byte value;

        public byte getValue() {
            return value;
        }

        Auth(byte value) {
            this.value = value;
        }
    }
}

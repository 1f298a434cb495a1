/*
 * Carries one device setting as a config type code, an execution mode (off, on, or on without
 * saving) and a setting-specific payload. The static factories build the payload for each setting
 * type: SSID, encryption mode, remote password, time ratio, server address and port, user name,
 * and seasoning percentage. createGramContent writes a length byte, the type, the mode and the
 * payload. Auth and Encry supply the byte codes placed at the start of the encryption payload.
 */
package com.belmefen.cooker.procotol.request;

import com.belmefen.cooker.procotol.utils.ByteUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class ConfigDatagram extends BaseDatagram implements Serializable{

    private static final long serialVersionUID = -5549775135144060187L;

    /**
     * 报文类型
     */
    public static final byte DATAGRAM_TYPE = 0x04;


    /**
     * 错误报文类型
     */
    public static final byte DATAGRAM_EXCEPTION_TYPE = -124;


    /**
     * SSID类型
     */
    public static final byte CONFIG_SSID = 0;

    /**
     * 加密方式类型
     */
    public static final byte CONFIG_ENCRYPTION_MODE = 1;

    /**
     * 远程控制密码
     */
    public static final byte CONFIG_REMOTE_PASSWORD = 2;

    /**
     * 时间比率
     */
    public static final byte CONFIG_TIME_RATIO = 3;

    /**
     * 服务端信息
     */
    public static final byte CONFIG_SERVICE_INFO = 4;

    /**
     * 用户名
     */
    public static final byte CONFIG_USER_NAME = 5;

    /**
     * 调味料占比
     */
    public static final byte CONFIG_SEASONING = 6;

    /**
     * 执行方式: 关闭
     */
    public static final byte EXECUTION_TYPE_OFF = 0x0;

    /**
     * 执行方式: 开启
     */
    public static final byte EXECUTION_TYPE_ON = 0x1;

    /**
     * 执行方式: 开启, 不保存
     */
    public static final byte EXECUTION_TYPE_ON_NOT_SAVE = 0x2;

    /**
     * One of the CONFIG_* codes, and the second byte of the content.
     */
    private byte configType;

    /**
     * Payload bytes, stored by reference and written after the two code bytes; null fails at
     * export.
     */
    private byte[] configData;

    /**
     * One of the EXECUTION_TYPE_* values, and the third byte of the content.
     */
    private byte executionType;

    /**
     * Takes any byte values unchecked; the factories pass the matching constants.
     */
    public ConfigDatagram(byte configType, byte exceutionType, byte[] configData) {
        this.configType = configType;
        this.executionType = exceutionType;
        this.configData = configData;
    }

    public byte getExecutionType() {
        return executionType;
    }

    /**
     * 配置SSID
     *
     * @param ssid
     * @return
     */
    public static ConfigDatagram configSSIDExceutionOn(String ssid) {
        // String.getBytes uses the platform default charset, so the SSID's byte length depends on
        // that charset.
        return new ConfigDatagram(CONFIG_SSID, EXECUTION_TYPE_ON, ssid.getBytes());
    }

    /**
     * 配置SSID
     *
     * @param ssid
     * @return
     */
    public static ConfigDatagram configSSIDExceutionOff(String ssid) {
        return new ConfigDatagram(CONFIG_SSID, EXECUTION_TYPE_OFF, ssid.getBytes());
    }


    /**
     * 配置信息: 加密方式
     *
     * @param auth
     * @param encry
     * @param pwd
     * @return
     */
    public static ConfigDatagram configEncryModedExceutionOn(Auth auth, Encry encry, String pwd) {
        // Payload is the auth code, the encryption code, then the password bytes, e.g. a 3-byte
        // password gives 5 bytes.
        byte[] pwdByte = pwd.getBytes();
        ByteBuffer data = ByteBuffer.allocate(pwdByte.length + 2);
        data.put(auth.getValue());
        data.put(encry.getValue());
        data.put(pwdByte);
        return new ConfigDatagram(CONFIG_ENCRYPTION_MODE, EXECUTION_TYPE_ON, data.array());
    }

    /**
     * 配置信息: 加密方式
     *
     * @param auth
     * @param encry
     * @param pwd
     * @return
     */
    public static ConfigDatagram configEncryModedExceutionOff(Auth auth, Encry encry, String pwd) {
        byte[] pwdByte = pwd.getBytes();
        ByteBuffer data = ByteBuffer.allocate(pwdByte.length + 2);
        data.put(auth.getValue());
        data.put(encry.getValue());
        data.put(pwdByte);
        return new ConfigDatagram(CONFIG_ENCRYPTION_MODE, EXECUTION_TYPE_OFF, data.array());
    }

    /**
     * 配置信息: 远程密码
     *
     * @param oldPwdLength
     * @param oldPwd
     * @param newPwd
     * @return
     */
    public static ConfigDatagram configRemotePWDExceutionOn(int oldPwdLength, String oldPwd, String newPwd) {
        // The old-password length byte comes from the caller and is not compared with oldPwd's
        // real byte count; the new password follows with no length of its own.
        byte[] oldPwdByte = oldPwd.getBytes();
        byte[] newPwdByte = newPwd.getBytes();
        ByteBuffer data = ByteBuffer.allocate(oldPwdByte.length + newPwdByte.length + 1);
        data.put(ByteUtils.intToByte(oldPwdLength));
        data.put(oldPwdByte);
        data.put(newPwdByte);
        return new ConfigDatagram(CONFIG_REMOTE_PASSWORD, EXECUTION_TYPE_ON, data.array());
    }

    /**
     * 配置信息: 远程密码
     *
     * @param oldPwdLength
     * @param oldPwd
     * @param newPwd
     * @return
     */
    public static ConfigDatagram configRemotePWDExceutionOff(int oldPwdLength, String oldPwd, String newPwd) {
        byte[] oldPwdByte = oldPwd.getBytes();
        byte[] newPwdByte = newPwd.getBytes();
        ByteBuffer data = ByteBuffer.allocate(oldPwdByte.length + newPwdByte.length + 1);
        data.put(ByteUtils.intToByte(oldPwdLength));
        data.put(oldPwdByte);
        data.put(newPwdByte);
        return new ConfigDatagram(CONFIG_REMOTE_PASSWORD, EXECUTION_TYPE_OFF, data.array());
    }

    /**
     * 密码验证
     *
     * @param oldPwd
     * @return
     */
    public static ConfigDatagram configVerifyPWD(String oldPwd) {
        // Same setting code as the remote password, but the length is computed from the bytes, no
        // new password follows, and the mode is off.
        byte[] oldPwdByte = oldPwd.getBytes();
        ByteBuffer data = ByteBuffer.allocate(oldPwdByte.length + 1);
        data.put(ByteUtils.intToByte(oldPwdByte.length));
        data.put(oldPwdByte);
        return new ConfigDatagram(CONFIG_REMOTE_PASSWORD, EXECUTION_TYPE_OFF, data.array());
    }

    /**
     * 配置信息: 时间比率
     *
     * @param seasoningNo
     * @param ratio
     * @return
     */
    public static ConfigDatagram configTimeRatioExceutionOn(int seasoningNo, int ratio) {
        // Five bytes: the seasoning number, then the ratio as four bytes.
        ByteBuffer data = ByteBuffer.allocate(1 + 4);
        data.put(ByteUtils.intToByte(seasoningNo));
        data.put(ByteUtils.intToByteArray(ratio, 4));
        return new ConfigDatagram(CONFIG_TIME_RATIO, EXECUTION_TYPE_ON, data.array());
    }

    /**
     * 配置信息: 时间比率
     *
     * @param seasoningNo
     * @param ratio
     * @return
     */
    public static ConfigDatagram configTimeRatioExceutionOff(int seasoningNo, int ratio) {
        ByteBuffer data = ByteBuffer.allocate(1 + 4);
        data.put(ByteUtils.intToByte(seasoningNo));
        data.put(ByteUtils.intToByteArray(ratio, 4));
        return new ConfigDatagram(CONFIG_TIME_RATIO, EXECUTION_TYPE_OFF, data.array());
    }

    /**
     * 配置信息: 服务器信息
     *
     * @param ip
     * @param port
     * @return
     */
    public static ConfigDatagram configServiceInfoExceutionOn(String ip, int port) {
        // Six bytes: one per dot-separated address part, then a two-byte port. A non-numeric part
        // throws NumberFormatException, and more than four parts overflow the buffer.
        ByteBuffer data = ByteBuffer.allocate(4 + 2);
        String[] ipArray = ip.split("\\.");
        for (String ipPart : ipArray) {
            int ipTemp = Integer.valueOf(ipPart);
            data.put(ByteUtils.intToByte(ipTemp));
        }
        data.put(ByteUtils.intToByteArray(port, 2));
        return new ConfigDatagram(CONFIG_SERVICE_INFO, EXECUTION_TYPE_ON, data.array());
    }

    /**
     * 配置信息: 服务器信息
     *
     * @param ip
     * @param port
     * @return
     */
    public static ConfigDatagram configServiceInfoExceutionOff(String ip, int port) {
        ByteBuffer data = ByteBuffer.allocate(4 + 2);
        String[] ipArray = ip.split("\\.");
        for (String ipPart : ipArray) {
            int ipTemp = Integer.valueOf(ipPart);
            data.put(ByteUtils.intToByte(ipTemp));
        }
        data.put(ByteUtils.intToByteArray(port, 2));
        return new ConfigDatagram(CONFIG_SERVICE_INFO, EXECUTION_TYPE_OFF, data.array());
    }

    /**
     * 配置信息: 服务器信息, 不保存
     *
     * @param ip
     * @param port
     * @return
     */
    public static ConfigDatagram configServiceInfoNotSave(String ip, int port) {
        // Same payload as the on and off variants; only the mode differs,
        // EXECUTION_TYPE_ON_NOT_SAVE.
        ByteBuffer data = ByteBuffer.allocate(4 + 2);
        String[] ipArray = ip.split("\\.");
        for (String ipPart : ipArray) {
            int ipTemp = Integer.valueOf(ipPart);
            data.put(ByteUtils.intToByte(ipTemp));
        }
        data.put(ByteUtils.intToByteArray(port, 2));
        return new ConfigDatagram(CONFIG_SERVICE_INFO, EXECUTION_TYPE_ON_NOT_SAVE, data.array());
    }

    /**
     * 配置用户名
     *
     * @param userName
     * @return
     */
    public static ConfigDatagram configUserNameExceutionOn(String userName) {
        return new ConfigDatagram(CONFIG_USER_NAME, EXECUTION_TYPE_ON, userName.getBytes());
    }

    /**
     * 配置用户名
     *
     * @param userName
     * @return
     */
    public static ConfigDatagram configUserNameExceutionOff(String userName) {
        return new ConfigDatagram(CONFIG_USER_NAME, EXECUTION_TYPE_OFF, userName.getBytes());
    }


    /**
     * Two bytes: the seasoning number, then the percentage.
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
    protected byte getDatagramType() {
        return DATAGRAM_TYPE;
    }

    @Override
    protected byte[] createGramContent() {
        // The leading length byte counts the type and mode bytes plus the payload, e.g. a 2-byte
        // SSID gives length 4 and 5 content bytes.
        ByteBuffer data = ByteBuffer.allocate(configData.length + 3);
        data.put(ByteUtils.intToByte(configData.length + 2));
        data.put(configType);
        data.put(executionType);
        data.put(configData);
        return data.array();
    }

    /**
     * Codes for the first byte of the encryption-mode payload.
     */
    public enum Auth {
        OPEN((byte) 0x00), SHARED((byte) 0x01), WPAPSK((byte) 0x02), WPA2PSK((byte) 0x03);

        private final byte value;

        public byte getValue() {
            return value;
        }

        Auth(byte value) {
            this.value = value;
        }
    }

    /**
     * Codes for the second byte of the encryption-mode payload.
     */
    public enum Encry {
        NONE((byte) 0x00), WEPH((byte) 0x01), WEPA((byte) 0x02), TKIP((byte) 0x03), AES((byte) 0x04);

        private final byte value;

        public byte getValue() {
            return value;
        }

        Encry(byte value) {
            this.value = value;
        }
    }

}

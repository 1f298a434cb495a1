/*
 * Converts raw datagram bytes to and from the frame ":" + hex + checksum byte + "\r\n", and hands
 * decoded responses to an interpreter picked by the byte at index 1. The checksum is the two's
 * complement of the low 8 bits of the payload sum, so payload plus checksum sums to 0 mod 256. The
 * interpreters are built once in the static block and shared by every decodeResponse call through
 * RESPONSE_INTERPRETER_MAP.
 */
package com.selvotra.k.procotol.utils;

import com.selvotra.k.procotol.response.BaseResponse;
import com.selvotra.k.procotol.response.interpreter.BaseResponseInterpreter;
import com.selvotra.k.procotol.response.interpreter.CommandResponseInterpreter;
import com.selvotra.k.procotol.response.interpreter.ConfigResponseInterpreter;
import com.selvotra.k.procotol.response.interpreter.ControlResponseInterpreter;
import com.selvotra.k.procotol.response.interpreter.ExStateResponseInterpreter;
import com.selvotra.k.procotol.response.interpreter.LoadResponseInterpreter;
import com.selvotra.k.procotol.response.interpreter.NullResponseInterpreter;
import com.selvotra.k.procotol.response.interpreter.StateResponseInterpreter;

import java.util.HashMap;
import java.util.Map;

/**
 * translate protocol datagram to source byte code and opposite
 */
public abstract class CookerDatagramCodec {

    /**
     * translate protocol datagram to source byte code
     *
     * @return the datagram bytes without the checksum, or an empty array if the datagram is malformed or the checksum does not match
     */
    public static byte[] decode(String datagram) {
        // Uppercasing first lets lower-case hex input decode the same way.
        datagram = datagram.toUpperCase();
        byte[] bs;
        char[] code = datagram.toCharArray(), codeSource;
        // The three framing characters are checked and stripped before the hex text is converted
        // to bytes.
        if (code.length > 3 && ":".equals(String.valueOf(code[0])) && "\r".equals(String.valueOf(code[code.length - 2])) && "\n".equals(String.valueOf(code[code.length - 1]))) {
            codeSource = new char[code.length - 3];
            System.arraycopy(code, 1, codeSource, 0, codeSource.length);
            byte[] decodeTemp = ByteUtils.asciiTransformByte(codeSource);
            bs = new byte[decodeTemp.length - 1];
            byte checksum = 0x00, checkCode;
            for (int i = 0; i < decodeTemp.length - 1; i++) {
                bs[i] = decodeTemp[i];

                checksum += decodeTemp[i];
            }
            // Example: payload bytes 0x01 0x02 sum to 3, so the expected check byte is 256 - 3 =
            // 253 = 0xFD.
            checkCode = (byte) (256 - (checksum & 0XFF));
            if ((checkCode & 0XFF) == 0) checkCode = 0;
            // Both sides are compared as unsigned hex text; a mismatch yields an empty array,
            // which callers treat as failure.
            if (!Integer.toHexString(decodeTemp[decodeTemp.length - 1] & 0XFF).equals(Integer.toHexString(checkCode & 0XFF)))
                bs = new byte[0];
        } else bs = new byte[0];
        return bs;
    }

    /**
     * translate source byte code to protocol datagram
     *
     * @return ":" followed by the hex bytes, the checksum and "\r\n", in upper case
     */
    public static String encode(byte[] datagram) {
        StringBuffer encode = new StringBuffer();
        int xorFun = 0;
        encode.append(":");
        // Bytes are summed as unsigned values 0..255 so negative Java bytes do not lower the
        // total.
        for (byte b : datagram) xorFun += (b & (0XFF));
        encode.append(ByteUtils.byteArray2HexString(datagram));
        // The byte cast keeps only the low 8 bits: a sum of 0 gives 256, which becomes 0, and a
        // sum of 0xFF gives "1".
        String checkCode = Integer.toHexString((byte) (256 - (xorFun & 0XFF)) & 0xFF);
        // Pads single-digit checksums to two hex characters, e.g. "1" becomes "01", so the frame
        // stays byte-aligned.
        if (checkCode.length() < 2) encode.append("0");
        encode.append(checkCode);
        encode.append("\r\n");
        return encode.toString().toUpperCase();
    }

    /**
     * Each interpreter is registered under its type code and the same code with the high bit set,
     * e.g. 0x02 and 0x82.
     */
    private static final Map<Byte, BaseResponseInterpreter> RESPONSE_INTERPRETER_MAP = new HashMap<>();

    static {
        CommandResponseInterpreter commandResponseInterpreter = new CommandResponseInterpreter();
        RESPONSE_INTERPRETER_MAP.put((byte) 0x01, commandResponseInterpreter);
        RESPONSE_INTERPRETER_MAP.put((byte) 0x81, commandResponseInterpreter);
        StateResponseInterpreter stateResponseInterpreter = new StateResponseInterpreter();
        RESPONSE_INTERPRETER_MAP.put((byte) 0x02, stateResponseInterpreter);
        RESPONSE_INTERPRETER_MAP.put((byte) 0x82, stateResponseInterpreter);
        ControlResponseInterpreter controlResponseInterpreter = new ControlResponseInterpreter();
        RESPONSE_INTERPRETER_MAP.put((byte) 0x03, controlResponseInterpreter);
        RESPONSE_INTERPRETER_MAP.put((byte) 0x83, controlResponseInterpreter);
        ConfigResponseInterpreter configResponseInterpreter = new ConfigResponseInterpreter();
        RESPONSE_INTERPRETER_MAP.put((byte) 0x04, configResponseInterpreter);
        RESPONSE_INTERPRETER_MAP.put((byte) 0x84, configResponseInterpreter);
        LoadResponseInterpreter loadResponseInterpreter = new LoadResponseInterpreter();
        RESPONSE_INTERPRETER_MAP.put((byte) 0x05, loadResponseInterpreter);
        RESPONSE_INTERPRETER_MAP.put((byte) 0x85, loadResponseInterpreter);
        NullResponseInterpreter nullResponseInterpreter = new NullResponseInterpreter();
        RESPONSE_INTERPRETER_MAP.put((byte) 0x06, nullResponseInterpreter);
        RESPONSE_INTERPRETER_MAP.put((byte) 0x86, nullResponseInterpreter);
        ExStateResponseInterpreter exStateResponseInterpreter = new ExStateResponseInterpreter();
        RESPONSE_INTERPRETER_MAP.put((byte) 0x07, exStateResponseInterpreter);
        RESPONSE_INTERPRETER_MAP.put((byte) 0x87, exStateResponseInterpreter);
    }

    /**
     * The caller must pass at least two bytes; an unregistered type byte returns null.
     */
    public static BaseResponse decodeResponse(byte[] response) {
        BaseResponse baseResponse = null;
        if (RESPONSE_INTERPRETER_MAP.get(response[1]) != null) {
            baseResponse = RESPONSE_INTERPRETER_MAP.get(response[1]).transform(response);
        }
        return baseResponse;
    }

    public static BaseResponse decodeResponse(String response) {
        BaseResponse baseResponse;
        byte[] res = decode(response);
        // decode returns an empty array for bad framing or checksum, so those frames, like ones
        // under two bytes, yield null.
        if (res.length < 2) {
            baseResponse = null;
        } else {
            baseResponse = null;
            if (RESPONSE_INTERPRETER_MAP.get(res[1]) != null) {
                baseResponse = RESPONSE_INTERPRETER_MAP.get(res[1]).transform(res);
            }
        }
        return baseResponse;
    }
}

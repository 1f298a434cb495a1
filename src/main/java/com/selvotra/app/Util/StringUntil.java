package com.selvotra.app.Util;

import java.util.ArrayList;

/**
 * String and hex helpers for the command strings of the recipe editor.
 */
public class StringUntil {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * True unless the text is null or "".
     */
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * The byte read as 0..255.
     */
    public static int byteToNosignInt(byte b) {
        return b & 0xFF;
    }

    /**
     * Upper-case hex, two characters per byte: {7, 0, 1, 44} gives "0700012C".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Hex text of either case to bytes, two characters per byte; a trailing odd character is
     * dropped.
     */
    public static byte[] hexStringToByte(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }

    /**
     * Cuts the text into pieces of length characters; the last piece may be shorter.
     */
    public static ArrayList<String> subString(String str, int length) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < str.length(); i += length) {
            list.add(str.substring(i, Math.min(i + length, str.length())));
        }
        return list;
    }
}

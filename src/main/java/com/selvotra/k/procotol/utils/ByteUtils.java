package com.selvotra.k.procotol.utils;

/**
 * Byte, int, float and hex text conversions. Multi-byte values are big-endian (high byte first).
 */
public abstract class ByteUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Keeps the low 8 bits, so 200 becomes (byte) 0xC8.
     */
    public static byte intToByte(int value) {
        return (byte) value;
    }

    /**
     * The low <b>length</b> bytes of value, high byte first; e.g. (0x1F90, 2) gives {0x1F, 0x90}.
     *
     * @param length 1 to 4
     * @throws IllegalArgumentException if length is outside 1 to 4
     */
    public static byte[] intToByteArray(int value, int length) {
        if (length < 1 || length > 4)
            throw new IllegalArgumentException("length must be 1 to 4, not " + length);
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (value >>> (8 * (length - 1 - i)));
        }
        return result;
    }

    /**
     * Reads the bytes as one unsigned big-endian number; {0x00, 0xB4} gives 180 and {0xFF} gives
     * 255. An empty array gives 0; only 4 bytes can give a negative result.
     */
    public static int byteArray2int(byte[] source) {
        int result = 0;
        for (byte b : source) {
            result = (result << 8) | (b & 0xFF);
        }
        return result;
    }

    /**
     * Two upper-case hex digits per byte, no separator; {0x01, 0xAB} gives "01AB".
     */
    public static String byteArray2HexString(byte[] source) {
        StringBuilder hex = new StringBuilder(source.length * 2);
        for (byte b : source) {
            hex.append(HEX_DIGITS[(b >> 4) & 0x0F]);
            hex.append(HEX_DIGITS[b & 0x0F]);
        }
        return hex.toString();
    }

    /**
     * Hex text to bytes, two characters per byte, either case; "01ab" gives {0x01, 0xAB}.
     *
     * @throws NumberFormatException if the length is odd or a character is not a hex digit
     */
    public static byte[] asciiTransformByte(char[] source) {
        if (source.length % 2 != 0)
            throw new NumberFormatException("odd number of hex characters: " + source.length);
        byte[] result = new byte[source.length / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) ((hexDigit(source[2 * i]) << 4) | hexDigit(source[2 * i + 1]));
        }
        return result;
    }

    /**
     * Four bytes from offset, high byte first, read as an IEEE 754 float; {0x3F, 0x80, 0, 0}
     * gives 1.0f.
     */
    public static float byte2float(byte[] source, int offset) {
        return Float.intBitsToFloat(byteArray2int(new byte[]{source[offset], source[offset + 1],
                source[offset + 2], source[offset + 3]}));
    }

    private static int hexDigit(char c) {
        int digit = Character.digit(c, 16);
        if (digit < 0)
            throw new NumberFormatException("not a hex digit: '" + c + "'");
        return digit;
    }
}

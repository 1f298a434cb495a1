/*
 * Reads a recipe hash from the HASH payload. The byte at index 7 must be 0x0D, and the seven bytes
 * before it become the hash text.
 */
package com.selvotra.k.procotol.response.state.interpreter;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.Hash;

/**
 * 菜谱hash解码器
 */
public class HashInterpreter extends StatusInterpreter {

    public HashInterpreter() {
    }

    /**
     * 解码方法
     *
     * @param source 将要被解码的源数据
     */
    @Override
    public DeviceStatus decodeProperty(byte[] source) throws LengthException {
        if (source.length != ContentLength.HASH.getLength()) {
            throw new LengthException(ContentLength.HASH.getLength(), source.length, ContentLength.HASH.name());
        }

        // Reading index 7 needs a HASH length of at least 8. A different end byte is printed to
        // standard output and gives null rather than an exception.
        if (source[7] != 0x0D) {
            System.out.println("decode HASH error,the last byte is " + source[7] + ",not 13");
            return null;
        }

        byte[] cookHash = new byte[7];
        System.arraycopy(source, 0, cookHash, 0, 7);
        // new String(byte[]) decodes the seven bytes with the platform default charset.
        return new Hash(new String(cookHash));
    }
}

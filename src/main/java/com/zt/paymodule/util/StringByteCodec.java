/*
 * decode turns hex text into bytes and toText maps each byte to one char, the form QrCodeEncoder
 * needs.
 */
package com.zt.paymodule.util;

import java.io.UnsupportedEncodingException;

/**
 * 二维码内容的编码：乘车码为十六进制文本，解码为字节后按 ISO-8859-1 逐字节转成字符串，交给二维码按字节模式编码。
 */
public class StringByteCodec {

    public static byte[] decode(String hex) {
        // Each byte needs exactly two digits, so null or an odd length gives null.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            // Character.digit returns -1 for a non-hex char such as 'g', and then the whole result
            // is null.
            if (hi < 0 || lo < 0) {
                return null;
            }
            // For "fF", hi is 15 and lo is 15, giving 255, stored as byte -1; letter case does not
            // matter.
            bytes[i] = (byte) (hi << 4 | lo);
        }
        return bytes;
    }

    public static String toText(byte[] bytes) throws UnsupportedEncodingException {
        // ISO-8859-1 maps each byte value 0 to 255 to the char with the same code, so the string
        // has one char per byte.
        return bytes == null ? null : new String(bytes, "ISO-8859-1");
    }
}

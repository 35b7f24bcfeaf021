/*
 * Converts numeric strings between radixes with zero padding, and hex-encodes data after PKCS#7
 * padding it to whole 16-byte blocks through HexUtil, so the hex comes out upper case.
 */
package com.belrifen.lib.common;

import com.belrifen.lib.crypto.HexUtil;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 进制转换与十六进制编码；encode* 把数据补齐为 16 字节的整数倍（PKCS#7）后转成十六进制，供 SM4 加密。
 */
public class ByteUtils {

    /** value 按 radix 解析，转成十进制字符串，左补 0 至 width 位 */
    public static String convertRadix(String value, int radix, int width) {
        // Parses as a long, so a character outside the radix throws NumberFormatException; for
        // example ("1A", 16, 5) gives 26, then "00026".
        return padLeft(Long.toString(Long.parseLong(value, radix)), width);
    }

    public static long hexToDecimal(String hex) {
        return Long.parseLong(hex, 16);
    }

    public static String toRadix(long value, int radix) {
        return Long.toString(value, radix);
    }

    /** value 的 radix 进制字符串，左补 0 至 width 位 */
    public static String toRadixString(long value, int radix, int width) {
        return padLeft(Long.toString(value, radix), width);
    }

    public static String bytesToHex(byte[] bytes) {
        return HexUtil.toHex(bytes);
    }

    public static String encodeString(String text) {
        return encodeBytes(text.getBytes(Charset.forName("UTF-8")));
    }

    public static String encodeBytes(byte[] bytes) {
        // Always adds 1 to 16 bytes: 20 bytes gain 12 bytes of value 12, while 16 bytes or an
        // empty array gain a full block of 16.
        int pad = 16 - bytes.length % 16;
        byte[] padded = Arrays.copyOf(bytes, bytes.length + pad);
        Arrays.fill(padded, bytes.length, padded.length, (byte) pad);
        return HexUtil.toHex(padded);
    }

    private static String padLeft(String s, int width) {
        StringBuilder sb = new StringBuilder();
        // Only adds zeros; a string already at width or longer comes back unchanged.
        for (int i = s.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }
}

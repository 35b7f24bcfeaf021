/*
 * Wraps Bouncy Castle's Hex, and every encoder returns the same upper-case text; for example,
 * bytes 0x0A 0xFF give "0AFF".
 */
package com.belrifen.lib.crypto;

import org.bouncycastle.util.encoders.Hex;

/**
 * 十六进制编解码：大写输出，解码不区分大小写。
 */
public class HexUtil {

    public static String toHex(byte[] data) {
        return Hex.toHexString(data).toUpperCase();
    }

    public static String encodeHex(byte[] data) {
        return toHex(data);
    }

    public static String toHexString(byte[] data) {
        return toHex(data);
    }

    public static byte[] fromHex(String hex) {
        // Decoding throws on odd length or non-hex characters.
        return Hex.decode(hex);
    }
}

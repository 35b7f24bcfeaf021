/*
 * Wraps SmCipher so callers pass the key and data as hex strings: each method decodes both inputs
 * with HexUtil, runs the cipher once with padding turned off, and hex-encodes the output. If any
 * step throws, the stack trace is printed and null is returned instead of a result.
 */
package com.belrifen.lib.crypto;

public class Sm4Util {

    public static String encrypt(String keyHex, String plainDataHex) {
        try {
            CipherParams params = new CipherParams();
            params.pad = false;
            // Encrypt uses mode 0 and decrypt uses mode 1. The same params object is passed to
            // both init and doFinal.
            params.mode = 0;
            byte[] key = HexUtil.fromHex(keyHex);
            SmCipher cipher = new SmCipher();
            cipher.init(params, key);
            byte[] plain = HexUtil.fromHex(plainDataHex);
            byte[] cipherData = cipher.doFinal(params, plain);
            return HexUtil.encodeHex(cipherData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decrypt(String keyHex, String cipherDataHex) {
        try {
            CipherParams params = new CipherParams();
            params.pad = false;
            params.mode = 1;
            SmCipher cipher = new SmCipher();
            cipher.init(params, HexUtil.fromHex(keyHex));
            return HexUtil.encodeHex(cipher.doFinal(params, HexUtil.fromHex(cipherDataHex)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

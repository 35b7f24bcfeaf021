package com.belrifen.lib.crypto;

public class Sm4Util {

    public static String encrypt(String keyHex, String plainDataHex) {
        try {
            CipherParams params = new CipherParams();
            params.pad = false;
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
}

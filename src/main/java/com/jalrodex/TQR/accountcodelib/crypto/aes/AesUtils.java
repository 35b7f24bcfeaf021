/*
 * Encrypts a string with AES in one call and returns the cipher bytes as hex. Each 16-byte block
 * becomes 32 hex characters, e.g. 5 bytes of data pad to one block and give 32 characters.
 */
package com.jalrodex.TQR.accountcodelib.crypto.aes;

import com.belrifen.lib.crypto.HexUtil;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding 加密：密钥为 key 的 UTF-8 字节（16、24 或 32 字节），结果为十六进制；失败时返回 ""。
 */
public class AesUtils {

    public static String encrypt(String key, String data) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(utf8), "AES"));
            return HexUtil.toHex(cipher.doFinal(data.getBytes(utf8)));
        } catch (Exception e) {
            // Any failure, such as a key whose byte length is not 16, 24 or 32, yields an empty
            // string instead of an exception.
            return "";
        }
    }
}

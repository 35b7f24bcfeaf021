/*
 * Encrypts and decrypts hex strings with SM4 through Sm4Util, both directions under the one
 * DATA_KEY, so decryptData reverses only what was encrypted with that key. A null from Sm4Util
 * becomes "", which callers cannot tell apart from an empty result.
 */
package com.belrifen.lib.softencryption;

import com.belrifen.lib.crypto.Sm4Util;

/**
 * 本地数据加密：用本项目自有的 SM4 密钥加解密十六进制数据（如存储的保护密钥）。失败时返回 ""。
 */
public class BelriFenEncryptor {
    private static final String DATA_KEY = "109F738319D05866F4A5F9C80E5F0D9E";

    public String encryptData(String data) {
        String result = Sm4Util.encrypt(DATA_KEY, data);
        return result == null ? "" : result;
    }

    public String decryptData(String data) {
        String result = Sm4Util.decrypt(DATA_KEY, data);
        return result == null ? "" : result;
    }
}

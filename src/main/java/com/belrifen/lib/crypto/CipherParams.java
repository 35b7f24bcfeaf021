package com.belrifen.lib.crypto;

/**
 * SM4 运算参数：mode 0 为加密、其他为解密；pad 为 true 时使用 PKCS#7 填充。
 */
public class CipherParams {
    /**
     * 0 means encrypt; any other value means decrypt.
     */
    public int mode;
    /**
     * Padding is added on encrypt and stripped on decrypt.
     */
    public boolean pad;
}

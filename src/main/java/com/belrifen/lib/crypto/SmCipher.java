/*
 * Runs SM4 one 16-byte block at a time with no chaining. init fixes the direction and key from a
 * CipherParams, and doFinal must then get params with the same mode, so padding is added on
 * encrypt and stripped on decrypt.
 */
package com.belrifen.lib.crypto;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

import java.util.Arrays;

/**
 * SM4 ECB 分组加解密（16 字节密钥），可选 PKCS#7 填充。
 */
public class SmCipher {
    private final SM4Engine engine = new SM4Engine();

    public void init(CipherParams params, byte[] key) {
        engine.init(params.mode == 0, new KeyParameter(key));
    }

    public byte[] doFinal(CipherParams params, byte[] data) {
        byte[] in = data;
        if (params.pad && params.mode == 0) {
            // For example, 5 bytes gain 11 bytes of value 11, and a full block gains another 16.
            int n = 16 - data.length % 16;
            in = Arrays.copyOf(data, data.length + n);
            Arrays.fill(in, data.length, in.length, (byte) n);
        }
        if (in.length % 16 != 0) {
            throw new IllegalArgumentException("SM4 data must be a multiple of 16 bytes");
        }
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i += 16) {
            engine.processBlock(in, i, out, i);
        }
        if (params.pad && params.mode != 0 && out.length > 0) {
            // Drops as many trailing bytes as the last byte's value.
            out = Arrays.copyOf(out, out.length - (out[out.length - 1] & 0xff));
        }
        return out;
    }
}

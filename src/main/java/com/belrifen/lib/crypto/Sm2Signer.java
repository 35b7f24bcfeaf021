/*
 * Encrypts one message with SM2 in C1C3C2 order as a stream. computeC1 picks k and derives the
 * shared point (x2, y2), update XORs each buffer with KDF output while hashing the plaintext into
 * C3, and doFinal closes C3 with y2. Calls must run in that order, and because ct and keyOff are
 * never reset, an instance serves one message.
 */
package com.belrifen.lib.crypto;

import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;

/**
 * SM2 公钥加密（C1C3C2）：computeC1 生成 C1 并求出 kP，update 将明文原地异或为 C2，doFinal 输出 C3。
 */
public class Sm2Signer {
    private final Sm3Digest c3 = new Sm3Digest();
    private final byte[] key = new byte[32];
    private byte[] x2;
    private byte[] y2;
    /**
     * Starting at key.length forces nextKey before the first byte is XORed.
     */
    private int keyOff = key.length;
    private int ct = 1;

    public ECPoint computeC1(Sm2Params params, ECPoint publicKey) {
        BigInteger k = params.randomK();
        ECPoint c1 = params.basePoint.multiply(k).normalize();
        ECPoint p2 = publicKey.multiply(k).normalize();
        x2 = p2.getAffineXCoord().getEncoded();
        y2 = p2.getAffineYCoord().getEncoded();
        c3.update(x2, 0, x2.length);
        return c1;
    }

    public void update(byte[] data) {
        // The plaintext is hashed before the loop overwrites it in place, so C3 = SM3(x2 || M ||
        // y2).
        c3.update(data, 0, data.length);
        for (int i = 0; i < data.length; i++) {
            if (keyOff == key.length) {
                nextKey();
            }
            // The keystream carries over between update calls; a 40-byte message uses all 32 bytes
            // of block ct=1 and 8 of block ct=2.
            data[i] ^= key[keyOff++];
        }
    }

    public void doFinal(byte[] out) {
        c3.update(y2, 0, y2.length);
        c3.doFinal(out, 0);
    }

    // KDF: SM3(x2 || y2 || ct)，ct 从 1 起的 32 位计数
    private void nextKey() {
        Sm3Digest kdf = new Sm3Digest();
        kdf.update(x2, 0, x2.length);
        kdf.update(y2, 0, y2.length);
        for (int shift = 24; shift >= 0; shift -= 8) {
            kdf.update((byte) (ct >> shift));
        }
        ct++;
        kdf.doFinal(key, 0);
        keyOff = 0;
    }
}

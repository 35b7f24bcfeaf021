/*
 * Loads the sm2p256v1 curve, base point G and order n once from Bouncy Castle and does the SM2
 * signing arithmetic on them. Callers take the shared instance and build Z with computeZ. They
 * hash Z with the message into e, then pass e to sign or verifySig, which write into a
 * caller-owned Sm2Signature. randomK supplies the nonce here and for Sm2Signer's encryption.
 */
package com.belrifen.lib.crypto;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * SM2 推荐曲线 sm2p256v1 的参数，以及 Z 值、签名与验签的计算（GB/T 32918）。
 */
public class Sm2Params {
    private static final Sm2Params INSTANCE = new Sm2Params();
    private static final SecureRandom RANDOM = new SecureRandom();

    public final ECCurve curve;
    public final ECPoint basePoint;
    public final BigInteger n;

    private Sm2Params() {
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        curve = x9.getCurve();
        basePoint = x9.getG();
        n = x9.getN();
    }

    public static Sm2Params getInstance() {
        return INSTANCE;
    }

    /** 随机数 k，1 <= k < n */
    BigInteger randomK() {
        BigInteger k;
        do {
            // Draws a value in [0, 2^bitLength(n)); the loop rejects 0 and anything at or above n,
            // so k is uniform over [1, n-1].
            k = new BigInteger(n.bitLength(), RANDOM);
        } while (k.signum() == 0 || k.compareTo(n) >= 0);
        return k;
    }

    /** Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA) */
    public byte[] computeZ(byte[] userId, ECPoint publicKey) {
        Sm3Digest sm3 = new Sm3Digest();
        // ENTL is the ID length in bits, written as two big-endian bytes: the 16-byte default ID
        // gives 128, hashed as 0x00 then 0x80. Only the low 16 bits are kept.
        int bits = userId.length * 8;
        sm3.update((byte) (bits >> 8));
        sm3.update((byte) bits);
        sm3.update(userId, 0, userId.length);
        // Normalizing makes the affine coordinates valid to read; each field element encodes to 32
        // bytes on this 256-bit curve.
        ECPoint g = basePoint.normalize();
        ECPoint p = publicKey.normalize();
        byte[][] parts = {curve.getA().getEncoded(), curve.getB().getEncoded(),
                g.getAffineXCoord().getEncoded(), g.getAffineYCoord().getEncoded(),
                p.getAffineXCoord().getEncoded(), p.getAffineYCoord().getEncoded()};
        for (byte[] part : parts) {
            sm3.update(part, 0, part.length);
        }
        byte[] z = new byte[32];
        sm3.doFinal(z, 0);
        return z;
    }

    /** 用私钥 d 对杂凑 e 签名，结果写入 out.r、out.s */
    public void sign(byte[] e, BigInteger d, ECPoint publicKey, Sm2Signature out) {
        BigInteger h = new BigInteger(1, e);
        while (true) {
            BigInteger k = randomK();
            BigInteger x1 = basePoint.multiply(k).normalize().getAffineXCoord().toBigInteger();
            BigInteger r = h.add(x1).mod(n);
            // A nonce giving r = 0 or r + k = n is thrown away and a new k drawn.
            if (r.signum() == 0 || r.add(k).equals(n)) {
                continue;
            }
            // BigInteger.mod yields a value in [0, n-1] even when k − r·d is negative; s = 0 sends
            // the loop round again for a new nonce.
            BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
            if (s.signum() != 0) {
                out.r = r;
                out.s = s;
                return;
            }
        }
    }

    /** 验签：out.computedR = (e + x1) mod n，其中 (x1, y1) = sG + tP；参数不合法时为 null */
    public void verifySig(byte[] e, ECPoint publicKey, BigInteger r, BigInteger s, Sm2Signature out) {
        out.computedR = null;
        if (r.signum() <= 0 || r.compareTo(n) >= 0 || s.signum() <= 0 || s.compareTo(n) >= 0) {
            return;
        }
        // t = 0 would drop the public-key term from sG + tP, so it counts as invalid and computedR
        // stays null.
        BigInteger t = r.add(s).mod(n);
        if (t.signum() == 0) {
            return;
        }
        ECPoint p = basePoint.multiply(s).add(publicKey.multiply(t)).normalize();
        if (!p.isInfinity()) {
            out.computedR = new BigInteger(1, e).add(p.getAffineXCoord().toBigInteger()).mod(n);
        }
    }
}

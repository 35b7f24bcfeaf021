package com.belrifen.lib.crypto;

import java.math.BigInteger;

/**
 * SM2 签名值 (r, s)，以及验签时算出的 R（与 r 相等即通过）。
 */
public class Sm2Signature {
    public BigInteger r;
    public BigInteger s;
    /**
     * Set only by verifySig. It stays null when a range or point check fails.
     */
    public BigInteger computedR;
}

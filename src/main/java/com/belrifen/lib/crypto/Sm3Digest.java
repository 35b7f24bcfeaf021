package com.belrifen.lib.crypto;

import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * SM3 杂凑（32 字节），即 Bouncy Castle 的实现。
 */
public class Sm3Digest extends SM3Digest {
}

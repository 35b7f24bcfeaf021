/*
 * Wraps the SM2 and SM3 helpers for string callers: inputs are turned into bytes (UTF-8 text or
 * hex) and passed to Sm2Util, Sm2Params or Sm3Digest, and results come back as hex. Every public
 * method except encryptPassword catches RuntimeException and reports it as "" or false. Bad hex,
 * bad keys and invalid points therefore all look like an ordinary failure.
 */
package com.belrifen.lib.softencryption;

import com.belrifen.lib.crypto.HexUtil;
import com.belrifen.lib.crypto.Sm2Params;
import com.belrifen.lib.crypto.Sm2Signature;
import com.belrifen.lib.crypto.Sm2Util;
import com.belrifen.lib.crypto.Sm3Digest;

import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.nio.charset.Charset;

/**
 * 软签名：SM2 签名与验签（对文本的 UTF-8 字节，用户标识取默认值 1234567812345678，签名为 r||s 十六进制）、
 * SM2 公钥加密（C1C3C2）、乘车码生成与支付密码摘要。密钥均为十六进制，公钥可带或不带 04 前缀。
 */
public class SoftSigner {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * The one ID behind every Z value computed here, both inside Sm2Util and in generateCode.
     */
    private static final byte[] USER_ID = "1234567812345678".getBytes(UTF8);

    /** 用私钥签名，参数不合法时返回 "" */
    public String signData(String data, String privateKey) {
        try {
            byte[] sig = Sm2Util.sign(USER_ID, HexUtil.fromHex(privateKey), data.getBytes(UTF8));
            return sig == null ? "" : HexUtil.toHex(sig);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** 用公钥验签，任何参数不合法都视为验签失败 */
    public boolean verify(String data, String signature, String publicKey) {
        try {
            return Sm2Util.verify(USER_ID, HexUtil.fromHex(publicKey), data.getBytes(UTF8), HexUtil.fromHex(signature));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** 用公钥加密十六进制数据（C1C3C2），失败返回 "" */
    public String encrypt(String publicKey, String data) {
        try {
            String cipher = Sm2Util.encrypt(point(publicKey), HexUtil.fromHex(data));
            return cipher == null ? "" : cipher;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * 乘车码（十六进制）：码头 + 时间 + 发卡机构信息，后接用户私钥对这些字节的签名 r||s；Z 值取自用户公钥。
     * 密钥或数据不可用时返回 ""。
     */
    public String generateCode(String head, String time, String cardIssuingInfo, String privateKey, String publicKey) {
        try {
            // Fields are joined as hex text before decoding, so the body is echoed unchanged in
            // the result while only its bytes are signed.
            String body = head + time + cardIssuingInfo;
            byte[] msg = HexUtil.fromHex(body);
            Sm2Params params = Sm2Params.getInstance();
            ECPoint pub = params.curve.decodePoint(point(publicKey));
            // e = SM3(Z || msg), the digest that params.sign expects.
            byte[] z = params.computeZ(USER_ID, pub);
            Sm3Digest sm3 = new Sm3Digest();
            sm3.update(z, 0, z.length);
            sm3.update(msg, 0, msg.length);
            byte[] e = new byte[32];
            sm3.doFinal(e, 0);
            Sm2Signature sig = new Sm2Signature();
            params.sign(e, new BigInteger(privateKey, 16), pub, sig);
            // r and s are each zero-padded to 64 lowercase hex digits (32 bytes), so the signature
            // part is always 128 characters.
            return body + String.format("%064x%064x", sig.r, sig.s);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** 支付密码摘要：SM3(userId + key + password)，十六进制 */
    public String encryptPassword(String password, String key, String userId) {
        // null parts count as empty and no separator is added, so only the joined text decides the
        // digest; this method lets exceptions propagate.
        byte[] in = (text(userId) + text(key) + text(password)).getBytes(UTF8);
        Sm3Digest sm3 = new Sm3Digest();
        sm3.update(in, 0, in.length);
        byte[] out = new byte[32];
        sm3.doFinal(out, 0);
        return HexUtil.toHex(out);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static byte[] point(String publicKey) {
        // 128 hex digits is a bare x||y pair, so the 04 uncompressed-point prefix is added; any
        // other length is decoded as given.
        return HexUtil.fromHex(publicKey.length() == 128 ? "04" + publicKey : publicKey);
    }
}

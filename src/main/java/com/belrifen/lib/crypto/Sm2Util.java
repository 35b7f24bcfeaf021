/*
 * Implements SM2 elliptic-curve operations over the single shared Sm2Params instance: sign, verify
 * and encrypt, with keys decoded as curve points. Sign and verify hash the same way: Z, built from
 * the user id and the public point, and then the message are fed to SM3 to get a 32-byte hash,
 * which Sm2Params signs or checks. Signatures travel as r followed by s, each taking 64 hex
 * digits, or 32 bytes.
 */
package com.belrifen.lib.crypto;

import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;

public class Sm2Util {

    /**
     * Left-pads with '0' up to 64 characters, so "1f" becomes 62 zeros followed by "1f". Strings
     * that are already 64 characters or longer come back unchanged.
     */
    private static String padTo64(String input) {
        int length = input.length();
        if (length < 64) {
            while (length < 64) {
                input = "0" + input;
                length = input.length();
            }
        }
        return input;
    }

    public static String encrypt(byte[] publicKey, byte[] plainData) {
        if (publicKey == null || publicKey.length == 0) {
            return null;
        }
        if (plainData == null || plainData.length == 0) {
            return null;
        }

        // The copy keeps the caller's plainData apart from the array passed to signer.update and
        // put in the output.
        byte[] input = new byte[plainData.length];
        System.arraycopy(plainData, 0, input, 0, plainData.length);

        Sm2Signer signer = new Sm2Signer();
        Sm2Params ecParams = Sm2Params.getInstance();
        ECPoint pubKey = ecParams.curve.decodePoint(publicKey);
        ECPoint c1 = signer.computeC1(ecParams, pubKey);

        signer.update(input);
        byte[] c3 = new byte[32];
        signer.doFinal(c3);
        // hex of the point, then the 32-byte digest, then the processed input
        return HexUtil.toHex(c1.getEncoded(false)) + HexUtil.toHex(c3) + HexUtil.toHex(input);
    }

    public static boolean verify(byte[] userid, byte[] publicKey, byte[] signMessage, byte[] signBytes) {
        if (publicKey == null || publicKey.length == 0) {
            return false;
        }
        if (signMessage == null || signMessage.length == 0) {
            return false;
        }
        byte[] pub = publicKey;
        // a raw 64-byte key gets the 0x04 uncompressed-point prefix
        if (publicKey.length == 64) {
            pub = new byte[65];
            pub[0] = 4;
            System.arraycopy(publicKey, 0, pub, 1, publicKey.length);
        }
        Sm2Params ecParams = Sm2Params.getInstance();
        ECPoint pubKey = ecParams.curve.decodePoint(pub);
        Sm3Digest digest = new Sm3Digest();

        byte[] z = ecParams.computeZ(userid, pubKey);

        digest.update(z, 0, z.length);
        digest.update(signMessage, 0, signMessage.length);

        byte[] hash = new byte[32];
        digest.doFinal(hash, 0);

        String sigString = HexUtil.toHexString(signBytes);
        Sm2Signature signature = new Sm2Signature();
        // The first 64 hex digits (32 bytes) become r and the rest become s, so a 64-byte
        // signature yields two 256-bit values.
        signature.r = new BigInteger(sigString.substring(0, 64), 16);
        signature.s = new BigInteger(sigString.substring(64), 16);

        // The signature object is passed in so verifySig can fill computedR. The check passes only
        // when that value equals r.
        ecParams.verifySig(hash, pubKey, signature.r, signature.s, signature);

        return signature.r.equals(signature.computedR);
    }

    public static byte[] sign(byte[] userId, byte[] privateKey, byte[] message) {
        if (privateKey == null || privateKey.length == 0) {
            return null;
        }
        if (message == null || message.length == 0) {
            return null;
        }
        Sm2Params ecParams = Sm2Params.getInstance();

        String  keyStr = HexUtil.toHex(privateKey);

        // The key bytes are read as an unsigned hex number, so leading zero bytes do not change d.
        BigInteger d = new BigInteger(keyStr, 16);

        // The public point is derived as d times the base point, so Z can be built without the
        // caller passing a public key.
        ECPoint publicPoint = ecParams.basePoint.multiply(d);

        Sm3Digest digest = new Sm3Digest();

        byte[] z = ecParams.computeZ(userId, publicPoint);
        digest.update(z, 0, z.length);

        digest.update(message, 0, message.length);
        byte[] hash = new byte[32];
        digest.doFinal(hash, 0);

        Sm2Signature output = new Sm2Signature();

        ecParams.sign(hash, d, publicPoint, output);
        // Padding keeps r and s at 32 bytes each when they are small, so verify's split at 64
        // digits still finds s.
        return HexUtil.fromHex(padTo64(output.r.toString(16)) + padTo64(output.s.toString(16)));
    }

}

/*
 * Robolectric tests for riding code generation and the SM4 helpers. The first test writes into
 * SpStorage everything RidingCode reads: user ids, key times, an SM4-wrapped SM2 key pair and the
 * card-issuing info. It then checks the layout of the code, verifies its SM2 signature with the
 * matching public key, sees the stored count drop by one, and sees expired card-issuing info
 * refused. The second test checks the BelriFenEncryptor round trip and a fixed SM4 vector.
 */
package com.belrifen.lib;

import android.app.Application;

import com.belrifen.lib.common.SpStorage;
import com.belrifen.lib.crypto.HexUtil;
import com.belrifen.lib.crypto.Sm4Util;
import com.belrifen.lib.model.info.ResultRidingCode;
import com.belrifen.lib.softencryption.BelriFenEncryptor;
import com.jalrodex.TQR.LocalServer;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RidingCodeTest {
    /**
     * Test SM4 key under which the stored keys are encrypted; the key itself is stored, encrypted
     * by BelriFenEncryptor, under USER_PRIVATE_KEY_SM4_KEY.
     */
    private static final String PROTECT_KEY = "00112233445566778899AABBCCDDEEFF";

    /** 586 位发卡机构信息，376-383 位为十六进制的失效时间（秒） */
    private static String cardIssuingInfo(long expirySeconds) {
        StringBuilder sb = new StringBuilder();
        // %08X gives exactly eight hex digits for values below 2^32, so the expiry fills positions
        // 376-383 and the 'B' padding runs from 384 to 586.
        while (sb.length() < 376) {
            sb.append('A');
        }
        sb.append(String.format("%08X", expirySeconds));
        while (sb.length() < 586) {
            sb.append('B');
        }
        return sb.toString();
    }

    @Test
    public void ridingCodeIsSignedFromStoredKeysAndRefusedOnceIssuerDataExpires() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.setAppKey(app, "12345678");
        AsymmetricCipherKeyPair user = LocalServer.sm2KeyPair();
        ECPoint q = ((ECPublicKeyParameters) user.getPublic()).getQ();
        // Zero-padded to 64 hex digits (32 bytes), so a small d keeps its full length.
        String d = String.format("%064X", ((ECPrivateKeyParameters) user.getPrivate()).getD());
        long now = System.currentTimeMillis();

        // What updateKey and updateCardIssuer leave behind: keys under the SM4 protect key
        SpStorage.put("APP_USER_ID", "u1", app);
        SpStorage.put("CODE_USER_ID", "c1", app);
        SpStorage.put("APP_ORG_CODE", "org1", app);
        // The key window runs from now to one hour later, so the code is generated inside it.
        SpStorage.put("KEY_RISE_TIME", String.valueOf(now), app);
        SpStorage.put("KEY_EFFECTIVE_TIME", String.valueOf(now + 3600000), app);
        // The public key coordinates and the private key are stored as hex, each encrypted with
        // SM4 under PROTECT_KEY.
        SpStorage.put("USER_PUBLIC_KEY_X", Sm4Util.encrypt(PROTECT_KEY, HexUtil.toHex(q.getAffineXCoord().getEncoded())), app);
        SpStorage.put("USER_PUBLIC_KEY_Y", Sm4Util.encrypt(PROTECT_KEY, HexUtil.toHex(q.getAffineYCoord().getEncoded())), app);
        SpStorage.put("USER_PRIVATE_KEY", Sm4Util.encrypt(PROTECT_KEY, d), app);
        SpStorage.put("USER_PRIVATE_KEY_SM4_KEY", new BelriFenEncryptor().encryptData(PROTECT_KEY), app);
        // Expiry one hour ahead, in seconds since the epoch.
        String info = cardIssuingInfo(now / 1000 + 3600);
        SpStorage.put("CARD_ISSUING_INFO", info, app);
        // A starting count of 3 lets the test check the drop to 2 below.
        SpStorage.put("PRODUCE_QR_COUNT", 3, app);

        RidingCode ridingCode = RidingCode.getInstance(app);
        ResultRidingCode result = ridingCode.riseRidingCode("u1", "org1");
        // "00000" marks success here, and "00017" below marks the refusal for expired card-issuing
        // info.
        assertEquals("00000", result.getResultCode());
        String code = result.getRidingCode();
        // 728 hex chars. The first 600 are the signed body: a 14-char prefix starting with 800169,
        // then the 586-char info. The last 128 are the signature, 64 bytes of raw r||s.
        assertEquals(728, code.length());
        assertTrue(code.startsWith("800169") && code.substring(14, 600).equals(info));
        // PlainDSAEncoding expects the raw r||s form. A valid signature shows that the private key
        // was read back through both encryption layers.
        SM2Signer verifier = new SM2Signer(PlainDSAEncoding.INSTANCE);
        verifier.init(false, user.getPublic());
        byte[] body = HexUtil.fromHex(code.substring(0, 600));
        verifier.update(body, 0, body.length);
        assertTrue(verifier.verifySignature(HexUtil.fromHex(code.substring(600))));
        assertEquals(2, SpStorage.get("PRODUCE_QR_COUNT", 0, app));

        // Only the card-issuing info changes: an expiry one minute in the past is refused even
        // though the keys are still inside their window.
        SpStorage.put("CARD_ISSUING_INFO", cardIssuingInfo(now / 1000 - 60), app);
        result = ridingCode.riseRidingCode("u1", "org1");
        assertEquals("00017", result.getResultCode());
        // A refused code comes back as an empty string, not null.
        assertEquals("", result.getRidingCode());
    }

    @Test
    public void sm4RoundTripsStoredDataAndMatchesTheStandardVector() {
        BelriFenEncryptor encryptor = new BelriFenEncryptor();
        String stored = encryptor.encryptData(PROTECT_KEY);
        // 32 hex chars means the 16-byte key encrypts to a single 16-byte block, with no padding
        // block added.
        assertEquals(32, stored.length());
        assertEquals(PROTECT_KEY, encryptor.decryptData(stored));
        // GB/T 32907 example 1
        String key = "0123456789ABCDEFFEDCBA9876543210";
        // In this vector the key and the plaintext are the same value.
        assertEquals("681EDF34D206965E86B3E94F536E4246", Sm4Util.encrypt(key, key));
        assertEquals(key, Sm4Util.decrypt(key, "681EDF34D206965E86B3E94F536E4246"));
    }
}

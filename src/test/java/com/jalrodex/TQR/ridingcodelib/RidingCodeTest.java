/*
 * Robolectric tests of RidingCode's server exchanges against a LocalServer that replies with
 * SM2-signed JSON. The issuer-data update must store the signed data only when the reply's
 * signature checks out with the public key passed in. A key update must keep the cached key it
 * sent even when a coupon-code request is built in between. startServer points HttpUtils at the
 * local server and clears RidingCode's singleton, so each test gets an instance built for the
 * current application. Listener callbacks count down a latch that the test awaits.
 */
package com.jalrodex.TQR.ridingcodelib;

import android.app.Application;

import com.fenvolin.jalrodexBus.TestApp;
import com.jalrodex.TQR.LocalServer;
import com.jalrodex.TQR.accountcodelib.util.HttpUtils;
import com.jalrodex.TQR.ridingcodelib.util.PrefUtils;
import com.zt.publicmodule.core.util.Md5Util;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RidingCodeTest {
    private Application app;
    private LocalServer server;
    /**
     * The public half is handed to RidingCode, and the private half signs the replies the server
     * sends back.
     */
    private AsymmetricCipherKeyPair serverKey;
    private RidingCode ridingCode;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LocalServer.setAppKey(app, "k1");
        server = new LocalServer();
        HttpUtils.baseUrl = server.url("/");
        serverKey = LocalServer.sm2KeyPair();
        // Clearing the static instance first stops getInstance from returning one made for an
        // earlier test's application.
        TestApp.clearStatic(RidingCode.class, "instance");
        ridingCode = RidingCode.getInstance(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** 发卡机构签名应答，签名原文为 signData + MD5(codeUserId + serverTime + signEffectiveCount) */
    private static String issuerReply(AsymmetricCipherKeyPair signer) throws Exception {
        // The same literals appear in the reply body below, so the signed text matches the fields
        // the reply carries.
        String signed = "AB12CD34" + Md5Util.md5("c1" + "20240101120000" + "5");
        return "{\"resultCode\":\"00000\",\"body\":[{\"signData\":\"AB12CD34\",\"codeUserId\":\"c1\","
                + "\"serverTime\":\"20240101120000\",\"signEffectiveCount\":\"5\",\"signature\":\""
                + LocalServer.sign(signer, signed.getBytes(StandardCharsets.UTF_8)) + "\"}]}";
    }

    private String[] updateCardIssuer(RidingCode ridingCode, String publicKey) throws Exception {
        // Slot 0 holds the success code and slot 1 holds "fail", so a test can tell which callback
        // ran.
        final String[] result = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        ridingCode.updateCardIssuerData("{\"userId\":\"u1\",\"appKey\":\"k1\"}", "SIG", publicKey, new OnRidingCodeListener() {
            @Override
            public void onSuccess(String code, String msg, String data) {
                result[0] = code;
                done.countDown();
            }

            @Override
            public void onFail(String code, String msg) {
                result[1] = "fail";
                done.countDown();
            }
        });
        // Blocks until one of the two callbacks has counted down.
        LocalServer.await(done);
        return result;
    }

    @Test
    public void issuerDataIsStoredOnlyWhenTheServerSignatureVerifies() throws Exception {
        // The effective time is set one hour ahead (3,600,000 ms from now) before the update runs.
        PrefUtils.put("KEY_EFFECTIVE_TIME", String.valueOf(System.currentTimeMillis() + 3600000), app);

        server.replies.add(issuerReply(serverKey));
        // The reply is signed with serverKey and checked against its public half, so the update
        // succeeds with "00000".
        assertEquals("00000", updateCardIssuer(ridingCode, LocalServer.publicHex(serverKey))[0]);
        assertEquals("AB12CD34", PrefUtils.get("CARD_ISSUING_INFO", "", app));
        // The stored count 5 is the reply's signEffectiveCount.
        assertEquals(5, PrefUtils.get("PRODUCE_QR_COUNT", 0, app));
        String request = server.requests.get(0);
        assertTrue(request, request.startsWith("POST /code/security/sign ") && request.contains("\"signature\":\"SIG\""));

        // Emptying the stored info first means any value found afterwards could only come from the
        // failing update.
        PrefUtils.put("CARD_ISSUING_INFO", "", app);
        // This reply is signed by a fresh key pair but checked against serverKey's public half, so
        // verification fails and nothing is stored.
        server.replies.add(issuerReply(LocalServer.sm2KeyPair()));
        assertEquals("fail", updateCardIssuer(ridingCode, LocalServer.publicHex(serverKey))[1]);
        assertEquals("", PrefUtils.get("CARD_ISSUING_INFO", "", app));
    }

    @Test
    public void aCouponCodeAskedForDuringAKeyUpdateLeavesTheUpdatesKeyToBeKept() throws Exception {
        String serverPublic = LocalServer.publicHex(serverKey);

        // Building the update body caches a key under USER_PRIVATE_KEY_SM4_KEY_CACHE, which is
        // read right after.
        String params = ridingCode.updateKeySignBodyData("u1", serverPublic).getSignParamData();
        String sentKey = (String) PrefUtils.get("USER_PRIVATE_KEY_SM4_KEY_CACHE", "", app);
        // The coupon request is built between sending the key update and receiving its answer.
        ridingCode.applyCodeBodyData("u1", serverPublic, "coupon1");

        // The signed text is publicKeyX, publicKeyY and privateKey, followed by the MD5 of
        // keyEffectiveTime, keyCreateTime, codeUserId and serverTime, matching the reply fields.
        String signed = "0A" + "0B" + "0C" + Md5Util.md5("20990101" + "20240101" + "c1" + "20240101120000");
        server.replies.add("{\"resultCode\":\"00000\",\"body\":[{\"publicKeyX\":\"0A\",\"publicKeyY\":\"0B\","
                + "\"privateKey\":\"0C\",\"keyEffectiveTime\":\"20990101\",\"keyCreateTime\":\"20240101\","
                + "\"codeUserId\":\"c1\",\"serverTime\":\"20240101120000\",\"signature\":\""
                + LocalServer.sign(serverKey, signed.getBytes(StandardCharsets.UTF_8)) + "\"}]}");
        final CountDownLatch done = new CountDownLatch(1);
        ridingCode.updateKeyData(params, "SIG", serverPublic, new OnRidingCodeListener() {
            @Override
            public void onSuccess(String code, String msg, String data) {
                done.countDown();
            }

            @Override
            public void onFail(String code, String msg) {
                done.countDown();
            }
        });
        LocalServer.await(done);
        // The private key is stored from the reply ("0C").
        assertEquals("0C", PrefUtils.get("USER_PRIVATE_KEY", "", app));
        // The kept key must equal the one cached when the update was built, not one the coupon
        // request produced.
        assertEquals(sentKey, PrefUtils.get("USER_PRIVATE_KEY_SM4_KEY", "", app));
    }
}

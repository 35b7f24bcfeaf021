/*
 * Serves canned JSON replies over HTTP on the loopback address for tests and records every
 * request. Callers queue one reply per expected request before the app calls url(path), then read
 * requests back. Each request takes the head of the queue in order, whatever its path. Static
 * helpers pump the main looper while waiting on a latch, set the manifest app key, and make SM2
 * key pairs, public keys and signatures with Bouncy Castle.
 */
package com.jalrodex.TQR;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.belrifen.lib.crypto.HexUtil;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.robolectric.Shadows.shadowOf;

/**
 * 测试用的本机 HTTP 服务（127.0.0.1，空闲端口）：依次应答预设的 JSON，记下收到的请求；另有 SM2 密钥与签名、
 * 应用 appKey 与等待回调的帮助方法。
 */
public class LocalServer {
    /**
     * SM2 domain parameters built from the named curve sm2p256v1: the curve, its base point G and
     * its order N.
     */
    public static final ECDomainParameters SM2;

    static {
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        SM2 = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN());
    }

    /**
     * The test fills this and the server's thread reads it without synchronization, so replies
     * must be queued before the request is made.
     */
    public final Deque<String> replies = new ArrayDeque<>();
    /** "METHOD /path?query body" */
    public final List<String> requests = new ArrayList<>();
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back; a backlog of 0 selects
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the body, which ends the loop; an empty body
                // leaves the buffer empty.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            // Inside the lambda, this is the LocalServer, so readers that synchronize on the
            // server see complete entries.
            synchronized (this) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));
            }
            byte[] reply = replies.poll().getBytes(StandardCharsets.UTF_8);
            // The length is sent as Content-Length; an empty reply would switch the response to
            // chunked encoding, since HttpServer treats 0 as chunked.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        // With no executor set, exchanges run one at a time on the server's own thread.
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** 等回调：期间让主线程消息循环运行 */
    public static void await(CountDownLatch latch) throws InterruptedException {
        // Returns at the deadline even if the latch is still open, so callers check getCount
        // themselves.
        long deadline = System.currentTimeMillis() + 10000;
        while (latch.getCount() > 0 && System.currentTimeMillis() < deadline) {
            // Callbacks posted to the main thread run only when its looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** 清单 meta-data 中的应用 appKey */
    public static void setAppKey(Context context, String appKey) {
        // Replacing metaData drops any other entries the manifest had in it.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        Bundle metaData = new Bundle();
        metaData.putString("com.belrifen.v2.appkey", appKey);
        info.applicationInfo.metaData = metaData;
    }

    public static AsymmetricCipherKeyPair sm2KeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(SM2, new SecureRandom()));
        return generator.generateKeyPair();
    }

    /** 公钥 04||X||Y，十六进制 */
    public static String publicHex(AsymmetricCipherKeyPair pair) {
        // The point is encoded uncompressed: 65 bytes, 0x04 followed by 32-byte X and Y, which is
        // 130 hex characters.
        return HexUtil.toHex(((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false));
    }

    /** 用 Bouncy Castle 的 SM2 签名（默认用户标识），r||s 十六进制 */
    public static String sign(AsymmetricCipherKeyPair pair, byte[] data) throws Exception {
        // PlainDSAEncoding gives r and s as 32 bytes each, 64 bytes or 128 hex characters, rather
        // than DER.
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        // true selects signing; no random source is passed, so Bouncy Castle supplies its own.
        signer.init(true, (ECPrivateKeyParameters) pair.getPrivate());
        signer.update(data, 0, data.length);
        return HexUtil.toHex(signer.generateSignature());
    }
}

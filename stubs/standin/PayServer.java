// Stand-in for the pay app server at PayConstants.qrcodeBaseUrl, plus the full URLs the app
// posts to (bindUserInfo, gold/registration, gold/certification). A billing stand-in: it signs the
// riding-code library's data for logged-in users with a key of its own (user/selfAuth, goldAuth),
// lists the self card only once a test opened it (AccountGatewayServer.openSelfCard), gives the
// rides of its own small data set (the latest one unpaid), and refuses card opening, Alipay and
// gold-card binding, which need services it cannot reach.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zt.paymodule.net.PayConstants;
import com.zt.publicmodule.core.util.Md5Util;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayServer extends StandInServer {
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The app server's key for the libraries' sign data; the riding-code server checks with its public half. */
    private static final AsymmetricCipherKeyPair CHANNEL_KEY;
    private static PayServer instance;

    static {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(AccountGatewayServer.SM2, RANDOM));
        CHANNEL_KEY = generator.generateKeyPair();
    }

    public static synchronized PayServer shared() throws Exception {
        if (instance == null) {
            instance = new PayServer();
        }
        String root = instance.start();
        PayConstants.qrcodeBaseUrl = root + "/app/v2/qrcode/";
        PayConstants.bindUserInfoUrl = root + "/app/v2/user/alipay/bindUserInfo";
        PayConstants.goldRegistrationUrl = root + "/app/common/v2/gold/registration";
        PayConstants.goldCertificationUrl = root + "/app/common/v2/gold/certification";
        return instance;
    }

    static boolean verify(String text, String signature) {
        try {
            SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
            signer.init(false, CHANNEL_KEY.getPublic());
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            signer.update(bytes, 0, bytes.length);
            return signer.verifySignature(Hex.decode(signature));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String sign(String text) {
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        signer.init(true, new ParametersWithRandom(CHANNEL_KEY.getPrivate(), RANDOM));
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        signer.update(bytes, 0, bytes.length);
        try {
            return Hex.toHexString(signer.generateSignature()).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected String handle(String method, String path, String query, String body) throws Exception {
        JsonObject request = GSON.fromJson(body, JsonObject.class);
        String loginAccountId = text(request, "loginAccountId");
        if (path.endsWith("/bindUserInfo") || path.endsWith("/gold/registration") || path.endsWith("/gold/certification")) {
            return fail("C012001", "第三方账户服务不可用");
        }
        if (!path.startsWith("/app/v2/qrcode/")) {
            return null;
        }
        if (loginAccountId == null) {
            return fail("60001", "请先登录");
        }
        switch (path.substring("/app/v2/qrcode/".length())) {
            case "user/selfAuth":
            case "user/goldAuth": {
                Map<String, String> sign = new LinkedHashMap<>();
                // Any logged-in account gets a signature over the body it sent. Nothing checks
                // whether that account may sign for that data.
                sign.put("sign", sign(text(request, "body")));
                return ok(sign);
            }
            case "card/list": {
                List<Map<String, Object>> cards = new ArrayList<>();
                String opened = AccountGatewayServer.shared().openedUser();
                if (loginAccountId.equals(opened)) {
                    Map<String, Object> card = new LinkedHashMap<>();
                    // The card number is derived, not stored: it is 3100 plus the first 12
                    // characters of Md5Util.md5 of the account id. The same user therefore always
                    // sees the same number.
                    card.put("cardNo", "3100" + Md5Util.md5(opened).substring(0, 12));
                    card.put("cardName", "绍兴公交乘车卡");
                    card.put("cardType", PayConstants.selfCardProductCode);
                    card.put("cityCode", "0575");
                    card.put("channelId", 3);
                    card.put("cardStatus", 1);
                    card.put("codeStatus", 1);
                    cards.add(card);
                }
                return ok(cards);
            }
            case "card/orderList":
                return ok(rides(text(request, "pageNum")));
            case "alipayInside/sign/params":
                // A fixed parameter string stands in for the signed one. It names sign_type RSA2
                // but carries no sign value. target_id is the first 16 characters of the MD5 of
                // the mobile, and a missing mobile is hashed as "null".
                return ok("apiname=com.alipay.account.auth&app_name=mc&biz_type=openservice&product_id=APP_FAST_LOGIN"
                        + "&scope=kuaijie&target_id=" + Md5Util.md5(String.valueOf(text(request, "mobile"))).substring(0, 16)
                        + "&auth_type=AUTHACCOUNT&sign_type=RSA2");
            case "user/selfOpenCard":
                return fail("30202", "自有卡开卡服务暂不可用");
            case "user/thridAuth":
                return fail("C012001", "支付宝授权码无效");
            case "user/refundCard":
            case "gold/card/open":
                return fail("30013", "用户未领卡");
            default:
                return fail("404", "not found");
        }
    }

    /** The rides of the small data set: this morning's unpaid ride and yesterday's paid one (page 1 only). */
    private static List<Map<String, Object>> rides(String pageNum) {
        List<Map<String, Object>> rides = new ArrayList<>();
        if (!"1".equals(pageNum)) {
            return rides;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // Times are computed from the request time, one hour and 26 hours back. Both rides cost a
        // fixed 200, whatever page size is asked for.
        rides.add(ride("OT0002", format.format(new Date(now - 3600000L)), 13, "S003"));
        rides.add(ride("OT0001", format.format(new Date(now - 26 * 3600000L)), 100, "S001"));
        return rides;
    }

    private static Map<String, Object> ride(String tradeNo, String time, int status, String station) {
        Map<String, Object> ride = new LinkedHashMap<>();
        ride.put("outTradeNo", tradeNo);
        ride.put("orderPrice", 200);
        ride.put("payPrice", 200);
        ride.put("orderType", 1);
        ride.put("cardType", "selfCard");
        ride.put("stationName", station);
        ride.put("carryNo", "1路");
        ride.put("createTime", time);
        ride.put("actualOrderTime", time);
        ride.put("status", status);
        return ride;
    }

    private static String text(JsonObject object, String key) {
        return object == null || !object.has(key) || object.get(key).isJsonNull() ? null : object.get(key).getAsString();
    }

    private static String ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", true);
        Map<String, String> status = new LinkedHashMap<>();
        status.put("code", "0");
        status.put("message", "");
        reply.put("status", status);
        reply.put("data", data);
        return GSON.toJson(reply);
    }

    private static String fail(String code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", false);
        Map<String, String> status = new LinkedHashMap<>();
        status.put("code", code);
        status.put("message", message);
        reply.put("status", status);
        return GSON.toJson(reply);
    }
}

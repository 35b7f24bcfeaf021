// Stand-in for the account gateway (paths gateway/...) and the riding-code server (paths
// code/...) that the account and riding-code libraries reach through accountcodelib HttpUtils.baseUrl.
// A billing stand-in: one account, funded only by a test's own putBalance; recharges and
// re-payments give an order that no payment ever confirms. The self card exists only after a
// test's own openSelfCard(userId); then the riding-code server issues user keys and card-issuer
// data, signed with its own SM2 key pair, and coupon codes for the coupons that the coupon
// server's stand-in says the user holds.
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrodex.TQR.accountcodelib.util.HttpUtils;
import com.zt.publicmodule.core.util.Md5Util;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AccountGatewayServer extends StandInServer {
    static final ECDomainParameters SM2;
    private static final Gson GSON = new Gson();
    private static AccountGatewayServer instance;

    static {
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        SM2 = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN());
    }

    /** The riding-code server's own key pair, made from a fixed seed of this stand-in. */
    private final ECPrivateKeyParameters serverKey;
    private final ECPublicKeyParameters serverPublic;
    private final SecureRandom random = new SecureRandom();

    private volatile String openedUserId;
    /** Channels (1 Alipay, 4 CMB) whose withhold agreement the user signed. */
    private final Set<String> withheld = ConcurrentHashMap.newKeySet();
    private volatile boolean withdrawApplied;
    private volatile String balance = "0.00";
    private volatile String refundAccount;
    private volatile String payChannel = "5";
    private int orders;

    private AccountGatewayServer() throws Exception {
        byte[] seed = MessageDigest.getInstance("SHA-256").digest("riding-code stand-in".getBytes(StandardCharsets.UTF_8));
        BigInteger d = new BigInteger(1, seed).mod(SM2.getN().subtract(BigInteger.ONE)).add(BigInteger.ONE);
        serverKey = new ECPrivateKeyParameters(d, SM2);
        serverPublic = new ECPublicKeyParameters(SM2.getG().multiply(d).normalize(), SM2);
    }

    public static synchronized AccountGatewayServer shared() throws Exception {
        if (instance == null) {
            instance = new AccountGatewayServer();
        }
        HttpUtils.baseUrl = instance.start() + "/";
        return instance;
    }

    /** The public key (04||X||Y, hex) that the app finds in its meta-data com.jalrodex.TQR.v2.SDK.PUBLICKEY. */
    public String publicKeyHex() {
        return Hex.toHexString(serverPublic.getQ().getEncoded(false)).toUpperCase();
    }

    /** Opens the self card (an e-card account) for this user; null closes it again. */
    public void openSelfCard(String userId) {
        openedUserId = userId;
        withheld.clear();
        withdrawApplied = false;
        balance = "0.00";
        refundAccount = null;
        payChannel = "5";
    }

    /** Puts a balance on the opened account, as a recharge paid from this Alipay account would. */
    public void putBalance(String yuan, String alipayAccount) {
        balance = yuan;
        refundAccount = alipayAccount;
    }

    /**
     * The channel that the user picks for the next orders: the gateway's requests carry no
     * readable channel, so orders come in this channel's form (5, CCB, until a test picks another).
     */
    public void payWith(String channelId) {
        payChannel = channelId;
    }

    /** Signs the withhold (password-free pay) agreement of the opened account, as the user would in Alipay. */
    public void signWithhold() {
        signWithhold("1");
    }

    /** Signs the withhold agreement of this channel (1 Alipay, 4 CMB's page), as the user would. */
    public void signWithhold(String channelId) {
        withheld.add(channelId);
    }

    String openedUser() {
        return openedUserId;
    }

    @Override
    protected String handle(String method, String path, String query, String body) throws Exception {
        if (path.startsWith("/code/")) {
            return ridingCode(path.substring("/code/".length()), GSON.<Map<String, Object>>fromJson(body, new TypeToken<Map<String, Object>>() {
            }.getType()));
        }
        if (!path.startsWith("/gateway/")) {
            return null;
        }
        // Gateway answers come only from the state that the test methods set; the query and body
        // of a gateway request are never read, so every caller sees the one opened account.
        String opened = openedUserId;
        switch (path.substring("/gateway/".length())) {
            case "cust/getaccountinfo":
                if (opened == null) {
                    return reply("30202", "用户未开通");
                }
                Map<String, String> info = new LinkedHashMap<>();
                info.put("payConf", "1");
                info.put("balance", balance);
                info.put("agentChannel", withheld.isEmpty() ? "0" : "1");
                info.put("ecardNo", eCardId(opened));
                info.put("paymentStat", withdrawApplied ? "2" : "1");
                return reply("00000", "", info);
            case "cust/getbalance":
                return opened == null ? reply("30202", "用户未开通") : reply("00000", "", balance);
            case "channel/getchannels":
                return reply("00000", "", channel("4", "招商银行一网通", null), channel("5", "建设银行", null),
                        channel("1", "支付宝", null), channel("2", "微信支付", null), channel("3", "银联支付", null));
            case "channel/getchannelandagentflg":
                return reply("00000", "", channel("1", "支付宝", withheld.contains("1") ? "1" : "0"),
                        channel("4", "招商银行一网通", withheld.contains("4") ? "1" : "0"));
            case "channel/withdraw":
                Map<String, String> withdrawChannel = new LinkedHashMap<>();
                withdrawChannel.put("channelId", "1");
                return reply("00000", "", withdrawChannel);
            case "refund/getcustrefundacct":
                if (refundAccount == null) {
                    return reply("30060", "没有可退回的充值账户");
                }
                Map<String, String> account = new LinkedHashMap<>();
                account.put("buyerLogonId", refundAccount);
                return reply("00000", "", account);
            case "recharge/recharge":
            case "tran/payagain":
                // Each recharge or re-payment gives a fresh order in the channel picked by
                // payWith, and none of them changes the balance, which moves only through
                // putBalance or openSelfCard.
                return reply("00000", "", order(payChannel));
            case "tran/alipaypagepay":
                // A new order id inside an alipays link; nothing here is ever told that the page
                // was paid.
                return reply("00000", "", "alipays://platformapi/startapp?appId=20000067&order=" + nextOrderId());
            case "tran/wechatpagepay":
                return reply("00000", "", order("2"));
            case "recharge/getrechargerefundinfos":
                Map<String, Object> records = new LinkedHashMap<>();
                records.put("rechargeInfos", new ArrayList<>());
                return reply("00000", "", records);
            case "tran/gettraninfos":
                // The opened user's bills are two fixed 2.00 rides, dated one and twenty-six hours
                // before each call and built anew every time.
                return reply("00000", "", bills(opened));
            case "refund/refundall":
                if (opened == null) {
                    return reply("30202", "用户未开通");
                }
                // Only the application is recorded: the balance stays and nothing goes back to the
                // refund account, while the account info shows paymentStat 2 until
                // refundallbackout.
                withdrawApplied = true;
                return reply("00000", "提现申请已受理", balance);
            case "refund/refundallbackout":
                withdrawApplied = false;
                return reply("00000", "已撤销提现");
            case "agentsign/paybacksign":
                return reply("00000", "", "alipays://platformapi/startapp?appId=60000157&sign_params=" + nextOrderId());
            case "agentsign/agreeunsign":
            case "agentsign/alipayagreeunsign":
                // the request names no readable channel: every agreement ends
                withheld.clear();
                return reply("00000", "代扣已解约");
            case "agentsign/agentorder":
            case "payconf/setpayconf":
                // Accepted without changing any state, so payConf in the account info stays 1.
                return reply("00000", "", "1");
            default:
                return reply("99999", "暂不支持");
        }
    }

    private synchronized String nextOrderId() {
        return "R" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", ++orders);
    }

    /**
     * A payment order in the channel's form; it stays unpaid. Alipay: an order string; WeChat: the
     * PayReq fields signed with a merchant key of this stand-in; UnionPay: a transaction number;
     * CMB: the bank page's request data; CCB: its form plus the form's MD5.
     */
    private Object order(String channelId) {
        String orderId = nextOrderId();
        Map<String, Object> order = new LinkedHashMap<>();
        switch (channelId) {
            case "1":
                return "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + orderId;
            case "2":
                return wechatPayReq("YOUR_WX_APP_ID", "1900000109", orderId, "standin-gateway-key");
            case "3":
                order.put("tn", orderId);
                return order;
            case "4":
                Map<String, String> req = new LinkedHashMap<>();
                req.put("orderNo", orderId);
                req.put("date", orderId.substring(1, 9));
                return cmbPage(req);
            default:
                String data = "MERCHANTID=105000000000000&POSID=000000000&BRANCHID=330000000&ORDERID=" + orderId + "&CURCODE=01&TXCODE=520100";
                order.put("data", data);
                order.put("sign", Md5Util.md5(data).toLowerCase());
                return order;
        }
    }

    private static Map<String, String> channel(String id, String name, String agentFlg) {
        Map<String, String> channel = new LinkedHashMap<>();
        channel.put("channelId", id);
        channel.put("channelName", name);
        if (agentFlg != null) {
            channel.put("agentFlg", agentFlg);
            channel.put("isSelected", "0");
        }
        return channel;
    }

    /** Bills of the opened account: its rides, the latest one not yet paid. */
    private static Map<String, Object> bills(String opened) {
        List<Map<String, String>> list = new ArrayList<>();
        if (opened != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long now = System.currentTimeMillis();
            list.add(bill("T0002", format.format(new Date(now - 3600000L)), "1"));
            list.add(bill("T0001", format.format(new Date(now - 26 * 3600000L)), "3"));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("total", String.valueOf(list.size()));
        body.put("tranInfos", list);
        return body;
    }

    private static Map<String, String> bill(String sno, String date, String stat) {
        Map<String, String> bill = new LinkedHashMap<>();
        bill.put("tranSno", sno);
        bill.put("outTradeNo", "O" + sno);
        bill.put("tranDate", date);
        bill.put("tranAmtYuan", "2.00");
        bill.put("payChannel", "1");
        bill.put("tranStat", stat);
        return bill;
    }

    private static String reply(String code, String msg, Object... body) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("resultCode", code);
        reply.put("resultMsg", msg);
        reply.put("body", Arrays.asList(body));
        return GSON.toJson(reply);
    }

    private static String eCardId(String userId) {
        return "3100" + Md5Util.md5(userId).substring(0, 12);
    }

    // ---------------------------------------------------------------- riding-code server

    private String ridingCode(String path, Map<String, Object> request) throws Exception {
        String userId = String.valueOf(request.get("userId"));
        String opened = openedUserId;
        if (!userId.equals(opened)) {
            return reply("30202", "用户未开通电子卡");
        }
        String tranTime = String.valueOf(request.get("tranTime"));
        String appKey = String.valueOf(request.get("appKey"));
        String signature = String.valueOf(request.get("signature"));
        String serverTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String codeUserId = "C" + eCardId(userId);
        Map<String, String> body = new LinkedHashMap<>();
        switch (path) {
            case "ecard/queryECard":
                body.put("eCardId", eCardId(userId));
                return reply("00000", "", body);
            case "security/genSM2Key": {
                String protectKey = String.valueOf(request.get("protectKey"));
                String signed = Md5Util.md5(userId + appKey) + protectKey + Md5Util.md5(tranTime);
                if (!PayServer.verify(signed, signature)) {
                    return reply("00006", "签名验证失败");
                }
                byte[] sm4Key = decrypt(Hex.decode(protectKey));
                ECKeyPairGenerator generator = new ECKeyPairGenerator();
                generator.init(new ECKeyGenerationParameters(SM2, random));
                AsymmetricCipherKeyPair user = generator.generateKeyPair();
                ECPoint q = ((ECPublicKeyParameters) user.getPublic()).getQ().normalize();
                String x = sm4(sm4Key, q.getAffineXCoord().getEncoded());
                String y = sm4(sm4Key, q.getAffineYCoord().getEncoded());
                String priv = sm4(sm4Key, toBytes32(((ECPrivateKeyParameters) user.getPrivate()).getD()));
                long now = System.currentTimeMillis();
                String effective = String.valueOf(now + 24 * 3600000L);
                String created = String.valueOf(now);
                body.put("publicKeyX", x);
                body.put("publicKeyY", y);
                body.put("privateKey", priv);
                body.put("keyEffectiveTime", effective);
                body.put("keyCreateTime", created);
                body.put("codeUserId", codeUserId);
                body.put("serverTime", serverTime);
                body.put("signature", sign(x + y + priv + Md5Util.md5(effective + created + codeUserId + serverTime)));
                return reply("00000", "", body);
            }
            case "security/sign": {
                String publicKey = String.valueOf(request.get("publicKey"));
                String signed = Md5Util.md5(userId) + publicKey + Md5Util.md5(appKey + tranTime);
                if (!PayServer.verify(signed, signature)) {
                    return reply("00006", "签名验证失败");
                }
                // A fixed count of 10 signed uses is granted on every call.
                String count = "10";
                String signData = issuerData(codeUserId, publicKey);
                body.put("signData", signData);
                body.put("codeUserId", codeUserId);
                body.put("serverTime", serverTime);
                body.put("signEffectiveCount", count);
                body.put("signature", sign(signData + Md5Util.md5(codeUserId + serverTime + count)));
                return reply("00000", "", body);
            }
            case "security/applyCode": {
                // 优惠券二维码：只发给持有该券的用户
                String couponId = String.valueOf(request.get("couponId"));
                String signed = Md5Util.md5(userId) + Md5Util.md5(couponId) + Md5Util.md5(appKey) + Md5Util.md5(tranTime);
                if (!PayServer.verify(signed, signature)) {
                    return reply("00006", "签名验证失败");
                }
                if (!CouponServer.shared().holds(userId, couponId)) {
                    return reply("00001", "优惠券不可用");
                }
                // The code data is only the hex of codeUserId, couponId and serverTime as ASCII,
                // with no key material in it.
                String qrCodeData = Hex.toHexString((codeUserId + couponId + serverTime).getBytes(StandardCharsets.US_ASCII)).toUpperCase();
                body.put("qrCodeData", qrCodeData);
                body.put("codeUserId", codeUserId);
                body.put("serverTime", serverTime);
                body.put("signature", sign(qrCodeData + Md5Util.md5(codeUserId + serverTime)));
                return reply("00000", "", body);
            }
            default:
                return reply("99999", "暂不支持");
        }
    }

    /**
     * Card-issuer data (592 hex characters): issuer, card and user fields, the expiry in epoch
     * seconds at hex offset 376, this server's signature over them, then padding.
     */
    private String issuerData(String codeUserId, String userPublicKey) throws Exception {
        StringBuilder data = new StringBuilder();
        // Apart from 0575, the code user id and the user's public key, every issuer and card field
        // is zeros; setLength cuts the text to 376 characters when the key makes it longer.
        data.append("0575").append(Hex.toHexString(codeUserId.getBytes(StandardCharsets.US_ASCII)));
        data.append(userPublicKey);
        while (data.length() < 376) {
            data.append('0');
        }
        data.setLength(376);
        // The expiry is always one day after the call; the 16 zeros after it and the trailing
        // padding carry no data.
        data.append(String.format("%08X", System.currentTimeMillis() / 1000 + 24 * 3600));
        data.append("0000000000000000");
        String head = data.toString().toUpperCase();
        StringBuilder signed = new StringBuilder(head).append(sign(head));
        while (signed.length() < 592) {
            signed.append('0');
        }
        return signed.toString();
    }

    private String sign(String text) throws Exception {
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        signer.init(true, new ParametersWithRandom(serverKey, random));
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        signer.update(bytes, 0, bytes.length);
        return Hex.toHexString(signer.generateSignature()).toUpperCase();
    }

    private byte[] decrypt(byte[] cipher) throws Exception {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, serverKey);
        return engine.processBlock(cipher, 0, cipher.length);
    }

    private static String sm4(byte[] key, byte[] data) {
        SM4Engine engine = new SM4Engine();
        engine.init(true, new KeyParameter(key));
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i += 16) {
            engine.processBlock(data, i, out, i);
        }
        return Hex.toHexString(out).toUpperCase();
    }

    private static byte[] toBytes32(BigInteger value) {
        byte[] raw = value.toByteArray();
        byte[] out = new byte[32];
        int n = Math.min(raw.length, 32);
        System.arraycopy(raw, raw.length - n, out, 32 - n, n);
        return out;
    }
}

// Stand-in for the coupon (marketing) server at couponlib HttpClientBase.baseUrl. A billing
// stand-in: it lists the packs on sale from CouponServer.json beside this file, a user holds no
// coupon and bought nothing until a test's own grantPurchase / grantMerchantCoupon, /coupon/buy
// only makes an unpaid order (with the channel's payment parameters) that no payment ever
// completes, and a refund request is kept pending. Replies have the shape couponlib parses:
// {"msg":{"code":"00000","message"},"data":{"list":[...],"page":{"total"},"status"}}.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrodex.TQR.couponlib.http.HttpClientBase;
import com.zt.publicmodule.core.util.Md5Util;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CouponServer extends StandInServer {
    private static final Gson GSON = new Gson();
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static CouponServer instance;

    private final JsonObject data;
    /** a user's ride-coupon packs, each a group of coupons (newest first) */
    private final Map<String, List<Group>> groups = new HashMap<>();
    /** a user's merchant coupons */
    private final Map<String, List<JsonObject>> merchants = new HashMap<>();
    /** orders made by /coupon/buy, none of them ever paid */
    private final Map<String, JsonObject> unpaid = new HashMap<>();
    private int serial;

    /** One bought pack: its purchase record and its coupons. */
    private static class Group {
        String id;
        JsonObject activity;
        Map<String, Object> record = new LinkedHashMap<>();
        String overdueTime;
    }

    private CouponServer() throws IOException {
        data = JsonParser.parseString(read(CouponServer.class.getResourceAsStream("CouponServer.json"))).getAsJsonObject();
    }

    public static synchronized CouponServer shared() throws IOException {
        if (instance == null) {
            instance = new CouponServer();
        }
        HttpClientBase.baseUrl = instance.start() + "/marketing";
        return instance;
    }

    /** A paid purchase of the pack on sale as activityId, as if the user had paid; returns the pack's groupCouponId. */
    public synchronized String grantPurchase(String userId, String activityId) {
        JsonObject activity = activity(activityId);
        JsonObject channel = activity.getAsJsonArray("channels").get(0).getAsJsonObject();
        Group group = new Group();
        group.id = "G" + (++serial);
        group.activity = activity;
        long now = System.currentTimeMillis();
        group.overdueTime = TIME.format(new Date(now + activity.get("validDays").getAsLong() * 86400000L));
        Map<String, Object> record = group.record;
        record.put("orderNo", orderNo());
        record.put("templateName", text(activity, "templateName"));
        record.put("createTime", TIME.format(new Date(now)));
        record.put("payChannel", text(channel, "payChannelId"));
        record.put("payStat", "1");
        record.put("refundFlag", "1");
        record.put("refundDesc", "");
        record.put("useFlag", "0");
        record.put("couponCount", activity.get("couponQuantity").getAsInt());
        record.put("transMoney", Double.parseDouble(text(channel, "salePrice")));
        list(groups, userId).add(0, group);
        return group.id;
    }

    /** Gives the user the merchant coupon templateId of CouponServer.json. */
    public synchronized void grantMerchantCoupon(String userId, String templateId) {
        for (JsonElement merchant : data.getAsJsonArray("merchants")) {
            if (templateId.equals(text(merchant.getAsJsonObject(), "templateId"))) {
                JsonObject coupon = merchant.getAsJsonObject().deepCopy();
                coupon.addProperty("overdue", System.currentTimeMillis() + coupon.get("validDays").getAsLong() * 86400000L);
                list(merchants, userId).add(coupon);
            }
        }
    }

    /** Whether couponId is a coupon of a usable pack of the user (asked before a coupon code is issued). */
    synchronized boolean holds(String userId, String couponId) {
        for (Group group : valid(userId, true)) {
            if (couponId.startsWith(group.id + "-")) {
                return true;
            }
        }
        return false;
    }

    /** Drops every purchase, coupon and order. */
    public synchronized void reset() {
        groups.clear();
        merchants.clear();
        unpaid.clear();
    }

    @Override
    protected synchronized String handle(String method, String path, String query, String body) throws Exception {
        Map<String, String> q = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String userId = q.get("userId");
        switch (path) {
            case "/marketing/groupTemplate/list":
                return ok(page(toList(data.getAsJsonArray("activities")), q), null);
            case "/marketing/template/info":
            case "/marketing/payChannel/payList": {
                JsonObject activity = activity(q.get("activityId"));
                if (activity == null || !text(activity, "templateId").equals(q.get("templateId"))) {
                    return fail("20404", "活动不存在");
                }
                if (path.endsWith("payList")) {
                    return ok(page(toList(activity.getAsJsonArray("channels")), q), null);
                }
                Map<String, Object> info = new LinkedHashMap<>();
                for (String key : new String[]{"activityAiring", "groupDesc", "validity"}) {
                    info.put(key, text(activity, key));
                }
                info.put("iconList", activity.get("icons"));
                return ok(page(one(info), q), null);
            }
            case "/marketing/groupTemplate/userIsCoupon": {
                List<Object> coupons = new ArrayList<>();
                for (Group group : valid(userId, true)) {
                    Map<String, Object> coupon = coupon(group, "couponId", group.id + "-1");
                    coupon.put("templateName", text(group.activity, "templateName"));
                    coupons.add(coupon);
                }
                return ok(page(coupons, q), coupons.isEmpty() ? "2" : "1");
            }
            case "/marketing/groupTemplate/userlist": {
                List<Object> packs = new ArrayList<>();
                for (Group group : valid(userId, "1".equals(q.get("flag")))) {
                    Map<String, Object> pack = coupon(group, "groupCouponId", group.id);
                    pack.put("templateName", text(group.activity, "templateName"));
                    pack.put("alwaysUseFlag", "0");
                    pack.put("overdueTime", group.overdueTime);
                    packs.add(pack);
                }
                return ok(page(packs, q), null);
            }
            case "/marketing/groupTemplate/userGroupTemplateDetail":
                for (Group group : list(groups, userId)) {
                    if (group.id.equals(q.get("groupCouponId"))) {
                        Map<String, Object> detail = coupon(group, "couponId", group.id + "-1");
                        detail.put("overdueTime", group.overdueTime);
                        for (String key : new String[]{"purchaseNotice", "purchaseNotices"}) {
                            detail.put(key, text(group.activity, key));
                        }
                        detail.put("useRuleValue", group.activity.get("useRuleValue"));
                        return ok(page(one(detail), q), null);
                    }
                }
                return fail("20404", "券包不存在");
            case "/marketing/praiseTemplate/praiseCouponByUserId": {
                List<Object> list = new ArrayList<>();
                for (JsonObject merchant : list(merchants, userId)) {
                    // 还剩几天过期（不足一天算一天）；flag 1 未过期的，0 已过期的
                    long left = (merchant.get("overdue").getAsLong() - System.currentTimeMillis() + 86399999L) / 86400000L;
                    if ("1".equals(q.get("flag")) == left > 0) {
                        Map<String, Object> coupon = new LinkedHashMap<>();
                        coupon.put("templateName", text(merchant, "templateName"));
                        coupon.put("jumpUrl", text(merchant, "jumpUrl"));
                        coupon.put("overdueDay", String.valueOf(left));
                        list.add(coupon);
                    }
                }
                return ok(page(list, q), null);
            }
            case "/marketing/coupon/buyRecord": {
                List<Object> records = new ArrayList<>();
                for (Group group : list(groups, userId)) {
                    String date = q.get("createTime");
                    if (date == null || ((String) group.record.get("createTime")).startsWith(date)) {
                        records.add(group.record);
                    }
                }
                return ok(page(records, q), null);
            }
            case "/marketing/coupon/buy":
                return buy(JsonParser.parseString(body).getAsJsonObject());
            case "/marketing/coupon/groupCouponRefund":
                return refund(JsonParser.parseString(body).getAsJsonObject());
            default:
                return null;
        }
    }

    /** An unpaid order and the parameters the chosen channel pays it with. */
    private String buy(JsonObject request) throws Exception {
        String userId = text(request, "userId");
        if (!PayServer.verify(Md5Util.md5(userId + text(request, "couponIconId") + text(request, "appKey")
                + text(request, "tranTime")), text(request, "signature"))) {
            return fail("10006", "签名验证失败");
        }
        JsonObject activity = activity(text(request, "activityId"));
        JsonObject channel = null;
        for (JsonElement c : activity == null ? new JsonArray() : activity.getAsJsonArray("channels")) {
            if (text(c.getAsJsonObject(), "payChannelId").equals(text(request, "channelId"))) {
                channel = c.getAsJsonObject();
            }
        }
        if (channel == null) {
            return fail("20404", "活动或支付渠道不存在");
        }
        String orderNo = orderNo();
        String amount = text(channel, "salePrice");
        unpaid.put(orderNo, request);
        Map<String, Object> pay = new LinkedHashMap<>();
        switch (text(channel, "payChannelId")) {
            case "2": {
                JsonObject wechat = data.getAsJsonObject("wechat");
                pay = wechatPayReq(text(wechat, "appid"), text(wechat, "partnerid"), orderNo, text(wechat, "key"));
                break;
            }
            case "1":
                pay.put("rechargePageParam", "out_trade_no=" + orderNo + "&total_amount=" + amount
                        + "&subject=" + text(activity, "templateName"));
                break;
            default:
                Map<String, String> req = new LinkedHashMap<>();
                req.put("orderNo", orderNo);
                req.put("amount", amount);
                req.put("returnUrl", text(request, "returnUrl"));
                pay = cmbPage(req);
        }
        return ok(page(one(pay), new HashMap<String, String>()), null);
    }

    /** Records a refund request for a paid, refundable purchase of the user; it stays pending. */
    private String refund(JsonObject request) throws Exception {
        String userId = text(request, "userId");
        String orderNo = text(request, "orderNo");
        if (!PayServer.verify(Md5Util.md5(userId + orderNo + text(request, "appKey") + text(request, "tranTime")),
                text(request, "signature"))) {
            return fail("10006", "签名验证失败");
        }
        for (Group group : list(groups, userId)) {
            if (group.record.get("orderNo").equals(orderNo)) {
                if (!"1".equals(group.record.get("refundFlag"))) {
                    return fail("30301", "该订单不可退款");
                }
                group.record.put("payStat", "3");
                group.record.put("refundFlag", "0");
                group.record.put("refundDesc", "退款审核中");
                Map<String, Object> status = new LinkedHashMap<>();
                status.put("status", "3");
                return GSON.toJson(reply("00000", "退款申请已受理", status));
            }
        }
        return fail("20404", "订单不存在");
    }

    /** The user's packs that can be ridden with (usable true) or no longer can (refunding or expired). */
    private List<Group> valid(String userId, boolean usable) {
        List<Group> result = new ArrayList<>();
        String now = TIME.format(new Date());
        for (Group group : list(groups, userId)) {
            boolean ok = "1".equals(group.record.get("payStat")) && group.overdueTime.compareTo(now) > 0;
            if (ok == usable) {
                result.add(group);
            }
        }
        return result;
    }

    private static Map<String, Object> coupon(Group group, String idKey, String id) {
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put(idKey, id);
        coupon.put("couponKind", text(group.activity, "couponKind"));
        coupon.put("couponCount", group.record.get("couponCount"));
        coupon.put("faceValue", group.activity.get("faceValue"));
        return coupon;
    }

    private JsonObject activity(String activityId) {
        for (JsonElement activity : data.getAsJsonArray("activities")) {
            if (text(activity.getAsJsonObject(), "activityId").equals(activityId)) {
                return activity.getAsJsonObject();
            }
        }
        return null;
    }

    private String orderNo() {
        return "CP" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++serial);
    }

    private static <T> List<T> list(Map<String, List<T>> map, String userId) {
        if (!map.containsKey(userId)) {
            map.put(userId, new ArrayList<T>());
        }
        return map.get(userId);
    }

    private static List<Object> toList(JsonArray array) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e);
        }
        return list;
    }

    private static List<Object> one(Object item) {
        List<Object> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    /** One page of the list (pageNo from 1, pageSize 10 unless given) with the total. */
    private static Map<String, Object> page(List<Object> all, Map<String, String> q) {
        int size = q.containsKey("pageSize") ? Integer.parseInt(q.get("pageSize")) : 10;
        int from = q.containsKey("pageNo") ? (Integer.parseInt(q.get("pageNo")) - 1) * size : 0;
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
        Map<String, Integer> total = new LinkedHashMap<>();
        total.put("total", all.size());
        page.put("page", total);
        return page;
    }

    private static String text(JsonObject object, String key) {
        return object == null || !object.has(key) || object.get(key).isJsonNull() ? "" : object.get(key).getAsString();
    }

    private static String ok(Map<String, Object> page, String status) {
        if (status != null) {
            page.put("status", status);
        }
        return GSON.toJson(reply("00000", "成功", page));
    }

    private static String fail(String code, String message) {
        return GSON.toJson(reply(code, message, null));
    }

    private static Map<String, Object> reply(String code, String message, Object data) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("code", code);
        msg.put("message", message);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }
}

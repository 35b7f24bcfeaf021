// Stand-in for the gold-card payment gateway (paths gateway/...) behind CardHttpClient.baseUrl.
// Its requests are encrypted with the gateway key the app keeps hidden, so it answers blind, as one
// gold-card account: stored value, never funded, no transactions; recharge and re-pay orders are
// never paid, and a bank withholding agreement is never signed. The gold-card SDK paths
// (sdk/...) are not served: the app's riding-code step fails on the device before it reaches them.
package standin;

import com.belrifen.lib.common.CardHttpClient;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoldCardServer extends StandInServer {
    private static final Gson GSON = new Gson();
    private static GoldCardServer instance;
    private final List<String> paths = new ArrayList<>();

    public static synchronized GoldCardServer shared() throws Exception {
        if (instance == null) {
            instance = new GoldCardServer();
        }
        CardHttpClient.baseUrl = instance.start() + "/";
        return instance;
    }

    /** Paths asked so far, oldest first. */
    public synchronized List<String> paths() {
        return new ArrayList<>(paths);
    }

    @Override
    protected String handle(String method, String path, String query, String body) {
        synchronized (this) {
            paths.add(path);
        }
        if (!path.startsWith("/gateway/")) {
            return null;
        }
        switch (path.substring("/gateway/".length())) {
            case "cust/getaccountinfo": {
                Map<String, String> info = new LinkedHashMap<>();
                info.put("payConf", "0");
                info.put("balance", "0.00");
                info.put("agentChannel", "0");
                info.put("paymentStat", "0");
                return reply("00000", info);
            }
            case "cust/getbalance":
                return reply("00000", "0.00");
            case "tran/gettraninfos": {
                Map<String, Object> orders = new LinkedHashMap<>();
                orders.put("total", "0");
                orders.put("tranInfos", new ArrayList<>());
                return reply("00000", orders);
            }
            case "recharge/getrechargerefundinfos": {
                Map<String, Object> records = new LinkedHashMap<>();
                records.put("rechargeInfos", new ArrayList<>());
                return reply("00000", records);
            }
            case "channel/getchannels":
                // Channel lists are fixed here, whatever the request asks for.
                // getchannelandagentflg always marks the withholding channel 0 as selected.
                return reply("00000", channel("1", "支付宝", null, null), channel("6", "招商银行一网通", null, null));
            case "channel/getchannelandagentflg":
                return reply("00000", channel("0", "车程扣款", "1", "1"), channel("6", "招商银行一网通", "0", "0"));
            case "payconf/setpayconf":
                // The pay configuration is never stored. The request body is ignored and the reply
                // is always "1", so a later getaccountinfo still reports payConf "0".
                return reply("00000", "1");
            case "agentsign/zspagesign": {
                // 招行免密签约：签约页地址和页面请求数据，签约在银行页面上完成（这里从不完成）
                Map<String, Object> req = new LinkedHashMap<>();
                req.put("agrNo", "A" + System.currentTimeMillis());
                req.put("dateTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                Map<String, String> sign = new LinkedHashMap<>();
                sign.put("h5url", "https://mobile.cmbchina.com/mobilehtml/DebitCard/M_NetPay/OneNetRegister/NP_NoPwdPay.aspx");
                sign.put("pageInfo", GSON.toJson(cmbPage(req)));
                return reply("00000", sign);
            }
            default:
                return reply("99999");
        }
    }

    private static Map<String, String> channel(String id, String name, String agentFlg, String selected) {
        Map<String, String> channel = new LinkedHashMap<>();
        channel.put("channelId", id);
        channel.put("channelName", name);
        if (agentFlg != null) {
            channel.put("agentFlg", agentFlg);
            channel.put("isSelected", selected);
        }
        return channel;
    }

    private static String reply(String code, Object... body) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("resultCode", code);
        reply.put("body", Arrays.asList(body));
        return GSON.toJson(reply);
    }
}

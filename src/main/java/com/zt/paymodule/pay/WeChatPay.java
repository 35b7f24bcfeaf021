/*
 * Sends WeChat in-app payment requests through one shared IWXAPI instance. The instance is created
 * lazily with the application context and the app id from AppCleaner. pay converts the order data
 * to JSON, registers its appid, checks that WeChat is installed and supports the pay API, and then
 * fills a PayReq from the JSON fields and sends it.
 */
package com.zt.paymodule.pay;

import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.util.AppCleaner;
import com.zt.publicmodule.core.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPay {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static WeChatPay instance;
    private IWXAPI api;

    private WeChatPay() {
        api = WXAPIFactory.createWXAPI(
                AppContext.getApplication(),
                AppCleaner.getWxAppId(
                        AppContext.getApplication()));
    }

    public static WeChatPay getInstance() {
        if (instance == null) {
            instance = new WeChatPay();
        }
        return instance;
    }

    /**
     * Expects payData to convert to a JSON object carrying appid, partnerid, prepayid, noncestr,
     * timestamp, packageValue and sign.
     */
    public void pay(Object payData) {
        // If the conversion throws, this empty object remains and none of the optString lookups
        // below finds its key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = (JSONObject) JsonUtil.toJsonValue(payData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String appId = jsonObject.optString("appid");
            // Registers the appid from the payload, which may differ from the id passed when the
            // API was created.
            api.registerApp(appId);
            // Both checks return after a toast without sending anything, and the caller gets no
            // other signal.
            if (!api.isWXAppInstalled()) {
                //没有安装微信
                Toast.makeText(AppContext.getApplication(),
                        "没有安装微信", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!api.isWXAppSupportAPI()) {
                //当前版本不支持支付功能
                Toast.makeText(AppContext.getApplication(),
                        "当前版本不支持支付功能", Toast.LENGTH_SHORT).show();
                return;
            }
            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = jsonObject.optString("partnerid");
            req.prepayId = jsonObject.optString("prepayid");
            req.nonceStr = jsonObject.optString("noncestr");
            req.timeStamp = jsonObject.optString("timestamp");
            // The package value is read from the key "packageValue", not "package".
            req.packageValue = jsonObject.optString("packageValue");
            req.sign = jsonObject.optString("sign");
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

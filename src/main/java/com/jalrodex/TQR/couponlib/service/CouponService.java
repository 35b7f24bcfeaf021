/*
 * Declares the transport layer under the coupon API. Each call takes its request parameters as a
 * JSONObject and a reflective Type describing the expected response, because the callback itself
 * is a raw BodyCallBack.
 */
package com.jalrodex.TQR.couponlib.service;

import com.jalrodex.TQR.couponlib.api.BodyCallBack;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 券服务：每个方法把 JSON 参数发到券服务的一个路径，应答按 type 解析后交给 callback。
 */
public interface CouponService {

    void cancelAll();

    /**
     * buyCoupon and refundGroupCoupon also take the public key, matching the signed operations in
     * ICouponApi.
     */
    void buyCoupon(JSONObject paramsJsonObject, String publicKey, Type type, BodyCallBack callback);

    void getActivityInfoList(JSONObject paramsJsonObject, Type type, BodyCallBack callback);

    void refundGroupCoupon(JSONObject paramsJsonObject, String publicKey, Type type, BodyCallBack callback);

    void getGroupTemplateList(JSONObject paramsJsonObject, Type type, BodyCallBack callback);

    void getBuyRecord(JSONObject paramsJsonObject, Type type, BodyCallBack callback);

    void getGroupTemplateUserList(JSONObject paramsJsonObject, Type type, BodyCallBack callback);

    void getActivityInfoDetail(JSONObject paramsJsonObject, Type type, BodyCallBack callback);

    void getBuyRecordList(JSONObject paramsJsonObject, Type type, BodyCallBack callback);

    void getTemplateInfo(JSONObject paramsJsonObject, Type type, BodyCallBack callback);

    void getGroupTemplateUsers(JSONObject paramsJsonObject, Type type, BodyCallBack callback);

    void getUserGroupTemplateDetail(JSONObject paramsJsonObject, Type type, BodyCallBack callback);

    void getCouponIdByGroup(JSONObject paramsJsonObject, Type type, BodyCallBack callback);

    void getPayChannelList(JSONObject paramsJsonObject, Type type, BodyCallBack callback);

    void getOneCouponId(JSONObject paramsJsonObject, Type type, BodyCallBack callback);

    void checkUserIsCoupon(JSONObject paramsJsonObject, Type type, BodyCallBack callback);

    void praiseCouponByUserId(JSONObject paramsJsonObject, Type type, BodyCallBack callback);

    /**
     * Still takes a JSONObject even though the rule query in ICouponApi has no inputs.
     */
    void getGroupTemplateRule(JSONObject paramsJsonObject, Type type, BodyCallBack callback);
}

/*
 * Builds JSON request bodies for coupon operations and passes each one to the CouponService
 * created in the constructor, along with a Gson TypeToken type that describes the expected
 * ResultData payload. Most methods first check their required strings with hasEmptyParam. If a
 * check fails, they report a fixed message through callBack.onFailed and never call the service.
 * Every request overwrites the shared requestJson and responseType fields just before its service
 * call. The two get...SignData methods make no request: they return a ResultDataInfo holding a
 * JSON parameter string and an MD5 digest, and purchaseCoupons and groupCouponRefund parse a
 * signParamData argument of the same name as a JSON object.
 */
package com.jalrodex.TQR.couponlib.api;

import com.google.gson.reflect.TypeToken;
import com.jalrodex.TQR.couponlib.service.CouponServiceImpl;
import com.jalrodex.TQR.couponlib.service.CouponService;
import com.jalrodex.TQR.couponlib.model.bo.ResultData;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.jalrodex.TQR.couponlib.model.vo.ActivityDetailBody;
import com.jalrodex.TQR.couponlib.model.vo.ActivityListBody;
import com.jalrodex.TQR.couponlib.model.vo.CommercialTenantBody;
import com.jalrodex.TQR.couponlib.model.vo.CouponCommonBody;
import com.jalrodex.TQR.couponlib.model.vo.CouponCommonDetailBody;
import com.jalrodex.TQR.couponlib.model.vo.CouponForQualificationsBody;
import com.jalrodex.TQR.couponlib.model.vo.CouponIdByCheckBody;
import com.jalrodex.TQR.couponlib.model.vo.CouponListOrIconBody;
import com.jalrodex.TQR.couponlib.model.vo.GroupIdBody;
import com.jalrodex.TQR.couponlib.model.vo.GroupTemplateBody;
import com.jalrodex.TQR.couponlib.model.vo.GroupTemplateRuleBody;
import com.jalrodex.TQR.couponlib.model.vo.MineCouponDetailBody;
import com.jalrodex.TQR.couponlib.model.vo.PurchaseRecordBody;
import com.jalrodex.TQR.couponlib.model.vo.SalePriceBody;
import com.jalrodex.TQR.couponlib.model.vo.TemplateInfoBody;
import com.jalrodex.TQR.couponlib.util.CouponCode;
import com.belrifen.lib.common.CodeUtils;
import com.belrifen.lib.util.ParamUtils;
import com.zt.publicmodule.core.util.LineIdValidator;
import com.zt.publicmodule.core.util.Md5Util;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Validation failures reach the callback on the caller's thread before the method returns; what
 * happens after the service call is up to CouponService.
 */
public class CouponApi implements ICouponApi {

    /**
     * One service instance serves all request methods, so cancelHttp affects work started by any
     * of them.
     */
    private final CouponService httpClient;

    /**
     * Scratch body shared by all request methods: each assigns a new or parsed object here and
     * then hands it to the service, so the field only ever reflects the latest request.
     */
    private JSONObject requestJson;

    /**
     * Gson needs the full generic type, for example ResultData<Map<String, Object>>, to build the
     * payload, and a TypeToken subclass captures it where a plain Class cannot.
     */
    private Type responseType;

    /**
     * Value "1", sent as groupflag by purchaseCoupons and as isGroup by queryTemplateInfo.
     */
    public static final String DEFAULT_ISGRGOUP_YES = "1";

    /**
     * Also "1", but sent as groupflag only by groupCouponRefund.
     */
    public static final String DEFAULT_GROUPFLAG = "1";

    /**
     * Many methods treat an empty value here as an invalid parameter, so an unset app key makes
     * them fail before any request is built.
     */
    private String appKey;

    public CouponApi() {
        httpClient = new CouponServiceImpl();
        // Read once at construction, so CouponCode must already hold the key when this object is
        // created; a key set there later is not seen by this instance.
        appKey = CouponCode.getInstance().getAppKey();
    }

    @Override
    public void cancelHttp() {
        // Delegates to the single shared service, so requests from every method of this instance
        // are affected.
        httpClient.cancelAll();
    }

    @Override
    public void purchaseCoupons(String signParamData, String signature, String publicKey, String templateId, String activityId, String
            channelId, String returnUrl, BodyCallBack<ResultData<Map<String, Object>>> callBack) {
        // returnUrl is the only string argument left unchecked, and appKey is neither checked nor
        // added to this body.
        if (hasEmptyParam(signParamData, signature, templateId, activityId, channelId, publicKey)) {
            callBack.onFailed("非法参数, 请检查传入的参数是否为空");
            return;
        }
        try {
            // org.json parses this string as JSON object text, so signParamData must be a serialized
            // object such as {"userId":"u1"}. The fields below are added to that object.
            requestJson = new JSONObject(signParamData);
            // put replaces any existing key, so a signature field already inside signParamData is
            // overwritten by this argument; the same holds for the keys below.
            requestJson.put("signature", signature);
            requestJson.put("activityId", activityId);
            requestJson.put("channelId", channelId);
            requestJson.put("templateId", templateId);
            requestJson.put("groupflag", DEFAULT_ISGRGOUP_YES);
            // If returnUrl is null, org.json removes the key instead of storing a null, so the
            // body then has no returnUrl at all.
            requestJson.put("returnUrl", returnUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responseType = new TypeToken<ResultData<Map<String, Object>>>() {
        }.getType();
        // publicKey travels to the service beside the body rather than inside it.
        httpClient.buyCoupon(requestJson, publicKey, responseType, callBack);
    }

    @Override
    public ResultDataInfo getPurchaseCouponsSignData(String userId, String couponIconId) {
        ResultDataInfo resultDataInfo = new ResultDataInfo();
        // appKey is checked even though it comes from the constructor, so an unset key fails here
        // before any digest is computed.
        if (hasEmptyParam(userId, appKey, couponIconId)) {
            resultDataInfo.setResultMsg("非法参数, 请检查传入的参数是否为空");
            // On invalid input only the message is set; signParamData and signBodyData keep
            // whatever ResultDataInfo starts with.
            return resultDataInfo;
        }
        // One timestamp value feeds both tranTime and the digest; reading the clock twice could
        // make the two disagree.
        String time = CodeUtils.getTimestamp();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("couponIconId", couponIconId);
        paramMap.put("appKey", appKey);
        paramMap.put("tranTime", time);
        // Fields are joined with no separator in the order userId, couponIconId, appKey, time. For
        // example, userId "u1" and couponIconId "c9" give a digest input that starts "u1c9",
        // followed by the app key and the timestamp.
        String signString = Md5Util.md5(userId + couponIconId + appKey + time);
        resultDataInfo.setResultMsg("购买签名数据成功！");
        // ParamUtils.toJson turns the four-entry map into the JSON text returned as signParamData,
        // alongside the digest as signBodyData.
        resultDataInfo.setSignParamData(ParamUtils.toJson(paramMap));
        resultDataInfo.setSignBodyData(signString);
        return resultDataInfo;
    }

    @Override
    public void groupCouponRefund(String signParamData, String signature, String publicKey, BodyCallBack<ResultData<String>> callBack) {
        // Unlike purchaseCoupons, this method checks appKey and writes it into the body.
        if (hasEmptyParam(signParamData, signature, appKey)) {
            callBack.onFailed("非法参数, 请检查传入的参数是否为空");
            return;
        }
        try {
            // signParamData is parsed as JSON object text, not placed under a key. It must be a
            // serialized object for the fields below to be added.
            requestJson = new JSONObject(signParamData);
            // Keys that signParamData already holds under signature, appKey or groupflag are
            // replaced by these values.
            requestJson.put("signature", signature);
            requestJson.put("appKey", appKey);
            requestJson.put("groupflag", DEFAULT_GROUPFLAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responseType = new TypeToken<ResultData<String>>() {
        }.getType();
        // publicKey is passed to the service separately and is not part of the JSON body. It is also
        // not checked for emptiness here.
        httpClient.refundGroupCoupon(requestJson, publicKey, responseType, callBack);
    }

    @Override
    public ResultDataInfo getgroupCouponRefundSignData(String userId, String orderNo) {
        ResultDataInfo resultDataInfo = new ResultDataInfo();
        if (hasEmptyParam(userId, appKey, orderNo)) {
            resultDataInfo.setResultMsg("非法参数, 请检查传入的参数是否为空");
            return resultDataInfo;
        }
        // As in getPurchaseCouponsSignData, the single timestamp is shared by tranTime and the
        // digest below.
        String time = CodeUtils.getTimestamp();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("orderNo", orderNo);
        paramMap.put("appKey", appKey);
        paramMap.put("tranTime", time);
        // The digest order is userId, orderNo, appKey, time. This must stay in step with the
        // values placed in paramMap above.
        String signString = Md5Util.md5(userId + orderNo + appKey + time);
        resultDataInfo.setResultMsg("退款签名数据成功！");
        resultDataInfo.setSignParamData(ParamUtils.toJson(paramMap));
        resultDataInfo.setSignBodyData(signString);
        return resultDataInfo;
    }

    @Override
    public void queryCouponList(String userId, String flag, String pageNo, String pageSize, BodyCallBack<ResultData<CouponCommonBody>> callBack) {
        // pageNo and pageSize are not checked; if either is null, org.json leaves that key out of
        // the body.
        if (hasEmptyParam(userId, appKey, flag)) {
            callBack.onFailed("非法参数, 请检查传入的参数是否为空");
            return;
        }
        requestJson = new JSONObject();
        try {
            requestJson.put("flag", flag);
            requestJson.put("userId", userId);
            requestJson.put("appKey", appKey);
            requestJson.put("pageSize", pageSize);
            requestJson.put("pageNo", pageNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responseType = new TypeToken<ResultData<CouponCommonBody>>() {
        }.getType();
        httpClient.getGroupTemplateUserList(requestJson, responseType, callBack);
    }

    @Override
    public void queryGroupTemplateInfo(String userId, String groupCouponId, BodyCallBack<ResultData<CouponCommonDetailBody>> callBack) {
        if (hasEmptyParam(userId, appKey, groupCouponId)) {
            callBack.onFailed("非法参数, 请检查传入的参数是否为空");
            return;
        }
        requestJson = new JSONObject();
        try {
            requestJson.put("userId", userId);
            requestJson.put("appKey", appKey);
            requestJson.put("groupCouponId", groupCouponId);
            // org.json removes a key when it is put with null, so these two lines leave pageNo and
            // pageSize out of the body rather than sending them as null.
            requestJson.put("pageNo", null);
            requestJson.put("pageSize", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responseType = new TypeToken<ResultData<CouponCommonDetailBody>>() {
        }.getType();
        httpClient.getUserGroupTemplateDetail(requestJson, responseType, callBack);
    }

    @Override
    public void queryGroupTemplate(String userId, String flag, String pageNo, String pageSize, BodyCallBack<ResultData<GroupTemplateBody>> callBack) {
        // Same checks as queryCouponList; the paging arguments are optional and are dropped from
        // the body when null.
        if (hasEmptyParam(userId, appKey, flag)) {
            callBack.onFailed("非法参数, 请检查传入的参数是否为空");
            return;
        }
        requestJson = new JSONObject();
        try {
            requestJson.put("userId", userId);
            requestJson.put("appKey", appKey);
            requestJson.put("flag", flag);
            requestJson.put("pageNo", pageNo);
            requestJson.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responseType = new TypeToken<ResultData<GroupTemplateBody>>() {
        }.getType();
        httpClient.getGroupTemplateUsers(requestJson, responseType, callBack);
    }

    @Override
    public void queryQroupTemplateRule(BodyCallBack<ResultData<GroupTemplateRuleBody>> callBack) {
        // No validation and an empty body: this request carries no user, appKey or paging fields.
        requestJson = new JSONObject();
        responseType = new TypeToken<ResultData<GroupTemplateRuleBody>>() {
        }.getType();
        httpClient.getGroupTemplateRule(requestJson, responseType, callBack);
    }

    @Override
    public void getSalePrice(String activityId, String templateId, BodyCallBack<ResultData<SalePriceBody>> callBack) {
        // No userId is needed here; the body holds only appKey, templateId and activityId.
        if (hasEmptyParam(appKey, activityId, templateId)) {
            callBack.onFailed("非法参数, 请检查传入的参数是否为空");
            return;
        }
        requestJson = new JSONObject();
        try {
            requestJson.put("appKey", appKey);
            requestJson.put("templateId", templateId);
            requestJson.put("activityId", activityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responseType = new TypeToken<ResultData<SalePriceBody>>() {
        }.getType();
        httpClient.getPayChannelList(requestJson, responseType, callBack);
    }

    @Override
    public void getActivityDetailById(String pageNo, String pageSize, BodyCallBack<ResultData<ActivityDetailBody>> callBack) {
        // Nothing is validated, so an empty appKey or paging value is still sent, while null
        // values are left out by org.json.
        requestJson = new JSONObject();
        try {
            requestJson.put("pageNo", pageNo);
            requestJson.put("pageSize", pageSize);
            requestJson.put("appKey", appKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responseType = new TypeToken<ResultData<ActivityDetailBody>>() {
        }.getType();
        httpClient.getGroupTemplateList(requestJson, responseType, callBack);
    }

    @Override
    public void queryCouponListOrIcon(String userId, BodyCallBack<ResultData<CouponListOrIconBody>> callBack) {
        // Both values are required, and the body contains nothing beyond them.
        if (hasEmptyParam(userId, appKey)) {
            callBack.onFailed("非法参数, 请检查传入的参数是否为空");
            return;
        }
        requestJson = new JSONObject();
        try {
            requestJson.put("userId", userId);
            requestJson.put("appKey", appKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responseType = new TypeToken<ResultData<CouponListOrIconBody>>() {
        }.getType();
        httpClient.checkUserIsCoupon(requestJson, responseType, callBack);
    }

    @Override
    public void getActivityList(String userId, String pageNo, String pageSize, BodyCallBack<ResultData<ActivityListBody>> callBack) {
        // Paging values are optional; only userId and appKey must be non-empty.
        if (hasEmptyParam(userId, appKey)) {
            callBack.onFailed("非法参数, 请检查传入的参数是否为空");
            return;
        }
        requestJson = new JSONObject();
        try {
            requestJson.put("userId", userId);
            requestJson.put("appKey", appKey);
            requestJson.put("pageNo", pageNo);
            requestJson.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responseType = new TypeToken<ResultData<ActivityListBody>>() {
        }.getType();
        httpClient.getActivityInfoList(requestJson, responseType, callBack);
    }

    @Override
    public void queryMineCouponDetail(String userId, String activityId, String templateId, String type, String pageNo, String pageSize, BodyCallBack<ResultData<MineCouponDetailBody>> callBack) {
        if (hasEmptyParam(userId, appKey, activityId, templateId, type)) {
            callBack.onFailed("非法参数, 请检查传入的参数是否为空");
            return;
        }
        // The body holds userId, appKey, activityId, templateId and the two paging values.
        requestJson = new JSONObject();
        try {
            requestJson.put("userId", userId);
            requestJson.put("appKey", appKey);
            requestJson.put("activityId", activityId);
            requestJson.put("templateId", templateId);
            requestJson.put("pageNo", pageNo);
            requestJson.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responseType = new TypeToken<ResultData<MineCouponDetailBody>>() {
        }.getType();
        httpClient.getActivityInfoDetail(requestJson, responseType, callBack);
    }

    @Override
    public void queryTemplateInfo(String userId, String templateId, String activityId, BodyCallBack<ResultData<TemplateInfoBody>> callBack) {
        if (hasEmptyParam(userId, appKey, templateId, activityId)) {
            callBack.onFailed("非法参数, 请检查传入的参数是否为空");
            return;
        }
        requestJson = new JSONObject();
        try {
            requestJson.put("userId", userId);
            requestJson.put("appKey", appKey);
            requestJson.put("templateId", templateId);
            requestJson.put("activityId", activityId);
            // isGroup is always "1", and the two null puts below drop the paging keys, so the body
            // has exactly five fields.
            requestJson.put("isGroup", DEFAULT_ISGRGOUP_YES);
            requestJson.put("pageNo", null);
            requestJson.put("pageSize", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responseType = new TypeToken<ResultData<TemplateInfoBody>>() {
        }.getType();
        httpClient.getTemplateInfo(requestJson, responseType, callBack);
    }

    @Override
    public void queryCouponForQualifications(String userId, BodyCallBack<ResultData<CouponForQualificationsBody>> callBack) {
        // Only userId is required, and the body holds nothing else, not even appKey.
        if (hasEmptyParam(userId)) {
            callBack.onFailed("非法参数, 请检查传入的参数是否为空");
            return;
        }
        requestJson = new JSONObject();
        try {
            requestJson.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responseType = new TypeToken<ResultData<CouponForQualificationsBody>>() {
        }.getType();
        httpClient.getBuyRecordList(requestJson, responseType, callBack);
    }

    @Override
    public void purchaseRecord(String userId, String createTime, String pageNo, String pageSize, BodyCallBack<ResultData<PurchaseRecordBody>> callBack) {
        // createTime, pageNo and pageSize are optional; any that is null is left out of the body.
        if (hasEmptyParam(userId, appKey)) {
            callBack.onFailed("非法参数, 请检查传入的参数是否为空");
            return;
        }
        requestJson = new JSONObject();
        try {
            requestJson.put("userId", userId);
            requestJson.put("appKey", appKey);
            requestJson.put("createTime", createTime);
            requestJson.put("pageNo", pageNo);
            requestJson.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responseType = new TypeToken<ResultData<PurchaseRecordBody>>() {
        }.getType();
        httpClient.getBuyRecord(requestJson, responseType, callBack);
    }

    @Override
    public void praiseCouponByUserId(String userId, String flag, String pageNo, String pageSize, BodyCallBack<ResultData<CommercialTenantBody>> callBack) {
        // appKey is neither checked nor sent for this request; flag and the paging values are
        // optional.
        if (hasEmptyParam(userId)) {
            callBack.onFailed("非法参数, 请检查传入的参数是否为空");
            return;
        }
        requestJson = new JSONObject();
        try {
            requestJson.put("userId", userId);
            requestJson.put("flag", flag);
            requestJson.put("pageNo", pageNo);
            requestJson.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responseType = new TypeToken<ResultData<CommercialTenantBody>>() {
        }.getType();
        httpClient.praiseCouponByUserId(requestJson, responseType, callBack);
    }

    @Override
    public void getCouponIdByGroup(String userId, String couponId, BodyCallBack<ResultData<GroupIdBody>> callBack) {
        if (hasEmptyParam(userId, appKey, couponId)) {
            callBack.onFailed("非法参数, 请检查传入的参数是否为空");
            return;
        }
        requestJson = new JSONObject();
        try {
            requestJson.put("userId", userId);
            requestJson.put("appKey", appKey);
            // The couponId argument is sent under the key groupCouponId, the same key
            // queryGroupTemplateInfo uses.
            requestJson.put("groupCouponId", couponId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responseType = new TypeToken<ResultData<GroupIdBody>>() {
        }.getType();
        httpClient.getCouponIdByGroup(requestJson, responseType, callBack);
    }

    @Override
    public void getCouponIdByCheck(String userId, BodyCallBack<ResultData<CouponIdByCheckBody>> callBack) {
        if (hasEmptyParam(userId, appKey)) {
            callBack.onFailed("非法参数, 请检查传入的参数是否为空");
            return;
        }
        requestJson = new JSONObject();
        try {
            requestJson.put("userId", userId);
            requestJson.put("appKey", appKey);
            // couponStat is fixed to "2" on every call, so callers cannot ask for another status
            // through this method.
            requestJson.put("couponStat", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responseType = new TypeToken<ResultData<CouponIdByCheckBody>>() {
        }.getType();
        httpClient.getOneCouponId(requestJson, responseType, callBack);
    }

    @Override
    public void queryCarRecords(String checkId, BodyCallBack<ResultData<String>> callBack) {

    }

    //检查參數是否為空
    private boolean hasEmptyParam(String... params) {
        // Stops at the first argument that LineIdValidator.isEmpty reports as empty. With no
        // arguments the loop never runs and the result is false, so an empty argument list always
        // passes.
        for (String param : params) {
            if (LineIdValidator.isEmpty(param)) {
                return true;
            }
        }
        return false;
    }
}

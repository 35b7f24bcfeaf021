/*
 * Declares the coupon operations the client can call. Almost every method is asynchronous and
 * delivers a ResultData of the named body type through a BodyCallBack. The two sign-data methods
 * instead return a ResultDataInfo directly, and their results feed the signed purchase and refund
 * submissions.
 */
package com.jalrodex.TQR.couponlib.api;

import com.belrifen.lib.model.info.ResultDataInfo;
import com.jalrodex.TQR.couponlib.model.bo.ResultData;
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

import java.util.Map;

/**
 * 券接口：查询券包、券与购券记录，购券与退款（先取待签名数据，签名后再提交）。
 */
public interface ICouponApi {

    void cancelHttp();

    /**
     * Takes the signed data, its signature and the public key together with the purchase details;
     * the success body is a Map<String, Object> rather than a typed model.
     */
    void purchaseCoupons(String signParamData, String signature, String publicKey, String templateId, String activityId, String channelId, String returnUrl, BodyCallBack<ResultData<Map<String, Object>>> callBack);

    /**
     * Returns its result synchronously rather than through a callback.
     */
    ResultDataInfo getPurchaseCouponsSignData(String userId, String couponIconId);

    /**
     * Same signed-submission shape as purchaseCoupons, but the body is a plain String.
     */
    void groupCouponRefund(String signParamData, String signature, String publicKey, BodyCallBack<ResultData<String>> callBack);

    /**
     * The synchronous counterpart for refunds, keyed by orderNo.
     */
    ResultDataInfo getgroupCouponRefundSignData(String userId, String orderNo);

    /**
     * flag and the paging values are strings; their accepted values are not defined here.
     */
    void queryCouponList(String userId, String flag, String pageNo, String pageSize, BodyCallBack<ResultData<CouponCommonBody>> callBack);

    void queryGroupTemplateInfo(String userId, String groupCouponId, BodyCallBack<ResultData<CouponCommonDetailBody>> callBack);

    void queryGroupTemplate(String userId, String flag, String pageNo, String pageSize, BodyCallBack<ResultData<GroupTemplateBody>> callBack);

    /**
     * Takes no user or paging input, only the callback.
     */
    void queryQroupTemplateRule(BodyCallBack<ResultData<GroupTemplateRuleBody>> callBack);

    void getSalePrice(String activityId, String templateId, BodyCallBack<ResultData<SalePriceBody>> callBack);

    void getActivityDetailById(String pageNo, String pageSize, BodyCallBack<ResultData<ActivityDetailBody>> callBack);

    void queryCouponListOrIcon(String userId, BodyCallBack<ResultData<CouponListOrIconBody>> callBack);

    void getActivityList(String userId, String pageNo, String pageSize, BodyCallBack<ResultData<ActivityListBody>> callBack);

    void queryMineCouponDetail(String userId, String activityId, String templateId, String type, String pageNo, String pageSize, BodyCallBack<ResultData<MineCouponDetailBody>> callBack);

    void queryTemplateInfo(String userId, String templateId, String activityId, BodyCallBack<ResultData<TemplateInfoBody>> callBack);

    void queryCouponForQualifications(String userId, BodyCallBack<ResultData<CouponForQualificationsBody>> callBack);

    void purchaseRecord(String userId, String createTime, String pageNo, String pageSize, BodyCallBack<ResultData<PurchaseRecordBody>> callBack);

    void praiseCouponByUserId(String userId, String flag, String pageNo, String pageSize, BodyCallBack<ResultData<CommercialTenantBody>> callBack);

    void getCouponIdByGroup(String userId, String couponId, BodyCallBack<ResultData<GroupIdBody>> callBack);

    void getCouponIdByCheck(String userId, BodyCallBack<ResultData<CouponIdByCheckBody>> callBack);

    /**
     * Takes only checkId and yields a String body.
     */
    void queryCarRecords(String checkId, BodyCallBack<ResultData<String>> callBack);
}

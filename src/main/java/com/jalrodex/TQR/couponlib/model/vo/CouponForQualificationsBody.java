package com.jalrodex.TQR.couponlib.model.vo;

/**
 * 购券资格（应答体，调用方不读取其字段）
 */
public class CouponForQualificationsBody {
}

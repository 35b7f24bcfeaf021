package com.jalrodex.TQR.couponlib.model.vo;

/**
 * 我的券详情（应答体，调用方不读取其字段）
 */
public class MineCouponDetailBody {
}

package com.jalrodex.TQR.couponlib.model.vo;

/**
 * 可用的券号（应答体，调用方不读取其字段）
 */
public class CouponIdByCheckBody {
}

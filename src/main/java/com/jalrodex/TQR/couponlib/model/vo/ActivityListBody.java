package com.jalrodex.TQR.couponlib.model.vo;

/**
 * 活动列表项（应答体，调用方不读取其字段）
 */
public class ActivityListBody {
}

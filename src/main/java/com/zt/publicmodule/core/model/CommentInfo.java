package com.zt.publicmodule.core.model;

/**
 * 订单评价, held by TaxiOrder.
 */
public class CommentInfo {
}

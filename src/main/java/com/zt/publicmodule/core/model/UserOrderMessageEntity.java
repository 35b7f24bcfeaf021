package com.zt.publicmodule.core.model;

/**
 * 用户订单消息, created empty by AppContext.init; nothing reads its content yet.
 */
public class UserOrderMessageEntity {
}

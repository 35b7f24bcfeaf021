/*
 * Pairs a channel number with its display name. Both values are set only in the constructor, since
 * there are no setters.
 */
package com.zt.paymodule.model;

/**
 * 建行支付的通道：编号（1 支付宝，2 微信，3 龙支付，4 银联）与显示名称。
 */
public class CcbWay {
    private int id;
    private String name;

    public CcbWay(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

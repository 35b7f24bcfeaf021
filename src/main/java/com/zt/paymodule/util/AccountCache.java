/*
 * Wraps one SharedPreferences file behind a process-wide singleton, with every value stored as a
 * string under five keys. Each read falls back to an empty string, and each write is applied
 * asynchronously. Several public names read or write the same key: three readers share PAY_CONF,
 * two writers share LAST_PAY_CONF, and three writers each share SIGN_KEY and RIDING_CODE.
 */
package com.zt.paymodule.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zt.paymodule.net.PayConstants;

/**
 * 自有卡账户的本地缓存（SharedPreferences，文件名 PayConstants.cacheName）：支付方式（1 储值，2 后付）、
 * 上次账户的支付方式、电子卡号、密钥更新后的签名数据与最近的乘车码。同一项数据的几个名字读写同一个键。
 */
public class AccountCache {
    private static final String PAY_CONF = "pay_conf";
    private static final String LAST_PAY_CONF = "last_pay_conf";
    private static final String ECARD_NO = "ecard_no";
    private static final String SIGN_KEY = "sign_key";
    private static final String RIDING_CODE = "riding_code";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AccountCache instance;
    private final SharedPreferences preferences;

    private AccountCache(Context context) {
        // Uses the application context, so the singleton keeps no activity alive, whichever
        // context is passed in.
        preferences = context.getApplicationContext().getSharedPreferences(PayConstants.cacheName, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two threads calling at once cannot build two instances; later calls
     * ignore their context argument.
     */
    public static synchronized AccountCache getInstance(Context context) {
        if (instance == null) {
            instance = new AccountCache(context);
        }
        return instance;
    }

    private String get(String key) {
        // A missing key reads as "". Writing null through put removes the key in
        // SharedPreferences, so it too reads back as "".
        return preferences.getString(key, "");
    }

    private void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    /** 支付方式：1 储值，2 后付，未设置为空串 */
    public String getPayMode() {
        return get(PAY_CONF);
    }

    public String getPayConf() {
        return get(PAY_CONF);
    }

    public String getPayChannel() {
        return get(PAY_CONF);
    }

    public void setPayConf(String payConf) {
        put(PAY_CONF, payConf);
    }

    public void savePayConf(String payConf) {
        put(PAY_CONF, payConf);
    }

    /** 上次加载的账户支付方式，用来发现支付方式的切换 */
    public String getCardPayConf() {
        return get(LAST_PAY_CONF);
    }

    /**
     * The writers of LAST_PAY_CONF are read back through getCardPayConf, not through getPayConf.
     */
    public void saveAccountPayConf(String payConf) {
        put(LAST_PAY_CONF, payConf);
    }

    public void setLastPayConf(String payConf) {
        put(LAST_PAY_CONF, payConf);
    }

    public String getEcardNo() {
        return get(ECARD_NO);
    }

    public void setEcardNo(String ecardNo) {
        put(ECARD_NO, ecardNo);
    }

    /** 记录支付方式及其电子卡号 */
    public void saveCard(String payConf, String ecardNo) {
        // Two separate apply calls, not one editor, so the pay mode and the card number are stored
        // as two independent edits.
        put(PAY_CONF, payConf);
        put(ECARD_NO, ecardNo);
    }

    public void saveSignKey(String signKey) {
        put(SIGN_KEY, signKey);
    }

    public void saveSuk(String signKey) {
        put(SIGN_KEY, signKey);
    }

    /**
     * Like saveSignKey and saveSuk, this writes SIGN_KEY; the class has no getter for that key.
     */
    public void setCardData(String signKey) {
        put(SIGN_KEY, signKey);
    }

    public void saveQrCode(String code) {
        put(RIDING_CODE, code);
    }

    public void saveRidingCode(String code) {
        put(RIDING_CODE, code);
    }

    public void setRidingCode(String code) {
        // The three riding-code setters overwrite one another, so the last call wins.
        put(RIDING_CODE, code);
    }

    /** 退出登录时清空，下一个用户从自己的账户重新读取 */
    public void clear() {
        // Clears the whole cacheName file, including any key some other code stored in it.
        preferences.edit().clear().apply();
    }
}

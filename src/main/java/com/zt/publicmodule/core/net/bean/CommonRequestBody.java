/*
 * Collects the common fields of a request body in one object: the constructor reads the login
 * state from UserPreferences, the JPush registration ID, device and version details from
 * DeviceInfo, and the install channel, all once, at the moment it runs. Getters and setters then
 * expose each field with no further logic. Nothing is refreshed later, so an instance keeps the
 * values from when it was built unless a setter overwrites them.
 */
package com.zt.publicmodule.core.net.bean;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.leon.channel.helper.ChannelReaderUtil;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.util.DeviceInfo;
import com.zt.publicmodule.core.util.UserPreferences;

public class CommonRequestBody {
    private String loginAccountId;
    private String loginToken;
    private String loginName;
    private String pushToken;
    private String appKey;
    private String jalrodexAppId;
    /**
     * Epoch milliseconds from System.currentTimeMillis, taken when the constructor runs.
     */
    private Long timeRequest;
    private String deviceId;
    private String versionName;
    private String versionCode;
    private String phoneVersion;
    private String phoneModel;
    private String phoneManufacturer;
    private Integer deviceType;
    private String channelName;
    /**
     * The constructor never assigns this field, so it stays null until setChannelId is called.
     */
    private Integer channelId;

    public CommonRequestBody(){
        // The three login fields are filled only when isLogin returns true; otherwise they stay
        // null.
        if(UserPreferences.getInstance().isLogin()){
           this.loginAccountId = UserPreferences.getInstance().getLoginAccount().getLoginAccountId();
           // The token comes from getLoginToken, not from the login account object read on the
           // lines around it.
           this.loginToken = UserPreferences.getInstance().getLoginToken();
           this.loginName = UserPreferences.getInstance().getLoginAccount().getLoginName();
        }
        // The registration ID is read once here, so a later change in JPush does not reach an
        // existing instance.
        this.pushToken = JPushInterface.getRegistrationID(AppContext.getApplication());
        // jalrodexAppId and appKey start out with the same literal. Either can be changed separately
        // through its setter.
        this.jalrodexAppId = "YOUR_APP_KEY";
        this.appKey = "YOUR_APP_KEY";
        // This is a snapshot: an instance reused for a later request still carries the older time
        // unless setTimeRequest replaces it.
        this.timeRequest = System.currentTimeMillis();
        this.deviceId = DeviceInfo.getDeviceSummary(AppContext.getApplication());
        this.versionName = DeviceInfo.getAppVersionName();
        this.versionCode = DeviceInfo.getVersionCodeText();
        this.phoneVersion = DeviceInfo.getOsVersion();
        this.phoneModel = DeviceInfo.getModel();
        this.phoneManufacturer = DeviceInfo.getManufacturer();
        // The constructor always sets 1; only setDeviceType can change it.
        this.deviceType = 1;
        String channelName = ChannelReaderUtil.getChannel(AppContext.getApplication());
        // TextUtils.isEmpty is true for both null and "", so either result becomes "default". For
        // example, "" gives "default", and any non-empty name is kept unchanged.
        this.channelName = TextUtils.isEmpty(channelName)?"default":channelName;
    }

    public String getAppKey() {
        return appKey;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public String getLoginAccountId() {
        return loginAccountId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getPhoneManufacturer() {
        return phoneManufacturer;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public String getPhoneVersion() {
        return phoneVersion;
    }

    public String getPushToken() {
        return pushToken;
    }

    public Long getTimeRequest() {
        return timeRequest;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getJalrodexAppId() {
        return jalrodexAppId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    /**
     * No empty check is made here, so a null or empty value set later replaces the "default"
     * fallback from the constructor.
     */
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setLoginAccountId(String loginAccountId) {
        this.loginAccountId = loginAccountId;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setPhoneManufacturer(String phoneManufacturer) {
        this.phoneManufacturer = phoneManufacturer;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setPhoneVersion(String phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    /**
     * Overwrites the time taken at construction; the value is stored as given, with no check.
     */
    public void setTimeRequest(Long timeRequest) {
        this.timeRequest = timeRequest;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setJalrodexAppId(String jalrodexAppId) {
        this.jalrodexAppId = jalrodexAppId;
    }
}

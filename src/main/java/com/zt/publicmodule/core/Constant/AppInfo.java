/*
 * Application identity values: scheme, app id, secret, channel, version, sign key, enabled flag
 * and tag. Callers set them only through the nested Builder, which fills a private draft object;
 * build() copies that draft, so later setter calls on the same builder do not alter objects
 * already built. The builder has no setter for tag, so built objects keep it null, and neither
 * scheme nor tag has a getter.
 */
package com.zt.publicmodule.core.Constant;

public class AppInfo {
    private String scheme;
    private String appId;
    private String appSecret;
    private String channel;
    private String version;
    private String signKey;
    private boolean enabled;
    private String tag;

    public static class Builder {
        /**
         * Each setter mutates this one draft, so a reused builder carries earlier values into the
         * next build.
         */
        private AppInfo info = new AppInfo();

        public Builder() {
        }

        public Builder setScheme(String scheme) {
            info.scheme = scheme;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            info.enabled = enabled;
            return this;
        }

        public AppInfo build() {
            return new AppInfo(info);
        }

        public Builder setAppId(String appId) {
            info.appId = appId;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            info.appSecret = appSecret;
            return this;
        }

        public Builder setChannel(String channel) {
            info.channel = channel;
            return this;
        }

        public Builder setVersion(String version) {
            info.version = version;
            return this;
        }

        public Builder setSignKey(String signKey) {
            info.signKey = signKey;
            return this;
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersion() {
        return version;
    }

    public String getSignKey() {
        return signKey;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AppInfo() {
    }

    /**
     * Copies field by field; a field added to AppInfo must also be copied here, or built instances
     * will lose its value.
     */
    public AppInfo(AppInfo other) {
        this.scheme = other.scheme;
        this.appId = other.appId;
        this.enabled = other.enabled;
        this.appSecret = other.appSecret;
        this.version = other.version;
        this.channel = other.channel;
        this.signKey = other.signKey;
        this.tag = other.tag;
    }

}

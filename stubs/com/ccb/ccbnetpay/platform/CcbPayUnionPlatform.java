// Stand-in for the CCB pay SDK: the 建行银联通道 payment channel (see Platform).
package com.ccb.ccbnetpay.platform;

public class CcbPayUnionPlatform extends Platform {

    public static class Builder extends Platform.Builder {
        public Builder() {
            super(new CcbPayUnionPlatform());
        }
    }
}

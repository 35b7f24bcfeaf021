// Stand-in for the CCB pay SDK: the 建行龙支付 payment channel (see Platform).
package com.ccb.ccbnetpay.platform;

public class CcbPayPlatform extends Platform {

    public static class Builder extends Platform.Builder {
        public Builder() {
            super(new CcbPayPlatform());
        }
    }
}

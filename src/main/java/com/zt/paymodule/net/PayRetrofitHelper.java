/*
 * Supplies BaseNetClient with the payment base URL. getBaseUrl reads PayConstants.qrcodeBaseUrl
 * each time it is called instead of caching it.
 */
package com.zt.paymodule.net;

import com.zt.publicmodule.core.net.BaseNetClient;

/**
 * 支付模块的 Retrofit：基础地址为 PayConstants.qrcodeBaseUrl（Gson 转换，回调在主线程）。
 */
public class PayRetrofitHelper extends BaseNetClient {

    @Override
    public String getBaseUrl() {
        return PayConstants.qrcodeBaseUrl;
    }
}

/*
 * Supplies HomeConstants.baseUrl to the shared BaseNetClient, so BusApiManager's Retrofit service
 * targets the bus API.
 */
package com.fenvolin.bus.homemodule.core.net;

import com.fenvolin.bus.homemodule.core.HomeConstants;
import com.zt.publicmodule.core.net.BaseNetClient;

public class HomeNetClient extends BaseNetClient {

    @Override
    public String getBaseUrl() {
        return HomeConstants.baseUrl;
    }

}

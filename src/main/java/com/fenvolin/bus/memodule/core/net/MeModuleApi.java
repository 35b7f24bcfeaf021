/*
 * Supplies AppConstants.baseUrl as the base URL that BaseApi asks subclasses for.
 */
package com.fenvolin.bus.memodule.core.net;

import com.fenvolin.bus.memodule.core.AppConstants;
import com.zt.publicmodule.core.net.BaseApi;

/**
 * api
 */

public class MeModuleApi extends BaseApi {

    @Override
    public String getBaseUrl() {
        // Reads the static field on each call, so a reassignment affects only later calls.
        return AppConstants.baseUrl;
    }

}

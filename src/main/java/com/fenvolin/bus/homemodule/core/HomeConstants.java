/*
 * Holds the bus cache name and the base URL for bus API requests.
 */
package com.fenvolin.bus.homemodule.core;

public class HomeConstants {

    public static String cacheName = "bus_jalrodex_cache";

    /**
     * 公交接口
     */
    public static String baseUrl = "https://bus-api.example/app/v2/bus/";

}

/*
 * Holds module settings as public static non-final fields, so any code can reassign them at run
 * time without any validation.
 */
package com.fenvolin.bus.memodule.core;

/**
 * app constant
 */
public class AppConstants {

    public static String cacheName = "me_jalrodex_cache";
    public static String appId = "YOUR_APP_ID";

    public static String baseUrl = "https://api.transit.example/app/common/v2/";
    public static String programTypeId = "140";

    public static Integer clientType = 1;
    public static Integer zeroValue = 0;
}

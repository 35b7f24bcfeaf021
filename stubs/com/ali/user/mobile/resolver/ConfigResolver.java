// Stand-in for the Alipay account SDK's remote config (com.ali.user.mobile.resolver.ConfigResolver):
// there is no config server here, so no key has a value (null).
package com.ali.user.mobile.resolver;

import android.content.Context;

public class ConfigResolver {

    public static String a(Context context, String key) {
        return null;
    }
}

// Stand-in for the Alipay account SDK's registration context (com.ali.user.mobile.register.
// RegContext): a() is the single instance; c is the action center of a registration in progress,
// null while none runs (the sign-in service is not rebuilt here).
package com.ali.user.mobile.register;

import com.ali.user.mobile.register.store.ActionCenter;

public class RegContext {
    private static final RegContext INSTANCE = new RegContext();

    public ActionCenter c;

    public static RegContext a() {
        return INSTANCE;
    }
}

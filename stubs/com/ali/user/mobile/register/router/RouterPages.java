// Stand-in for the Alipay account SDK's page router (com.ali.user.mobile.register.router.
// RouterPages): a(page) records the registration page on top.
package com.ali.user.mobile.register.router;

public class RouterPages {
    private static IRouterHandler top;

    public static void a(IRouterHandler page) {
        top = page;
    }
}

// Stand-in for the Alipay account SDK's SMS code reader (com.ali.user.mobile.ui.widget.
// AutoReadSmsCheckCode), part of a sign-in service that is not rebuilt: it reads no SMS, so the
// code is typed by hand; a(regex, since, body, sender) starts and a() stops nothing.
package com.ali.user.mobile.ui.widget;

import android.content.Context;

public class AutoReadSmsCheckCode {

    public AutoReadSmsCheckCode(Context context, AutoReadSmsCheckCodeCallBack callBack) {
    }

    public void a(String regex, long since, String body, String sender) {
    }

    public void a() {
    }
}

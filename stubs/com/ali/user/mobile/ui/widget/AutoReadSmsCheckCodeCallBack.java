// Stand-in for the Alipay account SDK's SMS reader callback (com.ali.user.mobile.ui.widget.
// AutoReadSmsCheckCodeCallBack): receives the code read from an SMS.
package com.ali.user.mobile.ui.widget;

public interface AutoReadSmsCheckCodeCallBack {

    void OnAutoReadSms(String code);
}

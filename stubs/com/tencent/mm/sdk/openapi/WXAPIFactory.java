// Stand-in for the old WeChat SDK. It looks for the WeChat client (package com.tencent.mm) on the
// device; a request is never handed on, so no payment is ever made or reported through it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(PayReq req) {
                // Always false, sending nothing; the WeChat SDK hands the request to the WeChat
                // client.
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("wx_command_type")) {
                    return false;
                }
                handler.onResp(new BaseResp(intent.getIntExtra("wx_command_type", 0),
                        intent.getIntExtra("wx_err_code", BaseResp.ErrCode.ERR_COMM)));
                return true;
            }
        };
    }
}

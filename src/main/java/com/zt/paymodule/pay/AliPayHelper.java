/*
 * Runs an Alipay PayTask on a new thread, because pay blocks until a result string is available.
 * The thread passes that string to a Handler, which parses it with PayResult and branches on its
 * result status to show a toast and notify the PayInterface callback. The callback and order info
 * are stored in fields before the thread starts, and the thread reads them from those fields.
 */
package com.zt.paymodule.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zt.paymodule.model.PayInterface;
import com.zt.publicmodule.core.util.LogUtil;
import com.zt.publicmodule.core.util.PayResult;

/**
 * 支付宝协助工具类
 */

public class AliPayHelper {

    private String orderInfo;
    private PayInterface callback;
    private Activity activity;

    public AliPayHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(PayInterface callback) {
        this.callback = callback;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * Each call overwrites the stored callback and order info, so the handler reports to the
     * callback from the latest call.
     */
    public void pay(String orderInfo, PayInterface callback) {
        setCallback(callback);
        setOrderInfo(orderInfo);

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // Blocks this worker thread until Alipay returns a result string.
                String result = alipay.pay(AliPayHelper.this.orderInfo, true);
                Message msg = new Message();
                // what = 1 matches the only case the handler processes.
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this helper. That
     * thread needs a Looper, and toasts are shown from it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();
                    LogUtil.error("  aliResultStatus", "   " + resultStatus);
                    // Three outcomes: "9000" shows a toast and calls onSuccess; "8000" shows a
                    // toast only, with no callback; any other status calls onFailed.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, "支付完成", Toast.LENGTH_SHORT).show();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                    break;
                }
            }
        }
    };
}

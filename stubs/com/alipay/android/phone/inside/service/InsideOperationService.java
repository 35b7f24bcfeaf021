// Stand-in for the Alipay inside SDK's operation service. There is no Alipay wallet on this host to
// authorise, issue a card or make a bus code, so every operation answers its FAILED code.
package com.alipay.android.phone.inside.service;

import android.content.Context;
import android.os.Looper;

import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel;
import com.alipay.android.phone.inside.api.model.buscode.BusAuthModel;
import com.alipay.android.phone.inside.api.model.buscode.BusReceiveCardModel;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.ResultCode;
import com.alipay.android.phone.inside.api.result.buscode.BusAuthCode;
import com.alipay.android.phone.inside.api.result.buscode.BusGenCode;
import com.alipay.android.phone.inside.api.result.buscode.BusReceiveCardCode;

public class InsideOperationService {
    private static final InsideOperationService INSTANCE = new InsideOperationService();

    public static InsideOperationService getInstance() {
        return INSTANCE;
    }

    /**
     * Blocks the caller as the SDK does, so it must not run on the main thread.
     */
    public OperationResult startAction(Context context, BaseOpenAuthModel model) throws RunInMainThreadException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RunInMainThreadException();
        }
        ResultCode code = model instanceof BusAuthModel ? BusAuthCode.FAILED
                : model instanceof BusReceiveCardModel ? BusReceiveCardCode.FAILED : BusGenCode.FAILED;
        return new OperationResult<>(code, "");
    }

    public static class RunInMainThreadException extends Exception {
        public RunInMainThreadException() {
            super("startAction must not run on the main thread");
        }
    }
}

/*
 * Lets the user switch the own-card payment mode. The current mode comes from AccountCache, and
 * the two rows show it as in use or not used. Tapping a row calls setPayMode, which sends the
 * choice through AccountCodeGateway.setPayConf. On success the cache is updated, RESULT_OK is set
 * and the page closes. On failure the cache stays as it was and the server message is shown.
 */
package com.zt.paymodule.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrifen.lib.common.CodeUtils;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.jalrodex.TQR.accountcodelib.api.AccountCodeGateway;
import com.zt.paymodule.R;
import com.zt.paymodule.util.AccountCache;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;

/**
 * 自有卡的支付方式：储值（1）或后付（2）。选择后提交账户网关，成功时写入 AccountCache 并以 RESULT_OK 返回。
 */
public class PayModeActivity extends BasePayActivity {
    private TextView storeStatus;
    private TextView afterPayStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_mode);
        updateTitle(true, getString(R.string.pay_mode_title));
        storeStatus = (TextView) findViewById(R.id.tv_mode_store);
        afterPayStatus = (TextView) findViewById(R.id.tv_mode_after_pay);
        findViewById(R.id.ll_mode_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPayMode("1");
            }
        });
        findViewById(R.id.ll_mode_after_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPayMode("2");
            }
        });
        // The starting state comes only from the cache; no server query is made here.
        showPayMode(AccountCache.getInstance(this).getPayMode());
    }

    private void showPayMode(String payMode) {
        // Any value other than "1" or "2", including "" or null, shows both rows as not used.
        storeStatus.setText("1".equals(payMode) ? R.string.pay_mode_in_use : R.string.pay_mode_not_used);
        afterPayStatus.setText("2".equals(payMode) ? R.string.pay_mode_in_use : R.string.pay_mode_not_used);
    }

    private void setPayMode(final String payMode) {
        // Tapping the mode already in use does nothing: no request is sent and the page stays
        // open. A null cached mode never matches, so any tap then sends a request.
        if (payMode.equals(AccountCache.getInstance(this).getPayMode())) {
            return;
        }
        // The dialog stays up until one of the two callbacks dismisses it.
        waitingDialog.show();
        // The user id and appKey are read at tap time, not when the page is created.
        new AccountCodeGateway(getApplicationContext()).setPayConf(UserPreferences.getInstance().getUserId(),
                CodeUtils.getAppKey(this), payMode, new OnAccountCodeListener() {
                    @Override
                    public void onSuccess(String code, String msg, Object data) {
                        // runOnUiThread runs the view updates on the main thread whichever thread
                        // the callback arrives on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                waitingDialog.dismiss();
                                // The cache changes only after the server accepts the mode, so the
                                // cache never shows a mode the server rejected.
                                AccountCache.getInstance(PayModeActivity.this).setPayConf(payMode);
                                showPayMode(payMode);
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFail(String code, final String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                waitingDialog.dismiss();
                                // The gateway's message is shown as it is, and the page stays open
                                // so the user can try again.
                                ToastUtil.showToast(msg);
                            }
                        });
                    }
                });
    }
}

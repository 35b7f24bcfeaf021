/*
 * Shows the result of a withdrawal request with the current balance, and can offer to cancel the
 * pending withdrawal. onCreate reads two Intent extras: isFromRide decides where the "完成" title
 * action leads, and isApplied decides whether the cancel button is shown; it then loads the
 * balance. Every network callback posts its work to the UI thread before touching the dialog or
 * views.
 */
package com.zt.paymodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrodex.TQR.accountcodelib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.belrifen.lib.model.body.AccountInfoBody;
import com.zt.paymodule.R;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.util.ToastUtil;

public class WithDrawResultActivity extends BasePayActivity {
    /**
     * Read from the "isFromRide" extra in onCreate, false when absent; onSaveAction uses it to
     * choose between finishing and returning to the balance screen.
     */
    boolean fromRide;
    TextView balanceText;
    Button withdrawButton;

    /**
     * From the ride flow the screen just finishes. Otherwise BalanceActivity starts with
     * FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing instance of it in the
     * task. The base handling runs afterwards in both cases.
     */
    @Override
    protected void onSaveAction() {
        if (fromRide) {
            finish();
        } else {
            Intent it = new Intent(WithDrawResultActivity.this, BalanceActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
        }
        super.onSaveAction();
    }

    /**
     * Only the exact code "00000" counts as success; any other code in onSuccess shows the failure
     * toast and keeps the screen open.
     */
    void cancelWithdraw() {
        AccountCode.getInstance(getApplicationContext()).cancelRefundAll(UserPreferences.getInstance().getUserId(), new OnAccountCodeListener() {
            @Override
            public void onSuccess(final String code, String msg, Object data) {
                WithDrawResultActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dismiss();
                        // Comparing from the constant side makes a null code fall into the failure
                        // branch instead of throwing.
                        if ("00000".equals(code)) {
                            ToastUtil.showToast("撤销提现成功");
                            // After success the screen finishes 500 ms later, giving the toast
                            // time to appear; the Handler is created inside the UI-thread
                            // runnable, so the delayed finish also runs on that thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        } else {
                            ToastUtil.showToast("撤销提现失败");
                        }
                    }
                });
            }

            @Override
            public void onFail(String code, final String msg) {
                WithDrawResultActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dismiss();
                        // Unlike the success path, a failed call shows the message text returned
                        // by the server.
                        ToastUtil.showToast(msg);
                    }
                });
            }
        });
    }

    /**
     * On an AccountInfoBody reply the balance is shown with a "元" suffix; on failure or other data
     * the dialog closes and the text stays unchanged.
     */
    void loadBalance() {
        waitingDialog.show();
        AccountCode.getInstance(getApplicationContext()).getAccountInfo(UserPreferences.getInstance().getUserId(), new OnAccountCodeListener() {
            @Override
            public void onSuccess(String code, String msg, final Object data) {
                WithDrawResultActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dimiss();
                        if (data != null && data instanceof AccountInfoBody) {
                            AccountInfoBody info = (AccountInfoBody) data;
                            balanceText.setText(info.getBalance() + "元");
                        }
                    }
                });
            }

            @Override
            public void onFail(String resultCode, String resultMsg) {
                WithDrawResultActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dimiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent flag is applied before setContentView inflates the layout.
        AppConfig.applyTranslucentFlag(this);
        setContentView(R.layout.withdraw_result_activity);
        updateTitleWithColor(false, "提现审核", "完成", R.color.orange);
        balanceText = (TextView) findViewById(R.id.withdraw_value);
        withdrawButton = (Button) findViewById(R.id.withdrawApp);
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelWithdraw();
            }
        });
        fromRide = getIntent().getBooleanExtra("isFromRide", false);
        boolean applied = getIntent().getBooleanExtra("isApplied", false);
        // The cancel button is shown only when "isApplied" is true; a missing extra counts as
        // false and hides it.
        if (applied)
            withdrawButton.setVisibility(View.VISIBLE);
        else
            withdrawButton.setVisibility(View.GONE);
        loadBalance();
    }
}

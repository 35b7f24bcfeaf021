/*
 * Screen that shows the user's account balance and routes the user to recharge, withdraw or the
 * transaction list. The balance is fetched on every resume and kept as a string in a field. The
 * withdraw button triggers an account-info query, and the payment status it returns decides the
 * next step: a results screen, a low-balance toast or a confirmation dialog. Both remote queries
 * show the shared waiting dialog and close it on the UI thread when their callback arrives.
 */
package com.zt.paymodule.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.TQR.accountcodelib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.belrifen.lib.model.body.AccountInfoBody;
import com.zt.paymodule.R;
import com.zt.paymodule.config.PayConfig;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.util.TouchDelegateUtil;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;

public class BalanceActivity extends BasePayActivity {
    private TextView withdrawButton, rechargeButton;
    private LinearLayout contentLayout;
    private TextView balanceValue;
    /**
     * Balance text from the last successful query, such as "12.50". It stays null until one
     * succeeds. checkWithdrawStatus parses it as a float.
     */
    private String balance;

    /**
     * Asks the account service for this user's balance. Each callback hands its work to
     * runOnUiThread, so the dialog and the views are only touched on the main thread.
     */
    void refreshBalance() {
        waitingDialog.show();
        AccountCode.getInstance(getApplicationContext()).queryBalance(UserPreferences.getInstance().getUserId(), new OnAccountCodeListener() {
            @Override
            public void onFail(String errorCode, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onSuccess(String resultCode, String msg, Object object) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dismiss();

                        // Only result code "00000" with a String payload changes anything. Any
                        // other reply closes the dialog and keeps the earlier balance and label.
                        if ("00000".equals(resultCode) && object != null && object instanceof String) {
                            balance = (String) object;
                            // For example, a payload of "12.50" is shown as "12.50元".
                            balanceValue.setText(balance + "元");
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches account info and branches on its payment status. This is the gate the withdraw
     * button goes through before the user reaches the withdrawal form.
     */
    void checkWithdrawStatus() {
        waitingDialog.show();
        AccountCode.getInstance(getApplicationContext()).getAccountInfo(UserPreferences.getInstance().getUserId(), new OnAccountCodeListener() {
            @Override
            public void onFail(String errorCode, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dimiss();
                    }
                });
            }

            @Override
            public void onSuccess(String resultCode, String msg, Object object) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dimiss();
                        if ("00000".equals(resultCode) && object != null && object instanceof AccountInfoBody) {
                            AccountInfoBody body = (AccountInfoBody) object;

                            // Status "2" opens the result screen with isApplied true. Status "1"
                            // goes on to the balance check. Any other status does nothing once the
                            // dialog closes.
                            if ("2".equals(body.getPaymentStat())) {
                                Intent intent = new Intent(BalanceActivity.this, WithDrawResultActivity.class);
                                intent.putExtra("isApplied", true);
                                startActivity(intent);
                            } else if ("1".equals(body.getPaymentStat())) {
                                // A null balance (refreshBalance has not yet succeeded) is asked for
                                // again; Float.valueOf throws if it is not numeric.
                                if (balance == null) {
                                    // This only reloads the balance. It does not come back to this
                                    // check, so the user must tap withdraw again.
                                    refreshBalance();
                                } else if (Float.valueOf(balance) < 1) {
                                    ToastUtil.showToast("余额小于1元，不能提现");
                                } else {
                                    showWithdrawDialog();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Expands the touch targets of both buttons by 10 on the left and right inside contentLayout.
     * It then wires recharge, withdraw and the title-bar "明细" action to their screens.
     */
    private void setupListeners() {
        TouchDelegateUtil.expandTouchArea(contentLayout, rechargeButton, 10, 0, 10, 0);
        TouchDelegateUtil.expandTouchArea(contentLayout, withdrawButton, 10, 0, 10, 0);
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared PayConfig.rechargeFlag to false before opening the recharge
                // screen.
                PayConfig.rechargeFlag = false;
                startActivity(new Intent(BalanceActivity.this, RechargeActivity.class));
            }
        });
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWithdrawStatus();
            }
        });
        setRightClickListener(new TitleRightListener() {

            @Override
            public void onTitleRightClick() {
                startActivity(new Intent(BalanceActivity.this, BalanceListActivity.class));

            }
        });
    }

    /**
     * The views must be bound before setupListeners runs, because setupListeners uses
     * contentLayout and both buttons directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.applyTranslucentFlag(this);
        setContentView(R.layout.balance_activity);
        contentLayout = (LinearLayout) findViewById(R.id.content);
        balanceValue = (TextView) findViewById(R.id.banlance_value);
        withdrawButton = (TextView) findViewById(R.id.balance_withdraw);
        rechargeButton = (TextView) findViewById(R.id.recharge);
        updateTitle(true, "余额");
        showRightText("明细");
        setupListeners();
    }


    /**
     * Reloads the balance each time the screen comes forward, so values changed on the recharge or
     * withdraw screens show up on return.
     */
    @Override
    protected void onResume() {

        super.onResume();
        refreshBalance();
    }

    /**
     * Builds a custom confirmation dialog. Its layout is placed into the window after show(), and
     * the views are then looked up on that window.
     */
    private void showWithdrawDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(BalanceActivity.this)
                .create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.withdraw_dialog_view);

        TextView content = (TextView) window.findViewById(R.id.content);
        TextView title = (TextView) window.findViewById(R.id.title);
        Button updateBtn = (Button) window.findViewById(R.id.updateBtn);
        Button cancelBtn = (Button) window.findViewById(R.id.cancelBtn);

        content.setText(R.string.balance_withdraw_tip);
        title.setText(R.string.withdraw_apply);
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog first, then opens the withdrawal form.
                dialog.dismiss();
                openWithdraw();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        // The dialog is set to 90% of the display width. For example, a 1080-pixel-wide display
        // gives a width of 972.
        params.width = (int) (display.getWidth() * 0.9); //宽度设置为屏幕的0.9
        dialog.getWindow().setAttributes(params);
        // Because the dialog is not cancelable, the back key and outside touches do not close it.
        // Only the two buttons do.
        dialog.setCancelable(false);
    }

    void openWithdraw() {
        startActivity(new Intent(this, BalanceWithDrawActivity.class));
    }


}

/*
 * Withdrawal form that sends the user's whole balance back through a payment channel. On creation
 * it asks the server which channel the user has. That channel picks the icon and label and
 * triggers a lookup of the linked account, which stores buyerLogonId and enables the submit
 * button. The balance is fetched on every resume. Submit sends user ID, buyerLogonId, channelId
 * and balance in one refundAll call, then opens the result screen on success. The three values
 * come from separate asynchronous replies and may still be null when submit is pressed.
 */
package com.zt.paymodule.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrodex.TQR.accountcodelib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.jalrodex.TQR.accountcodelib.model.body.GetChannelIdInformationBody;
import com.jalrodex.TQR.accountcodelib.model.body.GetCustAlipayAcct;
import com.zt.paymodule.R;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.wheelpicker.PickerDialog;

public class BalanceWithDrawActivity extends BasePayActivity {
    private PickerDialog pickerDialog = null;

    private TextView balanceView;
    private TextView withdrawModeView, channelAccountView;
    private Button submitButton;

    /**
     * Account identifier from the channel account lookup. It stays null until that lookup succeeds
     * and is sent as the second refundAll argument.
     */
    String buyerLogonId;

    /**
     * Channel code from the server, stored even when it is neither "1" nor "2".
     */
    private String channelId;

    /**
     * Requests a withdrawal of the given balance. A failure toasts the server message. A reply
     * with a code other than "00000" also toasts it, and only "00000" opens the result screen.
     */
    void submitWithdraw(String balance) {
        waitingDialog.show();

        AccountCode.getInstance(getApplicationContext()).
                refundAll(UserPreferences.getInstance().getUserId(),
                        buyerLogonId, channelId, balance, new OnAccountCodeListener() {
                            @Override
                            public void onFail(String resultCode, String resultMsg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(resultMsg);
                                        waitingDialog.dismiss();
                                    }
                                });

                            }

                            @Override
                            public void onSuccess(String resultCode, String resultMsg, Object data) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        waitingDialog.dismiss();
                                        if ("00000".equals(resultCode)) {
                                            Intent intent = new Intent(BalanceWithDrawActivity.this, WithDrawResultActivity.class);
                                            // false here, while BalanceActivity passes true when a
                                            // withdrawal was already applied for, so the result
                                            // screen can tell the two cases apart.
                                            intent.putExtra("isApplied", false);
                                            startActivity(intent);
                                        } else {
                                            ToastUtil.showToast(resultMsg);
                                        }
                                    }
                                });
                            }
                        });
    }

    /**
     * Binds the form views and attaches the submit handler. The mode and account rows get click
     * handlers that take no action.
     */
    private void initViews() {
        balanceView = (TextView) findViewById(R.id.withdraw_balance);
        withdrawModeView = (TextView) findViewById(R.id.choose_withdraw_mode);
        channelAccountView = (TextView) findViewById(R.id.withdraw_channel_account_tv);
        submitButton = (Button) findViewById(R.id.submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever balance queryBalance last stored; before that succeeds the value
                // is null.
                submitWithdraw(balance);
            }
        });

        findViewById(R.id.choose_withdraw_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        channelAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Loads the balance into the field that submit uses and into the balance label. It dismisses
     * the waiting dialog but never shows it itself.
     */
    void queryBalance() {
        AccountCode.getInstance(getApplicationContext()).queryBalance(UserPreferences.getInstance().getUserId(), new OnAccountCodeListener() {
            @Override
            public void onFail(String resultCode, String resultMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onSuccess(String resultCode, String resultMsg, Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dismiss();
                        // The instanceof test is false for null, so a null payload leaves balance
                        // unchanged.
                        if ("00000".equals(resultCode) && data instanceof String) {
                            balance = (String) data;

                            balanceView.setText(balance + "元");
                        }
                    }
                });
            }
        });
    }

    /**
     * Looks up the account linked to channel payId and is used for both channels. On a "00000"
     * reply with a GetCustAlipayAcct, it stores and shows buyerLogonId and enables submit.
     * Failures are ignored.
     */
    void loadAlipayAccount(String payId) {
        AccountCode.getInstance(getApplicationContext()).getCustPayAcctr(UserPreferences.getInstance().getUserId(),
                payId,
                new OnAccountCodeListener() {
                    @Override
                    public void onFail(String resultCode, String resultMsg) {

                    }

                    @Override
                    public void onSuccess(String resultCode, String resultMsg, Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if ("00000".equals(resultCode) && data != null && data instanceof GetCustAlipayAcct) {
                                    GetCustAlipayAcct acct = (GetCustAlipayAcct) data;
                                    buyerLogonId = acct.getBuyerLogonId();
                                    channelAccountView.setText(acct.getBuyerLogonId());
                                    submitButton.setBackgroundResource(R.drawable.bg_no_login);
                                    submitButton.setEnabled(true);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Stores the channel before dispatching. "2" shows the WeChat mode and "1" shows the Alipay
     * mode. Any other value is kept in channelId, but no view changes and no account is loaded.
     */
    private void setChannel(String channel) {
        this.channelId = channel;
        if ("2".equals(channel)) {
            showWeChatMode();
        } else if ("1".equals(channel)) {
            showAliPayMode();
        }
    }

    /**
     * First step of the chain started by onCreate: channel info leads to setChannel, then to a
     * show*Mode method, then to loadAlipayAccount.
     */
    void loadChannelInfo() {
        waitingDialog.show();
        AccountCode.getInstance(getApplicationContext()).getChannelIdInformation(UserPreferences.getInstance().getUserId(), new OnAccountCodeListener() {
            @Override
            public void onFail(String resultCode, String resultMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onSuccess(String resultCode, String resultMsg, Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dismiss();
                        if ("00000".equals(resultCode) && data != null && data instanceof GetChannelIdInformationBody) {
                            GetChannelIdInformationBody body = (GetChannelIdInformationBody) data;
                            setChannel(body.getChannelId());
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.applyTranslucentFlag(this);
        setContentView(R.layout.balance_withdraw_activity);
        updateTitle(true, "余额提现");
        initViews();
        loadChannelInfo();
    }

    /**
     * setCompoundDrawables uses the drawables' bounds exactly as given, so each bound is set to
     * its minimum size first, otherwise the icons would not be drawn. The channel icon goes on the
     * left and the arrow on the right.
     */
    void showAliPayMode() {
        Drawable drawable = getResources().getDrawable(R.drawable.ali_pay_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Drawable arrowDrawable = getResources().getDrawable(R.drawable.arrow);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        withdrawModeView.setCompoundDrawables(drawable, null, arrowDrawable, null);
        withdrawModeView.setText("支付宝");
        loadAlipayAccount("1");


    }

    /**
     * Same layout as showAliPayMode with the WeChat icon, and it looks up the account for channel
     * "2".
     */
    void showWeChatMode() {
        Drawable drawable = getResources().getDrawable(R.drawable.wx_pay_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Drawable arrowDrawable = getResources().getDrawable(R.drawable.arrow);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        withdrawModeView.setCompoundDrawables(drawable, null, arrowDrawable, null);
        withdrawModeView.setText("微信");
        loadAlipayAccount("2");

    }

    /**
     * Runs after onCreate and on every return, so balance is refreshed each time the form is
     * shown.
     */
    @Override
    protected void onResume() {
        queryBalance();
        super.onResume();
    }

    /**
     * Set only by queryBalance and read by the submit click handler. It is null until the first
     * successful balance reply.
     */
    private String balance;
}

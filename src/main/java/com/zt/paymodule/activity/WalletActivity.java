/*
 * Shows the user's wallet by fetching account info, then checking the e-card state, then filling
 * labels and rows according to the pay mode held in AccountCache. onResume starts the chain each
 * time the screen becomes visible: loadAccountInfo stores the reply in accountInfo and hands off
 * on the UI thread to loadCardState, which writes the pay config and card number into AccountCache
 * before calling showWalletInfo. showWalletInfo reads the pay mode back from the cache: "1" gives
 * the stored-value layout with a balance, "2" gives the postpaid layout with a deduction channel,
 * any other value hides the balance rows. Click handlers also read the cached mode at click time,
 * so where they lead follows the latest cache state.
 */
package com.zt.paymodule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.TQR.accountcodelib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.belrifen.lib.model.body.AccountInfoBody;
import com.jalrodex.TQR.ridingcodelib.OnRidingCodeListener;
import com.jalrodex.TQR.ridingcodelib.RidingCode;
import com.zt.paymodule.R;
import com.zt.paymodule.config.PayConfig;
import com.zt.paymodule.util.AccountCache;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.util.ToastUtil;

@Deprecated
public class WalletActivity extends BasePayActivity {
    private TextView walletOne;
    private TextView walletTwo;
    private TextView walletThree;
    private TextView payModeView;
    private TextView cardNoView;
    /**
     * Last successful account info reply; set in the network callback and read later by
     * loadCardState and the click handlers.
     */
    private AccountInfoBody accountInfo;
    /**
     * Made visible once account info arrives and hidden again when the request fails.
     */
    private LinearLayout walletBody;

    /**
     * The branch is chosen by the pay mode in AccountCache, not by infoBody. In mode "1" the
     * balance rows are first made visible and then hidden again when infoBody has no card number,
     * so the final layout depends on both the cache and infoBody.
     */
    private void showWalletInfo(AccountInfoBody infoBody) {
        if (AccountCache.getInstance(this).getPayMode().equals("1")) {
            // The mode label is shown only when the cache already holds a card number; this method
            // never hides it.
            if (!TextUtils.isEmpty(AccountCache.getInstance(this).getEcardNo())) {
                ((TextView) findViewById(R.id.mode_textView)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.mode_textView)).setText("储值");
            }
            // Rows and separators are shown first so that the no-card branch below can hide them
            // again; swapping the order would leave them visible.
            findViewById(R.id.line_02).setVisibility(View.VISIBLE);
            findViewById(R.id.line_03).setVisibility(View.VISIBLE);
            findViewById(R.id.banlance_account).setVisibility(View.VISIBLE);
            findViewById(R.id.banlance_recharge).setVisibility(View.VISIBLE);

            walletOne.setText("账户余额");
            walletTwo.setText("余额充值");
            walletThree.setText("支付账单");
            ((TextView) findViewById(R.id.balance_value)).setText(infoBody.getBalance());

            // This check uses infoBody's card number, while the mode label above uses the cached
            // one; loadCardState copies both from the same accountInfo just before calling here.
            if (!TextUtils.isEmpty(infoBody.getEcardNo())) {
                payModeView.setText("储值模式");
                payModeView.setTextColor(Color.parseColor("#666666"));
                payModeView.setBackgroundColor(getResources().getColor(R.color.white));
                Drawable drawable = getResources().getDrawable(R.drawable.right_arrow);
                // setCompoundDrawables draws nothing for a drawable without bounds, so its minimum
                // size is set first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                payModeView.setCompoundDrawables(null, null, drawable, null);
            } else {
                // Without a card number the pay-mode view becomes an orange "立即开通" prompt and the
                // card number, balance rows and separators are hidden.
                payModeView.setText("立即开通");
                payModeView.setTextColor(getResources().getColor(R.color.orange));
                payModeView.setBackgroundResource(R.drawable.bg_start_recharge);
                cardNoView.setVisibility(View.GONE);
                findViewById(R.id.banlance_recharge).setVisibility(View.GONE);
                findViewById(R.id.banlance_account).setVisibility(View.GONE);
                findViewById(R.id.line_03).setVisibility(View.GONE);
                findViewById(R.id.line_02).setVisibility(View.GONE);
            }
        } else if (AccountCache.getInstance(this).getPayMode().equals("2")) {
            if (!TextUtils.isEmpty(AccountCache.getInstance(this).getEcardNo())) {
                ((TextView) findViewById(R.id.mode_textView)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.mode_textView)).setText("后付");
            }
            findViewById(R.id.line_02).setVisibility(View.VISIBLE);
            findViewById(R.id.line_03).setVisibility(View.VISIBLE);
            findViewById(R.id.banlance_account).setVisibility(View.VISIBLE);
            findViewById(R.id.banlance_recharge).setVisibility(View.VISIBLE);
            walletOne.setText("扣款渠道");
            walletTwo.setText("扣款顺序");
            walletThree.setText("支付账单");
            // Maps agentChannel "0", "1" and "2" to a label; any other value leaves the
            // balance_value text as it was.
            if (infoBody.getAgentChannel().equals("0"))
                ((TextView) findViewById(R.id.balance_value)).setText("未开通");
            else if (infoBody.getAgentChannel().equals("1"))
                ((TextView) findViewById(R.id.balance_value)).setText("支付宝");
            else if (infoBody.getAgentChannel().equals("2"))
                ((TextView) findViewById(R.id.balance_value)).setText("微信");
            payModeView.setText("后付模式");
            payModeView.setTextColor(Color.parseColor("#666666"));
            Drawable drawable = getResources().getDrawable(R.drawable.right_arrow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            payModeView.setCompoundDrawables(null, null, drawable, null);
            payModeView.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            findViewById(R.id.banlance_account).setVisibility(View.GONE);
            findViewById(R.id.banlance_recharge).setVisibility(View.GONE);
            findViewById(R.id.line_02).setVisibility(View.GONE);
            findViewById(R.id.line_03).setVisibility(View.GONE);
        }
        // The card number text is set only when one is present; otherwise the view keeps its
        // earlier text.
        if (infoBody != null && !TextUtils.isEmpty(infoBody.getEcardNo()))
            cardNoView.setText("No." + infoBody.getEcardNo());
    }

    /**
     * Called once from onCreate to bind the views and attach click listeners; each listener reads
     * AccountCache when clicked rather than when attached.
     */
    private void initViews() {
        walletOne = (TextView) findViewById(R.id.wallet_one);
        walletTwo = (TextView) findViewById(R.id.wallet_two);
        walletThree = (TextView) findViewById(R.id.wallet_three);
        payModeView = (TextView) findViewById(R.id.pay_mode);
        cardNoView = (TextView) findViewById(R.id.cardNo);
        walletBody = (LinearLayout) findViewById(R.id.wallet_body);


        findViewById(R.id.banlance_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In mode "1" the balance screen opens only when accountInfo is loaded and has a
                // non-empty balance, which is passed as the "balance" extra; otherwise the click
                // does nothing. In mode "2" the no-password payment screen opens.
                if (AccountCache.getInstance(WalletActivity.this).getPayMode().equals("1")) {
                    if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getBalance())) {
                        Intent it = new Intent(WalletActivity.this, BalanceActivity.class);
                        it.putExtra("balance", accountInfo.getBalance());
                        startActivity(it);
                    }
                } else if (AccountCache.getInstance(WalletActivity.this).getPayMode().equals("2")) {
                    startActivity(new Intent(WalletActivity.this, PayWithNoPassActivity.class));
                }
            }
        });

        findViewById(R.id.banlance_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccountCache.getInstance(WalletActivity.this).getPayMode().equals("1")) {
                    // The static PayConfig.rechargeMode flag is set before RechargeActivity starts
                    // so that screen can read it.
                    PayConfig.rechargeMode = true;
                    startActivity(new Intent(WalletActivity.this, RechargeActivity.class));
                } else if (AccountCache.getInstance(WalletActivity.this).getPayMode().equals("2")) {
                    startActivity(new Intent(WalletActivity.this, PayOrderActivity.class));
                }
            }
        });

        findViewById(R.id.check_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WalletActivity.this, CheckListActivity.class));
            }
        });
        // The pay-mode text and its container open the same screen, both passing the card number
        // from accountInfo as "ecardNo".
        findViewById(R.id.pay_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(WalletActivity.this, PayModeActivity.class);
                it.putExtra("ecardNo", accountInfo.getEcardNo());
                startActivity(it);
            }
        });
        findViewById(R.id.pay_mode_relative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(WalletActivity.this, PayModeActivity.class);
                it.putExtra("ecardNo", accountInfo.getEcardNo());
                startActivity(it);
            }
        });

        findViewById(R.id.titleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    /**
     * Shows the waiting dialog; on an AccountInfoBody reply it is left open for loadCardState to
     * close, and on failure it is closed here.
     */
    void loadAccountInfo() {
        waitingDialog.show();
        AccountCode.getInstance(getApplicationContext()).getAccountInfo(UserPreferences.getInstance().getUserId(), new OnAccountCodeListener() {
            @Override
            public void onSuccess(String code, String msg, final Object data) {
                if (data != null && data instanceof AccountInfoBody) {
                    accountInfo = (AccountInfoBody) data;
                    // View work is posted with runOnUiThread before touching walletBody or
                    // starting the next request.
                    WalletActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            walletBody.setVisibility(View.VISIBLE);
                            loadCardState();
                        }
                    });
                }
            }

            @Override
            public void onFail(final String code, final String msg) {
                WalletActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dimiss();
                        // The toast shows the failure code, not the message.
                        ToastUtil.showToast(code);
                        walletBody.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * A non-empty block copies the pay config and card number from accountInfo into AccountCache
     * and renders it. An empty block clears both cache entries and calls showWalletInfo with null.
     * A null block only closes the dialog.
     */
    void loadCardState() {
        RidingCode.getInstance(getApplicationContext()).judgeOpenECard(UserPreferences.getInstance().getUserId(), new OnRidingCodeListener() {
            @Override
            public void onSuccess(String code, String msg, final String block) {
                WalletActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dimiss();
                        if (block != null) {
                            if (!TextUtils.isEmpty(block)) {
                                AccountCache.getInstance(WalletActivity.this).setPayConf(accountInfo.getPayConf());
                                AccountCache.getInstance(WalletActivity.this).setEcardNo(accountInfo.getEcardNo());
                                showWalletInfo(WalletActivity.this.accountInfo);
                            } else {
                                AccountCache.getInstance(WalletActivity.this).setPayConf("");
                                AccountCache.getInstance(WalletActivity.this).setEcardNo("");
                                showWalletInfo(null);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(String resultCode, String resultMsg) {
                WalletActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dimiss();
                    }
                });
            }
        });

    }


    /**
     * Finishes this screen first, then runs the base class handling.
     */
    @Override
    protected void setResultOk() {
        finish();
        super.setResultOk();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutWithTitle(R.layout.pay_wallet_activity, false, false);
        initViews();
    }

    /**
     * Runs on every resume, before the base onResume, so the wallet refreshes after returning from
     * the recharge, balance or pay-mode screens.
     */
    @Override
    protected void onResume() {
        loadAccountInfo();
        super.onResume();
    }


}

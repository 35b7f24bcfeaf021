/*
 * Shows a balance handed in by the caller and links to the detail list and the recharge screen.
 * The balance text comes only from the "balance" intent extra; nothing here queries it. The
 * title's right text opens BelriFenBalanceListActivity. The recharge row starts
 * BelriFenRechargeActivity for a result, and onActivityResult closes this screen once that returns
 * RESULT_OK. The withdraw row is hidden, though it still carries a click listener that only shows
 * a toast.
 */
package com.zt.paymodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.paymodule.R;

public class BelriFenBalanceActivity extends BasePayActivity {

    private static final String logTag = BelriFenBalanceActivity.class.getSimpleName();
    private TextView balanceView;
    private LinearLayout rechargeLayout, withDrawLayout;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the recharge screen started below, so a completed recharge closes
        // this screen rather than showing a stale balance.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_golden_code_balance);
        updateTitle(true, "余额");
        showRightText("明细");
        setRightClickListener(new TitleRightListener() {
            @Override
            public void onTitleRightClick() {

                Intent intent = new Intent(BelriFenBalanceActivity.this, BelriFenBalanceListActivity.class);
                startActivity(intent);
            }
        });

        balanceView = (TextView) findViewById(R.id.tv_balance);
        rechargeLayout = (LinearLayout) findViewById(R.id.ll_recharge);
        withDrawLayout = (LinearLayout) findViewById(R.id.ll_with_draw);

        // If the extra is missing, the TextView keeps whatever text the layout supplies and only
        // an error is logged.
        String balance = getIntent().getStringExtra("balance");
        if (balance != null)
            balanceView.setText(balance);
        else
            Log.e(logTag, "balance is null");

        rechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BelriFenBalanceActivity.this, BelriFenRechargeActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        // 提现暂不支持，不显示相关UI。
        withDrawLayout.setVisibility(View.GONE);
        // This listener has no visible effect while the row stays GONE; it only matters if the
        // visibility set above is changed.
        withDrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(BelriFenBalanceActivity.this, "暂不支持", Toast.LENGTH_SHORT).show();
            }
        });
    }


}

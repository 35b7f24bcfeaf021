/*
 * Shows after-sale help for one purchase record and lets the user ask for a refund. The record
 * arrives as the Serializable extra "PurchaseRecordBody". Its order number is formatted into the
 * help text, and the same object is passed on to ApplyRefundActivity under the same key.
 */
package com.zt.paymodule.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.TQR.couponlib.model.vo.PurchaseRecordBody;
import com.zt.paymodule.R;
import com.zt.publicmodule.core.ui.BaseActivity;

/**
 * 售后帮助：购买记录（extra PurchaseRecordBody）的订单号与售后说明，“申请退款”带同一记录打开 ApplyRefundActivity。
 */
public class AftersaleHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aftersale_help);
        setTitleDefault(getString(R.string.aftersale_help));
        // The record is null when the extra is absent. The text then shows an empty order number,
        // and the refund page receives a null extra.
        final PurchaseRecordBody record = (PurchaseRecordBody) getIntent().getSerializableExtra("PurchaseRecordBody");
        ((TextView) findViewById(R.id.tv_aftersale_help)).setText(getString(R.string.aftersale_help_content,
                record == null ? "" : record.getOrderNo()));
        findViewById(R.id.btn_apply_refund).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AftersaleHelpActivity.this, ApplyRefundActivity.class);
                intent.putExtra("PurchaseRecordBody", record);
                startActivity(intent);
            }
        });
    }
}

package com.zt.paymodule.coupon.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jalrodex.TQR.couponlib.model.vo.PurchaseRecordBody;
import com.zt.publicmodule.core.ui.BaseActivity;

/**
 * 售后帮助：购买记录（extra PurchaseRecordBody）的订单号与售后说明。
 */
public class AftersaleHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        setContentView(text);
        setTitleDefault("售后帮助");
        PurchaseRecordBody record = (PurchaseRecordBody) getIntent().getSerializableExtra("PurchaseRecordBody");
        text.setText((record == null ? "" : "订单号：" + record.getOrderNo() + "\n")
                + "券包未使用时可申请退款，退款按原支付渠道退回。");
    }
}

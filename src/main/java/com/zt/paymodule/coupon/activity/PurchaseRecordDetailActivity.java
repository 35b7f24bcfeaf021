/*
 * Shows the details of one purchase record passed in the starting intent, turning its channel and
 * status codes into display text. The title's right action forwards that same record to the
 * after-sale help screen.
 */
package com.zt.paymodule.coupon.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.jalrodex.TQR.couponlib.model.vo.PurchaseRecordBody;
import com.zt.paymodule.R;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.ui.BaseActivity;

/**
 * 购票详情
 */

public class PurchaseRecordDetailActivity extends BaseActivity {
  private String payChannel;
  private String templateName;
  private String transMoney;
  private String payStatus;
  private String createTime;
  private String orderNo;
  private int couponCount;
  private TextView payStatusView;
  private PurchaseRecordBody purchaseRecord;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppConfig.applyTranslucentFlag(this);
    inflateContentWithTitle(R.layout.activity_purchase_record_detail, false, true);
    setTitleWithRightText(getString(R.string.check_detail), getString(R.string.aftersale_help));
    populateViews();
  }


  /**
   * populate views
   */
  private void populateViews() {
    // The intent must carry a PurchaseRecordBody under this key, because its getters are called
    // with no null check.
    purchaseRecord = (PurchaseRecordBody) getIntent().getSerializableExtra("PurchaseRecordBody");
    payChannel = purchaseRecord.getPayChannel();
    templateName = purchaseRecord.getTemplateName();
    transMoney = String.valueOf(purchaseRecord.getTransMoney());
    payStatus = purchaseRecord.getPayStat();
    createTime = purchaseRecord.getCreateTime();
    orderNo = purchaseRecord.getOrderNo();
    couponCount = purchaseRecord.getCouponCount();
    String payChannelValue = "";
    ((TextView) findViewById(R.id.value)).setText("-" + transMoney + "元");
    // Channel codes "1" and "2" get labels; any other code shows an empty string.
    if ("1".equals(payChannel)) {
      payChannelValue = "支付宝";
    } else if ("2".equals(payChannel)) {
      payChannelValue = "微信";
    }
    ((TextView) findViewById(R.id.pay_mode)).setText(payChannelValue);
    ((TextView) findViewById(R.id.crate_date)).setText(createTime);
    ((TextView) findViewById(R.id.trans_no)).setText(orderNo);
    ((TextView) findViewById(R.id.coupon_num)).setText(couponCount + "张");
    ((TextView) findViewById(R.id.tv_proprietor_name)).setText(templateName);
    payStatusView = (TextView) findViewById(R.id.pay_stat_tx);
    // Status codes "1" to "3" set both label and colour, with 退款中 in red. Any other value leaves
    // the layout's default text and colour.
    if ("1".equals(payStatus)) {
      payStatusView.setText("支付成功");
      payStatusView.setTextColor(Color.parseColor("#000000"));
    } else if ("2".equals(payStatus)) {
      payStatusView.setText("已退款");
      payStatusView.setTextColor(Color.parseColor("#000000"));
    } else if ("3".equals(payStatus)) {
      payStatusView.setText("退款中");
      payStatusView.setTextColor(Color.parseColor("#FF3B30"));

    }
  }

  @Override
  protected void onRightAction() {
    super.onRightAction();
    // Passes the record on under the same extra key that this screen reads.
    Intent intent = new Intent(this, AftersaleHelpActivity.class);
    intent.putExtra("PurchaseRecordBody",purchaseRecord);
    startActivity(intent);
  }
}

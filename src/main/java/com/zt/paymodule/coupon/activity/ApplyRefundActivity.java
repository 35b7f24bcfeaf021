/*
 * Shows the purchase record passed in the intent extra "PurchaseRecordBody" and lets the user
 * request a refund for it. showStatus picks one of four layouts from a status string; loadRecord
 * chooses that string, and the refund dialog later switches it to "3". A refund takes two network
 * steps: the coupon API supplies sign data, PayRequestManager.selfAuth signs its body part, and
 * groupCouponRefund sends the param part with that signature and a configured public key. After a
 * successful refund, the refunded flag makes a back press return to PurchaseRecordActivity.
 */
package com.zt.paymodule.coupon.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.TQR.couponlib.api.BodyCallBack;
import com.jalrodex.TQR.couponlib.model.bo.ResultData;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.jalrodex.TQR.couponlib.model.vo.PurchaseRecordBody;
import com.zt.paymodule.R;
import com.zt.paymodule.activity.JalrodexWebActivity;
import com.zt.paymodule.coupon.CouponManager;
import com.zt.paymodule.util.RidingCodeManager;
import com.zt.paymodule.net.PayConstants;
import com.zt.paymodule.net.PayRequestManager;
import com.zt.paymodule.net.response.SelfAuthResponse;
import com.zt.publicmodule.core.net.BaseCallback;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.util.ConfigReader;
import com.zt.publicmodule.core.util.UserPreferences;

import java.io.Serializable;

/**
 * 申请退款
 */
public class ApplyRefundActivity extends BaseActivity {
    /**
     * Looked up only in the status "1" branch of showStatus, so it stays null while another layout
     * is shown.
     */
    private Button refundButton;

    /**
     * Copied from purchaseRecord in loadRecord; the status "1" layout reads orderNo, templateName
     * and transMoney, and orderNo also goes into the refund sign request.
     */
    private String orderNo;
    private String templateName;
    private String payChannel;
    private String payStatus;
    private String transMoney;
    private String createTime;
    private int couponCount;

    private PurchaseRecordBody purchaseRecord;
    /**
     * Set to true only in the refund success callback; onBackPressed reads it.
     */
    private boolean refunded;

    private void setRefunded(boolean refunded) {
        this.refunded = refunded;
    }

    private boolean isRefunded() {
        return refunded;
    }

    private void showRefundFailed(String msg) {
        // The selfAuth error path passes null, so it gets this default retry text instead of an
        // empty toast.
        String text = (msg == null || msg.length() == 0) ? "退款申请失败，请稍后重试" : msg;
        Toast.makeText(ApplyRefundActivity.this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);
        setTitleDefault(getString(R.string.apply_refund));
        // Must run after setContentView, because showStatus looks up views in the inflated layout.
        loadRecord();
    }

    @Override
    protected void dispatchLeftAction(int viewId) {
        super.dispatchLeftAction(viewId);
        // The title's left button acts as a back press, so the redirect that onBackPressed makes
        // after a refund applies here too.
        onBackPressed();
    }

    private void loadRecord() {
        // The extra must be present and must be a PurchaseRecordBody; every field below is read
        // from it.
        Serializable serializable = getIntent().getSerializableExtra("PurchaseRecordBody");
        purchaseRecord = (PurchaseRecordBody) serializable;
        payChannel = purchaseRecord.getPayChannel();
        templateName = purchaseRecord.getTemplateName();
        transMoney = String.valueOf(purchaseRecord.getTransMoney());
        payStatus = purchaseRecord.getPayStat();
        createTime = purchaseRecord.getCreateTime();
        orderNo = purchaseRecord.getOrderNo();
        couponCount = purchaseRecord.getCouponCount();
        //已使用优惠券显示为退款失败
        String status = "1".equals(purchaseRecord.getUseFlag())?"4":payStatus;
        // A status outside "1" to "4" matches no branch in showStatus, so the layout stays as
        // inflated.
        showStatus(status);
    }

    /**
     * 根据不同的状态status给不同的ui显示
     * 1、申请退款 (正常显示订单号等信息，按退款标记启用或置灰“申请退款”按钮) ；
     * 2、退款已完成(显示logo、退款已完成字样、“钱款已成功…………”提示字样) ；
     * 3、退款中(显示logo、退款中字样、“您的退款申请…………”提示字样) ；
     * 4、退款失败(显示logo、退款失败字样、套餐已被使用、无法退款字样)；
     *
     * @param status 状态
     */
    public void showStatus(String status) {
        // Each branch shows one of the two containers (refund_content or refund_status) and hides
        // the other.
        if ("1".equals(status)) {
            findViewById(R.id.refund_content).setVisibility(View.VISIBLE);
            findViewById(R.id.refund_status).setVisibility(View.GONE);

            refundButton = (Button) findViewById(R.id.btn_refund);
            TextView tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
            TextView tvRefundName = (TextView) findViewById(R.id.tv_name);
            TextView tvRefundMoney = (TextView) findViewById(R.id.tv_refund_money);
            tvOrderNo.setText(orderNo);
            tvRefundName.setText(templateName);
            // The amount is shown as it was stringified in loadRecord; for example, a transMoney
            // of 12.5 reads "¥ 12.5元".
            tvRefundMoney.setText("¥ " + transMoney + "元");
            findViewById(R.id.tv_refund_rule).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ApplyRefundActivity.this, JalrodexWebActivity.class);
                    intent.putExtra("url", "https://refund.example/refundRules.html");
                    intent.putExtra("title", getString(R.string.refund_rule));
                    startActivity(intent);
                }
            });

            // Only refund flag "1" wires the click; any other value disables the button and
            // replaces its label with the record's refund description.
            if (purchaseRecord.getRefundFlag().equals("1")) {
                refundButton.setEnabled(true);
                //退款按钮点击事件
                refundButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Returns its data directly, not through a callback. Its sign body is what
                        // selfAuth signs, and its sign params are sent together with that
                        // signature in the second step.
                        final ResultDataInfo signData = CouponManager.getInstance().getCouponApi().getgroupCouponRefundSignData(UserPreferences.getInstance().getUserId(), orderNo);
                        //self auth 根据第一步信息请求签名
                        PayRequestManager.getInstance().
                                selfAuth(signData.getSignBodyData(), new BaseCallback<SelfAuthResponse>() {
                                    @Override
                                    public void onSuccess(SelfAuthResponse response) {
                                        // Second step: runs only after selfAuth succeeds, because
                                        // it needs response.getSign(). The public key comes from
                                        // config under PayConstants.publicKeyName.
                                        CouponManager.getInstance().getCouponApi().
                                                groupCouponRefund(signData.getSignParamData(), response.getSign(),
                                                        ConfigReader.getString(ApplyRefundActivity.this, PayConstants.publicKeyName), new BodyCallBack() {
                                                    @Override
                                                    public void onFailed(String msg) {
                                                        // The failure and error paths both end in the same
                                                        // toast; the button stays enabled, so the user can
                                                        // try again.
                                                        showRefundFailed(msg);
                                                    }

                                                    @Override
                                                    public void onError(String msg) {
                                                        showRefundFailed(msg);
                                                    }

                                                    @Override
                                                    public void onSuccess(Object result) {
                                                        // The payload is cast to ResultData<String>, but its
                                                        // content is never inspected; reaching onSuccess is
                                                        // enough.
                                                        handleRefundResult((ResultData<String>) result);
                                                    }

                                                    public void handleRefundResult(ResultData<String> data) {
                                                        // The flag is set here so that a later back press,
                                                        // or either dialog button, finds the refund
                                                        // completed.
                                                        showRefundSuccessDialog();
                                                        setRefunded(true);
                                                        RidingCodeManager.postCouponBuySucEvent();
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onError(Throwable e, String errorEvent) {
                                        showRefundFailed(null);
                                    }
                                });
                    }
                });
            } else {
                // The refund description replaces the button text, so the reason is shown instead
                // of the action.
                refundButton.setEnabled(false);
                refundButton.setText(purchaseRecord.getRefundDesc());
            }

        } else if ("2".equals(status)) {
            // Statuses "2", "3" and "4" share the refund_status layout and differ only in the
            // image and the two texts.
            findViewById(R.id.refund_content).setVisibility(View.GONE);
            findViewById(R.id.refund_status).setVisibility(View.VISIBLE);
            ImageView image = (ImageView) findViewById(R.id.iv_refund_status);
            TextView tv = (TextView) findViewById(R.id.tv_refund_status);
            TextView tvDesc = (TextView) findViewById(R.id.tv_refund_desc);
            image.setImageResource(R.drawable.withdraw_success);
            tv.setText("退款已完成");
            tvDesc.setText("钱款已成功返还至原支付账户\n请您查收");
        } else if ("3".equals(status)) {
            findViewById(R.id.refund_content).setVisibility(View.GONE);
            findViewById(R.id.refund_status).setVisibility(View.VISIBLE);
            ImageView image = (ImageView) findViewById(R.id.iv_refund_status);
            TextView tv = (TextView) findViewById(R.id.tv_refund_status);
            TextView tvDesc = (TextView) findViewById(R.id.tv_refund_desc);
            image.setImageResource(R.drawable.withdraw_appraisal);
            tv.setText("退款中");
            tvDesc.setText("您的退款申请正在审核中\n审核通过后钱款将返还至原支付账户\n预计7个工作日之内到账");
        } else if ("4".equals(status)) {
            findViewById(R.id.refund_content).setVisibility(View.GONE);
            findViewById(R.id.refund_status).setVisibility(View.VISIBLE);
            ImageView image = (ImageView) findViewById(R.id.iv_refund_status);
            TextView tv = (TextView) findViewById(R.id.tv_refund_status);
            TextView tvDesc = (TextView) findViewById(R.id.tv_refund_desc);
            image.setImageResource(R.drawable.refund_fail);
            tv.setText("退款失败");
            tvDesc.setText("套餐已被使用，无法退款");
        }
    }

    private void showRefundSuccessDialog() {
        final Dialog mDialog;
        // show() comes before setContentView on the window, so the custom dialog layout replaces
        // what AlertDialog installs when first shown.
        mDialog = new AlertDialog.Builder(this, R.style.NoBackGroundDialog).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_refund_success);
        TextView tvContent = (TextView) window.findViewById(R.id.content);
        ImageView ivClose = (ImageView) window.findViewById(R.id.refund_close);
        Button button = (Button) window.findViewById(R.id.btn_confirm);
        tvContent.setText(R.string.refund_success);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Both the confirm and close buttons switch this screen to the in-progress layout
                // in place, without reloading the record.
                showStatus("3");
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                showStatus("3");
            }
        });
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        // The dialog is 72% of the display width, truncated to an int; for example, 1080 px gives
        // 777 px.
        p.width = (int) (d.getWidth() * 0.72);
        mDialog.getWindow().setAttributes(p);
        // Not cancelable, so back and outside touches are ignored and the dialog closes only
        // through its two buttons.
        mDialog.setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first. After a refund, PurchaseRecordActivity is started with
        // CLEAR_TOP, so activities above an existing instance of it are cleared.
        super.onBackPressed();
        if (isRefunded()) {
            Intent intent = new Intent(this, PurchaseRecordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}

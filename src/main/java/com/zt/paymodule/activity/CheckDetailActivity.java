/*
 * Shows one transaction passed in through Intent extras (amount, pay channel, date, serial number
 * and status) and, for a failed transaction, offers a repay button. The button opens a bottom
 * dialog with two repay options; each one sends the user id and transaction serial number to
 * AccountCode and closes the dialog at once while the call runs. Listener results are posted with
 * runOnUiThread before they show a toast or finish the screen.
 */
package com.zt.paymodule.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalrodex.TQR.accountcodelib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.zt.paymodule.R;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.wheelpicker.PickerDialog;

/**
 * 查看指定交易详情
 */
@Deprecated
public class CheckDetailActivity extends BasePayActivity {

    /**
     * Holds the status label; the failed branch below recolors it red a second time.
     */
    private TextView statusText;
    /**
     * Replaced by a new dialog each time showRepayDialog runs; the click handlers cancel whichever
     * one is current.
     */
    private PickerDialog pickerDialog;

    /**
     * Reads the extras written by CheckListActivity; payChannel "0" selects the stored-value label
     * and any other value the post-pay label.
     */
    private void initViews() {
        statusText = (TextView) findViewById(R.id.pay_stat_tx);

        ((TextView) findViewById(R.id.value)).setText("-" + getIntent().getStringExtra("tranAmtYuan") + "元");

        ((TextView) findViewById(R.id.pay_mode)).setText(getIntent().getStringExtra("payChannel").equals("0")
                ? getResources().getString(R.string.card_name) + "-储值模式"
                : getResources().getString(R.string.card_name) + "-后付模式");

        ((TextView) findViewById(R.id.crate_date)).setText(getIntent().getStringExtra("tranDate"));

        ((TextView) findViewById(R.id.trans_no)).setText(getIntent().getStringExtra("tranSno"));

        // tranStat "1" (pending) and "2" (success) use black text and "3" (failure) red; any other
        // value leaves the layout's default status text.
        if ("1".equals(getIntent().getStringExtra("tranStat"))) {//等待支付
            statusText.setText("等待支付");
            statusText.setTextColor(Color.parseColor("#000000"));
        } else if ("2".equals(getIntent().getStringExtra("tranStat"))) {//支付成功
            statusText.setText("支付成功");
            statusText.setTextColor(Color.parseColor("#000000"));
        } else if ("3".equals(getIntent().getStringExtra("tranStat"))) {//支付失败
            statusText.setText("支付失败");
            statusText.setTextColor(Color.parseColor("#FF3B30"));
        }

        // Only a failed transaction shows the repay button and turns both the amount and the
        // status red.
        if ("3".equals(getIntent().getStringExtra("tranStat"))) {
            findViewById(R.id.re_pay).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.value)).setTextColor(Color.parseColor("#FF3B30"));
            ((TextView) findViewById(R.id.pay_stat_tx)).setTextColor(Color.parseColor("#FF3B30"));

            //重新支付按钮
            findViewById(R.id.re_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRepayDialog();
                }
            });

        }
    }

    /**
     * Asks for repayment of the same tranSno by Alipay. The success result produces no visible
     * action; a failure asks the user to try again.
     */
    void repayByAlipay(){
        AccountCode.getInstance(getApplicationContext())
                .againPayment(UserPreferences.getInstance().getUserId(), getIntent().getStringExtra("tranSno"), new OnAccountCodeListener() {
            @Override
            public void onFail(String code, String message) {
                CheckDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("支付失败，请重试");
                    }
                });
            }

            @Override
            public void onSuccess(final String code, String message, final Object body) {
                CheckDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("00000".equals(code)&&body!=null){
                            if (body instanceof String ) {
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Repays the same tranSno through againPaymentWeiXin; on result code "00000" it shows the
     * returned message and closes the screen, on failure it asks the user to retry, and any other
     * code does nothing.
     */
    void repayByWeixin(){
        AccountCode.getInstance(getApplicationContext())
                .againPaymentWeiXin(UserPreferences.getInstance().getUserId(), getIntent().getStringExtra("tranSno"), new OnAccountCodeListener() {
            @Override
            public void onFail(String resultCode, String resultMsg) {
                CheckDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("支付失败，请重试");
                    }
                });
            }

            @Override
            public void onSuccess(final String code, final String message, final Object body) {
                CheckDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("00000".equals(code)){
                            ToastUtil.showToast(message);

                            finish();
                        }
                    }
                });
            }
        });
    }
    /**
     * Builds the repay dialog fresh from pay_mode_repay_dialog each time it is opened.
     */
    void showRepayDialog(){
        pickerDialog = new PickerDialog(this, R.style.slideDialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.pay_mode_repay_dialog, null);
        // The oversized minimum width makes the content stretch to the widest size the dialog
        // window allows.
        v.setMinimumWidth(10000);
        TextView cacel = (TextView) v.findViewById(R.id.cacel);
        TextView openAlipay = (TextView) v.findViewById(R.id.open_alipay);
        TextView openWx = (TextView) v.findViewById(R.id.open_wx);
        openAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repayByAlipay();
                // cancel runs right after the repay call starts; the result arrives later through
                // the listener, not through the dialog.
                pickerDialog.cancel();
            }
        });
        openWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repayByWeixin();
                pickerDialog.cancel();

            }
        });
        cacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.cancel();
            }
        });
        Window dialogWindow = pickerDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = -1000; // 新位置Y坐标
        // BOTTOM gravity anchors the dialog to the bottom edge; the changed attributes take effect
        // through onWindowAttributesChanged below.
        lp.gravity = Gravity.BOTTOM;

        dialogWindow.getDecorView().getWindowVisibleDisplayFrame(new Rect());
        pickerDialog.onWindowAttributesChanged(lp);
        // 设置点击外围解散
        pickerDialog.setCanceledOnTouchOutside(true);
        // The content is set before show so the dialog is laid out with the wide view.
        pickerDialog.setContentView(v);
        pickerDialog.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied again after super.onCreate, which has already applied it in BasePayActivity.
        AppConfig.applyTranslucentFlag(this);
        // showTitle needs the title views that this call binds, so this call must come first.
        setContentLayoutWithTitle(R.layout.check_detail_activity, false, true);
        showTitle("账单详情");

        // Runs last because findViewById only finds the detail views once the layout is set.
        initViews();
    }
}

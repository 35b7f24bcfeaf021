/*
 * Shows whether the bank withholding channel (channel id "6") is opened for the user and lets them
 * open or close it. onResume shows the waiting dialog and calls queryChannelInfo, which sets the
 * status label from that channel's agent flag. Tapping the row branches on the label. When the
 * channel is opened, an action sheet offers closeWithhold; otherwise openWithhold fetches a page
 * URL and post data and hands them to JalrodexWebActivity. The network calls answer through
 * listener callbacks, and label and toast updates from them are posted with runOnUiThread.
 */
package com.zt.paymodule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrifen.lib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.belrifen.lib.model.body.ChannelInfoBody;
import com.belrifen.lib.model.body.CmbRechargeBody;
import com.belrifen.lib.model.vo.ChannelInfoVo;
import com.zt.paymodule.R;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.ActionSheetDialog;

public class BelriFenPayAgentActivity extends BasePayActivity {

    private static final String logTag = BelriFenPayAgentActivity.class.getSimpleName();
    private LinearLayout bankPayLayout;
    private TextView bankPayStatus;
    private ActionSheetDialog actionSheet;

    /**
     * All three failure callbacks use this, and it also dismisses the waiting dialog, so a failed
     * query or request does not leave the dialog up.
     */
    private void showToast(final String msg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                waitingDialog.dismiss();
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * The sheet is only shown for an opened channel, so its confirm button (id open) calls
     * closeWithhold, while cancel just dismisses it.
     */
    private void setupActionSheet() {

        actionSheet = new ActionSheetDialog(BelriFenPayAgentActivity.this, R.layout.pay_withhold_choose_dialog);
        actionSheet.getContentView().findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheet.dismiss();
                closeWithhold();
            }
        });
        actionSheet.getContentView().findViewById(R.id.cacel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheet.dismiss();
            }
        });
    }

    private void queryChannelInfo() {

        // The call is asynchronous: the result arrives in onFail or onSuccess, and the waiting
        // dialog shown in onResume is dismissed on both paths.
        AccountCode.getInstance(getApplicationContext()).getChannelInfo(UserPreferences.getInstance().getUserId(),
                "", new OnAccountCodeListener() {
            @Override
            public void onFail(String resultCode, String resultMsg) {
                Log.e(logTag, "getChannelInfo(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);
                showToast("网络异常");
            }

            @Override
            public void onSuccess(String resultCode, String resultMsg, Object vo) {
                Log.d(logTag, "getChannelInfo(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);
                ChannelInfoVo response = (ChannelInfoVo) vo;
                // Only channel "6" sets the status. If the response has no such entry, it is shown
                // as not opened.
                boolean hasChannel = false;
                for (final ChannelInfoBody channelInfo : response.getBody()) {
                    //6：招行
                    if (channelInfo.getChannelId().equals("6")) {
                        // The flag is set before the UI runnable is posted, so the fallback check
                        // below sees it even though the label update itself runs later.
                        hasChannel = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                waitingDialog.dismiss();
                                // Agent flag "1" means opened; any other value shows the
                                // not-opened label in grey.
                                if (channelInfo.getAgentFlg().equals("1")) {

                                    bankPayStatus.setText("已开通");
                                    bankPayStatus.setTextColor(Color.parseColor("#333333"));
                                } else {
                                    bankPayStatus.setText("未开通");
                                    bankPayStatus.setTextColor(Color.parseColor("#999999"));
                                }
                            }
                        });
                    }
                }
                if (!hasChannel) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            waitingDialog.dismiss();
                            bankPayStatus.setText("未开通");
                            bankPayStatus.setTextColor(Color.parseColor("#999999"));
                        }
                    });
                }
            }
        });
    }

    /**
     * Opening does not finish here. Success only returns a page URL and page data for the web
     * screen to post, and the new status is picked up by queryChannelInfo when this activity
     * resumes.
     */
    private void openWithhold() {

        AccountCode.getInstance(getApplicationContext()).openWithholdCmb(UserPreferences.getInstance().getUserId(),
                "orgCode", "http://agent.example:8888/pay_agent", new OnAccountCodeListener() {
                    @Override
                    public void onFail(String resultCode, String resultMsg) {
                        Log.e(logTag, "openWithholdCmb(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);
                        showToast("开通免密失败：网络异常");
                    }

                    @Override
                    public void onSuccess(String resultCode, String resultMsg, Object vo) {
                        Log.d(logTag, "openWithholdCmb(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);
                        CmbRechargeBody rechargeBody = (CmbRechargeBody) vo;
                        // The intent extra keys must match what JalrodexWebActivity reads.
                        String payUrl = rechargeBody.getH5url();
                        String rspData = rechargeBody.getPageInfo();
                        Intent intent = new Intent(BelriFenPayAgentActivity.this, JalrodexWebActivity.class);
                        intent.putExtra("zhaohang_payurl", payUrl);
                        // The post body is the form field jsonRequestData followed by the raw page
                        // info, converted to bytes with the platform default charset.
                        intent.putExtra("zhaohang_postdata", ("jsonRequestData=" + rspData).getBytes());
                        intent.putExtra("title", "招商银行");
                        startActivity(intent);
                    }
                });
    }

    /**
     * Unlike opening, closing updates the label directly on success, so the next tap on the row
     * goes to openWithhold without waiting for a new query.
     */
    private void closeWithhold() {

        AccountCode.getInstance(getApplicationContext()).closeWithhold(UserPreferences.getInstance().getUserId(),
                "orgCode", new OnAccountCodeListener() {
            @Override
            public void onFail(String resultCode, String resultMsg) {
                Log.e(logTag, "closeWithhold(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);
                showToast("关闭免密失败：网络异常");
            }

            @Override
            public void onSuccess(String resultCode, String resultMsg, Object vo) {

                Log.d(logTag, "closeWithhold(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BelriFenPayAgentActivity.this, "已关闭免密支付", Toast.LENGTH_SHORT).show();
                        bankPayStatus.setText("未开通");
                        bankPayStatus.setTextColor(Color.parseColor("#999999"));
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_golden_code_pay_agent);
        updateTitle(true, "扣款渠道");
        bankPayLayout = (LinearLayout) findViewById(R.id.ll_bank_pay);
        bankPayStatus = (TextView) findViewById(R.id.tv_bank_pay);
        // The sheet is built once here and reused for every tap that finds the channel opened.
        setupActionSheet();
        bankPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The branch is driven by the displayed label text, so this string must stay
                // identical to the one set in queryChannelInfo and closeWithhold.
                if (bankPayStatus.getText().toString().equals("已开通")) {
                    // Closing needs an explicit confirm in the action sheet, whereas opening
                    // starts at once.
                    actionSheet.show();
                } else {
                    openWithhold();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume refreshes the label after the user returns from the web screen
        // opened by openWithhold.
        waitingDialog.show();
        queryChannelInfo();
    }
}

/*
 * Lets the user switch the deduction mode between channel "0" and channel "6". On each resume,
 * queryChannelInfo records which channel the server marks as selected and each channel's agent
 * flag. It then labels the in-use channel and shows the other as opened or not opened. When the
 * network is up, tapping the non-selected row opens modeSheet, whose confirm calls setPaymentMode.
 * Tapping the bank row while its agent flag is not "1" instead offers noAgentDialog, which leads
 * to BelriFenPayAgentActivity. selectedChannel, tripAgentFlag and bankAgentFlag are the shared
 * state these paths read and write.
 */
package com.zt.paymodule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belrifen.lib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.belrifen.lib.model.body.ChannelInfoBody;
import com.belrifen.lib.model.vo.ChannelInfoVo;
import com.zt.paymodule.R;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.util.NetworkUtil;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.ActionSheetDialog;
import com.zt.publicmodule.core.widget.RoundCornerDialog;

public class BelriFenPayModeActivity extends BasePayActivity {

    private static final String logTag = BelriFenPayModeActivity.class.getSimpleName();
    private TextView tripPayStatus, bankPayStatus;
    private RoundCornerDialog noAgentDialog;
    private ActionSheetDialog modeSheet;
    /**
     * Starts as "0", so until a query succeeds the screen behaves as if channel 0 were selected.
     */
    private String selectedChannel = "0";
    /**
     * Written only by queryChannelInfo; the "1".equals checks elsewhere treat null like any other
     * value that is not "1".
     */
    private String tripAgentFlag;
    private String bankAgentFlag;
    /**
     * Both fields are set when the activity object is created, so userId holds whatever
     * UserPreferences had then; setPaymentMode reads the id afresh instead.
     */
    private AccountCode accountCode = AccountCode.getInstance(AppContext.getApplication());
    private String userId = UserPreferences.getInstance().getUserId();

    /*
      - Switch the payment mode which chose by user.
      @param mode payment mode, "0"-trip pay, 6-bank pay.
   */
    private void setPaymentMode(final String mode) {

        String userId = UserPreferences.getInstance().getUserId();
        AccountCode.getInstance(getApplicationContext()).setPaymentMode(userId, "orgCode",
                mode, new OnAccountCodeListener() {
                    @Override
                    public void onFail(String resultCode, String resultMsg) {
                        Log.e(logTag, "setPaymentMode(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);
                        showNetworkError("设置失败");
                    }

                    @Override
                    public void onSuccess(String resultCode, String resultMsg, Object data) {
                        Log.d(logTag, "setPaymentMode(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The success branch flips on selectedChannel as it stands, not on
                                // the mode argument. If "0" was selected, the bank row becomes in
                                // use and the cached pay configuration becomes "6", and the
                                // reverse holds for "6". This agrees with the requested mode
                                // because modeSheet always requests the channel that is not
                                // selected.
                                if (selectedChannel.equals("0")) {

                                    // update local cache.
                                    UserPreferences.getInstance().setBelriFenPayConf("6");
                                    bankPayStatus.setText("使用中");
                                    bankPayStatus.setTextColor(Color.parseColor("#fe6d12"));
                                    tripPayStatus.setText("已开通");
                                    tripPayStatus.setTextColor(Color.parseColor("#999999"));
                                    // Updating selectedChannel here keeps later row taps and
                                    // modeSheet in step without a new query to the server.
                                    selectedChannel = "6";
                                } else {
                                    // update local cache.
                                    UserPreferences.getInstance().setBelriFenPayConf("0");
                                    tripPayStatus.setText("使用中");
                                    tripPayStatus.setTextColor(Color.parseColor("#fe6d12"));
                                    bankPayStatus.setText("已开通");
                                    bankPayStatus.setTextColor(Color.parseColor("#999999"));
                                    selectedChannel = "0";
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Every failure callback here goes through this. The dismiss matters for the query started in
     * onResume, which shows the waiting dialog.
     */
    private void showNetworkError(final String msg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                waitingDialog.dismiss();
                ToastUtil.showToast(msg + ":网络异常");
            }
        });
    }

    /**
     * The confirm button (id open) requests whichever channel is not currently selected, so one
     * sheet serves both rows.
     */
    private void setupModeSheet() {

        modeSheet = new ActionSheetDialog(BelriFenPayModeActivity.this, R.layout.pay_mode_choose_dialog);
        modeSheet.getContentView().findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeSheet.dismiss();
                if (selectedChannel.equals("6")) {
                    setPaymentMode("0");
                } else {
                    setPaymentMode("6");
                }
            }
        });
        modeSheet.getContentView().findViewById(R.id.cacel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeSheet.dismiss();
            }
        });
    }

    /**
     * Shown when the bank row is tapped while its agent flag is not "1". Confirm opens
     * BelriFenPayAgentActivity, and returning from it triggers onResume and a fresh query.
     */
    private void setupNoAgentDialog() {

        noAgentDialog = new RoundCornerDialog(BelriFenPayModeActivity.this, R.layout.dialog_no_pay_agent_tips);
        noAgentDialog.getContentView().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noAgentDialog.dismiss();
            }
        });
        noAgentDialog.getContentView().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noAgentDialog.dismiss();
                Intent intent = new Intent(BelriFenPayModeActivity.this, BelriFenPayAgentActivity.class);
                startActivity(intent);
            }
        });
    }

    /*
      Query channel infos.
   */
    private void queryChannelInfo() {

        accountCode.getChannelInfo(userId, "orgCode", new OnAccountCodeListener() {
            @Override
            public void onFail(String resultCode, String resultMsg) {
                Log.e(logTag, "getChannelInfo(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);
                showNetworkError("获取支付模式失败");
            }

            @Override
            public void onSuccess(String resultCode, String resultMsg, Object vo) {
                Log.d(logTag, "getChannelInfo(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);
                ChannelInfoVo response = (ChannelInfoVo) vo;
                // If several entries carry isSelected "1", the last one wins; if none does,
                // selectedChannel keeps its previous value.
                for (ChannelInfoBody channelInfo : response.getBody()) {
                    // Get which channel is current user's payment channel.
                    if (channelInfo.getIsSelected().equals("1")) {

                        selectedChannel = channelInfo.getChannelId();
                    }
                    //0:车程 6：招行
                    if (channelInfo.getChannelId().equals("0")) {
                        tripAgentFlag = channelInfo.getAgentFlg();
                    } else if (channelInfo.getChannelId().equals("6")) {
                        bankAgentFlag = channelInfo.getAgentFlg();
                    }
                }
                // The flags are assigned off the UI thread and then read here. If the server omits
                // the other channel's entry, its flag stays null and that channel shows as not opened.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        waitingDialog.dismiss();
                        // A selectedChannel other than "0" or "6" matches neither branch and
                        // leaves both labels as they were, though the waiting dialog is still
                        // dismissed.
                        if (selectedChannel.equals("0")) {
                            tripPayStatus.setText("使用中");
                            tripPayStatus.setTextColor(Color.parseColor("#fe6d12"));
                            bankPayStatus.setTextColor(Color.parseColor("#999999"));
                            if ("1".equals(bankAgentFlag)) {
                                bankPayStatus.setText("已开通");
                            } else {
                                bankPayStatus.setText("未开通");
                            }
                        } else if (selectedChannel.equals("6")) {
                            bankPayStatus.setText("使用中");
                            bankPayStatus.setTextColor(Color.parseColor("#fe6d12"));
                            tripPayStatus.setTextColor(Color.parseColor("#999999"));
                            if ("1".equals(tripAgentFlag)) {
                                tripPayStatus.setText("已开通");
                            } else {
                                tripPayStatus.setText("未开通");
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_golden_code_pay_mode);
        updateTitle(true, "扣款模式");
        tripPayStatus = (TextView) findViewById(R.id.tv_trip_pay);
        bankPayStatus = (TextView) findViewById(R.id.tv_bank_pay);
        findViewById(R.id.ll_trip_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network check comes first, so no sheet or dialog opens when the change could
                // not be sent.
                if (!NetworkUtil.isNetworkAvailable(BelriFenPayModeActivity.this)) {
                    ToastUtil.showToast("网络未连接，无法设置");
                    return;
                }

                // Tapping the row already in use does nothing; only the other channel's row can
                // start a switch.
                if (selectedChannel.equals("6")) {
                    modeSheet.show();
                }
            }
        });
        findViewById(R.id.ll_bank_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(BelriFenPayModeActivity.this)) {
                    ToastUtil.showToast("网络未连接，无法设置");
                    return;
                }
                if (selectedChannel.equals("0")) {
                    // there are two status: 1. not used, 2. opened.
                    if ("1".equals(bankAgentFlag)) {
                        modeSheet.show();
                    } else {
                        // With no opened bank agent, the user is offered noAgentDialog instead of
                        // the mode switch.
                        noAgentDialog.show();
                    }
                }
            }
        });
        // The sheet and dialog are built after the listeners are attached but before any click can
        // reach them, since clicks are only delivered after onCreate returns.
        setupModeSheet();
        setupNoAgentDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume shows the dialog and queries again, which refreshes the labels after the
        // user returns from BelriFenPayAgentActivity.
        waitingDialog.show();
        queryChannelInfo();
    }

}

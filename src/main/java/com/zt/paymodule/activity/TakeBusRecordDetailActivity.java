/*
 * Shows one bus ride record passed in the launching Intent and lets the user pay it again when it
 * failed. The re-pay button queries the user's pay ways, lists them in a bottom sheet, and the
 * chosen channel id goes to requestAgainPay, which asks the server for pay data and dispatches it
 * to Alipay, WeChat or the Ccb flow. The Ccb flow checks the server payload, stores it in the
 * payData field and shows a second sheet of Ccb channels; onPayWaySelected then hands payData to a
 * Ccb platform whose outcome returns through the CcbPayResultListener callbacks. Every successful
 * path posts a repay event on EventBus, stores the success status in the Intent and redraws the
 * status views.
 */
package com.zt.paymodule.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccb.ccbnetpay.message.CcbPayResultListener;
import com.ccb.ccbnetpay.platform.CcbPayAliPlatform;
import com.ccb.ccbnetpay.platform.CcbPayPlatform;
import com.ccb.ccbnetpay.platform.CcbPayWechatPlatform;
import com.ccb.ccbnetpay.platform.Platform;
import com.jalrodex.TQR.accountcodelib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.belrifen.lib.model.body.PayWayBody;
import com.belrifen.lib.model.vo.PayWayVo;
import com.zt.paymodule.R;
import com.zt.paymodule.adapter.PayAgainWayAdapter;
import com.zt.paymodule.pay.AliPayHelper;
import com.zt.paymodule.pay.WeChatPay;
import com.zt.paymodule.util.AmountFormatter;
import com.zt.paymodule.model.CcbWay;
import com.zt.paymodule.model.PayInterface;
import com.zt.paymodule.model.TakeBusRecord;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.util.JsonUtil;
import com.zt.publicmodule.core.util.Md5Util;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.model.ClientEvent;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewHolder;
import com.zt.publicmodule.core.widget.wheelpicker.PickerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乘车记录详情页
 */
public class TakeBusRecordDetailActivity extends BasePayActivity implements CcbPayResultListener {
    /**
     * Status label looked up in showRecordDetail; updatePayStatus writes to it, so it must be set
     * before the first status update.
     */
    private TextView payStatusView;
    /**
     * Payload built by the most recent startCcbPay call and read later by onPayWaySelected when a
     * Ccb row is tapped.
     */
    private String payData;
    /**
     * The one bottom sheet currently shown; both dialog builders overwrite it, and row click
     * handlers dismiss whichever instance it holds at click time.
     */
    private PickerDialog payWayDialog;
    /**
     * Callback address sent with every againPayWay request.
     */
    private String callbackUrl = "http://againpay:8888/againpay";
    /**
     * Pay ways from the latest successful queryPayWay; the same list object is handed to
     * PayAgainWayAdapter, so it is refilled in place rather than replaced.
     */
    private List<PayWayBody> payWays = new ArrayList<>();
    /**
     * True only after the Ccb WeChat row was chosen; onSuccess reads it to pick which result keys
     * to parse.
     */
    private boolean isFromWebPay = false;

    /**
     * Handles channel "5": turns the server's pay data into a checked payload and, only if that
     * yields a non-empty string, opens the Ccb channel sheet.
     */
    private void startCcbPay(Object data) {
        // 构建支付数据
        payData = buildSignedPayload(data);
        if (!TextUtils.isEmpty(payData)) {
            // Flag string "10" adds Alipay but not WeChat (index 0 is '1', index 1 is '0'), and
            // the empty bank flag adds no bank row, so the sheet lists 建行龙支付 and Alipay.
            showPayWayDialog("10", "");
        } else {
            ToastUtil.showToast("错误，无法支付");
        }
    }

    /**
     * Builds a bottom sheet of Ccb channels. payWays is read per character: '1' at index 0 adds
     * Alipay with id 1, '1' at index 1 adds WeChat with id 2; a shorter or empty string just adds
     * fewer rows. bankPay "1" adds a bank row with id 4. The 建行龙支付 row with id 3 is always first.
     */
    private void showPayWayDialog(String payWays, String bankPay) {
        payWayDialog = new PickerDialog(this, R.style.slideDialog);

        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_pay_again, null);
        RecyclerView wayList = dialogView.findViewById(R.id.rv_pay_again_way);
        List<CcbWay> ways = new ArrayList<>();
        ways.add(new CcbWay(3, "建行龙支付"));
        if (!TextUtils.isEmpty(payWays)) {
            if ('1' == payWays.charAt(0)) {
                ways.add(new CcbWay(1, "支付宝支付"));
            }

            // The length check keeps charAt(1) from throwing on a one-character flag string.
            if (1 < payWays.length()) {
                if ('1' == payWays.charAt(1)) {
                    ways.add(new CcbWay(2, "微信支付"));
                }
            }
        }
        if ("1".equals(bankPay)) {
            ways.add(new CcbWay(4, "银联支付"));
        }
        // Each row's click dismisses payWayDialog and calls onPayWaySelected with that row's id.
        CcbWayAdapter adapter = new CcbWayAdapter(this, ways);
        wayList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        wayList.setAdapter(adapter);
        // A minimum width far beyond any screen makes the content stretch as wide as the dialog
        // window allows.
        dialogView.setMinimumWidth(10000);
        // 取消事件
        TextView cacelView = dialogView.findViewById(R.id.cacel);
        cacelView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWayDialog.cancel();
            }
        });
        Window window = payWayDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置显示位置
        wl.x = 0;
        wl.y = -1000;
        // Bottom gravity docks the sheet to the lower screen edge; the edited attributes only take
        // effect through onWindowAttributesChanged below.
        wl.gravity = Gravity.BOTTOM;
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // Applies the edited attributes before the content is set and the dialog is shown.
        payWayDialog.onWindowAttributesChanged(wl);
        payWayDialog.setCanceledOnTouchOutside(true);
        payWayDialog.setContentView(dialogView);
        payWayDialog.show();

    }

    /**
     * Order matters: the layout must be in place before showRecordDetail looks up its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.applyTranslucentFlag(this);
        setContentLayoutWithTitle(R.layout.check_detail_activity, false, true);
        showTitle("乘车详情");
        showRecordDetail();
    }

    /**
     * 加载详情到界面
     */
    private void showRecordDetail() {
        // Set first because updatePayStatus, called at the end of this method, writes to it; only
        // the success and fail status constants change the views, any other status keeps the
        // layout's defaults.
        payStatusView = findViewById(R.id.pay_stat_tx);
        Intent intent = getIntent();
        // The record extra is required, since a missing one makes the getters below throw; it is
        // re-read from the Intent wherever needed instead of kept in a field. Amounts are in
        // cents: a pay price of 250 becomes 2.5 after dividing by 100.0, is formatted with pattern
        // #0.00 and shown after a minus sign; the order price is converted the same way.
        TakeBusRecord record = (TakeBusRecord) intent.getSerializableExtra("TakeBusRecord");
        //价格，支付方式
        ((TextView) findViewById(R.id.value)).setText("- " + AmountFormatter.format(String.valueOf(record.getPayPrice() / 100.0), "#0.00") + "元");
        String payModel = "";
        // Pay type codes 1, 70, 7 and 8 each pick a label built from string resources; any other
        // code leaves the mode text empty.
        if (record.getPayType() == 1) {
            payModel = getString(R.string.card_name) + "-" + getString(R.string.inside_card_delay_pay);
        } else if (record.getPayType() == 70) {
            payModel = getString(R.string.take_bus_card_name, getString(R.string.app_city_name)) + " - " + getString(R.string.self_card_delay_pay);
        } else if (record.getPayType() == 7) {
            payModel = getString(R.string.take_bus_card_name, getString(R.string.app_city_name)) + " - " + getString(R.string.self_card_storage);
        } else if (record.getPayType() == 8) {
            payModel = getString(R.string.take_bus_card_name, getString(R.string.app_city_name)) + " - " + getString(R.string.golden_card_storage);
        }
        ((TextView) findViewById(R.id.pay_mode)).setText(payModel);
        ((TextView) findViewById(R.id.crate_date)).setText(record.getActualOrderTime());
        ((TextView) findViewById(R.id.trans_no)).setText(record.getOutTradeNo());
        ((TextView) findViewById(R.id.tv_proprietor_name)).setText(TextUtils.isEmpty(record.getProprietorName())
                ? getString(R.string.company) : record.getProprietorName());
        ((TextView) findViewById(R.id.tv_price)).setText(AmountFormatter.format(String.valueOf(record.getOrderPrice() / 100.0), "#0.00") + "元");
        RelativeLayout rLCoupList = findViewById(R.id.rl_discount);
        // The discount row appears only for a non-null, non-empty coupon list; otherwise it is
        // removed from the layout.
        if (null != record.getCoupList() && record.getCoupList().size() > 0) {
            rLCoupList.setVisibility(View.VISIBLE);
            TextView tvCoupList = findViewById(R.id.tv_discount);
            StringBuffer stringBuffer = new StringBuffer();
            for (TakeBusRecord.CoupListEntity entity : record.getCoupList()) {
                // One line per coupon, with its name and its verified amount converted like the
                // price, e.g. 100 becomes 1.0 before formatting.
                stringBuffer.append(entity.getMarketingName() + " -" + AmountFormatter.format(String.valueOf(entity.getVerificationAmt() / 100.0), "#0.00") + "元");
                stringBuffer.append("\n");
            }
            // Every entry ends with a newline, and cutting the last character drops the trailing
            // one; the list is non-empty here, so the length is at least one.
            tvCoupList.setText(stringBuffer.subSequence(0, stringBuffer.length() - 1));
        } else {
            rLCoupList.setVisibility(View.GONE);
        }

        //重新支付
        findViewById(R.id.re_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-pay starts by asking the server which pay ways this user has.
                loadPayWays();
            }
        });
        // 更新支付状态
        updatePayStatus(record.getStatus());
    }

    /**
     * Handles channel "1": passes the server's pay data to AliPayHelper, cast to String; only a
     * success callback changes the record's state.
     */
    private void payWithAlipay(Object data) {
        AliPayHelper aliPayHelper = new AliPayHelper(this);
        aliPayHelper.pay((String) data, new PayInterface() {
            @Override
            public void onFailed() {
                ToastUtil.showToast("支付失败");
            }

            @Override
            public void onSuccess() {
                ToastUtil.showToast("支付成功");
                TakeBusRecord record = (TakeBusRecord) getIntent().getSerializableExtra("TakeBusRecord");
                // Tells other screens through EventBus which order was repaid, then stores the
                // success status in the Intent and redraws the views.
                EventBus.getDefault().post(new ClientEvent("repay_take_bus_order_suc", record.getOutTradeNo()));
                getIntent().putExtra("status", TakeBusRecord.SELF_CARD_PAY_SUCCESS);
                updatePayStatus(TakeBusRecord.SELF_CARD_PAY_SUCCESS);
            }
        });
    }

    /**
     * Queries the user's pay ways through AccountCode and, on a successful result, opens the
     * again-pay sheet.
     */
    private void loadPayWays() {
        AccountCode accountCode = AccountCode.getInstance(getApplicationContext());
        accountCode.queryPayWay(UserPreferences.getInstance().getUserId(), new OnAccountCodeListener() {
            @Override
            public void onFail(String code, final String msg) {
                // Callbacks are posted to the UI thread so toasts and dialogs run there whatever
                // thread the listener is called on.
                TakeBusRecordDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(msg);
                    }
                });
            }

            @Override
            public void onSuccess(final String code, String msg, final Object data) {
                TakeBusRecordDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the literal success code with a PayWayVo result opens the sheet;
                        // any other result is dropped without a message.
                        if ("00000".equals(code) && data != null && data instanceof PayWayVo) {
                            List<PayWayBody> bodys = ((PayWayVo) data).getBody();
                            // Clearing before addAll keeps ways from an earlier tap from being
                            // listed twice.
                            payWays.clear();
                            payWays.addAll(bodys);
                            showAgainPayDialog();

                        }
                    }
                });
            }
        });
    }

    private void onUnionPayResult(Object result) {
    }

    /**
     * Handles channel "2": hands the raw pay data to the WeChatPay singleton; this method shows no
     * result and does not update the status.
     */
    private void payWithWeChat(Object data) {
        WeChatPay weChatPay = WeChatPay.getInstance();
        weChatPay.pay(data);
    }

    /**
     * Expects data to convert to a JSONObject with "data" and "sign" strings. The md5 of data is
     * compared with the lowercased sign; on a match the result is data, then "&MAC=", then the
     * sign, e.g. data A=1 with matching sign s gives A=1&MAC=s. A mismatch or JSON error returns
     * an empty string, which startCcbPay treats as failure.
     */
    private String buildSignedPayload(Object data) {
        try {
            JSONObject jsonObject = (JSONObject) JsonUtil.toJsonValue(data);
            String signedData = "";
            String sign = "";
            if (jsonObject.has("data")) {
                signedData = jsonObject.getString("data");
            }
            if (jsonObject.has("sign")) {
                sign = jsonObject.getString("sign").toLowerCase();
            }
            if (Md5Util.md5(signedData).equals(sign)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(signedData);
                stringBuilder.append("&MAC=");
                stringBuilder.append(sign);
                return stringBuilder.toString();
            } else {
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Success hides the re-pay button and shows the status and amount in black; fail shows the
     * button and turns both red. The label looked up in the fail branch is the same view as
     * payStatusView.
     */
    private void updatePayStatus(int status) {
        if (TakeBusRecord.SELF_CARD_PAY_SUCCESS == status) {
            findViewById(R.id.re_pay).setVisibility(View.GONE);
            payStatusView.setText("支付成功");
            payStatusView.setTextColor(Color.parseColor("#000000"));
            TextView tvPriceNumber = (TextView) findViewById(R.id.value);
            tvPriceNumber.setTextColor(Color.parseColor("#000000"));
        } else if (TakeBusRecord.SELF_CARD_PAY_FAIL == status) {
            findViewById(R.id.re_pay).setVisibility(View.VISIBLE);
            TextView tvPriceNumber = (TextView) findViewById(R.id.value);
            tvPriceNumber.setTextColor(Color.parseColor("#FF3B30"));
            TextView tvPayStatus = (TextView) findViewById(R.id.pay_stat_tx);
            tvPayStatus.setTextColor(Color.parseColor("#FF3B30"));
            payStatusView.setText("支付失败");
        }
    }

    /**
     * Asks the server for pay data for the record's order on the chosen channel, then dispatches
     * by id: "1" Alipay, "2" WeChat, "3" onUnionPayResult, "5" the Ccb flow. Any other code, null
     * data or unknown id does nothing, and a server failure shows a generic failure toast.
     */
    public void requestAgainPay(final String channelId) {
        Intent intent = getIntent();
        final TakeBusRecord record = (TakeBusRecord) intent.getSerializableExtra("TakeBusRecord");
        AccountCode accountCode = AccountCode.getInstance(getApplicationContext());
        accountCode.againPayWay(UserPreferences.getInstance().getUserId(), record.getOutTradeNo(), channelId, callbackUrl, new OnAccountCodeListener() {
            @Override
            public void onFail(String code, String msg) {
                TakeBusRecordDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("支付失败");
                    }
                });
            }

            // The payData parameter shadows the field; only startCcbPay copies a checked value
            // into the field.
            @Override
            public void onSuccess(final String code, String msg, final Object payData) {
                TakeBusRecordDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("00000".equals(code) && payData != null) {
                            if ("1".equals(channelId)) {
                                payWithAlipay(payData);
                            } else if ("2".equals(channelId)) {
                                payWithWeChat(payData);
                            } else if ("3".equals(channelId)) {
                                onUnionPayResult(payData);
                            } else if ("5".equals(channelId)) {
                                startCcbPay(payData);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Uses the same sheet layout and placement as showPayWayDialog, but rows come from the
     * server's payWays and PayAgainWayAdapter receives the dialog instance directly.
     */
    void showAgainPayDialog() {
        payWayDialog = new PickerDialog(this, R.style.slideDialog);

        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_pay_again, null);
        RecyclerView wayList = dialogView.findViewById(R.id.rv_pay_again_way);
        PayAgainWayAdapter adapter = new PayAgainWayAdapter(this, payWays, payWayDialog);
        wayList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        wayList.setAdapter(adapter);
        dialogView.setMinimumWidth(10000);
        // 取消事件
        TextView cacelView = dialogView.findViewById(R.id.cacel);
        cacelView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWayDialog.cancel();
            }
        });
        Window window = payWayDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置显示位置
        wl.x = 0;
        wl.y = -1000;
        wl.gravity = Gravity.BOTTOM;
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        payWayDialog.onWindowAttributesChanged(wl);
        payWayDialog.setCanceledOnTouchOutside(true);
        payWayDialog.setContentView(dialogView);
        payWayDialog.show();

    }

    /**
     * Maps Ccb row ids to platforms, always passing the payData field set by startCcbPay. The flag
     * is reset first so an earlier WeChat choice cannot change how the next result is parsed; ids
     * other than 1 to 3 do nothing.
     */
    public void onPayWaySelected(int wayId) {
        isFromWebPay = false;
        switch (wayId) {
            case 1:
                payWithCcbAlipay(payData);
                break;
            case 2:
                isFromWebPay = true;
                payWithCcbWechat(payData);
                break;
            case 3:
                payWithCcbLongPay(payData);
                break;
            default:
                break;
        }
    }

    // 建行支付宝通道
    private void payWithCcbAlipay(String params) {
        // Each platform gets this activity as listener, so its outcome arrives in onSuccess or
        // onFailed below.
        new CcbPayAliPlatform.Builder().setActivity(this).setListener(this).setParams(params).build().pay();
    }

    // 建行微信通道
    private void payWithCcbWechat(String params) {
        new CcbPayWechatPlatform.Builder().setActivity(this).setListener(this).setParams(params).build().pay();
    }

    // 建行龙支付，客户端或网页
    private void payWithCcbLongPay(String params) {
        // APP_OR_H5_PAY lets the platform pay through either the installed app or a web page.
        new CcbPayPlatform.Builder().setActivity(this).setListener(this).setParams(params)
                .setPayStyle(Platform.PayStyle.APP_OR_H5_PAY).build().pay();
    }

    /**
     * Decides success from the result map by channel: after WeChat, STATUS equal to Y or a
     * CCBPARAM value containing SUCCESS=Y; otherwise SUCCESS equal to Y. Success posts the event,
     * stores the status and returns without a toast, and every other map shows 支付失败. A null map
     * skips all checks and shows the default 支付成功 toast without updating the status.
     */
    @Override
    public void onSuccess(Map<String, String> map) {
        String msg = "支付成功";
        if (map != null) {
            if (isFromWebPay) {
                if (map.containsKey("STATUS")) {
                    if (map.get("STATUS").toString().equals("Y")) {
                        TakeBusRecord record = (TakeBusRecord) getIntent().getSerializableExtra("TakeBusRecord");
                        EventBus.getDefault().post(new ClientEvent("repay_take_bus_order_suc", record.getOutTradeNo()));
                        getIntent().putExtra("status", TakeBusRecord.SELF_CARD_PAY_SUCCESS);
                        updatePayStatus(TakeBusRecord.SELF_CARD_PAY_SUCCESS);
                        return;
                    } else {
                        msg = "支付失败";
                    }
                } else {
                    // Without STATUS the WeChat result is read from the CCBPARAM string, so a
                    // value containing SUCCESS=Y counts as paid.
                    if (map.containsKey("CCBPARAM")) {
                        if (!map.get("CCBPARAM").toString().contains("SUCCESS=Y")) {
                            msg = "支付失败";
                        } else {
                            TakeBusRecord record = (TakeBusRecord) getIntent().getSerializableExtra("TakeBusRecord");
                            EventBus.getDefault().post(new ClientEvent("repay_take_bus_order_suc", record.getOutTradeNo()));
                            getIntent().putExtra("status", TakeBusRecord.SELF_CARD_PAY_SUCCESS);
                            updatePayStatus(TakeBusRecord.SELF_CARD_PAY_SUCCESS);
                            return;
                        }
                    } else {
                        msg = "支付失败";
                    }
                }
            } else {
                if (map.containsKey("SUCCESS")) {
                    if (map.get("SUCCESS").toString().equals("Y")) {
                        TakeBusRecord record = (TakeBusRecord) getIntent().getSerializableExtra("TakeBusRecord");
                        EventBus.getDefault().post(new ClientEvent("repay_take_bus_order_suc", record.getOutTradeNo()));
                        getIntent().putExtra("status", TakeBusRecord.SELF_CARD_PAY_SUCCESS);
                        updatePayStatus(TakeBusRecord.SELF_CARD_PAY_SUCCESS);
                        return;
                    } else {
                        msg = "支付失败";
                    }
                } else {
                    msg = "支付失败";
                }
            }
        }
        ToastUtil.showToast(msg);
    }

    /**
     * Shows the platform's error text unchanged.
     */
    @Override
    public void onFailed(String error) {
        ToastUtil.showToast(error);
    }

    /**
     * Lists the Ccb channels built in showPayWayDialog; as an inner class it reaches the
     * activity's payWayDialog and onPayWaySelected.
     */
    public class CcbWayAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<CcbWay> ways;

        public CcbWayAdapter(Context context, List<CcbWay> ways) {
            this.context = context;
            this.ways = ways;
        }

        @NonNull
        public BaseRecycleViewHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Inflated with a null parent, so the layout parameters of the item's root view are
            // not applied.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ccb_pay_way, null);
            return new BaseRecycleViewHolder(view);
        }

        public void bindHolder(@NonNull BaseRecycleViewHolder holder, int position) {
            TextView payWay = (TextView) holder.getView(R.id.tv_pay_way);
            final CcbWay way = ways.get(position);
            payWay.setText(way.getName());
            holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the dialog held by the field when the row is tapped, which is the
                    // sheet that created these rows unless another sheet was opened since.
                    payWayDialog.dismiss();
                    onPayWaySelected(way.getId());
                }
            });

        }

        @Override
        public int getItemCount() {
            return ways.size();
        }

        /**
         * The RecyclerView callbacks delegate to bindHolder and createHolder; the cast holds
         * because createHolder only ever returns BaseRecycleViewHolder.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            bindHolder((BaseRecycleViewHolder) holder, i);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }
    }
}

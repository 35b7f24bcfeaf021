/*
 * Lets the user pick a recharge amount and a payment channel, asks the server to create the
 * recharge, then hands the returned data to the payer for that channel. onCreate builds the amount
 * grid and the channel list and starts loadPayWays. onResume runs refreshAccountInfo, which stores
 * accountInfo and may disable the start button. The start button checks the amount, the channel,
 * the account and the 500 cap before startRecharge runs. Channel "5" verifies a signed payload and
 * opens a bottom dialog whose choices go through payByChannel to the CCB SDK; its result returns
 * via onSuccess/onFailed, and a successful payment opens RechargeResultActivity.
 */
package com.zt.paymodule.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ccb.ccbnetpay.message.CcbPayResultListener;
import com.ccb.ccbnetpay.platform.CcbPayAliPlatform;
import com.ccb.ccbnetpay.platform.CcbPayPlatform;
import com.ccb.ccbnetpay.platform.CcbPayUnionPlatform;
import com.ccb.ccbnetpay.platform.CcbPayWechatPlatform;
import com.ccb.ccbnetpay.platform.Platform;
import com.unionpay.UPPayAssistEx;
import com.jalrodex.TQR.accountcodelib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.belrifen.lib.model.body.AccountInfoBody;
import com.belrifen.lib.model.body.PayWayBody;
import com.belrifen.lib.model.vo.PayWayVo;
import com.zt.paymodule.R;
import com.zt.paymodule.adapter.PayWayAdapter;
import com.zt.paymodule.adapter.RechargeAmountAdapter;
import com.zt.paymodule.config.PayConfig;
import com.zt.paymodule.pay.AliPayHelper;
import com.zt.paymodule.pay.WeChatPay;
import com.zt.paymodule.model.CcbWay;
import com.zt.paymodule.model.PayInterface;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.util.JsonUtil;
import com.zt.publicmodule.core.util.Md5Util;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.widget.LineGridView;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewHolder;
import com.zt.publicmodule.core.widget.wheelpicker.PickerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BasePayActivity implements CcbPayResultListener {
    private LineGridView gridList;
    private Button startButton;
    private RecyclerView payWayList;
    private PickerDialog payAgainDialog;
    private AccountInfoBody accountInfo;

    private RechargeAmountAdapter amountAdapter;
    private PayWayAdapter payWayAdapter;

    /**
     * Amount in "N.00" form built from the selected grid label; it is sent to the server, checked
     * against the 500 cap and passed on as "rechargeValue".
     */
    private String rechargeAmount;
    /**
     * Sent with every recharge request and compared by exact string in onNewIntent to recognise
     * the return into this activity.
     */
    private String rechargeUrl = "http://recharge:8888/cmbpay";

    /**
     * The same list instance is given to payWayAdapter, so it is changed in place and then the
     * adapter is notified; the selection helpers below use its first selected entry.
     */
    private List<PayWayBody> payWays = new ArrayList<>();

    // 建行报文返回的状态字段是STATUS还是SUCCESS
    private boolean useStatusFormat = false;

    /**
     * Lists the CcbWay options of the pay-again dialog; tapping one closes payAgainDialog and
     * starts payByChannel with that option's id, which must match the cases in payByChannel.
     */
    public class CcbWayAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<CcbWay> data;

        public CcbWayAdapter(Context context, List<CcbWay> data) {
            this.context = context;
            this.data = data;
        }

        @NonNull
        public BaseRecycleViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ccb_pay_way, null);
            return new BaseRecycleViewHolder(view);
        }

        public void bindHolder(@NonNull BaseRecycleViewHolder baseRecycleViewHolder, int i) {
            TextView tvName = (TextView) baseRecycleViewHolder.getView(R.id.tv_pay_way);
            final CcbWay ccbWay = data.get(i);
            tvName.setText(ccbWay.getName());
            baseRecycleViewHolder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed first so it is no longer open when the payment starts.
                    payAgainDialog.dismiss();
                    payByChannel(ccbWay.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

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

    /**
     * payway is read as a flag string: '1' at index 0 adds option 1 and '1' at index 1 adds option
     * 2; cUnionPay "1" adds option 4, and option 3 is always first. Example: processSignedResult
     * passes "10" and "", giving options 3 and 1.
     */
    private void showPayAgainDialog(String payway, String cUnionPay) {
        payAgainDialog = new PickerDialog(RechargeActivity.this, R.style.slideDialog);
        // 获取布局
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cardLayout = inflater.inflate(R.layout.dialog_pay_again, null);

        RecyclerView payWayList = (RecyclerView) cardLayout.findViewById(R.id.rv_pay_again_way);
        List<CcbWay> data = new ArrayList<>();
        // 建行龙支付是不用改变的
        data.add(new CcbWay(3, "建行龙支付"));
        if (!TextUtils.isEmpty(payway)) {
            if ('1' == payway.charAt(0)) {
                data.add(new CcbWay(1, "支付宝支付"));
            }

            // The length check keeps charAt(1) from throwing on a one-character string such as
            // "1".
            if (payway.length() > 1 && '1' == payway.charAt(1)) {
                data.add(new CcbWay(2, "微信支付"));
            }
        }

        if ("1".equals(cUnionPay)) {
            data.add(new CcbWay(4, "银联支付"));
        }

        CcbWayAdapter adapter = new CcbWayAdapter(this, data);
        payWayList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        payWayList.setAdapter(adapter);

        cardLayout.setMinimumWidth(10000);
        final TextView cacel = (TextView) cardLayout.findViewById(R.id.cacel);
        cacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payAgainDialog.cancel();
            }
        });
        // The window is anchored at the bottom and its attributes applied before the content is
        // set and the dialog shown.
        Window win = payAgainDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        win.getDecorView().getWindowVisibleDisplayFrame(new Rect());
        payAgainDialog.onWindowAttributesChanged(lp);
        payAgainDialog.setCanceledOnTouchOutside(true);
        payAgainDialog.setContentView(cardLayout);
        payAgainDialog.show();
    }

    /**
     * An empty list returns false, so the start button stops with the "choose a method" toast
     * until loadPayWays has filled it.
     */
    private boolean hasSelectedPayWay(List<PayWayBody> payWays) {
        for (PayWayBody body : payWays) {
            if (body.isSelected()) return true;
        }
        return false;
    }

    /**
     * The server data is cast to String, so this channel needs a string payload; success opens the
     * result screen and failure shows nothing.
     */
    private void payWithAlipay(final Object data) {
        AliPayHelper alipayHepler = new AliPayHelper(this);
        alipayHepler.pay((String) data, new PayInterface() {
            @Override
            public void onSuccess() {
                openRechargeResult();
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Called by the CCB SDK on failure; the SDK's error text is shown as is.
     */
    @Override
    public void onFailed(String error) {
        ToastUtil.showToast(error);
    }


    /**
     * isSuccess starts true, so a null map counts as success. In status format, STATUS "Y" decides
     * first, else CCBPARAM must contain "SUCCESS=Y"; otherwise SUCCESS must equal "Y". Example:
     * with useStatusFormat true and CCBPARAM "…&SUCCESS=Y&…", the payment is reported as
     * successful.
     */
    @Override
    public void onSuccess(Map<String, String> result) {
        boolean isSuccess = true;
        if (result != null) {
            if (useStatusFormat) {
                if (result.containsKey("STATUS")) {
                    // 交易状态 Y为成功
                    isSuccess = result.get("STATUS").toString().equals("Y");
                } else if (result.containsKey("CCBPARAM")) {
                    isSuccess = result.get("CCBPARAM").toString().contains("SUCCESS=Y");
                } else {
                    isSuccess = false;
                }
            } else {
                // 支付成功时参数SUCCESS=Y为成功
                if (result.containsKey("SUCCESS")) {
                    isSuccess = result.get("SUCCESS").toString().equals("Y");
                } else {
                    isSuccess = false;
                }
            }
        }

        if (isSuccess) {
            ToastUtil.showToast("支付成功");
            openRechargeResult();
        } else {
            ToastUtil.showToast("支付失败");
        }
    }


    /**
     * The request code lets onActivityResult recognise the result screen's RESULT_OK and close
     * this screen too.
     */
    void openRechargeResult() {
        Intent intent = new Intent(this, RechargeResultActivity.class);
        intent.putExtra("rechargeValue", rechargeAmount);
        startActivityForResult(intent, PayConfig.RECHARGE_REQUEST_CODE);
    }

    /**
     * The listener's callbacks are moved to the UI thread before they touch views. Only code
     * "00000" with an AccountInfoBody stores accountInfo; both checks run on their own, so both
     * toasts can appear, and nothing in this class enables the button again.
     */
    void refreshAccountInfo() {
        waitingDialog.show();
        AccountCode.getInstance(getApplicationContext()).getAccountInfo(UserPreferences.getInstance().getUserId(),
                new OnAccountCodeListener() {
                    @Override
                    public void onSuccess(final String code, String message, final Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                waitingDialog.dismiss();
                                if ("00000".equals(code)) {
                                    if (data != null && data instanceof AccountInfoBody) {
                                        accountInfo = (AccountInfoBody) data;
                                        if (accountInfo.getPaymentStat().equals("2")) {
                                            ToastUtil.showToast(R.string.pay_exception_six);
                                            startButton.setBackgroundResource(R.drawable.bg_no_login_gray);
                                            startButton.setEnabled(false);
                                            startButton.setTextColor(Color.parseColor("#ffffff"));
                                        }
                                        // The balance string is parsed as a float: "500.00"
                                        // disables the button, "499.99" leaves it enabled.
                                        if (Float.valueOf(accountInfo.getBalance()) >= 500) {
                                            ToastUtil.showToast(R.string.pay_exception_seven);
                                            startButton.setBackgroundResource(R.drawable.bg_no_login_gray);
                                            startButton.setEnabled(false);
                                            startButton.setTextColor(Color.parseColor("#ffffff"));
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(String code, String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                waitingDialog.dismiss();
                            }
                        });

                    }
                });
    }

    /**
     * The activity is re-entered with a data URI; only an exact match with rechargeUrl opens the
     * result screen, so any extra query text does not match.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Uri uri = intent.getData();
        if (uri != null) {
            String url = uri.toString();

            if (rechargeUrl.equals(url)) {
                openRechargeResult();
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_activity);
        updateTitle(true, "充值");
        gridList = (LineGridView) findViewById(R.id.custombus_gridlist);
        payWayList = (RecyclerView) findViewById(R.id.rv_pay_way);
        payWayList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        payWayAdapter = new PayWayAdapter(this, payWays);
        payWayList.setAdapter(payWayAdapter);

        amountAdapter = new RechargeAmountAdapter(this, 1001);
        amountAdapter.setSelectedPosition(0);
        // The first grid item is the default amount, so rechargeAmount is never empty after
        // onCreate.
        rechargeAmount = (String) amountAdapter.getItem(0);
        // The label's last character is dropped and ".00" added, e.g. "100" plus one suffix
        // character becomes "100.00".
        rechargeAmount = rechargeAmount.substring(0, rechargeAmount.length() - 1) + ".00";
        gridList.setAdapter(amountAdapter);
        gridList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                amountAdapter.setSelectedPosition(position);
                // Invalidating redraws the grid so the highlight follows the new position.
                amountAdapter.notifyDataSetInvalidated();
                rechargeAmount = (String) parent.getItemAtPosition(position);
                rechargeAmount = rechargeAmount.substring(0, rechargeAmount.length() - 1) + ".00";
            }
        });
        startButton = (Button) findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled while the checks run; every early return below
                // dismisses it.
                waitingDialog.setCancelable(false);
                waitingDialog.show();
                if (TextUtils.isEmpty(rechargeAmount)) {
                    ToastUtil.showToast("请选择充值金额");
                    waitingDialog.dismiss();
                    return;
                }

                if (!hasSelectedPayWay(payWays)) {
                    ToastUtil.showToast("请选择充值方式");
                    waitingDialog.dismiss();
                    return;
                }

                // Without account data the tap only starts a refresh and returns, so the user has
                // to tap again once it arrives.
                if (accountInfo == null) {
                    waitingDialog.dismiss();
                    refreshAccountInfo();
                    return;
                }

                // Only a total above 500 is refused: balance 450.00 plus 50.00 gives 500 and
                // passes, plus 100.00 gives 550 and is refused.
                if (Float.valueOf(rechargeAmount) + Float.valueOf(accountInfo.getBalance()) > 500) {
                    ToastUtil.showToast("充值金额超过上限");
                    waitingDialog.dismiss();
                    return;
                }
                // The waiting dialog stays open until the recharge callback closes it.
                startRecharge();
            }
        });

        loadPayWays();
    }

    /**
     * On code "00000" with a PayWayVo the list is replaced and its first entry preselected, so the
     * start button has a channel without a tap; a failure leaves the current list unchanged.
     */
    private void loadPayWays() {
        AccountCode.getInstance(getApplicationContext()).queryPayWay(UserPreferences.getInstance().getUserId(), new OnAccountCodeListener() {
            @Override
            public void onSuccess(final String code, String message, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("00000".equals(code)) {
                            // 查询支付方式成功
                            if (data != null && data instanceof PayWayVo) {
                                List<PayWayBody> list = ((PayWayVo) data).getBody();
                                // Clearing first keeps repeated loads from adding the same
                                // channels twice.
                                payWays.clear();
                                if (list != null && list.size() > 0) {
                                    list.get(0).setSelected(true);
                                }
                                if (list != null) {
                                    payWays.addAll(list);
                                }
                                payWayAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(String code, String message) {

            }
        });
    }

    /**
     * Returns "" when nothing is selected, which matches no channel branch in startRecharge.
     */
    private String getSelectedChannelId() {
        for (PayWayBody body : payWays) {
            if (body.isSelected())
                return body.getChannelId();
        }
        return "";
    }

    private String getSelectedChannelName() {
        for (PayWayBody body : payWays) {
            if (body.isSelected())
                return body.getChannelName();
        }
        return "";
    }

    /**
     * Sends user id, amount, selected channel id and rechargeUrl. On code "00000" with data the
     * channel id picks the flow: "1" Alipay, "2" WeChat, "3" UnionPay assistant, "4" web page, "5"
     * signed CCB flow; any other id does nothing. A failure closes the dialog and shows the server
     * message.
     */
    private void startRecharge() {
        AccountCode.getInstance(getApplicationContext()).rechargeAccount(UserPreferences.getInstance().getUserId(),
                rechargeAmount, getSelectedChannelId(),
                rechargeUrl,
                new OnAccountCodeListener() {
                    @Override
                    public void onSuccess(final String code, String message, final Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                waitingDialog.dimiss();
                                if ("00000".equals(code)) {
                                    // 充值请求成功，按所选渠道支付
                                    if (data != null) {
                                        if ("1".equals(getSelectedChannelId())) {
                                            payWithAlipay(data);
                                        } else if ("2".equals(getSelectedChannelId())) {
                                            payWithWeChat(data);
                                        } else if ("3".equals(getSelectedChannelId())) {
                                            // The return value of startPay is only logged; the
                                            // server data is not used in this branch.
                                            Log.d("paydev",UPPayAssistEx.startPay(RechargeActivity.this,
                                                    null,
                                                    null,
                                                    "898223572056533146000",
                                                    "01")+"");
                                        } else if ("4".equals(getSelectedChannelId())) {
                                            openZhaohangWeb(data);
                                        }else if("5".equals(getSelectedChannelId())){
                                            processSignedResult(data);
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(String code, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                waitingDialog.dismiss();
                                ToastUtil.showToast(message);
                            }
                        });
                    }
                });
    }

    // 服务器返回的信息是待验证签名的字符串，验签成功才可以进行各个渠道的支付
    private String verifySignedData(Object data){
        // Every failure path ends in "", which processSignedResult treats as a failed check.
        String source = "";
        String sign = "";
        JSONObject result;
        try {
            // The data is expected as a JSON object with "data" and "sign" fields; a missing field
            // stays "".
            result = (JSONObject) JsonUtil.toJsonValue(data);
            if(result.has("data")){
                source = result.getString("data");
            }
            if(result.has("sign")){
                // The signature is lowercased before it is compared with Md5Util.md5 of the data
                // field.
                sign = result.getString("sign").toLowerCase();
            }

            if(Md5Util.md5(source).equals(sign)){
                // On a match the data gets the signature appended, e.g. "A=1&B=2" with sign "ab12"
                // gives "A=1&B=2&MAC=ab12", the string later passed to the CCB platforms.
                return source + "&MAC=" + sign;
            }

            return "";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Each CCB builder gets this activity as both host and listener, so every CCB payment reports
     * back through onSuccess/onFailed.
     */
    private void payWithCcbUnionPay(String data){
            CcbPayUnionPlatform.Builder unionPlatformBuilder = new CcbPayUnionPlatform.Builder();
            unionPlatformBuilder.setActivity(this)
                    .setListener(this)
                    .setParams(data)
                    .build()
                    .pay();
    }

    /**
     * Same as the other CCB payers but with the APP_OR_H5_PAY style; used for option 3.
     */
    private void payWithAppOrH5Platform(String data){
        CcbPayPlatform.Builder ccbPlatformBuilder = new CcbPayPlatform.Builder();
        ccbPlatformBuilder.setActivity(this)
                .setListener(this)
                .setParams(data)
                .setPayStyle(Platform.PayStyle.APP_OR_H5_PAY)
                .build()
                .pay();
    }

    private void payWithCcbWechat(String data){
        CcbPayWechatPlatform.Builder wechatPlatformBuilder = new CcbPayWechatPlatform.Builder();
        wechatPlatformBuilder.setActivity(this)
                .setListener(this)
                .setParams(data)
                .build()
                .pay();
    }

    private void payWithCcbAlipay(String data){
            CcbPayAliPlatform.Builder aliPlatformBuilder = new CcbPayAliPlatform.Builder();
            aliPlatformBuilder.setActivity(this)
                    .setListener(this)
                    .setParams(data)
                    .build()
                    .pay();
    }

    /**
     * Wraps the server data as the form body "jsonRequestData=<json>" and hands its bytes, the
     * payment URL and the channel name as title to JalrodexWebActivity; a JSON error is only
     * logged and no page opens.
     */
    private void openZhaohangWeb(Object data){
        try {
            String postData = "jsonRequestData=" + JsonUtil.toJsonValue(data).toString();

            Intent intent = new Intent(this, JalrodexWebActivity.class);
            intent.putExtra("zhaohang_payurl", "https://netpay.cmbchina.com/NetPayment/BaseHttp.dll?MB_EUserPay");
            intent.putExtra("zhaohang_postdata", postData.getBytes());
            intent.putExtra("title", getSelectedChannelName());
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 验签通过后的待支付数据
    private String signedData;
    /**
     * The verified string is kept in signedData for payByChannel; the choice dialog opens only
     * after a successful check.
     */
    private void processSignedResult(Object data) {
        signedData = verifySignedData(data);
        if(!TextUtils.isEmpty(signedData)){
            // 验签成功才弹出支付方式选择
            showPayAgainDialog("10", "");
        }else{
            ToastUtil.showToast("错误，无法支付");
        }
    }

    /**
     * The flag is set before the SDK call so onSuccess reads the matching result format; the ids
     * are those given to CcbWay in showPayAgainDialog, and the default case only resets the flag.
     */
    public void payByChannel(int id){
        switch (id){
            case 1:
                useStatusFormat = false;
                payWithCcbAlipay(signedData);
                break;
            case 2:
                useStatusFormat = true;
                payWithCcbWechat(signedData);
                break;
            case 3:
                useStatusFormat = false;
                payWithAppOrH5Platform(signedData);
                break;
            case 4:
                useStatusFormat = false;
                payWithCcbUnionPay(signedData);
                break;
            default:
                useStatusFormat = false;
                break;
        }
    }

    private void payWithWeChat(Object data){
        // The amount and isPurchase=false are stored in the shared static PayConfig fields before
        // the data is handed to WeChatPay.
        PayConfig.rechargeValue = rechargeAmount;
        PayConfig.isPurchase = false;
        WeChatPay.getInstance()
                .pay(data);
        waitingDialog.dimiss();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the status and balance checks follow payments
        // made in other screens.
        refreshAccountInfo();
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the recharge result screen passes RESULT_OK on and closes this
        // screen; other results leave it open.
        if (resultCode == RESULT_OK && PayConfig.RECHARGE_REQUEST_CODE == requestCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

}

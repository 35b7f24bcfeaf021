/*
 * Lists the current user's password-free payment channels and lets the user open or close one of
 * them. onResume fetches the channels through AccountCode and refills the list the adapter was
 * given. signWithhold asks AccountCode to open a withhold for a pay type, using a return URL from
 * getPayUrlByType, and handleResult then acts on the reply according to that type.
 * showChooseDialog asks for confirmation before closeWithhold runs. Each network callback switches
 * to the UI thread with runOnUiThread before it touches views or the waiting dialog that
 * BasePayActivity provides.
 */
package com.zt.paymodule.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalrodex.TQR.accountcodelib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.belrifen.lib.model.body.ChannelInfoBody;
import com.belrifen.lib.model.vo.ChannelInfoVo;
import com.zt.paymodule.R;
import com.zt.paymodule.adapter.PayWhitoutPassAdapter;
import com.zt.paymodule.util.RidingCodeManager;
import com.zt.publicmodule.core.util.JsonUtil;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.wheelpicker.PickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PayWithNoPassActivity extends BasePayActivity {
    private RecyclerView recyclerView;
    private PayWhitoutPassAdapter adapter;
    /**
     * Return URL handed to openWithhold for every pay type other than "4"; type "4" gets the http
     * form held in httpUrl instead.
     */
    private String xlUrl = "xl://openpaywithoutpass:8888/paywithoutpass";
    private String httpUrl = "http://openpaywithoutpass:8888/paywithoutpass";
    /**
     * Written by signWithhold and read by startCmbWebPay as the web screen's title, so it is null
     * until signWithhold has run at least once.
     */
    private String title;
    private PickerDialog pickerDialog;
    /**
     * The same list instance is given to the adapter in initRecyclerView, and loadChannelInfo
     * clears and refills it in place instead of replacing it, so this field is assigned only here.
     */
    private List<ChannelInfoBody> channelList;

    public PayWithNoPassActivity() {
        channelList = new ArrayList<>();
    }

    /**
     * Posts the result data, serialised to JSON and wrapped as "jsonRequestData=<json>", to the
     * bank's no-password page inside JalrodexWebActivity; a serialisation failure only logs and
     * nothing opens.
     */
    private void startCmbWebPay(Object payData) {
        try {
            String jsonRequestData = JsonUtil.toJsonValue(payData).toString();
            // Builds a body with a single field, so a payload serialised as {"a":1} becomes
            // jsonRequestData={"a":1}; the JSON is inserted as is, with no URL encoding.
            jsonRequestData = String.format("jsonRequestData=%s", jsonRequestData);
            Intent intent = new Intent(this, JalrodexWebActivity.class);
            intent.putExtra("zhaohang_payurl", "https://mobile.cmbchina.com/mobilehtml/DebitCard/M_NetPay/OneNetRegister/NP_NoPwdPay.aspx");
            // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
            intent.putExtra("zhaohang_postdata", jsonRequestData.getBytes());
            intent.putExtra("title", title);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only types "1" and "4" do anything; "2", "3", null and any other type fall through silently.
     * For "1" the data must be a String holding a URI, and for "4" it must be something JsonUtil
     * can serialise.
     */
    private void handleResult(String payType,Object data){
        if("1".equals(payType)){
            String paymentRequest = (String) data;
            try {
                // ACTION_VIEW lets whichever installed app handles the URI's scheme open it; if no
                // app matches, the exception is only logged and the user sees nothing happen.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(paymentRequest)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }else if("2".equals(payType)){
        }else if("3".equals(payType)){
        }else if(TextUtils.equals("4", payType)){
            startCmbWebPay(data);
        }
    }

    /**
     * Must run after setContentView because it looks up the RecyclerView; it lays the list out
     * vertically and not reversed.
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_payway_without_pass);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new PayWhitoutPassAdapter(this, channelList);
        recyclerView.setAdapter(adapter);
    }

    private void loadChannelInfo() {
        String userId = UserPreferences.getInstance().getUserId();
        AccountCode.getInstance(getApplicationContext()).getChannelInfo(userId, new OnAccountCodeListener() {
            @Override
            public void onSuccess(final String resultCode, final String resultMsg, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only result code "00000" with a ChannelInfoVo payload updates the list;
                        // any other code leaves the previous rows in place and shows no message.
                        if ("00000".equals(resultCode) && data != null && data instanceof ChannelInfoVo) {
                            // This local shadows the field, which is why the next two lines
                            // qualify the field with PayWithNoPassActivity.this.
                            List<ChannelInfoBody> channelList = ((ChannelInfoVo) data).getBody();
                            PayWithNoPassActivity.this.channelList.clear();
                            PayWithNoPassActivity.this.channelList.addAll(channelList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onFail(String resultCode, final String resultMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure only shows the message, so the list keeps whatever it showed
                        // before.
                        ToastUtil.showToast(resultMsg);
                    }
                });
            }
        });
    }

    /**
     * For example "4" yields httpUrl, while "1", "2" or null yield xlUrl.
     */
    private String getPayUrlByType(String payType) {
        String payUrl = xlUrl;
        if ("4".equals(payType)) {
            payUrl = httpUrl;
        }
        return payUrl;
    }

    /**
     * Bottom sheet asking to confirm; "open" calls closeWithhold for the given pay type and then
     * dismisses, cancel just dismisses.
     */
    public void showChooseDialog(final String payType) {
        // A new dialog is built on each call and replaces the field, so the button listeners below
        // always cancel the dialog from this call.
        pickerDialog = new PickerDialog(this, R.style.slideDialog);
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View composerView = mLayoutInflater.inflate(R.layout.pay_withhold_choose_dialog, null);
        // The large minimum width makes the inflated view stretch to the full width the dialog
        // window allows.
        composerView.setMinimumWidth(10000);

        TextView btnCancel = (TextView) composerView.findViewById(R.id.cacel);
        TextView btnOpen = (TextView) composerView.findViewById(R.id.open);

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithhold(payType);
                pickerDialog.cancel();
            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.cancel();
            }

        });

        Window window = pickerDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        window.getDecorView().getWindowVisibleDisplayFrame(new Rect());
        // Applies the bottom gravity and offsets set on lp to the dialog's window.
        pickerDialog.onWindowAttributesChanged(lp);
        pickerDialog.setCanceledOnTouchOutside(true);
        //设置内容区域
        pickerDialog.setContentView(composerView);
        pickerDialog.show();
    }

    /**
     * Shows the waiting dialog until AccountCode answers. On success handleResult runs first and
     * may start another activity, and only then is the dialog dismissed.
     */
    public void signWithhold(final String payType, String title) {
        this.title = title;
        waitingDialog.show();
        String userId = UserPreferences.getInstance().getUserId();
        AccountCode.getInstance(getApplicationContext()).openWithhold(userId, getPayUrlByType(payType), payType, new OnAccountCodeListener() {
            @Override
            public void onSuccess(final String resultCode, final String resultMsg, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(payType,data);
                        waitingDialog.dismiss();
                    }
                });

            }

            @Override
            public void onFail(String resultCode, final String resultMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(resultMsg);
                        waitingDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Dismisses the waiting dialog on every outcome but only reports and finishes on "00000";
     * other success codes close silently and failures show their message, keeping the screen
     * open.
     */
    void closeWithhold(final String payType) {
        waitingDialog.show();
        String userId = UserPreferences.getInstance().getUserId();
        AccountCode.getInstance(getApplicationContext()).closeWithhold(userId, payType,new OnAccountCodeListener() {
            @Override
            public void onSuccess(final String resultCode, final String resultMsg, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dismiss();
                        if ("00000".equals(resultCode)) {
                            ToastUtil.showToast(resultMsg);
                            // Sends RidingCodeManager's refresh event before the screen finishes,
                            // so it fires only when closing succeeded.
                            RidingCodeManager.postRefreshCouponQrEvent();
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onFail(String resultCode, final String resultMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dismiss();
                        ToastUtil.showToast(resultMsg);
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.zt.publicmodule.core.Constant.AppConfig.applyTranslucentFlag(this);
        setContentView(R.layout.pay_with_no_pass_activity);
        updateTitle(true, "免密支付");
        initRecyclerView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again on every resume, so returning from the web page or from an external app
        // shows the current channel state.
        loadChannelInfo();
    }
}

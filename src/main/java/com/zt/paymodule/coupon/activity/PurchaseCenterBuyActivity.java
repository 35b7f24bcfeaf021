/*
 * Shows the price breakdown for a coupon activity handed over by the detail page, loads the
 * payment channels with their sale prices, and starts a purchase through the selected channel.
 * onCreate reads the intent extras and fills prices from the activity's own sale price. When the
 * sale-price response arrives, the first channel's price replaces them. Tapping buy builds signing
 * data, gets a signature from selfAuth, submits the purchase, then passes the first returned entry
 * to one of three payment routes chosen by channel id. channelId, salePrice and channelName are
 * shared state written by setupPayChannels and the adapter listener and read at purchase time.
 */
package com.zt.paymodule.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalrodex.TQR.couponlib.api.BodyCallBack;
import com.jalrodex.TQR.couponlib.model.bo.ResultData;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.jalrodex.TQR.couponlib.model.vo.ActivityDetailBody;
import com.jalrodex.TQR.couponlib.model.vo.SalePriceBody;
import com.zt.paymodule.R;
import com.zt.paymodule.config.PayConfig;
import com.zt.paymodule.activity.JalrodexWebActivity;
import com.zt.paymodule.coupon.CouponManager;
import com.zt.paymodule.coupon.adpater.PayChannelAdapter;
import com.zt.paymodule.model.PayInterface;
import com.zt.paymodule.net.PayConstants;
import com.zt.paymodule.net.PayRequestManager;
import com.zt.paymodule.net.response.SelfAuthResponse;
import com.zt.paymodule.pay.AliPayHelper;
import com.zt.paymodule.util.AmountFormatter;
import com.zt.paymodule.util.RidingCodeManager;
import com.zt.publicmodule.core.net.BaseCallback;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.util.AppCleaner;
import com.zt.publicmodule.core.util.ConfigReader;
import com.zt.publicmodule.core.util.JsonUtil;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.DialogWaiting;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase Center　payment view
 */
public class PurchaseCenterBuyActivity extends BaseActivity {
    /**
     * Price rows: original price, discount (original minus sale price), subtotal and total; every
     * path in this class writes the same amount to subtotal and total.
     */
    private TextView nameView;
    private TextView originalPriceView;
    private TextView discountView;
    private TextView subtotalView;
    private TextView totalView;

    private RecyclerView payChannelList;

    private DialogWaiting loadingDialog;

    /**
     * Read from the "activityDetailBody" extra; when it is null no prices are filled and no
     * sale-price request is sent.
     */
    private ActivityDetailBody activityDetail;

    /**
     * Passed unchanged as the URL argument of purchaseCoupons and never reassigned in this class.
     */
    private String purchaseUrl = "http://coupon:8888/purchase";

    //当前选中的支付渠道
    private String channelId;
    /**
     * Sale price of the selected channel as a string, parsed with Double.valueOf in
     * updatePriceViews; null until a non-empty channel list arrives.
     */
    private String salePrice;
    /**
     * Used as the title of the web payment page opened for channel "4".
     */
    private String channelName;
    //票面ID
    private String iconId;
    /**
     * For channels "4" and "2" it is copied into the static PayConfig.iconUrl; for the Alipay
     * route it travels to the result page as an intent extra.
     */
    private String iconUrl;

    //微信支付
    IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puchase_center_buy);
        loadingDialog = DialogWaiting.build(this);
        setTitleDefault(getString(R.string.order_pay));
        initViews();
        // Must come after initViews, which sets activityDetail; with a null detail nothing is
        // requested.
        loadSalePrice();
        // Used only by startWechatPay; registerApp is called there with the appid from the
        // purchase response, not here.
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), AppCleaner.getWxAppId(this));
    }

    private void initViews() {
        // All three extras are put by PurchaseCenterDetailActivity's buy button under these same
        // keys.
        activityDetail = (ActivityDetailBody) getIntent().getSerializableExtra("activityDetailBody");
        iconId = getIntent().getStringExtra("iconIdToPurchase");
        iconUrl = getIntent().getStringExtra("iconUrlToPurchase");
        nameView = (TextView) findViewById(R.id.tv_name);
        originalPriceView = (TextView) findViewById(R.id.tv_yuanjia);
        discountView = (TextView) findViewById(R.id.tv_jianmain);
        subtotalView = (TextView) findViewById(R.id.tv_xiaoji);
        totalView = (TextView) findViewById(R.id.fm_coupon_money_tv);
        payChannelList = (RecyclerView) findViewById(R.id.rlv_pay_mode);

        if (activityDetail != null) {
            nameView.setText(activityDetail.getActivityName());
            originalPriceView.setText(getString(R.string.symbol_yuan) + " " + AmountFormatter.format(String.valueOf(activityDetail.getOriginalPrice())));
            // Discount is original minus sale price; for example an original price of 10 and a
            // sale price of 8.5 show "- " plus the symbol and the formatted value of 1.5.
            discountView.setText("- " + getString(R.string.symbol_yuan) + " " + AmountFormatter.format(String.valueOf(activityDetail.getOriginalPrice() - activityDetail.getSalePriceFloat())));
            subtotalView.setText(getString(R.string.symbol_yuan) + " " + (AmountFormatter.format(String.valueOf(activityDetail.getSalePriceFloat()))));
            totalView.setText(getString(R.string.symbol_yuan) + " " + AmountFormatter.format(String.valueOf(activityDetail.getSalePriceFloat())));
        }

        // The buy button sends the purchase for whichever channel is selected at tap time, the
        // first channel if none was tapped.
        findViewById(R.id.fm_coupon_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseCoupon();
            }
        });
    }

    private void loadSalePrice() {
        if (activityDetail != null) {
            loadingDialog.show();
            // Asks for per-channel sale prices for this activity and template; errors and failures
            // only dismiss the dialog, so the prices written by initViews stay.
            CouponManager.getInstance().getCouponApi().getSalePrice(activityDetail.getActivityId(),
                    activityDetail.getTemplateId(), new BodyCallBack<ResultData<SalePriceBody>>() {
                        @Override
                        public void onSuccess(ResultData<SalePriceBody> bodyResult) {
                            handleSalePrice(bodyResult);
                        }

                        @Override
                        public void onError(String errorInfo) {
                            loadingDialog.dimiss();
                        }

                        @Override
                        public void onFailed(String errorInfo) {
                            loadingDialog.dimiss();
                        }

                        // A success response with no data or an empty list leaves the channel list
                        // empty and channelId null.
                        private void handleSalePrice(ResultData<SalePriceBody> bodyResult) {
                            loadingDialog.dimiss();
                            if (bodyResult.getData() != null && bodyResult.getData().getList() != null
                                    && !bodyResult.getData().getList().isEmpty()) {
                                setupPayChannels(bodyResult.getData().getList());
                            }
                        }
                    });
        }
    }

    /**
     * Preselects the first channel by copying its id, price and name into the fields before the
     * list is shown, so a purchase without any tap uses channels[0]; needs a non-empty list, which
     * handleSalePrice checks.
     */
    private void setupPayChannels(List<SalePriceBody> channels) {
        PayChannelAdapter adapter = new PayChannelAdapter(this, channels);
        channelId = channels.get(0).getPayChannelId();
        salePrice = channels.get(0).getSalePrice();
        channelName = channels.get(0).getPayChannelName();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        payChannelList.setLayoutManager(layoutManager);
        payChannelList.setAdapter(adapter);
        adapter.setListener(new PayChannelAdapter.OnChannelSelectListener() {
            @Override
            public void onChannelSelected(String channelId, String salePrice, String channelName) {
                // Each selection replaces all three fields together, so id, price and name always
                // describe the same channel.
                PurchaseCenterBuyActivity.this.channelId = channelId;
                PurchaseCenterBuyActivity.this.salePrice = salePrice;
                PurchaseCenterBuyActivity.this.channelName = channelName;
                updatePriceViews();
            }
        });
        // Redraws the prices once for the preselected first channel.
        updatePriceViews();
    }


    /**
     * With salePrice set, the discount is originalPrice minus the parsed price; for example 10 and
     * "7.8" show 2.2 as the discount and 7.8 as subtotal and total. With salePrice null, the
     * discount shows 0.00 and both totals fall back to the activity's own sale price. A
     * non-numeric salePrice makes Double.valueOf throw NumberFormatException.
     */
    private void updatePriceViews() {
        if (salePrice != null) {
            discountView.setText("- " + getString(R.string.symbol_yuan) + " " + AmountFormatter.format(String.valueOf(activityDetail.getOriginalPrice() - Double.valueOf(salePrice))));
            subtotalView.setText(getString(R.string.symbol_yuan) + " " + (AmountFormatter.format(String.valueOf(salePrice))));
            totalView.setText(getString(R.string.symbol_yuan) + " " + AmountFormatter.format(String.valueOf(salePrice)));
        } else {
            discountView.setText(getString(R.string.symbol_yuan) + " " + "0.00");
            subtotalView.setText(getString(R.string.symbol_yuan) + " " + (AmountFormatter.format(String.valueOf(activityDetail.getSalePriceFloat()))));
            totalView.setText(getString(R.string.symbol_yuan) + " " + AmountFormatter.format(String.valueOf(activityDetail.getSalePriceFloat())));
        }
    }

    /**
     * Runs three steps in order. First it builds signing data for the logged-in account and the
     * selected icon. Next, selfAuth signs that data's body. Finally, purchaseCoupons submits the
     * param data with that signature and a public key read from config. The dialog stays up across
     * both network calls and is dismissed by whichever callback ends the chain.
     */
    private void purchaseCoupon() {
        loadingDialog.show();
        // Called directly rather than through a callback; its result supplies both the body sent
        // to selfAuth and the param data sent with the purchase, hence final for use inside the
        // callback.
        final ResultDataInfo resultInfo = CouponManager.getInstance().getCouponApi().getPurchaseCouponsSignData(UserPreferences.getInstance().getLoginAccount().getLoginAccountId(), iconId);
        PayRequestManager.getInstance().selfAuth(resultInfo.getSignBodyData(), new BaseCallback<SelfAuthResponse>() {
            @Override
            public void onSuccess(SelfAuthResponse response) {
                // The signature returned by selfAuth goes with the unsigned param data from the
                // earlier step; template, activity and channel ids identify what is bought and how
                // it is paid.
                CouponManager.getInstance().getCouponApi().purchaseCoupons(
                        resultInfo.getSignParamData(), response.getSign(), ConfigReader.getString(PurchaseCenterBuyActivity.this, PayConstants.publicKeyName),
                        activityDetail.getTemplateId(), activityDetail.getActivityId(), channelId,
                        purchaseUrl, new BodyCallBack<ResultData<Map<String, Object>>>() {
                            @Override
                            public void onSuccess(ResultData<Map<String, Object>> bodyResult) {
                                handlePurchaseResult(bodyResult);
                            }

                            @Override
                            public void onError(String errorInfo) {
                                loadingDialog.dimiss();
                                ToastUtil.showToast(errorInfo);
                            }

                            @Override
                            public void onFailed(String errorInfo) {
                                loadingDialog.dimiss();
                                ToastUtil.showToast(errorInfo);
                            }

                            private void handlePurchaseResult(ResultData<Map<String, Object>> bodyResult) {
                                loadingDialog.dimiss();
                                // Every handled channel reads its payment parameters from the
                                // first entry of the returned list; an id outside "1", "2" and "4"
                                // only shows a toast.
                                switch (channelId) {
                                    // 招行网银支付
                                    case "4":
                                        // Static PayConfig fields carry the icon URL beyond this
                                        // activity (and for the WeChat route also isPurchase =
                                        // true); the Alipay route passes the URL in an intent
                                        // instead.
                                        PayConfig.iconUrl = iconUrl;
                                        openCmbPayment(bodyResult.getData().getList().get(0));
                                        break;
                                    // 微信支付
                                    case "2":
                                        PayConfig.isPurchase = true;
                                        PayConfig.iconUrl = iconUrl;
                                        startWechatPay(bodyResult.getData().getList().get(0));
                                        break;
                                    // 支付宝支付
                                    case "1":
                                        payWithAlipay(bodyResult.getData().getList().get(0));
                                        break;
                                    default:
                                        ToastUtil.showToast("其他支付方式，暂不支持");
                                        break;
                                }
                            }
                        });
            }

            @Override
            public void onError(Throwable throwable, String errorInfo) {
                loadingDialog.dimiss();
                ToastUtil.showToast(errorInfo);
            }
        });

    }

    /**
     * Converts the response map to JSON and sends it as the form body "jsonRequestData=<json>" to
     * the fixed bank payment URL in the in-app web activity, titled with the channel name.
     * getBytes uses the platform default charset, UTF-8 on Android. A JSONException only prints
     * the stack trace, so no page opens.
     */
    private void openCmbPayment(Map<String, Object> dataMap) {
        try {
            JSONObject jsonObject = JsonUtil.mapToJsonObject(dataMap);
            String jsonParam = "jsonRequestData=" + jsonObject.toString();
            Intent intent = new Intent(this, JalrodexWebActivity.class);
            intent.putExtra("zhaohang_payurl", "https://netpay.cmbchina.com/NetPayment/BaseHttp.dll?MB_EUserPay");
            intent.putExtra("zhaohang_postdata", jsonParam.getBytes());
            intent.putExtra("title", channelName);
            startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startWechatPay(Map<String, Object> payParam) {
        // appid is read before the install check, so a response without it throws even when WeChat
        // is absent.
        String appId = payParam.get("appid").toString();
        boolean isWxInstalled = wxApi.isWXAppInstalled();
        // When WeChat is not installed, or does not support the pay API, a toast is shown and no
        // request is sent.
        if (!isWxInstalled) {
            Toast.makeText(this, "没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isPaySupported = wxApi.isWXAppSupportAPI();
        if (!isPaySupported) {
            Toast.makeText(this, "当前版本不支持支付功能", Toast.LENGTH_SHORT).show();
            return;
        }
        // Registers with the appid from the server response and then fills PayReq from the map
        // keys appid, partnerid, prepayid, noncestr, timestamp, packageValue and sign; a missing
        // key makes toString throw NullPointerException. The payment result is not handled in this
        // class.
        wxApi.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = payParam.get("partnerid").toString();
        request.prepayId = payParam.get("prepayid").toString();
        request.nonceStr = payParam.get("noncestr").toString();
        request.timeStamp = payParam.get("timestamp").toString();
        request.packageValue = payParam.get("packageValue").toString();
        request.sign = payParam.get("sign").toString();
        wxApi.sendReq(request);
    }

    /**
     * The rechargePageParam string is handed to AliPayHelper.pay as it is; on failure nothing
     * happens and the loading dialog has already been dismissed.
     */
    private void payWithAlipay(Map<String, Object> payParam) {
        AliPayHelper payHelper = new AliPayHelper( PurchaseCenterBuyActivity.this);
        payHelper.pay(payParam.get("rechargePageParam").toString(), new PayInterface() {
            @Override
            public void onSuccess() {
                // openResultPage calls finish, which only schedules closing, so the event post and
                // the success toast still run afterwards.
                openResultPage();
                RidingCodeManager.postCouponBuySucEvent();
                ToastUtil.showToast(getString(R.string.pay_success));
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Passes the icon URL under the key the result page reads, then finishes this screen so it
     * leaves the back stack.
     */
    private void openResultPage() {
        Intent intent = new Intent(this, PurchaseCouponResultActivity.class);
        intent.putExtra("iconUrlToPurchase", iconUrl);
        startActivity(intent);
        finish();
    }
}

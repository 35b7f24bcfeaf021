/*
 * Shows one coupon activity passed in the intent, loads its template details and icon choices, and
 * forwards the chosen icon to PurchaseCenterBuyActivity. onCreate binds the views. initData then
 * reads the "activityDetailBody" extra, fills the price and calls queryTemplateInfo. The response
 * fills validity, description and banner text plus a horizontal icon list, and the first icon's id
 * is preselected. iconId and iconUrl are shared by the response handler, the icon listener and the
 * buy button. The response enables or disables buying, and the buy button proceeds only when the
 * agreement box is ticked.
 */
package com.zt.paymodule.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.TQR.couponlib.api.BodyCallBack;
import com.jalrodex.TQR.couponlib.model.bo.DataBean;
import com.jalrodex.TQR.couponlib.model.bo.ResultData;
import com.jalrodex.TQR.couponlib.model.vo.ActivityDetailBody;
import com.jalrodex.TQR.couponlib.model.vo.TemplateInfoBody;
import com.zt.paymodule.R;
import com.zt.paymodule.activity.JalrodexWebActivity;
import com.zt.paymodule.coupon.CouponManager;
import com.zt.paymodule.coupon.adpater.TempleateIconListAdapter;
import com.zt.paymodule.util.AmountFormatter;
import com.zt.publicmodule.core.net.ImageLoader;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.DialogWaiting;

import java.util.List;

/**
 * Purchase Center detail activity
 */
public class PurchaseCenterDetailActivity extends BaseActivity {
    private ImageView couponImage;
    private TextView validityView;
    private TextView descView;
    private TextView moneyView;
    private TextView itemMoneyView;
    private TextView couponMoneyView;
    private CheckBox agreeCheckBox;
    private RecyclerView iconListView;
    private Button buyButton;
    private LinearLayout adLayout;
    private TextView topAdView;
    private DialogWaiting loadingDialog;

    /**
     * Templates from the latest response; only index 0 is displayed.
     */
    private List<TemplateInfoBody> templates;
    /**
     * Set to the first icon's id, or "" when there are no icons, by the response handler; replaced
     * by each icon tap.
     */
    private String iconId;
    /**
     * Set only by an icon tap; the response handler does not preset it.
     */
    private String iconUrl;

    /**
     * Read in initData from the intent and forwarded unchanged to the buy screen.
     */
    ActivityDetailBody activityDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puchase_center_detail);
        loadingDialog = DialogWaiting.build(this);
        setTitleDefault(getString(R.string.shop_name));
        initViews();
        initData();
    }

    private void initViews() {
        couponImage = (ImageView) findViewById(R.id.iv_coupon);
        validityView = (TextView) findViewById(R.id.tv_coupon_time);
        descView = (TextView) findViewById(R.id.tv_coupon_know);
        moneyView = (TextView) findViewById(R.id.fm_coupon_money_tv);
        agreeCheckBox = (CheckBox) findViewById(R.id.fm_coupon_ck);
        iconListView = (RecyclerView) findViewById(R.id.fm_coupn_rl);
        buyButton = (Button) findViewById(R.id.fm_coupon_bt);
        itemMoneyView = (TextView) findViewById(R.id.tv_item_coupon_money);
        // The item count, coupon money and count-detail rows are hidden, though initData still
        // writes text into the first two.
        itemMoneyView.setVisibility(View.GONE);
        couponMoneyView = (TextView) findViewById(R.id.tv_coupon_money);
        couponMoneyView.setVisibility(View.GONE);
        findViewById(R.id.rel_count_detail).setVisibility(View.GONE);
        adLayout = (LinearLayout) findViewById(R.id.ll_ad);
        topAdView = (TextView) findViewById(R.id.tv_top_ad);

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the agreement tick only a toast is shown and the buy screen is not
                // opened.
                if (agreeCheckBox.isChecked()) {
                    Intent intent = new Intent(PurchaseCenterDetailActivity.this, PurchaseCenterBuyActivity.class);
                    intent.putExtra("activityDetailBody", activityDetail);
                    intent.putExtra("iconIdToPurchase", iconId);
                    intent.putExtra("iconUrlToPurchase", iconUrl);

                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getString(R.string.agree_moment));
                }
            }
        });

        findViewById(R.id.coupon_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the purchase rules page in the in-app web activity, titled with the
                // pay_protocol string.
                JalrodexWebActivity.start(PurchaseCenterDetailActivity.this,
                        getString(R.string.pay_protocol),
                        "https://h.shop.example/C022CECD13FA279F/purchaseRules.html");
            }
        });
    }

    /**
     * Must run after initViews because it writes to the bound views; a missing extra leaves
     * activityDetail null and the first call on it throws.
     */
    private void initData() {
        activityDetail = (ActivityDetailBody) getIntent().getSerializableExtra("activityDetailBody");
        // Replaces the shop_name title set in onCreate with the template name.
        setTitleDefault(activityDetail.getTemplateName());
        moneyView.setText(getString(R.string.symbol_yuan) + AmountFormatter.format(String.valueOf(activityDetail.getSalePriceFloat())));
        itemMoneyView.setText(getString(R.string.car_ride_count) + activityDetail.getCouponQuantity());
        couponMoneyView.setText(AmountFormatter.format(String.valueOf(activityDetail.getSalePriceFloat())));

        loadTemplateInfo(activityDetail.getTemplateId(), activityDetail.getActivityId());
    }

    private void loadTemplateInfo(String templateId, String activityId) {
        loadingDialog.show();
        // Queried with the logged-in account id; errors and failures show the message, disable
        // buying and show the placeholder texts.
        CouponManager.getInstance().getCouponApi().queryTemplateInfo(
                UserPreferences.getInstance().getLoginAccount().getLoginAccountId(), templateId, activityId,
                new BodyCallBack<ResultData<TemplateInfoBody>>() {
                    @Override
                    public void onSuccess(ResultData<TemplateInfoBody> bodyResult) {
                        handleTemplateInfo(bodyResult);
                    }

                    @Override
                    public void onError(String errorInfo) {
                        ToastUtil.showToast(errorInfo);
                        buyButton.setEnabled(false);
                        showTemplateInfo(null);
                        loadingDialog.dimiss();
                    }

                    @Override
                    public void onFailed(String errorInfo) {
                        ToastUtil.showToast(errorInfo);
                        buyButton.setEnabled(false);
                        showTemplateInfo(null);
                        loadingDialog.dimiss();
                    }

                    private List<TemplateInfoBody.IconListBean> iconList;

                    private void handleTemplateInfo(ResultData<TemplateInfoBody> bodyResult) {
                        DataBean<TemplateInfoBody> dataBean = bodyResult.getData();
                        templates = dataBean.getList();
                        // Only the first template is used; an empty list is shown like an error.
                        if (templates == null || templates.isEmpty()) {
                            buyButton.setEnabled(false);
                            showTemplateInfo(null);
                            loadingDialog.dimiss();
                            return;
                        }
                        TemplateInfoBody templateInfoBody = templates.get(0);
                        iconList = templateInfoBody.getIconList();
                        showTemplateInfo(templateInfoBody);
                        showIconList(iconList);
                        // For example icons [A, B] preset iconId to A's id and load A's image with
                        // the default drawable as placeholder; no icons give "" and leave the
                        // image untouched.
                        iconId = iconList != null && iconList.size() > 0 ? iconList.get(0).getId() : "";
                        if (iconList != null && iconList.size() > 0) {
                            ImageLoader.loadImage(PurchaseCenterDetailActivity.this, iconList.get(0).getIconAddr(), couponImage, R.drawable.img_coupon_default);
                        }

                        buyButton.setEnabled(true);
                        loadingDialog.dimiss();
                    }
                });

    }

    private void showTemplateInfo(TemplateInfoBody templateInfoBody) {
        if (templateInfoBody != null) {
            validityView.setText(TextUtils.isEmpty(templateInfoBody.getValidity()) ? getString(R.string.no_text) : templateInfoBody.getValidity().replace("\u2014", "\n"));
            descView.setText(TextUtils.isEmpty(templateInfoBody.getGroupDesc()) ? getString(R.string.no_text) : templateInfoBody.getGroupDesc());
            if (!TextUtils.isEmpty(templateInfoBody.getActivityAiring())) {
                topAdView.setText(templateInfoBody.getActivityAiring());
            } else {
                topAdView.setText(getString(R.string.no_activity));
            }
        } else {
            topAdView.setText(getString(R.string.no_activity));
            validityView.setText(getString(R.string.no_text));
            descView.setText(getString(R.string.no_text));
        }
    }

    /**
     * Builds a new adapter on each call; a tap loads that icon into the large image and makes it
     * the selection the buy button forwards.
     */
    private void showIconList(List<TemplateInfoBody.IconListBean> iconList) {
        TempleateIconListAdapter adapter = new TempleateIconListAdapter(this, iconList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        iconListView.setLayoutManager(layoutManager);
        iconListView.setAdapter(adapter);
        adapter.setListener(new TempleateIconListAdapter.OnIconSelectListener() {
            @Override
            public void onIconSelected(String iconUrl, String iconId) {
                ImageLoader.loadImage(PurchaseCenterDetailActivity.this, iconUrl, couponImage);
                PurchaseCenterDetailActivity.this.iconId = iconId;
                PurchaseCenterDetailActivity.this.iconUrl = iconUrl;
            }
        });
    }

}

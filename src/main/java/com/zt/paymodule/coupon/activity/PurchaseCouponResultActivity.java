/*
 * Shows the purchased coupon's icon and offers a return to the purchase center. Both buttons open
 * PurchaseCenterActivity, and back navigation goes through ActivityStack.
 */
package com.zt.paymodule.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zt.paymodule.R;
import com.zt.publicmodule.core.activity.ActivityStack;
import com.zt.publicmodule.core.net.ImageLoader;
import com.zt.publicmodule.core.ui.BaseActivity;

/**
 * Purchase Center purchase success page
 */
public class PurchaseCouponResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_coupon_result);
        setTitleDefault(getString(R.string.purchase_success));
        setupViews();
    }

    private void setupViews() {
        // The URL comes from the extra set by PurchaseCenterBuyActivity.openResultPage; the
        // default drawable is the placeholder.
        ImageLoader.loadImage(this, getIntent().getStringExtra("iconUrlToPurchase"), (RoundedImageView) findViewById(R.id.iv_coupon), R.drawable.img_coupon_default);
        findViewById(R.id.rel_count_detail).setVisibility(View.GONE);
        // Both buttons do the same: open PurchaseCenterActivity with FLAG_ACTIVITY_NO_HISTORY, so
        // it leaves no back-stack entry once left, and finish this page.
        findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PurchaseCouponResultActivity.this, PurchaseCenterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PurchaseCouponResultActivity.this, PurchaseCenterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The title-bar left action and the system back key both call ActivityStack.finishAllExcept()
     * instead of only finishing this page, so both behave alike.
     */
    @Override
    protected void dispatchLeftAction(int viewId) {
        ActivityStack.getInstance().finishAllExcept();
    }

    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().finishAllExcept();
    }
}

/*
 * Shows one page of expired coupons in a RecyclerView. onCreate picks the list type from the
 * intent, hands an empty list to the matching adapter and asks the coupon API for that page.
 * showIn builds the callback that appends to that same list and refreshes the adapter. The list
 * object shared by the adapter and the callback is the only state.
 */
package com.zt.paymodule.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalrodex.TQR.couponlib.api.BodyCallBack;
import com.jalrodex.TQR.couponlib.model.bo.ResultData;
import com.jalrodex.TQR.couponlib.model.vo.CommercialTenantBody;
import com.jalrodex.TQR.couponlib.model.vo.CouponCommonBody;
import com.zt.paymodule.R;
import com.zt.paymodule.adapter.CommericalCouponListAdapter;
import com.zt.paymodule.adapter.CouponListAdapter;
import com.zt.paymodule.coupon.CouponManager;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 已失效的券：couponType 1 为乘车券，其他为商户券；列出券服务中状态为失效（flag 0）的第一页，没有时提示。
 */
public class InvaildCouponListActivity extends BaseActivity {
    private RecyclerView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commerical_coupon_list);
        listView = (RecyclerView) findViewById(R.id.rv_coupon_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        setTitleDefault("已失效");
        String userId = UserPreferences.getInstance().getUserId();
        // A missing couponType extra defaults to 1, so ride coupons are shown unless the caller
        // passes some other value.
        if (getIntent().getIntExtra("couponType", 1) == 1) {
            List<CouponCommonBody> coupons = new ArrayList<>();
            // The same list goes to the adapter and to showIn, and the callback only appends to
            // it, so replacing this object would break the link between the two.
            listView.setAdapter(new CouponListAdapter(this, coupons, 0));
            CouponManager.getInstance().getCouponApi().queryCouponList(userId, "0", "1", "10", showIn(coupons));
        } else {
            List<CommercialTenantBody> coupons = new ArrayList<>();
            listView.setAdapter(new CommericalCouponListAdapter(this, coupons));
            CouponManager.getInstance().getCouponApi().praiseCouponByUserId(userId, "0", "1", "10", showIn(coupons));
        }
    }

    /**
     * Adds the page of coupons that arrives to the list the adapter shows.
     */
    private <T> BodyCallBack<ResultData<T>> showIn(final List<T> coupons) {
        return new BodyCallBack<ResultData<T>>() {
            @Override
            public void onSuccess(ResultData<T> resultData) {
                // Each level of the reply is checked for null. A reply without a list adds nothing
                // but still reaches the empty check below.
                if (resultData != null && resultData.getData() != null && resultData.getData().getList() != null) {
                    coupons.addAll(resultData.getData().getList());
                    listView.getAdapter().notifyDataSetChanged();
                }
                // The toast depends on the list contents, not on this reply alone: an empty or
                // missing page with no earlier rows shows it.
                if (coupons.isEmpty()) {
                    ToastUtil.showToast("暂无已失效的优惠券");
                }
            }

            // Failures and errors leave the list as it was and show nothing.
            @Override
            public void onFailed(String message) {
            }

            @Override
            public void onError(String message) {
            }
        };
    }
}

/*
 * Shows the logged-in user's coupons in a paged vertical list that is kept in step with the
 * server. onCreate builds the waiting dialog and the views, then loadCoupons fetches page pageNo.
 * The callback's handleResult replaces the shared coupons list on page 1 or appends to it
 * otherwise, notifies the adapter, and ends the dialog and refresh state through finishRefresh.
 * The refresh layout's listener drives paging by resetting or advancing pageNo before each load.
 * Failures step pageNo back, so the same page is asked for again.
 */
package com.zt.paymodule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.b.e;
import com.jalrodex.TQR.couponlib.api.BodyCallBack;
import com.jalrodex.TQR.couponlib.model.bo.ResultData;
import com.jalrodex.TQR.couponlib.model.vo.CouponCommonBody;
import com.zt.paymodule.R;
import com.zt.paymodule.adapter.CouponListAdapter;
import com.zt.paymodule.coupon.CouponManager;
import com.zt.paymodule.coupon.activity.PurchaseCenterActivity;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.widget.DialogWaiting;

import java.util.ArrayList;
import java.util.List;

public class TakeBusCouponListActivity extends BaseActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TakeBusCouponListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Page currently requested, counted from 1; the value 1 means the list is being rebuilt from
     * scratch, and both finishRefresh and handleResult branch on it.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    private SmartRefreshLayout refreshLayout;
    /**
     * This same list instance is handed to the adapter, so the adapter sees changes made here once
     * notifyDataSetChanged runs; assigning a new list would detach it from the adapter.
     */
    private List<CouponCommonBody> coupons = new ArrayList<>();
    private CouponListAdapter couponListAdapter;
    private DialogWaiting waitingDialog;

    private void initViews() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TakeBusCouponListActivity.this, InvaildCouponListActivity.class);
                intent.putExtra("couponType", 1);
                startActivity(intent);
            }
        });

        findViewById(R.id.common_coupon_usge_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JalrodexWebActivity.start(TakeBusCouponListActivity.this,
                        "使用规则",
                        "https://h.coupon-service.example/C022CECD13FA279F/ruleDescription.html");
            }
        });

        RecyclerView mRcList = (RecyclerView) findViewById(R.id.rv_coupon_list);
        mRcList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        couponListAdapter = new CouponListAdapter(this, coupons);
        mRcList.setAdapter(couponListAdapter);

        refreshLayout = findViewById(R.id.smartRefreshLayout);
        // Both callbacks set pageNo before loading: a restarts at page 1, which makes handleResult
        // clear the list, while b moves to the next page so its results are appended.
        refreshLayout.a(new e() {
            @Override
            public void a(@NonNull i refreshlayout) {
                pageNo = 1;
                loadCoupons();
            }

            @Override
            public void b(@NonNull i refreshlayout) {
                pageNo++;
                loadCoupons();
            }
        });

        findViewById(R.id.btn_purchase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchaseCenterActivity.start(TakeBusCouponListActivity.this);
            }
        });
    }

    /**
     * Chooses how the layout's pending state is ended from the page just requested: g after page
     * 1, h after any later page.
     */
    private void finishRefresh() {
        if (pageNo == 1) {
            refreshLayout.g();
        } else {
            refreshLayout.h();
        }
    }

    /**
     * Does nothing at all when no user is logged in. Otherwise it shows the waiting dialog and
     * requests page pageNo for the stored user id, and each callback path dismisses the dialog and
     * calls finishRefresh.
     */
    private void loadCoupons() {
        if (UserPreferences.getInstance().isLogin()) {
            waitingDialog.show();
            CouponManager.getInstance().getCouponApi().queryCouponList(UserPreferences.getInstance().getUserId(), "1", String.valueOf(pageNo), "10", new BodyCallBack() {
                public void handleResult(ResultData<CouponCommonBody> resultData) {
                    if (resultData != null && resultData.getData() != null) {
                        List<CouponCommonBody> pageCoupons = resultData.getData().getList();
                        // A reload from page 1 replaces the list instead of appending to stale
                        // items.
                        if (pageNo == 1) {
                            coupons.clear();
                        }
                        // A null page list leaves the current items in place, but the adapter is
                        // still notified.
                        if (pageCoupons != null) {
                            coupons.addAll(pageCoupons);
                        }
                        couponListAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast("暂无已购买的乘车优惠券");
                    }
                    waitingDialog.dimiss();
                    finishRefresh();
                }

                @Override
                public void onSuccess(Object result) {
                    // The callback hands back an untyped Object, so it is cast to ResultData
                    // before handling.
                    handleResult((ResultData) result);
                }

                @Override
                public void onError(String exceptionMessage) {
                    waitingDialog.dimiss();
                    // finishRefresh runs before the rollback so it sees the page that failed: with
                    // pageNo 2 it ends through h, but rolling back first would make pageNo 1 and
                    // pick g. Likewise, if page 3 fails, pageNo goes back to 2 and the next b asks
                    // for page 3 again.
                    finishRefresh();
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }

                @Override
                public void onFailed(String exceptionMessage) {
                    waitingDialog.dimiss();
                    finishRefresh();
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        // The dialog is built, and initViews creates the adapter, before the first load, because
        // loadCoupons and its callback use both.
        waitingDialog = DialogWaiting.build(this);
        setTitleWithIcon(getString(R.string.take_bus_ticket), R.drawable.invaild_coupon);
        initViews();
        loadCoupons();
    }
}

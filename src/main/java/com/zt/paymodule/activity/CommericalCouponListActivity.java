/*
 * Shows the logged-in user's merchant coupons in a RecyclerView, paging through
 * praiseCouponByUserId with pageNum and pageSize. The refresh layout's two handlers reset or
 * advance pageNum and call loadCoupons; the callback replaces the list on page 1, appends on later
 * pages, notifies the adapter and ends the matching refresh state through finishRefresh. The title
 * save button opens InvaildCouponListActivity with couponType 2.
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
import com.jalrodex.TQR.couponlib.model.vo.CommercialTenantBody;
import com.zt.paymodule.R;
import com.zt.paymodule.adapter.CommericalCouponListAdapter;
import com.zt.paymodule.coupon.CouponManager;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.DialogWaiting;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户优惠券列表页面
 */

public class CommericalCouponListActivity extends BaseActivity{



    private CommericalCouponListAdapter couponAdapter;
    private DialogWaiting waitingDialog;
    private SmartRefreshLayout refreshLayout;
    /**
     * 1-based page; the failure callbacks step it back so the next load-more asks for the same
     * page again.
     */
    private int pageNum=1;
    private int pageSize=10;
    /**
     * Shared with the adapter, which is notified after each change instead of being given a new
     * list.
     */
    private List<CommercialTenantBody> coupons=new ArrayList<>();

    /**
     * Static launcher so callers need not build the Intent themselves.
     */
    public static void start(Activity context) {
        Intent starter = new Intent(context, CommericalCouponListActivity.class);
        context.startActivity(starter);
    }

    private void  initViews(){
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommericalCouponListActivity.this, InvaildCouponListActivity.class);
                intent.putExtra("couponType",2);
                startActivity(intent);
            }
        });
      RecyclerView recyclerView=(RecyclerView)  findViewById(R.id.rv_coupon_list);
      recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
      couponAdapter=new CommericalCouponListAdapter(this,coupons);
      recyclerView.setAdapter(couponAdapter);


         refreshLayout = (SmartRefreshLayout)findViewById(R.id.smartRefreshLayout);
        // a resets to page 1 and b moves to the next page; both go through loadCoupons.
        refreshLayout.a(new e() {
            @Override
            public void a(@NonNull i refreshly) {
                pageNum = 1;
                loadCoupons();
            }

            @Override
            public void b(@NonNull i refreshly) {
                pageNum += 1;
                loadCoupons();
            }
        });
    }


    /**
     * Picks g() for page 1 and h() for later pages, so it must read pageNum before any rollback.
     */
    private void finishRefresh() {
        if (pageNum == 1)
            refreshLayout.g();
        else
            refreshLayout.h();
    }
    private void loadCoupons(){
        // Nothing is requested when the user is not logged in.
        if (UserPreferences.getInstance().isLogin()){
            waitingDialog.show();

            CouponManager.getInstance().getCouponApi().praiseCouponByUserId(UserPreferences.getInstance().getUserId(),
                    "1",String.valueOf(pageNum),String.valueOf(pageSize),new BodyCallBack<ResultData<CommercialTenantBody>>() {
                        @Override
                        public void onSuccess(ResultData<CommercialTenantBody> result) {

                            if (result != null&&result.getData()!=null) {
                                List<CommercialTenantBody> body=  result.getData().getList();
                                // Page 1 replaces the list and later pages append to it. body is
                                // added only when it is not null.
                                if(pageNum==1){
                                    coupons.clear();
                                }
                                if (body != null) {
                                    coupons.addAll(body);
                                }
                                couponAdapter.notifyDataSetChanged();

                            }else {
                                // A null result or null data keeps the list as it is and shows a
                                // toast.
                                ToastUtil.showToast("暂无已购买的商户优惠券");
                            }
                            waitingDialog.dimiss();
                            finishRefresh();

                        }

                        @Override
                        public void onFailed(String error) {
                            // finishRefresh runs before the rollback so it still sees the failed
                            // page: failing on page 3 ends with h() and then leaves pageNum at 2.
                            waitingDialog.dimiss();
                            finishRefresh();
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }

                        @Override
                        public void onError(String error) {
                            waitingDialog.dimiss();
                            finishRefresh();
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commerical_coupon_list);
        // Built before initViews and loadCoupons because loadCoupons shows it straight away.
        waitingDialog = DialogWaiting.build(this);
        setTitleWithIcon(getString(R.string.commercial_ticket),R.drawable.invaild_coupon);
        initViews();
        // First load of page 1.
        loadCoupons();
    }
}

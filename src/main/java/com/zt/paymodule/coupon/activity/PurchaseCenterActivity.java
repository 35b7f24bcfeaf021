/*
 * Lists purchasable coupon activities in pages of ten, using pull-to-refresh and load-more.
 * pageNum is shared state: the refresh listener sets it to 1 or increments it, loadData requests
 * that page, and the result callback reads it to choose between replacing and appending items. A
 * failed load rolls pageNum back so the same page is requested next time. The title's right text
 * opens the purchase record screen, and both back and the left action finish the activity stack
 * through ActivityStack.
 */
package com.zt.paymodule.coupon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.b.e;
import com.jalrodex.TQR.couponlib.api.BodyCallBack;
import com.jalrodex.TQR.couponlib.model.bo.ResultData;
import com.jalrodex.TQR.couponlib.model.vo.ActivityDetailBody;
import com.zt.paymodule.R;
import com.zt.paymodule.coupon.CouponManager;
import com.zt.paymodule.coupon.adpater.PurchaseCenterAdapter;
import com.zt.publicmodule.core.activity.ActivityStack;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.util.ToastUtil;

/**
 *  购买中心
 */
public class PurchaseCenterActivity extends BaseActivity {
    private PurchaseCenterAdapter adapter;

    /**
     * pageNum is 1-based and always holds the page being requested; pageSize never changes.
     */
    private int pageNum=1, pageSize=10;
    private SmartRefreshLayout refreshLayout;

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity,PurchaseCenterActivity.class));
    }

    private void loadData() {
      CouponManager.getInstance().getCouponApi().getActivityDetailById(String.valueOf(pageNum), String.valueOf(pageSize), new BodyCallBack() {
            @Override
            public void onFailed(String msg) {
                // This runs before the decrement, so finishRefresh still sees the page that
                // failed; for example, a failed page 2 calls h(), not g().
                finishRefresh();
                // This undoes the increment from load-more; for example, if page 3 fails, pageNum
                // goes back to 2 and the next load-more asks for 3 again. Page 1 is never
                // decremented.
                if (pageNum > 1) pageNum--;
            }

            @Override
            public void onError(String msg) {
                finishRefresh();
                if (pageNum > 1) pageNum--;
            }

            @Override
            public void onSuccess(Object result) {
                handleDetailResult((ResultData<ActivityDetailBody>) result);
            }

            public void handleDetailResult(ResultData<ActivityDetailBody> data) {
                if (data != null && data.getData() != null && data.getData().getList() != null && data.getData().getList().size() > 0) {
                    // Page 1 replaces the adapter's items, so a refresh drops earlier pages; later
                    // pages append.
                    if (pageNum == 1) {
                        adapter.setItems(data.getData().getList());
                    }else {
                        adapter.addItems(data.getData().getList());
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    // An empty or missing list leaves the adapter untouched. Only the toast
                    // differs: page 1 says nothing is available, and later pages say there is no
                    // more.
                    ToastUtil.showToast(pageNum == 1 ? "暂无可以购买的优惠券" : "没有更多优惠劵啦");
                }
                finishRefresh();
            }
        });

    }

    private void finishRefresh() {
        // Chooses the call by the page just requested: g() for page 1, h() for any other page.
        if (pageNum == 1){
            refreshLayout.g();
        }else {
            refreshLayout.h();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puchase_center);
        setTitleWithRightText(this.getString(R.string.purchase_center), this.getString(R.string.purchase_record));
        initView();
        loadData();
    }

    private void initView() {
        RecyclerView rcPurchaseCenter = (RecyclerView) findViewById(R.id.fg_rc_pc);
        rcPurchaseCenter.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PurchaseCenterAdapter(this);
        rcPurchaseCenter.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // a resets to page 1 and reloads; b moves to the next page and loads it.
        refreshLayout.a(new e() {
            @Override
            public void a(@NonNull i refreshlayout) {
                pageNum = 1;
                loadData();
            }


            @Override
            public void b(@NonNull i refreshlayout) {
                pageNum++;
                loadData();
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the page that pageNum currently holds; it does not reset pageNum to 1.
        loadData();
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();
        PurchaseRecordActivity.start(this);
    }


    @Override
    protected void dispatchLeftAction(int viewId) {
        // Neither override calls super; both go through ActivityStack instead of finishing only
        // this screen.
        ActivityStack.getInstance().finishAllExcept();
    }

    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().finishAllExcept();
    }
}

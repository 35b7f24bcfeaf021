/*
 * Lists the user's payment orders page by page, grouped under day headers, with pull-to-refresh,
 * load-more and a calendar filter opened from the title save button. pageIndex, filterDate and
 * orders are shared by the refresh, load-more and filter paths: each path adjusts them and then
 * calls loadOrders, whose success handler appends the page and rebuilds the whole grouped adapter
 * through showOrders. A tapped order opens CheckDetailActivity with its fields as extras.
 */
package com.zt.paymodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.jalrodex.TQR.accountcodelib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.belrifen.lib.model.body.PaymentOrderBody;
import com.belrifen.lib.model.info.PaymentOrderInfo;
import com.zt.paymodule.R;
import com.zt.paymodule.adapter.CategoryListAdapter;
import com.zt.paymodule.model.Category;
import com.zt.publicmodule.core.util.DateUtils;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.XListView;
import com.zt.publicmodule.core.widget.wheelpicker.ISlideUpWheelPickerListener;
import com.zt.publicmodule.core.widget.wheelpicker.SlideUpCalendarWheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看交易列表
 */
@Deprecated
public class CheckListActivity extends BasePayActivity {
    private XListView listView;


    private SlideUpCalendarWheelPicker filterPicker;//顶部日历按钮

    /**
     * 1-based page to request; load-more increments it before the request and a failed request
     * steps it back.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Request date for the filter, or null for none; it is sent as both range bounds, so a filter
     * covers a single date value.
     */
    private String filterDate = null;

    /**
     * Every order loaded since the last refresh or filter; showOrders regroups all of them on each
     * page.
     */
    private ArrayList<PaymentOrderInfo> orders = new ArrayList<>();
    /**
     * Stays true until a non-empty page arrives; an empty first response hides the calendar
     * button.
     */
    private boolean firstPage = true;

    /**
     * Runs when the title save (calendar) button is clicked, through onSaveClick(2) in
     * BasePayActivity.
     */
    @Override
    protected void onSaveAction() {
        // 用日历控件筛选
        filterPicker = new SlideUpCalendarWheelPicker(
                this, "筛选");
        filterPicker.setSelectCurrentYearAndMonth();
        filterPicker.setiSlideUpWheelPickerListener(new ISlideUpWheelPickerListener() {
            @Override
            public void onItemSelected(int wheel) {

            }

            @Override
            public void onFinished(String date, int which) {
                // An empty date leaves the list untouched; otherwise the filter restarts at page 1
                // with isFilter true, so the old orders are cleared only when the new page
                // arrives.
                if (!TextUtils.isEmpty(date)) {
                    waitingDialog.show();
                    listView.setPullLoadEnable(true);
                    filterDate = DateUtils.toRequestDate(date);
                    pageIndex = 1;
                    loadOrders(true);
                }
            }

            @Override
            public void onCancel() {
                // Cancelling clears the filter and reloads from page 1, showing all orders again.
                waitingDialog.show();
                listView.setPullLoadEnable(true);
                filterDate = null;
                pageIndex = 1;
                loadOrders(true);
            }
        });
        super.onSaveAction();
    }


    /**
     * Appends the page and rebuilds day categories from all orders; only consecutive orders with
     * the same formatted day share a category. Example with days D1, D1, D2: i=0 and i=1 join D1;
     * at i=2 the D1 category is added, a D2 one is started and, being last, added too, giving
     * [D1(2), D2(1)]. Needs at least one order, since it reads orders.get(0).
     */
    void showOrders(java.util.List<PaymentOrderInfo> ordersList) {
        ArrayList<Category> categoryList = new ArrayList<Category>();
        orders.addAll(ordersList);
        Category category = new Category(DateUtils.formatDay(orders.get(0).getTranDate()));
        for (int i = 0; i < orders.size(); i++) {
            PaymentOrderInfo order = orders.get(i);
            if (category.getmCategoryName().equals(DateUtils.formatDay(order.getTranDate()))) {
                category.addItem(order);
                // The last order's category is added here because no later mismatch will add it.
                if (i == orders.size() - 1) {
                    categoryList.add(category);
                }
            } else {
                categoryList.add(category);
                category = new Category(DateUtils.formatDay(order.getTranDate()));
                category.addItem(order);
                if (i == orders.size() - 1) {
                    categoryList.add(category);
                }
            }
        }


        // A new adapter is set for each page, so the list redraws from the regrouped data.
        CategoryListAdapter adapter = new CategoryListAdapter(this, categoryList);
        listView.setAdapter(adapter);

        //listview点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表的 header 和每天的日期标题行也占位置，按位置取该行的账单
                Object item = parent.getItemAtPosition(position);
                if (item instanceof PaymentOrderInfo) {
                    PaymentOrderInfo orderInfo = (PaymentOrderInfo) item;
                    Intent it = new Intent(CheckListActivity.this, CheckDetailActivity.class);
                    it.putExtra("outTradeNo", orderInfo.getOutTradeNo());
                    it.putExtra("payChannel", orderInfo.getPayChannel());
                    it.putExtra("tranAmtYuan", orderInfo.getTranAmtYuan());
                    it.putExtra("tranDate", orderInfo.getTranDate());
                    it.putExtra("tranSno", orderInfo.getTranSno());
                    it.putExtra("tranStat", orderInfo.getTranStat());
                    startActivity(it);
                }

            }
        });
    }

    /**
     * Requests the page in pageIndex with filterDate as start and end; isFilter marks a filter
     * change, so the old orders are dropped before the new page is shown.
     */
    void loadOrders(final boolean isFilter) {
        AccountCode.getInstance(getApplicationContext()).getTransactionList(
                UserPreferences.getInstance().getUserId(),
                String.valueOf(pageIndex),
                String.valueOf(pageSize), null,
                filterDate, filterDate, new OnAccountCodeListener() {
                    @Override
                    public void onFail(String resultCode, String resultMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                waitingDialog.dismiss();
                                // onLoadMore increments before requesting, so a failed page is
                                // undone: failing on page 3 leaves pageIndex at 2 and the next
                                // load-more asks for page 3 again.
                                if (pageIndex > 1) {
                                    pageIndex--;
                                }
                                listView.stopLoadMore();
                                listView.stopRefresh();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final String code, String msg, final Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                waitingDialog.dismiss();
                                listView.stopLoadMore();
                                listView.stopRefresh();
                                // Any code other than "00000", or a null body, only stops the
                                // spinners and keeps the current list.
                                if ("00000".equals(code)) {
                                    final PaymentOrderBody body = (PaymentOrderBody) data;
                                    if (body != null) {
                                        java.util.List<PaymentOrderInfo> orderInfoList = body.getTranInfos();
                                        // A short page (fewer than pageSize, such as 12 of 20)
                                        // means there are no more pages, so load-more is turned
                                        // off.
                                        if (orderInfoList != null && orderInfoList.size() < pageSize) {
                                            listView.setPullLoadEnable(false, true);
                                        }

                                        if (orderInfoList != null && orderInfoList.size() > 0) {
                                            if (isFilter) {
                                                orders.clear();
                                            }
                                            firstPage = false;
                                            showOrders(orderInfoList);

                                        } else {
                                            // An empty first response means there are no orders to
                                            // filter, so the calendar button is hidden.
                                            if (firstPage) {
                                                getTitleSave().setVisibility(View.GONE);

                                            }
                                            if (isFilter) {
                                                orders.clear();
                                            }
                                            // With nothing left to show, an empty adapter replaces
                                            // the old one so stale rows disappear.
                                            if (orders.isEmpty()) {
                                                ArrayList<Category> categoryList = new ArrayList<Category>();
                                                CategoryListAdapter adapter = new CategoryListAdapter(CheckListActivity.this, categoryList);
                                                listView.setAdapter(adapter);
                                            }
                                        }

                                    }
                                }
                            }
                        });
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through BasePayActivity's override, which adds the title bar; the title calls below
        // rely on the views it binds.
        setContentView(R.layout.check_list_activity);

        // Turns the save slot into a visible calendar icon that opens the filter.
        setTitleSaveBackground(R.drawable.calender_icon);

        updateTitle(true, "支付账单");

        listView = (XListView) findViewById(R.id.listView);

        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh re-enables load-more that a short page may have turned off, and clears
                // orders before page 1 is fetched.
                listView.setPullLoadEnable(true);
                pageIndex = 1;
                orders.clear();
                loadOrders(false);
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                loadOrders(false);
            }
        });


        // First load: page 1 with no filter.
        loadOrders(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}

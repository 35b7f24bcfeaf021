/*
 * Paged list of the user's recharge and withdrawal records, shown in a pull-to-refresh list. A
 * page counter and an accumulated record list are shared between the load-more and refresh
 * handlers and onResume. Each request asks for one page of pageSize records. Successful pages are
 * appended and the adapter is rebuilt. A page shorter than pageSize turns off further loading, and
 * a failed load-more rolls the counter back.
 */
package com.zt.paymodule.activity;

import android.os.Bundle;

import com.jalrodex.TQR.accountcodelib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.jalrodex.TQR.accountcodelib.model.body.RechargeAndWithdrawBody;
import com.jalrodex.TQR.accountcodelib.model.info.RechargeAndWithdrawDetailInfo;
import com.zt.paymodule.R;
import com.zt.paymodule.adapter.BalanceListAdapter;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class BalanceListActivity extends BasePayActivity {
    private XListView listView;
    /**
     * One-based page number sent with each request. It goes up before a load-more and back down if
     * that request fails.
     */
    private int page = 1;
    /**
     * Passed as two of the query arguments. Nothing in this class ever sets it, so both are always
     * null.
     */
    private String filter = null;
    private ArrayList<RechargeAndWithdrawDetailInfo> rechargeList = new ArrayList<RechargeAndWithdrawDetailInfo>();

    /**
     * Page size sent as the string "20". It is also the threshold for deciding that no more pages
     * exist.
     */
    int pageSize = 20;

    /**
     * Appends a page and sets a new adapter over the whole accumulated list, rather than notifying
     * the existing one.
     */
    void appendRecords(List<RechargeAndWithdrawDetailInfo> list) {

        rechargeList.addAll(list);
        listView.setAdapter(new BalanceListAdapter(this, rechargeList));
    }

    /**
     * Requests the current page. When clearList is true the old records are dropped before
     * appending, but every caller here passes false and clears the list itself beforehand.
     */
    void loadRecords(final boolean clearList) {
        AccountCode.getInstance(getApplicationContext()).getRechargeAndWithdrawList(UserPreferences.getInstance().getUserId(), String.valueOf(page), pageSize + "", null, filter, filter,
                new OnAccountCodeListener() {
                    @Override
                    public void onFail(String resultCode, String resultMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                waitingDialog.dismiss();
                                listView.stopLoadMore();
                                listView.stopRefresh();
                                // The rollback lets the next load-more retry the same page. For
                                // example, if page 3 fails, page becomes 2 and the next pull asks
                                // for 3 again. Page never drops below 1.
                                if (page > 1) {
                                    page--;
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String resultCode, String resultMsg, Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                waitingDialog.dismiss();
                                listView.stopLoadMore();
                                listView.stopRefresh();
                                if ("00000".equals(resultCode)) {
                                    RechargeAndWithdrawBody body = (RechargeAndWithdrawBody) data;
                                    if (body != null) {
                                        List<RechargeAndWithdrawDetailInfo> infos = body.getRechargeInfos();
                                        // A short page, including an empty one, means the end was
                                        // reached. For example, 13 records against a page size of
                                        // 20 disables load-more.
                                        if (infos != null && infos.size() < pageSize) {
                                            listView.setPullLoadEnable(false,true);
                                            //no more load
                                        }
                                        // A null or empty page adds nothing, and the adapter is
                                        // not rebuilt.
                                        if (infos != null && infos.size() > 0) {
                                            if (clearList) {
                                                rechargeList.clear();
                                            }
                                            appendRecords(infos);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * onLoadMore advances the page before loading. onRefresh resets to page 1, turns load-more
     * back on and clears the records before the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_list_activity);
        updateTitle(true, "余额明细");
        listView = (XListView) findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadRecords(false);
            }

            @Override
            public void onRefresh() {
                page = 1;
                listView.setPullLoadEnable(true);
                rechargeList.clear();
                loadRecords(false);
            }
        });
    }

    /**
     * Also runs right after onCreate, so the first page is loaded from here rather than from
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Clears and reloads on every resume, starting again from page 1.
        page = 1;
        listView.setPullLoadEnable(true);
        rechargeList.clear();
        loadRecords(false);

    }
}

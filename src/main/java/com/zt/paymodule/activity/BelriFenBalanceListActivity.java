/*
 * Shows the user's balance detail records in a paged pull-to-refresh list. loadBalanceDetails
 * requests one page of 10 rows for pageIndex, and its listener either appends the rows to
 * balanceList or rolls the page back. The adapter shares balanceList. isFirstLoad marks a fresh
 * load from page 1, which makes the success path clear old rows and dismiss the waiting dialog.
 * onResume and pull-to-refresh both start such a fresh load, while load-more advances pageIndex
 * before calling.
 */
package com.zt.paymodule.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.belrifen.lib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.belrifen.lib.model.body.BalanceDetailBody;
import com.belrifen.lib.model.info.BalanceDetailInfo;
import com.zt.paymodule.R;
import com.zt.paymodule.adapter.BalanceDetailAdapter;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class BelriFenBalanceListActivity extends BasePayActivity {

  private static final String logTag = BalanceDetailAdapter.class.getSimpleName();

  /**
   * Owned by this activity and handed to the adapter, so it is changed in place and followed by
   * notifyDataSetChanged rather than replaced.
   */
  private List<BalanceDetailInfo> balanceList = new ArrayList<>();
  private BalanceDetailAdapter adapter;
  private XListView listView;
  private int pageIndex = 1;
  private boolean isFirstLoad = true;

  /**
   * The page size 10 is passed as a string, and the same number is used below to decide whether
   * another page can exist.
   */
  private void loadBalanceDetails() {
    AccountCode.getInstance(getApplicationContext()).getBalanceDetailList(UserPreferences.getInstance().getUserId(),
            "", String.valueOf(pageIndex), String.valueOf(10), "", "", "", new OnAccountCodeListener() {
              @Override
              public void onFail(String resultCode, final String resultMsg) {
                Log.e(logTag, "getBalanceDetailList(): resultCode = " + resultCode + ", resultMsg = " + resultMsg);
                if (isFirstLoad) {
                  waitingDialog.dismiss();
                  isFirstLoad = false;
                } else {
                  // A failed load-more undoes the increment from onLoadMore, so the next attempt
                  // asks for the same page again; for example, failing on page 3 leaves pageIndex
                  // at 2.
                  pageIndex--;
                }

                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    Toast.makeText(BelriFenBalanceListActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                  }
                });
              }

              @Override
              public void onSuccess(String resultCode, String resultMsg, Object vo) {
                Log.d(logTag, "getBalanceDetailList(): resultCode = " + resultCode + ", resultMsg = " + resultMsg);
                final BalanceDetailBody body = (BalanceDetailBody) vo;
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    if (isFirstLoad) {
                      if (balanceList.size() != 0)
                        balanceList.clear();
                      waitingDialog.dismiss();
                      isFirstLoad = false;
                    }
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    // A page shorter than the page size is taken as the last one: 7 rows disables
                    // load-more, while exactly 10 keeps it on even if no further rows exist.
                    listView.setPullLoadEnable(body.getRechargeInfos().size() < 10 ? false : true);
                    balanceList.addAll(body.getRechargeInfos());
                    adapter.notifyDataSetChanged();
                  }
                });
              }
            });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_golden_code_balance_list);
    updateTitle(true, "余额明细");
    listView = (XListView) findViewById(R.id.lv_balance_detail);
    adapter = new BalanceDetailAdapter(this, R.layout.item_golden_code_balance_list, balanceList);
    listView.setAdapter(adapter);
    listView.setPullRefreshEnable(true);

    listView.setXListViewListener(new XListView.IXListViewListener() {
      @Override
      public void onRefresh() {
        // Resetting both fields makes the next success discard the current rows instead of
        // appending to them.
        pageIndex = 1;
        isFirstLoad = true;
        loadBalanceDetails();
      }

      @Override
      public void onLoadMore() {
        pageIndex++;
        loadBalanceDetails();
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Every resume reloads from page 1 with the dialog showing and resets isFirstLoad, so the
    // result replaces the rows already on screen.
    pageIndex = 1;
    isFirstLoad = true;
    waitingDialog.show();
    loadBalanceDetails();
  }
}

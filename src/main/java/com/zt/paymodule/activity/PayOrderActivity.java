/*
 * Lets the user reorder deduction channels by tapping them. The gateway's channel list is filtered
 * into channels, which holds the working order, while shownChannels and names mirror what the list
 * view currently shows. A tap moves one entry to the front of channels, and saveOrder sends the
 * ids joined with commas. On success the view is rebuilt from channels; on failure channels is
 * restored from shownChannels, so the view and the working order agree again. Every gateway
 * callback hops to the UI thread before it touches these lists.
 */
package com.zt.paymodule.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrifen.lib.common.CodeUtils;
import com.belrifen.lib.model.body.ChannelInfoBody;
import com.belrifen.lib.model.vo.ChannelInfoVo;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.jalrodex.TQR.accountcodelib.api.AccountCodeGateway;
import com.zt.paymodule.R;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 后付的扣款顺序：列出已开通代扣的渠道（按网关给出的顺序），点击一个渠道把它排到最前并提交新的顺序。
 */
public class PayOrderActivity extends BasePayActivity {
    /**
     * Working order: it changes before the server confirms it and is the order of the ids that
     * saveOrder sends.
     */
    private final List<ChannelInfoBody> channels = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    /**
     * Copy of channels as last shown, used to undo a move that the gateway refuses.
     */
    private final List<ChannelInfoBody> shownChannels = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private AccountCodeGateway gateway;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        updateTitle(true, getString(R.string.take_bus_self_card_pay_order));
        // The adapter wraps names, so names must change only on the UI thread and be followed by
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes channels directly. This holds because names is built from
                // channels in the same order and this ListView has no header rows. For example,
                // with A, B, C, tapping position 2 gives C, A, B.
                channels.add(0, channels.remove(position));
                saveOrder();
            }
        });
        gateway = new AccountCodeGateway(getApplicationContext());
        // The dialog is dismissed in both the success and the failure callback.
        waitingDialog.show();
        gateway.getChannelAndAgentFlag(UserPreferences.getInstance().getUserId(), CodeUtils.getAppKey(this), new OnAccountCodeListener() {
            @Override
            public void onSuccess(String code, String msg, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dismiss();
                        // On success, data is cast to ChannelInfoVo; any other type would throw
                        // ClassCastException here.
                        for (ChannelInfoBody body : ((ChannelInfoVo) data).getBody()) {
                            // Only channels with agent flag "1" enter channels, so all others are
                            // left out of the shown list and out of the saved order.
                            if ("1".equals(body.getAgentFlg())) {
                                channels.add(body);
                            }
                        }
                        showChannels();
                    }
                });
            }

            @Override
            public void onFail(String code, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dismiss();
                        ToastUtil.showToast(msg);
                    }
                });
            }
        });
    }

    /**
     * Copies channels into both shownChannels and names, which makes the current order the new
     * undo point.
     */
    private void showChannels() {
        shownChannels.clear();
        shownChannels.addAll(channels);
        names.clear();
        for (ChannelInfoBody body : channels) {
            names.add(body.getChannelName());
        }
        adapter.notifyDataSetChanged();
    }

    private void saveOrder() {
        List<String> ids = new ArrayList<>();
        for (ChannelInfoBody body : channels) {
            ids.add(body.getChannelId());
        }
        // Ids go in list order, joined with commas. For example, after tapping the third of c1,
        // c2, c3 the string sent is "c3,c1,c2".
        gateway.setDeductOrder(UserPreferences.getInstance().getUserId(), CodeUtils.getAppKey(this), TextUtils.join(",", ids), new OnAccountCodeListener() {
            @Override
            public void onSuccess(String code, String msg, Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showChannels();
                    }
                });
            }

            @Override
            public void onFail(String code, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list view was never redrawn for the refused move, so restoring
                        // channels is enough and no notifyDataSetChanged is needed.
                        channels.clear();
                        channels.addAll(shownChannels);
                        ToastUtil.showToast(msg);
                    }
                });
            }
        });
    }
}

/*
 * Shows payment history as a flat list that mixes date header strings with payment order records,
 * and each kind has its own row layout. getItemViewType picks the kind by the item's runtime
 * class, and getView inflates or reuses a header or record row to match. Record rows show the
 * channel name, date, minus-signed yuan amount and a status label, and they turn red for failed
 * payments. Tapping a record opens a transaction detail screen, with the record's fields passed as
 * intent extras.
 */
package com.zt.paymodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrifen.lib.model.info.PaymentOrderInfo;
import com.zt.paymodule.R;
import com.zt.paymodule.activity.BelriFenTransactionDetailActivity;

import java.util.List;

/**
 * 乘车记录
 *
 */
public class PaymentHistoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds String headers and PaymentOrderInfo records in display order. Any other type is
     * treated as a record and fails the cast in getView.
     */
    private List<Object> items;

    public PaymentHistoryAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Channel "0" gets the stored-value card label, and every other id, including an empty one,
     * gets the bank card password-free payment label. A null id throws.
     */
    private String channelName(String channelId) {
        if (channelId.equals("0")) {
            return "出行宝储值卡";
        } else {
            return "银行卡免密支付卡";
        }
    }

    /**
     * Follows the same code-to-label rule as the balance list, with payment wording: "1" is
     * waiting, "2" is success, "3" is failure, and anything else gives empty text.
     */
    private String statusText(String status) {
        switch (status) {
            case "1":
                return "等待支付";
            case "2":
                return "支付成功";
            case "3":
                return "支付失败";
            default:
                return "";
        }
    }

    @Override
    public int getViewTypeCount() {
        // 根据数据源的特点，有2种类型 一.有关日期的描述 二. 具体的消费记录
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Strings are headers (type 0) and everything else is a record (type 1), which gives the
        // two types declared above.
        Object object = getItem(position);
        if (object instanceof String) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        if (type == 0) {
            HeaderViewHolder headerViewHolder = null;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.listview_item_header, viewGroup, false);
                headerViewHolder = new HeaderViewHolder();
                headerViewHolder.headerView = (TextView) view.findViewById(R.id.header);
                // Each kind is stored under its own tag key and read back with the same key. The
                // list view only hands back a convertView of the same view type, so the key lookup
                // matches.
                view.setTag(R.id.type_category, headerViewHolder);
            } else {
                headerViewHolder = (HeaderViewHolder) view.getTag(R.id.type_category);
            }
            String date = (String) getItem(i);
            headerViewHolder.headerView.setText(date);
        } else {
            PaymentItemViewHolder itemViewHolder = null;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_take_bus, viewGroup, false);
                itemViewHolder = new PaymentItemViewHolder();
                itemViewHolder.transTypeView = (TextView) view.findViewById(R.id.trans_type);
                itemViewHolder.transTimeView = (TextView) view.findViewById(R.id.trans_time);
                itemViewHolder.amountView = (TextView) view.findViewById(R.id.tv_money);
                itemViewHolder.payResultView = (TextView) view.findViewById(R.id.pay_result);
                itemViewHolder.container = (RelativeLayout) view.findViewById(R.id.container);
                // These color lists are captured once at inflation, before any bind can recolor
                // the views, so they always hold the layout's own colors.
                itemViewHolder.payResultColors = itemViewHolder.payResultView.getTextColors();
                itemViewHolder.amountColors = itemViewHolder.amountView.getTextColors();
                view.setTag(R.id.type_item, itemViewHolder);
            } else {
                itemViewHolder = (PaymentItemViewHolder) view.getTag(R.id.type_item);
            }

            final PaymentOrderInfo record = (PaymentOrderInfo) getItem(i);
            itemViewHolder.transTypeView.setText(channelName(record.getPayChannel()));
            itemViewHolder.transTimeView.setText(record.getTranDate());
            // The amount gets a leading minus because it is money paid out, and the yuan text is
            // used as returned.
            itemViewHolder.amountView.setText("-" + record.getTranAmtYuan());
            itemViewHolder.payResultView.setText(statusText(record.getTranStat()));
            // Red is set for failures; other records get the layout's original colors back, so a
            // recycled row does not keep the red color. A null status throws.
            if (record.getTranStat().equals("3")) {
                itemViewHolder.payResultView.setTextColor(0xffff0000);
                itemViewHolder.amountView.setTextColor(0xffff0000);
            } else {
                itemViewHolder.payResultView.setTextColor(itemViewHolder.payResultColors);
                itemViewHolder.amountView.setTextColor(itemViewHolder.amountColors);
            }

            // The listener is set on every bind, so it captures the record now at this position
            // and not one from an earlier use of the recycled row. The context must be an
            // Activity, or the cast inside the handler throws.
            itemViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The status is sent as display text, while pay_mode sends the raw channel id
                    // rather than its label.
                    Intent intent = new Intent(context, BelriFenTransactionDetailActivity.class);
                    intent.putExtra("tran_amount", record.getTranAmtYuan());
                    intent.putExtra("tran_no", record.getTranSno());
                    intent.putExtra("tran_status", statusText(record.getTranStat()));
                    intent.putExtra("tran_time", record.getTranDate());
                    intent.putExtra("pay_mode", record.getPayChannel());
                    ((Activity) context).startActivity(intent);
                }
            });
        }
        return view;
    }

    class HeaderViewHolder {
        TextView headerView;
    }

    /**
     * Holds the row's views plus the color lists that undo the red failure styling.
     */
    class PaymentItemViewHolder {
        TextView transTypeView;
        TextView transTimeView;
        TextView amountView;
        TextView payResultView;
        RelativeLayout container;
        ColorStateList payResultColors;
        ColorStateList amountColors;
    }

}

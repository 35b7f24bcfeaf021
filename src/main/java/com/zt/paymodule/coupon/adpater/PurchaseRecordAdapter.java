/*
 * Shows purchase records as one flat ListView built from a list of categories, where the first
 * position of each category is a header row and the rest are record rows. getCount, getItem and
 * getItemViewType each walk the categories in order, adding each category's getItemCount to a
 * running start index, so a flat position maps to one category and a position inside it. getView
 * picks a layout by view type, fills headers from a String item and records from a
 * PurchaseRecordBody, and opens PurchaseRecordDetailActivity when a record row is tapped.
 */
package com.zt.paymodule.coupon.adpater;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.TQR.couponlib.model.vo.PurchaseRecordBody;
import com.zt.paymodule.R;
import com.zt.paymodule.coupon.activity.PurchaseRecordDetailActivity;
import com.zt.paymodule.model.PurchaseRecordCategory;
import com.zt.paymodule.util.AmountFormatter;
import com.zt.publicmodule.core.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseRecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The constructor keeps the caller's list reference, and updateRecords clears and refills that
     * same instance. Each category's getItemCount includes its header row, because the header sits
     * at relative position 0 of the category.
     */
    private ArrayList<PurchaseRecordCategory> purchaseRecords;
    private Activity activity;

    public PurchaseRecordAdapter(Activity activity, ArrayList<PurchaseRecordCategory> purchaseRecords) {
        this.purchaseRecords = purchaseRecords;
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    /**
     * The list must not be null, since addAll is called on it; notifyDataSetChanged makes the
     * ListView re-query getCount and rebind the visible rows.
     */
    public void updateRecords(List<PurchaseRecordCategory> list) {
        purchaseRecords.clear();
        purchaseRecords.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        boolean isHeader = getItemViewType(position) == 0;
        return !isHeader;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each position, so header rows neither
        // highlight nor take clicks.
        return false;
    }

    @Override
    public int getCount() {
        int size = 0;
        if (purchaseRecords != null) {
            size = 0;
            for (PurchaseRecordCategory category : purchaseRecords) {
                size += category.getItemCount();
            }
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        if (purchaseRecords != null && position >= 0) {
            int starting = 0;
            if (position > getCount()) {
                return null;
            }

            // starting is the flat index of the current category's first row. With counts 3 and 2,
            // position 4 gives relativePos 4 in the first category, which is not below 3, so
            // starting becomes 3; in the second category relativePos is 1, and that category's
            // item 1 is returned.
            for (PurchaseRecordCategory category : purchaseRecords) {
                int itemCount = category.getItemCount();
                int relativePos = position - starting;
                if (relativePos < itemCount) {
                    return category.getItem(relativePos);
                }
                starting += itemCount;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (purchaseRecords != null && position >= 0) {
            int starting = 0;
            if (position > getCount()) {
                return 1;
            }

            // A position is a header only when it lands exactly on some category's starting index.
            // With counts 3 and 2, positions 0 and 3 return 0 and all others fall through to 1.
            for (PurchaseRecordCategory category : purchaseRecords) {
                int itemCount = category.getItemCount();
                int relativePos = position - starting;
                if (relativePos == 0) {
                    return 0;
                }
                starting += itemCount;
            }
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let ListView keep separate recycle pools, so the convertView handed to
        // each case already has that case's layout.
        return 2;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        String text = null;
        switch (getItemViewType(i)) {
            case 0:
                if (view == null) {
                    view = inflater.inflate(R.layout.listview_item_header, null);
                }

                TextView header = (TextView) view.findViewById(R.id.header);
                // The header item is cast to String, so each category must return its title from
                // getItem(0).
                text = (String) getItem(i);
                header.setText(text);
                break;
            case 1:
                ViewHolder holder;
                if (convertView == null) {
                    view = inflater.inflate(R.layout.item_purchase_record, null);
                    holder = new ViewHolder();
                    holder.transType = (TextView) view.findViewById(R.id.trans_type);
                    holder.transTime = (TextView) view.findViewById(R.id.trans_time);
                    holder.payResult = (TextView) view.findViewById(R.id.pay_result);
                    holder.container = (RelativeLayout) view.findViewById(R.id.container);
                    holder.money = (TextView) view.findViewById(R.id.tv_money);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                // Record items are cast to PurchaseRecordBody. A new click listener is set on
                // every bind because the holder's container is reused for different records.
                final PurchaseRecordBody record = (PurchaseRecordBody) getItem(i);
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, PurchaseRecordDetailActivity.class);
                        intent.putExtra("PurchaseRecordBody", record);
                        activity.startActivity(intent);
                    }
                });

                holder.transTime.setText(DateUtils.formatTime(record.getCreateTime()));
                holder.transType.setText(record.getTemplateName());

                // Pay status codes: "1" bought, "2" refunded, "3" refund in progress, "4" failed.
                // Any other value clears the text.
                if ("1".equals(record.getPayStat())) {
                    holder.payResult.setText("购买成功");
                    holder.payResult.setTextColor(activity.getResources().getColor(R.color.tv_take_bus_exception_light));
                } else if ("2".equals(record.getPayStat())) {
                    holder.payResult.setText("已退款");
                    holder.payResult.setTextColor(Color.parseColor("#FFB842"));
                } else if ("3".equals(record.getPayStat())) {
                    holder.payResult.setText("退款中");
                    holder.payResult.setTextColor(Color.parseColor("#FE6D12"));
                } else if ("4".equals(record.getPayStat())) {
                    holder.payResult.setText("失败");
                    holder.payResult.setTextColor(activity.getResources().getColor(R.color.tv_take_bus_exception_light));
                } else {
                    holder.payResult.setText("");
                }

                text = "- ¥ " + AmountFormatter.format(String.valueOf(record.getTransMoney()));
                holder.money.setText(text);
                break;
        }

        return view;
    }

    private class ViewHolder {
        TextView transType;
        TextView transTime;
        TextView payResult;
        RelativeLayout container;
        TextView money;
    }
}

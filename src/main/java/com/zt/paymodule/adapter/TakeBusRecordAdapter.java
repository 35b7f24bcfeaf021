/*
 * Flattens a list of ride record categories into one sectioned list, where the first position of
 * each category is a header string and the rest are ride records. Positions are mapped to
 * categories by walking the list and stepping past each category's item count, both for the view
 * type and for the item itself. Header rows are disabled. Record rows show the time, card name,
 * payment result and a minus-signed amount, and tapping one opens a detail screen with the record.
 * replaceCategories swaps the contents in place and refreshes the list.
 */
package com.zt.paymodule.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.paymodule.R;
import com.zt.paymodule.activity.TakeBusRecordDetailActivity;
import com.zt.paymodule.model.TakeBusRecord;
import com.zt.paymodule.model.TakeBusRecordCategory;
import com.zt.paymodule.net.PayConstants;
import com.zt.paymodule.util.AmountFormatter;
import com.zt.publicmodule.core.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TakeBusRecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    private ArrayList<TakeBusRecordCategory> categories;

    public TakeBusRecordAdapter(Activity activity, ArrayList<TakeBusRecordCategory> categories) {
        this.categories = categories;
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    /**
     * Clears and refills the same list object held since construction, so a caller holding that
     * list sees it change too. If the argument is that same list, clear empties it first and
     * nothing is added back.
     */
    public void replaceCategories(List<TakeBusRecordCategory> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Only header rows (type 0) are disabled, so taps and selection reach record rows only.
     */
    public boolean isEnabled(int position) {
        return getItemViewType(position) != 0;
    }

    public int getCount() {
        // Each category's count is taken to include its header row, so the sum is the number of
        // list positions.
        int count = 0;
        if (categories != null) {
            for (TakeBusRecordCategory c : categories) {
                count += c.getItemCount();
            }
        }
        return count;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public Object getItem(int position) {
        if (categories != null && position >= 0) {
            if (position > getCount()) return null;

            // Example with categories of 3 and 2 items: for position 4, the first category is
            // skipped (current becomes 3), then 4 - 3 = 1 < 2 returns the second category's item
            // 1. A position equal to the total matches no category and returns null.
            int current = 0;
            for (TakeBusRecordCategory c : categories) {
                int itemCount = c.getItemCount();
                if ((position - current) < itemCount) {
                    return c.getItem(position - current);
                }
                current += itemCount;
            }
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        if (categories != null && position >= 0) {
            if (position > getCount()) return 1; // 超过列表最大值

            // A position is a header when it equals the running start of a category. With counts 3
            // and 2, positions 0 and 3 are headers and the others are type 1. Positions at or past
            // the end fall through to 1.
            int current = 0;
            for (TakeBusRecordCategory category : categories) {
                int size = category.getItemCount();
                if ((position - current) == 0) { // 此处位置是头部
                    return 0;
                }
                current += size;
            }
        }
        return 1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TakeBusItemViewHolder holder = null;
        // Rows are reused per view type, so a header convertView only comes back for headers and a
        // record convertView always carries a holder tag.
        switch (getItemViewType(position)) {
            case 0: {
                if (convertView == null) {
                    // Header rows keep no holder and look up their text view on every bind.
                    convertView = inflater.inflate(R.layout.listview_item_header, null);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.header);
                textView.setText((String) getItem(position));
                break;
            }
            case 1: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_take_bus, null);
                    holder = new TakeBusItemViewHolder();
                    holder.transTypeView = (TextView) convertView.findViewById(R.id.trans_type);
                    holder.timeView = (TextView) convertView.findViewById(R.id.trans_time);
                    holder.payResultView = (TextView) convertView.findViewById(R.id.pay_result);
                    holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
                    holder.amountView = (TextView) convertView.findViewById(R.id.tv_money);
                    convertView.setTag(holder);
                } else {
                    holder = (TakeBusItemViewHolder) convertView.getTag();
                }
                // The cast expects every non-header item to be a TakeBusRecord. The click listener
                // is replaced on each bind and passes this same record whole as an intent extra.
                final TakeBusRecord record = (TakeBusRecord) getItem(position);
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, TakeBusRecordDetailActivity.class);
                        intent.putExtra("TakeBusRecord", record);
                        activity.startActivity(intent);
                    }
                });

                holder.timeView.setText(DateUtils.formatDay(record.getActualOrderTime()));
                // A card type equal to PayConstants.emptyString gets the generic card name. Any
                // other value gets the ride card name, formatted with the app's city name.
                if (TextUtils.equals(PayConstants.emptyString, record.getCardType())) {
                    holder.transTypeView.setText(activity.getString(R.string.card_name));
                } else {
                    holder.transTypeView.setText(activity.getString(R.string.take_bus_card_name, activity.getString(R.string.app_city_name)));
                }
                // Only statuses 100 and 13 set the text and color. For other statuses, the result
                // text is cleared.
                if (TakeBusRecord.SELF_CARD_PAY_SUCCESS == record.getStatus()) {
                    holder.payResultView.setText("支付成功");
                    holder.payResultView.setTextColor(activity.getResources().getColor(R.color.tv_take_bus_exception_light));
                } else if (TakeBusRecord.SELF_CARD_PAY_FAIL == record.getStatus()) {
                    holder.payResultView.setText("支付失败");
                    holder.payResultView.setTextColor(Color.parseColor("#FF3B30"));
                } else {
                    holder.payResultView.setText("");
                }
                // The pay price is divided by 100.0. For example, a price of 250 gives 2.5, which
                // is passed to AmountFormatter as the string "2.5" with the pattern "#0.00".
                holder.amountView.setText("- " + AmountFormatter.format(String.valueOf(record.getPayPrice() / 100.0), "#0.00"));
                break;
            }
        }
        return convertView;
    }

    /**
     * Caches the record row's views and is stored as the row's plain tag.
     */
    private class TakeBusItemViewHolder {
        TextView transTypeView;
        TextView timeView;
        TextView payResultView;
        RelativeLayout container;
        TextView amountView;
    }

}

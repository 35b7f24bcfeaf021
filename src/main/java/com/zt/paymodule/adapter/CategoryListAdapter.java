/*
 * Flattens a list of Category sections into one ListView. Each section contributes getItemCount
 * positions: its first position is a header string and the rest are PaymentOrderInfo orders.
 * getCount adds up the section sizes. getItem and getItemViewType walk the sections, subtracting
 * each size, to find which section and offset a position falls in. getView inflates either the
 * header layout or the order-row layout by type, and the two view types keep recycled views
 * matched to their layout.
 */
package com.zt.paymodule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrifen.lib.model.info.PaymentOrderInfo;
import com.zt.paymodule.R;
import com.zt.paymodule.model.Category;
import com.zt.publicmodule.core.util.DateUtils;

import java.util.ArrayList;

/**
 * 分类列表适配器
 */
public class CategoryListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private ArrayList<Category> categories;

	public CategoryListAdapter(Context context, ArrayList<Category> categories) {

		this.categories = categories;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType returns, 0 and 1, so the
		// ListView keeps separate recycle pools.
		return 2;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// headers (type 0) are not clickable
		return getItemViewType(position) != 0;
	}

	private class ViewHolder {
        TextView time;
        TextView result;
        ImageView modeIcon;
    }

	@Override
	public int getCount() {
		// A null category list counts as zero rows.
		int count = 0;
		if (categories != null) {
			for (Category category : categories) {
				count += category.getItemCount();
			}
		}
		
		return count;
	}
	
	@Override
	public Object getItem(int position) {
		if (categories == null || position < 0 || position > getCount()) {
			return null;
		}
		
		// Walks the sections until the position falls inside one. With section sizes 3 and 4,
		// position 5 fails 5-0<3, so subCount becomes 3; then 5-3=2<4 returns the second section's
		// item 2, an order. Position 3 gives offset 0, that section's header.
		int subCount = 0;
		for (Category category : categories) {
			int count = category.getItemCount();
			if (position - subCount < count) {
				return category.getItem(position - subCount);
			} else {
				subCount += count; 
			}
		}
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the flat position as the id.
		return position;
	}

	// 0: category header, 1: payment order row
	@Override
	public int getItemViewType(int position) {
		// Out-of-range positions and a null list are reported as order rows rather than headers.
		if (categories == null || position < 0 || position > getCount()) {
			return 1;
		}
		
		int subCount = 0;
		for (Category category : categories) {
			int count = category.getItemCount();
			if (position - subCount < count) {
				// Offset 0 inside a section is its header; every later offset is an order.
				if (position - subCount == 0) {
					return 0;
				} else {
					return 1;
				}
			} else {
				subCount += count;
			}
		}
		
		return 1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                if (view == null) {
                    view = inflater.inflate(R.layout.listview_item_header, null);
                }
                TextView header = (TextView) view.findViewById(R.id.header);
                // The header item is cast to String, so a Category must return its header text at
                // offset 0.
                String date = (String)getItem(position);
                header.setText(date);
                break;
            case 1:
            	ViewHolder holder;
                if (view == null) {
                    view = inflater.inflate(R.layout.item_check_list, null);
                    holder = new ViewHolder();
                    holder.time = (TextView) view.findViewById(R.id.trans_time);
                    holder.result = (TextView) view.findViewById(R.id.pay_result);
                    holder.modeIcon = (ImageView) view.findViewById(R.id.pay_mode);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                // Non-header items are cast to PaymentOrderInfo, so each Category must hold orders
                // after its header.
                PaymentOrderInfo order = (PaymentOrderInfo)getItem(position);
                holder.time.setText(DateUtils.formatTime(order.getTranDate()));
                // Pay channel "0" selects the mode_charge icon; any other value selects mode_pay.
                holder.modeIcon.setImageResource(order.getPayChannel().equals("0") ? R.drawable.mode_charge : R.drawable.mode_pay);
                
                // The status string is compared constant-first, so a null status falls to the last
                // branch. Any unmatched status clears the text, so a recycled row does not keep a
                // stale result.
                if("1".equals(order.getTranStat())){
                	holder.result.setText("等待支付");
                	holder.result.setTextColor(Color.parseColor("#F5A623"));
                }else if("2".equals(order.getTranStat())){
                	holder.result.setText("支付成功");
                	holder.result.setTextColor(Color.parseColor("#000000"));
                }else if("3".equals(order.getTranStat())){
                	holder.result.setText("支付失败");
                	holder.result.setTextColor(Color.parseColor("#FF3B30"));
                }else{
                	holder.result.setText("");
                }
                
                break;
        }

        return view;
    }
	
}

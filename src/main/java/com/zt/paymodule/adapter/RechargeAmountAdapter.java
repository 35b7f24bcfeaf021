/*
 * Supplies a fixed grid of five top-up amounts and highlights the cell whose index equals
 * selectedPosition. setSelectedPosition only stores the index and does not notify the grid, so
 * cells change on the next redraw, for example after notifyDataSetChanged. On that redraw, getView
 * paints the selected cell with white text and the "on" background, and every other cell black
 * with the "off" background.
 */
package com.zt.paymodule.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.paymodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值金额选择列表
 */
public class RechargeAmountAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> amounts = new ArrayList<String>();
    /**
     * This one holder field is shared across calls. Each getView reassigns it before use, so it
     * only ever holds the holder of the last bound cell.
     */
    private RechargeViewHolder viewHolder = null;
    // 选中的充值金额
    private int selectedPosition = -1;

    private int spacing = 0;

    public RechargeAmountAdapter(Context context, int spacing) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.spacing = spacing;
        loadAmounts();
    }

    private void loadAmounts() {
        // The labels are display text that includes the yuan unit, and getItem returns them as
        // they are.
        String[] amountArray = new String[] { "10元", "20元", "30元", "50元", "100元" };
        for (int i = 0; i < amountArray.length; i++) {
            amounts.add(amountArray[i]);
        }
    }

    /**
     * The initial -1 matches no index, so no cell is highlighted, and any out-of-range value
     * behaves the same way.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return amounts.size();
    }

    @Override
    public Object getItem(int i) {
        return amounts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_gridlistitem_layout, null);
            viewHolder = new RechargeViewHolder();
            viewHolder.amountView = ((TextView) convertView.findViewById(R.id.textView));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RechargeViewHolder) convertView.getTag();
        }
        viewHolder.amountView.setText(amounts.get(i));
        // Both branches set every styled property, so a recycled cell never keeps the previous
        // cell's selection look.
        if (selectedPosition == i) {
            viewHolder.amountView.setSelected(true);
            viewHolder.amountView.setPressed(true);
            viewHolder.amountView.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.amountView.setBackgroundResource(R.drawable.recharge_item_text_bg_on);
        } else {
            viewHolder.amountView.setSelected(false);
            viewHolder.amountView.setPressed(false);
            viewHolder.amountView.setTextColor(context.getResources().getColor(R.color.color_black));
            viewHolder.amountView.setBackgroundResource(R.drawable.recharge_item_text_bg_off);
        }
        return convertView;
    }

    class RechargeViewHolder {
        TextView amountView;
    }
}

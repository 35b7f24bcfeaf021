/*
 * Binds a list of balance top-up records into list rows. Each row shows the record's creation
 * time, a plus-signed yuan amount and a status label. The list passed to the constructor is the
 * data source that getCount and getView read by position. Rows are recycled through a holder
 * stored as the view's tag, so each bind overwrites the time, amount and status text.
 */
package com.zt.paymodule.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrifen.lib.model.info.BalanceDetailInfo;
import com.zt.paymodule.R;

import java.util.List;

public class BalanceDetailAdapter extends ArrayAdapter<BalanceDetailInfo> {

    private static final String TAG = BalanceDetailAdapter.class.getSimpleName();

    private Context context;
    private List<BalanceDetailInfo> balanceDetails;
    private int itemLayoutRes;

    /**
     * The resource id is kept for inflating rows. The list is held by reference, so later changes
     * to it show on the next redraw.
     */
    public BalanceDetailAdapter(@NonNull Context context, int resource, List<BalanceDetailInfo> balances) {
        super(context, resource);
        this.itemLayoutRes = resource;
        this.balanceDetails = balances;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Row count and row data both come from the constructor's list rather than ArrayAdapter's
        // own storage, so a null list makes this throw.
        return balanceDetails.size();
    }

    /**
     * Maps status codes "1", "2" and "3" to the in-progress, success and failure labels, and any
     * other code gives empty text. A null status throws, because a switch on a String calls
     * hashCode.
     */
    private String describeStatus(String status) {
        switch (status) {
            case "1":
                return "充值中";
            case "2":
                return "充值成功";
            case "3":
                return "充值失败";
            default:
                return "";
        }
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        BalanceViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayoutRes, null, false);
            holder = new BalanceViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.amountView = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            // The holder is stored as the tag, so a recycled row skips the findViewById lookups on
            // later binds.
            convertView.setTag(holder);
        } else {
            holder = (BalanceViewHolder) convertView.getTag();
        }
        BalanceDetailInfo item = balanceDetails.get(position);

        // 时间
        holder.timeView.setText(item.getCreateTime());
        // 金额
        holder.amountView.setText("+" + item.getTranAmtYuan());
        // 状态
        holder.statusView.setText(describeStatus(item.getOrderStat()));
        return convertView;
    }

    /**
     * Caches the row's child views, with one holder per inflated row.
     */
    class BalanceViewHolder {
        ImageView iconView;
        TextView typeView;
        TextView timeView;
        TextView amountView;
        // 充值结果
        TextView statusView;
    }
}

/*
 * Single-choice list of payment channels for top-up and back-payment. selectedPosition holds the
 * chosen row and starts at 0. Each bind checks the radio button only on the row whose position
 * matches. A tap stores that row's position and redraws the list, so the old row's button is
 * cleared. Callers read the choice with getSelectedPosition and use it as an index into their own
 * list.
 */
package com.zt.paymodule.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrifen.lib.model.body.PayWayBody;
import com.zt.paymodule.R;
import com.zt.paymodule.util.PayHelper;
import com.zt.publicmodule.core.net.ImageLoader;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewHolder;

import java.util.List;

/**
 * 金码卡充值、补缴的支付方式单选列表，默认选中第一项；getSelectedPosition 给出所选的位置。
 */
public class BelriFenPayWayAdapter extends RecyclerView.Adapter {
    private List<PayWayBody> payWayList;
    /**
     * With an empty list, 0 points at no item, so callers should check the list size before
     * indexing with this value.
     */
    private int selectedPosition = 0;

    public BelriFenPayWayAdapter(List<PayWayBody> payWayList) {
        this.payWayList = payWayList;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecycleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_way, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        BaseRecycleViewHolder holder = (BaseRecycleViewHolder) viewHolder;
        PayWayBody body = payWayList.get(position);
        ImageView icon = (ImageView) holder.getView(R.id.iv_pay_way_icon);
        ((TextView) holder.getView(R.id.tv_pay_way)).setText(body.getChannelName());
        // The icon is loaded from the channel's URL. The drawable that
        // PayHelper.loadChannelDrawable picks for the channel id goes to ImageLoader as its extra
        // argument.
        ImageLoader.loadImage(icon.getContext(), body.getPayIconUrl(), icon,
                PayHelper.loadChannelDrawable(icon.getContext(), body.getChannelId()));
        ((RadioButton) holder.getView(R.id.rb_select)).setChecked(position == selectedPosition);
        holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value is the position captured at bind time. notifyDataSetChanged
                // rebinds every row so that the previously checked button is cleared.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return payWayList.size();
    }
}

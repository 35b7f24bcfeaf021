/*
 * Shows the pay channels for a purchase as a single-choice list. The constructor marks the first
 * channel selected, and the selection lives in the selected flag of each SalePriceBody in the
 * caller's list. Tapping a row clears every flag, sets the tapped one, reports its id, sale price
 * and name to the listener, and redraws all rows so the check icons match the flags.
 */
package com.zt.paymodule.coupon.adpater;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.TQR.couponlib.model.vo.SalePriceBody;
import com.zt.paymodule.R;
import com.zt.paymodule.util.PayHelper;
import com.zt.publicmodule.core.net.ImageLoader;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewHolder;

import java.util.List;

public class PayChannelAdapter extends RecyclerView.Adapter {

  private Context context;
  private List<SalePriceBody> channels;

  private OnChannelSelectListener listener;

  public PayChannelAdapter(Context context, List<SalePriceBody> channels) {
    this.context = context;
    this.channels = channels;

    // This preselection does not call the listener, so the owner must read the first channel
    // itself to get the default. A null or empty list gets no selection.
    if (channels != null && channels.size() > 0) {
      channels.get(0).setSelected(true);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((BaseRecycleViewHolder)holder, position);
  }

  public BaseRecycleViewHolder createHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_channel, parent, false);
    return new BaseRecycleViewHolder(view);
  }


  public void setListener(OnChannelSelectListener listener) {
    this.listener = listener;
  }

  public void bindHolder(BaseRecycleViewHolder holder, int position) {
    final SalePriceBody channel = channels.get(position);
    ImageView ivChannelIcon = (ImageView) holder.getView(R.id.channel_icon);
    TextView tvChannelName = (TextView) holder.getView(R.id.channel_name);
    ImageView ivChannelSelect = (ImageView) holder.getView(R.id.iv_channel_select);
    TextView tvSaleDesc = (TextView) holder.getView(R.id.tv_sale_desc);

    tvChannelName.setText(channel.getPayChannelName());
    // Both the selected state and the image are set from the flag on every bind, because a
    // recycled row may still show another channel's choice.
    ivChannelSelect.setSelected(channel.isSelected());
    ivChannelSelect.setImageResource(channel.isSelected() ? R.drawable.buy_selected : R.drawable.buy_unselect);

    if (TextUtils.isEmpty(channel.getSaleDesc())) {
      // INVISIBLE rather than GONE keeps the row height the same whether or not there is a
      // description.
      tvSaleDesc.setVisibility(View.INVISIBLE);
    } else {
      tvSaleDesc.setVisibility(View.VISIBLE);
      tvSaleDesc.setText(channel.getSaleDesc());
    }

    // A drawable chosen by channel id is passed to ImageLoader along with the icon URL.
    Drawable holderDrawable = PayHelper.loadChannelDrawable(context, channel.getPayChannelId());
    ImageLoader.loadImage(context, channel.getPayIconUrl(), ivChannelIcon, holderDrawable);

    holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // This loop variable shadows the bound channel. After the loop, channel again means the
        // tapped row's item.
        for (SalePriceBody channel : channels) {
          channel.setSelected(false);
        }
        channel.setSelected(true);

        if (listener != null) {
          listener.onChannelSelected(channel.getPayChannelId(), channel.getSalePrice(), channel.getPayChannelName());
        }

        // All rows are redrawn because the previously selected row must lose its check.
        notifyDataSetChanged();

      }
    });

  }

  @Override
  public int getItemCount() {
    // A null list counts as empty, so bindHolder is never called for it.
    return channels != null ? channels.size() : 0;
  }

  public interface OnChannelSelectListener {
    public void onChannelSelected(String channelId, String salePrice, String channelName);
  }

}

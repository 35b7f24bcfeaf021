/*
 * Shows payment channels as a single-choice list, where each row has a name, an icon and a radio
 * button that mirrors the body's selected flag. The selection is stored in the PayWayBody objects
 * themselves, so the caller can read the picked channel from its own list. A tap clears every
 * flag, sets the tapped entry's flag and rebinds all rows.
 */
package com.zt.paymodule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class PayWayAdapter extends RecyclerView.Adapter{
	private Context context;
	private List<PayWayBody> payWayList;

	public PayWayAdapter(Context context, List<PayWayBody> payWayList) {
		this.context = context;
		this.payWayList = payWayList;
	}

	public BaseRecycleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_way, null);
		return new BaseRecycleViewHolder(view);
	}

	public void bindViewHolder(BaseRecycleViewHolder holder, final int position) {
		ImageView icon = (ImageView) holder.getView(R.id.iv_pay_way_icon);
		TextView name = (TextView) holder.getView(R.id.tv_pay_way);
		RadioButton select = (RadioButton) holder.getView(R.id.rb_select);
		PayWayBody body = payWayList.get(position);
		// A null entry leaves the row showing whatever it held before.
		if (body == null) return;
		name.setText(body.getChannelName());
		Drawable drawable = PayHelper.loadChannelDrawable(context,body.getChannelId());
		ImageLoader.loadImage(context, body.getPayIconUrl(), icon,drawable);
		// The checked state is read from the data rather than kept in the view, so recycled rows
		// show the right state after rebinding.
		select.setChecked(body.isSelected());
		holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing every flag first keeps the choice single. For example, tapping row 2
				// while row 0 is selected leaves only row 2 set.
				for(PayWayBody body:payWayList){
					body.setSelected(false);
				}
				payWayList.get(position).setSelected(true);
				// Rebinding all rows refreshes every radio button and also renews the position
				// captured by each click listener.
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getItemCount() {
		return payWayList.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((BaseRecycleViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}
}

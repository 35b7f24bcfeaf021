/*
 * Lists payment channels inside a dialog so a trip record can be paid again with another channel.
 * Each row shows the channel name and an icon loaded from its URL, with a local per-channel
 * drawable also passed to the loader. A tap acts at once, so no radio button is shown. It closes
 * the dialog and hands the channel id to the host activity's requestAgainPay.
 */
package com.zt.paymodule.adapter;

import android.app.Dialog;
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
import com.zt.paymodule.activity.TakeBusRecordDetailActivity;
import com.zt.paymodule.util.PayHelper;
import com.zt.publicmodule.core.net.ImageLoader;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewHolder;

import java.util.List;

public class PayAgainWayAdapter extends RecyclerView.Adapter{
	/**
	 * Dismissed on a row tap before the repay request is made.
	 */
	Dialog dialog;
	private Context context;
	private List<PayWayBody> payWayList;

	public PayAgainWayAdapter(Context context, List<PayWayBody> payWayList, Dialog dialog) {
		this.context = context;
		this.payWayList = payWayList;
		this.dialog = dialog;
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
		// A null entry is skipped, which leaves the row's views and click listener as they were.
		if (body == null) return;
		name.setText(body.getChannelName());
		// The per-channel drawable from PayHelper is passed to the image loader together with the
		// icon URL.
		Drawable drawable = PayHelper.loadChannelDrawable(context,body.getChannelId());
		ImageLoader.loadImage(context, body.getPayIconUrl(), icon,drawable);
		// Hidden because choosing a row starts the payment directly instead of marking a
		// selection.
		select.setVisibility(View.GONE);
		holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After closing the dialog, the context is cast to TakeBusRecordDetailActivity, so
				// any other host type makes the tap throw ClassCastException.
				dialog.dismiss();
				((TakeBusRecordDetailActivity)context).requestAgainPay(payWayList.get(position).getChannelId());
			}
		});
	}

	@Override
	public int getItemCount() {
		// One row per channel in the list handed to the constructor.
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

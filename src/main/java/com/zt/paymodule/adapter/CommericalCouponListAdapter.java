/*
 * Shows commercial coupon entries in a RecyclerView, one row per entry, with an icon, the template
 * name and a days-left label. Tapping a row opens a web page for that entry. The framework's
 * onCreateViewHolder and onBindViewHolder only delegate to inflateViewHolder and bindViewHolder.
 * Those two share the context and list given to the constructor.
 */
package com.zt.paymodule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.TQR.couponlib.model.vo.CommercialTenantBody;
import com.zt.paymodule.R;
import com.zt.paymodule.activity.JalrodexWebActivity;
import com.zt.publicmodule.core.net.ImageLoader;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewHolder;

import java.util.List;

public class CommericalCouponListAdapter extends RecyclerView.Adapter{
	private Context context;
	public static final String TAG = "CommericalCouponListAdapter";
	/**
	 * Held by reference, so changes the caller makes to this list appear once the adapter is
	 * notified.
	 */
	private List<CommercialTenantBody> couponList;

	public CommericalCouponListAdapter(Context context, List<CommercialTenantBody> couponList) {
		this.context = context;
		this.couponList = couponList;
	}

	public BaseRecycleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.item_card_pack_commercial_ticket, parent, false);
		return new BaseRecycleViewHolder(view);
	}

	public void bindViewHolder(BaseRecycleViewHolder holder, final int position) {
		final CommercialTenantBody ticket = couponList.get(position);
		RelativeLayout back = (RelativeLayout) holder.getView(R.id.back);
		ImageView icon = (ImageView) holder.getView(R.id.iv_commercial_ticket);
		TextView name = (TextView) holder.getView(R.id.tv_ticket_name);
		TextView active = (TextView) holder.getView(R.id.tv_active);
		ImageLoader.loadImage(context, ticket.getIconUrl(), icon);
		name.setText(ticket.getTemplateName());
		// Builds the expiry label from the day count, so an overdue day count of 3 gives 将于3天后过期.
		active.setText("将于"+ticket.getOverdueDay()+"天后过期");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page title and address come from the entry captured when this row was bound.
				JalrodexWebActivity.start(context, ticket.getTemplateName(), ticket.getJumpUrl());
			}
		});
	}

	@Override
	public int getItemCount() {
		Log.e(TAG, "getItemCount" + couponList.size());
		// The list size sets how many rows are bound, so an empty list shows no rows.
		return couponList.size();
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

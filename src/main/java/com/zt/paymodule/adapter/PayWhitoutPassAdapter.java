/*
 * Lists payment channels for paying without a password and marks each one as opened or not, based
 * on its agent flag. Tapping a channel whose flag is "1" asks the host activity to show a choice
 * dialog. Tapping a channel whose flag is "0" starts signing through signWithhold, after a
 * channel-specific check. Both calls cast the context to PayWithNoPassActivity, so that activity
 * must be the host.
 */
package com.zt.paymodule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrifen.lib.model.body.ChannelInfoBody;
import com.zt.paymodule.R;
import com.zt.paymodule.activity.PayWithNoPassActivity;
import com.zt.paymodule.util.PayHelper;
import com.zt.publicmodule.core.net.ImageLoader;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewHolder;

import java.util.List;

public class PayWhitoutPassAdapter extends RecyclerView.Adapter{
	private Context context;
	private List<ChannelInfoBody> channelList;

	public PayWhitoutPassAdapter(Context context, List<ChannelInfoBody> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	public BaseRecycleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_without_pass, null);
		return new BaseRecycleViewHolder(view);
	}

	public void bindViewHolder(BaseRecycleViewHolder holder, final int position) {
		ImageView icon = (ImageView) holder.getView(R.id.iv_pay_way_icon);
		TextView name = (TextView) holder.getView(R.id.tv_pay_way);
		TextView open = (TextView) holder.getView(R.id.tv_open);
		ChannelInfoBody body = channelList.get(position);
		if (body == null) return;
		// A flag of "1" shows 已开通 in gray, and any other value, including null, shows 未开通.
		if("1".equals(channelList.get(position).getAgentFlg())){
			open.setText("已开通");
			open.setTextColor(context.getResources().getColor(R.color.gray));
		}else {
			open.setText("未开通");
		}
		// The local per-channel drawable is passed to the loader along with the icon URL.
		Drawable drawable = PayHelper.loadChannelDrawable(context,body.getChannelId());
		ImageLoader.loadImage(context, body.getPayIconUrl(), icon,drawable);
		name.setText(body.getChannelName());
		holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry is read from the list again at tap time, using the position captured
				// at bind.
				ChannelInfoBody channel = channelList.get(position);
				// Already opened channels go to the dialog and return here, so the signing step
				// never runs for them.
				if("1".equals(channel.getAgentFlg())){
					((PayWithNoPassActivity)context).showChooseDialog(channel.getChannelId());
					return;
				}
				if("1".equals(channel.getChannelId())){
					// Channel id "1" needs Alipay installed. If the check fails, a toast asks the
					// user to install it and signing is skipped.
					if(!PayHelper.isAlipayInstalled(context)){
						ToastUtil.showToast("未安装支付宝，请先安装支付宝");
						return;
					}
				}else if("2".equals(channel.getChannelId())){

				}else if("3".equals(channel.getChannelId())){
				}
				// Signing runs only for flag "0". A flag that is neither "1" nor "0" makes the tap
				// do nothing beyond the checks above.
				if("0".equals(channel.getAgentFlg())) {
					((PayWithNoPassActivity) context).signWithhold(channel.getChannelId(), channel.getChannelName());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// The row count follows the list size, so an empty list shows nothing.
		return channelList.size();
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

/*
 * Lists coupon packages for sale; each row shows name with quantity, sale price, the original
 * price struck through when it differs, and an icon. A row is styled as sold out when its soldOut
 * field is "1". Tapping a sold-out row shows a toast instead of opening
 * PurchaseCenterDetailActivity with the item. Items live in an internal list filled by setItems or
 * addItems, and neither notifies the view, so callers must trigger the refresh.
 */
package com.zt.paymodule.coupon.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.TQR.couponlib.model.vo.ActivityDetailBody;
import com.zt.paymodule.R;
import com.zt.paymodule.coupon.activity.PurchaseCenterDetailActivity;
import com.zt.paymodule.util.AmountFormatter;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.net.ImageLoader;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PurchaseCenterAdapter extends RecyclerView.Adapter {

  private Context context;
  /**
   * Owned by the adapter: setItems copies into it rather than keeping the caller's list.
   */
  List<ActivityDetailBody> items;

  public PurchaseCenterAdapter(Context context) {
    this.context = context;
    items = new ArrayList<>();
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
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puchase_center, parent, false);
    return new BaseRecycleViewHolder(view);
  }

  public void bindHolder(BaseRecycleViewHolder holder, int position) {
    final ActivityDetailBody item = items.get(position);
    TextView tvItemCouponMoney = (TextView) holder.getView(R.id.tv_item_coupon_money);
    TextView tvCouponMoney = (TextView) holder.getView(R.id.tv_coupon_money);
    TextView tvOrignalPrice = (TextView) holder.getView(R.id.tv_orignal_price);
    ImageView ivCoupon = (ImageView) holder.getView(R.id.iv_coupon);
    RelativeLayout rl = (RelativeLayout) holder.getView(R.id.item_coupon_cs);
    RelativeLayout rlCountTime = (RelativeLayout) holder.getView(R.id.rel_count_detail);
    ImageView ivSoldOut = (ImageView) holder.getView(R.id.iv_sold_out);
    // Both branches set every styled view, because recycled holders keep the previous row's
    // colours and badge.
    if (isSoldOut(item)) {//是否售罄
      rlCountTime.setBackgroundResource(R.drawable.bg_puchase_sold_out_bg);
      tvItemCouponMoney.setTextColor(Color.parseColor("#ff666666"));
      tvCouponMoney.setTextColor(Color.parseColor("#ff666666"));
      ivSoldOut.setVisibility(View.VISIBLE);
    } else {
      rlCountTime.setBackgroundResource(R.drawable.bg_puchase_item_bg);
      tvItemCouponMoney.setTextColor(Color.parseColor("#ffffffff"));
      tvCouponMoney.setTextColor(Color.parseColor("#ffFE6D12"));
      ivSoldOut.setVisibility(View.GONE);
    }
    //标题
    tvItemCouponMoney.setText(item.getTemplateName() + " " + item.getCouponQuantity() + context.getString(R.string.count));
    //购票金额
    tvCouponMoney.setText(context.getString(R.string.symbol_yuan) + AmountFormatter.format(String.valueOf(item.getSalePriceFloat())));
    //原价
    if (item.getSalePriceFloat() == item.getOriginalPrice()) {
      // The prices are compared exactly. Equal prices hide the original price, and INVISIBLE keeps
      // its space; any difference, such as 9.9 against 10, shows the struck-through original.
      tvOrignalPrice.setVisibility(View.INVISIBLE);
    } else {
      tvOrignalPrice.setVisibility(View.VISIBLE);
      // Applied on every bind that shows the original price, so a recycled view always gets the
      // strike-through.
      tvOrignalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
      tvOrignalPrice.setText(context.getString(R.string.symbol_yuan) + AmountFormatter.format(String.valueOf(item.getOriginalPrice())));
    }
    //加载图片
    ImageLoader.loadImage(context, item.getIconAddr(), ivCoupon);
    //跳转购买详情
    rl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Sold-out state is checked again at tap time from the bound item.
        if (isSoldOut(item)) {
          ToastUtil.showToast(context.getString(R.string.sold_count_tips));
        } else {
          Intent intent = new Intent(context, PurchaseCenterDetailActivity.class);
          // The whole item is passed under the key activityDetailBody.
          intent.putExtra("activityDetailBody", item);
          context.startActivity(intent);
        }
      }
    });
  }

  /**
   * 是否售罄
   */
  private boolean isSoldOut(ActivityDetailBody item) {
    // Null or any value other than "1" counts as available.
    return item.getSoldOut() != null && item.getSoldOut().equals("1");

  }

  public void setItems(List<ActivityDetailBody> items) {
    // Replaces the contents; the caller must call notifyDataSetChanged afterwards.
    this.items.clear();
    this.items.addAll(items);
  }

  public void addItems(List<ActivityDetailBody> items) {
    // Appends a further page after the existing items, and also needs a notify call from the
    // caller.
    this.items.addAll(items);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

}

/*
 * Shows the user's ride coupon packs, with each row binding the pack name and overdue time. The
 * status chosen at construction is shared by all rows. When a row's back view is tapped, that
 * status goes with the row's groupCouponId to JalrodexCouponDetaiActivity. The two-argument
 * constructor uses 12, the usable state.
 */
package com.zt.paymodule.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrodex.TQR.couponlib.model.vo.CouponCommonBody;
import com.zt.paymodule.R;
import com.zt.paymodule.activity.JalrodexCouponDetaiActivity;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewHolder;

import java.util.List;

/**
 * 乘车券列表：券名与过期时间，点击以券包的状态打开券详情。
 */
public class CouponListAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<CouponCommonBody> couponList;
    /** 列表中券包的状态，按券详情的读法：12 可用，0 已失效（退款中或已过期） */
    private int status;

    public CouponListAdapter(Activity activity, List<CouponCommonBody> couponList) {
        // Lists of expired or refunding packs must use the three-argument constructor with 0;
        // otherwise the detail page opens them as usable.
        this(activity, couponList, 12);
    }

    public CouponListAdapter(Activity activity, List<CouponCommonBody> couponList, int status) {
        this.activity = activity;
        this.couponList = couponList;
        this.status = status;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false lets the row take the RecyclerView's layout params without
        // attaching it here.
        return new BaseRecycleViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card_pack_commercial_ticket, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseRecycleViewHolder holder = (BaseRecycleViewHolder) viewHolder;
        // final so that the click listener below captures this row's coupon.
        final CouponCommonBody coupon = couponList.get(position);
        ((TextView) holder.getView(R.id.tv_ticket_name)).setText(coupon.getTemplateName());
        ((TextView) holder.getView(R.id.tv_active)).setText(coupon.getOverdueTime());
        holder.getView(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row in one list opens the detail page with the same status value.
                JalrodexCouponDetaiActivity.start(activity, coupon.getGroupCouponId(), status);
            }
        });
    }

    @Override
    public int getItemCount() {
        return couponList.size();
    }
}

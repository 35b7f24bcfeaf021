/*
 * Shows template icons in a grid as a single-choice picker. The selection is the selected flag on
 * each IconListBean in the caller's list. Tapping an icon clears all flags, sets that one, reports
 * its address and id to the listener, and redraws so only the chosen icon shows its check mark. No
 * icon is preselected.
 */
package com.zt.paymodule.coupon.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrodex.TQR.couponlib.model.vo.TemplateInfoBody;
import com.zt.paymodule.R;
import com.zt.publicmodule.core.net.ImageLoader;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewHolder;

import java.util.List;

public class TempleateIconListAdapter extends RecyclerView.Adapter {

  private Context context;
  private List<TemplateInfoBody.IconListBean> icons;

  private OnIconSelectListener listener;

  public TempleateIconListAdapter(Context context, List<TemplateInfoBody.IconListBean> icons) {
    this.context = context;
    // The list is kept, not copied, and must not be null because getItemCount calls size on it.
    this.icons = icons;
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
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_gride, parent, false);
    return new BaseRecycleViewHolder(view);
  }


  public void setListener(OnIconSelectListener listener) {
    this.listener = listener;
  }

  public void bindHolder(BaseRecycleViewHolder holder, int position) {
    ImageView bgImage = (ImageView) holder.getView(R.id.iv_coupon_bg);
    ImageView ivOk = (ImageView) holder.getView(R.id.iv_ok);
    final TemplateInfoBody.IconListBean icon = icons.get(position);
    // The check mark follows the flag on every bind, so a recycled cell does not keep a stale
    // mark.
    ivOk.setVisibility(icon.isSelected()?View.VISIBLE:View.GONE);
    ImageLoader.loadImage(context, icon.getIconAddr(), bgImage, R.drawable.img_coupon_default);

    bgImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Shadows the bound icon; after the loop, icon again means the tapped item.
        for (TemplateInfoBody.IconListBean icon : icons) {
          icon.setSelected(false);
        }
        icon.setSelected(true);

        if (listener != null) {
          listener.onIconSelected(icon.getIconAddr(),icon.getId());
        }

        notifyDataSetChanged();
      }
    });


  }

  @Override
  public int getItemCount() {
    return icons.size();
  }

  public interface OnIconSelectListener {
    public void onIconSelected(String iconUrl, String iconId);
  }

}

/*
 * Adapts either a list of saved start/end trips or a list of route plans to RecyclerView rows,
 * with an optional header view at the top and an optional footer view at the bottom. The
 * transferMode flag chooses which list counts and binds, so getItemCount, getItemViewType and
 * bindItem must agree on the same list and on the one-slot offsets added by header and footer.
 * Both row kinds inflate the same item layout and toggle two of its sections. Trip rows report
 * clicks to an OnHistoryClickListener, while plan rows open TransPlanActivity with the row index.
 */
package com.fenvolin.bus.homemodule.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.entity.LinePlanBean;
import com.fenvolin.bus.homemodule.ui.TransPlanActivity;
import com.zt.publicmodule.core.model.Transfer;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JalrodexLinePlanAdapter extends RecyclerView.Adapter {


    private List<Transfer> transfers;
    private List<LinePlanBean> linePlans;
    private Activity activity;
    /**
     * Starts true, so a new adapter counts and binds the transfers list until
     * setTransferMode(false) is called; setFooterView also forces it back to true.
     */
    private boolean transferMode = true;
    private View headerView;
    private View footerView;

    private OnHistoryClickListener historyClickListener;

    /**
     * Every image tag in a plan title resolves to the same trans_stop_orientation drawable,
     * whatever its source attribute. Its bounds are set to the intrinsic size so the image span
     * that Html.fromHtml builds has a width and height to draw.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.trans_stop_orientation);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    public JalrodexLinePlanAdapter(Activity activity) {
        this.activity = activity;
        transfers = new ArrayList<>();
        linePlans = new ArrayList<>();

    }

    private int getListSize() {
        return  transferMode? transfers.size() : linePlans.size();
    }

    /**
     * View types come from getItemViewType: 0 and 1 wrap the single header or footer instance, so
     * each gets one holder. Type 2, or a 0 or 1 while that view is absent, inflates a fresh
     * item_line_plan row.
     */
    public BaseRecycleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (headerView != null && viewType == 0) {
            return new BaseRecycleViewHolder(headerView);
        }
        if (footerView != null && viewType == 1) {
            return new BaseRecycleViewHolder(footerView);
        }

        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_line_plan, null);
        return new BaseRecycleViewHolder(itemView);
    }

    public void setHeaderView(View headerView){
        this.headerView = headerView;
        // The header takes adapter position 0, so every list row shifts down by one from here on.
        this.notifyItemInserted(0);
    }
     public void setOnHistoryClickListener(OnHistoryClickListener historyClickListener){
        this.historyClickListener = historyClickListener;
     }

    public void bindItem(BaseRecycleViewHolder holder, final int position) {
        // Item rows subtract 1 from the adapter position only when a header is set.
        if (getItemViewType(position) == 2) {
            // Example with a header, a footer and three items: getItemCount is 5, positions 1 to 3
            // become indexes 0 to 2, and 0 and 4 are skipped. With only a footer, position 0 maps
            // to index 0.
            int index = headerView != null ? position - 1 : position;
            // Header and footer rows are never rebound here; they keep whatever their own views
            // display.
            if (transferMode) {
                bindHistoryItem(holder, index);
            } else {
                bindLinePlanItem(holder, index);
            }
        }
    }

    private void bindHistoryItem(BaseRecycleViewHolder holder, final int position) {
        // Both row kinds share one layout and recycled holders can come from either mode, so the
        // plan section is hidden and the trip section shown on every bind.
        RelativeLayout linePlanTailView = (RelativeLayout) holder.getView(R.id.line_plan_tail);
        linePlanTailView.setVisibility(View.GONE);

        LinearLayout historyContainer = (LinearLayout) holder.getView(R.id.linear_history);
        historyContainer.setVisibility(View.VISIBLE);
        TextView histroyStartView = (TextView) holder.getView(R.id.histroy_start);
        TextView historyEndView = (TextView) holder.getView(R.id.histroy_end);

        LinearLayout historyLayout = (LinearLayout) holder.getView(R.id.linear_history);
        // The empty check only affects the text; the click listener below is set either way.
        if (transfers != null && transfers.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            Transfer transfer = transfers.get(position);
            histroyStartView.setText(transfer.getStartPosition());
            historyEndView.setText(transfer.getEndPosition());
        }
        // The listener captures the index from bind time but reads transfers when clicked, so it
        // passes whatever Transfer sits at that index then.
        historyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(historyClickListener != null){
                    historyClickListener.onHistoryClick(transfers.get(position));
                }
            }
        });

    }

    private void bindLinePlanItem(BaseRecycleViewHolder holder, final int position) {
        // Mirror of bindHistoryItem: hides the trip section and shows the plan section, since the
        // holder may last have shown a trip row.
        LinearLayout historyLayout = (LinearLayout) holder.getView(R.id.linear_history);
        historyLayout.setVisibility(View.GONE);

        RelativeLayout linePlanTailView = (RelativeLayout) holder.getView(R.id.line_plan_tail);
        linePlanTailView.setVisibility(View.VISIBLE);
        TextView discribleView = (TextView) holder.getView(R.id.discribleView);

        TextView distanceView = (TextView) holder.getView(R.id.distanceView);

        ImageView  lineOneType =(ImageView) holder.getView(R.id.line_one_type);
        ImageView  lineTwoType =(ImageView) holder.getView(R.id.line_two_type);
        ImageView  lineThreeType =(ImageView) holder.getView(R.id.line_three_type);
        ImageView  lineFourType =(ImageView) holder.getView(R.id.line_four_type);

        // The title is parsed as HTML, with image tags drawn through imageGetter and no tag
        // handler for unknown tags. The subtitle is set as plain text.
        discribleView.setText(Html.fromHtml(linePlans.get(position).getTitle(), imageGetter, null));
        distanceView.setText(linePlans.get(position).getSubTitle());

        // The right tag is a dash-separated list of codes, each shown as one of up to four icons.
        // A null or empty tag hides all four icons.
        if(!TextUtils.isEmpty(linePlans.get(position).getRightTag())){
            String rightTag=linePlans.get(position).getRightTag();
            LinePlanBean linePlanBean = linePlans.get(position);
            String[] newRightTag=rightTag.split("-");
            // The sort is lexicographic on strings, so the icon order is fixed no matter how the
            // codes arrive. For example, "2-0" becomes ["0","2"]: the first icon gets
            // line_plan_fastest and the second gets line_plan_trans_least.
            Arrays.sort(newRightTag);
            if(newRightTag!=null && newRightTag.length>0){
                // Each branch first sets visibility for all four icons, because a recycled row may
                // still show icons from another plan. A count above four matches no branch, so the
                // icons keep the state they had before.
                if(newRightTag.length == 1){//一个标签
                    lineOneType.setVisibility(View.VISIBLE);
                    lineTwoType.setVisibility(View.GONE);
                    lineThreeType.setVisibility(View.GONE);
                    lineFourType.setVisibility(View.GONE);
                    switch (newRightTag[0]){
                        case "0"://最快
                            lineOneType.setVisibility(View.VISIBLE);
                            lineOneType.setImageResource(R.drawable.line_plan_fastest);
                            break;
                        case "1"://最少步行
                            lineOneType.setVisibility(View.VISIBLE);
                            lineOneType.setImageResource(R.drawable.line_plan_walk_least);
                            break;
                        case "2"://最少换乘
                            lineOneType.setVisibility(View.VISIBLE);
                            lineOneType.setImageResource(R.drawable.line_plan_trans_least);
                            break;
                        // Code "3" leaves its icon slot hidden. In this branch the image is also
                        // set on the hidden view.
                        case "3"://花费最少
                            lineOneType.setVisibility(View.GONE);
                            lineOneType.setImageResource(R.drawable.line_plan_cost_least);
                            break;
                    }
               }else if(newRightTag.length == 2){//两个标签
                    lineOneType.setVisibility(View.VISIBLE);
                    lineTwoType.setVisibility(View.VISIBLE);
                    lineThreeType.setVisibility(View.GONE);
                   lineFourType.setVisibility(View.GONE);

                   // Each slot maps "0", "1" and "2" to line_plan_fastest, line_plan_walk_least
                   // and line_plan_trans_least. A code outside "0" to "3" leaves the slot visible
                   // with its previous image.
                   if(newRightTag[0].equals("0")){
                       lineOneType.setImageResource(R.drawable.line_plan_fastest);
                   }else if(newRightTag[0].equals("1")){
                       lineOneType.setImageResource(R.drawable.line_plan_walk_least);
                   }else if(newRightTag[0].equals("2")){
                       lineOneType.setImageResource(R.drawable.line_plan_trans_least);
                   }else if(newRightTag[0].equals("3")){
                       lineOneType.setVisibility(View.GONE);
                   }
                   if(newRightTag[1].equals("0")){
                       lineTwoType.setImageResource(R.drawable.line_plan_fastest);
                   }else if(newRightTag[1].equals("1")){
                       lineTwoType.setImageResource(R.drawable.line_plan_walk_least);
                   }else if(newRightTag[1].equals("2")){
                       lineTwoType.setImageResource(R.drawable.line_plan_trans_least);
                   }else if(newRightTag[1].equals("3")){
                       lineTwoType.setVisibility(View.GONE);
                   }
                } else if(newRightTag.length == 3){//三个标签
                    lineOneType.setVisibility(View.VISIBLE);
                    lineTwoType.setVisibility(View.VISIBLE);
                    lineThreeType.setVisibility(View.VISIBLE);
                    lineFourType.setVisibility(View.GONE);

                    if(newRightTag[0].equals("0")){
                    lineOneType.setImageResource(R.drawable.line_plan_fastest);
                    }else if(newRightTag[0].equals("1")){
                    lineOneType.setImageResource(R.drawable.line_plan_walk_least);
                    }else if(newRightTag[0].equals("2")){
                    lineOneType.setImageResource(R.drawable.line_plan_trans_least);
                    }else if(newRightTag[0].equals("3")){
                    lineOneType.setVisibility(View.GONE);
                    }

                    if(newRightTag[1].equals("0")){
                    lineTwoType.setImageResource(R.drawable.line_plan_fastest);
                    }else if(newRightTag[1].equals("1")){
                    lineTwoType.setImageResource(R.drawable.line_plan_walk_least);
                    }else if(newRightTag[1].equals("2")){
                    lineTwoType.setImageResource(R.drawable.line_plan_trans_least);
                    }else if(newRightTag[1].equals("3")){
                    lineTwoType.setVisibility(View.GONE);
                    }

                    if(newRightTag[2].equals("0")){
                    lineThreeType.setImageResource(R.drawable.line_plan_fastest);
                    }else if(newRightTag[2].equals("1")){
                    lineThreeType.setImageResource(R.drawable.line_plan_walk_least);
                    }else if(newRightTag[2].equals("2")){
                    lineThreeType.setImageResource(R.drawable.line_plan_trans_least);
                    }else if(newRightTag[2].equals("3")){
                    lineThreeType.setVisibility(View.GONE);
                    }
                }else if(newRightTag.length == 4){//四个标签
                    lineOneType.setVisibility(View.VISIBLE);
                    lineTwoType.setVisibility(View.VISIBLE);
                    lineThreeType.setVisibility(View.VISIBLE);
                    lineFourType.setVisibility(View.VISIBLE);

                    if(newRightTag[0].equals("0")){
                        lineOneType.setImageResource(R.drawable.line_plan_fastest);
                    }else if(newRightTag[0].equals("1")){
                        lineOneType.setImageResource(R.drawable.line_plan_walk_least);
                    }else if(newRightTag[0].equals("2")){
                        lineOneType.setImageResource(R.drawable.line_plan_trans_least);
                    }else if(newRightTag[0].equals("3")){
                        lineOneType.setVisibility(View.GONE);
                        lineOneType.setImageResource(R.drawable.line_plan_cost_least);
                    }

                    if(newRightTag[1].equals("0")){
                        lineTwoType.setImageResource(R.drawable.line_plan_fastest);
                    }else if(newRightTag[1].equals("1")){
                        lineTwoType.setImageResource(R.drawable.line_plan_walk_least);
                    }else if(newRightTag[1].equals("2")){
                        lineTwoType.setImageResource(R.drawable.line_plan_trans_least);
                    }else if(newRightTag[1].equals("3")){
                        lineTwoType.setVisibility(View.GONE);
                    }

                    if(newRightTag[2].equals("0")){
                        lineThreeType.setImageResource(R.drawable.line_plan_fastest);
                    }else if(newRightTag[2].equals("1")){
                        lineThreeType.setImageResource(R.drawable.line_plan_walk_least);
                    }else if(newRightTag[2].equals("2")){
                        lineThreeType.setImageResource(R.drawable.line_plan_trans_least);
                    }else if(newRightTag[2].equals("3")){
                        lineThreeType.setVisibility(View.GONE);
                    }

                    if(newRightTag[3].equals("0")){
                        lineFourType.setImageResource(R.drawable.line_plan_fastest);
                    }else if(newRightTag[3].equals("1")){
                        lineFourType.setImageResource(R.drawable.line_plan_walk_least);
                    }else if(newRightTag[3].equals("2")){
                        lineFourType.setImageResource(R.drawable.line_plan_trans_least);
                    }else if(newRightTag[3].equals("3")){
                        lineFourType.setVisibility(View.GONE);
                    }
                }
            }

        }else {
            lineOneType.setVisibility(View.GONE);
            lineTwoType.setVisibility(View.GONE);
            lineThreeType.setVisibility(View.GONE);
            lineFourType.setVisibility(View.GONE);
        }

        // Opens TransPlanActivity with the list index (not the adapter position) under "position",
        // and with empty start and destination stop names.
        linePlanTailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, TransPlanActivity.class);
                i.putExtra("position", position);
                i.putExtra("startStopName", "");
                i.putExtra("destStopName", "");
                activity.startActivity(i);
            }
        });
    }

    /**
     * The incoming list is copied into the adapter's own list, so later changes to the caller's
     * list do not reach the rows. No notify call is made here, unlike clearTransfers.
     */
    public void setTransfers(List<Transfer> transferList) {
        transfers.clear();
        transfers.addAll(new ArrayList<>(transferList));
    }

    public void setTransferMode(boolean transferMode) {
        this.transferMode = transferMode;
    }

    public boolean getTransferMode(){
        return this.transferMode;
    }

    /**
     * The removal is reported at the last position while the footer is still counted. Only then is
     * the footer cleared, so the reported index is the footer's own.
     */
    public void removeFooterView() {
        if (footerView != null) {
            notifyItemRemoved(getItemCount() - 1);
            footerView = null;
        }
    }

    /**
     * The footer is stored before the notify call, so getItemCount already includes it and the
     * last index is the footer's slot. Setting it also switches the adapter back to trip mode.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        this.transferMode = true;
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Like setTransfers: copies the list into the adapter's own list and does not notify the
     * RecyclerView.
     */
    public void setLinePlans(List<LinePlanBean> linePlanList) {
        linePlans.clear();
        linePlans.addAll(new ArrayList<>(linePlanList));
    }

    public void clearTransfers() {
        transfers.clear();
        notifyDataSetChanged();
    }

    public void clearLinePlans() {
        linePlans.clear();
        notifyDataSetChanged();
    }


    /**
     * The active list size plus one for each of header and footer that is present. For example, 4
     * plans with only a header gives 5.
     */
    @Override
    public int getItemCount() {
        if(headerView == null && footerView == null){
            return getListSize();
        }else if(headerView == null){
            return getListSize() + 1;
        }else if(footerView == null){
            return getListSize() + 1;
        }
        return getListSize() + 2;
    }

    // 0: header, 1: footer, 2: list item
    @Override
    public int getItemViewType(int position) {
        // With neither header nor footer, every position is a list item and indexes the active
        // list directly. Position 0 is reported as a header only when a header exists.
        if (headerView == null && footerView == null) {
            return 2;
        }
        if (headerView != null && position == 0) {
            return 0;
        }
        // Checked after the header test, so with both views and an empty list, position 0 is the
        // header and position 1 is the footer.
        if (footerView != null && position == getItemCount() - 1) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecycleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Called with the Transfer at the clicked trip row; plan rows never call it.
     */
    public interface OnHistoryClickListener{
        void onHistoryClick(Transfer transfer);
    }
}

/*
 * Lists recharge and withdrawal records in a ListView, one row per record, using the
 * item_balance_list layout reused through a ViewHolder kept in each row's tag. For each row,
 * getView picks the icon, label, signed amount and status text from the record's refund flag and
 * order status, then sets the creation time through DateUtils. Amounts arrive as yuan strings and
 * are shortened by formatAmount before display.
 */
package com.zt.paymodule.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.TQR.accountcodelib.model.info.RechargeAndWithdrawDetailInfo;
import com.zt.paymodule.R;
import com.zt.publicmodule.core.util.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *  余额列表适配器
 */
public class BalanceListAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Reassigned on every getView call to the holder of the row being bound, so its value only
	 * matters within a single call.
	 */
	private ViewHolder holder = null;

	/**
	 * The caller's list is stored by reference, so later changes to it appear in getCount and
	 * getView once the adapter is refreshed.
	 */
	private List<RechargeAndWithdrawDetailInfo> infos;

	public BalanceListAdapter(Context context, ArrayList<RechargeAndWithdrawDetailInfo> infos) {

		this.context = context;
		inflater = LayoutInflater.from(context);

		
		this.infos = infos;
	}

	/**
	 * Parses the yuan string as a float and prints at most two fraction digits, without trailing
	 * zeros or grouping: "12.50" gives "12.5", "3.00" gives "3". Null or empty input returns "",
	 * and text that is not a number makes Float.valueOf throw NumberFormatException.
	 */
	String formatAmount(String tranAmt) {
		if (TextUtils.isEmpty(tranAmt)) {
			return "";
		}
		float amt = Float.valueOf(tranAmt);
		
		DecimalFormat df = new DecimalFormat("###.##");
		return df.format(amt);

	}

	@Override
	public int getCount() {

		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Inflates and caches the child views only for a new row; a recycled row reuses the holder
		// in its tag, so findViewById runs once per inflated view.
		if (convertView == null) {
			view = inflater.inflate(R.layout.item_balance_list, null);
			holder = new ViewHolder();
			holder.time = (TextView) view.findViewById(R.id.trans_time);
			holder.value = (TextView) view.findViewById(R.id.pay_value);
			holder.type = (TextView) view.findViewById(R.id.trans_type);
			holder.result = (TextView) view.findViewById(R.id.pay_result);
			holder.modeIcon = (ImageView) view.findViewById(R.id.pay_mode);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// With an empty list getCount is 0, so this guard only matters if getView is called
		// directly.
		if (infos.size() > 0) {
			RechargeAndWithdrawDetailInfo record = infos.get(position);
			
			// Refund flag "1" means a recharge row and "2" a withdrawal row. Order status "1"
			// means pending, "2" success and "3" failure, and "4" for withdrawals means cancelled.
			// Any other refund flag leaves the row unchanged; any other order status clears the
			// result text.
			if(record.getRefundFlag().equals("1")){
				
				holder.modeIcon.setImageResource(R.drawable.rechargege_icon);
				holder.type.setText("余额充值");
				holder.value.setText("+" + formatAmount(record.getTranAmtYuan()));
				holder.value.setTextColor(Color.parseColor("#FC8653"));
				if(record.getOrderStat().equals("1")){
					holder.result.setText("充值中");
					holder.result.setTextColor(Color.parseColor("#CCCCCC"));
				}else if(record.getOrderStat().equals("2")){
					holder.result.setText("充值成功");
					holder.result.setTextColor(Color.parseColor("#CCCCCC"));
				}else if(record.getOrderStat().equals("3")){
					holder.result.setText("充值失败");
					holder.result.setTextColor(Color.parseColor("#FF3B30"));
				}else{
					holder.result.setText("");
				}
			}else if(record.getRefundFlag().equals("2")){
				
				holder.modeIcon.setImageResource(R.drawable.withdraw_icon);
				holder.type.setText("余额提现");
				// Withdrawal rows first show the applied amount; only the success branch below
				// replaces it with getTranAmtYuan, so a pending, failed or cancelled withdrawal
				// displays what was requested.
				holder.value.setText("-" + formatAmount(record.getTranAmtYuanApply()));
				holder.value.setTextColor(Color.parseColor("#000000"));
				
				if(record.getOrderStat().equals("1")){
					holder.result.setText("提现中");
					holder.result.setTextColor(Color.parseColor("#CCCCCC"));
				}else if(record.getOrderStat().equals("2")){
					holder.result.setText("提现成功");
					holder.value.setText("-" + formatAmount(record.getTranAmtYuan()));
					holder.result.setTextColor(Color.parseColor("#CCCCCC"));
				}else if(record.getOrderStat().equals("3")){
					holder.result.setText("提现失败");
					holder.result.setTextColor(Color.parseColor("#FF3B30"));
				}else if(record.getOrderStat().equals("4")){
					holder.result.setText("提现撤销");
					holder.result.setTextColor(Color.parseColor("#CCCCCC"));
				}else{
					holder.result.setText("");
				}
			}

			// Runs for every record, including those with an unmatched refund flag, so the time
			// text is always refreshed.
			holder.time.setText(DateUtils.formatTime(record.getCreateTime()));
		}

		return view;

	}

	/**
	 * Caches the five child views of a row so that binding does not search the view tree again.
	 */
	class ViewHolder {
		TextView time;
		TextView value;
		TextView type;
		TextView result;
		ImageView modeIcon;
	}
}

/*
 * Shows a list of items in a RecyclerView, with an optional single footer row after the last item.
 * getItemCount and getItemViewType count the footer only while mFooterView is non-null, and place
 * it at index mData.size(). onCreateViewHolder wraps the footer view as it is and inflates the
 * subclass's item layout for every other row. onBindViewHolder passes only data rows to the
 * subclass's convert. setmData replaces the contents but does not call any notify method.
 */
package com.zt.publicmodule.core.widget.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zt.publicmodule.core.Constant.AppContext;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleViewWithFooterAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewHolder>
{
	public static final int TYPE_FOOTER = 11;
	public static final int TYPE_NORMAL = 12;
	protected List<T> mData = new ArrayList<>();
	protected View mFooterView;

	public abstract void convert(BaseRecycleViewHolder holder, T data, int position);

	@Override
	public int getItemCount()
	{
		if(mFooterView == null)
		{
			return mData.size();
		}
		// The footer takes one extra slot after the data, so 3 items plus a footer give a count of
		// 4.
		return mData.size()+1;
	}

	protected abstract int getItemLayoutRes();

	@Override
	public int getItemViewType(int position)
	{
		if(mFooterView == null)
		{
			return TYPE_NORMAL;
		}
		// With a footer present, positions 0 to size-1 are data and position size (3 for 3 items)
		// is the footer.
		if(position < mData.size())
		{
			return TYPE_NORMAL;
		}
		return TYPE_FOOTER;
	}

	public List<T> getmData()
	{
		// Returns a copy, so changes the caller makes to it do not reach the adapter's list.
		return new ArrayList<>(mData);
	}

	public boolean hasFooter()
	{
		return mFooterView != null;
	}

	@Override
	public void onBindViewHolder(BaseRecycleViewHolder holder, int position)
	{
		int type = getItemViewType(position);
		switch (type)
		{
			case TYPE_NORMAL:
			{
				// position is always a valid data index here, because TYPE_NORMAL is returned only
				// for positions below mData.size(), or when there is no footer and the count
				// equals the size.
				convert(holder, mData.get(position), position);
				break;
			}
			case TYPE_FOOTER:
			default:
			{
				break;
			}
		}
	}

	@Override
	public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if((mFooterView != null) && (viewType == TYPE_FOOTER))
		{
			return new BaseRecycleViewHolder(mFooterView);
		}
		return new BaseRecycleViewHolder(LayoutInflater.from(AppContext.getApplication()).inflate(getItemLayoutRes(),null,false));
	}

	public void removeFooterView()
	{
		if(mFooterView != null)
		{
			// The notify call comes before the field is cleared, so getItemCount()-1 still points
			// at the footer slot; with 3 items that is position 3.
			this.notifyItemRemoved(getItemCount()-1);
			mFooterView = null;
		}
	}

	public void setFooterView(View view)
	{
		if(mFooterView == null)
		{
			mFooterView = view;
			// The field is set first, so getItemCount already includes the footer; with 3 items
			// the insert is reported at position 3. A second call while a footer exists does
			// nothing.
			this.notifyItemInserted(getItemCount()-1);
		}
	}

	public void setmData(List<T> data)
	{
		mData.clear();
		mData.addAll(new ArrayList<>(data));
	}
}

/*
 * Shows map search results as rows of title and snippet, taken from PoiItems that setPoiItems
 * copies into the adapter's own list and then announces with notifyDataSetChanged. A WeakHandler
 * built with this adapter as its listener passes messages to onMessage, where two message codes
 * hide or show the progress bar given at construction. sortByQueryTimes is a separate helper that
 * reorders a PoiInfo list in place by query count.
 */
package com.fenvolin.bus.homemodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.fenvolin.bus.homemodule.R;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.PoiInfo;
import com.zt.publicmodule.core.util.WeakHandler;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchAdapter extends BaseAdapter implements Filterable, WeakHandler.MessageListener {

    private LayoutInflater inflater;
    private Context context;
    private DatabaseHelper dbHelper;
    private ArrayList<PoiItem> poiItems;
    private ProgressBar progressBar;
    /**
     * Built with this adapter as its MessageListener, so messages posted to this handler reach
     * onMessage.
     */
    Handler handler = new WeakHandler(this);

    public PoiSearchAdapter(Context context, ProgressBar progressBar, ImageView delView,
                            DatabaseHelper dbHelper) {
        super();
        poiItems = new ArrayList<>();
        this.context = context;
        this.dbHelper = dbHelper;
        inflater = ((Activity) this.context).getLayoutInflater();
        this.progressBar = progressBar;
    }

    /**
     * Returns null when the list is empty or when index equals the size, e.g. index 3 with three
     * items. Every other index goes straight to List.get.
     */
    public PoiItem getPoi(int index) {
        if (poiItems.size() > 0 && poiItems.size() != index) {
            return poiItems.get(index);
        } else {
            return null;
        }

    }

    /**
     * Moves the entry with the highest query count to index 0 and the next highest to index 1; the
     * rest keep their relative order. Ties go to the earlier entry because the comparisons are
     * strict. Example: counts [2,5,1,5] become [5(first),5(second),2,1]. Lists that are null or
     * have fewer than two entries are returned unchanged.
     */
    public List<PoiInfo> sortByQueryTimes(List<PoiInfo> list) {
        if (list == null || list.size() < 2) {
            return list;
        }
        PoiInfo max = null;
        PoiInfo secondMax = null;
        for (PoiInfo poiInfo : list) {
            if (max == null) {
                max = poiInfo;
            } else if (max.getQueryTimes() < poiInfo.getQueryTimes()) {
                max = poiInfo;
            }
        }
        // Removing before inserting moves the entry rather than duplicating it.
        list.remove(max);
        list.add(0, max);
        for (PoiInfo poiInfo : list) {
            // Compares by identity so that the entry already placed first is skipped, even if
            // another entry has equal counts.
            if (poiInfo != max) {
                if (secondMax == null) {
                    secondMax = poiInfo;
                } else if (secondMax.getQueryTimes() < poiInfo.getQueryTimes()) {
                    secondMax = poiInfo;
                }
            }
        }
        list.remove(secondMax);
        list.add(1, secondMax);
        return list;
    }

    public void clear() {
        poiItems.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public void onMessage(Message msg) {
        // Code 273 hides the progress bar and 274 shows it; other codes change nothing.
        if (msg.what == 273) {
            progressBar.setVisibility(View.GONE);
        }
        if (msg.what == 274) {
            progressBar.setVisibility(View.VISIBLE);
        }
        switch (msg.what) {
        }
    }

    /**
     * Copies the elements, so later changes to the caller's list do not reach the adapter until
     * this is called again.
     */
    public void setPoiItems(ArrayList<PoiItem> mPoiItems) {
        poiItems.clear();
        poiItems.addAll(mPoiItems);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (poiItems == null) {
            return 0;
        } else {
            return poiItems.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return getPoi(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiViewHolder holder;
        if (convertView == null) {
            // Uses a different layout from the other adapters. The address view is made visible
            // once at inflation and stays visible on reuse.
            convertView = inflater.inflate(R.layout.adapter_search_aout_complete, null);
            holder = new PoiViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.bus_search_name);
            holder.addressView = (TextView) convertView.findViewById(R.id.bus_search_address);
            holder.addressView.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (PoiViewHolder) convertView.getTag();
        }
        // Reads poiItems directly rather than through getPoi, so position must be within the list.
        holder.nameView.setText(poiItems.get(position).getTitle());
        holder.addressView.setText(poiItems.get(position).getSnippet());

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    class PoiViewHolder {
        private TextView nameView;
        private TextView addressView;
    }

}

/*
 * Lists RingEneity titles, one text row per entry, from a list held by reference. setRings swaps
 * the list without refreshing the view, while selectRing stores the chosen entry and calls
 * notifyDataSetChanged.
 */
package com.fenvolin.bus.homemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvolin.bus.homemodule.R;
import com.zt.publicmodule.core.model.RingEneity;

import java.util.List;

public class RingAdapter extends BaseAdapter {

    protected LayoutInflater inflater;

    /**
     * Null until setRings is called; getCount then reports 0 rows.
     */
    public List<RingEneity> rings;

    private RingEneity selected;

    /**
     * Out-of-range positions throw from List.get before any selection is stored.
     */
    public void selectRing(int position) {
        selected = rings.get(position);
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list after swapping it.
     */
    public void setRings(List<RingEneity> rings) {
        this.rings = rings;
    }

    public RingEneity getRing(int position) {
        return rings.get(position);
    }

    public RingAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (rings == null) {
            return 0;
        } else {
            return rings.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return getRing(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RingViewHolder ringViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_ring, null);
            ringViewHolder = new RingViewHolder();
            ringViewHolder.titleView = (TextView) convertView.findViewById(R.id.ringname);
            convertView.setTag(ringViewHolder);
        } else {
            ringViewHolder = (RingViewHolder) convertView.getTag();
        }
        // Binds only the title; the selected entry does not change how a row is drawn.
        ringViewHolder.titleView.setText(rings.get(position).getTitle());
        return convertView;
    }

    class RingViewHolder {
        public TextView titleView;
    }

}

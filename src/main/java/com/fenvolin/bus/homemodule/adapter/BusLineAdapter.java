/*
 * Feeds a list view with a mixed list of bus lines and bus stops, and picks each row's look from
 * the runtime type of the entry at that position. Each row is inflated once. Its child views are
 * cached in a holder kept as the view's tag and reused when the list recycles the row. A Handler
 * made in the constructor copies the String carried by each incoming message into selectedMessage,
 * where other code can read it.
 */
package com.fenvolin.bus.homemodule.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.entity.BusLine;
import com.fenvolin.bus.homemodule.entity.BusStop;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.util.DateUtil;
import com.zt.publicmodule.core.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class BusLineAdapter extends BaseAdapter {
    /**
     * Holds raw Objects so lines and stops can share one list. setItems may swap in the caller's
     * own list, and clearItems then empties that same list object.
     */
    private List<Object> items = new ArrayList<>();
    private Drawable busIcon;
    private Drawable stopIcon;

    public Handler handler = null;
    public String selectedMessage;

    protected LayoutInflater inflater;
    private int maxNameWidth;


    public BusLineAdapter(Context context, DatabaseHelper db) {
        super();
        this.inflater = LayoutInflater.from(context);

        Resources r = context.getResources();
        // Half of the screen width minus what dpToPx returns for 40, later used as the end-stop
        // text's max width. For example, a width of 1080 and a return of 120 give (1080 - 120) / 2
        // = 480.
        this.maxNameWidth = (int) ((DeviceInfo.getScreenWidth(context) - DateUtil.dpToPx(context, 40.0F)) / 2.0F);
        this.busIcon = r.getDrawable(R.drawable.auto_bus);
        this.stopIcon = r.getDrawable(R.drawable.auto_stop);
        // setCompoundDrawables in getView draws a drawable with the bounds it already has, so each
        // icon is given its minimum size as bounds here.
        this.stopIcon.setBounds(0, 0, this.stopIcon.getMinimumWidth(), this.stopIcon.getMinimumHeight());
        this.busIcon.setBounds(0, 0, this.busIcon.getMinimumWidth(), this.busIcon.getMinimumHeight());
        // Created without a Looper argument, so the handler runs on the looper of the thread that
        // calls this constructor.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only msg.obj is read, cast to String. A non-String obj throws
                // ClassCastException, and a null obj sets selectedMessage to null.
                if (msg != null) {
                    BusLineAdapter.this.selectedMessage = (String) msg.obj;
                }
            }
        };
    }

    public List<Object> getItems() {
        return items;
    }

    public void setItems(List<Object> items) {
        // Clears the old list before replacing it with a different list, so any outside reference
        // to that old list is emptied too.
        if (this.items != items) {
            this.items.clear();
        }
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        // Returns null for every position, so row data has to be read through getItems.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Object obj = this.items.get(position);
        BusLineHolder holder = null;

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.adapter_bus_line, null);
            holder = new BusLineHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.bus_line_name);
            holder.endStopView = (TextView) convertView.findViewById(R.id.bus_line_end_stop_name);
            holder.directionView = (ImageView) convertView.findViewById(R.id.bus_line_direction);
            // The max width is set once per inflated row because it does not depend on the entry
            // shown.
            holder.endStopView.setMaxWidth(this.maxNameWidth);
            convertView.setTag(holder);
        } else {
            holder = (BusLineHolder) convertView.getTag();
        }
        // Both branches set the icon, padding, text size and the visibility of the end-stop and
        // direction views, so a recycled row does not keep the previous entry's layout. An entry
        // of neither type leaves the row as it was last drawn.
        if (obj instanceof BusLine) {
            holder.nameView.setCompoundDrawables(this.stopIcon, null, null, null);
            holder.nameView.setCompoundDrawablePadding(10);
            BusLine busLine = (BusLine) obj;
            holder.nameView.setText(busLine.getLineName());
            holder.nameView.setTextSize(18);
            holder.directionView.setVisibility(View.VISIBLE);
            holder.endStopView.setVisibility(View.VISIBLE);
            // The end-stop text is the character 往 followed by the value returned by getEs.
            holder.endStopView.setText("往" + busLine.getEs());
        } else if (obj instanceof BusStop) {
            holder.nameView.setCompoundDrawables(this.busIcon, null, null, null);
            holder.nameView.setCompoundDrawablePadding(10);
            holder.nameView.setText(((BusStop) obj).getSn());
            holder.nameView.setTextSize(16f);
            holder.directionView.setVisibility(View.GONE);
            holder.endStopView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the three child views found once per inflated row, so later binds skip findViewById.
     */
    class BusLineHolder {
        public TextView nameView;
        public TextView endStopView;
        public ImageView directionView;
    }
}

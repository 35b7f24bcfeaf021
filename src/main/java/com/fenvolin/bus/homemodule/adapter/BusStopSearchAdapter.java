/*
 * Backs a search list of bus lines. The Filter looks up matches for the typed text in the database
 * and publishes them into the one list the adapter reads. getView shows each line name with the
 * typed text highlighted. The keyword travels from the filter's worker thread to the UI thread
 * through handler, so searchKeyword is written only by handleMessage. Each row shows just the icon
 * and name; stop and direction views stay hidden.
 */
package com.fenvolin.bus.homemodule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.bus.homemodule.R;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.BusDataManager;
import com.zt.publicmodule.core.model.BusEntity;
import com.zt.publicmodule.core.util.DateUtil;
import com.zt.publicmodule.core.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class BusStopSearchAdapter extends BaseAdapter implements Filterable {

    /**
     * Created once in the constructor and only ever cleared and refilled, never replaced.
     */
    private List<BusEntity> busEntities;

    protected LayoutInflater inflater;
    private StopNameFilter stopNameFilter;
    private DatabaseHelper databaseHelper;
    private Drawable busIcon;
    /**
     * The last keyword received by handler; null until the first non-empty search.
     */
    public String searchKeyword;
    // 每一项最大宽度
    private int itemMaxWidth;
    public Handler handler = null;

    public BusEntity getBusEntity(int position) {
        // Returns null when the list is empty or position equals the size. Other out-of-range
        // positions still throw.
        if (busEntities.size() > 0 && busEntities.size() != position) {
            return busEntities.get(position);
        }
        return null;
    }

    public BusStopSearchAdapter(Context context, DatabaseHelper databaseHelper) {
        this.busEntities = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.databaseHelper = databaseHelper;
        // Each stop name gets half of the screen width minus 40dp. For example, a 1080px screen at
        // 3x density gives (1080 - 120) / 2 = 480px.
        itemMaxWidth = (int) ((DeviceInfo.getScreenWidth(context) - DateUtil.dpToPx(context, 40.0F)) / 2f);

        busIcon = context.getResources().getDrawable(R.drawable.bus_icon_orange);
        // Bounds must be set before the icon is passed to setCompoundDrawables, which draws
        // nothing without them.
        busIcon.setBounds(0, 0, busIcon.getMinimumWidth(), busIcon.getMinimumHeight());

        // Handler() binds to the Looper of the constructing thread, so the adapter must be built
        // on the UI thread for handleMessage to run there; on a thread without a Looper this
        // constructor throws.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    // Every message is expected to carry the keyword as a String in obj; msg.what
                    // is not checked.
                    searchKeyword = (String) msg.obj;
                }
            }

        };

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BusStopSearchAdapter.ViewHolder viewHolder = null;
        // Read before the row is bound; a position at or past the list size throws here.
        BusEntity busEntity = busEntities.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_bus_line, null);

            viewHolder = new BusStopSearchAdapter.ViewHolder();
            viewHolder.lineName = (TextView) convertView
                    .findViewById(R.id.bus_line_name);
            viewHolder.startStopName = (TextView) convertView
                    .findViewById(R.id.bus_line_start_stop_name);
            viewHolder.endStopName = (TextView) convertView
                    .findViewById(R.id.bus_line_end_stop_name);
            viewHolder.directionIcon = (ImageView) convertView
                    .findViewById(R.id.bus_line_direction);

            // The max widths only need setting once, when the row is first inflated, because
            // recycled rows keep them.
            viewHolder.startStopName.setMaxWidth(itemMaxWidth);
            viewHolder.endStopName.setMaxWidth(itemMaxWidth);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BusStopSearchAdapter.ViewHolder) convertView.getTag();
        }

        // The upper-cased name is what is displayed in both branches, not the original case.
        String upperName = busEntity.getName().toUpperCase();
        Spanned highlightedName = null;
        try {
            // Only a non-empty keyword triggers highlighting. Both sides are upper-cased so the
            // match ignores case, e.g. keyword "k1" matches name "K12" at index 0.
            if (!"".equals(searchKeyword) && searchKeyword != null) {
                String upperKeyword = searchKeyword.toUpperCase();
                int index = upperName.indexOf(upperKeyword);
                // If the keyword is not in the name, indexOf returns -1 and substring throws, so
                // the catch below leaves highlightedName null and the plain name is shown.
                String highlightedHtml = "<font color='#333333'>" + upperName.substring(0, index) + "</font>" +
                        "<font color='#f99120'>" + upperName.substring(index, upperKeyword.length() + index) + "</font>" +
                        "<font color='#333333'>" + upperName.substring(index + upperKeyword.length()) + "</font>";
                // The three font runs become a Spanned: grey before and after the match, orange on
                // the match itself.
                highlightedName = Html.fromHtml(highlightedHtml);
            }

        } catch (Exception e) {
            // keyword not found in the name: show the plain name
        }
        // Re-applied on every bind; the icon's bounds were fixed once in the constructor.
        viewHolder.lineName.setCompoundDrawables(busIcon, null, null, null);
        // The padding is in pixels, while setTextSize(float) below is in scaled pixels.
        viewHolder.lineName.setCompoundDrawablePadding(10);
        if (highlightedName != null) {
            viewHolder.lineName.setText(highlightedName);
        } else {
            viewHolder.lineName.setText(upperName);
        }
        viewHolder.lineName.setTextSize(16.0f);
        // Direction and stop views are hidden on every bind, so recycled rows always show only the
        // line name.
        viewHolder.directionIcon.setVisibility(View.GONE);
        viewHolder.startStopName.setVisibility(View.GONE);
        viewHolder.endStopName.setVisibility(View.GONE);

        return convertView;
    }

    class ViewHolder {
        public TextView lineName;
        public TextView startStopName;
        public TextView endStopName;
        public ImageView directionIcon;
    }

    @Override
    public int getCount() {
        // A guard only, because the constructor always sets the list.
        if (busEntities == null)
            return 0;
        return busEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return getBusEntity(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public Filter getFilter() {
        // A single filter instance is created on first use and reused after that.
        if (stopNameFilter == null) {
            stopNameFilter = new StopNameFilter();
        }
        return stopNameFilter;
    }

    /**
     * Reads databaseHelper and handler from the adapter and changes the adapter's list only in
     * publishResults.
     */
    private class StopNameFilter extends Filter {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The line name is the text used when a result is chosen from the filtered list.
            return ((BusEntity) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty constraint leaves results.values null, so publishResults clears the list
            // and the view shows no rows.
            if (!"".equals(constraint.toString())) {
                // "0575" is passed as given along with the typed text; the query runs on the
                // filter's worker thread.
                List<BusEntity> buses = BusDataManager.searchStops(
                        databaseHelper, "0575",
                        constraint.toString());

                // Filtering runs on a worker thread, so the keyword goes to the handler instead of
                // being written to the field directly. getView then highlights with the last
                // keyword handled.
                Message msg = new Message();
                msg.obj = constraint.toString();
                handler.sendMessage(msg);

                // count mirrors the list size, so a search with no matches still publishes an
                // empty list.
                results.values = buses;
                results.count = buses.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // This runs on the UI thread. The list is cleared and refilled in place rather than
            // replaced, because getView and getCount read the same list object.
            List<BusEntity> buses = ( List<BusEntity>) results.values;
            busEntities.clear();
            if (buses != null && buses.size() > 0) {
                busEntities.addAll(buses);
            }
            notifyDataSetChanged();
        }

    }

}

/*
 * Shows a modal list menu in a dialog, with rows built either from plain titles or from prebuilt
 * PopMenuItem entries, and an optional heading above them. onCreate inflates the layout and binds
 * the inner ListAdapter to the shared items list. show then sets that layout as content and sizes
 * the window. Tapping a row passes its position to the registered OnItemClickListener, if there is
 * one, and then closes the dialog. Both show and the adapter read the items and title fields that
 * the constructors set.
 */
package com.ali.user.mobile.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;

import java.util.ArrayList;

public class APListPopDialog extends Dialog implements AdapterView.OnItemClickListener {
    private final LayoutInflater inflater;
    private String title = "";
    private final int itemHeight;
    private ListAdapter adapter;
    private View contentView;
    private final Context context;
    /**
     * Starts as an empty list, so a null argument to either constructor leaves the dialog with
     * zero rows rather than a null list.
     */
    private ArrayList<PopMenuItem> items = new ArrayList<PopMenuItem>();
    private OnItemClickListener itemClickListener;

    /**
     * Wraps each title in a PopMenuItem. No heading is set, so title stays empty and onCreate
     * never reveals the heading view.
     */
    public APListPopDialog(Context context, ArrayList<String> titles){
        super(context, R.style.h);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Row height in pixels, which show uses to cap the window at five rows.
        itemHeight = this.context.getResources().getDimensionPixelSize(R.dimen.p);
        if(titles == null)
            return;
        for(String title : titles)
            items.add(new PopMenuItem(title));
    }

    /**
     * Keeps the caller's list itself rather than a copy; a null list leaves the empty default in
     * place.
     */
    public APListPopDialog(String title, ArrayList<PopMenuItem> items, Context context) {
        super(context, R.style.h);
        this.title = title;
        this.context = context;

        inflater = LayoutInflater.from(this.context);
        itemHeight = this.context.getResources().getDimensionPixelSize(R.dimen.p);
        if(items == null)
            return;
        this.items = items;
    }

    public final void setItemClickListener(OnItemClickListener onItemClickListener){
        this.itemClickListener = onItemClickListener;
    }


    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        contentView = inflater.inflate(R.layout.D, null);
        ListView listView =  contentView.findViewById(R.id.U);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        TextView titleView =  contentView.findViewById(R.id.as);
        // Only a non-empty title makes the heading and its companion view visible; otherwise they
        // keep whatever visibility the layout gives them.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(this.title);
            titleView.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.at).setVisibility(View.VISIBLE);
        }
    }
    
    
    /**
     * index is the row position and is passed on unchanged; the dialog is dismissed whether or not
     * a listener is set.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        APPopClickTimeRecoder.a();
        if(itemClickListener != null)
            itemClickListener.onPopItemClick(index);
        
        dismiss();
    }

    public void show() {
        super.show();
        // contentView is created in onCreate, which Dialog runs during the first super.show(), so
        // this call must come after it.
        setContentView(contentView);
        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Window width is the display width minus a fixed margin dimension.
        int width = manager.getDefaultDisplay().getWidth() - context.getResources().getDimensionPixelSize(R.dimen.r);
        int height;
        // Height is capped at five rows once the list grows: at six or more items without a title,
        // or five or more with one. Example: with itemHeight 100 px, no title and 7 items, height
        // is 500 and the list scrolls; with 5 items and no title it is WRAP_CONTENT.
        if(items != null && TextUtils.isEmpty(title) && items.size() >= 6)
            height = 5 * itemHeight;
        else
            if(items != null && !TextUtils.isEmpty(title) && items.size()>= 5)
                height = 5 * itemHeight;
            else
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(width, height);
    }

    private static class ViewHolder {

        ImageView icon;
        TextView title;
        ImageView badge;
        RelativeLayout container;
    }

    
    /**
     * Binds rows straight from the outer items list; each item id is just its position.
     */
    private final class ListAdapter extends BaseAdapter {

        public final int getCount() {
            return items.size();
        }

        public final Object getItem(int i) {
            return items.get(i);
        }

        public final long getItemId(int i) {
            return i;
        }

        public final View getView(int i, View view, ViewGroup viewgroup) {
            ViewHolder holder = null;
            // Holder pattern: a newly inflated row caches its child views in its tag, so recycled
            // rows skip findViewById.
            if (view == null) {
                view = inflater.inflate(R.layout.E, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.am);
                holder.title = (TextView) view.findViewById(R.id.an);
                holder.badge = (ImageView) view.findViewById(R.id.ao);
                holder.container = (RelativeLayout) view.findViewById(R.id.ai);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            PopMenuItem menuItem = items.get(i);
            // A null entry is returned without binding any data.
            if (menuItem == null) {
                return view;
            }
            holder.title.setText(menuItem.a());
            // A nonzero b() is used as an image resource; failing that, c() supplies a drawable,
            // and with neither the icon is GONE. Every branch sets visibility, so a recycled row
            // never keeps the previous row's icon.
            int iconId = menuItem.b();
            if (iconId != 0) {
                holder.icon.setImageResource(iconId);
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                Drawable drawable = menuItem.c();
                
                if (drawable != null) {
                    holder.icon.setImageDrawable(drawable);
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }
            }
            // Only the value 1001 shows the badge; any other value hides it, which again resets
            // recycled rows.
            int pattern = menuItem.d();
            switch (pattern) {
                case 1001:
                    holder.badge.setImageResource(R.drawable.B);
                    holder.badge.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.badge.setVisibility(View.GONE);
                    break;
            }
            if(i == items.size())
            {
                view.setBackgroundResource(R.drawable.D);
            }
            return view;
        }

        private ListAdapter() {
            super();
        }

    }
    
    /**
     * Receives the tapped row's position, counted from 0, just before the dialog closes.
     */
    public static interface OnItemClickListener {

        public abstract void onPopItemClick(int index);
    }

}

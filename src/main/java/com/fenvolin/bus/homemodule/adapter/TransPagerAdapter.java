/*
 * Builds one ViewPager page per AMap BusPath route plan, showing the lines ridden and a summary of
 * time, distance, transfers and walking. Pages are inflated with a PathViewHolder in their tag and
 * are reused through recycledViews, which destroyItem refills with the removed page. Each page's
 * detail text reports its position to the PageClickListener and is also collected in clickViews
 * for the caller. Route titles are HTML, and imageGetter draws their img tags.
 */
package com.fenvolin.bus.homemodule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.fenvolin.bus.homemodule.R;
import com.zt.publicmodule.core.widget.viewpagerindicator.IconPagerAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TransPagerAdapter extends PagerAdapter implements IconPagerAdapter {

    private List<BusPath> paths;

    private Context context;

    private PageClickListener pageClickListener;

    /**
     * Gains one entry on every instantiateItem call, reused views included.
     */
    private List<TextView> clickViews;

    /**
     * Holds at most one view, because destroyItem empties it before adding.
     */
    LinkedList<View> recycledViews = new LinkedList<>();

    public TransPagerAdapter(Context context, List<BusPath> paths) {
        this.paths = paths;
        this.context = context;
        clickViews = new ArrayList<>();
    }

    public List<TextView> getClickViews() {
        return clickViews;
    }

    public void setPageClickListener(PageClickListener l) {
        pageClickListener = l;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing first keeps only the most recently destroyed page for reuse.
        if (recycledViews.size() > 0) {
            recycledViews.clear();
        }
        container.removeView((View) object);
        recycledViews.add((View) object);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public int getIconResId(int index) {
        return R.drawable.perm_group_calendar;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = null;
        PathViewHolder pathViewHolder = null;
        // An empty pool means inflating a new page and storing its holder in the tag; otherwise
        // the holder comes back from the reused view's tag.
        if (recycledViews.size() == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.trans_pager_adapter, null);
            pathViewHolder = new PathViewHolder();
            pathViewHolder.detailClick = (TextView) view.findViewById(R.id.detail_click);
            pathViewHolder.title = (TextView) view.findViewById(R.id.title);
            pathViewHolder.subTitle = (TextView) view.findViewById(R.id.subTitle);
            view.setTag(pathViewHolder);
        } else {
            view = recycledViews.removeFirst();
            pathViewHolder = (PathViewHolder) view.getTag();
        }
        clickViews.add(pathViewHolder.detailClick);
        // The listener is replaced on each instantiation so that a reused view reports its new
        // position.
        pathViewHolder.detailClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageClickListener != null) {
                    pageClickListener.onPageClick(position);
                }
            }
        });
        BusPath path = paths.get(position);
        int stepSize = path.getSteps().size();
        String title = "";
        int lineCount = 0;
        for (int i = 0; i < stepSize; i++) {
            BusStep busStep = path.getSteps().get(i);
            RouteBusLineItem buslineItem = busStep.getBusLine();

            if (buslineItem != null) {
                String busName = buslineItem.getBusLineName();
                if (!TextUtils.isEmpty(busName)) {
                    String lineName = "";
                    // The line name is cut just after the first "路", or else after the first "线",
                    // e.g. "12路(A--B)" gives "12路"; only names cut this way add to lineCount.
                    if (busName.contains("路")) {
                        lineName = busName.substring(0, busName.indexOf("路") + 1);
                        lineCount++;
                    } else if (busName.contains("线")) {
                        lineName = busName.substring(0, busName.indexOf("线") + 1);
                        lineCount++;
                    }
                    // Every named step after the first is preceded by an img tag, even when no
                    // line name was cut from it.
                    if (i != 0) {
                        title = title + " <img src=''></img> " + lineName;
                    } else {
                        title = title + lineName;
                    }
                }
            }
        }
        // imageGetter supplies the drawable for each img tag in the title.
        pathViewHolder.title.setText(Html.fromHtml(title, imageGetter, null));
        String subTitle;
        // Transfers are lines minus one: three lines give 2 transfers, while one line or none
        // shows as direct.
        int transferCount = lineCount - 1;
        if (transferCount > 0) {
            subTitle = "换乘" + transferCount + "次";
        } else {
            subTitle = "直达";
        }
        // Integer division, e.g. 1530 gives 25.
        long duration = path.getDuration() / 60;
        String distance;
        // Converts meters to kilometers with two decimals, e.g. 12340 gives "12.34".
        distance = new DecimalFormat("0.00").format(path.getDistance() / 1000.00);
        pathViewHolder.subTitle.setText(duration + "分钟" + " | " + "共" + distance + "公里" + " | " + subTitle + " | " + path.getWalkDistance() + "米");
        container.addView(view);
        return view;
    }

    private Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable;
            // Every img tag gets the same drawable whatever its source, and the bounds halve its
            // height.
            drawable = context.getResources().getDrawable(R.drawable.trans_stop_orientation);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight() / 2);
            return drawable;
        }
    };

    private class PathViewHolder {
        TextView title;
        TextView subTitle;
        TextView detailClick;
    }

    public interface PageClickListener {
        public void onPageClick(int pos);
    }

}

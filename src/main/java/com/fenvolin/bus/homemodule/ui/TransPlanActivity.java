/*
 * Shows the bus transfer plans from a cached route result: one pager page per plan, an overlay of
 * the chosen plan on the map, and a sliding list with its step-by-step details. onCreate loads the
 * result from AppConfig and closes the screen if it holds no plans. Selecting a page redraws the
 * map and refills the detail list. Clicking a page slides the list in or out and relabels the
 * pages' buttons. The title-bar action shares a text summary of the selected plan.
 */
package com.fenvolin.bus.homemodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.TransDetailAdapter;
import com.fenvolin.bus.homemodule.adapter.TransPagerAdapter;
import com.fenvolin.bus.homemodule.overlay.BusRouteOverlay;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.widget.viewpagerindicator.IconPageIndicator;

import java.util.List;

public class TransPlanActivity extends BaseActivity {
    private BusRouteResult routeResult;
    private ListView transListView;
    private ViewPager viewPager;
    /**
     * Index of the plan on screen; the share action summarizes this plan.
     */
    private int selectedIndex = 0;
    private TransPagerAdapter pagerAdapter;
    private TransDetailAdapter detailAdapter;
    private String destStopName;
    private MapView mapView = null;
    /**
     * Whether the detail list is open. It is used to label the buttons of newly selected pages,
     * because all pages share one list.
     */
    private boolean detailsExpanded = false;

    private void initListView() {
        detailAdapter = new TransDetailAdapter(this);
        transListView = (ListView) findViewById(R.id.trans_listview);
        transListView.setAdapter(detailAdapter);

    }

    /**
     * Builds one sentence for each bus ride across all steps of the plan. For example, a single
     * ride on line L1 from A to B gives "从A乘坐L1，在B下车,", keeping the trailing comma. Steps with an
     * empty bus-line list add nothing.
     */
    public String buildRouteSummary(BusPath busPath) {
        String summary = "";
        List<BusStep> stepList = busPath.getSteps();
        for (BusStep step : stepList) {
            List<RouteBusLineItem> busLines = step.getBusLines();
            for (RouteBusLineItem item : busLines) {
                String departureBusStationName = item.getDepartureBusStation().getBusStationName();
                String busLineName = item.getBusLineName();
                String arrivalBusStationName = item.getArrivalBusStation().getBusStationName();
                summary += "从" + departureBusStationName + "乘坐" + busLineName + "，在" + arrivalBusStationName + "下车" + ",";
            }
        }
        return summary;
    }

    @Override
    protected void onRightAction() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        // The shared text is the summary followed by a string resource and a fixed page address.
        intent.putExtra(Intent.EXTRA_TEXT, buildRouteSummary(routeResult.getPaths().get(selectedIndex)) + getString(R.string.from_bus) + "https://share.example/share.html");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "分享到"));
        super.onRightAction();
    }

    /**
     * Slides the list down by its own height over 500 ms; createShowAnimation is the reverse,
     * starting one height lower and ending in place.
     */
    protected Animation createHideAnimation() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, transListView.getHeight());
        animation.setDuration(500);
        return animation;
    }

    protected Animation createShowAnimation() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, transListView.getHeight(), 0);
        animation.setDuration(500);
        return animation;
    }

    void toggleDetails() {
        // When hiding, the list stays visible until the animation ends and is only then set to
        // GONE. The flag is cleared at once, though. When showing, the list must be made visible
        // before its animation can play.
        if (transListView.getVisibility() == View.VISIBLE) {
            Animation animation = createHideAnimation();
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    transListView.setVisibility(View.GONE);
                    for (TextView tv : pagerAdapter.getClickViews()) {
                        tv.setText("详情");
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            transListView.startAnimation(animation);
            detailsExpanded = false;
        } else {
            transListView.setVisibility(View.VISIBLE);
            transListView.startAnimation(createShowAnimation());
            detailsExpanded = true;
            for (TextView tv : pagerAdapter.getClickViews()) {
                tv.setText("关闭");
            }
        }
    }

    /**
     * Clears all overlays and draws the given plan between the result's start and target
     * positions. It then zooms the camera so the whole route fits.
     */
    void drawRoute(BusPath busPath) {
        AMap aMap = mapView.getMap();
        aMap.clear();
        BusRouteOverlay routeOverlay = new BusRouteOverlay(this,
                mapView.getMap(), busPath, routeResult.getStartPos(),
                routeResult.getTargetPos());
        routeOverlay.removeFromMap();
        routeOverlay.addToMap();
        routeOverlay.zoomToSpan();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_trans_detail, false);
        setTitleWithIcon("换乘方案", R.drawable.trans_share_selector);
        initListView();
        destStopName = getIntent().getStringExtra("destStopName");
        // The plan to open comes from the intent's "position" extra; when it is absent, the first
        // plan is used.
        selectedIndex = getIntent().getIntExtra("position", 0);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The route result is handed over through AppConfig's cached object, not through the
        // intent.
        routeResult = (BusRouteResult) AppConfig.getCachedObject();
        if (routeResult == null || routeResult.getPaths() == null || routeResult.getPaths().size() <= 0) {
            ToastUtil.showToast("线路规划失败");
            finish();
            return;
        }
        // The first plan is drawn and listed before the pager is set up. The setCurrentItem call
        // at the end moves to the requested plan.
        detailAdapter.setPath(routeResult.getPaths().get(0), destStopName);
        detailAdapter.notifyDataSetChanged();
        drawRoute(routeResult.getPaths().get(0));
        pagerAdapter = new TransPagerAdapter(this, routeResult.getPaths());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setPageClickListener(new TransPagerAdapter.PageClickListener() {
            @Override
            public void onPageClick(int position) {
                toggleDetails();
            }
        });
        IconPageIndicator iconPageIndicator = (IconPageIndicator) findViewById(R.id.iconPageIndicator);
        iconPageIndicator.setViewPager(viewPager);
        iconPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change redraws the map, records the new index for sharing and refills
                // the detail list. It also sets the button labels to match whether the list is
                // open.
                drawRoute(routeResult.getPaths().get(position));
                selectedIndex = position;
                if (routeResult == null || routeResult.getPaths() == null || routeResult.getPaths().get(selectedIndex) == null) {
                    return;
                }
                detailAdapter.setPath(routeResult.getPaths().get(selectedIndex), destStopName);
                detailAdapter.notifyDataSetChanged();
                List<TextView> clickViews = pagerAdapter.getClickViews();
                for (TextView tv : clickViews) {
                    tv.setText(detailsExpanded ? "关闭" : "详情");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        iconPageIndicator.setCurrentItem(selectedIndex);
    }

    /**
     * The map view must receive each lifecycle call in turn: destroy, resume, pause and state
     * saving are passed on after the activity's own handling.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}

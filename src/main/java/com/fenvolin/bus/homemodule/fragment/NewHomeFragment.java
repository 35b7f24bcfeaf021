/*
 * Builds the home screen: a title bar, an ad header, a three-icon tab indicator and a ViewPager of
 * three child fragments, all joined inside a FloatIndicatorLayout. The fragment list order, the
 * title list order and the tab icon order must match, because index 1 is where activity results
 * are forwarded. As the float layout scrolls, the title bar's background alpha follows the
 * reported fraction.
 */
package com.fenvolin.bus.homemodule.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.fragmentpageradapter.TitleFragmentPagerAdapter;
import com.fenvolin.bus.homemodule.ui.BusQueryActivity;
import com.fenvolin.bus.homemodule.ui.NearbyStopActivity;
import com.fenvolin.bus.homemodule.ui.SelectCityActivity;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.widget.BaseFragment;
import com.zt.publicmodule.core.widget.HeadAdView;

import github.alex.floatindicatorlayout.FloatIndicatorLayout;
import github.hellojp.tabsindicator.TabsIndicator;

import java.util.ArrayList;
import java.util.List;

/*
 * 乘车助手主界面
 */

@Deprecated
public class NewHomeFragment extends BaseFragment {

    private List<Fragment> fragments;
    private FloatIndicatorLayout indicatorLayout;
    private HeadAdView headAdView;
    private View headView;
    private RelativeLayout titleLayout;

    /**
     * Wires three fixed entries in the title area: search, nearby stops and city selection. Each
     * one starts its own activity.
     */
    private void bindClickListeners(View rootView) {
        View searchLayout = rootView.findViewById(R.id.ll_title_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BusQueryActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_alpha_in, R.anim.slide_alpha_out);
            }
        });
        View nearbyButton = rootView.findViewById(R.id.bus_nearby_loc);
        nearbyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NearbyStopActivity.class);
                startActivity(intent);
            }
        });
        View locationName = rootView.findViewById(R.id.location_name);
        locationName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SelectCityActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to index 1, the LinePlanFragment, before the base handling. That
        // fragment starts its place search through the host activity, so results come back here
        // and not to it directly.
        fragments.get(1).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = getViews(inflater, R.layout.new_fragment_bus_nearby, container, false);
        titleLayout = view.findViewById(R.id.title_layout);
        indicatorLayout = view.findViewById(R.id.ftl);
        // The tab row floats below the title, so it is offset from the top.
        indicatorLayout.setIndicatorMarginTop(45.0F);
        ViewGroup bodyView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.layout_body, null);
        ViewPager pager = bodyView.findViewById(R.id.vp);
        TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // The child fragment manager keeps these pages while only the view is rebuilt, so the same
        // instances are reused and index 1 stays the attached LinePlanFragment.
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
            fragments.add(new NewBusNearbyFragment());
            fragments.add(new LinePlanFragment());
            fragments.add(new FavoriteFragment());
        }
        // Titles and tab icons below are added in the same order as this list, so each tab label
        // and icon matches its page.
        adapter.setFragments(fragments);
        List<String> titleList = new ArrayList<String>();
        titleList.add("附近站点");
        titleList.add("路线规划");
        titleList.add("收藏路线");
        adapter.setTitles(titleList);
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_indicator, null);
        TabsIndicator tabsIndicator = tabView.findViewById(R.id.ti);
        tabsIndicator.setAnimationWithTabChange(true);
        tabsIndicator.a(R.drawable.home_nearby_stop_normal, R.drawable.home_nearby_stop_selected);
        tabsIndicator.a(R.drawable.home_tab_line_normal, R.drawable.home_tab_line_selected);
        tabsIndicator.a(R.drawable.home_tab_fav_normal, R.drawable.home_tab_fav_selected);
        tabsIndicator.setViewPager(0, pager);
        headView = LayoutInflater.from(getContext()).inflate(R.layout.layout_top, null);
        headAdView = (HeadAdView) headView.findViewById(R.id.adView);
        // The ad header is loaded once per view creation from the current AppConfig coordinates,
        // with longitude passed before latitude.
        headAdView.loadNearAd(databaseHelper, AppConfig.longitude, AppConfig.latitude, "BusNearbyFragment");

        bindClickListeners(view);

        if (indicatorLayout != null && headView != null && tabView != null && bodyView != null) {
            try {
                // A failure here is only logged, and the scroll listener below is still attached.
                indicatorLayout.setFloatIndicatorLayout(R.layout.layout_top, headView, tabView, R.layout.layout_indicator, bodyView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            indicatorLayout.setOnFloatScrollListener(new FloatIndicatorLayout.OnFloatScrollListener() {
                @Override
                public void onFloatTitleScroll(int offset, int maxOffset, float fraction) {
                    if (titleLayout != null) {
                        try {
                            // fraction becomes the alpha byte of the title background colour
                            String alphaHex = Integer.toHexString(Math.round(fraction * 255.0F)).toUpperCase();
                            String paddedAlphaHex = alphaHex;
                            if (alphaHex.length() == 1) {
                                paddedAlphaHex = "0" + alphaHex;
                            }
                            titleLayout.setBackgroundColor(Color.parseColor("#" + paddedAlphaHex + "E84E0E"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        return view;
    }

}

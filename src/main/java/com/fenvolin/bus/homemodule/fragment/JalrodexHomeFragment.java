/*
 * Builds a home screen with a scrolling header (a banner ad and a title bar whose background fades
 * in as the page scrolls) above a three-tab ViewPager of child pages. onCreateView inflates the
 * layout, links header scrolling to the title alpha, sets up buttons that open the search and
 * nearby-stop screens, and then builds the pager. A page change listener records the current page,
 * the previous page and the scroll state. While a drag or settle moves between two pages and
 * exactly one of them reports isTopVisible() as true, the listener slides a loading image along
 * with the other page. An EventBus subscription, held from onCreate to onDestroy, hides that image
 * or resets its position when a refresh-complete event arrives.
 */
package com.fenvolin.bus.homemodule.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.ui.BusQueryActivity;
import com.fenvolin.bus.homemodule.ui.NearbyStopActivity;
import com.fenvolin.bus.homemodule.widget.HomePageScrollView;
import com.zt.publicmodule.core.model.ClientEvent;
import com.zt.publicmodule.core.util.ScreenUtil;
import com.zt.publicmodule.core.widget.BaseFragment;
import com.zt.publicmodule.core.widget.JalrodexHeadAdView;

import github.hellojp.tabsindicator.TabsIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JalrodexHomeFragment extends BaseFragment {
    /**
     * Used as the offscreen page limit; with three pages, a limit of three keeps every page alive
     * instead of destroying pages that scroll out of reach.
     */
    private static final int PAGE_COUNT = 3;

    private RelativeLayout titleLayout;
    private ViewPager viewPager;
    private JalrodexHeadAdView headAdView;
    private List<ScrollAwareFragment> pageFragments;
    private List<String> pageTitles;
    private ImageView loadImage;

    /**
     * The page change listener is the only writer of these three fields; the dragging and settling
     * handlers only read them.
     */
    private int currentPage = 0;
    private int previousPage = 0;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * Configures the ViewPager's page change listener to handle loading indicator animation.
     */
    private void setupPageListener() {
        // ViewPager reports `position` as the left page of the pair on screen and
        // `positionOffsetPixels` as how far that page has moved left.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Log scroll event for debugging purposes
                Log.d("onPageScrolled", 
                    "current:" + currentPage + ",position:" + position +
                    ",positionOffsetPixels:" + positionOffsetPixels + ",scrollState:" + scrollState);

                // Only process if we have valid scroll data
                if (positionOffset == 0 || positionOffsetPixels == 0) {
                    // A zero offset means the pager rests exactly on `position`, so that page
                    // becomes current and the old one becomes previous; the loading image is not
                    // moved in this frame.
                    previousPage = currentPage;
                    currentPage = position;
                    return;
                }

                // Handle different scroll states
                if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Only dragging and settling move the image; in the idle state the early
                    // return above has already handled the resting frame.
                    handleDraggingState(position, positionOffset, positionOffsetPixels);
                } else if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
                    handleSettlingState(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // This can fire during a settle, before scrolling stops, so previousPage and
                // currentPage differ for the rest of that settle.
                previousPage = currentPage;
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // This state decides which handler runs in onPageScrolled.
                scrollState = state;
            }
        });
    }

    /**
     * Handles ViewPager scroll state during user dragging.
     * Updates the loading indicator based on which page content is at top.
     */
    private void handleDraggingState(int position, float positionOffset, int positionOffsetPixels) {
        // If currentPage > position, the user is dragging back toward page `position`; if they are
        // equal, toward page `position + 1`. The image follows whichever of the two pages has
        // isTopVisible() false, and nothing changes when both or neither do. `position + 1` exists
        // here because on the last page the offset is zero and the early return has already run.
        if (currentPage > position) {
            // Moving backward to previous page
            if (pageFragments.get(currentPage).isTopVisible() && !pageFragments.get(position).isTopVisible()) {
                loadImage.setVisibility(View.VISIBLE);
                // Negative pixels keep the image moving with the left page as it slides off the
                // screen.
                loadImage.setTranslationX(-positionOffsetPixels);
            } else if (!pageFragments.get(currentPage).isTopVisible() && pageFragments.get(position).isTopVisible()) {
                loadImage.setVisibility(View.VISIBLE);
                loadImage.setTranslationX(ScreenUtil.screenWidth - positionOffsetPixels);
            }
        } else if (currentPage == position) {
            // Moving forward to next page
            if (pageFragments.get(currentPage).isTopVisible() && !pageFragments.get(position + 1).isTopVisible()) {
                loadImage.setVisibility(View.VISIBLE);
                // This places the image at the right page's left edge, so it moves with that page.
                // Example: on a 1080 px wide screen, dragging 300 px from page 0 toward page 1
                // gives x = 780.
                loadImage.setTranslationX(ScreenUtil.screenWidth - positionOffsetPixels);
            } else if (!pageFragments.get(currentPage).isTopVisible() && pageFragments.get(position + 1).isTopVisible()) {
                loadImage.setVisibility(View.VISIBLE);
                loadImage.setTranslationX(-positionOffsetPixels);
            }
        }
    }

    /**
     * Handles ViewPager scroll state during settling/auto-scrolling.
     * Updates the loading indicator based on which page content is at top.
     */
    private void handleSettlingState(int position, float positionOffset, int positionOffsetPixels) {
        // If previousPage equals currentPage, no page was selected during this settle, so the same
        // comparison as dragging applies. Otherwise onPageSelected has already moved currentPage
        // to the target, so previousPage, the page the settle started from, is compared with
        // `position` instead.
        if (previousPage == currentPage) {
            // Previous and current page are the same
            if (currentPage > position) {
                if (pageFragments.get(currentPage).isTopVisible() && !pageFragments.get(position).isTopVisible()) {
                    loadImage.setVisibility(View.VISIBLE);
                    loadImage.setTranslationX(-positionOffsetPixels);
                } else if (!pageFragments.get(currentPage).isTopVisible() && pageFragments.get(position).isTopVisible()) {
                    loadImage.setVisibility(View.VISIBLE);
                    loadImage.setTranslationX(ScreenUtil.screenWidth - positionOffsetPixels);
                }
            } else if (currentPage == position) {
                if (pageFragments.get(currentPage).isTopVisible() && !pageFragments.get(position + 1).isTopVisible()) {
                    loadImage.setVisibility(View.VISIBLE);
                    loadImage.setTranslationX(ScreenUtil.screenWidth - positionOffsetPixels);
                } else if (!pageFragments.get(currentPage).isTopVisible() && pageFragments.get(position + 1).isTopVisible()) {
                    loadImage.setVisibility(View.VISIBLE);
                    loadImage.setTranslationX(-positionOffsetPixels);
                }
            }
        } else {
            // Page changed during scroll
            if (previousPage > position) {
                if (pageFragments.get(previousPage).isTopVisible() && !pageFragments.get(position).isTopVisible()) {
                    loadImage.setVisibility(View.VISIBLE);
                    loadImage.setTranslationX(-positionOffsetPixels);
                } else if (!pageFragments.get(previousPage).isTopVisible() && pageFragments.get(position).isTopVisible()) {
                    loadImage.setVisibility(View.VISIBLE);
                    loadImage.setTranslationX(ScreenUtil.screenWidth - positionOffsetPixels);
                }
            } else if (previousPage == position) {
                if (pageFragments.get(previousPage).isTopVisible() && !pageFragments.get(position + 1).isTopVisible()) {
                    loadImage.setVisibility(View.VISIBLE);
                    loadImage.setTranslationX(ScreenUtil.screenWidth - positionOffsetPixels);
                } else if (!pageFragments.get(previousPage).isTopVisible() && pageFragments.get(position + 1).isTopVisible()) {
                    loadImage.setVisibility(View.VISIBLE);
                    loadImage.setTranslationX(-positionOffsetPixels);
                }
            }
        }
    }

    /**
     * Sets up click listeners for the top action bar buttons (search and nearby stop).
     * @param view The root view to find the buttons in
     */
    private void bindClickListeners(View view) {
        // The search screen opens with a custom slide and fade transition; the nearby-stop screen
        // below uses the default one.
        view.findViewById(R.id.ll_title_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BusQueryActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_alpha_in, R.anim.slide_alpha_out);
            }
        });

        view.findViewById(R.id.bus_nearby_loc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NearbyStopActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Initializes the ViewPager with child fragments and sets up the TabsIndicator.
     * Reuses already attached child fragments when the parent is recreated.
     */
    private void initViewPager(View view) {
        // Collect already attached child fragments
        pageFragments = new ArrayList<>();
        // When the parent is recreated, the child manager already holds restored pages.
        // FragmentPagerAdapter looks up existing fragments by tag, so it would never show newly
        // created ones; reusing the restored pages avoids this. Fragments that do not implement
        // ScrollAwareFragment are skipped.
        List<Fragment> attachedFragments = getChildFragmentManager().getFragments();
        if (attachedFragments != null && !attachedFragments.isEmpty()) {
            for (Fragment fragment : attachedFragments) {
                if (fragment instanceof ScrollAwareFragment) {
                    pageFragments.add((ScrollAwareFragment) fragment);
                }
            }
        } else {
            // Create new fragments if none exist
            pageFragments.add(new JalrodexNearByNewFragment());
            pageFragments.add(new JalrodexLinePlanFragment());
            pageFragments.add(new JalrodexFavoriteNewFragment());
        }

        // Set up page titles
        pageTitles = new ArrayList<>();
        // Titles are looked up by pager position, so their order must match the order in which the
        // pages are added above.
        pageTitles.add("附近站点");
        pageTitles.add("路线规划");
        pageTitles.add("收藏路线");

        // Create and set adapter
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(PAGE_COUNT);
        // The listener is added once per inflated ViewPager, because initViewPager runs only from
        // onCreateView.
        setupPageListener();

        // Configure tabs indicator
        TabsIndicator tabsIndicator = (TabsIndicator) view.findViewById(R.id.ti);
        tabsIndicator.setAnimationWithTabChange(true);
        tabsIndicator.a(R.drawable.home_nearby_stop_normal, R.drawable.home_nearby_stop_selected);
        tabsIndicator.a(R.drawable.home_tab_line_normal, R.drawable.home_tab_line_selected);
        tabsIndicator.a(R.drawable.home_tab_fav_normal, R.drawable.home_tab_fav_selected);
        tabsIndicator.setViewPager(0, viewPager);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = getViews(inflater, R.layout.fragment_home_newest, container, false);

        // Set up scroll listener for title background transparency
        final HomePageScrollView scrollView = (HomePageScrollView) rootView.findViewById(R.id.hpsv_main);
        // The callback reads titleLayout, which is assigned just below; that works because scroll
        // events only arrive after onCreateView returns.
        scrollView.setListener(new HomePageScrollView.ScrollListener() {
            @Override
            public void onScrolled(int y) {
                // Calculate alpha based on scroll position (0-255)
                int alpha = y * 255 / scrollView.getmTopViewHeight();
                // Alpha grows in a straight line from 0 to 255 across the top view's height. For
                // example, y = 200 with a height of 400 gives 127. mutate() lets the alpha change
                // without affecting other views that share the same drawable.
                titleLayout.getBackground().mutate().setAlpha(alpha);
            }
        });

        // Initialize views
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_layout);
        // Starting at alpha 0 matches the value the scroll formula gives at y = 0.
        titleLayout.getBackground().mutate().setAlpha(0); // Start fully transparent
        loadImage = (ImageView) rootView.findViewById(R.id.load_image);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_content);
        headAdView = (JalrodexHeadAdView) rootView.findViewById(R.id.adView);

        // Load head advertisement
        headAdView.loadHomeBannerAd();

        // Set up click listeners and initialize ViewPager
        bindClickListeners(rootView);
        // This has to run after viewPager and loadImage are assigned, because the listener and the
        // adapter use them.
        initViewPager(rootView);

        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleClientEvent(ClientEvent event) {
        // The event counts only when its message matches and its payload is a Boolean. True hides
        // the image and keeps its layout space (INVISIBLE); false moves it back to translation 0
        // and shows it.
        String eventType = event.getMsg();

        // Handle refresh completion event
        if (TextUtils.equals(eventType, "refresh_home_fragment_complete") && event.getObj() instanceof Boolean) {
            if ((Boolean) event.getObj()) {
                loadImage.setVisibility(View.INVISIBLE);
            } else {
                loadImage.setTranslationX(0);
                loadImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The result goes to the page at index 1 before normal handling, so pageFragments must already
     * be built by onCreateView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forward activity result to the second child fragment (e.g., JalrodexLinePlanFragment)
        ((Fragment) pageFragments.get(1)).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Register EventBus for handling client events
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check keeps this instance from being registered twice.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            // This undoes the registration made in onCreate, so no events are delivered after the
            // fragment is destroyed.
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * ViewPager adapter for the home page tabs.
     * Contains three pages: Nearby Stations, Line Planning, and Favorite Lines.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The page count and page items come from pageFragments, and titles come from pageTitles
         * at the same index. pageTitles therefore needs at least as many entries as pageFragments.
         */
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) pageFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }

    /**
     * Interface for child fragments whose top state drives the loading indicator.
     */
    public interface ScrollAwareFragment {
        /**
         * Used to determine when to show the loading indicator during page scroll.
         * @return true if the content is scrolled to the top position
         */
        boolean isTopVisible();
    }
}

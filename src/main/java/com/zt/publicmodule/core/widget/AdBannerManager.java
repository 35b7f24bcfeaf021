/*
 * Attaches one AdView to the bottom of the activity's content frame, fills it through a database
 * helper, and detaches it again. The adView field records whether a strip is attached, and both
 * methods check it.
 */
package com.zt.publicmodule.core.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zt.publicmodule.core.database.DatabaseHelper;

/**
 * 广告条管理: puts an AdView along the bottom of a screen for the given ad type and region, and
 * takes it away again.
 */
public class AdBannerManager {
    private final Activity activity;
    private final String adType;
    private final String region;
    private AdView adView;

    public AdBannerManager(Activity activity, String adType, String region) {
        this.activity = activity;
        this.adType = adType;
        this.region = region;
    }

    public void startAd() {
        // A second call while a strip is attached does nothing, so the screen never gets two
        // strips.
        if (adView != null) {
            return;
        }
        adView = new AdView(activity);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The helper is only lent to initAd and is closed as soon as initAd returns.
        DatabaseHelper helper = DatabaseHelper.getInstance(activity);
        adView.initAd(helper, adType, region);
        helper.close();
    }

    public void terminate() {
        if (adView != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
            // Clearing the field lets a later startAd attach a fresh strip.
            adView = null;
        }
    }
}

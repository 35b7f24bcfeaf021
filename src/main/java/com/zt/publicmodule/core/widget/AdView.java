package com.zt.publicmodule.core.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.net.ImageLoader;
import com.zt.publicmodule.core.net.bean.GetAdResponse;
import com.zt.publicmodule.core.net.bean.JalrodexConfig;
import com.zt.publicmodule.core.util.PreferenceStore;

/**
 * 页面底部的广告条: shows the first banner ad of the cached ad response and opens its detail link on
 * tap; with no cached ad it stays hidden.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
        // The view stays hidden until initAd finds an ad, so an empty strip takes no space.
        setVisibility(GONE);
    }

    /**
     * The type and page name say where the strip is shown; the cached response holds one banner
     * list for every page.
     */
    public void initAd(DatabaseHelper databaseHelper, String adType, String pageName) {
        // A null PreferenceStore.preferences is treated like having no cached ad.
        GetAdResponse response = PreferenceStore.preferences == null ? null : PreferenceStore.getAdResponse();
        if (response == null || response.getBannerAds() == null || response.getBannerAds().isEmpty()) {
            setVisibility(GONE);
            return;
        }
        // Every page shows the first banner. The helper, type and page name are not read here.
        final JalrodexConfig ad = response.getBannerAds().get(0);
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        ImageLoader.loadImage(getContext(), ad.getBannerImageUrl(), image);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A null or unusable link, or no app able to open it, throws. The exception is
                    // caught, so the tap then does nothing.
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getDetailUrl())));
                } catch (Exception e) {
                    // 没有能打开链接的应用
                }
            }
        });
        // A repeated initAd replaces the image instead of stacking a second one.
        removeAllViews();
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(VISIBLE);
    }
}

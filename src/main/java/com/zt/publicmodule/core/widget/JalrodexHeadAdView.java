/*
 * Shows the stored home banner ads as images that flip every five seconds, and opens the shown
 * banner's detail URL when tapped. initAd builds the ViewFlipper once, with its interval and slide
 * animations set. loadHomeBannerAd reads the banners from PreferenceStore and passes them to
 * addAds, which rebuilds the children in list order and starts flipping. The one-argument
 * constructor leaves the flipper null, so initAd must run first.
 */
package com.zt.publicmodule.core.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.zt.publicmodule.R;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.net.ImageLoader;
import com.zt.publicmodule.core.net.bean.JalrodexConfig;

import java.util.ArrayList;
import java.util.List;

public class JalrodexHeadAdView extends RelativeLayout {
    private ViewFlipper flipper;
    /**
     * Entry i backs flipper child i; the click listener indexes this list with the displayed
     * child.
     */
    private List<JalrodexConfig> adList = new ArrayList<>();
    private Context mContext;
    private boolean isInited = false;
    public Bitmap img;

    /**
     * The flipper is not created here; call initAd before any other method.
     */
    public JalrodexHeadAdView(Context context) {
        super(context);
        this.mContext = context;
    }

    public JalrodexHeadAdView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        this.mContext = context;
        initAd();
    }

    /**
     * An empty or null list keeps the current banners. Otherwise the list, the child views and img
     * are all replaced.
     */
    private void addAds(List<JalrodexConfig> list) {
        if (list == null) {
            return;
        }
        if (list.size() == 0)
            return;
        if (this.adList != null) {
            this.adList.clear();
        }
        flipper.removeAllViews();
        if (this.img != null && (!this.img.isRecycled())) {
            this.img.recycle();
            this.img = null;
        }
        this.adList.addAll(list);

        for (int i = 0; i < adList.size(); i++) {
            if ((adList == null) || (adList.size() <= 0))
                continue;

            ImageView view = new ImageView(mContext);
            RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(vlp);
            view.setScaleType(ScaleType.FIT_XY);
            // Each banner image is loaded by URL into its own ImageView; the flipper background
            // shows until the picture arrives.
            ImageLoader.loadImage(mContext, adList.get(i).getBannerImageUrl(), view);
            flipper.addView(view);
        }

        flipper.startFlipping();
    }

    private void initView() {
        flipper = new ViewFlipper(mContext);
        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        flipper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adList != null && adList.size() > 0) {
                    // Works because children were added in the same order as adList.
                    JalrodexConfig ad = adList.get(flipper.getDisplayedChild());
                    toBrowser(ad);
                }
            }
        });

        // Each 1000 ms slide runs within the 5000 ms flip interval.
        flipper.setFlipInterval(5000);
        // New banners slide in from the right while the old one slides out to the left.
        flipper.setInAnimation(getDefaultInAnimation());
        flipper.setOutAnimation(getDefaultOutAnimation());
        flipper.setBackgroundResource(R.drawable.banner_big);
        addView(flipper, flp);
    }

    public ImageView createImageView(Bitmap bm) {
        ImageView view = new ImageView(mContext);
        RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(vlp);
        view.setImageBitmap(bm);
        view.setScaleType(ScaleType.FIT_XY);
        return view;
    }

    /**
     * At density 1.5, 7 dp gives 10.5 + 0.5 = 11 px.
     */
    public int dip2px(float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public Animation getDefaultInAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f);
        animation.setDuration(1000);
        return animation;
    }

    public Animation getDefaultOutAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f);
        animation.setDuration(1000);
        return animation;
    }

    public int getDisplayedChild() {
        return flipper.getDisplayedChild();
    }

    public void initAd() {
        if (isInited) {
            return;
        }
        isInited = true;
        initView();
    }

    public void initAd(DatabaseHelper db, String adType,
                       String region) {
        if (isInited) {
            return;
        }
        isInited = true;
        initView();
    }

    public boolean isShowing() {
        // Only GONE counts as not showing; INVISIBLE still returns true.
        return getVisibility() == View.GONE ? false : true;
    }

    /**
     * With no stored response, or no banner ads in it, nothing changes and the previous banners
     * stay.
     */
    public void loadHomeBannerAd(){
        if(PreferenceStore.getAdResponse() != null
                && PreferenceStore.getAdResponse().getBannerAds() != null
                && PreferenceStore.getAdResponse().getBannerAds().size() > 0){
            addAds(PreferenceStore.getAdResponse().getBannerAds());
        }
    }

    public void setInAnimation(Animation anim) {
        flipper.setInAnimation(anim);
    }

    public void setOutAnimation(Animation anim) {
        flipper.setOutAnimation(anim);
    }

    /**
     * Returns early when nothing is loaded or the flipper is already running.
     */
    public void show() {
        if (adList == null || (adList.size() <= 0)) {
            return;
        }
        if (flipper.isFlipping()) {
            return;
        }
        if (flipper.getChildCount() > 0) {
            setVisibility(View.VISIBLE);
            flipper.startFlipping();
        }
    }

    /**
     * Any failure while parsing or starting the view intent is swallowed, so a tap on a bad URL
     * does nothing.
     */
    public void toBrowser(JalrodexConfig ad) {
        try {
            Uri uri = Uri.parse(ad.getDetailUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        } catch (Exception e) {
            return;
        }
    }

}

/*
 * Shows a full-width banner of ad images that flip one after another, and opens the shown ad's
 * link when tapped. initAd builds the ViewFlipper once. loadNearAd picks ads from the stored ad
 * result, either by the user's distance to configured locations or from the "nearby" group, and
 * passes them to addAds. addAds rebuilds the flipper's children in list order and starts flipping.
 * The one-argument constructor does not build the flipper, so initAd must run before any method
 * that touches it.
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

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.zt.publicmodule.R;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.Ad;
import com.zt.publicmodule.core.model.AdLocation;
import com.zt.publicmodule.core.model.AdNormal;
import com.zt.publicmodule.core.model.AdResult;
import com.zt.publicmodule.core.net.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HeadAdView extends RelativeLayout {
		private ViewFlipper flipper;
		/**
		 * Position i holds the ad whose image is flipper child i; the click listener depends on
		 * this order.
		 */
		private List<Ad> adList = new ArrayList<Ad>();
		private Context mContext;
		/**
		 * Both initAd overloads check and set this, so the flipper and its click listener are
		 * created only once.
		 */
		private boolean isInited = false;
		public Bitmap img;

		/**
		 * Leaves the flipper null; callers must call initAd before loading or showing ads.
		 */
		public HeadAdView(Context context) {
			super(context);
			this.mContext = context;
		}

		public HeadAdView(Context context, AttributeSet attributeset) {
			super(context, attributeset);
			this.mContext = context;
			initAd();
		}

		/**
		 * A null or empty list returns early and keeps the current ads and images. Otherwise the
		 * old list, the child views and img are all dropped before the new ads are added.
		 */
		private void addAds(List<Ad> list) {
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
				// Each ad gets an ImageView stretched with FIT_XY; its picture URL is handed to
				// ImageLoader, and the flipper background shows until the picture arrives.
				ImageView view = new ImageView(mContext);
				RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				view.setLayoutParams(vlp);
				view.setScaleType(ScaleType.FIT_XY);
				ImageLoader.loadImage(mContext, adList.get(i).getPic(), view);
				flipper.addView(view);
			}

			// This class sets no flip interval or animations itself, so the ViewFlipper defaults
			// apply unless setInAnimation or setOutAnimation is called.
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
						// The displayed child index is used as the list index, which works because
						// addAds adds one child per ad in list order.
						Ad ad = adList.get(flipper.getDisplayedChild());
						toBrowser(ad);
					}
				}
			});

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
		 * Rounds half up: at density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, which becomes 21 px.
		 */
		public int dip2px(float dpValue) {
			float scale = mContext.getResources().getDisplayMetrics().density;
			return (int) (dpValue * scale + 0.5f);
		}

		/**
		 * Slides in from one parent width to the right to its resting place over 1000 ms.
		 */
		public Animation getDefaultInAnimation() {
			TranslateAnimation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 1f,
					Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f);
			animation.setDuration(1000);
			return animation;
		}

		/**
		 * Slides from its place to one parent width to the left over 1000 ms.
		 */
		public Animation getDefaultOutAnimation() {
			TranslateAnimation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, -1.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f);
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

		/**
		 * Returns true for both VISIBLE and INVISIBLE, and false only for GONE.
		 */
		public boolean isShowing() {
			return getVisibility() == View.GONE ? false : true;
		}

		public void loadAd(DatabaseHelper db, String region) {
		}

		// Shows the ads of the first location whose radius covers the given
		// position, or the "nearby" ads when no locations are configured.
		public void loadNearAd(DatabaseHelper db, double lng, double lat,
							   String region) {
			// LatLng takes latitude first, so the arguments are swapped from the method's (lng,
			// lat) order.
			LatLng latLng = new LatLng(lat, lng);
			List<Ad> newAdList = null;
			// When no ad result is stored, the method returns and the ads already shown stay.
			AdResult adResult = PreferenceStore.getAd();
			if (adResult == null) {
				return;
			}
			List<AdLocation> locs = adResult.getLocation();

			if (locs != null && locs.size() > 0) {
				for (AdLocation l : locs) {
					// getWeidu is used as latitude and getJingdu as longitude. Both are strings
					// parsed with Double.valueOf, which throws NumberFormatException on text that
					// is not a number.
					LatLng targetLatlng = new LatLng(Double.valueOf(l
							.getWeidu()), Double.valueOf(l.getJingdu()));
					// Straight-line distance in meters, truncated: 150.9 m becomes 150.
					int distance = (int) AMapUtils.calculateLineDistance(latLng,
							targetLatlng);
					int fengwei = Integer.valueOf(l.getRadius());
					// A distance equal to the radius counts as inside: 150 is not greater than
					// "150".
					if (distance > fengwei) {
						continue;
					}
					// An in-range location with no ads is skipped and the search goes on; the
					// first in-range location that has ads ends the loop.
					if (l.getAd() != null && l.getAd().size() > 0) {
						List<Ad> locationAds = l.getAd();

						if (locationAds != null && locationAds.size() > 0) {
							newAdList = new ArrayList<Ad>();
							// Turns id references into full Ad objects from adResult.getAd(), in
							// reference order. Ids with no match are dropped, so an all-unmatched
							// list stays empty and addAds keeps the old ads.
							for (Ad adRef : locationAds) {
								for (Ad ad : adResult.getAd()) {
									if (adRef.getId().equals(ad.getId())) {
										newAdList.add(ad);
									}
								}
							}
						}
						break;
					}
				}
			} else {
				// Runs only when no locations are configured; if locations exist but none is in
				// range, newAdList stays null.
				List<AdNormal> normals = adResult.getNormal();
				if (normals != null && normals.size() > 0) {
					for (AdNormal normal : normals) {
						if (normal.getCode().equals("nearby")) {
							if (normal.getAd() != null && normal.getAd().size() > 0) {
								List<Ad> nearbyAds = normal.getAd();
								if (nearbyAds != null && nearbyAds.size() > 0) {
									newAdList = new ArrayList<Ad>();
									for (Ad adRef : nearbyAds) {
										for (Ad ad : adResult.getAd()) {
											if (adRef.getId().equals(ad.getId())) {
												newAdList.add(ad);
											}
										}
									}
								}
								break;
							}
						}
					}
				}
			}
			addAds(newAdList);
		}

		public void setInAnimation(Animation anim) {
			flipper.setInAnimation(anim);
		}

		public void setOutAnimation(Animation anim) {
			flipper.setOutAnimation(anim);
		}

		/**
		 * Does nothing until ads are loaded, or while the flipper is already flipping.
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
		 * Opens the link with ACTION_VIEW. Any exception is swallowed, for example
		 * ActivityNotFoundException when no app handles the URI, so a bad link simply does
		 * nothing.
		 */
		public void toBrowser(Ad ad) {
			try {
				Uri uri = Uri.parse(ad.getLink());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			} catch (Exception e) {
				return;
			}
		}

	}

/*
 * Thin static wrappers over Glide that load a URL into an ImageView. The first argument picks the
 * Glide request manager, so loads tied to an Activity or Fragment follow that component's
 * lifecycle.
 */
package com.zt.publicmodule.core.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {


    public static void loadImage(Activity mActivity, String url, ImageView view) {
        Glide.with(mActivity).load(url).into(view);
    }

    public static void loadImage(Context mContext, String url, ImageView view) {
        Glide.with(mContext).load(url).into(view);
    }

    /**
     * Uses the same image as the placeholder while loading and as the fallback when the load
     * fails; the Drawable overload below does the same.
     */
    public static void loadImage(Context mContext, String url, ImageView view, int errorId) {
        Glide.with(mContext).load(url).apply(new RequestOptions().placeholder(errorId).error(errorId)).into(view);
    }

    public static void loadImage(Context mContext, String url, ImageView view, Drawable error) {
        Glide.with(mContext).load(url).apply(new RequestOptions().placeholder(error).error(error)).into(view);
    }

    public static void loadImage(Fragment mfragment, String url, ImageView view) {
        Glide.with(mfragment).load(url).into(view);
    }

    /**
     * Unlike the Context overloads, this one and the FragmentActivity variant set only a
     * placeholder, with no separate error image.
     */
    public static void loadImage(Fragment mfragment, String url, ImageView view, int errorId) {
        Glide.with(mfragment).load(url).apply(new RequestOptions().placeholder(errorId)).into(view);
    }

    public static void loadImage(FragmentActivity mfragmentAtivity, String url, ImageView view) {
        Glide.with(mfragmentAtivity).load(url).into(view);
    }

    public static void loadImage(FragmentActivity mfragmentAtivity, String url, ImageView view, int errorId) {
        Glide.with(mfragmentAtivity).load(url).apply(new RequestOptions().placeholder(errorId)).into(view);
    }


}

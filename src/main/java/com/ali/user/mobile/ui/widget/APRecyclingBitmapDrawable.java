package com.ali.user.mobile.ui.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

/**
 * An extension of BitmapDrawable which adds support for counting cache usage and display usage.
 * This is useful for indicating that a bitmap can be recycled when a Bitmap is no longer cached
 * and is no longer being displayed.
 */
public class APRecyclingBitmapDrawable extends BitmapDrawable {

    private int cacheRefCount = 0;
    private int displayRefCount = 0;

    private boolean hasBeenDisplayed = false;

    public APRecyclingBitmapDrawable() {
        super();
    }

    public APRecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * Notify the drawable that the displayed state has changed. Internally a
     * count is kept so that the drawable knows when it is no longer being
     * displayed.
     * 
     * @param isDisplayed - Whether the drawable is being displayed or not
     */
    public void setInUse(boolean isDisplayed)
    {
        // The counters change under the lock, but recycleIfUnused takes the lock again separately,
        // so another thread may update the counts between these steps.
        synchronized (this)
        {
            if (isDisplayed)
            {
                displayRefCount++;
                hasBeenDisplayed = true;
            }
            else
            {
                // The count is not clamped, so unmatched false calls can push it below zero; the
                // recycle check uses <= 0 to allow for this.
                displayRefCount--;
            }
        }

        // Check to see if recycle() can be called
        recycleIfUnused();
    }

    /**
     * Recycles the bitmap once it has been displayed and is neither displayed
     * nor cached any more.
     */
    private synchronized void recycleIfUnused() {
        // A bitmap never displayed is never recycled here, even if unused, so freshly cached
        // bitmaps survive until first shown.
        if (cacheRefCount <= 0 && displayRefCount <= 0 && hasBeenDisplayed && isBitmapValid()) {
            Log.d("CountingBitmapDrawable", "No longer being used or cached so recycling. "
                    + toString());

            getBitmap().recycle();
        }
    }

    /**
     * Stops a recycle of a bitmap that is missing or has already been recycled.
     */
    private synchronized boolean isBitmapValid() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}

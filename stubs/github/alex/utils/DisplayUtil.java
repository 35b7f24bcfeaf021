// Stand-in for the github.alex utils library's DisplayUtil: dp to pixels with the screen density.
package github.alex.utils;

import android.content.Context;

public class DisplayUtil {

    public static float dp2Px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}

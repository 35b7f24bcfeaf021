// Stand-in for the hellojp TabsIndicator library: a row of icon tabs bound to a ViewPager; a(normal,
// selected) (obfuscated name) adds a tab with its two icons, the current page's tab shows the
// selected one, and tapping a tab turns to its page.
package github.hellojp.tabsindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TabsIndicator extends LinearLayout {
    private final List<int[]> icons = new ArrayList<>();
    private ViewPager viewPager;
    private boolean smoothScroll;

    public TabsIndicator(Context context) {
        this(context, null);
    }

    public TabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAnimationWithTabChange(boolean animate) {
        smoothScroll = animate;
    }

    public void a(int normalIcon, int selectedIcon) {
        final int index = icons.size();
        icons.add(new int[]{normalIcon, selectedIcon});
        ImageView tab = new ImageView(getContext());
        tab.setImageResource(normalIcon);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index, smoothScroll);
                }
            }
        });
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        params.gravity = Gravity.CENTER;
        addView(tab, params);
    }

    public void setViewPager(int initialPage, ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        pager.setCurrentItem(initialPage, false);
        select(initialPage);
    }

    private void select(int position) {
        for (int i = 0; i < icons.size(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(icons.get(i)[i == position ? 1 : 0]);
        }
    }
}

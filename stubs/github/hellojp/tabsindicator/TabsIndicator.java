// Stand-in for the hellojp TabsIndicator library: a row of icon tabs bound to a ViewPager; a(normal,
// selected) (obfuscated name) adds a tab with its two icons, each tab shows its page's title from
// the pager's adapter under its icon, the current page's tab shows the selected icon and an accent
// title, and tapping a tab turns to its page.
package github.hellojp.tabsindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, 0, padding, 0);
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
        for (int i = 0; i < icons.size(); i++) {
            ((TextView) getChildAt(i)).setText(pager.getAdapter().getPageTitle(i));
        }
        pager.setCurrentItem(initialPage, false);
        select(initialPage);
    }

    private void select(int position) {
        for (int i = 0; i < icons.size(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, icons.get(i)[i == position ? 1 : 0], 0, 0);
            tab.setTextColor(Color.parseColor(i == position ? "#E64A19" : "#757575"));
        }
    }
}

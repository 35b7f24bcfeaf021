/*
 * Feeds a pager with fragments and their tab titles from two lists that are matched by index. Each
 * setter swaps in a list and calls notifyDataSetChanged, so the pager reads getCount, getItem and
 * getPageTitle again.
 */
package com.fenvolin.bus.homemodule.adapter.fragmentpageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentPageradapter
 */
public class TitleFragmentPagerAdapter extends FragmentPagerAdapter {

    protected List<Fragment> fragments = new ArrayList<>();
    protected List<String> titles;

    public TitleFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        notifyDataSetChanged();
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone, so a titles list, once set, needs an
        // entry for every fragment index.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null titles list gives an empty title for every page instead of failing.
        return titles == null ? "" : titles.get(position);
    }
}

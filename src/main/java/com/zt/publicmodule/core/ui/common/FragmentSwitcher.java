/*
 * Each selectFragment call runs one transaction that adds the chosen fragment if needed, shows it
 * and hides the rest, then records the index and calls onSelected. Build the switcher with the
 * activity, the fragment list and the container id, then call selectFragment for each tab change.
 */
package com.zt.publicmodule.core.ui.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zt.publicmodule.core.widget.BaseFragment;

import java.util.List;

/**
 * 底部标签页切换: shows one fragment of the list in the container and hides the others; each is
 * added once, tagged with its class name so a recreated activity finds it again.
 */
public class FragmentSwitcher {
    private final FragmentActivity activity;
    private final List<BaseFragment> fragments;
    private final int containerId;
    /**
     * -1 until the first selectFragment, so before then no tab counts as selected.
     */
    private int selectedIndex = -1;

    public FragmentSwitcher(FragmentActivity activity, List<BaseFragment> fragments, int containerId) {
        this.activity = activity;
        this.fragments = fragments;
        this.containerId = containerId;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void selectFragment(int index) {
        // An out-of-range index, such as 5 with three fragments, falls back to 0; with an empty
        // list, fragments.get(0) below still throws.
        if (index < 0 || index >= fragments.size()) {
            index = 0;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                // Adding only when not yet added keeps each fragment in the container once,
                // however often its tab is chosen.
                if (!fragment.isAdded()) {
                    transaction.add(containerId, fragment, fragment.getClass().getSimpleName());
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // commitAllowingStateLoss lets the switch run even after the activity saved its state;
        // such a change may be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
        selectedIndex = index;
        // Runs as soon as the commit is scheduled, before the transaction executes, so on a first
        // selection the fragment may not have its view yet.
        fragments.get(index).onSelected();
    }
}

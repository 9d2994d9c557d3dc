/*
 * Serves fragments to a ViewPager by position, from a list supplied by the caller.
 */
package com.obtetro.coloringbynumber.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments.
 */
public class AdapterViewPager extends FragmentPagerAdapter {

    public final List<Fragment> fragments;

    public AdapterViewPager(@NonNull FragmentManager fm, int behavior, List<Fragment> fragments) {
        super(fm, behavior);
        // The list is kept, not copied, so a later change by the caller alters what getItem and
        // getCount return.
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // position must lie within the list, else get throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

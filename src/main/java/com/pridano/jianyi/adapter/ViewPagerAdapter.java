package com.pridano.jianyi.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * One page per fragment of a fixed array, in its order. Only the page shown is resumed.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final Fragment[] mFragments;

    public ViewPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        // Pages off screen go no further than STARTED, so a page's onResume runs only while it is
        // shown.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The array is held as given, not copied; changing it later changes the pages without
        // telling the pager.
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The position must lie within the array.
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }
}

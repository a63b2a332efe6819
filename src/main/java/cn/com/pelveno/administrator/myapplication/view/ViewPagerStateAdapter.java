/*
 * Serves pages for a ViewPager straight from the arrays given at construction: the page count is
 * the fragments array's length, and a page's title is the same index of the titles array.
 */
package cn.com.pelveno.administrator.myapplication.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * FragmentStatePagerAdapter over a fixed array of fragments with page titles.
 */
public class ViewPagerStateAdapter extends FragmentStatePagerAdapter {

    private final Fragment[] mFragments;
    private final String[] mTitles;

    public ViewPagerStateAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        // Keeps the caller's array itself, so later writes to it change what getItem returns.
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null titles array gives every page a null title.
        return mTitles == null ? null : mTitles[position];
    }
}

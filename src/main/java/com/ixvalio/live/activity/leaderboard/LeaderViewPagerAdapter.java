/*
 * Backs the leaderboard ViewPager with a list of fragments and a parallel list of titles, which
 * addFragment fills together.
 */
package com.ixvalio.live.activity.leaderboard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The leaderboard's pages in the order they are added, each titled for its tab.
 */
public class LeaderViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index i of both lists is the same page, so getPageTitle(i) matches getItem(i).
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public LeaderViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Add pages before the adapter is set on its pager, or notify it afterwards, since getCount
     * reads the list size.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}

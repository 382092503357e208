package com.ixvalio.live.activity.match.adapter;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixvalio.live.R;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.activity.match.dashboardFragments.LiveMatchFragment;
import com.ixvalio.live.activity.match.dashboardFragments.ResultFragment;
import com.ixvalio.live.activity.match.dashboardFragments.UpcomingMatchFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The upcoming, live and results pages of the dashboard. MatchActivity moves the fragments from
 * one adapter to the next when it rebuilds the pager; FragmentPagerAdapter then finds them again
 * in the FragmentManager by position.
 */
public class MatchViewPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    private final MatchActivity activity;

    public MatchViewPagerAdapter(FragmentManager manager, MatchActivity activity) {
        super(manager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    public void clearList() {
        mFragmentList.clear();
        mFragmentTitleList.clear();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    /**
     * The tab's custom view: the title in the tab layout's text colours and the iv_live marker,
     * hidden until MatchActivity shows it.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tab_match_page, null);
        TextView title = view.findViewById(android.R.id.text1);
        title.setText(mFragmentTitleList.get(position));
        TabLayout tabLayout = activity.findViewById(R.id.tabs);
        if (tabLayout != null && tabLayout.getTabTextColors() != null) {
            title.setTextColor(tabLayout.getTabTextColors());
        }
        return view;
    }

    /**
     * Has every page reload its matches from MatchActivity. The upcoming page is told it is this
     * adapter calling, which lets it offer the join prompt.
     */
    public void notifyMatchesChanged() {
        for (Fragment fragment : mFragmentList) {
            if (fragment instanceof UpcomingMatchFragment) {
                ((UpcomingMatchFragment) fragment).onLoaded("MatchViewPagerAdapter");
            } else if (fragment instanceof LiveMatchFragment) {
                ((LiveMatchFragment) fragment).onLoaded();
            } else if (fragment instanceof ResultFragment) {
                ((ResultFragment) fragment).onLoaded();
            }
        }
    }
}

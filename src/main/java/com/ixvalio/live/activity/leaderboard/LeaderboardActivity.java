/*
 * Hosts the leaderboard screen as two swipeable tabs, today and all time, each backed by its own
 * fragment, and reports the screen name once on creation.
 */
package com.ixvalio.live.activity.leaderboard;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.BaseActivity;

public class LeaderboardActivity extends BaseActivity {

    private TabLayout leaderTab;
    private ViewPager leaderViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        leaderViewPagerAndTab();
        Events.sendScreenName(LeaderboardActivity.class.getName());
    }

    private void leaderViewPagerAndTab() {

        leaderTab = findViewById(R.id.tab_leader);
        leaderViewPager = findViewById(R.id.viewpager_leader);

        // Fragments are added in order, today first and then all time, each with its tab title
        // string.
        LeaderViewPagerAdapter adapter = new LeaderViewPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new TodaysLeaderFragment(), getString(R.string.leaderboard_tab_today));
        adapter.addFragment(new AllTimeLeaderFragment(), getString(R.string.leaderboard_tab_alltime));


        leaderViewPager.setAdapter(adapter);

        // Called after setAdapter so the tabs are built from the pager's pages and stay in step
        // with swipes.
        leaderTab.setupWithViewPager(leaderViewPager);

    }


}

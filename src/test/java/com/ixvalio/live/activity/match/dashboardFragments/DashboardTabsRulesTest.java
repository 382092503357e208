/*
 * Tests the three dashboard tab fragments' grouping. Each test fills one or more of the activity's
 * match lists, sets the selected sport and calls the fragment's onLoaded, then reads that
 * fragment's matchList as header and id rows. The fragments come from the view pager adapter of a
 * dashboard launched per test. setUp empties CricApplication's three temporary maps before each
 * test.
 */
package com.ixvalio.live.activity.match.dashboardFragments;

import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.ixvalio.live.AppHost;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.DashboardJobsTest;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.activity.match.adapter.MatchViewPagerAdapter;
import com.ixvalio.live.model.Match;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Each tab groups its matches by sport, the selected sport first and the others in the fixed
 * cycle cricket, football, tennis, kabaddi, F1, each group under its header: upcoming and live
 * soonest first, results newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTabsRulesTest {

    private AppHost host;
    private MatchActivity activity;
    /**
     * Seven matches: cricket as T20 and ONEDAY, two football, and one each of tennis, kabaddi and
     * F1, starting 1 to 6 hours from now.
     */
    private final List<Match> matches = Arrays.asList(
            match(1, "T20", 3), match(2, "FOOTBALL", 2), match(3, "ONEDAY", 1), match(4, "KABADDI", 4),
            match(5, "TENNIS", 5), match(6, "FOOTBALL", 1), match(7, "F1", 6));

    @Before
    public void setUp() {
        host = AppHost.start();
        DashboardJobsTest.signIn(host, true);
        activity = DashboardJobsTest.dashboard(host, null);
        CricApplication.temporaryList = new HashMap<>();
        CricApplication.temporaryLiveList = new HashMap<>();
        CricApplication.temporaryResultList = new HashMap<>();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** A match of the given type starting in the given number of hours. */
    private static Match match(long id, String type, int hours) {
        // Ids are set from 1 up, leaving id 0 to mark header rows in rows.
        Match match = new Gson().fromJson("{\"teamA\":{\"shortName\":\"A\"},\"teamB\":{\"shortName\":\"B\"}}", Match.class);
        match.setId(id);
        match.setMatchType(type);
        // The long literal keeps hours * 3600000 from overflowing int.
        match.setStartDate(new Date(System.currentTimeMillis() + hours * 3600000L));
        return match;
    }

    /** Header rows as "#Sport", matches as their id. */
    private static List<String> rows(List<Match> list) {
        List<String> rows = new ArrayList<>();
        for (Match match : list) {
            // A header row has id 0 and carries the sport's label as its match type.
            rows.add(match.getId() == 0 ? "#" + match.getMatchType() : String.valueOf(match.getId()));
        }
        return rows;
    }

    private Object fragment(int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Pager positions are 0 upcoming, 1 live, 2 results.
        return ((MatchViewPagerAdapter) pager.getAdapter()).mFragmentList.get(position);
    }

    @Test
    public void upcomingStartsWithTheSelectedSport() {
        UpcomingMatchFragment upcoming = (UpcomingMatchFragment) fragment(0);
        activity.upComingMatches.clear();
        activity.upComingMatches.addAll(matches);
        activity.appMatchType = Match.AppMatchType.FOOTBALL;
        upcoming.onLoaded("UpComingFrag");
        // Football first, 6 (1 h) before 2 (2 h); then the cycle on from football wraps to cricket
        // last, where ONEDAY 3 (1 h) precedes T20 1 (3 h) under one header.
        assertEquals(Arrays.asList("#Football", "6", "2", "#Tennis", "5", "#Kabaddi", "4", "#F1", "7",
                "#Cricket", "3", "1"), rows(upcoming.matchList));
    }

    @Test
    public void liveStartsWithTheSelectedSport() {
        LiveMatchFragment live = (LiveMatchFragment) fragment(1);
        activity.liveMatches.clear();
        activity.liveMatches.addAll(matches);
        activity.appMatchType = Match.AppMatchType.KABADDI;
        live.onLoaded();
        // From kabaddi the cycle runs F1, then wraps to cricket, football and tennis.
        assertEquals(Arrays.asList("#Kabaddi", "4", "#F1", "7", "#Cricket", "3", "1", "#Football", "6", "2",
                "#Tennis", "5"), rows(live.matchList));
    }

    @Test
    public void resultsNewestFirstUnderTheirHeaderOnEveryLoad() {
        ResultFragment results = (ResultFragment) fragment(2);
        activity.resultMatches.clear();
        activity.resultMatches.addAll(matches);
        activity.appMatchType = Match.AppMatchType.CRICKET;
        // Newest first means the later start leads: 1 (3 h) before 3 (1 h), 2 (2 h) before 6 (1
        // h).
        List<String> expected = Arrays.asList("#Cricket", "1", "3", "#Football", "2", "6", "#Tennis", "5",
                "#Kabaddi", "4", "#F1", "7");
        results.onLoaded();
        assertEquals(expected, rows(results.matchList));
        // A second load must give the same rows, with no doubled headers or matches.
        results.onLoaded();
        assertEquals(expected, rows(results.matchList));
    }

    @Test
    public void eachTabShowsTheMatchesAsLastLoaded() {
        UpcomingMatchFragment upcoming = (UpcomingMatchFragment) fragment(0);
        LiveMatchFragment live = (LiveMatchFragment) fragment(1);
        ResultFragment results = (ResultFragment) fragment(2);
        // The activity's own lists, edited in place between loads.
        List<List<Match>> tabs = Arrays.asList(activity.upComingMatches, activity.liveMatches, activity.resultMatches);
        activity.appMatchType = Match.AppMatchType.CRICKET;
        for (List<Match> tab : tabs) {
            tab.clear();
            tab.addAll(Arrays.asList(match(1, "T20", 3), match(2, "FOOTBALL", 2), match(3, "ONEDAY", 1)));
        }
        upcoming.onLoaded("UpComingFrag");
        live.onLoaded();
        results.onLoaded();

        // Match 2 drops out of each feed; match 3 comes back starting after match 1.
        for (List<Match> tab : tabs) {
            tab.remove(1);
            tab.set(1, match(3, "ONEDAY", 4));
        }
        upcoming.onLoaded("UpComingFrag");
        live.onLoaded();
        results.onLoaded();
        // The second load replaces the first: no row for match 2, and match 3 is placed by its new
        // start, after 1 in the upcoming and live tabs and before it in results.
        assertEquals(Arrays.asList("#Cricket", "1", "3"), rows(upcoming.matchList));
        assertEquals(Arrays.asList("#Cricket", "1", "3"), rows(live.matchList));
        assertEquals(Arrays.asList("#Cricket", "3", "1"), rows(results.matchList));
    }
}

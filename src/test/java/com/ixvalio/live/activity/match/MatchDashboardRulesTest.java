/*
 * Robolectric tests of MatchActivity and MatchView run in an AppHost that DashboardJobsTest.signIn
 * has signed in before each test. They fill the activity's match lists directly and call
 * createMatchesArray. They feed MatchView matches at fixed offsets from now and read the clock
 * label. They launch the dashboard with notification extras and read which activity it starts
 * next, and they watch a flag and the toolbar coin count over timed runs of the host. The static
 * builders match, finished and ids are package-level so other tests in this package can reuse
 * them.
 */
package com.ixvalio.live.activity.match;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvalio.live.AppHost;
import com.ixvalio.live.DashboardJobsTest;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.inviteAndEarn.InviteAndEarnActivity;
import com.ixvalio.live.activity.wallet.WalletActivity;
import com.ixvalio.live.dialogs.DialogRules;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.realTimeQuiz.QuizDashboardActivity;
import com.ixvalio.live.services.WalletDataService;
import com.ixvalio.live.utils.Constants;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard's rules: the split of the schedule, the countdown text, the notification routes
 * and the coin count.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchDashboardRulesTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        // Signs the user in before each test, since every test here opens the dashboard.
        DashboardJobsTest.signIn(host, true);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** A match of the given type starting offsetMs from now. */
    static Match match(long id, String type, long offsetMs) {
        // Parses only the two teams from JSON; id, type and start are set after, so every match
        // has both teams.
        Match match = new Gson().fromJson("{\"teamA\":{\"name\":\"A\",\"shortName\":\"A\"},"
                + "\"teamB\":{\"name\":\"B\",\"shortName\":\"B\"}}", Match.class);
        match.setId(id);
        match.setMatchType(type);
        // A positive offset starts in the future, a negative one in the past.
        match.setStartDate(new Date(System.currentTimeMillis() + offsetMs));
        return match;
    }

    /**
     * The split test relies on status 1 meaning a result is out and 0 meaning the match is still
     * live.
     */
    static Match finished(Match match, long resultStatus) {
        match.setMatchCompeleted(true);
        match.setResultStatus(resultStatus);
        return match;
    }

    /**
     * Keeps list order, so assertions on these ids also check the order.
     */
    static List<Long> ids(List<Match> matches) {
        List<Long> ids = new ArrayList<>();
        for (Match match : matches) {
            ids.add(match.getId());
        }
        return ids;
    }

    @Test
    public void scheduleSplitsByStartThenResultAndRebuildsAtTheNextStart() {
        MatchActivity activity = DashboardJobsTest.dashboard(host, null);
        activity.globalMatchList.clear();
        // Match 1 starts in 300 ms; match 2 is completed but an hour ahead; matches 3 and 4
        // started a minute ago and are completed with status 0 and 1.
        activity.globalMatchList.addAll(Arrays.asList(
                match(1, "T20", 300),
                finished(match(2, "T20", 3600000), 1),
                finished(match(3, "T20", -60000), 0),
                finished(match(4, "T20", -60000), 1)));

        activity.createMatchesArray(false);
        // Start time decides first: match 2 stays upcoming though completed, and only started
        // matches are split by result status.
        assertEquals(Arrays.asList(1L, 2L), ids(activity.upComingMatches));
        assertEquals(Arrays.asList(3L), ids(activity.liveMatches));
        assertEquals(Arrays.asList(4L), ids(activity.resultMatches));

        // No further call is made; the lists must rebuild on their own once match 1's start
        // passes, moving it to live ahead of match 3.
        assertTrue(host.runUntil(() -> activity.upComingMatches.size() == 1, DashboardJobsTest.WAIT));
        assertEquals(Arrays.asList(2L), ids(activity.upComingMatches));
        assertEquals(Arrays.asList(1L, 3L), ids(activity.liveMatches));
    }

    @Test
    public void countdownShowsHoursMinutesSecondsUntilTheStartThenLive() {
        View card = LayoutInflater.from(host.app).inflate(R.layout.item_upcoming_match, null);
        TextView clock = card.findViewById(R.id.tv_clock_timer);
        // Half a second on each, so the clock moving on does not change the whole seconds.
        long[] offsets = {90500, 90061500, 500, -5500, -60500, -3600500};
        String[] labels = {"00:01:30", "25:01:01", "00:00:00", "Live", "Live", "Live"};
        for (int i = 0; i < offsets.length; i++) {
            // A new MatchView per offset writes into the same card, so each label overwrites the
            // last.
            new MatchView(host.app, card, match(1, "T20", offsets[i])).updateMatchTime();
            assertEquals(labels[i], clock.getText().toString());
        }
    }

    @Test
    public void notificationCategoriesRoute() {
        // Each notification category with the class of the activity the dashboard should start for
        // a result, or null when it should start none.
        String[][] routes = {
                {"inviteFriends", InviteAndEarnActivity.class.getName()},
                {"inviteFriend", InviteAndEarnActivity.class.getName()},
                {"myAccount", WalletActivity.class.getName()},
                {"paytmWinning", WalletActivity.class.getName()},
                {"action_quiz_alarm", QuizDashboardActivity.class.getName()},
                {"action_quiz_alarm", null},
                {"dashboard", null},
                {"gamerules", null}};
        for (String[] route : routes) {
            // Each route launches a fresh dashboard with the category and a quiz id of 201.
            host.launch(MatchActivity.class, new Intent().putExtra(Constants.Screen, route[0])
                    .putExtra("alarm_QUIZ_ID", 201L));
            // Takes the next activity started for a result, or null if none was, so one route's
            // start is not seen by the next.
            ShadowActivity.IntentForResult next = shadowOf(host.app).getNextStartedActivityForResult();
            // The category is the failure message, naming the route that went wrong.
            assertEquals(route[0], route[1], next == null ? null : next.intent.getComponent().getClassName());
        }
        // The last route, gamerules, is expected to leave the rules dialog as the latest one
        // shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogRules);

        // A live match's notification opens its sport on the Live tab.
        Intent live = new Intent().putExtra(Constants.Screen, "notification_match_live")
                .putExtra("match_parce", match(105, "KABADDI", -20 * 60000));
        MatchActivity activity = DashboardJobsTest.dashboard(host, live);
        assertEquals(Match.AppMatchType.KABADDI, activity.appMatchType);
        // Kabaddi is the sport tab at index 2, and page 1 of the pager is the Live page.
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.sportSelectionTab)).getSelectedTabPosition());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void cardStopsFlippingOnceTheDashboardIsDestroyed() {
        MatchActivity activity = host.launch(MatchActivity.class, null);
        activity.finish();
        // Runs the host one step so the finish takes effect before sampling.
        host.step();
        Set<Boolean> faces = new HashSet<>();
        // Samples the card face six times over three seconds; a single distinct value means it
        // never flipped after the destroy.
        for (int i = 0; i < 6; i++) {
            host.runFor(500);
            faces.add(activity.mIsBackVisible);
        }
        assertEquals(1, faces.size());
    }

    @Test
    public void coinServiceUpdateReachesTheToolbar() {
        SharedPrefController prefs = SharedPrefController.getSharedPreferencesController(host.app);
        prefs.setLongValue("com.ixvalio.live.model.Coins", 3);
        // A fresh sync time with a stored count of 3 makes the toolbar open on 3 before the coin
        // service replies.
        prefs.setLongValue(WalletDataService.LAST_SYNC_TIME, System.currentTimeMillis());
        MatchActivity activity = host.launch(MatchActivity.class, null);
        TextView coins = activity.findViewById(R.id.toolbar).findViewById(R.id.tv_navCoinCount);
        assertEquals("3", coins.getText().toString());

        // The count must then change to 25, the value the coin service delivers in this host.
        assertTrue(host.runUntil(() -> "25".equals(coins.getText().toString()), DashboardJobsTest.WAIT));
    }
}

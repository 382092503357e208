/*
 * Exercises the match dashboard under Robolectric with an h1600dp screen qualifier. setUp starts a
 * host and signs in a quiet user with master data loaded, and dashboard then launches
 * MatchActivity and waits until three upcoming matches are in place. Tests read the screen through
 * a recursive walk over shown TextViews, click views, and pop each activity the app started from
 * the shadow application so the host never runs it; started is an instance method, while the other
 * helpers are static and mostly public. Requests the dashboard makes are checked through
 * host.backend.posted.
 */
package com.ixvalio.live;

import android.app.Dialog;
import android.content.Intent;
import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvalio.live.activity.LeavingGameOnActivity;
import com.ixvalio.live.activity.inviteAndEarn.InviteAndEarnActivity;
import com.ixvalio.live.activity.langauge.LanguageActivity;
import com.ixvalio.live.activity.leaderboard.LeaderboardActivity;
import com.ixvalio.live.activity.liveMatch.LiveGameActivity;
import com.ixvalio.live.activity.liveRank.LiveRankActivity;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.activity.match.MatchDataController;
import com.ixvalio.live.activity.match.adapter.MatchViewPagerAdapter;
import com.ixvalio.live.activity.preMatch.PreGameActivity;
import com.ixvalio.live.activity.results.ResultActivity;
import com.ixvalio.live.activity.wallet.WalletActivity;
import com.ixvalio.live.dialogs.DialogBonusWheel;
import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.dialogs.DialogPointSystem;
import com.ixvalio.live.dialogs.DialogRankPrize;
import com.ixvalio.live.dialogs.DialogRules;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.realTimeQuiz.FreeCoinActivity;
import com.ixvalio.live.realTimeQuiz.QuizDashboardActivity;
import com.ixvalio.live.services.MasterDataService;
import com.ixvalio.live.utils.Constants;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Section B: the match dashboard (MatchActivity), started as LanguageActivity and the
 * notifications start it, through the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DashboardJobsTest {

    /** App time to wait for the backend: about three seconds of real time. */
    public static final long WAIT = 30000;

    private AppHost host;

    /**
     * Every test starts signed in and quiet; b7 brings the bonus wheel back by resetting its
     * timestamp before launching.
     */
    @Before
    public void setUp() {
        host = AppHost.start();
        signIn(host, true);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * usr-demo signed in with English as LanguageActivity leaves them, in a fresh process (the
     * app's static state reset) with the master data loaded. Quiet: welcome, battery prompt and
     * today's bonus wheel already seen.
     */
    public static void signIn(AppHost host, boolean quiet) {
        SharedPrefController prefs = SharedPrefController.getSharedPreferencesController(host.app);
        // User and language are stored as JSON under the keys the app reads; the id usr-demo is
        // what wallet and reward requests must name.
        prefs.setString(User.class.getName(), "{\"id\":\"usr-demo\",\"firstName\":\"Demo Player\"}");
        prefs.setString("com.ixvalio.live.activity.langauge.Language", "{\"id\":\"en\",\"scriptName\":\"English\"}");
        if (quiet) {
            prefs.setBoolean("welcome", true);
            // Both timestamps are the current clock; b7 sets bonus_wheel_dialog_time to 0 so the
            // wheel shows again.
            prefs.setLongValue("oreo_battery_dialog_time", System.currentTimeMillis());
            prefs.setLongValue("bonus_wheel_dialog_time", System.currentTimeMillis());
        }
        // Master data is loaded before any screen opens, and the wait fails the test if the
        // application has none within WAIT.
        MasterDataService.startService(host.app);
        assertTrue(host.runUntil(() -> CricApplication.getCricApplication().getMasterData() != null, WAIT));
    }

    /** Starts the dashboard as LanguageActivity does and waits for the schedule. */
    public static MatchActivity dashboard(AppHost host, Intent extras) {
        // Done when the upcoming list holds three matches, 101 to 103; the extra 500 ms lets pages
        // and adapters bind before tests read text.
        MatchActivity activity = host.launch(MatchActivity.class, extras);
        assertTrue(host.runUntil(() -> activity.upComingMatches.size() == 3, WAIT));
        host.runFor(500);
        return activity;
    }

    /** The shown TextViews under root, in layout order. */
    public static List<TextView> textViews(View root) {
        // Depth first, so results follow layout order; a view that is not shown cuts off its whole
        // subtree, and a TextView is returned without looking inside it.
        List<TextView> out = new ArrayList<>();
        if (root.isShown() && root instanceof TextView) {
            out.add((TextView) root);
        } else if (root.isShown() && root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(textViews(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(View root) {
        // Same order as textViews, so tests can compare whole lists or use indexOf to check which
        // section comes first.
        List<String> out = new ArrayList<>();
        for (TextView view : textViews(root)) {
            out.add(view.getText().toString());
        }
        return out;
    }

    /** The first shown TextView under root whose text is text. */
    public static TextView view(View root, String text) {
        // Whole-string, exact match; when nothing matches, the error lists every shown text under
        // root.
        for (TextView view : textViews(root)) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no \"" + text + "\" in " + texts(root));
    }

    static View page(MatchActivity activity, int position) {
        // Goes through the adapter's fragment list rather than the current item, so any page can
        // be read while another is selected; tests use 0 for upcoming, 1 for live and 2 for
        // results.
        ViewPager pager = activity.findViewById(R.id.viewpager);
        return ((MatchViewPagerAdapter) pager.getAdapter()).mFragmentList.get(position).getView();
    }

    /** Takes the next activity the app started (so the host does not run it). */
    Intent started() {
        // Pops one entry from the shadow's queue of started activities, so each call returns the
        // next intent, or null once none are left.
        ShadowActivity.IntentForResult next = shadowOf(host.app).getNextStartedActivityForResult();
        return next == null ? null : next.intent;
    }

    static long matchOf(Intent intent) {
        // Reads the Match parcel under match_parce, the extra every match screen here is started
        // with, and returns its id.
        return ((Match) intent.getParcelableExtra("match_parce")).getId();
    }

    @Test
    public void b1_scheduleSplitsIntoTabsAndFallsBackToTheCache() {
        MatchActivity activity = dashboard(host, null);
        assertTabs(activity);
        // The pager opens on index 1, the live page.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        TabLayout sports = activity.findViewById(R.id.sportSelectionTab);
        // Three sport tabs, cricket selected first.
        assertEquals(Arrays.asList("CRICKET", "FOOTBALL", "KABADDI"), texts(sports));
        assertEquals(0, sports.getSelectedTabPosition());

        // Selecting football sets appMatchType and must move the football section above cricket on
        // the upcoming page.
        sports.getTabAt(1).select();
        host.runFor(200);
        assertEquals(Match.AppMatchType.FOOTBALL, activity.appMatchType);
        List<String> upcoming = texts(page(activity, 0));
        assertTrue(upcoming.indexOf("Football Upcoming Matches") < upcoming.indexOf("Cricket Upcoming Matches"));

        // A new language refetches the schedule; with the server out of reach the tabs are
        // rebuilt from the list already loaded.
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The language item must start LanguageActivity for result with request code 110.
        nav.getMenu().performIdentifierAction(R.id.nav_language, 0);
        ShadowActivity.IntentForResult forResult = shadowOf(host.app).getNextStartedActivityForResult();
        Intent language = forResult.intent;
        assertEquals(LanguageActivity.class.getName(), language.getComponent().getClassName());
        assertEquals(110, forResult.requestCode);
        // ApiClient.host is pointed at an address that does not answer before the result arrives,
        // so the refetch triggered by lan_changed fails and DialogNoInternet shows.
        ApiClient.host = "http://127.0.0.1:1";
        // Delivers RESULT_OK with lan_changed true, as LanguageActivity would return it.
        shadowOf(activity).receiveResult(language, Activity.RESULT_OK, new Intent().putExtra("lan_changed", true));
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogNoInternet, WAIT));
        // The lists must be the same as before the failed refetch.
        assertTabs(activity);
    }

    private static void assertTabs(MatchActivity activity) {
        // Pins the split by id and order: upcoming 101 to 103, live 104 and 105, results 106 and
        // 107, so a match in the wrong tab or order fails.
        assertEquals(Arrays.asList(101L, 102L, 103L), ids(activity.upComingMatches));
        assertEquals(Arrays.asList(104L, 105L), ids(activity.liveMatches));
        assertEquals(Arrays.asList(106L, 107L), ids(activity.resultMatches));
    }

    @Test
    public void b2_upcomingCardsAndKnowMore() {
        MatchActivity activity = dashboard(host, null);
        // Waits until the next-quiz card exists, because the card list below begins with it.
        assertTrue(host.runUntil(() -> page(activity, 0).findViewById(R.id.iv_quizNext) != null, WAIT));
        View upcoming = page(activity, 0);

        // The next-quiz card, then the cricket cards with countdown, prize and players, a banner
        // after the second card, then football.
        List<String> cards = new ArrayList<>();
        ViewGroup container = upcoming.findViewById(R.id.matchContainer);
        // Each child of matchContainer is reduced to its first shown text, or banner for the
        // banner card, giving the card order.
        for (int i = 0; i < container.getChildCount(); i++) {
            View card = container.getChildAt(i);
            cards.add(card.getId() == R.id.iv_banner_card ? "banner" : texts(card).get(0));
        }
        assertEquals(Arrays.asList("Cricket", "Cricket Upcoming Matches", "Australia tour of India",
                "New Zealand tour of England", "banner", "Football Upcoming Matches", "Super League"), cards);
        List<String> card = texts(container.getChildAt(2));
        // The countdown for match 101 must read 01:29 and some seconds, so that match starts about
        // an hour and a half after now.
        assertTrue(card.get(2), card.get(2).matches("01:29:\\d\\d"));
        // Indices 0 and 2 are skipped: they are the card title and the countdown checked above.
        assertEquals(Arrays.asList("India", "Australia", "Rs.10000", "3 Pre-match Questions", "1520 joined", "Know more", "Join"),
                Arrays.asList(card.get(1), card.get(3), card.get(4), card.get(5), card.get(6), card.get(7), card.get(8)));

        view(upcoming, "Know more").performClick();
        // The 200 ms after the dialog appears lets its prize list bind before its texts are read.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogRankPrize, WAIT));
        host.runFor(200);
        List<String> prize = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(prize.toString(), prize.containsAll(Arrays.asList("Rank 1", "Rs. 3000", "Rank 4-10", "Rs. 500")));

        view(upcoming, "Join").performClick();
        // The Join intent carries match 101 and a not_yet_played list of three matches.
        Intent join = started();
        assertEquals(PreGameActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(101L, matchOf(join));
        assertEquals(3, join.<Match>getParcelableArrayListExtra("not_yet_played").size());
    }

    @Test
    public void b3_liveScoresPlayNowAndRank() {
        // The last set of the kabaddi match answered: its live game is over for this user.
        MatchDataController answers = new MatchDataController(host.app);
        // Written before dashboard runs, so these answers are stored when the live cards are
        // built.
        answers.addAnswerForQuestion(1019L, "A");
        answers.addAnswerForQuestion(1020L, "B");
        MatchActivity activity = dashboard(host, null);
        // Polled until the score text shows up, since dashboard only waits for the schedule.
        assertTrue(host.runUntil(() -> texts(page(activity, 1)).contains("142/4(16.3)"), WAIT));
        View live = page(activity, 1);
        List<String> texts = texts(live);
        assertEquals("Cricket Live Matches", texts.get(0));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Chennai", "142/4(16.3)", "Yet to bat",
                "Mumbai", "Chennai won the toss and chose to bat", "2480 playing live", "Kabaddi Live Matches")));

        // Play now must open LiveGameActivity for cricket match 104.
        view(live, "Play now").performClick();
        Intent play = started();
        assertEquals(LiveGameActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(104L, matchOf(play));

        // Check live rank must open LiveRankActivity for kabaddi match 105.
        view(live, "Check live rank").performClick();
        Intent rank = started();
        assertEquals(LiveRankActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(105L, matchOf(rank));
    }

    @Test
    public void b4_resultsBySportNewestFirst() {
        MatchActivity activity = dashboard(host, null);
        View results = page(activity, 2);
        // Each sport's results are a header, then title, teams, prize and result line; the whole
        // page is compared, so any extra shown text fails the test.
        assertEquals(Arrays.asList("Cricket Results", "Australia tour of India", "India", "Australia", "Rs.10000",
                "India won by 6 wickets", "Football Results", "Super League", "Bengaluru", "Kerala", "Rs.5000",
                "Bengaluru won 2-1"), texts(results));

        View row = view(results, "India won by 6 wickets");
        // Climbs from the result text to the item view the RecyclerView holds, because the test
        // clicks the row rather than the text.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent result = started();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(106L, matchOf(result));
    }

    @Test
    public void b5_toolbarWalletCoinsAndDrawer() {
        MatchActivity activity = dashboard(host, null);
        View toolbar = activity.findViewById(R.id.toolbar);
        // Balance with two decimals, Rs.250.50, and 25 coins, once wallet and coin data arrive.
        assertTrue(host.runUntil(() -> texts(toolbar).containsAll(Arrays.asList("Rs.250.50", "25")), WAIT));
        // The wallet request body must name the signed-in user.
        assertTrue(host.backend.posted("walletDetails").contains("userid=usr-demo"));
        assertEquals("Get Rs.5\ninstantly", ((TextView) toolbar.findViewById(R.id.tv_toolbarEarn)).getText().toString());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        assertEquals("Demo Player", ((TextView) header.findViewById(R.id.tv_headerUserName)).getText().toString());
        assertEquals("Rs.250.50", ((TextView) header.findViewById(R.id.nav_walletAmount)).getText().toString());

        // The card flips between balance and coins every 2.5 s.
        View front = toolbar.findViewById(R.id.card_front);
        Set<Float> faces = new HashSet<>();
        // The front's alpha is sampled on every poll; both 0 and 1 must be seen within 3 s of app
        // time, enough for one flip at 2.5 s.
        assertTrue(host.runUntil(() -> {
            faces.add(front.getAlpha());
            return faces.contains(0f) && faces.contains(1f);
        }, 3000));

        toolbar.findViewById(R.id.free_coin_iv).performClick();
        Intent freeCoin = started();
        assertEquals(FreeCoinActivity.class.getName(), freeCoin.getComponent().getClassName());
        // The free coin screen is told it came from MatchActivity.
        assertEquals("MatchActivity", freeCoin.getStringExtra("WatchVideoComingActivity"));
        // Both faces of the card open WalletActivity.
        front.performClick();
        assertEquals(WalletActivity.class.getName(), started().getComponent().getClassName());
        toolbar.findViewById(R.id.card_back).performClick();
        assertEquals(WalletActivity.class.getName(), started().getComponent().getClassName());

        // Each row pairs a menu id with the expected activity class or, for the social items, the
        // data URI of the view intent.
        Object[][] items = {
                {R.id.nav_liveQuiz, QuizDashboardActivity.class.getName()},
                {R.id.nav_leaderBoard, LeaderboardActivity.class.getName()},
                {R.id.nav_inviteFriends, InviteAndEarnActivity.class.getName()},
                {R.id.nav_facebook, "https://www.facebook.com/sampleteam"},
                {R.id.nav_twitter, "http://twitter.com/sampleteam"},
                {R.id.nav_instagram, "http://instagram.com/sampleteam"}};
        for (Object[] item : items) {
            // performIdentifierAction returns true only when the item was handled.
            assertTrue(nav.getMenu().performIdentifierAction((int) item[0], 0));
            Intent intent = started();
            // Explicit intents are compared by component class, implicit ones by their data
            // string.
            assertEquals(item[1], intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString());
        }
        // Game rules and point system open dialogs in place and start no activity.
        nav.getMenu().performIdentifierAction(R.id.nav_gameRules, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogRules);
        nav.getMenu().performIdentifierAction(R.id.nav_pointSystem, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPointSystem);
    }

    @Test
    public void b6_preMatchNotificationOpensTheMatch() {
        // A bare Match with id 103, sport FOOTBALL and a start 180 minutes ahead, sent under
        // match_parce with the pre-match screen value.
        Match match = new Match();
        match.setId(103);
        match.setMatchType("FOOTBALL");
        match.setStartDate(new Date(System.currentTimeMillis() + 180 * 60000));
        Intent notification = new Intent().putExtra(Constants.Screen, "notification_match_pre")
                .putExtra("match_parce", match);
        MatchActivity activity = host.launch(MatchActivity.class, notification);

        // Read before waiting for the schedule: the forward to PreGameActivity comes from the
        // launch intent alone.
        Intent preGame = started();
        assertEquals(PreGameActivity.class.getName(), preGame.getComponent().getClassName());
        assertEquals(103L, matchOf(preGame));
        assertTrue(host.runUntil(() -> activity.upComingMatches.size() == 3, WAIT));
        TabLayout sports = activity.findViewById(R.id.sportSelectionTab);
        // The sport tab follows the match type: football is index 1.
        assertEquals(1, sports.getSelectedTabPosition());
    }

    @Test
    public void b7_bonusWheelSpinAddsCoins() {
        // A zero timestamp makes today's wheel count as unseen, so dashboard shows it.
        SharedPrefController.getSharedPreferencesController(host.app).setLongValue("bonus_wheel_dialog_time", 0);
        MatchActivity activity = dashboard(host, null);
        Dialog wheel = ShadowDialog.getLatestDialog();
        assertTrue(wheel instanceof DialogBonusWheel);
        assertTrue(wheel.isShowing());

        // Tap to spin, tap to stop at once: the wheel stops on its first slice, "10\nCoins".
        View spin = wheel.findViewById(R.id.tap_spin_tv);
        spin.performClick();
        spin.performClick();
        TextView coins = activity.findViewById(R.id.toolbar).findViewById(R.id.tv_navCoinCount);
        // 25 coins plus the 10-coin slice gives 35.
        assertTrue(host.runUntil(() -> "35".equals(coins.getText().toString()), WAIT));
        // Exactly one reward request, naming the user, 10 coins and reason BonusWheel.
        assertEquals(Arrays.asList("userId=usr-demo&coins=10&reason=BonusWheel"), host.backend.posted("addRewardCoins"));
        // The wheel must have closed once the reward was given.
        assertFalse(wheel.isShowing());
    }

    @Test
    public void b8_twoBacksShowTheExitAdThenLeave() {
        MatchActivity activity = dashboard(host, null);
        // The two backs are 100 ms apart: the app's time moves only with the host, not with each
        // frame of the toolbar's shimmer.
        ShadowChoreographer.setPaused(true);
        activity.onBackPressed();
        // The first back only toasts and leaves the activity running.
        assertEquals("Press back twice to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        host.runFor(100);
        activity.onBackPressed();
        // The second back, 100 ms later, must open LeavingGameOnActivity and finish the dashboard;
        // after that no activity may stay current.
        assertTrue(host.runUntil(() -> host.current() instanceof LeavingGameOnActivity, 2000));
        assertTrue(activity.isFinishing());
        assertTrue(host.runUntil(() -> host.current() == null, 2000));
    }

    private static List<Long> ids(List<Match> matches) {
        // Ids in list order, so assertTabs checks order as well as membership.
        List<Long> ids = new ArrayList<>();
        for (Match match : matches) {
            ids.add(match.getId());
        }
        return ids;
    }
}

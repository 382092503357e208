/*
 * Drives the prediction screens end to end under Robolectric and checks both what the screens show
 * and what the backend recorded. setUp first sets Robolectric's clock to wall time. It then starts
 * a fresh host, stores the usr-demo user in shared preferences, and fetches the match list once
 * through the app's own MatchService client. Each test takes a match from that list by id, starts
 * one activity with the extras the app itself passes, and then waits for text to appear. Text is
 * gathered depth-first from shown views into one newline-joined string. tearDown stops the host
 * after every test.
 */
package com.ixvalio.live;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvalio.live.activity.liveMatch.LiveGameActivity;
import com.ixvalio.live.activity.liveRank.LiveRankActivity;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.activity.match.MatchDataController;
import com.ixvalio.live.activity.performance.PerformanceActivity;
import com.ixvalio.live.activity.preMatch.PreGameActivity;
import com.ixvalio.live.activity.results.ResultActivity;
import com.ixvalio.live.activity.results.ResultStatsActivity;
import com.ixvalio.live.activity.wallet.WalletActivity;
import com.ixvalio.live.database.DatabaseHelper;
import com.ixvalio.live.dialogs.DialogUnlockMatch;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.QuestionSet;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.utils.Constants;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Section C of JOBS.md: joining a match, the pre-match questions, the live game, ranks, results,
 * result stats and performance, each started as the app starts it, against the backend stand-in.
 * The screens and the stand-in share Robolectric's clock, so a test can let minutes pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp", instrumentedPackages = {"com.ixvalio.live.activity", "backend"})
public class PredictionJobsTest {

    // Created in setUp and stopped in tearDown. It supplies the app context, the backend's state
    // and recorded posts, and the activity currently on top.
    private AppHost host;
    // Refetched before every test, so a test may change a Match taken from it (as
    // liveSetWithoutEndTimeShowsItsQuestions clears an end time) without affecting other tests.
    private List<Match> matches;

    @Before
    public void setUp() throws Exception {
        // Must run before the host starts, so that screen countdowns measured with Robolectric's
        // clock and the match times the backend returns refer to the same present moment.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        host = AppHost.start();
        // Signs in by storing the backend's usr-demo record as JSON under the key
        // User.class.getName(). This has to happen before any screen is launched.
        SharedPrefController.getSharedPreferencesController(host.app).setString(User.class.getName(),
                host.backend.state().getAsJsonObject("users").get("usr-demo").toString());
        // execute() is synchronous, so the list is ready before the test body. If body() were
        // null, match() would fail with a NullPointerException in its loop.
        matches = ApiClient.get("https://api.quizapp.example/api/v1/").create(MatchService.class)
                .getMatchListModels("en").execute().body();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    // Linear scan by id. An id absent from the backend's list fails the test with an
    // AssertionError instead of returning null.
    private Match match(long id) {
        for (Match match : matches) {
            if (match.getId() == id) {
                return match;
            }
        }
        throw new AssertionError("no match " + id);
    }

    /** Answers the user gave earlier, kept as the app keeps them. */
    private void answered(long questionId, String option) {
        // Saves through the app's own MatchDataController, so screens launched afterwards find the
        // answer the same way as one given on the device.
        new MatchDataController(host.app).addAnswerForQuestion(questionId, option);
    }

    // One line per shown non-empty TextView, in depth-first order. Texts that span two adjacent
    // views are therefore searched with a newline between them, as resultStatsRows and
    // performancePagesAndScore do.
    private String screen() {
        StringBuilder out = new StringBuilder();
        texts(host.current().getWindow().getDecorView(), out);
        return out.toString();
    }

    // A view that is not shown ends the descent, so hidden layouts and their children never
    // contribute text. Empty texts are skipped, so no blank lines appear.
    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Runs the app until the screen on top shows the text. */
    private void assertShows(String text) {
        // The failure message calls screen() again, so the report shows what was visible when the
        // 30000 ms wait gave up.
        assertTrue(text + " not in:\n" + screen(), host.runUntil(() -> screen().contains(text), 30000));
    }

    // Returns the first dialog of the type that Robolectric recorded as shown and that is still
    // showing, or null. Dialogs that were dismissed since do not count.
    private static <T extends Dialog> T shownDialog(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    // Reads the Match parcelable the top activity was started with under match_parce. This is how
    // the tests tell which match a newly opened PreGameActivity belongs to.
    private long currentMatchId() {
        return ((Match) host.current().getIntent().getParcelableExtra("match_parce")).getId();
    }

    // Only checks the button; the following waits for the next question or confirmation show that
    // checking alone moves the game on.
    private void choose(int optionId) {
        ((RadioButton) host.current().findViewById(optionId)).setChecked(true);
    }

    /** C1: the pre-match notification of a reward-video match: unlock by a video, then the match. */
    @Test
    public void joinRewardVideoMatchFromNotification() {
        // Opens the dashboard the way a pre-match notification does. For match 102 the test then
        // expects an unlock dialog before any pre-match screen.
        host.launch(MatchActivity.class, new Intent().putExtra(Constants.Screen, "notification_match_pre")
                .putExtra("match_parce", match(102)));
        assertTrue(host.runUntil(() -> shownDialog(DialogUnlockMatch.class) != null, 30000));

        // After the video button, the preference named REWARDED_VIDEO_WATCHED followed by the id,
        // here 102, must be true, and PreGameActivity must be open for 102.
        shownDialog(DialogUnlockMatch.class).findViewById(R.id.btn_comingVideo).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof PreGameActivity, 30000));
        assertEquals(102, currentMatchId());
        assertTrue(SharedPrefController.getSharedPreferencesController(host.app)
                .getBooleanValue(Constants.REWARDED_VIDEO_WATCHED + 102));
        assertShows("Let's Play");
    }

    /** C2: how it works, three questions answered and posted, the next unjoined match, then done. */
    @Test
    public void preMatchQuestionsAreAnsweredAndPosted() {
        // Passed as not_yet_played so that the next-match button can later offer match 102.
        ArrayList<Match> notJoined = new ArrayList<>(Collections.singletonList(match(102)));
        host.launch(PreGameActivity.class, new Intent().putExtra("match_parce", match(101))
                .putParcelableArrayListExtra("not_yet_played", notJoined));
        assertShows("Let's Play");
        host.current().findViewById(R.id.btn_gameRules_play).performClick();

        assertShows("Who will win the toss?");
        // Progress label for the first of three questions.
        assertTrue(screen().contains("1/3"));
        choose(R.id.radioBtn_optionTwo);
        // After each choice, the share of other players who picked it appears before the next
        // question. Waiting for that text shows the answer was accepted.
        assertShows("of players chose Australia");
        assertShows("Who will be the top run scorer of the match?");
        choose(R.id.radioBtn_optionTwo);
        assertShows("How many sixes will be hit in the match?");
        choose(R.id.radioBtn_optionThree);

        // Answers are posted one at a time. The third post carries question 1003 with option C,
        // which matches radioBtn_optionThree, and C is also kept locally and in the backend's
        // per-user answers.
        assertShows("All 3 questions successfully submitted for this match");
        assertEquals(3, host.backend.posted("answer").size());
        assertTrue(host.backend.posted("answer").get(2).contains("\"questionId\":1003,\"givenOption\":\"C\""));
        assertEquals("C", new MatchDataController(host.app).getAnswerById(1003L));
        assertEquals("C", host.backend.state().getAsJsonObject("answers").getAsJsonObject("usr-demo")
                .getAsJsonObject("1003").get("answer").getAsString());

        // The next unjoined match is offered; a reward-video one unlocks first.
        host.current().findViewById(R.id.inner_nextMatch).performClick();
        // The unplayed match offered next is 102, so it is unlocked by video before its
        // PreGameActivity opens.
        assertTrue(host.runUntil(() -> shownDialog(DialogUnlockMatch.class) != null, 5000));
        shownDialog(DialogUnlockMatch.class).findViewById(R.id.btn_comingVideo).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof PreGameActivity && currentMatchId() == 102, 30000));

        // Back on the answered match: already submitted, with the way to the performance page.
        host.launch(PreGameActivity.class, new Intent().putExtra("match_parce", match(101))
                .putParcelableArrayListExtra("not_yet_played", notJoined));
        assertShows("You have already submitted");
        host.current().findViewById(R.id.tv_check_your_performance).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof PerformanceActivity, 5000));
    }

    /** C3: the open set, then the next set's countdown with a reminder, then the next set. */
    @Test
    public void liveSetThenCountdownReminderAndNextSet() {
        Match match = match(104);
        // Set index 2 is the one open now. Its next-set time drives both the reminder alarm and
        // the time idled below.
        QuestionSet open = match.getQuestionSets().get(2);
        host.launch(LiveGameActivity.class, new Intent().putExtra("match_parce", match));
        assertShows("How many runs in the last 4 overs?");
        choose(R.id.radioBtn_optionThree);
        assertShows("Will the batting side pass 180?");
        choose(R.id.radioBtn_optionOne);

        assertShows("Next set goes live in");
        // Only the leading digits of the countdown are checked, because the exact seconds depend
        // on when the screen drew.
        assertTrue(screen().contains("00:2"));
        assertEquals(2, host.backend.posted("answer").size());
        host.current().findViewById(R.id.tv_setReminder).performClick();
        assertShows("Reminder Set");
        // The reminder is kept as a boolean preference whose key begins with Match_ and the match
        // id 104.
        assertTrue(SharedPrefController.getSharedPreferencesController(host.app).getBooleanValue("Match_104_513"));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The alarm is set 120000 ms, two minutes, before the next set starts: for a start at time
        // T the trigger is T - 120000.
        assertEquals(open.getNextSetTime().getTime() - 120000L, alarm.getTriggerAtMs());

        // When the countdown runs out the app fetches the match's sets and opens the new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                open.getNextSetTime().getTime() - ShadowSystem.currentTimeMillis() + 1500));
        assertShows("Who will win the match?");

        host.current().findViewById(R.id.layoutFooterWallet).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof WalletActivity, 5000));
    }

    /** C3: a live set without an end time stays open and shows its questions. */
    @Test
    public void liveSetWithoutEndTimeShowsItsQuestions() {
        Match match = match(104);
        // Applied to this test's Match before it is parceled into the intent. The screen must
        // still treat the set as open and list its questions.
        match.getQuestionSets().get(2).setEndOn(null);
        host.launch(LiveGameActivity.class, new Intent().putExtra("match_parce", match));
        assertShows("How many runs in the last 4 overs?");
    }

    /** C4: live ranks of a match the user plays, the own card, then the answer stats. */
    @Test
    public void liveRanksWithOwnCard() {
        // Saved before launch, as the app would already hold it. The own card for match 104 then
        // shows rank 6 and 7 points.
        answered(1014, "C");
        host.launch(LiveRankActivity.class, new Intent().putExtra("match_parce", match(104)));
        assertShows("Aarav");
        // Nine rows are expected from the backend's ranks for match 104.
        assertEquals(9, ((android.support.v7.widget.RecyclerView) host.current().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("6", ((TextView) host.current().findViewById(R.id.tv_liveMine_rank)).getText().toString());
        assertEquals("7", ((TextView) host.current().findViewById(R.id.tv_liveMine_points)).getText().toString());

        // The stats screen receives the own rank as the long RANK and the row count as the int
        // total_ranks. Reading either with the wrong getter type would return the default 0.
        tap("View your stats");
        assertTrue(host.runUntil(() -> host.current() instanceof ResultStatsActivity, 5000));
        assertEquals(6, host.current().getIntent().getLongExtra("RANK", 0));
        assertEquals(9, host.current().getIntent().getIntExtra("total_ranks", 0));
    }

    /** Taps the visible view showing the text, as a user would. */
    private void tap(String text) {
        View view = find(host.current().getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }

    // Depth-first search for a shown TextView whose whole text equals the label. Hidden subtrees
    // are skipped, and the first hit in child order wins.
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** C5: the result board of a finished match, the own winning card with confetti. */
    @Test
    public void resultBoardWithOwnWinningCard() {
        // Match 106 is finished. The own card shows 13 points and Rs.2000.0, together with the win
        // image and running confetti.
        host.launch(ResultActivity.class, new Intent().putExtra("match_parce", match(106)));
        assertShows("Aarav");
        assertShows("Rs.3000.0");
        assertEquals("13 points", ((TextView) host.current().findViewById(R.id.tv_Leaders_pointsMain)).getText().toString());
        assertEquals("Rs.2000.0", ((TextView) host.current().findViewById(R.id.tv_Leaders_amountMain)).getText().toString());
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.iv_youWin).getVisibility());
        assertTrue(((KonfettiView) host.current().findViewById(R.id.konfettiView)).isActive());

        tap("Check your performance");
        assertTrue(host.runUntil(() -> host.current() instanceof PerformanceActivity, 5000));
        // The performance screen receives the own rank 2 as a long extra.
        assertEquals(2, host.current().getIntent().getLongExtra("RANK", 0));
    }

    /** C6: the answer stats of a live match as LiveRankActivity opens them. */
    @Test
    public void resultStatsRows() {
        // Four saved answers for match 104. Against the backend's correct options, three are right
        // and one is wrong, as the rows below state.
        answered(1010, "A");
        answered(1011, "A");
        answered(1012, "B");
        answered(1013, "A");
        // Extras of the same types LiveRankActivity sends: RANK as a long, total_ranks as an int.
        host.launch(ResultStatsActivity.class, new Intent().putExtra("match_parce", match(104))
                .putExtra("RANK", 6L).putExtra("total_ranks", 9));
        assertShows("Your correct answers so far");
        String screen = screen();
        // Each label and its number are adjacent TextViews, so they sit on consecutive lines of
        // the screen text.
        assertTrue(screen, screen.contains("Total questions in this match\n6"));
        assertTrue(screen, screen.contains("Total questions answered by you\n4"));
        assertTrue(screen, screen.contains("Your correct answers so far\n3"));
        assertTrue(screen, screen.contains("Your wrong answers so far\n1"));
        assertTrue(screen, screen.contains("Your hat-trick points\n0"));
        assertTrue(screen, screen.contains("Your loyalty bonus\n0"));
        assertEquals("5", ((TextView) host.current().findViewById(R.id.tv_yourScore)).getText().toString());
        assertEquals("6", ((TextView) host.current().findViewById(R.id.tv_yourRank)).getText().toString());
    }

    /** C7: the performance pages of a finished match as ResultActivity opens them. */
    @Test
    public void performancePagesAndScore() {
        answered(1021, "B");
        answered(1022, "A");
        answered(1023, "B");
        answered(1024, "B");
        Match match = match(106);
        // announced_result is true, so the pages show correct answers and points. The test also
        // expects the announced result to be stored in the database afterwards.
        host.launch(PerformanceActivity.class, new Intent().putExtra("match_parce", match)
                .putExtra("RANK", 2L).putExtra("announced_result", true).putExtra("total_ranks", 9));
        assertShows("Correct answer: Australia\nMy answer: B\nPoints earned: 2");
        assertEquals("13", ((TextView) host.current().findViewById(R.id.tv_yourScore)).getText().toString());
        assertEquals("2", ((TextView) host.current().findViewById(R.id.tv_yourRank)).getText().toString());
        // One pager page per question, four for match 106.
        assertEquals(4, ((ViewPager) host.current().findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(screen().contains("Question 1\nWho will win the toss?"));

        ((PerformanceActivity) host.current()).onNextClick(null);
        assertShows("Correct answer: India\nMy answer: A\nPoints earned: 2");
        assertNotNull(new DatabaseHelper(host.app).getAnnouncedResultData(match));
    }
}

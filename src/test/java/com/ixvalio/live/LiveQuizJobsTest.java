/*
 * Drives the live quiz screens through the shared AppHost, whose backend records each post and
 * whose state the tests read back. Each test starts from a fresh host and a saved demo user, then
 * moves the quiz timeline by running the host, shifting the clock or firing scheduled alarms. The
 * private helpers look up the current screen's text, the fragment in the quiz container and the
 * next question to answer. Most assertions wait through runUntil with a limit, because downloads,
 * countdowns and server replies finish only as app time advances.
 */
package com.ixvalio.live;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvalio.live.activity.inviteAndEarn.InviteAndEarnActivity;
import com.ixvalio.live.database.DatabaseHelper;
import com.ixvalio.live.database.LiveQuizDataModel;
import com.ixvalio.live.dialogs.DialogFinalScore_ad;
import com.ixvalio.live.dialogs.DialogLiveGameRules;
import com.ixvalio.live.model.User;
import com.ixvalio.live.realTimeQuiz.FreeCoinActivity;
import com.ixvalio.live.realTimeQuiz.LiveQuizActivity;
import com.ixvalio.live.realTimeQuiz.QuizAlarmActivity;
import com.ixvalio.live.realTimeQuiz.QuizDashboardActivity;
import com.ixvalio.live.realTimeQuiz.controller.LiveQuizStatsController;
import com.ixvalio.live.realTimeQuiz.dialog.DialogBenefitsOfCoin;
import com.ixvalio.live.realTimeQuiz.dialog.DialogCongratsCoinEarned;
import com.ixvalio.live.realTimeQuiz.fragments.GameOverFragment;
import com.ixvalio.live.realTimeQuiz.fragments.LiveQuizLifeFragment;
import com.ixvalio.live.realTimeQuiz.fragments.LiveQuizQueFragment;
import com.ixvalio.live.realTimeQuiz.fragments.LiveQuizStatsFragment;
import com.ixvalio.live.realTimeQuiz.models.LiveQuizStats;
import com.ixvalio.live.realTimeQuiz.models.QuizCallingSequence;
import com.ixvalio.live.realTimeQuiz.models.QuizData;
import com.ixvalio.live.realTimeQuiz.quizResult.QuizResultActivity;
import com.ixvalio.live.realTimeQuiz.quizResult.QuizResultListActivity;
import com.ixvalio.live.realTimeQuiz.quizService.AESCrypto;
import com.ixvalio.live.realTimeQuiz.quizService.QuizDataDownloaderService;
import com.ixvalio.live.utils.Constants;
import com.ixvalio.live.utils.ProgressDialog;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Section E, the live quiz, run from the starts the app gives each job. The quiz code and the
 * backend stand-in read the test's clock (their packages are instrumented, and the clock starts at
 * the real time), so a quiz's whole timeline passes in app time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixvalio.live.realTimeQuiz", "com.ixvalio.live.services",
        "com.ixvalio.live.firebase", "com.ixvalio.live.utils", "com.ixvalio.live.database", "backend"})
public class LiveQuizJobsTest {

    // Rebuilt for every test in setUp and stopped in tearDown, so no test sees another's stored
    // preferences, backend posts or screens.
    private AppHost host;

    @Before
    public void setUp() {
        // Sets the shadow clock before the host starts, so every time the app reads from its first
        // moment is near the real time the test's own offsets are built on.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        // The quiz runs on time windows: the app's time moves only with the host, not with each
        // frame of its animations.
        ShadowChoreographer.setPaused(true);
        // Must run before the preference write below, which needs host.app.
        host = AppHost.start();
        // Stores the signed-in user as JSON under the User class name; "usr-demo" is the id the
        // later assertions expect in posts and in backend state.
        SharedPrefController.getSharedPreferencesController(host.app).setString(User.class.getName(),
                "{\"id\":\"usr-demo\",\"firstName\":\"Demo Player\"}");
    }

    @After
    public void tearDown() {
        // Stops the host so the next test's start() begins clean.
        host.stop();
    }

    // Returns null rather than throwing when the current screen has no view with this id, so
    // runUntil conditions can poll before the layout exists; a view that is found is assumed to be
    // a TextView.
    private String text(int id) {
        View view = host.current().findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    // Assumes the current screen is a FragmentActivity; the quiz swaps its phases in and out of
    // the containerLiveQuiz container.
    private Fragment fragment() {
        return ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.containerLiveQuiz);
    }

    // Waits until the question fragment shows the given counter, such as "3/5", and only then taps
    // the option, so a tap cannot land on the previous question; the counter doubles as the
    // failure message.
    private void answer(String number, int option) {
        // The 150000 ms limit is loose enough for a question to open after the stats, life or
        // video phases that come before it.
        assertTrue(number, host.runUntil(() -> fragment() instanceof LiveQuizQueFragment
                && number.equals(text(R.id.tv_quizQuestionNumber)), 150000));
        host.current().findViewById(option).performClick();
    }

    @Test
    public void dashboardCountsDownToTheNextQuizAndListsUpcomingOnes() {
        // Quiz 201 (+1.5 min) has run its course: the next is 202 (+60 min), then 203 and 204.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 6 * 60000);
        // Six minutes were added before launch, so the countdown to quiz 202, due about 60 minutes
        // after the clock was set, reads about 54 minutes, which the 00:5x:xx pattern below
        // checks.
        QuizDashboardActivity dashboard = host.launch(QuizDashboardActivity.class, null);
        assertTrue(host.runUntil(() -> "Rs.3000".equals(text(R.id.tv_nextLivePrize)), 10000));
        assertEquals("Theme for next Quiz: Movies", text(R.id.tv_liveGameTheme));
        assertTrue(text(R.id.tv_nextLiveTimer), text(R.id.tv_nextLiveTimer).matches("00:5\\d:\\d\\d"));
        assertEquals("Rs.2000", text(R.id.tv_upcomingOnePrize));
        assertEquals("Rs.10000", text(R.id.tv_upcomingTwoPrize));
        // The dashboard has only two upcoming quizzes at this point, so the third row stays hidden
        // until the pushed quiz arrives.
        assertEquals(View.GONE, dashboard.findViewById(R.id.ll_QuizThree).getVisibility());
        // The coin count arrives in a separate reply, so it gets its own wait instead of being
        // read together with the prizes.
        assertTrue(host.runUntil(() -> "25".equals(text(R.id.tv_coinCount)), 10000));
        // A quiz added by push brings a third upcoming one: its row shows.
        BackgroundJobsTest.push(host, "/topics/ON_QUIZ_ADDED", BackgroundJobsTest.quiz(205, "Late Quiz", System.currentTimeMillis() + 300 * 60000L));
        // The pushed quiz is due 300 minutes after the advanced clock, later than the others, so
        // it fills the third upcoming row.
        assertTrue(host.runUntil(() -> "Rs.10000".equals(text(R.id.tv_upcomingThreePrize)), 10000));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.ll_QuizThree).getVisibility());

        // The handlers take a View argument and ignore it here, so null is passed instead of a
        // click.
        dashboard.openGameRules(null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLiveGameRules);
        dashboard.openCoinDialog(null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogBenefitsOfCoin);
        dashboard.openWinningTag(null);
        // One host step lets the started activity become current before it is checked.
        host.step();
        assertTrue(host.current() instanceof InviteAndEarnActivity);
    }

    @Test
    public void quizDataIsDownloadedDecryptedAndStoredWithItsTimeline() throws Exception {
        // Filled by the broadcast receiver below, one entry per finished download, so its size
        // shows how many downloads have completed.
        List<Boolean> results = new ArrayList<>();
        host.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the result extra counts as a failure, because the default is
                // false.
                results.add(intent.getBooleanExtra(QuizDataDownloaderService.DOWNLOAD_RESULT, false));
            }
        }, new IntentFilter(QuizDataDownloaderService.ACTION_QUIZ_DATA));
        QuizDataDownloaderService.downloadQuizData(201, true);
        assertTrue(host.runUntil(() -> results.size() == 1, 10000));
        assertTrue(results.get(0));
        // The body is URL-encoded form data; %2C is an encoded comma between the language and the
        // quiz id.
        assertEquals("data=en%2C201", host.backend.posted("quiz").get(0));

        LiveQuizDataModel stored = LiveQuizDataModel.getLiveQuizDataModel(new DatabaseHelper(host.app), 201);
        // The stored quiz data is encrypted with the quiz id as the key, so it is decrypted with
        // "201" before Gson maps it to QuizData.
        QuizData data = new Gson().fromJson(AESCrypto.decryptPlainText(stored.encryptedQuizData, "201"), QuizData.class);
        QuizCallingSequence sequence = stored.callingSequence;
        assertEquals(5, data.getQuestions().size());
        // The start countdown is expected to open 120000 ms, two minutes, before the quiz start
        // time.
        assertEquals(data.getStartTime() - 120000, sequence.getQuizStartTimerStartAt());
        assertEquals(data.getStartTime() + 4000 + 20000, sequence.getQuestionSequence().get(0).getQuestionCountDisplayStartAt());
        // Worked total: 4000 + 20000 + 5 × 35000 + 5000 + 8000 = 212000, so the outro is expected
        // to end 212000 ms after the start, with one 35000 ms slot for each of the five questions.
        assertEquals(data.getStartTime() + 4000 + 20000 + 5 * 35000 + 5000 + 8000, sequence.getOutroEndAt());

        // A quiz the server does not know fails the download.
        QuizDataDownloaderService.downloadQuizData(999, true);
        // Waits for the second broadcast, so the first result cannot be read again as this one.
        assertTrue(host.runUntil(() -> results.size() == 2, 10000));
        assertEquals(false, results.get(1));
    }

    @Test
    public void liveQuizRunsFromPlayNowThroughEveryPhaseToTheResult() {
        // Answer stats for question 3001 are saved in advance, so the stats screen after question
        // 1 can show option B's 80 percent.
        LiveQuizStatsController.saveQuizStats(new Gson().fromJson(
                "{\"quizId\":201,\"questionId\":3001,\"optionA\":10,\"optionB\":80,\"optionC\":10}", LiveQuizStats.class));
        // No clock shift here, so quiz 201, about 1.5 minutes away, falls within the two-minute
        // window in which the dashboard joins it by itself.
        host.launch(QuizDashboardActivity.class, null);
        // Within 2 minutes of the start the dashboard plays: data download, then the quiz.
        assertTrue(host.runUntil(() -> host.current() instanceof LiveQuizActivity
                && host.backend.posted("user_quiz/join").size() == 1, 20000));
        // The join body is JSON and carries the quiz id the dashboard picked.
        assertTrue(host.backend.posted("user_quiz/join").get(0).contains("\"quizId\":201"));

        answer("1/5", R.id.radioBtn_optionTwo);
        // The fragment type alone is not enough, because the stats layout is shown only after its
        // opening video ends, hence the isShown check.
        assertTrue(host.runUntil(() -> fragment() instanceof LiveQuizStatsFragment
                && host.current().findViewById(R.id.fl_statsMainLayout).isShown(), 40000));
        assertEquals("80", text(R.id.tv_answerProgressTwoPercent));
        answer("2/5", R.id.radioBtn_optionOne);
        // After question 2 the life fragment shows its bonus view; the single saveQuizUserLife
        // post checked at the end is expected to come from this phase.
        assertTrue(host.runUntil(() -> fragment() instanceof LiveQuizLifeFragment
                && host.current().findViewById(R.id.ll_LifeBonus).isShown(), 40000));
        answer("3/5", R.id.radioBtn_optionTwo);
        answer("4/5", R.id.radioBtn_optionOne);
        answer("5/5", R.id.radioBtn_optionThree);

        // After the fifth answer the game-over fragment follows; its confetti is checked 1500 ms
        // later instead of at once.
        assertTrue(host.runUntil(() -> fragment() instanceof GameOverFragment, 60000));
        host.runFor(1500);
        assertTrue(host.current().findViewById(R.id.konfettiView).isShown());

        // The result screen loads the amount from the server, so the wait keeps going until the
        // money text matches.
        assertTrue(host.runUntil(() -> host.current() instanceof QuizResultActivity
                && "Rs.5000.00".equals(text(R.id.tv_liveQuiz_money)), 40000));
        // The final score dialog may not be the latest one shown, so all shown dialogs are
        // searched for an open one.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DialogFinalScore_ad && d.isShowing()));
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The winning notification's content intent is read through its shadow PendingIntent to
        // get the screen extra it opens with.
        Intent winning = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("paytmWinning", winning.getStringExtra(Constants.Screen));

        // One answer post for each of the five questions.
        assertEquals(5, host.backend.posted("quiz_answer").size());
        assertEquals(1, host.backend.posted("user_quiz/saveQuizUserLife").size());
        String finalData = host.backend.posted("quiz_final_data").get(0);
        // The final coin count of 24 is one fewer than the 25 the dashboard test reads at the
        // start, and the backend's coin record below must agree.
        assertTrue(finalData, finalData.contains("\"inMoneyGame\":true") && finalData.contains("\"finalCoinCount\":24"));
        assertEquals(24, host.backend.state().getAsJsonObject("coins").get("usr-demo").getAsLong());
    }

    @Test
    public void statsMusicPlaysAgainWhenTheScreenResumesDuringItsVideo() {
        // The stats of a question 80% got right open with the full toss video, which pauses the
        // screen's music for 2 s.
        SharedPrefController.getSharedPreferencesController(host.app).setString(MasterDataHolder.class.getName(),
                "{\"masterQuizData\":{\"fulltossUrl\":\"http://media/fulltoss.mp4\",\"bouncerUrl\":\"http://media/bouncer.mp4\"}}");
        // Robolectric's media player must have info registered for a source before it can prepare
        // it; this gives the background music a 60000 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.app, Uri.parse("android.resource://"
                + host.app.getPackageName() + "/raw/quiz_bgm")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Stats with option A at 80 percent, the correct answer in the quiz data below, make the
        // stats screen open with the full toss video.
        LiveQuizStatsController.saveQuizStats(new Gson().fromJson(
                "{\"quizId\":1,\"questionId\":71,\"optionA\":80,\"optionB\":10,\"optionC\":10}", LiveQuizStats.class));
        // A model without a database helper, used only to turn plain quiz JSON into quiz data and
        // a calling sequence through onDecryptText.
        LiveQuizDataModel model = new LiveQuizDataModel(null);
        // The start time lies 32000 ms in the past and the intro video length is 0, so the built
        // timeline is expected to put question 1's stats phase in effect as soon as the activity
        // starts.
        model.onDecryptText("{\"id\":1,\"startTime\":" + (System.currentTimeMillis() - 32000) + ",\"videoLengthOne\":0,"
                + "\"questions\":[{\"id\":71,\"sequence\":1,\"optionA\":\"9\",\"optionB\":\"11\",\"optionC\":\"12\",\"answer\":\"A\"}]}");
        // Built directly with its extras instead of through the host, so the test holds the
        // ActivityController it needs for pause and resume.
        ActivityController<LiveQuizActivity> quiz = Robolectric.buildActivity(LiveQuizActivity.class,
                new Intent(host.app, LiveQuizActivity.class).putExtra(LiveQuizActivity.QUIZ_DATA, model.quizData)
                        .putExtra(LiveQuizActivity.QUIZ_CALLING_SEQUENCE, model.callingSequence)).setup();
        // A one-element array, because the lambda below can only assign to a captured variable
        // through a holder; it keeps the fragment found by the wait.
        Fragment[] stats = new Fragment[1];
        assertTrue(host.runUntil(() -> (stats[0] = quiz.get().getSupportFragmentManager()
                .findFragmentById(R.id.containerLiveQuiz)) instanceof LiveQuizStatsFragment, 1000));

        // Pauses and resumes while the video still has the music paused, the case in which the
        // music must be restarted.
        quiz.pause().resume();
        // 2500 ms passes the 2 s pause the video imposes, so the music should be playing again by
        // now.
        host.runFor(2500);
        // The player is a private field of the fragment, so it is read through Robolectric's
        // ReflectionHelpers.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(stats[0], "backGroundMediaPlayer")).isPlaying());
    }

    @Test
    public void quizResultShowsTheWinnersAndTheUsersOwnCard() {
        // Opens the result as the Recent Winners path does, for quiz 210 as a long extra.
        Intent extras = new Intent().putExtra("redirectActivity", "Recent Winners").putExtra(QuizResultActivity.ARG_QUIZ_ID, 210L);
        host.launch(QuizResultActivity.class, extras);
        assertTrue(host.runUntil(() -> "Total Winners: 3".equals(text(R.id.totalWinner)), 10000));
        assertEquals("Prize Money: Rs.5000", text(R.id.tv_prizeMoney));
        assertEquals("Demo Player\n(You)", text(R.id.tv_liveQuiz_username));
        // The user's own card appears even without winnings and then shows Rs.0.
        assertEquals("Rs.0", text(R.id.tv_liveQuiz_money));
        assertEquals(3, ((RecyclerView) host.current().findViewById(R.id.rv_quizWinner)).getAdapter().getItemCount());

        // Replies without winner data still close the progress.
        host.backend.answerEveryCall(200, "null");
        // From here every backend call answers 200 with a JSON null body, so the screen gets a
        // reply with no winner data.
        host.launch(QuizResultActivity.class, extras);
        // 7000 ms gives the null reply time to be handled before the progress dialogs are checked.
        host.runFor(7000);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void recentWinnersAreListedByDayAndOpenTheirResult() {
        // As the dashboard's Recent Winners opens it.
        Activity list = host.launch(QuizResultListActivity.class, new Intent().putExtra("redirectActivity", "Recent Winners"));
        // Looked up once; the adapter is attached after the list data arrives, so the wait checks
        // for it first.
        RecyclerView recycler = list.findViewById(R.id.rv_quizWinner);
        // Four children are expected, with the first being a day heading, as the next line checks.
        assertTrue(host.runUntil(() -> recycler.getAdapter() != null && recycler.getChildCount() == 4, 10000));
        assertEquals("Yesterday", ((TextView) recycler.getChildAt(0).findViewById(R.id.tv_recentWinner_heading)).getText().toString());
        // Taps the row after the heading and lets one step bring the result screen forward.
        recycler.getChildAt(1).performClick();
        host.step();
        assertTrue(host.current() instanceof QuizResultActivity);
        assertTrue(host.runUntil(() -> "Total Winners: 3".equals(text(R.id.totalWinner)), 10000));
    }

    @Test
    public void quizAlarmShowsTheAlarmAndNotificationAndJoinsTheQuiz() throws Exception {
        // Moves six minutes ahead, past quiz 201, so the alarm the dashboard sets is for quiz 202.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 6 * 60000);
        host.launch(QuizDashboardActivity.class, null);
        AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        // A one-element holder so the lambda can hand back the alarm it finds; if more than one
        // alarm has the quiz action, the last one listed wins.
        ShadowAlarmManager.ScheduledAlarm[] alarm = new ShadowAlarmManager.ScheduledAlarm[1];
        assertTrue(host.runUntil(() -> {
            for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(alarms).getScheduledAlarms()) {
                if ("action_quiz_alarm".equals(shadowOf(scheduled.operation).getSavedIntent().getAction())) {
                    alarm[0] = scheduled;
                }
            }
            return alarm[0] != null;
        }, 10000));
        // The clock goes to the alarm's trigger time before the PendingIntent is sent, so the app
        // handles it as if it had fired on time.
        SystemClock.setCurrentTimeMillis(alarm[0].getTriggerAtMs());
        alarm[0].operation.send();
        host.step();
        assertTrue(host.current() instanceof QuizAlarmActivity);
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notified = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("action_quiz_alarm", notified.getStringExtra(Constants.Screen));
        // The notification carries the quiz id as a long extra, so getLongExtra with a 0 default
        // reads it.
        assertEquals(202, notified.getLongExtra("alarm_QUIZ_ID", 0));

        ((QuizAlarmActivity) host.current()).joinNow(null);
        // After joinNow, one step makes the dashboard current; the quiz id is also stored so the
        // dashboard can tell which quiz the alarm was for.
        host.step();
        assertTrue(host.current() instanceof QuizDashboardActivity);
        assertEquals(202, SharedPrefController.getSharedPreferencesController(host.app).getLongValue("ALARM_QUIZ_ID"));
    }

    @Test
    public void freeCoinsAddOneCoinPerRewardedVideo() {
        // The extra names the screen the free coin screen came from.
        Intent extras = new Intent().putExtra("WatchVideoComingActivity", "MatchActivity");
        FreeCoinActivity freeCoins = host.launch(FreeCoinActivity.class, extras);
        freeCoins.findViewById(R.id.watch_videos_tv).performClick();
        // The ad plays through at once and the server's count comes back within the 1.2 s before
        // the congratulations, as on a fast network.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogCongratsCoinEarned, 2000));
        // The coin post is form data holding the user id, one coin and the reason.
        assertEquals("userId=usr-demo&coins=1&reason=RewardVideos", host.backend.posted("addRewardCoins").get(0));
        // The stored coin total is expected to go from 25 to 26 for one video.
        assertEquals(26, SharedPrefController.getSharedPreferencesController(host.app).getLongValue("com.ixvalio.live.model.Coins"));
    }
}

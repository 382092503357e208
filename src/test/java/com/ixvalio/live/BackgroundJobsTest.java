/*
 * Runs the app's background work under Robolectric through the entry points Android would use:
 * push intents sent to the messaging service, alarm PendingIntents sent from the shadow
 * AlarmManager, a package-replaced broadcast, and direct calls on jobs and services. Each test
 * gets its own AppHost from setUp, which tearDown stops, and moves app time with step, runFor or
 * runUntil. The public static helpers build and deliver pushes, find and fire alarms, and read
 * posted notifications, so other tests can reuse them with their own host. Results are read from
 * what the work left behind: preferences, the quiz database, alarms, pending jobs, broadcasts and
 * the requests host.backend recorded.
 */
package com.ixvalio.live;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.ixvalio.live.activity.inviteAndEarn.InviteAndEarnActivity;
import com.ixvalio.live.activity.leaderboard.LeaderboardActivity;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.activity.signup.SignUpActivity;
import com.ixvalio.live.activity.signup.SignupRulesTest;
import com.ixvalio.live.activity.splash.SplashActivity;
import com.ixvalio.live.database.DatabaseHelper;
import com.ixvalio.live.database.LiveQuizDataModel;
import com.ixvalio.live.firebase.AppJobService;
import com.ixvalio.live.firebase.MyFirebaseMessagingService;
import com.ixvalio.live.model.AnswerBody;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.User;
import com.ixvalio.live.model.WalletDetailData;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.realTimeQuiz.QuizDashboardActivity;
import com.ixvalio.live.realTimeQuiz.controller.QuizPref;
import com.ixvalio.live.realTimeQuiz.quizService.CoinRefreshService;
import com.ixvalio.live.realTimeQuiz.quizService.QuizTopicService;
import com.ixvalio.live.services.AnswerStatService;
import com.ixvalio.live.services.LiveScoreService;
import com.ixvalio.live.services.SmsReadService;
import com.ixvalio.live.services.SyncAnswerService;
import com.ixvalio.live.services.TimeIntentService;
import com.ixvalio.live.services.UpdateKeyIntentService;
import com.ixvalio.live.utils.Constants;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Section F of JOBS.md: push messages, alarms, the scheduled job and the background syncs, each
 * started as Android or the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * User JSON stored under the User class name; tests write it before the code that reads it
     * runs, and later assertions on posted bodies expect its id usr-demo.
     */
    public static final String DEMO_USER = "{\"id\":\"usr-demo\",\"firstName\":\"Demo Player\",\"mobileno\":\"9000000001\"}";

    /**
     * Assigned in setUp and stopped in tearDown, so no test reuses another test's host.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private SharedPrefController prefs() {
        // Resolved against host.app on every call rather than cached, because host is replaced
        // before each test.
        return SharedPrefController.getSharedPreferencesController(host.app);
    }

    /** A push message as Firebase hands it to the app's messaging service. */
    public static void push(AppHost host, String from, String... pairs) {
        // The MESSAGING_EVENT action plus an explicit class makes startService reach
        // MyFirebaseMessagingService directly; pairs are alternating key and value String extras,
        // so an odd count throws ArrayIndexOutOfBoundsException on the last key.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .setClass(host.app, MyFirebaseMessagingService.class).putExtra("from", from);
        for (int i = 0; i < pairs.length; i += 2) {
            intent.putExtra(pairs[i], pairs[i + 1]);
        }
        host.app.startService(intent);
        // One second of app time lets the service handle the message before the caller asserts.
        host.runFor(1000);
    }

    /** The data pairs of a quiz topic message. */
    public static String[] quiz(long id, String name, long startTime) {
        // Alternating keys and values for push; only id, name and startTime vary and every value
        // is a string, as a data message carries it, e.g. quiz(201, ...) begins "id", "201".
        return new String[]{"id", String.valueOf(id), "name", name, "startTime", String.valueOf(startTime),
                "prizeMoney", "5000", "noOfQuestions", "5", "isActive", "true", "deleted", "false", "videoLength", "20"};
    }

    public static ShadowAlarmManager.ScheduledAlarm alarm(AppHost host, String action) {
        // Matches on the action of the intent saved in each scheduled alarm's PendingIntent and
        // returns the first hit, or null when no alarm has that action, which tests use both to
        // read triggerAtTime and to check that an alarm exists.
        AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** Lets the alarm go off as AlarmManager would at its time. */
    public static void fire(AppHost host, String action) throws PendingIntent.CanceledException {
        // Sends the PendingIntent of the matching alarm and steps once so its receiver runs; an
        // action with no alarm makes alarm return null and this line throw NullPointerException.
        alarm(host, action).operation.send();
        host.step();
    }

    public static List<Notification> notifications(AppHost host) {
        // Every notification the shadow NotificationManager recorded; callers read index 0.
        return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    public static Intent tap(Notification notification) {
        // Reads the intent behind contentIntent without sending it, so a test can check where a
        // tap leads before launching it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * Covers both kinds of push: a quiz topic that stores the quiz and schedules its alarms, and
     * an offer that posts a notification routed through MatchActivity.
     */
    @Test
    public void f1_pushMessagesRefreshTheQuizAndPostNotifications() {
        host.step();
        // The messaging token must be in preferences after one step; later tests embed it in
        // expected request bodies.
        assertNotNull(prefs().getStringValue(Constants.FCM_TOKEN));
        prefs().setString(User.class.getName(), DEMO_USER);
        // Ten minutes ahead: 600000 ms after now.
        long start = System.currentTimeMillis() + 10 * 60000L;

        push(host, "/topics/ON_QUIZ_ACTIVE", quiz(201, "Cricket Trivia Live", start));
        DatabaseHelper db = new DatabaseHelper(host.app);
        // Polled for up to ten seconds of app time because the row for quiz 201 is not required to
        // exist when push returns.
        assertTrue(host.runUntil(() -> LiveQuizDataModel.getLiveQuizDataModel(db, 201) != null, 10000));
        assertTrue(QuizPref.getQuizPref(host.app).getStringValue(QuizPref.QuizKeys.LAST_SAVED_QUIZ_LIST).contains("\"id\":201"));
        // The redirect alarm is one minute before the start: with start at now plus 600000 ms it
        // must trigger at now plus 540000 ms.
        assertEquals(start - 60000L, alarm(host, "redirect_quiz").triggerAtTime);
        assertNotNull(alarm(host, "action_quiz_alarm"));
        assertTrue(shadowOf(host.app).getBroadcastIntents().stream()
                .anyMatch(i -> QuizTopicService.ACTION_ON_QUIZ_LIST_REFRESHED.equals(i.getAction())));

        // Category inviteFriends: the notification's tap opens MatchActivity, which must go on to
        // InviteAndEarnActivity.
        push(host, "/topics/offers", "category", "inviteFriends", "content", "Invite friends, win cash");
        Intent opens = tap(notifications(host).get(0));
        assertEquals(MatchActivity.class.getName(), opens.getComponent().getClassName());
        host.launch(opens);
        assertTrue(host.runUntil(() -> host.current() instanceof InviteAndEarnActivity, 5000));
    }

    @Test
    public void f2_alarmsRemindAndRedirectToTheQuiz() throws Exception {
        // With the sign-up screen in front, the lets_start alarm must post a notification that
        // leads to SplashActivity.
        host.launch(SignUpActivity.class, null);
        fire(host, "lets_start");
        assertEquals(SplashActivity.class.getName(), tap(notifications(host).get(0)).getComponent().getClassName());
        // Finishing and stepping takes the sign-up screen away so the leaderboard launched below
        // is the current activity.
        host.current().finish();
        host.step();

        prefs().setString(User.class.getName(), DEMO_USER);
        // This push is what schedules the redirect_quiz alarm fired below; without it fire would
        // throw.
        push(host, "/topics/ON_QUIZ_ADDED", quiz(201, "Cricket Trivia Live", System.currentTimeMillis() + 10 * 60000L));
        host.launch(LeaderboardActivity.class, null);
        // Fired while the leaderboard is in front, the redirect must still reach
        // QuizDashboardActivity.
        fire(host, "redirect_quiz");
        assertTrue(host.runUntil(() -> host.current() instanceof QuizDashboardActivity, 8000));
    }

    @Test
    public void f3_appJobIsScheduledAfterUpgradeAndRefreshesTheQuizList() {
        JobScheduler jobs = (JobScheduler) host.app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // setPackage limits the package-replaced broadcast to this app's receivers, which must
        // schedule job 1.
        host.app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(host.app.getPackageName()));
        host.step();
        assertEquals(AppJobService.class.getName(), jobs.getPendingJob(1).getService().getClassName());
        // Fifteen minutes of minimum latency: 900000 ms.
        assertEquals(15 * 60000L, jobs.getPendingJob(1).getMinLatencyMillis());

        prefs().setString(User.class.getName(), DEMO_USER);
        // Cancelling every job first means the non-null check after onStartJob shows the job
        // service itself puts job 1 back.
        jobs.cancelAll();
        // The test passes null JobParameters, so this path must not use them.
        Robolectric.buildService(AppJobService.class).create().get().onStartJob(null);
        assertNotNull(jobs.getPendingJob(1));
        // No push is sent in this test, so the redirect alarm and quiz 201 in the saved list can
        // only come from the job's own refresh.
        assertTrue(host.runUntil(() -> alarm(host, "redirect_quiz") != null, 10000));
        assertTrue(QuizPref.getQuizPref(host.app).getStringValue(QuizPref.QuizKeys.LAST_SAVED_QUIZ_LIST).contains("\"id\":201"));
    }

    @Test
    public void f4_dashboardSyncsStoreAndBroadcastTheirResults() throws Exception {
        prefs().setString(User.class.getName(), DEMO_USER);
        host.step();
        // Reflection reaches FirebaseMessaging's topics field and clears the set, so the contains
        // checks at the end reflect subscriptions made during this launch.
        Field topicsField = FirebaseMessaging.class.getDeclaredField("topics");
        topicsField.setAccessible(true);
        Set<?> topics = (Set<?>) topicsField.get(FirebaseMessaging.getInstance());
        topics.clear();
        // A ten-minute skew, 600000 ms, between backend and device clock is expected to set
        // isIncorrectTime.
        host.backend.clockSkewMs = 10 * 60000L;

        host.launch(MatchActivity.class, null);
        // Waits for both the stored wallet JSON and a positive coin sync time, since separate
        // syncs write them.
        assertTrue(host.runUntil(() -> prefs().getStringValue(WalletDetailData.class.getName()) != null
                && prefs().getLongValue(CoinRefreshService.LAST_SYNC_TIME) > 0, 10000));

        // Zero delta: the stored wallet must hold exactly 250.5.
        assertEquals(250.5, prefs().getDataByKey(WalletDetailData.class.getName(), WalletDetailData.class).getCurrentBalance(), 0);
        assertEquals(25, prefs().getLongValue("com.ixvalio.live.model.Coins"));
        assertTrue(host.runUntil(() -> CricApplication.getCricApplication().isIncorrectTime, 5000));
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        // Each sync must have announced itself by broadcast; passing the action as the message
        // makes a failure name the missing one.
        for (String action : new String[]{CoinRefreshService.ACTION_COIN_REFRESHED, TimeIntentService.ACTION_INCORRECT_TIME,
                "com.ixvalio.live_com.ixvalio.live.services.WalletDataService"}) {
            assertTrue(action, sent.stream().anyMatch(i -> action.equals(i.getAction())));
        }
        // The first updateUserDetail body must carry the stored token as fcmid.
        assertTrue(host.backend.posted("updateUserDetail").get(0).contains("\"fcmid\":\"" + prefs().getStringValue(Constants.FCM_TOKEN) + "\""));
        // countLauncher is posted as a form body with the user id and app version.
        assertEquals("userId=usr-demo&version=2.0.7", host.backend.posted("countLauncher").get(0));
        assertTrue(topics.contains("ON_QUIZ_ACTIVE") && topics.contains("user") && topics.contains("quiz_ALL"));
    }

    @Test
    public void f4_matchSyncsStoreAnswersStatsAndScores() throws Exception {
        prefs().setString(User.class.getName(), DEMO_USER);
        // A MatchService client built directly, outside any screen, to read the schedule and
        // record an answer before the syncs run.
        MatchService matches = ApiClient.get("http://api.quizserver.example/api/v1/").create(MatchService.class);
        Match match = null;
        // Keeps the last match with id 104; if there is none, match stays null and the next line
        // throws.
        for (Match m : matches.getMatchListModels("en").execute().body()) {
            match = m.getId() == 104 ? m : match;
        }
        // The first question of the last question set is the one answered below with option B.
        long question = match.getQuestionSets().get(match.getQuestionSets().size() - 1).getQuestions().get(0).getId();
        assertEquals("Answer submitted", matches.recordAnswer(new Gson().fromJson("{\"appUserId\":\"usr-demo\",\"questionId\":"
                + question + ",\"givenOption\":\"B\"}", AnswerBody.class)).execute().body());

        // With true as the last argument, the test expects the FROM_MATCH_START flag for match 104
        // and answer B stored in QuePref under the question id as a string.
        SyncAnswerService.startService(host.app, match, true);
        assertTrue(host.runUntil(() -> prefs().getBooleanValue(SyncAnswerService.FROM_MATCH_START + 104), 5000));
        assertEquals("B", host.app.getSharedPreferences(Constants.QuePref, Context.MODE_PRIVATE).getString(question + "", null));

        // Built and created through Robolectric and driven by direct method calls rather than
        // startService.
        AnswerStatService stats = Robolectric.buildService(AnswerStatService.class).create().get();
        stats.startLoading(match);
        long first = match.getQuestionSets().get(0).getQuestions().get(0).getId();
        // Waits for the stat of the first question of the first set, not the one answered above.
        assertTrue(host.runUntil(() -> stats.getAnswerStat(first) != null, 5000));

        LiveScoreService scores = Robolectric.buildService(LiveScoreService.class).create().get();
        scores.updateMatchScore();
        assertTrue(host.runUntil(() -> shadowOf(host.app).getBroadcastIntents().stream()
                .anyMatch(i -> LiveScoreService.ACTION_LIVE_SCORE_REFRESHED.equals(i.getAction())), 5000));
        // The whole ScoreDataController file is read as one string, so the test does not depend on
        // the key the score is saved under.
        String stored = host.app.getSharedPreferences("ScoreDataController", Context.MODE_PRIVATE).getAll().values().toString();
        assertTrue(stored, stored.contains("\"teamBattingNowName\":\"CHE\""));
    }

    @Test
    public void f4_signUpServicesReadTheSmsAndUploadTheToken() throws Exception {
        // The service is started and stepped before the SMS broadcast, which the test expects it
        // to receive.
        host.app.startService(new Intent(host.app, SmsReadService.class));
        host.step();
        // A 3gpp PDU from SignupRulesTest.smsPdu; the OTP digits must end up in the application's
        // otp.
        host.app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp")
                .putExtra("pdus", new Object[]{SignupRulesTest.smsPdu("VK-GameOn", "Your OTP is 482913")}));
        host.step();
        assertEquals("482913", CricApplication.getCricApplication().getOtp());

        prefs().setString(User.class.getName(), DEMO_USER);
        // The test waits on IS_FCM_UPDATED as the sign that the token upload finished.
        host.app.startService(new Intent(host.app, UpdateKeyIntentService.class));
        assertTrue(host.runUntil(() -> prefs().getBooleanValue(Constants.IS_FCM_UPDATED), 5000));
        // The exact body pins field order, version 1.0 and lang en, different from the 2.0.7
        // version that countLauncher sends.
        assertEquals("{\"id\":\"usr-demo\",\"fcmid\":\"" + prefs().getStringValue(Constants.FCM_TOKEN) + "\",\"version\":\"1.0\",\"lang\":\"en\"}",
                host.backend.posted("updateUserDetail").get(0));
        // Checks the backend's stored user as well as the request: its fcmid must be set.
        assertFalse(host.backend.state().getAsJsonObject("users").getAsJsonObject("usr-demo").get("fcmid").isJsonNull());
    }
}

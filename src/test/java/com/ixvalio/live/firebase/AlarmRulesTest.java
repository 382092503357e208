/*
 * Checks the alarms NotificationPost schedules and what firing them leaves behind, using the
 * BackgroundJobsTest helpers that find, fire and tap by name. The results checked are preference
 * flags, posted notifications, the intents their taps open, started services and the screen in
 * front. Each test starts a fresh AppHost, steps it once, and stops it after the test. prefs()
 * reaches the same SharedPrefController the app writes to, so flags NotificationPost sets can be
 * read back directly.
 */
package com.ixvalio.live.firebase;

import android.content.Intent;

import com.google.gson.Gson;
import com.ixvalio.live.AppHost;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.QuestionSet;
import com.ixvalio.live.model.User;
import com.ixvalio.live.realTimeQuiz.models.Quiz;
import com.ixvalio.live.utils.Constants;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static com.ixvalio.live.BackgroundJobsTest.alarm;
import static com.ixvalio.live.BackgroundJobsTest.fire;
import static com.ixvalio.live.BackgroundJobsTest.notifications;
import static com.ixvalio.live.BackgroundJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NotificationPost's alarms and what NotificationAlarmReciever does when they go off.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        host.step();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Fetched on each call rather than kept in a field, so it always reads the preferences of the
     * host started for the current test.
     */
    private SharedPrefController prefs() {
        return SharedPrefController.getSharedPreferencesController(host.app);
    }

    @Test
    public void liveNowReminderClearsItsFlagAndOpensTheDashboard() throws Exception {
        // Gson builds a Match and a QuestionSet that carry only ids; the reminder's flag key is
        // made from both, so match 104 and set 514 give Match_104_514.
        Match match = new Gson().fromJson("{\"id\":104}", Match.class);
        QuestionSet set = new Gson().fromJson("{\"id\":514}", QuestionSet.class);
        // Five minutes ahead, 300000 ms; the live_now alarm must trigger at exactly this value,
        // not a rounded one.
        long time = System.currentTimeMillis() + 5 * 60000L;
        NotificationPost.postLiveNowNotification(host.app, match, time, set);
        assertTrue(prefs().getBooleanValue("Match_104_514"));
        assertEquals(time, alarm(host, "live_now").triggerAtTime);

        // Firing must both clear the flag set at posting and post a notification whose tap opens
        // MatchActivity on the dashboard screen.
        fire(host, "live_now");
        assertFalse(prefs().getBooleanValue("Match_104_514"));
        Intent opens = tap(notifications(host).get(0));
        assertEquals(MatchActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("dashboard", opens.getStringExtra(Constants.Screen));
    }

    @Test
    public void signUpReminderSkipsASignedUpUser() throws Exception {
        // A stored User JSON with an id counts as a signed-up user, so firing lets_start must post
        // no notification.
        prefs().setString(User.class.getName(), "{\"id\":\"usr-demo\"}");
        NotificationPost.startFiveRegistrationNotification(host.app);
        fire(host, "lets_start");
        assertEquals(0, notifications(host).size());
    }

    @Test
    public void quizAlarmsFollowTheStartAndTheAppState() throws Exception {
        // With the start 100 s away, redirect_quiz is set 60 s before the start (about 40 s from
        // now) and no action_quiz_alarm is set at all.
        Quiz quiz = new Quiz();
        quiz.setId(201);
        quiz.setPrizeMoney(5000);
        quiz.setStartTime(new Date(System.currentTimeMillis() + 100000L));
        NotificationPost.postRedirectToQuiz(host.app, quiz);
        assertEquals(quiz.getStartTime().getTime() - 60000L, alarm(host, "redirect_quiz").triggerAtTime);
        assertNull(alarm(host, "action_quiz_alarm"));

        // With no screen of the app open the quiz alarm opens nothing but still posts its notification.
        quiz.setStartTime(new Date(System.currentTimeMillis() + 10 * 60000L));
        // At ten minutes out the action_quiz_alarm does exist, so it can be fired here.
        NotificationPost.postRedirectToQuiz(host.app, quiz);
        fire(host, "action_quiz_alarm");
        host.runFor(1000);
        assertNull(host.current());
        assertEquals(1, notifications(host).size());

        // Cleared alarms carry quiz id 0 and do nothing.
        NotificationPost.clearQuizAlarm(host.app);
        // The service count is taken before firing the cleared alarms, so any service they start
        // would show as growth.
        int services = host.services.size();
        fire(host, "redirect_quiz");
        fire(host, "action_quiz_alarm");
        // Every broadcast sent so far is scanned; none may carry START_REDIRECT_NOW.
        assertFalse(shadowOf(host.app).getBroadcastIntents().stream()
                .anyMatch(i -> NotificationAlarmReciever.START_REDIRECT_NOW.equals(i.getAction())));
        assertEquals(services, host.services.size());
        assertNull(host.current());
    }
}

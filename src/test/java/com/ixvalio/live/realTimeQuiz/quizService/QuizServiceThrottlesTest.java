/*
 * Each test starts the app host with a demo user stored and checks one throttle or guard.
 * CoinRefreshService must start only past 15 minutes since LAST_SYNC_TIME or when forced.
 * LifeUsedService must post saveQuizUserLife only while a user is stored.
 * QuizLiveNotificationService must show one notification per 15 minutes, going by
 * quiz_2min_notification_timestamp.
 */
package com.ixvalio.live.realTimeQuiz.quizService;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixvalio.live.AppHost;
import com.ixvalio.live.model.User;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixvalio.live.BackgroundJobsTest.DEMO_USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The coin refresh and the quiz notification each decide whether to run again; a used life is
 * reported for the stored user only.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizServiceThrottlesTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        host.step();
        prefs().setString(User.class.getName(), DEMO_USER);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private SharedPrefController prefs() {
        return SharedPrefController.getSharedPreferencesController(host.app);
    }

    @Test
    public void coinsRefreshAfter15MinutesOrWhenAskedNow() {
        // 14 minutes is under the 15-minute interval, so an unforced refresh must start nothing,
        // while forcing with true must start the service anyway.
        prefs().setLongValue(CoinRefreshService.LAST_SYNC_TIME, System.currentTimeMillis() - 14 * 60000L);
        CoinRefreshService.refreshCoinData(false);
        // getNextStartedService removes the intent it returns, so each check sees only the starts
        // made since the previous check.
        assertNull(shadowOf(host.app).getNextStartedService());
        CoinRefreshService.refreshCoinData(true);
        assertNotNull(shadowOf(host.app).getNextStartedService());
        prefs().setLongValue(CoinRefreshService.LAST_SYNC_TIME, System.currentTimeMillis() - 16 * 60000L);
        CoinRefreshService.refreshCoinData(false);
        assertNotNull(shadowOf(host.app).getNextStartedService());
    }

    @Test
    public void aUsedLifeIsReportedOnlyWithAStoredUser() {
        // With the user cleared, the first call must send nothing; the step lets any such post run
        // before the user is restored.
        prefs().setString(User.class.getName(), null);
        LifeUsedService.postLifeUsed(201);
        host.step();
        prefs().setString(User.class.getName(), DEMO_USER);
        LifeUsedService.postLifeUsed(201);
        assertTrue(host.runUntil(() -> !host.backend.posted("user_quiz/saveQuizUserLife").isEmpty(), 5000));
        // Exactly one post shows that the first call, made without a user, sent nothing.
        assertEquals(1, host.backend.posted("user_quiz/saveQuizUserLife").size());
    }

    @Test
    public void quizNotificationPostsOncePer15Minutes() {
        Intent alarm = new Intent(host.app, QuizLiveNotificationService.class)
                .putExtra("quiz_prize_money", 5000L).putExtra("alarm_QUIZ_ID", 201L);
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        host.app.startService(alarm);
        host.step();
        host.app.startService(alarm);
        host.step();
        assertEquals(1, shadowOf(notifications).size());
        // Backdating the stamp by 16 minutes puts it past the 15-minute window, so the third start
        // adds a second notification.
        prefs().setLongValue("quiz_2min_notification_timestamp", System.currentTimeMillis() - 16 * 60000L);
        host.app.startService(alarm);
        host.step();
        assertEquals(2, shadowOf(notifications).size());
    }
}

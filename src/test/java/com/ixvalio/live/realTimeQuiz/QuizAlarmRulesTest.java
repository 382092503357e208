/*
 * Runs QuizAlarmActivity for quiz 201 with prize 5000 on a device whose keyguard is secure, locked
 * and in restricted input mode. unlock() clears those flags and sends ACTION_USER_PRESENT. One
 * test unlocks early and expects the alarm gone or finishing. The other lets the alarm close while
 * still locked, expects DummyActivity in front, and after unlocking expects LiveQuizActivity with
 * 201 stored under ALARM_QUIZ_ID.
 */
package com.ixvalio.live.realTimeQuiz;

import android.app.KeyguardManager;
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
import org.robolectric.shadows.ShadowKeyguardManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The quiz alarm over a secure lock screen: unlocking closes it; when it closes while the device
 * is locked, DummyActivity waits and opens the dashboard on unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizAlarmRulesTest {

    private AppHost host;
    private ShadowKeyguardManager keyguard;

    @Before
    public void setUp() {
        host = AppHost.start();
        SharedPrefController.getSharedPreferencesController(host.app).setString(User.class.getName(),
                "{\"id\":\"usr-demo\",\"firstName\":\"Demo Player\"}");
        // All three keyguard flags are set before the launch, so the activity sees a locked device
        // from creation.
        keyguard = shadowOf((KeyguardManager) host.app.getSystemService(Context.KEYGUARD_SERVICE));
        keyguard.setIsKeyguardSecure(true);
        keyguard.setKeyguardLocked(true);
        keyguard.setinRestrictedInputMode(true);
        host.launch(new Intent(host.app, QuizAlarmActivity.class).putExtra("alarm_QUIZ_ID", 201L)
                .putExtra("quiz_prize_money", 5000L).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Both flags are cleared before the broadcast, so whatever handles ACTION_USER_PRESENT reads
     * an unlocked keyguard; step() then runs that handling.
     */
    private void unlock() {
        keyguard.setKeyguardLocked(false);
        keyguard.setinRestrictedInputMode(false);
        host.app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        host.step();
    }

    @Test
    public void unlockingClosesTheAlarm() {
        host.runFor(2000);
        assertTrue(host.current() instanceof QuizAlarmActivity);
        unlock();
        // Either no activity is left in front or the alarm is already finishing; both count as
        // closed.
        assertTrue(host.current() == null || host.current().isFinishing());
    }

    @Test
    public void anAlarmClosingBehindTheLockHandsOverToDummyActivity() {
        // Three minutes in front close the alarm.
        assertTrue(host.runUntil(() -> host.current() instanceof DummyActivity, 200000));
        // 200000 ms gives the alarm more than its three minutes to close while locked before the
        // test fails.
        unlock();
        // The dashboard opens and plays quiz 201, within 2 minutes of its start.
        assertTrue(host.runUntil(() -> host.current() instanceof LiveQuizActivity, 10000));
        // DummyActivity must have stored the alarm's quiz id, 201, for the dashboard to play.
        assertEquals(201, SharedPrefController.getSharedPreferencesController(host.app).getLongValue("ALARM_QUIZ_ID"));
    }
}

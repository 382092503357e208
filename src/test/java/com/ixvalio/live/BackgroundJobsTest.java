package com.ixvalio.live;

import android.content.Intent;

import com.ixvalio.live.firebase.MyFirebaseMessagingService;
import com.ixvalio.live.model.User;
import com.ixvalio.live.realTimeQuiz.controller.QuizPref;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void explore() {
        host.step();
        System.out.println("TOKEN " + SharedPrefController.getSharedPreferencesController(host.app).getStringValue("fcm_token"));
        SharedPrefController.getSharedPreferencesController(host.app).setString(User.class.getName(),
                "{\"id\":\"usr-demo\",\"firstName\":\"Demo Player\"}");
        long start = System.currentTimeMillis() + 10 * 60000;
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(host.app, MyFirebaseMessagingService.class)
                .putExtra("from", "/topics/ON_QUIZ_ACTIVE").putExtra("id", "201").putExtra("name", "Cricket Trivia Live")
                .putExtra("startTime", String.valueOf(start)).putExtra("prizeMoney", "5000").putExtra("noOfQuestions", "3")
                .putExtra("isActive", "true").putExtra("deleted", "false").putExtra("videoLength", "20");
        host.app.startService(push);
        host.runFor(3000);
        System.out.println("LIST " + QuizPref.getQuizPref(host.app).getStringValue(QuizPref.QuizKeys.LAST_SAVED_QUIZ_LIST));
        System.out.println("SERVICES " + host.services);
        System.out.println("ALARMS " + org.robolectric.Shadows.shadowOf((android.app.AlarmManager) host.app.getSystemService(android.content.Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    private void fire(String action) {
        android.app.AlarmManager am = (android.app.AlarmManager) host.app.getSystemService(android.content.Context.ALARM_SERVICE);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : org.robolectric.Shadows.shadowOf(am).getScheduledAlarms()) {
            Intent saved = org.robolectric.Shadows.shadowOf(a.getOperation()).getSavedIntent();
            System.out.println("ALARM " + saved + " at " + (a.getTriggerAtMs() - System.currentTimeMillis()));
            if (action.equals(saved.getAction())) {
                try { a.getOperation().send(); } catch (Exception e) { throw new RuntimeException(e); }
            }
        }
    }

    @Test
    public void explore2() {
        host.step();
        SharedPrefController.getSharedPreferencesController(host.app).setString(User.class.getName(),
                "{\"id\":\"usr-demo\",\"firstName\":\"Demo Player\"}");
        long start = System.currentTimeMillis() + 10 * 60000;
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(host.app, MyFirebaseMessagingService.class)
                .putExtra("from", "/topics/ON_QUIZ_ADDED").putExtra("id", "201").putExtra("name", "Cricket Trivia Live")
                .putExtra("startTime", String.valueOf(start)).putExtra("prizeMoney", "5000").putExtra("noOfQuestions", "3")
                .putExtra("isActive", "true").putExtra("deleted", "false").putExtra("videoLength", "20");
        host.app.startService(push);
        host.runFor(1000);
        host.launch(com.ixvalio.live.activity.leaderboard.LeaderboardActivity.class, null);
        host.runFor(2000);
        System.out.println("TOP " + host.current());
        fire("redirect_quiz");
        host.runFor(5000);
        System.out.println("TOP " + host.current());
        fire("action_quiz_alarm");
        host.runFor(3000);
        System.out.println("TOP " + host.current() + " services " + host.services);
        android.app.NotificationManager nm = (android.app.NotificationManager) host.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        System.out.println("NOTIFS " + org.robolectric.Shadows.shadowOf(nm).getAllNotifications());
        // F3
        android.app.job.JobScheduler js = (android.app.job.JobScheduler) host.app.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
        System.out.println("JOBS " + js.getAllPendingJobs());
        host.app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        host.step();
        System.out.println("JOBS " + js.getAllPendingJobs());
    }
}

/*
 * Builds and posts the app's notifications and schedules alarm broadcasts to
 * NotificationAlarmReciever that later lead to them. postNotification turns a NotificationModel
 * into a custom-layout notification. Tapping it opens either the splash screen or the match
 * screen, with a screen extra picked from the model's category. It draws its notification id from
 * the "NotificationId" counter that SharedPrefController keeps across calls. The scheduling
 * methods use request codes 101, 102, 103 and 104, or a match id. Because of FLAG_UPDATE_CURRENT,
 * calling one again with the same code and action reschedules that alarm instead of adding a
 * second one. postRedirectToQuiz also schedules postQuizAlarm, and clearQuizAlarm moves both of
 * those quiz alarms a day ahead.
 */
package com.ixvalio.live.firebase;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.ixvalio.live.R;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.activity.splash.SplashActivity;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.QuestionSet;
import com.ixvalio.live.realTimeQuiz.models.Quiz;
import com.ixvalio.live.utils.AndroidUtils;
import com.ixvalio.live.utils.Constants;
import com.ixvalio.live.utils.SharedPrefController;

import java.util.Random;

/**
 * Only static helpers and no fields; the only state carried between calls is the id counter in
 * preferences.
 */
public class NotificationPost {

    /**
     * Maps the model's category to a screen extra and posts one notification. An unknown category
     * posts nothing. Any exception, including a null category, is printed and swallowed.
     */
    public static void postNotification(Context context, NotificationModel model, Match match) {
        try {
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            SharedPrefController controller = SharedPrefController.getSharedPreferencesController(context);
            // The id counter stored in preferences cycles through 1 to 999 and skips 101 to 109: a
            // stored 101, 103 or 104 jumps to 110, and a stored 0 or 1000 restarts at 1.
            int currentId = controller.getInt("NotificationId");
            if (currentId == 0 || currentId == 1000)
                currentId = 1;
            // 101 is the signup notification's own id; 103 and 104 are reserved for the quiz alarms
            if (currentId == 101 || currentId == 103 || currentId == 104)
                currentId = 110;
            // The next id is stored before the category is checked, so a signup or an unknown
            // category still uses up an id; e.g. a stored 999 is used as 999, 1000 is stored, and
            // the next call restarts at 1.
            controller.setInt("NotificationId", currentId + 1);
            Intent toLaunch;

            // Only this test ignores case; the switch below is case-sensitive, so "Dashboard"
            // falls to default and posts nothing.
            if (model.getCategory().equalsIgnoreCase("signup")) {
                toLaunch = new Intent(context, SplashActivity.class);
                // Signup always uses id 101, so a new signup notification replaces the shown one
                // instead of stacking.
                currentId = 101;
            } else {
                toLaunch = new Intent(context, MatchActivity.class);
                switch (model.getCategory()) {
                    case "inviteFriends":
                        toLaunch.putExtra(Constants.Screen, "inviteFriends");
                        break;
                    case "gamerules":
                        toLaunch.putExtra(Constants.Screen, "gamerules");
                        break;
                    case "paytmWinning":
                        toLaunch.putExtra(Constants.Screen, "paytmWinning");
                        break;
                    case "myAccount":
                        toLaunch.putExtra(Constants.Screen, "myAccount");
                        break;
                    case "inviteFriend":
                        toLaunch.putExtra(Constants.Screen, "inviteFriend");
                        break;
                    case "dashboard":
                        toLaunch.putExtra(Constants.Screen, "dashboard");
                        break;
                    case "notification_match_pre":
                        toLaunch.putExtra(Constants.Screen, "notification_match_pre");
                        // The match goes along as the "match_parce" extra only for the two match
                        // categories; for other categories the match argument is not read.
                        toLaunch.putExtra("match_parce", match);
                        break;
                    case "notification_match_live":
                        toLaunch.putExtra(Constants.Screen, "notification_match_live");
                        toLaunch.putExtra("match_parce", match);
                        break;
                    case "action_quiz_alarm":
                        toLaunch.putExtra(Constants.Screen, "action_quiz_alarm");
                        // Quiz prize and id come from the model itself, not from the match
                        // argument.
                        toLaunch.putExtra("quiz_prize_money", model.getPriceMoney());
                        toLaunch.putExtra("alarm_QUIZ_ID", model.getQuizId());
                        break;
                    case "live_now":
                        // live_now opens the same dashboard screen as "dashboard".
                        toLaunch.putExtra(Constants.Screen, "dashboard");
                        break;
                    default:
                        // Returning here posts nothing, but the counter has already advanced.
                        return;
                }
            }

            // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TASK
            // discards the existing task so the launched screen becomes its root.
            toLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The request code is the notification id, so notifications under different ids keep
            // separate PendingIntents; reusing an id, as signup's 101 does, updates the extras of
            // the existing one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, currentId, toLaunch, PendingIntent.FLAG_UPDATE_CURRENT);

            // The custom layout carries only the content text; no title is set on the builder.
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
            contentView.setTextViewText(R.id.notificationText, model.getContent());

            // From Android O a notification needs a channel; creating "GameOn" again on each call
            // is allowed, and an existing channel keeps its original importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "GameOn";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "GameOn", importance);
                mNotificationManager.createNotificationChannel(mChannel);
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
                mBuilder.setContent(contentView)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setSound(Uri.parse("android.resource://com.ixvalio.live/" + R.raw.quiz_bgm))
                        .setPriority(NotificationCompat.PRIORITY_LOW);
                // Posting under an id that is already showing replaces that notification.
                notificationManager.notify(currentId, mBuilder.build());
            } else {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                // Before O there are no channels, so the builder is made without a channel id.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setContent(contentView)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setSound(Uri.parse("android.resource://com.ixvalio.live/" + R.raw.quiz_bgm))
                        .setPriority(NotificationCompat.PRIORITY_LOW);
                notificationManager.notify(currentId, mBuilder.build());
            }
        } catch (Exception e) {
            // A failure leaves no notification, only its printed trace, and the counter may
            // already have advanced.
            e.printStackTrace();
            return;
        }
    }

    /**
     * Marks the match and question set as scheduled under the key "Match_<matchId>_<setId>", then
     * sets a "live_now" alarm for startTime that carries the same key as "Code". If the preference
     * write fails, the error is ignored and the alarm is still set.
     */
    public static void postLiveNowNotification(Context context, Match match, long startTime, QuestionSet
            questionSet) {
        try {
            SharedPrefController controller = SharedPrefController.getSharedPreferencesController(context);
            controller.setBoolean("Match_" + match.getId() + "_" + questionSet.getId(), true);
        } catch (Exception e) {

        }

        Intent intent = new Intent(context, NotificationAlarmReciever.class);
        intent.setAction("live_now");
        intent.putExtra("Content", "GameOn Reminder: Questions are about to go live");
        intent.putExtra("matchId", match.getId());
        intent.putExtra("Code", "Match_" + match.getId() + "_" + questionSet.getId());

        // The request code is the match id cast to int, which keeps only its low 32 bits. A second
        // question set of the same match reuses the code and replaces the earlier alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, (int) match.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Both calls use the same PendingIntent, so setExact replaces the window alarm and the
            // alarm ends up exact at startTime.
            am.setWindow(AlarmManager.RTC_WAKEUP, startTime, 1000 * 100, sender);
            am.setExact(AlarmManager.RTC_WAKEUP, startTime, sender);
        } else {
            // Before KitKat a plain set already fires at the exact time.
            am.set(AlarmManager.RTC_WAKEUP, startTime, sender);
        }
    }

    /**
     * Schedules a "lets_start" reminder 5 × 60 × 1000 = 300,000 ms from now under code 101. It is
     * a broadcast PendingIntent, so it does not clash with the activity PendingIntent that signup
     * notifications use under id 101.
     */
    public static void startFiveRegistrationNotification(Context context) {
        Intent intent = new Intent(context, NotificationAlarmReciever.class);
        intent.setAction("lets_start");
        intent.putExtra("Content", "Join GameOn now & get a chance to win real cash #LoveCricket");

        PendingIntent sender = PendingIntent.getBroadcast(context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long startTime = System.currentTimeMillis() + (5 * 60 * 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setWindow(AlarmManager.RTC_WAKEUP, startTime, 1000 * 100, sender);
            am.setExact(AlarmManager.RTC_WAKEUP, startTime, sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, startTime, sender);
        }
    }

    /**
     * Same as the five-minute reminder but 120 × 60 × 1000 = 7,200,000 ms (two hours) out, under
     * code 102. Its code differs, so both reminders can be pending at once.
     */
    public static void startTwoRegistrationNotification(Context context) {
        Intent intent = new Intent(context, NotificationAlarmReciever.class);
        intent.setAction("lets_start");
        intent.putExtra("Content", "Sign up now, its absolutely free & you can win some real cash");

        PendingIntent sender = PendingIntent.getBroadcast(context, 102, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long startTime = System.currentTimeMillis() + (120 * 60 * 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setWindow(AlarmManager.RTC_WAKEUP, startTime, 1000 * 100, sender);
            am.setExact(AlarmManager.RTC_WAKEUP, startTime, sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, startTime, sender);
        }
    }

    /**
     * Schedules a "redirect_quiz" broadcast one AndroidUtils.ONE_MINUTE before the quiz starts,
     * under code 103, and then the earlier random alarm. If that time has already passed,
     * AlarmManager fires the alarm at once.
     */
    public static void postRedirectToQuiz(Context context, Quiz quiz) {
        Intent intent = new Intent(context, NotificationAlarmReciever.class);
        intent.setAction("redirect_quiz");
        intent.putExtra("quiz_prize_money", quiz.getPrizeMoney());
        intent.putExtra("alarm_QUIZ_ID", quiz.getId());

        PendingIntent sender = PendingIntent.getBroadcast(context, 103, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        long startTime = quiz.getStartTime().getTime() - AndroidUtils.ONE_MINUTE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setWindow(AlarmManager.RTC_WAKEUP, startTime, 1000 * 100, sender);
            am.setExact(AlarmManager.RTC_WAKEUP, startTime, sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, startTime, sender);
        }

        postQuizAlarm(context, quiz);
    }

    /**
     * Runs only if at least 119,000 ms remain before the start. nextInt(42000) + 78000 gives an
     * offset of 78,000 to 119,999 ms before the start. For example, with 150 s left and an offset
     * of 100,000 ms, the alarm fires 50 s from now under code 104.
     */
    private static void postQuizAlarm(Context context, Quiz quiz) {

        if (quiz.getStartTime().getTime() - System.currentTimeMillis() >= 119 * 1000) {
            Intent intent = new Intent(context, NotificationAlarmReciever.class);
            intent.setAction("action_quiz_alarm");
            intent.putExtra("quiz_prize_money", quiz.getPrizeMoney());
            intent.putExtra("alarm_QUIZ_ID", quiz.getId());

            PendingIntent sender = PendingIntent.getBroadcast(context, 104, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            int time = new Random().nextInt(42000) + 78000;
            Log.d("Topic_quiz_time", time + "");
            long startTime = quiz.getStartTime().getTime() - time;
            Log.d("Topic_alarm2min", "2min alarm");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setWindow(AlarmManager.RTC_WAKEUP, startTime, 1000 * 100, sender);
                am.setExact(AlarmManager.RTC_WAKEUP, startTime, sender);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, startTime, sender);
            }

        }
    }

    /**
     * Rebuilds the same two PendingIntents (codes 103 and 104, same actions), which overwrites
     * their extras with 0. It then re-registers them for 24 × 3600 × 1000 = 86,400,000 ms from
     * now, so the pending quiz alarms are pushed a day ahead rather than cancelled.
     */
    public static void clearQuizAlarm(Context context) {

        Intent intent = new Intent(context, NotificationAlarmReciever.class);
        intent.setAction("redirect_quiz");
        intent.putExtra("quiz_prize_money", 0);
        intent.putExtra("alarm_QUIZ_ID", 0);

        PendingIntent sender = PendingIntent.getBroadcast(context, 103, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        long startTime = System.currentTimeMillis() + (24 * 3600 * 1000);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setWindow(AlarmManager.RTC_WAKEUP, startTime, 1000 * 100, sender);
            am.setExact(AlarmManager.RTC_WAKEUP, startTime, sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, startTime, sender);
        }

        intent = new Intent(context, NotificationAlarmReciever.class);
        intent.setAction("action_quiz_alarm");
        intent.putExtra("quiz_prize_money", 0);
        intent.putExtra("alarm_QUIZ_ID", 0);

        // Reuses the AlarmManager fetched above for the second alarm.
        sender = PendingIntent.getBroadcast(context, 104, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        startTime = System.currentTimeMillis() + (24 * 3600 * 1000);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setWindow(AlarmManager.RTC_WAKEUP, startTime, 1000 * 100, sender);
            am.setExact(AlarmManager.RTC_WAKEUP, startTime, sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, startTime, sender);
        }
    }
}

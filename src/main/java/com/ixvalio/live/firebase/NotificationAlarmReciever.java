/*
 * Handles alarm broadcasts and picks the work by action name, compared without case. lets_start
 * posts a signup notification only when no user with a non-empty id exists. live_now clears the
 * preference named by the Code extra and posts a live_now notification. redirect_quiz rebroadcasts
 * the quiz as START_REDIRECT_NOW, and action_quiz_alarm opens the quiz alarm screen and starts the
 * live notification service. Both quiz actions read the same extras, quiz_prize_money and
 * alarm_QUIZ_ID, with 0 as default.
 */
package com.ixvalio.live.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvalio.live.AppLifeCycle;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.model.User;
import com.ixvalio.live.realTimeQuiz.QuizAlarmActivity;
import com.ixvalio.live.realTimeQuiz.quizService.QuizLiveNotificationService;
import com.ixvalio.live.utils.SharedPrefController;

public class NotificationAlarmReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
            if (intent.getAction().equalsIgnoreCase("lets_start")) {
                User user = CricApplication.getCricApplication().getAppUser();
                if (user == null || user.getId() == null || user.getId().length() == 0) {
                    NotificationModel notificationModel = new NotificationModel();
                    notificationModel.setCategory("signup");
                    notificationModel.setContent(intent.getStringExtra("Content"));
                    NotificationPost.postNotification(context, notificationModel, null);
                }
            } else if (intent.getAction().equalsIgnoreCase("live_now")) {
                try {
                    // Writes false under the key given by Code; a missing extra or any write error
                    // is swallowed, so the notification below is still posted.
                    SharedPrefController.Companion.getSharedPreferencesController(context).setBoolean(intent.getStringExtra("Code"), false);
                } catch (Exception ex) {

                }

                NotificationModel notificationModel = new NotificationModel();
                notificationModel.setCategory("live_now");
                notificationModel.setContent(intent.getStringExtra("Content"));
                NotificationPost.postNotification(context, notificationModel, null);
            } else if (intent.getAction().equalsIgnoreCase("redirect_quiz")) {
                long quiz_prize_money = intent.getLongExtra("quiz_prize_money", 0);
                long quiz_id = intent.getLongExtra("alarm_QUIZ_ID", 0);
                // An id of 0, which includes a missing extra, leaves the alarm ignored.
                if (quiz_id != 0) {
                    broadcastToAllBasicActivities(quiz_prize_money, quiz_id);
                }
            } else if (intent.getAction().equalsIgnoreCase("action_quiz_alarm")) {
                long quiz_prize_money = intent.getLongExtra("quiz_prize_money", 0);
                long quiz_id = intent.getLongExtra("alarm_QUIZ_ID", 0);
                if (quiz_id != 0) {
                    createActivityAlarm(context, quiz_id, quiz_prize_money);
                }
            }
        }
    }

    /**
     * Action of the rebroadcast; listeners get the same two extra keys the alarm used.
     */
    public static final String START_REDIRECT_NOW = "START_REDIRECT_NOW";

    void broadcastToAllBasicActivities(long money, long id) {
        Intent intent = new Intent();
        intent.putExtra("quiz_prize_money", money);
        intent.putExtra("alarm_QUIZ_ID", id);
        intent.setAction(START_REDIRECT_NOW);
        CricApplication.getCricApplication().sendBroadcast(intent);
    }

    public void createActivityAlarm(Context context, long quiz_id, long money) {
        AppLifeCycle appLifeCycle = CricApplication.getCricApplication().appLifeCycle;

        // The alarm screen opens when the app reports it is running, or when no lifecycle tracker
        // is set; otherwise only the service below is started.
        if (appLifeCycle == null || appLifeCycle.isAppRunning()) {
            try {
                Intent intent = new Intent(context, QuizAlarmActivity.class);
                intent.putExtra("quiz_prize_money", money);
                intent.putExtra("alarm_QUIZ_ID", quiz_id);
                // Needed to start an activity from a receiver's context, which is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } catch (Exception ex) {

            }
        }

        // Started whether or not the screen opened; errors are printed and then ignored.
        try {
            Intent mIntent = new Intent(context, QuizLiveNotificationService.class);
            mIntent.putExtra("quiz_prize_money", money);
            mIntent.putExtra("alarm_QUIZ_ID", quiz_id);
            CricApplication.getCricApplication().startService(mIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}

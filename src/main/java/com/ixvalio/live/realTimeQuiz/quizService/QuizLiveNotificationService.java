/*
 * Handles a quiz alarm. For a non-zero quiz id, it subscribes to QuizController, asks it to load
 * the quiz list, and posts a "join now" notification showing the prize money. Posting is
 * rate-limited through a timestamp in shared preferences, and onDestroy unsubscribes from the
 * controller.
 */
package com.ixvalio.live.realTimeQuiz.quizService;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.firebase.NotificationModel;
import com.ixvalio.live.firebase.NotificationPost;
import com.ixvalio.live.realTimeQuiz.controller.QuizController;
import com.ixvalio.live.realTimeQuiz.models.QuizDashboardData;
import com.ixvalio.live.utils.SharedPrefController;

public class QuizLiveNotificationService extends IntentService implements QuizController.QuizControllerListener {
    private QuizController quizController;

    private long quizId, quizPrizeMoney;

    public QuizLiveNotificationService() {
        super("QuizLiveNotificationService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            // Both extras default to 0. A missing quiz id skips all work, while a missing prize
            // still posts, with Rs.0 in the text.
            quizPrizeMoney = intent.getLongExtra("quiz_prize_money", 0);
            quizId = intent.getLongExtra("alarm_QUIZ_ID", 0);

            if (quizId != 0) {
                quizController = QuizController.getQuizController();
                // The listener is registered before loadQuizList, so results from that load can
                // reach this service.
                quizController.addQuizControllerListener(this);
                quizController.loadQuizList();

                NotificationModel notificationModel = new NotificationModel();
                notificationModel.setCategory("action_quiz_alarm");
                notificationModel.setContent("Play live quiz to win Rs." + quizPrizeMoney + ". Tap here to join NOW!");
                notificationModel.setPriceMoney(quizPrizeMoney);
                notificationModel.setQuizId(quizId);

                SharedPrefController sharedPrefController = SharedPrefController.getSharedPreferencesController(QuizLiveNotificationService.this);
                long lastPostedNotificationTime = sharedPrefController.getLongValue("quiz_2min_notification_timestamp");
                // at most one notification every 15 minutes
                if (System.currentTimeMillis() - lastPostedNotificationTime > 15 * 60 * 1000) {
                    // The timestamp is saved before posting, so the 15-minute window starts even
                    // if posting throws.
                    sharedPrefController.setLongValue("quiz_2min_notification_timestamp",System.currentTimeMillis());
                    NotificationPost.postNotification(
                            CricApplication.getCricApplication(),
                            notificationModel,
                            null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quizController stays null when the intent had no quiz id, so the catch also covers that
        // case.
        try {
            quizController.removeListener(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onQuizListFailed(QuizController.Status status) {

    }

    @Override
    public void onQuizDashboardDataLoaded(QuizDashboardData quizDashboardData) {
        try {
            if (quizDashboardData.getUpcomingQuiz().getId() == quizId) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

/*
 * Receives push messages and routes them by sender topic and payload, handling nothing unless a
 * user with an id is stored in shared preferences. The quiz added, active and deleted topics go to
 * QuizTopicService as JSON text; the user topic stores the joined-user count; quiz_ topics store
 * live quiz stats. Any other message with data becomes a notification, and live or pre-match
 * alerts first fetch the match they refer to. Count and stats updates end with an
 * ACTION_USER_COUNT_REFRESHED broadcast.
 */
package com.ixvalio.live.firebase;

import android.content.Intent;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.activity.langauge.Language;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.realTimeQuiz.controller.LiveQuizStatsController;
import com.ixvalio.live.realTimeQuiz.models.LiveQuizStats;
import com.ixvalio.live.realTimeQuiz.quizService.QuizTopicService;
import com.ixvalio.live.utils.Constants;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Action of the broadcast sent after a user count or quiz stats update; the broadcast carries
     * no extras.
     */
    public static final String ACTION_USER_COUNT_REFRESHED = "action_user_count_refreshed";

    /**
     * Keeps the push token where the topic subscription and the key upload read it.
     */
    @Override
    public void onNewToken(String token) {
        SharedPrefController.Companion.getSharedPreferencesController(this).setString(Constants.FCM_TOKEN, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            User user = SharedPrefController.Companion.getSharedPreferencesController(this).getDataByKey(User.class.getName(), User.class);
            if (user != null && user.getId() != null && remoteMessage != null) {
                String topicStr = remoteMessage.getFrom();
                // Senders are matched by suffix. The three quiz events are checked before the user
                // and quiz_ topics, and the last branch takes any other message that has data.
                if (topicStr != null && topicStr.endsWith("topics/ON_QUIZ_ADDED")) {
                    QuizTopicService.onQuizTopic("ON_QUIZ_ADDED", new JSONObject(remoteMessage.getData()).toString());
                } else if (topicStr != null && topicStr.endsWith("topics/ON_QUIZ_ACTIVE")) {
                    QuizTopicService.onQuizTopic("ON_QUIZ_ACTIVE", new JSONObject(remoteMessage.getData()).toString());
                } else if (topicStr != null && topicStr.endsWith("topics/ON_QUIZ_DELETED")) {
                    QuizTopicService.onQuizTopic("ON_QUIZ_DELETED", new JSONObject(remoteMessage.getData()).toString());
                } else if (remoteMessage.getFrom().endsWith("topics/user")) {
                    try {
                        JSONObject jsonObject = new JSONObject(remoteMessage.getData());
                        // With publishTimeStamp, the count is kept only when that stamp is newer
                        // than the last stored one: if 1000 is stored, a message stamped 900 is
                        // ignored and one stamped 1100 replaces both count and stamp. Without it,
                        // the count is taken as is and the current time becomes the stamp.
                        if (jsonObject.has("publishTimeStamp")) {
                            Long messagePublishTimeStamp = jsonObject.getLong("publishTimeStamp");
                            long modelTimeStamp = SharedPrefController.Companion.getSharedPreferencesController(this).getLongValue("USER_JOINED_IN_QUIZ_PUBLISH_TIME_STAMP");
                            if (messagePublishTimeStamp != null && messagePublishTimeStamp > modelTimeStamp) {
                                // getLong also accepts the count when it arrives as a numeric
                                // string, as map data does; a missing count throws and skips the
                                // broadcast.
                                SharedPrefController.Companion.getSharedPreferencesController(this).setLongValue("USER_JOINED_IN_QUIZ", jsonObject.getLong("count"));
                                SharedPrefController.Companion.getSharedPreferencesController(this).setLongValue("USER_JOINED_IN_QUIZ_PUBLISH_TIME_STAMP", messagePublishTimeStamp);
                            }
                        } else {
                            SharedPrefController.Companion.getSharedPreferencesController(this).setLongValue("USER_JOINED_IN_QUIZ_PUBLISH_TIME_STAMP", System.currentTimeMillis());
                            SharedPrefController.Companion.getSharedPreferencesController(this).setLongValue("USER_JOINED_IN_QUIZ", jsonObject.getLong("count"));
                        }
                        // Runs even when a stale message was ignored, so receivers are still told
                        // to refresh.
                        SharedPrefController.Companion.getSharedPreferencesController(this).setLongValue("user_joined_in_quiz_timestamp", System.currentTimeMillis());
                        broadcastUserCount();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (remoteMessage.getFrom().contains("topics/quiz_")) {
                    try {
                        JSONObject jsonObject = new JSONObject(remoteMessage.getData());

                        // Parse or save failures are caught silently, and no broadcast is sent for
                        // them.
                        LiveQuizStats stats = new Gson().fromJson(jsonObject.toString(), LiveQuizStats.class);
                        LiveQuizStatsController.saveQuizStats(stats);
                        broadcastUserCount();
                    } catch (Exception ex) {
                    }

                } else if (remoteMessage.getData().size() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(remoteMessage.getData());
                        NotificationModel notificationModel = new Gson().fromJson(jsonObject.toString(), NotificationModel.class);
                        // Live and pre-match alerts need the match itself, so they go through
                        // downloadMatch; every other category is posted at once. A null category
                        // throws and is caught below.
                        if (!notificationModel.getCategory().equalsIgnoreCase("notification_match_live") &&
                                !notificationModel.getCategory().equalsIgnoreCase("notification_match_pre")) {
                            NotificationPost.postNotification(MyFirebaseMessagingService.this, notificationModel, null);
                        } else {
                            downloadMatch(notificationModel);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Fetches the match list for the current language, en when none is set, and posts the
     * notification with the match whose id equals the model's matchId; if no match has that id,
     * nothing is posted. A matchId of 0 skips all of this.
     */
    private void downloadMatch(NotificationModel model) {
        if (model.getMatchId() != 0) {
            Language language = CricApplication.getCricApplication().getLanguage();
            String languageId = "en";
            if (language != null)
                languageId = language.getId();
            MatchService matchService = ApiClient.get("http://api.backend.example/api/v1/").create(MatchService.class);
            matchService.getMatchListModels(languageId).enqueue(new Callback<List<Match>>() {
                @Override
                public void success(Response<List<Match>> response) {
                    List<Match> list = response.body();
                    for (Match match : list) {
                        if (match.getId() == model.getMatchId()) {
                            createSlotLiveNotification(match, model);
                            return;
                        }
                    }
                }

                @Override
                public void failure(String errorStr, int statusCode) {
                    try {
                        // On an error response the notification falls back to the dashboard
                        // category and is posted without a match; a network failure below does the
                        // same.
                        model.setCategory("dashboard");
                        NotificationPost.postNotification(MyFirebaseMessagingService.this, model, null);
                    } catch (Exception ex) {
                        // Failure
                    }
                }

                @Override
                public void onNetworkFail(String message) {
                    try {
                        model.setCategory("dashboard");
                        NotificationPost.postNotification(MyFirebaseMessagingService.this, model, null);
                    } catch (Exception ex) {
                        // Failure
                    }
                }
            });
        }
    }


    public void createSlotLiveNotification(Match match, NotificationModel model) {
        NotificationPost.postNotification(MyFirebaseMessagingService.this, model, match);
    }

    private void broadcastUserCount() {
        Intent intent = new Intent();
        intent.setAction(ACTION_USER_COUNT_REFRESHED);
        // Sent through the application context as an implicit broadcast with only the action set.
        CricApplication.getCricApplication().sendBroadcast(intent);
    }
}

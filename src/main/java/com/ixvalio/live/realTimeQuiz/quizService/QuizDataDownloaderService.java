/*
 * Downloads a quiz's data once and reports readiness by broadcast. downloadQuizData starts the
 * service for a non-zero quiz id. onHandleIntent first checks the local database and calls the
 * quiz API only when no LiveQuizDataModel exists for the id. The response goes to
 * LiveQuizDataModel to be decrypted and saved, with this service as the creation listener whose
 * callbacks broadcast success or failure. Every broadcast goes through broadcast, which sends
 * nothing unless the request asked to be notified.
 */
package com.ixvalio.live.realTimeQuiz.quizService;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.activity.langauge.Language;
import com.ixvalio.live.database.DatabaseHelper;
import com.ixvalio.live.database.LiveQuizDataModel;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.QuizService;

import retrofit2.Response;

public class QuizDataDownloaderService extends IntentService implements LiveQuizDataModel.OnQuizDataCreationListener {

    public static final String TAG = QuizDataDownloaderService.class.getSimpleName();
    public static final String ACTION_QUIZ_DATA = "action_quiz_data";
    public static final String QUIZ_ID = "quiz_id";
    public static final String SHOULD_NOTIFY = "should_notify";
    public static final String DOWNLOAD_RESULT = "download_result";

    /**
     * Set from each intent and read when a broadcast is sent, including from the request callbacks
     * that run later.
     */
    boolean shouldNotify;

    public QuizDataDownloaderService() {
        super("QuizDataDownloaderService");
    }

    public static void downloadQuizData(long quizId, boolean shouldNotify) {
        if(quizId!=0) {
            Intent intent = new Intent(CricApplication.getCricApplication(), QuizDataDownloaderService.class);
            intent.putExtra(QUIZ_ID, quizId);
            intent.putExtra(SHOULD_NOTIFY, shouldNotify);
            CricApplication.getCricApplication().startService(intent);
        }
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            long quizId = 0;
            // Without a QUIZ_ID extra, quizId stays 0 and shouldNotify keeps the value from an
            // earlier intent; the lookup below then runs with id 0.
            if (intent != null && intent.hasExtra(QUIZ_ID)) {
                quizId = intent.getLongExtra(QUIZ_ID, 0);
                shouldNotify = intent.getBooleanExtra(SHOULD_NOTIFY, false);
                if (quizId == 0) {
                    broadcast(false);
                    return;
                }
            }
            DatabaseHelper databaseHelper = new DatabaseHelper(CricApplication.getCricApplication());
            LiveQuizDataModel liveQuizDataModel = LiveQuizDataModel.getLiveQuizDataModel(databaseHelper, quizId);
            if (liveQuizDataModel != null) {
                // Cached data reports success only once its quiz start timer time has passed.
                // Otherwise nothing is broadcast and no new download happens.
                if (liveQuizDataModel.callingSequence != null && liveQuizDataModel.callingSequence.getQuizStartTimerStartAt() <= System.currentTimeMillis()) {
                    broadcast(true);
                }
                return;
            }
            Language language = CricApplication.getCricApplication().getLanguage();

            // Used when the application has no language set.
            String languageId = "en";

            if (language != null) {
                languageId = language.getId();
            }
            final long finalQuizId = quizId;
            ApiClient.get("https://api.quizhost.example/api/v2/")
                    .create(QuizService.class)
                    .getQuizData(languageId + "," + quizId)
                    .enqueue(new Callback<String>() {
                        @Override
                        public void success(Response<String> response) {
                                LiveQuizDataModel liveQuizDataModel = new LiveQuizDataModel(response.body());
                                liveQuizDataModel.decryptDataAndSaveIt(QuizDataDownloaderService.this, finalQuizId);
                        }

                        @Override
                        public void failure(String error, int code) {
                            broadcast(false);
                        }

                        @Override
                        public void onNetworkFail(String error) {
                            broadcast(false);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void broadcast(boolean success) {
        if (shouldNotify) {
            Intent intent = new Intent();
            intent.setAction(ACTION_QUIZ_DATA);
            intent.putExtra(DOWNLOAD_RESULT, success);
            sendBroadcast(intent);
        }
    }

    /**
     * Listener callbacks for the data model. A fresh download reports its result through these,
     * since success itself broadcasts nothing.
     */
    @Override
    public void onDataCreationCompleted() {
        broadcast(true);
    }

    @Override
    public void onDataCreationFail() {
        broadcast(false);
    }

}

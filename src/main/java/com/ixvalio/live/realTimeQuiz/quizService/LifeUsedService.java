/*
 * Reports to the quiz API that the user spent a life in a given quiz. postLifeUsed starts the
 * service with the quiz id, and onHandleIntent builds a LifeDeduct body for the current user and
 * posts it. A server failure triggers one more attempt through retry. A network failure is
 * ignored, and so is every outcome of the retry.
 */
package com.ixvalio.live.realTimeQuiz.quizService;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.QuizService;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import retrofit2.Response;

public class LifeUsedService extends IntentService {

    public static final String ARG_QUIZ_ID = "arg_quiz_id";

    public LifeUsedService() {
        super("LifeUsedService");
    }

    public static void postLifeUsed(long quizId) {
        Intent intent = new Intent(CricApplication.getCricApplication(), LifeUsedService.class);
        intent.putExtra(ARG_QUIZ_ID, quizId);
        CricApplication.getCricApplication().startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // 0 is both the default and the "no quiz" value, so an intent without the extra, or with
        // id 0, sends nothing; a missing user has the same effect.
        long quizId = intent.getLongExtra(ARG_QUIZ_ID, 0);
        User user = CricApplication.getCricApplication().getAppUser();
        if (quizId != 0 && user != null) {
            final LifeDeduct lifeDeduct = new LifeDeduct();
            lifeDeduct.setUserId(user.getId());
            lifeDeduct.setQuizId(quizId);
            // The flag is set to true unconditionally, so the request only ever reports a life
            // being used.
            lifeDeduct.setIsLifeUsed(true);
            ApiClient.get("https://api.quizhost.example/api/v2/")
                    .create(QuizService.class)
                    .onLifeUsed(lifeDeduct)
                    .enqueue(new Callback<String>() {
                        @Override
                        public void success(Response<String> response) {

                        }

                        @Override
                        public void failure(String error, int code) {
                            retry(lifeDeduct);
                        }

                        @Override
                        public void onNetworkFail(String error) {

                        }
                    });
        }
    }

    /**
     * One extra attempt with the same body. Its callbacks do nothing, so a second failure is
     * dropped.
     */
    public void retry(LifeDeduct lifeDeduct) {
        ApiClient.get("https://api.quizhost.example/api/v2/")
                .create(QuizService.class)
                .onLifeUsed(lifeDeduct)
                .enqueue(new Callback<String>() {
                    @Override
                    public void success(Response<String> response) {

                    }

                    @Override
                    public void failure(String error, int code) {

                    }

                    @Override
                    public void onNetworkFail(String error) {

                    }
                });
    }

    /**
     * Request body sent by onLifeUsed; the SerializedName values fix the JSON field names userId,
     * quizId and isLifeUsed. As a non-static inner class, each instance is tied to a
     * LifeUsedService.
     */
    public class LifeDeduct {
        @Expose
        @SerializedName("userId")
        private String userId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public long getQuizId() {
            return quizId;
        }

        public void setQuizId(long quizId) {
            this.quizId = quizId;
        }

        public boolean isIsLifeUsed() {
            return isLifeUsed;
        }

        public void setIsLifeUsed(boolean isLifeUsed) {
            this.isLifeUsed = isLifeUsed;
        }

        @Expose
        @SerializedName("quizId")
        private long quizId;

        @Expose
        @SerializedName("isLifeUsed")
        private boolean isLifeUsed;

    }

}

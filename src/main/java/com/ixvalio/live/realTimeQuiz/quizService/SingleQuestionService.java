/*
 * Submits one answer record to the quiz API outside the caller's thread, with a single retry.
 * submitSingleAnswer puts the SingleQuizData into an intent, and onHandleIntent enqueues
 * singleSubmit. A failure response or a network failure triggers resubmit, which sends the same
 * payload once more. On that second attempt, a network failure calls broadcastNoInternet, while a
 * failure response or a success is ignored.
 */
package com.ixvalio.live.realTimeQuiz.quizService;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.QuizService;
import com.ixvalio.live.realTimeQuiz.models.SingleQuizData;

import retrofit2.Response;

public class SingleQuestionService extends IntentService {

    public static final String ARG_SINGLE_DATA = "singleData";
    /**
     * This constant is not read anywhere in the code shown here.
     */
    private static final String FROM_SINGLE_SUBMIT = "from_single_data";

    public SingleQuestionService(){
        super("SingleQuestionService");
    }

    public static void submitSingleAnswer(SingleQuizData singleQuizData){
        Intent serviceIntent = new Intent(CricApplication.getCricApplication(), SingleQuestionService.class);
        serviceIntent.putExtra(ARG_SINGLE_DATA, singleQuizData);
        CricApplication.getCricApplication().startService(serviceIntent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // The data is read back with the same key that submitSingleAnswer used to store it.
        final SingleQuizData singleQuizData = intent.getParcelableExtra(ARG_SINGLE_DATA);

        // The client is built with the API base URL and the value 6000L, and each attempt builds a
        // new client the same way.
        QuizService quizService = ApiClient.get("http://api.trivia-host.example/api/v2/", 6000L).create(QuizService.class);
        quizService.singleSubmit(singleQuizData)
                .enqueue(new Callback<String>() {
                    @Override
                    public void success(Response<String> response) {}
                    @Override
                    public void failure(String errorStr, int code) {
                        resubmit(singleQuizData);

                    }
                    @Override
                    public void onNetworkFail(String errorMessage) {
                        resubmit(singleQuizData);
                    }
                });
    }

    /**
     * There is only one retry, because the callbacks here never call resubmit again.
     */
    private void resubmit(SingleQuizData singleQuizData){
        QuizService quizService = ApiClient.get("http://api.trivia-host.example/api/v2/", 6000L).create(QuizService.class);
        quizService.singleSubmit(singleQuizData)
                .enqueue(new Callback<String>() {
                    @Override
                    public void success(Response<String> response) {}
                    @Override
                    public void failure(String errorStr, int code) {}
                    @Override
                    public void onNetworkFail(String errorMessage) {
                        broadcastNoInternet();
                    }
                });
    }

    void broadcastNoInternet(){
    }
}

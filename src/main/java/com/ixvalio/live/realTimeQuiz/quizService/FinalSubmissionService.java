/*
 * Sends the final quiz answers to the server from a background service, with one extra attempt on
 * failure. finalSubmit packs the FinalQuizData into an intent, and onHandleIntent posts it; on a
 * server error or network failure it hands the data to resubmit. resubmit makes one last attempt
 * and, if the network fails again, broadcasts a no-internet message so the screen can tell the
 * user. Each outcome is also passed to printData as the JSON of the submitted data followed by a
 * status word.
 */
package com.ixvalio.live.realTimeQuiz.quizService;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.QuizService;
import com.ixvalio.live.realTimeQuiz.models.FinalQuizData;
import com.google.gson.Gson;

import retrofit2.Response;

public class FinalSubmissionService extends IntentService {

    public static final String FROM_FINAL_SUBMIT = "from_final_submit";
    public static final String ARG_FINAL_DATA = "final_data";
    public static final String ARG_ERROR_MESSAGE = "error_message";

    public FinalSubmissionService() {
        super("FinalSubmissionService");
    }

    public static void finalSubmit(FinalQuizData finalQuizData) {
        Intent intent = new Intent(CricApplication.getCricApplication(), FinalSubmissionService.class);
        // FinalQuizData must be Parcelable to travel as an extra; onHandleIntent reads it back
        // with getParcelableExtra under the same key.
        intent.putExtra(ARG_FINAL_DATA, finalQuizData);
        CricApplication.getCricApplication().startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        final FinalQuizData finalQuizData = intent.getParcelableExtra(ARG_FINAL_DATA);
        ApiClient.get("https://api.quizhost.example/api/v2/", 5 * 1000)
                .create(QuizService.class)
                .finalSubmit(finalQuizData)
                .enqueue(new Callback<String>() {
                    @Override
                    public void success(Response<String> response) {
                        printData(new Gson().toJson(finalQuizData) + " responsesuccess" + "\n");
                    }

                    @Override
                    public void failure(String error, int code) {
                        resubmit(finalQuizData);
                    }

                    @Override
                    public void onNetworkFail(String error) {
                        resubmit(finalQuizData);
                    }
                });
    }

    /**
     * Second and last attempt with the same request. A server failure here is only recorded with
     * its code, and no further retry follows.
     */
    public void resubmit(final FinalQuizData finalQuizData) {
        ApiClient.get("https://api.quizhost.example/api/v2/", 5 * 1000)
                .create(QuizService.class)
                .finalSubmit(finalQuizData)
                .enqueue(new Callback<String>() {
                    @Override
                    public void success(Response<String> response) {
                        printData(new Gson().toJson(finalQuizData) + " responsesuccess" + "\n");
                    }

                    @Override
                    public void failure(String error, int code) {
                        printData(new Gson().toJson(finalQuizData) + " responsediscarded fail" + " " + code + "\n");
                    }

                    @Override
                    public void onNetworkFail(String error) {
                        // Only a network failure on this second attempt warns the user; a server
                        // failure stays silent.
                        broadcastNoInternet(error);
                        printData(new Gson().toJson(finalQuizData) + " responsenetwork fail" + "\n");
                    }
                });
    }

    /**
     * Picks the message from the error text. Exactly "Something went wrong!", ignoring case, gives
     * the slow-connection wording, and anything else gives the no-connection wording. The
     * FROM_FINAL_SUBMIT flag lets receivers of the shared action tell this source apart.
     */
    void broadcastNoInternet(String error) {
        String message = "No internet connection, not able to submit your answers. Please check your internet connection.";
        if (error.equalsIgnoreCase("Something went wrong!")) {
            message = "Slow internet connection, not able to submit your answers. Please check your internet connection.";
        }
        Intent intent = new Intent("action.no_internet_connection");
        intent.putExtra(ARG_ERROR_MESSAGE, message);
        intent.putExtra(FROM_FINAL_SUBMIT, true);
        sendBroadcast(intent);
    }

    public static void printData(String s) {
    }
}

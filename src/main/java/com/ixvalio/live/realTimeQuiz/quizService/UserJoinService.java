/*
 * Reports to the quiz API that the current user joined or left a quiz. joinQuizNow puts the quiz
 * id and a join flag into an intent. onHandleIntent builds a UserJoin from that id and the app
 * user's id, then enqueues userJoined or userUnJoined according to the flag. Success and failure
 * responses are only logged, and network failures are ignored.
 */
package com.ixvalio.live.realTimeQuiz.quizService;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.QuizService;
import com.ixvalio.live.realTimeQuiz.models.UserJoin;

import retrofit2.Response;

public class UserJoinService extends IntentService{


    private static final String ARG_IS_JOINED = "arg_is_joined";
    public static final String ARG_QUIZ_ID = "arg_quiz_id";

    public UserJoinService(){
        super("UserJoinService");
    }

    public static void joinQuizNow(long quizId, boolean isJoined) {
        Intent serviceIntent = new Intent(CricApplication.getCricApplication(), UserJoinService.class);
        serviceIntent.putExtra(ARG_QUIZ_ID, quizId);
        serviceIntent.putExtra(ARG_IS_JOINED, isJoined);
        CricApplication.getCricApplication().startService(serviceIntent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if(intent == null)
            return;
        // A missing flag defaults to true, so the request counts as a join. A missing quiz id
        // becomes 0.
        boolean isJoined = intent.getBooleanExtra(ARG_IS_JOINED, true);
        try{
            long quizId = intent.getLongExtra(ARG_QUIZ_ID, 0);
            // If getAppUser returns null, getId throws, the empty catch swallows it, and no
            // request is sent.
            User appUser = CricApplication.getCricApplication().getAppUser();
            UserJoin userJoin = new UserJoin();
            userJoin.setQuizId(quizId);
            userJoin.setUserId(appUser.getId());

            if(isJoined){
                // enqueue returns at once, so this try covers building and queuing the request but
                // not the callbacks that run later.
                ApiClient.get("http://api.trivia-host.example/api/v2/").create(QuizService.class).userJoined(userJoin)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void success(Response<String> response) {
                                Log.d("user_quiz/join_succes", response.body().toString());
                            }

                            @Override
                            public void failure(String errorStr, int code) {
                                Log.d("user_quiz/join_failure", errorStr);
                            }

                            @Override
                            public void onNetworkFail(String errorMessage) {

                            }
                        });
            }else{
                ApiClient.get("http://api.trivia-host.example/api/v2/").create(QuizService.class).userUnJoined(userJoin)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void success(Response<String> response) {
                                Log.d("user_quiz/un_join-suces", response.body().toString());
                            }

                            @Override
                            public void failure(String errorStr, int code) {
                                Log.d("user_quiz/un_join-fail", errorStr);
                            }

                            @Override
                            public void onNetworkFail(String errorMessage) {

                            }
                        });
            }
        }catch(Exception e){
        }


    }
}

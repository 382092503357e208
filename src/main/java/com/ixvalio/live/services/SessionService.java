/*
 * Reports a session for the stored user to the server, at most once per ten minutes. startService
 * reads the last success time from preferences and starts the service only after ten minutes.
 * onHandleIntent loads the saved User, returns if it has no id, and otherwise posts the id with a
 * fixed version string. Only a successful response updates the time, so failed posts are retried
 * on the next start.
 */
package com.ixvalio.live.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.utils.SharedPrefController;

import retrofit2.Response;
import retrofit2.Retrofit;

public class SessionService extends IntentService {
    /**
     * Preference key holding the time of the last successful session post.
     */
    private static final String LAST_SYNC_TIME = "SessionService";

    public static void startService(Context context) {
        try {
            long lastSync = SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getLongValue(LAST_SYNC_TIME);

            // 10 * 60 * 1000 = 600,000 ms.
            if(System.currentTimeMillis() - lastSync > (10 * 60 * 1000)){
                Intent intent = new Intent(context, SessionService.class);
                context.startService(intent);
            }
        }catch (Exception ex){

        }
    }

    public SessionService() {
        super("SessionService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        User user = SharedPrefController.getSharedPreferencesController(this).getDataByKey("com.ixvalio.live.model.User", User.class);

        // With no user, a null id or an empty id, there is nothing to report, and the time is not
        // updated.
        if (user == null || user.getId() == null || user.getId().length() == 0) {
            return;
        }

        Retrofit retrofit = ApiClient.get("http://api.quizserver.example/api/v1/");
        MatchService matchService = retrofit.create(MatchService.class);
        Callback<String> theCallBack = new Callback<String>() {
            @Override
            public void success(Response<String> response) {
                SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setLongValue(LAST_SYNC_TIME, System.currentTimeMillis());
            }

            @Override
            public void failure(String errorStr, int errorcode) {
            }

            @Override
            public void onNetworkFail(String errorMessage) {
            }
        };
        matchService.postSession(user.getId(), "2.0.7").enqueue(theCallBack);
    }
}

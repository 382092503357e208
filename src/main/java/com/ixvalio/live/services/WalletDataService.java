/*
 * Fetches the signed-in user's wallet details from the backend, caches them as JSON in preferences
 * and broadcasts a refresh notice. startService limits starts to one per ten minutes using
 * LAST_SYNC_TIME. onHandleIntent issues an asynchronous getWalletData call. On success the
 * callback stores the body, updates the timestamp and then sends the broadcast, so receivers that
 * read the cache after the broadcast see the new data.
 */
package com.ixvalio.live.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.model.User;
import com.ixvalio.live.model.WalletDetailData;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.gson.Gson;

import java.util.HashMap;

import retrofit2.Response;

public class WalletDataService extends IntentService {

    /**
     * Time in milliseconds of the last successful wallet fetch. It is written only in the success
     * callback.
     */
    public static final String  LAST_SYNC_TIME="wallet_data_last_sync";

    public static void startService(Context context) {
        try {
            long syncTime = SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getLongValue(LAST_SYNC_TIME);
            // 10 * 60 * 1000 = 600,000 ms. A start 9 minutes after the last success is dropped,
            // while one at 11 minutes goes through.
            if (System.currentTimeMillis()-syncTime > 10 * 60 * 1000) {
                    Intent intent = new Intent(context, WalletDataService.class);
                    context.startService(intent);
            }
        }catch (Exception e){

        }
    }

    public WalletDataService() {
        super("WalletDataService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        User user = CricApplication.getCricApplication().getAppUser();
        if (user != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("userid", user.getId());
            MatchService matchService = ApiClient.get("https://api.quizservice.example/api/v1/").create(MatchService.class);
            // The call is asynchronous, so the service may stop before the callback runs. Failures
            // change nothing, so the next start retries.
            matchService.getWalletData(user.getId()).enqueue(new Callback<WalletDetailData>() {
                @Override
                public void success(Response<WalletDetailData> response) {
                    try {
                        // The body is stored under the fully qualified name of WalletDetailData. A
                        // null body is written by Gson as the string "null".
                        SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setString(WalletDetailData.class.getName(), new Gson().toJson(response.body()));
                        SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setLongValue(LAST_SYNC_TIME,System.currentTimeMillis());
                        // The broadcast is sent after both writes, so listeners find the fresh
                        // cache and timestamp.
                        sendIntentForWalletRefresh();
                    }catch (Exception e){

                    }
                }

                @Override
                public void failure(String errorStr, int code) {

                }

                @Override
                public void onNetworkFail(String errorMessage) {

                }
            });
        }

    }

    private void sendIntentForWalletRefresh() {
        try {
            Intent intent = new Intent();
            // The action is the package name, an underscore and this class's full name. A receiver
            // must register for exactly this string to be notified.
            intent.setAction("com.ixvalio.live" + "_" + WalletDataService.class.getName());
            getApplicationContext().sendBroadcast(intent);
        }catch (Exception e){
        }
    }
}

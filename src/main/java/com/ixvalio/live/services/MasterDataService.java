/*
 * Downloads the app's master data and stores it as JSON in shared preferences. onHandleIntent
 * fetches when the application holds no master data yet, or when more than two hours have passed
 * since the last successful sync. On a non-null response, the success callback saves the JSON,
 * records the sync time and then calls reInitiateMasterData on the application.
 */
package com.ixvalio.live.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.MasterDataHolder;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.gson.Gson;

import retrofit2.Response;
import retrofit2.Retrofit;

public class MasterDataService extends IntentService {
    public static final String LAST_SYNC_TIME = "master_last_sync_new_time";

    /**
     * Starts the service unconditionally; the staleness check happens later, in onHandleIntent on
     * the worker thread.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, MasterDataService.class);
        context.startService(intent);
    }

    public MasterDataService() {
        super("MasterDataService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if(CricApplication.getCricApplication().getMasterDataHolder() == null){
            loadMasterData();
        } else {
            long lastSync = SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getLongValue(LAST_SYNC_TIME);
            // 120 * 60 * 1000 = 7,200,000 ms, which is two hours.
            if(System.currentTimeMillis() - lastSync > (120 * 60 * 1000)){
                loadMasterData();
            }
        }
    }

    private void loadMasterData() {
        Retrofit retrofit = ApiClient.get("http://api.quizserver.example/api/v2/");
        MatchService matchService = retrofit.create(MatchService.class);
        retrofit2.Callback<MasterDataHolder> theCallBack = new Callback<MasterDataHolder>() {
            @Override
            public void success(Response<MasterDataHolder> response) {
                // Any exception from storing or reinitialising is swallowed. Whether the sync time
                // was saved then depends on which step threw.
                try{
                    // A null body leaves the stored data and the sync time untouched, so the next
                    // start retries.
                    if (response.body() != null){
                        SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setString("com.ixvalio.live.MasterDataHolder", new Gson().toJson(response.body()));
                        SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setLongValue(LAST_SYNC_TIME, System.currentTimeMillis());
                        CricApplication.getCricApplication().reInitiateMasterData();
                    }
                }catch(Exception ex){

                }
            }

            @Override
            public void failure(String errorStr, int errorcode) {
            }

            @Override
            public void onNetworkFail(String errorMessage) {
            }
        };
        matchService.getMasterData().enqueue(theCallBack);
    }
}

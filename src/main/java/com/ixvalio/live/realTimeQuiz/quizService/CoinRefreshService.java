/*
 * Fetches the user's coin balance from the quiz API in the background and caches it in shared
 * preferences. Callers go through refreshCoinData, which starts the service either at once or only
 * when the last successful sync is older than 15 minutes. The request callback parses the balance,
 * stores it with the sync time, and then broadcasts ACTION_COIN_REFRESHED so listeners can read
 * the cached value again.
 */
package com.ixvalio.live.realTimeQuiz.quizService;

import android.app.IntentService;
import android.content.Intent;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.QuizService;
import com.ixvalio.live.utils.SharedPrefController;

import retrofit2.Response;

public class CoinRefreshService extends IntentService {
    /**
     * Preference key for the time of the last successful coin sync. It is written only after a
     * balance is stored, so a failed request leaves the throttle open for the next call.
     */
    public static final String LAST_SYNC_TIME = "coin_data_last_sync";
    public static final String ACTION_COIN_REFRESHED = "Coin_data_updated";

    public CoinRefreshService() {
        super("CoinRefreshService");
    }

    public static void refreshCoinData(boolean shouldRefreshNow) {
        try {
            if (shouldRefreshNow) {
                Intent intent = new Intent(CricApplication.getCricApplication(), CoinRefreshService.class);
                CricApplication.getCricApplication().startService(intent);
            } else {
                long lastSyncTime = SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication())
                        .getLongValue(LAST_SYNC_TIME);
                // 15 * 60 * 1000 is 900000 ms. A sync 10 minutes old (600000 ms) skips the start;
                // one 16 minutes old triggers it.
                if (System.currentTimeMillis() - lastSyncTime > 15 * 60 * 1000) {
                    Intent intent = new Intent(CricApplication.getCricApplication(), CoinRefreshService.class);
                    CricApplication.getCricApplication().startService(intent);
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        User user = CricApplication.getCricApplication().getAppUser();
        // Without a signed-in user and an id, no request is made and nothing is broadcast.
        if (user != null && user.getId() != null) {
            ApiClient.get("https://api.quizhost.example/api/v1/").create(QuizService.class)
                    .getCoins(user.getId())
                    .enqueue(new Callback<String>() {
                        @Override
                        public void success(Response<String> response) {
                            long coinValue = 0;
                            try {
                                // The body is parsed as a float and then truncated, so "12.9" is
                                // stored as 12. A null or unparseable body stores nothing, as a
                                // failure does.
                                coinValue = (long) Float.parseFloat(response.body());
                            } catch (Exception e) {
                                return;
                            }
                            // The balance is written first, then the sync time, then the broadcast
                            // is sent, so a receiver that reads preferences sees the new value.
                            SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication())
                                    .setLongValue("com.ixvalio.live.model.Coins", coinValue);

                            SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication())
                                    .setLongValue(LAST_SYNC_TIME, System.currentTimeMillis());
                            broadcastRefresh();
                        }

                        @Override
                        public void failure(String error, int code) {
                        }

                        @Override
                        public void onNetworkFail(String error) {

                        }
                    });
        }
    }

    private void broadcastRefresh() {
        Intent intent = new Intent();
        intent.setAction(ACTION_COIN_REFRESHED);
        sendBroadcast(intent);
    }


}

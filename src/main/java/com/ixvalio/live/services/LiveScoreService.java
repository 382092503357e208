/*
 * Bound service that polls live cricket scores every 30 seconds and stores them locally.
 * updateMatchScore reposts itself through the handler and then fetches the live schedule. The
 * matching stored LiveScore is merged with the schedule, saved as JSON under the schedule's local
 * match key, and passed to loadMatchScore. loadMatchScore fetches innings scores, records the team
 * batting now, saves again and broadcasts ACTION_LIVE_SCORE_REFRESHED. onDestroy removes the
 * pending runnable, which ends the chain.
 */
package com.ixvalio.live.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.database.ScoreDataController;
import com.ixvalio.live.model.LiveScore;
import com.ixvalio.live.model.ServerMatchSchedule;
import com.ixvalio.live.model.ServerMatchScore;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.ScoreService;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

public class LiveScoreService extends Service {
    /**
     * Broadcast carries no extras; it only signals that the stored scores changed, and receivers
     * read the data by key.
     */
    public static final String ACTION_LIVE_SCORE_REFRESHED = "com.ixvalio.live.ScoreRefresh";

    public class LocalBinder extends Binder {
        public LiveScoreService getService() {
            // Return this service instance so clients can call public methods
            return LiveScoreService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs the score store's cleanup each time the service is created, before any polling.
        ScoreDataController.getSharedPreferencesController(this).clearAllSixDaysOldData();
    }

    /**
     * Ends the refresh chain when the last client unbinds.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshRunnable);
    }

    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();

    /**
     * When binding to the service, we return the local binder
     * so clients can call the service directly.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    long lastUpdateTime = 0;
    Handler handler = new Handler();
    /**
     * A client can clear this public switch to stop network fetches, but the timer keeps reposting
     * regardless.
     */
    public boolean isCricketMatchLive = true;

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            updateMatchScore();
        }
    };

    public void updateMatchScore() {
        // Rescheduling comes first, so the 30-second chain continues even when this tick skips the
        // fetch or the request fails. Each call adds one more pending post, so calling this while
        // a post is pending runs two chains; onDestroy's removeCallbacks removes all of them.
        handler.postDelayed(refreshRunnable, 30000);
        // The 29,000 ms threshold is below the 30,000 ms period, so a tick that runs slightly
        // early is not skipped.
        if (isCricketMatchLive && (System.currentTimeMillis() - lastUpdateTime) >= 29000) {
            Retrofit retrofit = ApiClient.get("http://api.quizserver.example/api/v1/", 15000L);
            ScoreService scoreService = retrofit.create(ScoreService.class);

            retrofit2.Callback<ServerMatchSchedule> theCallBack = new Callback<ServerMatchSchedule>() {
                @Override
                public void success(Response<ServerMatchSchedule> response) {
                    // A null body, key or merged score throws NullPointerException, which is
                    // caught, so the tick ends quietly.
                    try {
                        ServerMatchSchedule matchSchedule = response.body();
                        String key = matchSchedule.getLocalMatchKey();
                        LiveScore liveScore = ScoreDataController.getSharedPreferencesController(CricApplication.getCricApplication()).getDataByKey(key, LiveScore.class);
                        // The stored score, if any, is merged with the schedule. A null result
                        // skips both the save and the score request.
                        liveScore = matchSchedule.setLiveScoreData(liveScore);
                        if (liveScore != null) {
                            ScoreDataController.getSharedPreferencesController(CricApplication.getCricApplication()).setString(key, new Gson().toJson(liveScore));
                            loadMatchScore(liveScore, key);
                        }
                    } catch (NullPointerException ignored){

                    }
                }

                @Override
                public void failure(String errorStr, int errorcode) {

                }

                @Override
                public void onNetworkFail(String errorMessage) {

                }
            };
            scoreService.getLiveSchedule().enqueue(theCallBack);
        }
    }

    private void loadMatchScore(final LiveScore liveScore, final String key) {
        Retrofit retrofit = ApiClient.get("http://api.quizserver.example/api/v1/", 15000L);
        ScoreService scoreService = retrofit.create(ScoreService.class);

        retrofit2.Callback<List<ServerMatchScore>> theCallBack = new Callback<List<ServerMatchScore>>() {
            @Override
            public void success(Response<List<ServerMatchScore>> response) {
                try {
                    List<ServerMatchScore> serverMatchScoreList = response.body();
                    ServerMatchScore serverMatchScore = null;

                    // Keeps the entry with the highest inning id as the side batting now, and each
                    // entry also receives the LiveScore. Example: inning ids 1 and 2 pick the
                    // entry with 2; on a tie, the earlier entry stays.
                    for (ServerMatchScore curScore : serverMatchScoreList) {
                        curScore.setLiveScore(liveScore);
                        if (serverMatchScore == null) {
                            serverMatchScore = curScore;
                        } else if (serverMatchScore.getInningId() < curScore.getInningId()) {
                            serverMatchScore = curScore;
                        }
                    }
                    if (serverMatchScore != null)
                        liveScore.setTeamBattingNowName(serverMatchScore.getNameShort());
                    if (liveScore != null)
                        ScoreDataController.getSharedPreferencesController(CricApplication.getCricApplication()).setString(key, new Gson().toJson(liveScore));

                    // The broadcast is sent after the save, so receivers that read by key see the
                    // new data. An empty list still saves and broadcasts.
                    broadcastLiveScore();
                }catch (NullPointerException ignored){}
            }

            @Override
            public void failure(String errorStr, int errorcode) {

            }

            @Override
            public void onNetworkFail(String errorMessage) {

            }
        };
        scoreService.getLiveScore().enqueue(theCallBack);
    }

    private void broadcastLiveScore() {
        Intent intent = new Intent();
        intent.setAction(ACTION_LIVE_SCORE_REFRESHED);
        sendBroadcast(intent);
    }
}

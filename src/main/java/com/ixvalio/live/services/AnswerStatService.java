/*
 * Bound service that caches per-question answer statistics for one match, fetched from the server.
 * A client binds, gets the instance through LocalBinder, calls startLoading with the match, and
 * then polls getAnswerStat by question id. Every lookup also calls loadAnswerStats, which sends a
 * request only when no fetch has succeeded yet or the last success is over 90 seconds old. The
 * success callback replaces the whole list under the shared lock. Because the fetch is
 * asynchronous, lookups return null until a response has arrived.
 */
package com.ixvalio.live.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixvalio.live.model.AnswerStat;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

public class AnswerStatService extends Service {
    // Binder given to clients

    public class LocalBinder extends Binder {
        public AnswerStatService getService() {
            // Return this service instance so clients can call public methods
            return AnswerStatService.this;
        }
    }

    private Match match;

    @Override
    public void onCreate() {
        super.onCreate();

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

    /**
     * Must run before any lookup, because loadAnswerStats reads match.getId(). The match kept here
     * is used for every later refresh.
     */
    public void startLoading(Match match) {
        this.match = match;
        loadAnswerStats();
    }

    List<AnswerStat> answerStatList = new ArrayList<>();

    final Object lock = new Object();
    /**
     * Time of the last successful fetch in milliseconds. Zero means none has succeeded yet, which
     * forces the first request.
     */
    long lastUpdateTime = 0;

    private void loadAnswerStats() {
        // Example: after a fetch succeeds at t=0, a call at t=60000 ms sends nothing, while a call
        // at t=90001 ms sends a new request.
        if (lastUpdateTime == 0 || System.currentTimeMillis() - lastUpdateTime > 1000 * 90) {
            Retrofit retrofit = ApiClient.get("http://api.quizserver.example/api/v1/");
            MatchService matchService = retrofit.create(MatchService.class);
            retrofit2.Callback<List<AnswerStat>> theCallBack = new Callback<List<AnswerStat>>() {
                @Override
                public void success(Response<List<AnswerStat>> response) {
                    // Stamped only on success, so a failed request leaves the throttle open and
                    // the next call retries.
                    lastUpdateTime = System.currentTimeMillis();
                    updateAnswerStatsList(response.body());
                }

                @Override
                public void failure(String errorStr, int errorcode) {

                }

                @Override
                public void onNetworkFail(String errorMessage) {

                }
            };
            matchService.getAnswerStats(match.getId()).enqueue(theCallBack);
        }
    }

    public AnswerStat getAnswerStat(long questionId) {
        synchronized (lock) {
            // With an empty cache, start a fetch and report no data rather than wait for the
            // response.
            if (answerStatList.size() == 0) {
                loadAnswerStats();
                return null;
            }
            for (AnswerStat answerStat : answerStatList) {
                // getQuestionId() is boxed, so the null check must come first; the == then unboxes
                // it and compares it with the long.
                if (answerStat.getQuestionId() != null && answerStat.getQuestionId() == questionId) {
                    loadAnswerStats();
                    return answerStat;
                }
            }
            loadAnswerStats();
            return null;
        }

    }

    private void updateAnswerStatsList(List<AnswerStat> answerStats) {
        synchronized (lock) {
            // Replaces rather than merges, so stats missing from the latest response are dropped.
            answerStatList.clear();
            answerStatList.addAll(answerStats);
        }

    }

}

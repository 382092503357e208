/*
 * Sticky started service that compares the device clock with a UTC time server and records the
 * result in the application's isIncorrectTime flag. The check runs once on creation and again for
 * every start command, so the first startFetchTime triggers two requests. The flag is cleared
 * before each request and set only when server time differs from device time by more than two
 * minutes in either direction. Any failed request leaves the flag false.
 */
package com.ixvalio.live.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.TimeData;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;

import retrofit2.Response;
import retrofit2.Retrofit;

public class TimeIntentFreeCoinService extends Service{

    public static final String ACTION_INCORRECT_TIME = "ACTION_INCORRECT_TIME";
    public static final String TIMER_URL = "http://worldclockapi.com/api/json/utc/";

    @Override
    public void onCreate() {
        super.onCreate();
        checkTime();
    }

    public void checkTime(){
        CricApplication.getCricApplication().isIncorrectTime = false;

        // Device time is read before the request is sent, so the round-trip delay adds to the
        // measured difference.
        final long systemTime = System.currentTimeMillis();
        Retrofit retrofit = ApiClient.get(TIMER_URL, 10000L);

        MatchService matchService = retrofit.create(MatchService.class);
        retrofit2.Callback<TimeData> theCallBack = new Callback<TimeData>() {
            @Override
            public void success(Response<TimeData> response) {
                final TimeData timeData = response.body();

                // Example: a server time 150,000 ms ahead of the device exceeds 120,000 and sets
                // the flag, while 100,000 ms ahead or behind does not.
                if (timeData.getCurrentDateTime().getTime() - systemTime > 1000 *60 * 2) {
                    CricApplication.getCricApplication().isIncorrectTime = true;
                } else if (timeData.getCurrentDateTime().getTime() - systemTime < -(1000 * 60 * 2)) {
                    CricApplication.getCricApplication().isIncorrectTime = true;
                } else {
                    CricApplication.getCricApplication().isIncorrectTime = false;
                }
            }

            @Override
            public void failure(String errorStr, int errorcode) {
                CricApplication.getCricApplication().isIncorrectTime = false;
            }

            @Override
            public void onNetworkFail(String errorMessage) {
                CricApplication.getCricApplication().isIncorrectTime = false;
            }
        };
        matchService.getCurrentTime().enqueue(theCallBack);

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // This service cannot be bound; clients start it with startFetchTime.
        return null;
    }

    public static void startFetchTime(Context context) {
        Intent intent = new Intent(context, TimeIntentFreeCoinService.class);
        context.startService(intent);
    }

    private void broadcastNow() {
        Intent intent = new Intent();
        intent.setAction(ACTION_INCORRECT_TIME);
        sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkTime();
        // START_STICKY asks the system to recreate the service after it is killed. That runs
        // onCreate, and with it checkTime, again.
        return START_STICKY;
    }
}

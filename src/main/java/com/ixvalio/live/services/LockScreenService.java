package com.ixvalio.live.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixvalio.live.realTimeQuiz.DummyActivity;

/**
 * Started by the quiz alarm shown over the lock screen. When the user unlocks the screen it sends
 * DummyActivity.SCREEN_UNLOCK_RECEIVER, so the waiting screen can open the quiz, then stops.
 */
public class LockScreenService extends Service {

    public static void startService(Context context) {
        context.startService(new Intent(context, LockScreenService.class));
    }

    private final BroadcastReceiver userPresentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendBroadcast(new Intent(DummyActivity.SCREEN_UNLOCK_RECEIVER));
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(userPresentReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(userPresentReceiver);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

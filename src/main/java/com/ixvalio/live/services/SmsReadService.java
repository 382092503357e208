package com.ixvalio.live.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Telephony;
import android.support.annotation.Nullable;

import com.ixvalio.live.DisableReceiver;

/**
 * Runs during the OTP wait after sign-up: reads incoming SMS as DisableReceiver does, into
 * CricApplication.setOtp, where the OTP screen picks them up. It stops once a code is read, or
 * when the 120-second OTP wait is over.
 */
public class SmsReadService extends Service {

    private static final long OTP_WAIT_MILLIS = 120000;

    private final Handler handler = new Handler();

    private final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };

    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DisableReceiver.readOtp(intent)) {
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        handler.postDelayed(stopRunnable, OTP_WAIT_MILLIS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(stopRunnable);
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

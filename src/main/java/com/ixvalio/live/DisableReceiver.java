package com.ixvalio.live;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * SMS receiver for the OTP wait. Sign-up enables it and OtpVFActivity disables it again; while
 * enabled, an SMS from a sender ending in "GameOn" gives its digits to CricApplication.setOtp,
 * where the OTP screen finds them when it starts.
 */
public class DisableReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        readOtp(intent);
    }

    /**
     * Gives the digits of each SMS in the intent from a sender ending in "GameOn" to
     * CricApplication.setOtp; true when one was read.
     */
    public static boolean readOtp(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null || bundle.get("pdus") == null) {
            return false;
        }
        boolean read = false;
        Object[] pdus = (Object[]) bundle.get("pdus");
        for (Object pdu : pdus) {
            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
            String address = smsMessage.getDisplayOriginatingAddress();
            if (address == null || !address.endsWith("GameOn") || smsMessage.getMessageBody() == null) {
                continue;
            }
            CricApplication.getCricApplication().setOtp(smsMessage.getMessageBody().replaceAll("[^0-9]", ""));
            read = true;
        }
        return read;
    }

    public static void enableReceiver() {
        setReceiverState(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void disableReceiver() {
        setReceiverState(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private static void setReceiverState(int state) {
        Context context = CricApplication.getCricApplication();
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, DisableReceiver.class),
                state, PackageManager.DONT_KILL_APP);
    }
}

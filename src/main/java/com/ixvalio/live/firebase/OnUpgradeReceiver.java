/*
 * Calls AppJobService.schedule for any broadcast it receives; an exception is printed and
 * swallowed so the receiver returns normally.
 */
package com.ixvalio.live.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnUpgradeReceiver extends BroadcastReceiver {

    public OnUpgradeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AppJobService.schedule(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * IntentService whose handler takes no action on any intent it receives, so starting it does no
 * work.
 */
package com.ixvalio.live.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

public class ForceMatchLoadService extends IntentService {
    public ForceMatchLoadService() {
        super("ForceMatchLoadService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
    }
}

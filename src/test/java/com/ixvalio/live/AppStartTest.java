package com.ixvalio.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.ixvalio.live.activity.ByeByeGameOn;
import com.ixvalio.live.services.TimeIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's start from the manifest's launcher, through the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void launcherShowsByeByeGameOnAndStoresMasterData() {
        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        host.launch(launcher);
        assertTrue(host.runUntil(() -> CricApplication.getCricApplication().getMasterDataHolder() != null, 10000));

        assertTrue(host.current() instanceof ByeByeGameOn);
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.ivGameOn_en_1).getVisibility());
        assertEquals(host.backend.baseUrl() + "/ref",
                CricApplication.getCricApplication().getMasterData().getReferralLink());
        assertFalse(CricApplication.getCricApplication().isIncorrectTime);
    }

    @Test
    public void timeCheckReadsTheTimeService() {
        List<Intent> heard = new ArrayList<>();
        host.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(TimeIntentService.ACTION_INCORRECT_TIME));
        host.backend.clockSkewMs = 5 * 60 * 1000;

        TimeIntentService.startFetchTime(host.app);

        assertTrue(host.runUntil(() -> !heard.isEmpty(), 5000));
        assertTrue(CricApplication.getCricApplication().isIncorrectTime);
    }
}

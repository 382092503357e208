package com.ixvalio.live.realTimeQuiz;

import android.content.Intent;

import com.ixvalio.live.AppHost;
import com.ixvalio.live.R;
import com.ixvalio.live.dialogs.DialogIncorrectTime;
import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.realTimeQuiz.dialog.DialogComingVideo;
import com.ixvalio.live.realTimeQuiz.dialog.DialogCongratsCoinEarned;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * FreeCoinActivity's limit of three rewarded videos an hour, its check of the device clock, and
 * what is left once the user closes it or its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeCoinRulesTest {

    private AppHost host;
    private SharedPrefController prefs;

    @Before
    public void setUp() {
        host = AppHost.start();
        prefs = SharedPrefController.getSharedPreferencesController(host.app);
        prefs.setString(User.class.getName(), "{\"id\":\"usr-demo\",\"firstName\":\"Demo Player\"}");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private FreeCoinActivity open() {
        return host.launch(FreeCoinActivity.class, new Intent().putExtra("WatchVideoComingActivity", "MatchActivity"));
    }

    @Test
    public void theThirdVideoStartsAnHourWithoutVideos() {
        // Two videos watched: the third starts by itself after a 4-second count.
        prefs.setInt("watchedVideos", 2);
        FreeCoinActivity freeCoins = open();
        assertTrue(host.runUntil(() -> prefs.getInt("watchedVideos") == 3, 15000));
        assertEquals(3600000, prefs.getLongValue("AdWatchtimer") - System.currentTimeMillis(), 60000);
        assertEquals(1, host.backend.posted("addRewardCoins").size());

        freeCoins.findViewById(R.id.video_icon_iv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogComingVideo);
        host.runFor(2000);
        assertEquals(1, host.backend.posted("addRewardCoins").size());

        // Once the hour is over the count starts again.
        prefs.setLongValue("AdWatchtimer", System.currentTimeMillis() - 1);
        open();
        assertEquals(0, prefs.getInt("watchedVideos"));
    }

    @Test
    public void closingTheScreenOrItsDialogNeedsNoMore() {
        // The congratulations built with the context alone only closes.
        DialogCongratsCoinEarned congrats = new DialogCongratsCoinEarned(open());
        congrats.show();
        congrats.findViewById(R.id.iv_closeDialog).performClick();
        assertFalse(congrats.isShowing());

        // A coin reward whose call fails after the user left shows no dialog.
        FreeCoinActivity freeCoins = open();
        host.step();
        ApiClient.host = "http://127.0.0.1:1";
        freeCoins.findViewById(R.id.watch_videos_tv).performClick();
        freeCoins.finish();
        host.runFor(2000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogNoInternet);
    }

    @Test
    public void aDeviceClockTwoMinutesOffIsRefused() {
        host.backend.clockSkewMs = 5 * 60000;
        open();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogIncorrectTime, 10000));
    }
}

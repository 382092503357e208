package com.ixvalio.live.activity.results;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.ixvalio.live.AppHost;
import com.ixvalio.live.R;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ResultActivity with fewer than five paid ranks: the calculating GIF, and no new request until
 * two minutes have passed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixvalio.live.activity.results"})
public class ResultRulesTest {

    private AppHost host;

    @Before
    public void setUp() {
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        host = AppHost.start();
        SharedPrefController.getSharedPreferencesController(host.app).setString(User.class.getName(),
                host.backend.state().getAsJsonObject("users").get("usr-demo").toString());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private long retryAt() {
        return SharedPrefController.getSharedPreferencesController(host.app).getLongValue("105_result_fail_try");
    }

    /** Leaves the screen for the performance page and comes back, which reloads the board. */
    private void leaveAndReturn() {
        ((ResultActivity) host.current()).checkYourPerformance(null);
        assertTrue(host.runUntil(() -> !(host.current() instanceof ResultActivity), 5000));
        host.current().finish();
        assertTrue(host.runUntil(() -> host.current() instanceof ResultActivity, 5000));
    }

    @Test
    public void fewerThanFivePaidRanksWaitTwoMinutes() throws Exception {
        Match match = null;
        for (Match m : ApiClient.get("https://api.quizapp.example/api/v1/").create(MatchService.class)
                .getMatchListModels("en").execute().body()) {
            match = m.getId() == 105 ? m : match;
        }
        host.launch(ResultActivity.class, new Intent().putExtra("match_parce", match));
        assertTrue(host.runUntil(() -> retryAt() != 0, 30000));
        long firstRetry = retryAt();
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.gif_calculation).getVisibility());
        assertEquals(View.GONE, host.current().findViewById(R.id.winnerView).getVisibility());

        leaveAndReturn();
        host.runFor(1000);
        assertEquals(firstRetry, retryAt());
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.gif_calculation).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        leaveAndReturn();
        assertTrue(host.runUntil(() -> retryAt() > firstRetry, 30000));
    }
}

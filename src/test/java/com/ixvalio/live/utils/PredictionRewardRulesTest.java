/*
 * Runs the app host with the demo user taken from the backend's state. The first test opens
 * PreGameActivity for match 101 with match 102 not yet played, shows the unlock dialog for 102 and
 * calls the fallback loader with "unity". It then waits up to 30 s for a new activity carrying
 * match 102 and checks the rewarded-video flag for 102. The second test runs two rounds on the
 * free-coin controller, and each round must add one addRewardCoins post.
 */
package com.ixvalio.live.utils;

import android.app.Activity;
import android.content.Intent;

import com.ixvalio.live.AppHost;
import com.ixvalio.live.activity.preMatch.PreGameActivity;
import com.ixvalio.live.dialogs.DialogUnlockMatch;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.realTimeQuiz.FreeCoinActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * When no AdMob video loads, the unlock falls back to a Unity video; after it the unlocked match
 * opens, also when the unlock dialog runs over PreGameActivity (its next-match card). The free-coin
 * controller shows Unity again in a new round.
 */
@RunWith(RobolectricTestRunner.class)
public class PredictionRewardRulesTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        // The stored user is the usr-demo entry of the backend's users, as JSON.
        SharedPrefController.getSharedPreferencesController(host.app).setString(User.class.getName(),
                host.backend.state().getAsJsonObject("users").get("usr-demo").toString());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void unityVideoUnlocksTheMatchFromThePreMatchScreen() throws Exception {
        List<Match> matches = ApiClient.get("https://api.quizapp.example/api/v1/").create(MatchService.class)
                .getMatchListModels("en").execute().body();
        Match current = null, rewarded = null;
        for (Match m : matches) {
            current = m.getId() == 101 ? m : current;
            rewarded = m.getId() == 102 ? m : rewarded;
        }
        ArrayList<Match> notJoined = new ArrayList<>();
        notJoined.add(rewarded);
        Activity preGame = host.launch(PreGameActivity.class, new Intent().putExtra("match_parce", current)
                .putParcelableArrayListExtra("not_yet_played", notJoined));

        DialogUnlockMatch dialog = new DialogUnlockMatch(preGame, notJoined, rewarded);
        dialog.show();
        // What the AdMob failure callback does.
        new RewardedVideoControllerPredictionMatch(dialog).loadFallbackAd(preGame, "unity");

        // Leaving PreGameActivity shows that the reward opened the next screen. The assertions
        // that follow read match 102 from that screen's intent and the REWARDED_VIDEO_WATCHED flag
        // for 102.
        assertTrue(host.runUntil(() -> host.current() != preGame, 30000));
        assertEquals(102, ((Match) host.current().getIntent().getParcelableExtra("match_parce")).getId());
        assertTrue(SharedPrefController.getSharedPreferencesController(host.app)
                .getBooleanValue(Constants.REWARDED_VIDEO_WATCHED + 102));
    }

    @Test
    public void aNewRoundOnTheFreeCoinControllerShowsUnityAgain() {
        FreeCoinActivity freeCoins = host.launch(FreeCoinActivity.class, new Intent());
        // The count of addRewardCoins posts is taken only after 6 s, so posts made while the
        // activity starts are part of the baseline.
        host.runFor(6000);
        int before = host.backend.posted("addRewardCoins").size();
        RewardedVideoController controller = new RewardedVideoController(freeCoins, freeCoins);
        for (int round = 1; round <= 2; round++) {
            // Each round calls counter(0) and installs the Unity ad again; rewarded is before +
            // round, so round 1 waits for one new post and round 2 for two.
            controller.counter(0);
            controller.InstallRewardUnityAd(freeCoins, "", controller.listener(freeCoins), true, false);
            int rewarded = before + round;
            assertTrue(host.runUntil(() -> host.backend.posted("addRewardCoins").size() == rewarded, 5000));
        }
    }
}

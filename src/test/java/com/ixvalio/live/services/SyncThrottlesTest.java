/*
 * Each test runs against the app host with a demo user stored and checks where one sync service
 * decides to make its call. The starters and MasterDataService are checked on the age of their
 * stored sync times. SyncAnswerService is checked on its per-match flag and AnswerStatService on
 * its 90-second age. The other two tests check that LiveScoreService drops its refresh callback
 * when destroyed, and that UpdateKeyIntentService checks its token and its done flag.
 */
package com.ixvalio.live.services;

import android.content.Intent;

import com.google.gson.Gson;
import com.ixvalio.live.AppHost;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.model.AnswerBody;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.utils.Constants;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.function.Consumer;

import static com.ixvalio.live.BackgroundJobsTest.DEMO_USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Where each background sync decides whether its call is made.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncThrottlesTest {

    private static final long MINUTE = 60000L;

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        host.step();
        prefs().setString(User.class.getName(), DEMO_USER);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private SharedPrefController prefs() {
        return SharedPrefController.getSharedPreferencesController(host.app);
    }

    /** Whether the starter starts its service when the last sync is ageMinutes old. */
    private boolean starts(String syncKey, long ageMinutes, Consumer<android.content.Context> starter) {
        prefs().setLongValue(syncKey, System.currentTimeMillis() - ageMinutes * MINUTE);
        starter.accept(host.app);
        // getNextStartedService also removes the intent it returns, so each call sees only its own
        // start.
        return shadowOf(host.app).getNextStartedService() != null;
    }

    @Test
    public void startersWaitOutTheirIntervals() {
        // Each pair straddles an interval by one minute: 59/61 for 60 minutes, 9/11 for 10
        // minutes, and 1199/1201 for 1200 minutes (20 hours).
        assertFalse(starts(ForceCheckService.LAST_SYNC_TIME, 59, ForceCheckService::startForceCheck));
        assertTrue(starts(ForceCheckService.LAST_SYNC_TIME, 61, ForceCheckService::startForceCheck));
        assertFalse(starts("SessionService", 9, SessionService::startService));
        assertTrue(starts("SessionService", 11, SessionService::startService));
        assertFalse(starts(WalletDataService.LAST_SYNC_TIME, 9, WalletDataService::startService));
        assertTrue(starts(WalletDataService.LAST_SYNC_TIME, 11, WalletDataService::startService));
        assertFalse(starts(UpdateAppVersionService.LAST_SYNC_TIME, 1199, UpdateAppVersionService::startUpdateVersion));
        assertTrue(starts(UpdateAppVersionService.LAST_SYNC_TIME, 1201, UpdateAppVersionService::startUpdateVersion));
    }

    @Test
    public void masterDataReloadsWhenMissingOrTwoHoursOld() {
        MasterDataService.startService(host.app);
        // The first start must leave master data in the holder within 5 s before the age checks
        // begin.
        assertTrue(host.runUntil(() -> CricApplication.getCricApplication().getMasterDataHolder() != null, 5000));
        for (long age : new long[]{119, 121}) {
            long lastSync = System.currentTimeMillis() - age * MINUTE;
            prefs().setLongValue(MasterDataService.LAST_SYNC_TIME, lastSync);
            MasterDataService.startService(host.app);
            host.runFor(1000);
            // For age 119 the sync time must stay as set; for 121, past 120 minutes, the reload
            // must overwrite it.
            assertEquals(age > 120, prefs().getLongValue(MasterDataService.LAST_SYNC_TIME) != lastSync);
        }
    }

    @Test
    public void answersSyncOncePerMatchAndStatsRefreshAfter90Seconds() throws Exception {
        MatchService service = ApiClient.get("http://api.quizserver.example/api/v1/").create(MatchService.class);
        Match match = null;
        for (Match m : service.getMatchListModels("en").execute().body()) {
            match = m.getId() == 104 ? m : match;
        }
        // With the FROM_MATCH_START flag set for match 104, a start passing true must start
        // nothing, while a start passing false must still start the service.
        prefs().setBoolean(SyncAnswerService.FROM_MATCH_START + 104, true);
        SyncAnswerService.startService(host.app, match, true);
        assertNull(shadowOf(host.app).getNextStartedService());
        SyncAnswerService.startService(host.app, match, false);
        assertNotNull(shadowOf(host.app).getNextStartedService());

        AnswerStatService stats = Robolectric.buildService(AnswerStatService.class).create().get();
        stats.startLoading(match);
        long question = match.getQuestionSets().get(match.getQuestionSets().size() - 1).getQuestions().get(0).getId();
        assertTrue(host.runUntil(() -> stats.getAnswerStat(question) != null, 5000));
        long votes = stats.getAnswerStat(question).getOptionA();
        service.recordAnswer(new Gson().fromJson("{\"appUserId\":\"usr-demo\",\"questionId\":" + question
                + ",\"givenOption\":\"A\"}", AnswerBody.class)).execute();
        // The answer posted directly through MatchService must not show within 1 s, because the
        // stats were loaded less than 90 seconds ago.
        host.runFor(1000);
        assertEquals(votes, stats.getAnswerStat(question).getOptionA().longValue());
        // Moving lastUpdateTime back 90 s makes the stats old enough, so this getAnswerStat call
        // must start a reload that brings option A to votes + 1.
        stats.lastUpdateTime -= 90 * 1000L;
        stats.getAnswerStat(question);
        assertTrue(host.runUntil(() -> stats.getAnswerStat(question).getOptionA() == votes + 1, 5000));
    }

    @Test
    public void liveScoresStopRefreshingWhenTheServiceIsDestroyed() {
        ServiceController<LiveScoreService> scores = Robolectric.buildService(LiveScoreService.class).create();
        scores.get().updateMatchScore();
        // updateMatchScore leaves refreshRunnable queued on the handler, and destroying the
        // service must remove it.
        assertTrue(scores.get().handler.hasCallbacks(scores.get().refreshRunnable));
        scores.destroy();
        assertFalse(scores.get().handler.hasCallbacks(scores.get().refreshRunnable));
    }

    @Test
    public void keyUploadNeedsATokenAndRunsOnce() {
        // The first run has no token, so nothing may be uploaded. The second run has the token
        // back but IS_FCM_UPDATED already true, so again nothing may be uploaded. updateUserDetail
        // must never be posted.
        String token = prefs().getStringValue(Constants.FCM_TOKEN);
        prefs().setString(Constants.FCM_TOKEN, null);
        host.app.startService(new Intent(host.app, UpdateKeyIntentService.class));
        host.runFor(1000);
        prefs().setString(Constants.FCM_TOKEN, token);
        prefs().setBoolean(Constants.IS_FCM_UPDATED, true);
        host.app.startService(new Intent(host.app, UpdateKeyIntentService.class));
        host.runFor(1000);
        assertTrue(host.backend.posted("updateUserDetail").isEmpty());
    }
}

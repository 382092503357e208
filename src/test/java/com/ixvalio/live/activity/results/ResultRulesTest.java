/*
 * Exercises ResultActivity for matches whose leaderboard is short, using AppHost's backend and a
 * retry timestamp kept in shared preferences under the match id followed by "_result_fail_try".
 * The first test checks that a short board writes that timestamp and shows the calculating GIF
 * instead of the winner view. It also checks that coming back does not move the timestamp until
 * the main looper has been advanced by two minutes. The second test edits the backend's player
 * list in place between visits and watches the list's adapter through an observer. leaveAndReturn
 * is what makes the activity load its board again in both tests.
 */
package com.ixvalio.live.activity.results;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ResultActivity with fewer than five paid ranks: the calculating GIF, and no new request until
 * two minutes have passed; a shown board that comes back short is emptied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixvalio.live.activity.results"})
public class ResultRulesTest {

    private AppHost host;

    @Before
    public void setUp() {
        // The shadow SystemClock starts at the current wall time before the host starts, so times
        // the app reads from it begin near real time, and idleFor below moves them forward from
        // there.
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
        // Match 105 is the match with fewer than five paid ranks.
        return retryAt(105);
    }

    private long retryAt(long matchId) {
        // The tests treat 0 as "no failed attempt stored yet" and any other value as the time
        // written by the activity.
        return SharedPrefController.getSharedPreferencesController(host.app).getLongValue(matchId + "_result_fail_try");
    }

    private Match match(long id) throws Exception {
        Match match = null;
        for (Match m : ApiClient.get("https://api.quizapp.example/api/v1/").create(MatchService.class)
                .getMatchListModels("en").execute().body()) {
            // Keeps the last match with the wanted id, or null if the list has none.
            match = m.getId() == id ? m : match;
        }
        return match;
    }

    /** The players of a match in the backend's data, as a tester edits them. */
    private JsonArray players(long matchId) {
        // Reads the backend's private matches field by reflection; getAsJsonArray returns the
        // array held inside that JSON, so removing players from it changes what the next request
        // returns.
        for (JsonElement m : (JsonArray) ReflectionHelpers.getField(host.backend, "matches")) {
            if (m.getAsJsonObject().get("id").getAsLong() == matchId) {
                return m.getAsJsonObject().getAsJsonArray("players");
            }
        }
        return null;
    }

    /** Leaves the screen for the performance page and comes back, which reloads the board. */
    private void leaveAndReturn() {
        ((ResultActivity) host.current()).checkYourPerformance(null);
        // Waits for another activity to come on top, then finishes it so the result screen resumes
        // and loads its board again.
        assertTrue(host.runUntil(() -> !(host.current() instanceof ResultActivity), 5000));
        host.current().finish();
        assertTrue(host.runUntil(() -> host.current() instanceof ResultActivity, 5000));
    }

    @Test
    public void fewerThanFivePaidRanksWaitTwoMinutes() throws Exception {
        host.launch(ResultActivity.class, new Intent().putExtra("match_parce", match(105)));
        assertTrue(host.runUntil(() -> retryAt() != 0, 30000));
        long firstRetry = retryAt();
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.gif_calculation).getVisibility());
        assertEquals(View.GONE, host.current().findViewById(R.id.winnerView).getVisibility());

        leaveAndReturn();
        host.runFor(1000);
        // One second after coming back, the stored time is unchanged, so no new request was
        // counted inside the two-minute wait.
        assertEquals(firstRetry, retryAt());
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.gif_calculation).getVisibility());

        // Advancing the main looper by two minutes also moves the shadow clock, so the next return
        // is past the wait and must store a later retry time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        leaveAndReturn();
        assertTrue(host.runUntil(() -> retryAt() > firstRetry, 30000));
    }

    /**
     * A board of exactly five is fetched again on return; a short answer empties the list, and the
     * adapter is told (a RecyclerView whose adapter changes untold can throw on its next scroll).
     */
    @Test
    public void shortRefetchOfAFiveRankBoardEmptiesTheList() throws Exception {
        // With one player removed before launch, the first load fills exactly five rows, as the
        // wait below requires.
        players(107).remove(0);
        host.launch(ResultActivity.class, new Intent().putExtra("match_parce", match(107)));
        RecyclerView list = host.current().findViewById(R.id.recyclerView);
        assertTrue(host.runUntil(() -> list.getChildCount() > 0 && list.getAdapter().getItemCount() == 5, 30000));

        // A one-element array lets the anonymous observer write a result the test can read
        // afterwards.
        boolean[] told = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Counts as told only if a change notice arrives while the adapter already reports
                // zero items.
                told[0] = list.getAdapter().getItemCount() == 0;
            }
        });
        // A second removal leaves four players, so the fetch made on return comes back short of
        // five.
        players(107).remove(0);
        leaveAndReturn();
        // The short answer stores a retry time for match 107; by then the list must have been
        // emptied and the adapter notified.
        assertTrue(host.runUntil(() -> retryAt(107) != 0, 30000));
        assertTrue("the adapter is told that its list was emptied", told[0]);
    }
}

/*
 * Tests MatchHelper.showNextScreen on hand-built matches. The listener writes a short label into
 * chosen for whichever callback fires, and choose builds a match from question sets timed relative
 * to the current clock, runs a new helper, idles the main looper for 100 ms and returns the label.
 * Answers stored through MatchDataController persist across choose calls, so the order of the
 * assertions in the first test matters. The last cases start an AppHost and wait up to 30 s, since
 * the choice there only arrives after the sets are fetched again.
 */
package com.ixvalio.live.activity.liveMatch;

import android.content.Context;
import android.os.Looper;

import com.ixvalio.live.AppHost;
import com.ixvalio.live.activity.match.MatchDataController;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.Question;
import com.ixvalio.live.model.QuestionSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MatchHelper's choice of the live screen from the sets' times and the answers stored: the open
 * set's questions, the next set's countdown, or the end of the match's sets.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchHelperRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Reset to null by choose, so a null result means no callback fired within the 100 ms idle.
     */
    private String chosen;

    /**
     * Each callback records a distinct label; only the last one fired before choose returns is
     * seen.
     */
    private final MatchHelper.MatchEventListener listener = new MatchHelper.MatchEventListener() {
        @Override
        public MatchHelper getMatchHelper() {
            return null;
        }

        @Override
        public String getUserPoints() {
            return "--";
        }

        @Override
        public void onMatchEventFinished() {
            chosen = "finished";
        }

        @Override
        public void onNoSlotAvailable() {
            chosen = "no slot";
        }

        @Override
        public void openNextController(Match match, QuestionSet set) {
            chosen = "countdown after " + set.getId();
        }

        @Override
        public void openQuestionController(Match match, QuestionSet set) {
            chosen = "questions " + set.getId();
        }

        @Override
        public void onAllSetCompleted() {
            chosen = "all sets done";
        }
    };

    /** A set of one question (id * 10) open from startMin to endMin minutes from now. */
    private static QuestionSet set(long id, long startMin, long endMin, Long nextMin, boolean last) {
        // All times are whole minutes from one reading of the clock: startMin -5 and endMin 5 give
        // a set that opened five minutes ago and closes in five.
        long now = System.currentTimeMillis();
        Question question = new Question();
        // Question ids are the set id times ten, so set 2 holds question 20, the one answered in
        // the first test.
        question.setId(id * 10);
        QuestionSet set = new QuestionSet();
        set.setId(id);
        set.setStartOn(new Date(now + startMin * 60000));
        set.setEndOn(new Date(now + endMin * 60000));
        // A null nextMin leaves the next set's time unknown.
        set.setNextSetTime(nextMin == null ? null : new Date(now + nextMin * 60000));
        set.setIsLast(last);
        set.setQuestions(Collections.singletonList(question));
        return set;
    }

    private String choose(long matchId, QuestionSet... sets) {
        Match match = new Match();
        match.setId(matchId);
        // Wrapped in an ArrayList because the list from Arrays.asList is fixed-size.
        match.setQuestionSets(new ArrayList<>(Arrays.asList(sets)));
        chosen = null;
        // A new helper per call, so nothing carries over in the helper itself; only stored answers
        // do.
        new MatchHelper(match, context, listener).showNextScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return chosen;
    }

    @Test
    public void choosesByTheOpenSetAndItsAnswers() {
        // Set 2 is open and unanswered, so its questions are chosen; set 1 ended twenty minutes
        // ago and does not matter.
        assertEquals("questions 2", choose(1, set(2, -5, 5, 15L, false), set(1, -30, -20, -5L, false)));
        new MatchDataController(context).addAnswerForQuestion(20L, "A");
        // Once question 20 is answered, the open set leads to the countdown, as its next set is
        // due in 15 minutes.
        assertEquals("countdown after 2", choose(1, set(2, -5, 5, 15L, false)));
        // Answered, no next set time and not the last set: no slot.
        assertEquals("no slot", choose(1, set(2, -5, 5, null, false)));
        assertEquals("finished", choose(1, set(2, -5, 5, null, true)));
    }

    @Test
    public void choosesByTheLastStartedSetBetweenSets() {
        // Set 4 has not started, so the last started set, 3, decides; its next set is 20 minutes
        // away, giving its countdown.
        assertEquals("countdown after 3", choose(1, set(4, 30, 40, null, true), set(3, -20, -10, 20L, false)));
        assertEquals("all sets done", choose(1, set(3, -20, -10, null, true)));
        // A match with no sets at all counts as finished.
        assertEquals("finished", choose(1));

        // The next set is due or its time unknown: the sets are fetched again; none come, so no slot.
        AppHost host = AppHost.start();
        try {
            // The next set was due five minutes ago; match 999 is used for the refetch.
            choose(999, set(3, -20, -10, -5L, false));
            assertTrue(host.runUntil(() -> "no slot".equals(chosen), 30000));
            choose(999, set(3, -20, -10, null, false));
            assertTrue(host.runUntil(() -> "no slot".equals(chosen), 30000));
        } finally {
            host.stop();
        }
    }
}

/*
 * Tests PointSystem.calculatePoints on a one-set match. match stores the user's answers through
 * MatchDataController before the PointSystem is built, and announced lists the revealed answers,
 * both indexed by question ids 1..n. announced drops null entries, so those questions count as not
 * announced. Each test checks the returned stats' counts and total, or that null comes back when
 * nothing scorable is announced.
 */
package com.ixvalio.live.activity.match;

import android.content.Context;

import com.ixvalio.live.model.AnswerModel;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.Question;
import com.ixvalio.live.model.QuestionSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * PointSystem's scoring: +2 right, -1 wrong, +3 for three right in a row, +5 when every question
 * is answered; invalid questions drop out, unannounced ones score nothing and break the streak.
 */
@RunWith(RobolectricTestRunner.class)
public class PointSystemRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** One set of questions 1..n, with the user's stored answers (null: none). */
    private Match match(String... mine) {
        List<Question> questions = new ArrayList<>();
        for (int i = 0; i < mine.length; i++) {
            Question question = new Question();
            // Ids start at 1 to line up with the ids announced gives.
            question.setId(i + 1);
            questions.add(question);
            if (mine[i] != null) {
                // Stored answers persist in the app's data, which is where PointSystem reads them
                // from.
                new MatchDataController(context).addAnswerForQuestion(i + 1L, mine[i]);
            }
        }
        QuestionSet set = new QuestionSet();
        set.setQuestions(questions);
        Match match = new Match();
        match.setQuestionSets(new ArrayList<>(Collections.singletonList(set)));
        return match;
    }

    /** The announced answers of questions 1..n (null: not announced yet). */
    private static List<AnswerModel> announced(String... answers) {
        List<AnswerModel> list = new ArrayList<>();
        for (int i = 0; i < answers.length; i++) {
            if (answers[i] != null) {
                AnswerModel model = new AnswerModel();
                model.setQuestionId(i + 1);
                model.setAnswer(answers[i]);
                list.add(model);
            }
        }
        return list;
    }

    @Test
    public void rightWrongHatTrickAndAllAnsweredBonus() {
        Match match = match("A", "A", "A", "B", "A", "A", "C");
        PointSystem.PointStats stats = new PointSystem(context, match,
                announced("A", "A", "A", "A", "A", "INVALID_QUESTION", null)).calculatePoints();

        // Question 6 is invalid and drops out, leaving 6 of the 7; questions 1 to 5 are announced,
        // and question 7 is answered but scores nothing.
        assertEquals(6, stats.getTotalQuestions());
        assertEquals(5, stats.getTotalAnswerAnnounced());
        assertEquals(6, stats.getTotalAnsweredByYou());
        // Right on 1, 2, 3 and 5, wrong on 4; the streak 1 to 3 earns the hat trick, and all six
        // valid questions answered earn the 5.
        assertEquals(4, stats.getTotalCorrectAnswer());
        assertEquals(1, stats.getTotalWrongAnswers());
        assertEquals(3, stats.getTotalHat_TrickPoints());
        assertEquals(5, stats.getLoyaltyPoints());
        assertEquals(4 * 2 - 1 + 3 + 5, stats.getTotalPoints());
    }

    @Test
    public void unansweredAndUnannouncedBreakTheStreak() {
        // "No Answer" is what a closed live set leaves for a question the user skipped.
        Match match = match("A", "A", "No Answer", "A", "A", "A", "A");
        PointSystem.PointStats stats = new PointSystem(context, match,
                announced("A", "A", "A", "A", "A", "SELECT_ANSWER", "A")).calculatePoints();

        // "No Answer" on question 3 does not count as answered, so 6 of 7 are answered and the
        // all-answered bonus is lost.
        assertEquals(6, stats.getTotalAnsweredByYou());
        assertEquals(5, stats.getTotalCorrectAnswer());
        // The streak breaks at 3 (unanswered) and at 6 (SELECT_ANSWER, not announced): runs of 2,
        // 2 and 1 give no hat trick.
        assertEquals(0, stats.getTotalHat_TrickPoints());
        assertEquals(0, stats.getLoyaltyPoints());
        // Five right answers at 2 each, with nothing wrong, make 10.
        assertEquals(10, stats.getTotalPoints());
    }

    @Test
    public void nothingAnnouncedGivesNoStats() {
        // No announcements, a null list, or only an invalid question all give null instead of
        // zeroed stats.
        assertNull(new PointSystem(context, match("A", "B"), announced(null, null)).calculatePoints());
        assertNull(new PointSystem(context, match("A", "B"), null).calculatePoints());
        assertNull(new PointSystem(context, match("A"), announced("INVALID_QUESTION")).calculatePoints());
    }
}

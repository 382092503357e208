/*
 * Checks which MatchEventListener callback PreMatchHelper.showNextView calls for a given match,
 * its question sets and the answers stored on the device. Each callback writes a label into the
 * shared field chosen. choose builds a new helper per call, sets its isHowToPlayDone flag, runs
 * showNextView and returns that label. chosen is never reset, so if showNextView fired no
 * callback, choose would return the previous call's label. Answers stored through
 * MatchDataController stay for the rest of the test, so the later assertions build on the earlier
 * ones.
 */
package com.ixvalio.live.activity.preMatch;

import android.content.Context;

import com.ixvalio.live.activity.match.MatchDataController;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.Question;
import com.ixvalio.live.model.QuestionSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * PreMatchHelper's choice of the pre-match view: none without a pre-match set, how it works before
 * any answer, the questions while some are open, the next slot once all are answered.
 */
@RunWith(RobolectricTestRunner.class)
public class PreMatchHelperRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String chosen;

    private final PreMatchHelper.MatchEventListener listener = new PreMatchHelper.MatchEventListener() {
        @Override
        public void onNoPreMatchAvailable() {
            chosen = "none";
        }

        @Override
        public void openHowItWorks(Match match) {
            chosen = "how it works";
        }

        @Override
        public void openPreQuestionView(QuestionSet preQuestionSet) {
            // The set id is part of the label so the assertions can tell which question set was
            // passed on.
            chosen = "questions " + preQuestionSet.getId();
        }

        @Override
        public void showNextSlotTiming(QuestionSet preQuestionSet) {
            chosen = "next slot " + preQuestionSet.getId();
        }

        @Override
        public PreMatchHelper getMatchHelper() {
            return null;
        }
    };

    /**
     * Questions carry only ids, which is all the answer lookup needs; preMatch decides whether the
     * helper treats the set as the pre-match one.
     */
    private static QuestionSet set(long id, boolean preMatch, long... questionIds) {
        List<Question> questions = new ArrayList<>();
        for (long questionId : questionIds) {
            Question question = new Question();
            question.setId(questionId);
            questions.add(question);
        }
        QuestionSet set = new QuestionSet();
        set.setId(id);
        set.setIsPreMatch(preMatch);
        set.setQuestions(questions);
        return set;
    }

    private String choose(Match match, boolean howToPlayDone) {
        PreMatchHelper helper = new PreMatchHelper(match, context, listener);
        // The flag is written straight into the helper's field after construction and before
        // showNextView reads it.
        helper.isHowToPlayDone = howToPlayDone;
        helper.showNextView();
        return chosen;
    }

    @Test
    public void choosesTheViewByTheAnswersStored() {
        Match live = new Match();
        // The only set is not a pre-match set, so no pre-match view is chosen whatever the flag
        // says.
        live.setQuestionSets(Arrays.asList(set(9, false, 90)));
        assertEquals("none", choose(live, false));

        Match match = new Match();
        match.setQuestionSets(Arrays.asList(set(8, false, 80), set(7, true, 71, 72)));
        // With no answers stored, the flag decides: false gives how it works, true goes on to the
        // questions of pre-match set 7.
        assertEquals("how it works", choose(match, false));
        assertEquals("questions 7", choose(match, true));

        // The helper reads the answers stored here, since both use the same application context.
        MatchDataController answers = new MatchDataController(context);
        answers.addAnswerForQuestion(72L, "B");
        // Worked case: 72 answered and 71 open, so set 7 is shown again even though the flag is
        // false; a stored answer skips how it works.
        assertEquals("questions 7", choose(match, false));
        answers.addAnswerForQuestion(71L, "A");
        // Both 71 and 72 are now answered, so the helper moves on to the next slot for set 7.
        assertEquals("next slot 7", choose(match, false));
    }
}

/*
 * Chooses which pre-match view its listener should show for a match, using the first question set
 * flagged as pre-match and the answers stored by MatchDataController. The answer checks copy any
 * stored answer onto its Question object, so later checks on the same set find it without a
 * lookup. showNextView is the entry point, and it ends in exactly one of the listener's four view
 * callbacks.
 */
package com.ixvalio.live.activity.preMatch;

import android.content.Context;

import com.ixvalio.live.activity.match.MatchDataController;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.Question;
import com.ixvalio.live.model.QuestionSet;

public class PreMatchHelper {

    /**
     * Only read here: while it is false and no question has an answer, how-it-works is shown
     * instead of the questions.
     */
    public boolean isHowToPlayDone;
    private final Context context;
    private final Match match;
    private final MatchEventListener listener;
    MatchDataController matchDataController;

    public PreMatchHelper(Match match, Context context, MatchEventListener listener) {
        this.match = match;
        this.context = context;
        this.listener = listener;
        matchDataController = new MatchDataController(context);
    }

    /*
     * View visibility helper
     */
    public void showNextView() {

        // With three questions of which only one has a stored answer, the attempt check is true
        // and the all-done check false, so openPreQuestionView runs; any exception falls back to
        // onNoPreMatchAvailable.
        try {
            QuestionSet preQuestionSet = getPreQuestionSet();
            if (preQuestionSet == null) {
                listener.onNoPreMatchAvailable();
            } else {
                if (!anyQuestionAttempt(preQuestionSet) && !isHowToPlayDone) {
                    listener.openHowItWorks(match);
                } else {
                    if (isAllQuestionAreDone(preQuestionSet)) {
                        listener.showNextSlotTiming(preQuestionSet);
                    } else {
                        listener.openPreQuestionView(preQuestionSet);
                    }
                }
            }
        }catch (Exception ex){
            listener.onNoPreMatchAvailable();
        }
    }

    private boolean anyQuestionAttempt(QuestionSet preQuestionSet) {
        // Stops at the first answered question; an empty set gives false.
        for (Question question : preQuestionSet.getQuestions()) {
            if (question.getQuestionAnswer() != null) {
                //Solved
                return true;
            }
            String ans = matchDataController.getAnswerById(question.getId());
            if (ans != null) {
                question.setQuestionAnswer(ans);
                return true;
            }
        }
        return false;
    }


    /*
    * get pre QuestionSet.
    * */
    public QuestionSet getPreQuestionSet() {
        // Returns the first flagged set, or null when no set is flagged.
        for (QuestionSet questionSet : match.getQuestionSets()) {
            if (questionSet.getIsPreMatch())
                return questionSet;
        }
        return null;
    }

    /*
     * If any question is left
     * */
    public boolean getNotDone(QuestionSet questionSet) {
        // The inverse of isAllQuestionAreDone: true at the first question with no answer in memory
        // or storage, false for an empty set, and questions after that one are not filled in.
        for (Question question : questionSet.getQuestions()) {
            if (question.getQuestionAnswer() != null) {
                //Solved
                continue;
            }
            String ans = matchDataController.getAnswerById(question.getId());
            if (ans == null) {
                return true;
            } else {
                question.setQuestionAnswer(ans);
            }
        }
        return false;
    }


    private boolean isAllQuestionAreDone(QuestionSet questionSet) {
        for (Question question : questionSet.getQuestions()) {
            if (question.getQuestionAnswer() != null) {
                //Solved
                continue;
            }
            String ans = matchDataController.getAnswerById(question.getId());
            if (ans == null) {
                return false;
            } else {
                question.setQuestionAnswer(ans);
            }
        }
        return true;
    }

    /**
     * Implemented by PreGameActivity, which passes itself in as the listener.
     */
    public interface MatchEventListener {
        void onNoPreMatchAvailable();

        void openHowItWorks(Match match);

        void openPreQuestionView(QuestionSet preQuestionSet);

        void showNextSlotTiming(QuestionSet preQuestionSet);

        PreMatchHelper getMatchHelper();
    }

}

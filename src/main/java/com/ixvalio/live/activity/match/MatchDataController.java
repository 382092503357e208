/*
 * Keeps a player's per-question answers in a private SharedPreferences file, one string per
 * question keyed by the question id's decimal text, and merges those stored answers into in-memory
 * Question objects. The preferences handle is opened lazily by whichever instance method first
 * needs it and is then reused, while the static saveAllAnswers writes to the same file on its own.
 * Callers use it to mark a match as joined or pending, to decide whether the last question set is
 * over, and to prepare answers for scoring, where only answers of at most one character count.
 */
package com.ixvalio.live.activity.match;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvalio.live.model.AnswerModel;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.Question;
import com.ixvalio.live.model.QuestionSet;
import com.ixvalio.live.utils.Constants;

import java.util.List;

public class MatchDataController {
    private SharedPreferences preferences;

    Context context;



    /**
     * Keeps the application context rather than the caller's, so the controller does not hold an
     * Activity alive between calls.
     */
    public MatchDataController(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Counts pre-match questions that have an answer, either already on the question or found in
     * storage and then copied onto it. All answered sets isJoined, some sets isPending, and none
     * leaves both false; e.g. 3 of 5 answered gives pending. A pre-match set with no questions
     * gives 0 == 0 and is marked joined, while a match without a pre-match set ends the try block
     * on the null set and leaves both flags false.
     */
    public void addMatchJoinOrPending(Match match) {

        try {
            match.isJoined = false;
            match.isPending = false;
            int points = 0;

            QuestionSet questionSet = getQuestionSet(match);

            for (Question question : questionSet.getQuestions()) {
                if (question.getQuestionAnswer() != null) {
                    points++;
                } else {
                    String answer = getAnswerById(question.getId());
                    if (answer != null) {
                        question.setQuestionAnswer(answer);
                        points++;
                    }
                }
            }
            if (points == questionSet.getQuestions().size()) {
                match.isJoined = true;
            } else if (points > 0) {
                match.isPending = true;
            }
        } catch (Exception ex) {

        }

    }

    /**
     * Returns the first set flagged as pre-match, or null when none is.
     */
    public QuestionSet getQuestionSet(Match match) {
        for (QuestionSet questionSet : match.getQuestionSets()) {
            if (questionSet.getIsPreMatch()) {
                return questionSet;
            }
        }
        return null;
    }

    /**
     * Returns null when nothing is stored for the id; the key is built the same way as in every
     * writer here.
     */
    public String getAnswerById(Long questionId) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(Constants.QuePref, Context.MODE_PRIVATE);
        }
        return preferences.getString(questionId + "", null);
    }

    public void addAnswerForQuestion(Long questionId, String answer) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(Constants.QuePref, Context.MODE_PRIVATE);
        }
        // commit writes synchronously, so a following getAnswerById on any instance already sees
        // the new answer.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(questionId + "", answer);
        editor.commit();
    }

    /**
     * True once any set flagged as last has passed its end time or has every question answered;
     * the time test runs first, so stored answers are copied onto its questions only while the set
     * is still open.
     */
    public boolean isLastSlotFinished(Match match) {

        List<QuestionSet> questionSets = match.getQuestionSets();
        for (QuestionSet questionSet : questionSets) {
            if (questionSet.getIsLast()) {
                if (questionSet.getEndOn().getTime() < System.currentTimeMillis()
                        || isUserPlayedAllQuestions(questionSet)) {
                    return true;
                }
            }
        }


        return false;
    }

    /**
     * Copies stored answers onto unanswered questions as it goes and stops at the first question
     * with none, so earlier questions keep the copied answers even when the result is false; an
     * empty set counts as fully played.
     */
    private boolean isUserPlayedAllQuestions(QuestionSet questionSet) {
        for (Question question : questionSet.getQuestions()) {
            if (question.getQuestionAnswer() != null) {
                continue;
            }
            String answer = getAnswerById(question.getId());
            if (answer != null) {
                question.setQuestionAnswer(answer);
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Looks only at stored answers, not at answers already on the Question objects, and returns
     * true at the first one found across all sets.
     */
    public boolean isUserPlayedThisMatch(Match match) {

        List<QuestionSet> questionSets = match.getQuestionSets();
        for (QuestionSet questionSet : questionSets) {
            for (Question question : questionSet.getQuestions()) {
                if (isUserAnsweredThisQuestion(question)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only stored answers of at most one character count; longer stored strings are treated like
     * no answer.
     */
    private boolean isUserAnsweredThisQuestion(Question question) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(Constants.QuePref, Context.MODE_PRIVATE);
        }
        String answer = preferences.getString(question.getId() + "", null);
        if (answer != null && answer.length() <= 1) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * An answer already on the question wins over storage, and a long one there yields null
     * without falling back to storage; from either source a result longer than one character
     * becomes null, so it takes no part in scoring.
     */
    private String getUserAnswerForCalculation(Question question) {
        String userAnswer;
        if (question.getQuestionAnswer() != null) {
            if ((question.getQuestionAnswer().length()) > 1) {
                userAnswer = null;
            } else {
                userAnswer = question.getQuestionAnswer();
            }
        } else {
            if (preferences == null) {
                preferences = context.getSharedPreferences(Constants.QuePref, Context.MODE_PRIVATE);
            }
            userAnswer = preferences.getString(question.getId() + "", null);
            if (userAnswer == null) {
                userAnswer = null;
            } else if ((userAnswer.length()) > 1) {
                userAnswer = null;
            }
        }
        return userAnswer;
    }


    /**
     * Overwrites every question's answer with the filtered value, so longer answers are cleared
     * from these objects for later readers such as PointSystem.
     */
    public void addUserAnswerToQuestions(List<Question> questions) {
        for (Question question : questions) {
            String answer = getUserAnswerForCalculation(question);
            question.setQuestionAnswer(answer);
        }
    }

    /**
     * Writes each model's answer under its question id in the same file the instance methods read,
     * replacing whatever was stored for that id; apply saves in the background and reports no
     * failure.
     */
    public static void saveAllAnswers(List<AnswerModel> modelList, Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(Constants.QuePref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        for (AnswerModel answerModel : modelList) {
            editor.putString(answerModel.getQuestionId() + "", answerModel.getAnswer());
            editor.apply();
        }

    }
}

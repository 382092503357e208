/*
 * Scores one match by comparing the player's answers with the announced answers passed in. The
 * constructor copies that list, gathers the questions of every set in order, lets
 * MatchDataController attach stored answers (dropping any longer than one character), then removes
 * questions whose announced answer is invalid and discards invalid and blank announcements.
 * calculatePoints walks the remaining questions once and fills a PointStats, whose getTotalPoints
 * turns the counts into a score: 2 per correct, −1 per wrong, 3 per hat-trick and 5 for loyalty.
 */
package com.ixvalio.live.activity.match;

import android.content.Context;

import com.ixvalio.live.model.AnswerModel;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.Question;
import com.ixvalio.live.model.QuestionSet;

import java.util.ArrayList;
import java.util.List;

public class PointSystem {
    final Context context;
    MatchDataController matchDataController;
    final Match match;
    static int CORRECT_ANSWER_POINTS = 2;
    static int WRONG_ANSWER_POINTS = -1;
    static int HAT_TRICK_POINTS = 3;
    static int LOYALTY_POINTS = 5;


    /**
     * Server Answer list
     */
    List<AnswerModel> answerModelList = new ArrayList<>();

    /**
     * Built once in the constructor and handed out as the same list object by getAllQuestionList,
     * so changes made by callers affect later calculatePoints calls.
     */
    List<Question> allQuestions = new ArrayList<>();


    /**
     * A null list is treated as empty; collectQuestions runs after the copy because it prunes
     * answerModelList.
     */
    public PointSystem(Context context, Match match, List<AnswerModel> answerModelList) {
        this.context = context;
        matchDataController = new MatchDataController(context);
        this.match = match;

        if (answerModelList != null)
            this.answerModelList.addAll(answerModelList);


        allQuestions = collectQuestions();
    }

    public List<Question> getAllQuestionList() {
        return allQuestions;
    }

    public List<AnswerModel> getServerAnswerModel() {
        return answerModelList;
    }

    /**
     * Returns null when no announcement is left after pruning. A correct answer extends a streak,
     * and every third correct in a row adds 3 and restarts it, while a wrong, unanswered or
     * unannounced question resets it. Example: five answered questions going correct, correct,
     * correct, wrong, correct give 4 correct, 1 wrong, one hat-trick and loyalty, so 4×2 − 1 + 3 +
     * 5 = 15.
     */
    public PointStats calculatePoints() {
        PointStats pointStats = new PointStats();
        if (allQuestions == null)
            allQuestions = new ArrayList<>();

        if (answerModelList.size() == 0)
            return null;
        int consusiveCounterForhatTrick = 0;
        pointStats.setTotalAnswerAnnounced(answerModelList.size());
        AnswerModel serverAnswer;
        for (Question question : allQuestions) {
            if (question.getQuestionAnswer() != null) {
                // Answered questions count here even without an announcement; those add neither
                // points nor a wrong answer.
                pointStats.setTotalAnsweredByYou(pointStats.getTotalAnsweredByYou() + 1);
                serverAnswer = getServerAnswer(question);
                if (serverAnswer == null) {
                    consusiveCounterForhatTrick = 0;
                    continue;
                }

                // Case-insensitive; getServerAnswer only returns announcements whose answer is not
                // null.
                if (serverAnswer.getAnswer().equalsIgnoreCase(question.getQuestionAnswer())) {
                    pointStats.setTotalCorrectAnswer(pointStats.getTotalCorrectAnswer() + 1);
                    consusiveCounterForhatTrick++;
                    if (consusiveCounterForhatTrick == 3) {
                        pointStats.setTotalHat_TrickPoints(pointStats.getTotalHat_TrickPoints() + HAT_TRICK_POINTS);
                        consusiveCounterForhatTrick = 0;
                    }
                } else {
                    pointStats.setTotalWrongAnswers(pointStats.getTotalWrongAnswers() + 1);
                    consusiveCounterForhatTrick = 0;
                }
            } else {
                consusiveCounterForhatTrick = 0;
            }
        }

        // Loyalty needs every remaining question answered, announced or not; a match with no
        // questions but some announcements also gets it, since 0 equals 0.
        if (pointStats.getTotalAnsweredByYou() == allQuestions.size()) {
            pointStats.setLoyaltyPoints(LOYALTY_POINTS);
        }
        pointStats.setTotalQuestions(allQuestions.size());

        return pointStats;
    }

    /**
     * Answers are replaced by their filtered values before pruning, so calculatePoints sees only
     * single-character answers or null.
     */
    private List<Question> collectQuestions() {
        List<Question> questions = new ArrayList<>();
        List<QuestionSet> questionSets = match.getQuestionSets();
        for (QuestionSet questionSet : questionSets) {
            questions.addAll(questionSet.getQuestions());
        }

        matchDataController.addUserAnswerToQuestions(questions);
        removeInvalidQuestion(questions);
        return questions;
    }

    /**
     * An invalid announcement removes itself and every question with the same id; a blank one
     * removes only itself, so its question stays and is later treated as unannounced. A model both
     * blank and invalid lands in both removal lists.
     */
    private void removeInvalidQuestion(List<Question> questions) {
        List<Question> toBeRemovedQuestion = new ArrayList<>();
        List<AnswerModel> toBeRemovedAnswer = new ArrayList<>();
        List<AnswerModel> toBeRemovedBlankAnswer = new ArrayList<>();

        for (AnswerModel answerModel : answerModelList) {
            if (answerModel.isBlankAnswer()) {
                toBeRemovedBlankAnswer.add(answerModel);
            }
            if (answerModel.isInvalidAnswer()) {
                toBeRemovedAnswer.add(answerModel);
            }
        }
        for (Question question : questions) {
            for (AnswerModel answerModel : toBeRemovedAnswer) {
                if (answerModel.getQuestionId() == question.getId()) {
                    toBeRemovedQuestion.add(question);
                }
            }
        }
        if (toBeRemovedQuestion.size() > 0) {
            questions.removeAll(toBeRemovedQuestion);
        }
        answerModelList.removeAll(toBeRemovedAnswer);
        answerModelList.removeAll(toBeRemovedBlankAnswer);

    }

    /**
     * Returns the first announcement for the question with a non-null answer, skipping earlier
     * ones whose answer is null.
     */
    AnswerModel getServerAnswer(Question question) {
        for (AnswerModel answerModel : answerModelList) {
            if (question.getId() == answerModel.getQuestionId()) {
                if (answerModel.getAnswer() != null)
                    return answerModel;
            }
        }
        return null;
    }

    /**
     * Counts filled in by calculatePoints; totalAnswerAnnounced is the size of the pruned list, so
     * it excludes blank and invalid announcements.
     */
    public class PointStats {
        int totalQuestions;
        int totalAnswerAnnounced;
        int totalAnsweredByYou;
        int totalCorrectAnswer;
        int totalWrongAnswers;
        int totalHat_TrickPoints;
        int loyaltyPoints;

        public void setTotalQuestions(int totalQuestions) {
            this.totalQuestions = totalQuestions;
        }

        public void setTotalAnswerAnnounced(int totalAnswerAnnounced) {
            this.totalAnswerAnnounced = totalAnswerAnnounced;
        }

        public void setTotalAnsweredByYou(int totalAnsweredByYou) {
            this.totalAnsweredByYou = totalAnsweredByYou;
        }

        public void setTotalCorrectAnswer(int totalCorrectAnswer) {
            this.totalCorrectAnswer = totalCorrectAnswer;
        }

        public void setTotalWrongAnswers(int totalWrongAnswers) {
            this.totalWrongAnswers = totalWrongAnswers;
        }

        public void setTotalHat_TrickPoints(int totalHat_TrickPoints) {
            this.totalHat_TrickPoints = totalHat_TrickPoints;
        }

        public void setLoyaltyPoints(int loyaltyPoints) {
            this.loyaltyPoints = loyaltyPoints;

        }

        public int getTotalQuestions() {
            return totalQuestions;
        }

        public int getTotalAnswerAnnounced() {
            return totalAnswerAnnounced;
        }

        public int getTotalAnsweredByYou() {
            return totalAnsweredByYou;
        }

        public int getTotalCorrectAnswer() {
            return totalCorrectAnswer;
        }

        public int getTotalWrongAnswers() {
            return totalWrongAnswers;
        }

        public int getTotalHat_TrickPoints() {
            return totalHat_TrickPoints;
        }

        public int getLoyaltyPoints() {
            return loyaltyPoints;
        }

        /**
         * e.g. 6 correct in a row, 1 wrong and loyalty give 12 − 1 + 6 + 5 = 22.
         */
        public int getTotalPoints() {
            return ((totalCorrectAnswer * CORRECT_ANSWER_POINTS) + (totalWrongAnswers * WRONG_ANSWER_POINTS) +
                    totalHat_TrickPoints + loyaltyPoints);
        }
    }
}

/*
 * Keeps one player's progress through a single live quiz and persists it after every change. The
 * constructor takes the saved progress for the quiz id from the database, or starts fresh from the
 * coin balance held in shared preferences. The join, answer and life methods then update the
 * answer list, coin count, life use and money-game flag. Each of them calls saveUserProgress,
 * which refreshes the activity's coin display and writes the record back. getFinalQuizData builds
 * the end-of-quiz summary and stores the resulting coin balance back in preferences under the key
 * the constructor reads.
 */
package com.ixvalio.live.realTimeQuiz;

import android.app.Activity;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.database.DatabaseHelper;
import com.ixvalio.live.model.User;
import com.ixvalio.live.realTimeQuiz.models.FinalQuizData;
import com.ixvalio.live.realTimeQuiz.models.QuizData;
import com.ixvalio.live.realTimeQuiz.models.UserProgress;
import com.ixvalio.live.realTimeQuiz.models.UserQuizAnswer;
import com.ixvalio.live.realTimeQuiz.quizService.LifeUsedService;
import com.ixvalio.live.utils.SharedPrefController;

public class UserProgressController {

    QuizData quizData;
    public UserProgress userProgress;
    private DatabaseHelper databaseHelper;
    Activity activity;
    /**
     * Coin balance read from preferences when the controller is built; it seeds a new progress
     * record's starting and current coin counts.
     */
    long initialCoinCount = 0;
    UserProgressController(QuizData quizData, DatabaseHelper databaseHelper, Activity activity){
        try {
            this.activity = activity;
            this.quizData = quizData;
            this.databaseHelper = databaseHelper;
            // The preferences key here is the same one getFinalQuizData writes, so the balance
            // carries over from one quiz to the next.
            initialCoinCount = SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getLongValue("com.ixvalio.live.model.Coins");
            if (quizData != null) {
                userProgress = databaseHelper.getUserProgress("" + quizData.getId());

                // No saved record for this quiz id means a first visit. Otherwise the stored coins
                // are pushed to the activity's coin display at once, which requires the activity
                // to be a LiveQuizActivity.
                if (userProgress == null) {
                    userProgress = new UserProgress();
                    userProgress.setInitialCoinCount(initialCoinCount);
                    userProgress.setCoinCounts(initialCoinCount);
                } else {
                    ((LiveQuizActivity) activity).updateCoinUi(userProgress);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A join-from value of 0 marks a first join. Only a first join at question 1 enters the money
     * game. On a later join, a player still in it drops out if any question from 1 to
     * fromQuestionId - 1 has no stored answer. For example, rejoining at question 4 with answers
     * stored for 1 and 3 leaves question 2 missing, so the flag is cleared.
     */
    public void onUserJoined(int fromQuestionId){
        if (userProgress.getJoinFromQuestionId() == 0) {
            if (fromQuestionId == 1) {
                userProgress.setJoinFromQuestionId(fromQuestionId);
                userProgress.setIsInMoneyGame(true);
            } else {
                userProgress.setJoinFromQuestionId(fromQuestionId);
                userProgress.setIsInMoneyGame(false);
            }
        } else {
            if (userProgress.isIsInMoneyGame()) {
                for (int i = 1; i < fromQuestionId; i++) {
                    if (getUserQuizAnswer(i) == null) {
                        userProgress.setIsInMoneyGame(false);
                    }
                }
            }
        }
        saveUserProgress();
    }

    /**
     * Every call appends an answer to the list, and only an isCorrect of 1 adds a coin.
     */
    public void setUserAnswer(int isCorrect, long questionId){
        userProgress.getUserQuizAnswers().add(new UserQuizAnswer(questionId, isCorrect));
        if (isCorrect == 1) {
            userProgress.setCoinCounts(userProgress.getCoinCounts() + 1);
        }
        saveUserProgress();
    }

    /**
     * Grants the single life only when the player is not on the last question, is still in the
     * money game, has not used the life yet and has at least 5 coins. For example, 7 coins become
     * 2 and the life count becomes 1. Every refusal takes the player out of the money game.
     */
    public boolean canUseLife(int fromQuestionId){
        if (fromQuestionId == quizData.getNoOfQuestions()) {
            userProgress.setIsInMoneyGame(false);
            saveUserProgress();
            return false;
        } else if (!userProgress.isIsInMoneyGame()) {
            userProgress.setIsInMoneyGame(false);
            saveUserProgress();
            return false;
        }else if (userProgress.getLifeUsedCount() == 1){
            userProgress.setIsInMoneyGame(false);
            saveUserProgress();
            return false;
        }
        else if (userProgress.getCoinCounts() >= 5) {
            userProgress.setCoinCounts(userProgress.getCoinCounts() - 5);
            userProgress.setLifeUsedCount(1);
            userProgress.setIsInMoneyGame(true);
            saveUserProgress();
            // The life is reported to the service only after the local record is saved.
            LifeUsedService.postLifeUsed(quizData.getId());
            return true;
        } else {
            userProgress.setIsInMoneyGame(false);
            saveUserProgress();
            return false;
        }
    }

    /**
     * Linear search of the stored answers by getId; returns null when no answer matches, which
     * onUserJoined treats as a missed question.
     */
    public UserQuizAnswer getUserQuizAnswer(int id){
        for (UserQuizAnswer answer : userProgress.getUserQuizAnswers()) {
            if (answer.getId() == id) {
                return answer;
            }
        }
        return null;
    }

    /**
     * The last answer is passed in and added on top of the stored list. For example, stored
     * results 1, 1, 0, 2 with a last result of 1 give 3 correct answers and 4 answered, because
     * any nonzero result counts as answered. Coins earned equal the correct count, and the final
     * coin count is the current coins plus 1.
     */
    public FinalQuizData getFinalQuizData(int lastAnsweredCorrect){
        User user = CricApplication.getCricApplication().getAppUser();
        FinalQuizData data = new FinalQuizData();
        data.setUserId(user.getId());
        data.setFirstName(user.getFirstName());
        data.setProfileImage(user.getProfileImage());
        data.setQuizId(quizData.getId());
        long finalCoinCount;
        if (userProgress.getLifeUsedCount() == 1) {
            data.setTotalCoinUsed(5);
        } else {
            data.setTotalCoinUsed(0);
        }
        if (userProgress.isIsInMoneyGame() && lastAnsweredCorrect == 1) {
            data.setInMoneyGame(true);
        } else {
            data.setInMoneyGame(false);
        }
        finalCoinCount = userProgress.getCoinCounts();
        int correctAnswers = 0;
        int totalAnswered = 0;
        if (lastAnsweredCorrect == 1) {
            correctAnswers = correctAnswers + 1;
            data.setIsLastAnsweredCorrect(true);
            finalCoinCount = finalCoinCount + 1;
        } else {
            data.setIsLastAnsweredCorrect(false);
        }
        data.setFinalCoinCount(finalCoinCount);
        for (UserQuizAnswer answer : userProgress.getUserQuizAnswers()) {
            if(answer.getIsCorrect() == 1){
                correctAnswers++;
            }
            if (answer.getIsCorrect() != 0) {
                totalAnswered++;
            }
        }
        data.setTotalCorrectAnsweres(correctAnswers);
        if (lastAnsweredCorrect != 0) {
            totalAnswered++;
        }
        // The answered count is capped at the number of questions in the quiz data.
        if (totalAnswered > quizData.getQuestions().size()) {
            totalAnswered = quizData.getQuestions().size();
        }
        data.setTotalAnswered(totalAnswered);
        data.setTotalCoinEarned(correctAnswers);
        data.setInitialCoinCount(userProgress.getInitialCoinCount());

        // Saves the same balance reported in finalCoinCount, so the next quiz's constructor starts
        // from it.
        if(lastAnsweredCorrect == 1){
            SharedPrefController.getSharedPreferencesController(activity).setLongValue("com.ixvalio.live.model.Coins", userProgress.getCoinCounts() + 1);
        }else{
            SharedPrefController.getSharedPreferencesController(activity).setLongValue("com.ixvalio.live.model.Coins", userProgress.getCoinCounts());
        }
        return data;
    }

    /**
     * The activity must be a LiveQuizActivity, and quizData must be non-null because its id is the
     * storage key.
     */
    public void saveUserProgress(){
        ((LiveQuizActivity)activity).updateCoinUI();
        databaseHelper.updateUserProgressFile("" + quizData.getId(), userProgress);
    }


    /**
     * Schema for the progress store: one row per text id, with the record kept in a single text
     * column.
     */
    public static class UserProgressDb {
        public static final String TABLE_NAME = "UserProgress";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_DATA = "data";
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " TEXT PRIMARY KEY, " +
                COLUMN_DATA + " TEXT"  +
                ")";
    }
}

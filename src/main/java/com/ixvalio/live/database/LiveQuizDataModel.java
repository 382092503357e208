/*
 * Turns encrypted quiz data into a decrypted QuizData plus a precomputed timeline of every quiz
 * phase, and stores them through DatabaseHelper. decryptDataAndSaveIt starts an asynchronous AES
 * decryption; on success onDecryptText parses the JSON, sorts the questions, builds the calling
 * sequence, saves the row and notifies the listener, while onFail only notifies it. The class also
 * supplies the table and column names and the phase durations for the schedule. A model read back
 * from the database carries the encrypted data and the calling sequence but no decrypted QuizData.
 */
package com.ixvalio.live.database;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.realTimeQuiz.models.QuestionSequence;
import com.ixvalio.live.realTimeQuiz.models.QuizCallingSequence;
import com.ixvalio.live.realTimeQuiz.models.QuizData;
import com.ixvalio.live.realTimeQuiz.models.QuizQuestion;
import com.ixvalio.live.realTimeQuiz.quizService.AESCrypto;
import com.ixvalio.live.realTimeQuiz.util.QuizUtil;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

public class LiveQuizDataModel implements AESCrypto.AESCryptoListener {

    public static final String TABLE_NAME = "QuizModel";

    public static final String COLUMN_ID = "QUIZ_ID";
    public static final String COLUMN_QUIZ_DATA = "data";
    public static final String COLUMN_CALLING_SEQUENCE = "sequence";

    /**
     * The quiz id is the INTEGER primary key, which lets insertOrUpdateLiveQuizDataModel detect an
     * existing quiz through the insert conflict.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY, "
            + COLUMN_CALLING_SEQUENCE + " TEXT, "
            + COLUMN_QUIZ_DATA + " TEXT" + ")";

    // Durations of the quiz phases in milliseconds
    public enum TIMER {
        /**
         * The pre-start timer opens 120000 ms before the quiz start time.
         */
        EARLY_START(2 * 60 * 1000),
        /**
         * 116000 ms, so the start timer ends 4000 ms before the start time and the 8000 ms intro
         * countdown runs from there.
         */
        START_TIMER((2 * 60 * 1000) - (4 * 1000)),
        INTRO_TIME(8 * 1000),
        QUESTION_COUNT(3 * 1000),
        QUESTION_DISPLAY_TIME(18 * 1000),
        QUESTION_PLAY_TIME(10 * 1000),
        CORRECT_DISPLAY_TIME(7 * 1000),
        STATS_DISPLAY_TIME(7 * 1000),
        GAME_OVER(5 * 1000),
        OUTRO(8 * 1000);

        public final long timer;

        TIMER(long timer) {
            this.timer = timer;
        }
    }

    public interface OnQuizDataCreationListener {
        void onDataCreationCompleted();

        void onDataCreationFail();
    }

    public String encryptedQuizData;
    /**
     * Stays 0 until onDecryptText sets it from the parsed data.
     */
    public long quizId;

    public QuizData quizData;
    public QuizCallingSequence callingSequence;

    OnQuizDataCreationListener listener;

    public LiveQuizDataModel(String encryptedQuizData) {
        this.encryptedQuizData = encryptedQuizData;
    }

    /**
     * Only one listener is kept, so a second call replaces the first before its callback arrives.
     */
    public void decryptDataAndSaveIt(OnQuizDataCreationListener listener, long quizId) {
        this.listener = listener;

        AESCrypto.decryptPlainTextAsync(this.encryptedQuizData, this, "" + quizId);
    }

    @Override
    public void onDecryptText(String string) {
        quizData = new Gson().fromJson(string, QuizData.class);
        // Questions are sorted before the timeline is built because createCallingSequence
        // schedules them in list order.
        Collections.sort(quizData.getQuestions(), new QuizUtil.QuizQueSequenceComparator());

        this.quizId = quizData.getId();
        callingSequence = createCallingSequence();

        // Without an application instance nothing is stored, yet the listener is still told that
        // creation completed.
        if (CricApplication.getCricApplication() != null) {
            DatabaseHelper helper = new DatabaseHelper(CricApplication.getCricApplication());
            saveOrUpdateLiveQuizDataModel(helper);
        }

        if (listener != null) {
            listener.onDataCreationCompleted();
        }
    }

    @Override
    public void onFail() {
        if (listener != null) {
            listener.onDataCreationFail();
        }
    }

    // Builds the timeline of all quiz phases, starting before the quiz start time
    private QuizCallingSequence createCallingSequence() {

        // Example with start time S, one question and no host video: start timer S-120000 to
        // S-4000, countdown to S+4000, question count to S+7000, display to S+25000, correct
        // answer to S+32000, stats to S+39000, game over to S+44000, outro to S+52000.
        long tempStartAt = quizData.getStartTime() - TIMER.EARLY_START.timer;

        QuizCallingSequence calling = new QuizCallingSequence();
        calling.setQuizId("" + quizData.getId());

        calling.setQuizStartTimerStartAt(tempStartAt);
        calling.setQuizStartTimerEndsAt(calling.getQuizStartTimerStartAt() + TIMER.START_TIMER.timer);

        calling.setQuizCountDownStartAt(calling.getQuizStartTimerEndsAt());
        calling.setQuizCountDownEndsAt(calling.getQuizCountDownStartAt() + TIMER.INTRO_TIME.timer);

        // Video length is in seconds and converted to ms; zero gives an empty host video slot, so
        // questions begin right after the countdown.
        if (quizData.getVideoLengthOne() != 0L) {
            calling.setHostVideoStartTime(calling.getQuizCountDownEndsAt());
            calling.setHostVideoEndsAt(calling.getQuizCountDownEndsAt() + (quizData.getVideoLengthOne() * 1000L));
        } else {
            calling.setHostVideoStartTime(calling.getQuizCountDownEndsAt());
            calling.setHostVideoEndsAt(calling.getQuizCountDownEndsAt());
        }

        List<QuizQuestion> quizQuestionList = quizData.getQuestions();

        long holdTimer = calling.getHostVideoEndsAt();

        for (QuizQuestion quizQuestion : quizQuestionList) {
            QuestionSequence questionSequence = new QuestionSequence();
            questionSequence.setQuestionId(quizQuestion.getId());
            questionSequence.setQuestionCountDisplayStartAt(holdTimer);
            questionSequence.setQuestionCountDisplayEndsAt(questionSequence.getQuestionCountDisplayStartAt() + TIMER.QUESTION_COUNT.timer);

            questionSequence.setQuestionDisplayStartAt(questionSequence.getQuestionCountDisplayEndsAt());
            questionSequence.setQuestionDisplayEndsAt(questionSequence.getQuestionDisplayStartAt() + TIMER.QUESTION_DISPLAY_TIME.timer);

            // Answering opens together with the display and lasts 10000 + 500 ms, closing before
            // the 18000 ms display window ends.
            questionSequence.setQuestionAnswerTimeStartAt(questionSequence.getQuestionDisplayStartAt());
            questionSequence.setQuestionAnswerTimeEndsAt(questionSequence.getQuestionAnswerTimeStartAt() + TIMER.QUESTION_PLAY_TIME.timer + 500L);

            questionSequence.setQuestionCorrectDisplayStartAt(questionSequence.getQuestionDisplayEndsAt());
            questionSequence.setQuestionCorrectDisplayEndAt(questionSequence.getQuestionCorrectDisplayStartAt() + TIMER.CORRECT_DISPLAY_TIME.timer);

            questionSequence.setQuestionStatsStartAt(questionSequence.getQuestionCorrectDisplayEndAt());
            questionSequence.setQuestionStatsEndAt(questionSequence.getQuestionCorrectDisplayEndAt() + TIMER.STATS_DISPLAY_TIME.timer);

            int size = calling.getQuestionSequence().size();
            calling.getQuestionSequence().add(size, questionSequence);

            // Each question block takes 3000 + 18000 + 7000 + 7000 = 35000 ms, and the next block
            // starts when the stats end.
            holdTimer = questionSequence.getQuestionStatsEndAt();
        }

        calling.setGameOverStartAt(holdTimer);
        calling.setGameOverEndAt(holdTimer + TIMER.GAME_OVER.timer);

        calling.setOutroStartAt(calling.getGameOverEndAt());
        calling.setOutroEndAt(calling.getGameOverEndAt() + TIMER.OUTRO.timer);

        return calling;
    }

    /**
     * Delegates to DatabaseHelper; the returned model has no decrypted quizData.
     */
    public static LiveQuizDataModel getLiveQuizDataModel(DatabaseHelper helper, long id) {
        return helper.getLiveQuizDataModel(id);
    }

    public void saveOrUpdateLiveQuizDataModel(DatabaseHelper helper) {
        helper.insertOrUpdateLiveQuizDataModel(this);
    }
}

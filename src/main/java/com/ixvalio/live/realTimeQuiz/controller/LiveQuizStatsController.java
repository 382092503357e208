/*
 * Stores and loads live statistics for each quiz question in the local database, opening a new
 * DatabaseHelper on the application context for every call.
 */
package com.ixvalio.live.realTimeQuiz.controller;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.database.DatabaseHelper;
import com.ixvalio.live.realTimeQuiz.models.LiveQuizStats;
import com.ixvalio.live.realTimeQuiz.models.QuizData;
import com.ixvalio.live.realTimeQuiz.models.QuizQuestion;

public class LiveQuizStatsController {

    public static void saveQuizStats(LiveQuizStats stats){
        DatabaseHelper helper = new DatabaseHelper(CricApplication.getCricApplication());
        helper.saveQuizLiveStats(stats);
    }

    public static LiveQuizStats getLiveQuizStats(QuizData quizData, QuizQuestion question){
        DatabaseHelper helper = new DatabaseHelper(CricApplication.getCricApplication());
        // The key joins the quiz id and question id with an underscore, so quiz 7, question 3
        // gives "7_3".
        return helper.getLiveQuizStats(quizData.getId()+"_"+question.getId());
    }

    /**
     * Schema for the statistics store: a text key column as primary key and one text data column
     * per entry.
     */
    public static class Table {
        public static final String TABLE_NAME = "quiz_stats";
        public static final String COLUMN_ID = "quiz_stats_id";
        public static final String COLUMN_DATA = "quiz_stats_data";
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " TEXT PRIMARY KEY, " +
                COLUMN_DATA + " TEXT"  +
                ")";
    }
}

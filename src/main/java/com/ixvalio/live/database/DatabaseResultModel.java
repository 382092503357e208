/*
 * Holds one row of the result table: a text key plus answer and rank lists, along with the table
 * name, column names and CREATE statement that DatabaseHelper uses. DatabaseHelper fills only the
 * key and the answer list, so the rank list stays null on the models it reads back.
 */
package com.ixvalio.live.database;

import com.ixvalio.live.model.AnswerModel;
import com.ixvalio.live.model.RankModel;

import java.util.List;

public class DatabaseResultModel {

    public static final String TABLE_NAME = "DatabaseResultModel";

    // Table Columns names
    public static final String COLUMN_KEY = "RESULT_KEY";
    public static final String COLUMN_ANSWER_DATA_KEY = "ANSWER_KEY";
    public static final String COLUMN_RANK_KEY = "RANK_KEY";

    /**
     * The key is a TEXT primary key, so each key has at most one row; the answer column holds the
     * Gson JSON written by DatabaseHelper.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME + " ("
            + COLUMN_KEY + " TEXT PRIMARY KEY, "
            + COLUMN_ANSWER_DATA_KEY + " TEXT, "
            + COLUMN_RANK_KEY + " TEXT" + ")";

    String resultKey;
    List<AnswerModel> answerModelList;
    List<RankModel> rankModelList;

    public DatabaseResultModel() {
    }

    public DatabaseResultModel(String resultKey, List<AnswerModel> answerModelList, List<RankModel> rankModelList) {
        this.resultKey = resultKey;
        this.answerModelList = answerModelList;
        this.rankModelList = rankModelList;
    }

    /**
     * Leaves rankModelList null; this is the constructor DatabaseHelper's result getters use.
     */
    public DatabaseResultModel(String resultKey, List<AnswerModel> answerModelList) {
        this.resultKey = resultKey;
        this.answerModelList = answerModelList;
    }

    public String getResultKey() {
        return resultKey;
    }

    public void setResultKey(String resultKey) {
        this.resultKey = resultKey;
    }

    public List<AnswerModel> getAnswerModelList() {
        return answerModelList;
    }

    public void setAnswerModelList(List<AnswerModel> answerModelList) {
        this.answerModelList = answerModelList;
    }

    public List<RankModel> getRankModelList() {
        return rankModelList;
    }

    public void setRankModelList(List<RankModel> rankModelList) {
        this.rankModelList = rankModelList;
    }
}

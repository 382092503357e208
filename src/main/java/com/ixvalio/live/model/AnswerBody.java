/*
 * Gson request body for one answer: the user id, match id, question id and chosen option, written
 * under the keys in @SerializedName.
 */
package com.ixvalio.live.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnswerBody {
    @SerializedName("appUserId")
    @Expose
    private String appUserId;
    @SerializedName("matchId")
    @Expose
    private long matchId;
    @SerializedName("questionId")
    @Expose
    private long questionId;
    @SerializedName("givenOption")
    @Expose
    private String givenOption;

    /**
     * Callers build it empty and fill it through the setters; ids left unset stay 0 and strings
     * stay null.
     */
    public AnswerBody() {
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public long getMatchId() {
        return matchId;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public String getGivenOption() {
        return givenOption;
    }

    public void setGivenOption(String givenOption) {
        this.givenOption = givenOption;
    }

}

/*
 * Gson model of an answer to one question within a match event, plus two checks on the answer
 * text.
 */
package com.ixvalio.live.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnswerModel {
    @SerializedName("matchEventId")
    @Expose
    private long matchEventId;
    @SerializedName("answer")
    @Expose
    private String answer;
    @SerializedName("questionId")
    @Expose
    private long questionId;

    @Expose(serialize = false, deserialize = false)
    private final String INVALID_QUESTION = "INVALID_QUESTION";

    @Expose(serialize = false, deserialize = false)
    private final String NOT_ANSWERED_QUESTION = "SELECT_ANSWER";

    /**
     * No args constructor for use in serialization
     */
    public AnswerModel() {
    }

    public long getMatchEventId() {
        return matchEventId;
    }

    public void setMatchEventId(long matchEventId) {
        this.matchEventId = matchEventId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    /**
     * True only for a non-null answer equal to "INVALID_QUESTION", ignoring case.
     */
    public boolean isInvalidAnswer() {
        if (this.answer != null && this.answer.equalsIgnoreCase(INVALID_QUESTION))
            return true;

        return false;

    }

    /**
     * A null answer counts as blank, so a record with no answer text is blank and never invalid.
     */
    public boolean isBlankAnswer() {
        if (this.answer == null || this.answer.equalsIgnoreCase(NOT_ANSWERED_QUESTION))
            return true;

        return false;
    }
}

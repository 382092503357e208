/*
 * Gson sends quizId as a number and userId as a string. The setters are the only access, so a
 * field left unset goes out as quizId 0 or with userId omitted.
 */
package com.ixvalio.live.realTimeQuiz.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * JSON body of the quiz join and leave calls.
 */
public class UserJoin {

    @SerializedName("quizId")
    @Expose
    private long quizId;
    @SerializedName("userId")
    @Expose
    private String userId;

    public void setQuizId(long quizId) {
        this.quizId = quizId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

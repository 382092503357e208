package com.ixvalio.live.firebase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What a notification shows and opens. Gson builds it from a push message's data map, whose
 * values are all strings; the number fields read them as numbers.
 */
public class NotificationModel {

    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("matchId")
    @Expose
    private long matchId;
    @SerializedName("priceMoney")
    @Expose
    private long priceMoney;
    @SerializedName("quizId")
    @Expose
    private long quizId;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getMatchId() {
        return matchId;
    }

    public long getPriceMoney() {
        return priceMoney;
    }

    public void setPriceMoney(long priceMoney) {
        this.priceMoney = priceMoney;
    }

    public long getQuizId() {
        return quizId;
    }

    public void setQuizId(long quizId) {
        this.quizId = quizId;
    }
}

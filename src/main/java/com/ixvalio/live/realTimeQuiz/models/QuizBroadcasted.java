/*
 * Holds one quiz record as Gson fills it from JSON, and keeps every field as a String exactly as
 * received. Most getters return those strings unchanged. Three getters convert on read: the start
 * time is parsed to a long, and the active and deleted flags become booleans, so those conversion
 * rules apply on each read rather than at deserialization.
 */
package com.ixvalio.live.realTimeQuiz.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuizBroadcasted {
    @SerializedName("startTime")
    @Expose
    private String startTime;

    /**
     * Parses on every call. A null, empty or non-numeric startTime throws NumberFormatException;
     * for example "1700" gives 1700L, while "17.5" throws.
     */
    public long getStartTime() {
        return Long.parseLong(startTime);
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * The fields below stay as raw JSON strings; numbers such as noOfQuestions and prizeMoney are
     * not parsed in this class.
     */
    @SerializedName("isCoinOnly")
    @Expose
    private String isCoinOnly;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("isActive")
    @Expose
    private String isActive;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("noOfQuestions")
    @Expose
    private String noOfQuestions;
    @SerializedName("videoLength")
    @Expose
    private String videoLength;
    @SerializedName("videoUrlOne")
    @Expose
    private String videoUrlOne;
    @SerializedName("deleted")
    @Expose
    private String  deleted;
    @SerializedName("prizeMoney")
    @Expose
    private String prizeMoney;
    @SerializedName("quizTheme")
    @Expose
    private String quizTheme;

    public String getIsCoinOnly() {
        return isCoinOnly;
    }

    public void setIsCoinOnly(String isCoinOnly) {
        this.isCoinOnly = isCoinOnly;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Boolean.parseBoolean ignores case and treats anything except "true" as false, so "TRUE"
     * gives true while "1" or "yes" give false. A missing value also reads as false.
     */
    public boolean getIsActive() {
        return isActive == null ? false : Boolean.parseBoolean(isActive);
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNoOfQuestions() {
        return noOfQuestions;
    }

    public void setNoOfQuestions(String noOfQuestions) {
        this.noOfQuestions = noOfQuestions;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getVideoUrlOne() {
        return videoUrlOne;
    }

    public void setVideoUrlOne(String videoUrlOne) {
        this.videoUrlOne = videoUrlOne;
    }

    /**
     * Uses the same conversion as getIsActive: a missing or non-"true" deleted value reads as
     * false, and the stored string is left untouched.
     */
    public boolean getDeleted() {
        return deleted == null ? false : Boolean.parseBoolean(deleted);
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getPrizeMoney() {
        return prizeMoney;
    }

    public void setPrizeMoney(String prizeMoney) {
        this.prizeMoney = prizeMoney;
    }

    public String getQuizTheme() {
        return quizTheme;
    }

    public void setQuizTheme(String quizTheme) {
        this.quizTheme = quizTheme;
    }


}

/*
 * Holds the timeline of one question: countdown, display, answer window, correct-answer reveal and
 * stats phases, each with a start and an end time parsed from JSON. Every phase getter returns the
 * stored time plus the public offset timeToAdd. Setters and the Parcel code work on raw values, so
 * the offset is applied only when a time is read. writeToParcel and the Parcel constructor move
 * the eleven JSON fields and the offset as twelve longs in one fixed order.
 */
package com.ixvalio.live.realTimeQuiz.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionSequence implements Parcelable {

    @SerializedName("questionId")
    @Expose
    private long questionId;
    @SerializedName("questionCountDisplayStartAt")
    @Expose
    private long questionCountDisplayStartAt;
    @SerializedName("questionCountDisplayEndsAt")
    @Expose
    private long questionCountDisplayEndsAt;
    @SerializedName("questionDisplayStartAt")
    @Expose
    private long questionDisplayStartAt;
    @SerializedName("questionAnswerTimeStartAt")
    @Expose
    private long questionAnswerTimeStartAt;
    @SerializedName("questionAnswerTimeEndsAt")
    @Expose
    private long questionAnswerTimeEndsAt;
    @SerializedName("questionDisplayEndsAt")
    @Expose
    private long questionDisplayEndsAt;
    @SerializedName("questionCorrectDisplayStartAt")
    @Expose
    private long questionCorrectDisplayStartAt;
    @SerializedName("questionCorrectDisplayEndAt")
    @Expose
    private long questionCorrectDisplayEndAt;
    @SerializedName("questionStatsStartAt")
    @Expose
    private long questionStatsStartAt;
    @SerializedName("questionStatsEndAt")
    @Expose
    private long questionStatsEndAt;


    /**
     * The offset added by every time getter. It defaults to 0, in which case getters return the
     * parsed values unchanged. With questionDisplayStartAt 1000 and timeToAdd 500,
     * getQuestionDisplayStartAt returns 1500.
     */
    public long timeToAdd;


    public QuestionSequence() {
    }


    /**
     * Reads the twelve longs in the order writeToParcel writes them, ending with timeToAdd. A
     * rebuilt object therefore keeps both the raw times and the offset, and its getters return the
     * same values as before parceling.
     */
    protected QuestionSequence(Parcel in) {
        questionId = in.readLong();
        questionCountDisplayStartAt = in.readLong();
        questionCountDisplayEndsAt = in.readLong();
        questionDisplayStartAt = in.readLong();
        questionAnswerTimeStartAt = in.readLong();
        questionAnswerTimeEndsAt = in.readLong();
        questionDisplayEndsAt = in.readLong();
        questionCorrectDisplayStartAt = in.readLong();
        questionCorrectDisplayEndAt = in.readLong();
        questionStatsStartAt = in.readLong();
        questionStatsEndAt = in.readLong();
        timeToAdd = in.readLong();
    }

    /**
     * questionId is the only getter that does not add timeToAdd.
     */
    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public long getQuestionCountDisplayStartAt() {
        return questionCountDisplayStartAt + timeToAdd;
    }

    /**
     * This and every other time setter stores the raw value. Passing a getter's result back into a
     * setter adds the offset a second time: with offset 500, a time of 1000 reads as 1500, and
     * after set(get()) it reads as 2000.
     */
    public void setQuestionCountDisplayStartAt(long questionCountDisplayStartAt) {
        this.questionCountDisplayStartAt = questionCountDisplayStartAt;
    }

    public long getQuestionCountDisplayEndsAt() {
        return questionCountDisplayEndsAt + timeToAdd;
    }

    public void setQuestionCountDisplayEndsAt(long questionCountDisplayEndsAt) {
        this.questionCountDisplayEndsAt = questionCountDisplayEndsAt;
    }

    public long getQuestionDisplayStartAt() {
        return questionDisplayStartAt + timeToAdd;
    }

    public void setQuestionDisplayStartAt(long questionDisplayStartAt) {
        this.questionDisplayStartAt = questionDisplayStartAt;
    }

    public long getQuestionAnswerTimeStartAt() {
        return questionAnswerTimeStartAt + timeToAdd;
    }

    public void setQuestionAnswerTimeStartAt(long questionAnswerTimeStartAt) {
        this.questionAnswerTimeStartAt = questionAnswerTimeStartAt;
    }

    public long getQuestionAnswerTimeEndsAt() {
        return questionAnswerTimeEndsAt + timeToAdd;
    }

    public void setQuestionAnswerTimeEndsAt(long questionAnswerTimeEndsAt) {
        this.questionAnswerTimeEndsAt = questionAnswerTimeEndsAt;
    }

    public long getQuestionDisplayEndsAt() {
        return questionDisplayEndsAt + timeToAdd;
    }

    public void setQuestionDisplayEndsAt(long questionDisplayEndsAt) {
        this.questionDisplayEndsAt = questionDisplayEndsAt;
    }

    public long getQuestionCorrectDisplayStartAt() {
        return questionCorrectDisplayStartAt + timeToAdd;
    }

    public void setQuestionCorrectDisplayStartAt(long questionCorrectDisplayStartAt) {
        this.questionCorrectDisplayStartAt = questionCorrectDisplayStartAt;
    }

    public long getQuestionCorrectDisplayEndAt() {
        return questionCorrectDisplayEndAt + timeToAdd;
    }

    public void setQuestionCorrectDisplayEndAt(long questionCorrectDisplayEndAt) {
        this.questionCorrectDisplayEndAt = questionCorrectDisplayEndAt;
    }

    public long getQuestionStatsStartAt() {
        return questionStatsStartAt + timeToAdd;
    }

    public void setQuestionStatsStartAt(long questionStatsStartAt) {
        this.questionStatsStartAt = questionStatsStartAt;
    }

    public long getQuestionStatsEndAt() {
        return questionStatsEndAt + timeToAdd;
    }

    public void setQuestionStatsEndAt(long questionStatsEndAt) {
        this.questionStatsEndAt = questionStatsEndAt;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the raw fields, not the getter results, so the offset is not baked into the stored
     * times and then added again after unparceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(questionId);
        dest.writeLong(questionCountDisplayStartAt);
        dest.writeLong(questionCountDisplayEndsAt);
        dest.writeLong(questionDisplayStartAt);
        dest.writeLong(questionAnswerTimeStartAt);
        dest.writeLong(questionAnswerTimeEndsAt);
        dest.writeLong(questionDisplayEndsAt);
        dest.writeLong(questionCorrectDisplayStartAt);
        dest.writeLong(questionCorrectDisplayEndAt);
        dest.writeLong(questionStatsStartAt);
        dest.writeLong(questionStatsEndAt);
        dest.writeLong(timeToAdd);

    }

    public static final Creator<QuestionSequence> CREATOR = new Creator<QuestionSequence>() {
        @Override
        public QuestionSequence createFromParcel(Parcel source) {

            return new QuestionSequence(source);
        }

        @Override
        public QuestionSequence[] newArray(int size) {

            return new QuestionSequence[size];
        }
    };
}

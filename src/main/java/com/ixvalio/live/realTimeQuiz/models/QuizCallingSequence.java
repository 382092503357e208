/*
 * Describes the timing of one live quiz run: a quiz id, start and end instants for each phase, and
 * an ordered list of QuestionSequence entries. Gson fills it from the JSON keys named in the
 * annotations, and it travels between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, with the question list between
 * hostVideoEndsAt and gameOverStartAt; reordering either side shifts every later long and corrupts
 * the rebuilt copy.
 */
package com.ixvalio.live.realTimeQuiz.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuizCallingSequence implements Parcelable {
    @SerializedName("quizId")
    @Expose
    private String quizId;
    /**
     * All phase bounds are primitive longs, so a key absent from the JSON leaves 0 rather than
     * null, and callers cannot tell a missing bound from a sent zero.
     */
    @SerializedName("quizStartTimerStartAt")
    @Expose
    private long quizStartTimerStartAt;
    @SerializedName("quizStartTimerEndsAt")
    @Expose
    private long quizStartTimerEndsAt;
    @SerializedName("quizCountDownStartAt")
    @Expose
    private long quizCountDownStartAt;
    @SerializedName("quizCountDownEndsAt")
    @Expose
    private long quizCountDownEndsAt;
    @SerializedName("hostVideoStartTime")
    @Expose
    private long hostVideoStartTime;
    @SerializedName("hostVideoEndsAt")
    @Expose
    private long hostVideoEndsAt;
    /**
     * Gson runs the no-arg constructor, so this initializer gives an empty list when the key is
     * absent; an explicit JSON null still sets the field to null.
     */
    @SerializedName("questionSequence")
    @Expose
    private List<QuestionSequence> questionSequence = new ArrayList<QuestionSequence>();

    @SerializedName("gameOverStartAt")
    @Expose
    private long gameOverStartAt;
    @SerializedName("gameOverEndAt")
    @Expose
    private long gameOverEndAt;

    @SerializedName("outroStartAt")
    @Expose
    private long outroStartAt;
    @SerializedName("outroEndAt")
    @Expose
    private long outroEndAt;


    public QuizCallingSequence() {
    }

    /**
     * Rebuilds an instance by reading each value back in writeToParcel's order.
     * createTypedArrayList returns null when the list was written as null, so questionSequence can
     * come back null.
     */
    protected QuizCallingSequence(Parcel in) {
        quizId = in.readString();
        quizStartTimerStartAt = in.readLong();
        quizStartTimerEndsAt = in.readLong();
        quizCountDownStartAt = in.readLong();
        quizCountDownEndsAt = in.readLong();
        hostVideoStartTime = in.readLong();
        hostVideoEndsAt = in.readLong();
        questionSequence = in.createTypedArrayList(QuestionSequence.CREATOR);
        gameOverStartAt = in.readLong();
        gameOverEndAt = in.readLong();
        outroStartAt = in.readLong();
        outroEndAt = in.readLong();
    }

    public String getQuizId() {
        return quizId;
    }

    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    public long getQuizStartTimerStartAt() {
        return quizStartTimerStartAt;
    }

    public void setQuizStartTimerStartAt(long quizStartTimerStartAt) {
        this.quizStartTimerStartAt = quizStartTimerStartAt;
    }

    public long getQuizStartTimerEndsAt() {
        return quizStartTimerEndsAt;
    }

    public void setQuizStartTimerEndsAt(long quizStartTimerEndsAt) {
        this.quizStartTimerEndsAt = quizStartTimerEndsAt;
    }

    public long getQuizCountDownStartAt() {
        return quizCountDownStartAt;
    }

    public void setQuizCountDownStartAt(long quizCountDownStartAt) {
        this.quizCountDownStartAt = quizCountDownStartAt;
    }

    public long getQuizCountDownEndsAt() {
        return quizCountDownEndsAt;
    }

    public void setQuizCountDownEndsAt(long quizCountDownEndsAt) {
        this.quizCountDownEndsAt = quizCountDownEndsAt;
    }

    public long getHostVideoStartTime() {
        return hostVideoStartTime;
    }

    public void setHostVideoStartTime(long hostVideoStartTime) {
        this.hostVideoStartTime = hostVideoStartTime;
    }

    public long getHostVideoEndsAt() {
        return hostVideoEndsAt;
    }

    public void setHostVideoEndsAt(long hostVideoEndsAt) {
        this.hostVideoEndsAt = hostVideoEndsAt;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<QuestionSequence> getQuestionSequence() {
        return questionSequence;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy; null is accepted and stored.
     */
    public void setQuestionSequence(List<QuestionSequence> questionSequence) {
        this.questionSequence = questionSequence;
    }

    public long getOutroStartAt() {
        return outroStartAt;
    }

    public void setOutroStartAt(long outroStartAt) {
        this.outroStartAt = outroStartAt;
    }

    public long getGameOverStartAt() {
        return gameOverStartAt;
    }

    public void setGameOverStartAt(long gameOverStartAt) {
        this.gameOverStartAt = gameOverStartAt;
    }

    public long getGameOverEndAt() {
        return gameOverEndAt;
    }

    public void setGameOverEndAt(long gameOverEndAt) {
        this.gameOverEndAt = gameOverEndAt;
    }

    public long getOutroEndAt() {
        return outroEndAt;
    }

    public void setOutroEndAt(long outroEndAt) {
        this.outroEndAt = outroEndAt;
    }

    /**
     * Zero means no file descriptors are among the parceled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(quizId);
        dest.writeLong(quizStartTimerStartAt);
        dest.writeLong(quizStartTimerEndsAt);
        dest.writeLong(quizCountDownStartAt);
        dest.writeLong(quizCountDownEndsAt);
        dest.writeLong(hostVideoStartTime);
        dest.writeLong(hostVideoEndsAt);
        // writeTypedList records the size first (-1 for null) and then writes each element through
        // its own writeToParcel, which the reading constructor undoes with
        // QuestionSequence.CREATOR.
        dest.writeTypedList(questionSequence);
        dest.writeLong(gameOverStartAt);
        dest.writeLong(gameOverEndAt);
        dest.writeLong(outroStartAt);
        dest.writeLong(outroEndAt);

    }

    /**
     * Android looks up this static field by the name CREATOR when unparceling, so it must stay
     * public, static and named exactly this way.
     */
    public static final Parcelable.Creator<QuizCallingSequence> CREATOR = new Parcelable.Creator<QuizCallingSequence>() {
        @Override
        public QuizCallingSequence createFromParcel(Parcel in) {
            return new QuizCallingSequence(in);
        }

        @Override
        public QuizCallingSequence[] newArray(int size) {
            return new QuizCallingSequence[size];
        }
    };


}

/*
 * Carries the same quiz timeline as QuizCallingSequence: a quiz id, per-phase start and end
 * instants and a QuestionSequence list. It binds those fields to the short JSON keys given in the
 * annotations, so Gson only fills a field when the payload uses that exact key. The Java field
 * names are unchanged, so code reading through the getters sees the same shape. It is also
 * Parcelable, and writeToParcel and the Parcel constructor must keep one field order, with the
 * list placed after hostVideoEndsAt.
 */
package com.ixvalio.live.realTimeQuiz.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuizCallingSequence1 implements Parcelable {
    @SerializedName("a")
    @Expose
    private String quizId;
    @SerializedName("b")
    @Expose
    private long quizStartTimerStartAt;
    @SerializedName("c")
    @Expose
    private long quizStartTimerEndsAt;
    @SerializedName("d")
    @Expose
    private long quizCountDownStartAt;
    @SerializedName("e")
    @Expose
    private long quizCountDownEndsAt;
    @SerializedName("f")
    @Expose
    private long hostVideoStartTime;
    @SerializedName("g")
    @Expose
    private long hostVideoEndsAt;
    /**
     * Starts as an empty list because Gson uses the no-arg constructor; a missing key keeps it
     * empty, while an explicit null replaces it.
     */
    @SerializedName("h")
    @Expose
    private List<com.ixvalio.live.realTimeQuiz.models.QuestionSequence> questionSequence = new ArrayList<com.ixvalio.live.realTimeQuiz.models.QuestionSequence>();

    /**
     * Like the other bounds, these are primitives, so an absent key yields 0.
     */
    @SerializedName("goS")
    @Expose
    private long gameOverStartAt;
    @SerializedName("goE")
    @Expose
    private long gameOverEndAt;

    @SerializedName("outS")
    @Expose
    private long outroStartAt;
    @SerializedName("outE")
    @Expose
    private long outroEndAt;


    /**
     * Gson and callers use this constructor; it leaves every long at 0 and the list empty.
     */
    public QuizCallingSequence1() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; a list written as null comes back
     * null from createTypedArrayList.
     */
    protected QuizCallingSequence1(Parcel in) {
        quizId = in.readString();
        quizStartTimerStartAt = in.readLong();
        quizStartTimerEndsAt = in.readLong();
        quizCountDownStartAt = in.readLong();
        quizCountDownEndsAt = in.readLong();
        hostVideoStartTime = in.readLong();
        hostVideoEndsAt = in.readLong();
        questionSequence = in.createTypedArrayList(com.ixvalio.live.realTimeQuiz.models.QuestionSequence.CREATOR);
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
     * Returns the live list, not a copy.
     */
    public List<com.ixvalio.live.realTimeQuiz.models.QuestionSequence> getQuestionSequence() {
        return questionSequence;
    }

    /**
     * Stores the given reference unchanged, including null.
     */
    public void setQuestionSequence(List<com.ixvalio.live.realTimeQuiz.models.QuestionSequence> questionSequence) {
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
     * No file descriptors are written, so this returns 0.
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
        // The typed list is written as a count followed by each element, or -1 when null. It must
        // stay between hostVideoEndsAt and gameOverStartAt to match the reader.
        dest.writeTypedList(questionSequence);
        dest.writeLong(gameOverStartAt);
        dest.writeLong(gameOverEndAt);
        dest.writeLong(outroStartAt);
        dest.writeLong(outroEndAt);

    }

    /**
     * Android requires this exact name to recreate instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<QuizCallingSequence1> CREATOR = new Parcelable.Creator<QuizCallingSequence1>() {
        @Override
        public QuizCallingSequence1 createFromParcel(Parcel in) {
            return new QuizCallingSequence1(in);
        }

        @Override
        public QuizCallingSequence1[] newArray(int size) {
            return new QuizCallingSequence1[size];
        }
    };


}

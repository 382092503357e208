/*
 * Holds one long per option A, B and C for a single question of a single quiz. Gson parses it, and
 * it is passed as a Parcelable. getDatabaseId builds a composite string key from the two ids.
 */
package com.ixvalio.live.realTimeQuiz.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveQuizStats implements Parcelable{

    @SerializedName("questionId")
    @Expose
    private long questionId;
    @SerializedName("quizId")
    @Expose
    private long quizId;
    @SerializedName("optionC")
    @Expose
    private long optionC;
    @SerializedName("optionA")
    @Expose
    private long optionA;
    @SerializedName("optionB")
    @Expose
    private long optionB;

    /**
     * Reads in the order writeToParcel writes: questionId, quizId, then optionC before optionA and
     * optionB. Keeping that C-first order in both places is what puts each value back in the right
     * field.
     */
    protected LiveQuizStats(Parcel in) {
        this.questionId = (long) in.readValue(long.class.getClassLoader());
        this.quizId =  (long) in.readValue(long.class.getClassLoader());
        this.optionC = (long) in.readValue(long.class.getClassLoader());
        this.optionA = (long) in.readValue(long.class.getClassLoader());
        this.optionB = (long) in.readValue(long.class.getClassLoader());
    }

    public LiveQuizStats() {
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public long getQuizId() {
        return quizId;
    }

    public void setQuizId(long quizId) {
        this.quizId = quizId;
    }

    public long getOptionC() {
        return optionC;
    }

    public void setOptionC(long optionC) {
        this.optionC = optionC;
    }

    public long getOptionA() {
        return optionA;
    }

    public void setOptionA(long optionA) {
        this.optionA = optionA;
    }

    public long getOptionB() {
        return optionB;
    }

    public void setOptionB(long optionB) {
        this.optionB = optionB;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.questionId);
        dest.writeValue(this.quizId);
        dest.writeValue(this.optionC);
        dest.writeValue(this.optionA);
        dest.writeValue(this.optionB);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Joins quizId and questionId with an underscore, quiz first. For quizId 12 and questionId 5
     * it returns "12_5"; on a fresh instance with nothing set it returns "0_0".
     */
    public String getDatabaseId(){
        return quizId+"_"+questionId;
    }

    /**
     * Android uses this to rebuild instances through the protected Parcel constructor and to size
     * typed arrays.
     */
    public static final Creator<LiveQuizStats> CREATOR = new Creator<LiveQuizStats>() {
        @Override
        public LiveQuizStats createFromParcel(Parcel source) {

            return new LiveQuizStats(source);
        }

        @Override
        public LiveQuizStats[] newArray(int size) {

            return new LiveQuizStats[size];
        }
    };
}

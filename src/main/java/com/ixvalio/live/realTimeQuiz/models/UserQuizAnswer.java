/*
 * Records whether a user answered one question correctly, keyed by the question id, and travels
 * through both Gson and Parcel. The correctness flag is stored as text but is exposed as an int
 * through its getter, its setter and the two-argument constructor.
 */
package com.ixvalio.live.realTimeQuiz.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserQuizAnswer implements Parcelable {

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Parses the stored text on every call, so "1" gives 1; null or non-numeric text makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int getIsCorrect() {
        return Integer.parseInt(isCorrect);
    }

    public void setIsCorrect(int isCorrect) {
        this.isCorrect = isCorrect + "";
    }

    public static final Creator<UserQuizAnswer> CREATOR = new Creator<UserQuizAnswer>() {
        @Override
        public UserQuizAnswer createFromParcel(Parcel source) {
            return new UserQuizAnswer(source);
        }

        @Override
        public UserQuizAnswer[] newArray(int size) {
            return new UserQuizAnswer[size];
        }
    };

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("isCorrect")
    @Expose
    private String isCorrect;

    /**
     * Reads id and then isCorrect, the same order in which writeToParcel writes them.
     */
    protected UserQuizAnswer(Parcel in) {
        this.id = (long) in.readValue(long.class.getClassLoader());
        this.isCorrect = (String) in.readValue(String.class.getClassLoader());
    }

    public UserQuizAnswer() {

    }

    /**
     * id takes the question id. isCorrect is stored as text, so 1 becomes "1".
     */
    public UserQuizAnswer(long quizQuestionId, int isCorrect) {
        this.id = quizQuestionId;
        this.isCorrect = isCorrect+"";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.isCorrect);
    }
}

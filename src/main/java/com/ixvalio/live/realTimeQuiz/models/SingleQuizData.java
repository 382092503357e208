/*
 * Holds one user's answer to one quiz question: the user, the quiz, the question, the answer given
 * and the correct answer. Gson maps it by the @SerializedName keys, and Android passes it between
 * components as a Parcelable. A parcel carries no field names, so writeToParcel and the Parcel
 * constructor must handle the five fields in the same order.
 */
package com.ixvalio.live.realTimeQuiz.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SingleQuizData implements Parcelable {

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getQuizId() {
        return quizId;
    }

    public void setQuizId(long quizId) {
        this.quizId = quizId;
    }

    public long getQuizQuestionId() {
        return quizQuestionId;
    }

    public void setQuizQuestionId(long quizQuestionId) {
        this.quizQuestionId = quizQuestionId;
    }

    public String getGivenAnswer() {
        return givenAnswer;
    }

    public void setGivenAnswer(String givenAnswer) {
        this.givenAnswer = givenAnswer;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    /**
     * Android calls this to rebuild instances from a parcel; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Creator<SingleQuizData> CREATOR = new Creator<SingleQuizData>() {
        @Override
        public SingleQuizData createFromParcel(Parcel source) {
            return new SingleQuizData(source);
        }

        @Override
        public SingleQuizData[] newArray(int size) {
            return new SingleQuizData[size];
        }
    };

    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("quizId")
    @Expose
    private long quizId;
    @SerializedName("quizQuestionId")
    @Expose
    private long quizQuestionId;
    @SerializedName("givenAnswer")
    @Expose
    private String givenAnswer;
    @SerializedName("correctAnswer")
    @Expose
    private String correctAnswer;

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. readValue returns boxed
     * objects, so each long cast unboxes a Long, and a read that falls out of step with the writer
     * hits a value of the wrong type and the cast throws.
     */
    protected SingleQuizData(Parcel in) {
        this.userId = (String) in.readValue(String.class.getClassLoader());
        this.quizId = (long) in.readValue(long.class.getClassLoader());
        this.quizQuestionId = (long) in.readValue(long.class.getClassLoader());
        this.givenAnswer = (String) in.readValue(String.class.getClassLoader());
        this.correctAnswer = (String) in.readValue(String.class.getClassLoader());
    }

    public SingleQuizData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so a null String comes back as null and each
        // long field is boxed to a Long.
        dest.writeValue(this.userId);
        dest.writeValue(this.quizId);
        dest.writeValue(this.quizQuestionId);
        dest.writeValue(this.givenAnswer);
        dest.writeValue(this.correctAnswer);
    }
}

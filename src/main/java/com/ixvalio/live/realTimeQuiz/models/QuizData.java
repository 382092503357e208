package com.ixvalio.live.realTimeQuiz.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A live quiz with its questions, read from the decrypted quiz payload. Parcelable, so the live
 * quiz screen and its fragments can carry it, answers included.
 */
public class QuizData implements Parcelable {

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Epoch milliseconds.
     */
    @SerializedName("startTime")
    @Expose
    private long startTime;
    /**
     * Length of the host video in seconds; 0 when the quiz has none.
     */
    @SerializedName("videoLengthOne")
    @Expose
    private long videoLengthOne;
    @SerializedName("videoUrlOne")
    @Expose
    private String videoUrlOne;
    @SerializedName("prizeMoney")
    @Expose
    private long prizeMoney;
    @SerializedName("quizTheme")
    @Expose
    private String quizTheme;
    @SerializedName("noOfQuestions")
    @Expose
    private int noOfQuestions;
    @SerializedName("questions")
    @Expose
    private List<QuizQuestion> questions = new ArrayList<>();

    public QuizData() {
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    protected QuizData(Parcel in) {
        id = in.readLong();
        name = in.readString();
        startTime = in.readLong();
        videoLengthOne = in.readLong();
        videoUrlOne = in.readString();
        prizeMoney = in.readLong();
        quizTheme = in.readString();
        noOfQuestions = in.readInt();
        questions = in.createTypedArrayList(QuizQuestion.CREATOR);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getVideoLengthOne() {
        return videoLengthOne;
    }

    public String getVideoUrlOne() {
        return videoUrlOne;
    }

    public long getPrizeMoney() {
        return prizeMoney;
    }

    public String getQuizTheme() {
        return quizTheme;
    }

    public int getNoOfQuestions() {
        return noOfQuestions;
    }

    /**
     * The list itself is returned, so sorting it or setting answers on its questions changes this
     * quiz.
     */
    public List<QuizQuestion> getQuestions() {
        return questions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(startTime);
        dest.writeLong(videoLengthOne);
        dest.writeString(videoUrlOne);
        dest.writeLong(prizeMoney);
        dest.writeString(quizTheme);
        dest.writeInt(noOfQuestions);
        dest.writeTypedList(questions);
    }

    public static final Creator<QuizData> CREATOR = new Creator<QuizData>() {
        @Override
        public QuizData createFromParcel(Parcel source) {
            return new QuizData(source);
        }

        @Override
        public QuizData[] newArray(int size) {
            return new QuizData[size];
        }
    };
}

package com.ixvalio.live.realTimeQuiz.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One question of a live quiz with its options and correct answer letter. The user's own answer is
 * set on the device and travels in the Parcel with the question.
 */
public class QuizQuestion implements Parcelable {

    @SerializedName("id")
    @Expose
    private long id;
    /**
     * Position of the question in the quiz; questions are played in ascending order.
     */
    @SerializedName("sequence")
    @Expose
    private int sequence;
    @SerializedName("question")
    @Expose
    private String question;
    @SerializedName("optionA")
    @Expose
    private String optionA;
    @SerializedName("optionB")
    @Expose
    private String optionB;
    @SerializedName("optionC")
    @Expose
    private String optionC;
    /**
     * The correct option letter, "A", "B" or "C".
     */
    @SerializedName("answer")
    @Expose
    private String answer;
    /**
     * Shown with the correct answer. May be null.
     */
    @SerializedName("funFact")
    @Expose
    private String funFact;
    /**
     * The letter the user picked, or null while unanswered.
     */
    private String myAnswer;

    public QuizQuestion() {
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    protected QuizQuestion(Parcel in) {
        id = in.readLong();
        sequence = in.readInt();
        question = in.readString();
        optionA = in.readString();
        optionB = in.readString();
        optionC = in.readString();
        answer = in.readString();
        funFact = in.readString();
        myAnswer = in.readString();
    }

    public long getId() {
        return id;
    }

    public int getSequence() {
        return sequence;
    }

    public String getQuestion() {
        return question;
    }

    public String getOptionA() {
        return optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public String getAnswer() {
        return answer;
    }

    public String getFunFact() {
        return funFact;
    }

    public String getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }

    /**
     * 1 when the user's answer matches the correct letter (any case), 0 when unanswered, -1 when
     * wrong.
     */
    public int getResult() {
        if (myAnswer == null) {
            return 0;
        }
        return myAnswer.equalsIgnoreCase(answer) ? 1 : -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(sequence);
        dest.writeString(question);
        dest.writeString(optionA);
        dest.writeString(optionB);
        dest.writeString(optionC);
        dest.writeString(answer);
        dest.writeString(funFact);
        dest.writeString(myAnswer);
    }

    public static final Creator<QuizQuestion> CREATOR = new Creator<QuizQuestion>() {
        @Override
        public QuizQuestion createFromParcel(Parcel source) {
            return new QuizQuestion(source);
        }

        @Override
        public QuizQuestion[] newArray(int size) {
            return new QuizQuestion[size];
        }
    };
}

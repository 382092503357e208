/*
 * Gson model of answer counts for one question, one Long for each of options A to D. It implements
 * Parcelable so it can travel in intents and bundles.
 */
package com.ixvalio.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnswerStat implements Parcelable {
    @SerializedName("question_id")
    @Expose
    private Long questionId;
    @SerializedName("optionA")
    @Expose
    private Long optionA;
    @SerializedName("optionB")
    @Expose
    private Long optionB;
    @SerializedName("optionC")
    @Expose
    private Long optionC;
    @SerializedName("optionD")
    @Expose
    private Long optionD;

    /**
     * No args constructor for use in serialization
     */
    public AnswerStat() {
    }

    /**
     * Reads the five values in exactly the order writeToParcel writes them: question id, then
     * options A to D. Changing one order without the other shifts every value.
     */
    protected AnswerStat(Parcel in) {
        // readValue and writeValue carry a type tag, so null Longs survive the round trip.
        questionId = (Long) in.readValue(Long.class.getClassLoader());
        optionA = (Long) in.readValue(Long.class.getClassLoader());
        optionB = (Long) in.readValue(Long.class.getClassLoader());
        optionC = (Long) in.readValue(Long.class.getClassLoader());
        optionD = (Long) in.readValue(Long.class.getClassLoader());
    }

    public Long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public Long getOptionA() {
        return optionA;
    }

    public void setOptionA(Long optionA) {
        this.optionA = optionA;
    }

    public Long getOptionB() {
        return optionB;
    }

    public void setOptionB(Long optionB) {
        this.optionB = optionB;
    }

    public Long getOptionC() {
        return optionC;
    }

    public void setOptionC(Long optionC) {
        this.optionC = optionC;
    }

    public Long getOptionD() {
        return optionD;
    }

    public void setOptionD(Long optionD) {
        this.optionD = optionD;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(questionId);
        dest.writeValue(optionA);
        dest.writeValue(optionB);
        dest.writeValue(optionC);
        dest.writeValue(optionD);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; newArray returns an array of the
     * given size with every slot null.
     */
    public static final Creator<AnswerStat> CREATOR = new Creator<AnswerStat>() {
        @Override
        public AnswerStat createFromParcel(Parcel in) {
            return new AnswerStat(in);
        }

        @Override
        public AnswerStat[] newArray(int size) {
            return new AnswerStat[size];
        }
    };
}

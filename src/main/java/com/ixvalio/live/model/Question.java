/*
 * Holds one quiz question with four answer options, read from JSON by Gson through the annotated
 * fields and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor carry every field in one shared order, including questionAnswer, which has no Gson
 * annotation. QuestionSet keeps a list of these and parcels them through writeList and readList.
 */
package com.ixvalio.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Question implements Parcelable {

    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("questionSet")
    private String questionSet;
    @Expose
    @SerializedName("question")
    private String question;
    /**
     * Declared as Object, so Gson fills it with a generic value such as a string, number, boolean,
     * list or map, and callers must check its runtime type before use.
     */
    @Expose
    @SerializedName("live")
    private Object live;
    @Expose
    @SerializedName("funFact")
    private String funFact;
    @Expose
    @SerializedName("isActive")
    private boolean isActive;
    @Expose
    @SerializedName("match_id")
    private long matchId;
    @Expose
    @SerializedName("option_a")
    private String optionA;
    @Expose
    @SerializedName("option_b")
    private String optionB;
    @Expose
    @SerializedName("option_c")
    private String optionC;
    @Expose
    @SerializedName("option_d")
    private String optionD;
    @Expose
    @SerializedName("start_on")
    private Date startOn;
    @Expose
    @SerializedName("live_on")
    private Date liveOn;

    private String questionAnswer;

    /**
     * Reads values in exactly the order writeToParcel writes them. A new field must go in at the
     * same position on both sides, or every later value lands in the wrong field.
     */
    protected Question(Parcel in) {
        id = (long) in.readValue(Long.class.getClassLoader());
        questionSet = (String) in.readValue(String.class.getClassLoader());
        question = (String) in.readValue(String.class.getClassLoader());
        live = in.readValue(Object.class.getClassLoader());
        funFact = (String) in.readValue(String.class.getClassLoader());
        isActive = (boolean) in.readValue(boolean.class.getClassLoader());
        matchId = (long) in.readValue(Long.class.getClassLoader());
        optionA = (String) in.readValue(String.class.getClassLoader());
        optionB = (String) in.readValue(String.class.getClassLoader());
        optionC = (String) in.readValue(String.class.getClassLoader());
        optionD = (String) in.readValue(String.class.getClassLoader());
        startOn = (Date) in.readValue(Date.class.getClassLoader());
        liveOn = (Date) in.readValue(Date.class.getClassLoader());
        questionAnswer= (String) in.readValue(String.class.getClassLoader());
    }

    public Question() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getQuestionSet() {
        return questionSet;
    }

    public void setQuestionSet(String questionSet) {
        this.questionSet = questionSet;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public Object getLive() {
        return live;
    }

    public void setLive(Object live) {
        this.live = live;
    }

    public String getFunFact() {
        // Treats an empty fun fact as absent: "" returns null and "x" returns "x", so callers need
        // only a null check.
        return funFact != null && funFact.length() == 0 ? null : funFact;
    }

    public void setFunFact(String funFact) {
        this.funFact = funFact;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public long getMatchId() {
        return matchId;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public Date getStartOn() {
        return startOn;
    }

    public void setStartOn(Date startOn) {
        this.startOn = startOn;
    }

    public Date getLiveOn() {
        return liveOn;
    }

    public void setLiveOn(Date liveOn) {
        this.liveOn = liveOn;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Dates pass through writeValue as Serializable values. id, isActive and matchId are
        // boxed, so the reader gets wrapper types it can unbox.
        dest.writeValue(id);
        dest.writeValue(questionSet);
        dest.writeValue(question);
        dest.writeValue(live);
        dest.writeValue(funFact);
        dest.writeValue(isActive);
        dest.writeValue(matchId);
        dest.writeValue(optionA);
        dest.writeValue(optionB);
        dest.writeValue(optionC);
        dest.writeValue(optionD);
        dest.writeValue(startOn);
        dest.writeValue(liveOn);
        dest.writeValue(questionAnswer);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds a Question through this public static field named CREATOR, including for
     * each element of QuestionSet's list.
     */
    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    /**
     * Compares ids only. It overloads rather than overrides Object.equals, so it runs only when
     * the argument's static type is Question; List.contains and hash-based collections still use
     * Object.equals and the inherited hashCode. A null argument throws NullPointerException.
     */
    public boolean equals(Question obj) {
        return id == obj.getId();
    }

    public String getQuestionAnswer() {
        return questionAnswer;
    }

    public void setQuestionAnswer(String questionAnswer) {
        this.questionAnswer = questionAnswer;
    }
}

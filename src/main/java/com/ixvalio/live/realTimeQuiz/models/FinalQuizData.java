/*
 * Holds the end-of-quiz summary for one player. Gson fills it from the JSON keys named in each
 * SerializedName annotation, and it is passed between Android components as a Parcelable.
 * writeToParcel writes the twelve fields with writeValue, which tags each one with its type. The
 * Parcel constructor reads them back with readValue in the same order, so the two lists must
 * always change together. CREATOR is what Android uses to rebuild an instance from a Parcel or to
 * allocate arrays of it.
 */
package com.ixvalio.live.realTimeQuiz.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FinalQuizData implements Parcelable {

    /**
     * userId stays null until it is set or parsed. writeValue stores a null String and readValue
     * gives it back as null, so a missing id survives parceling.
     */
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("quizId")
    @Expose
    private long quizId;
    @SerializedName("inMoneyGame")
    @Expose
    private boolean inMoneyGame;
    @SerializedName("initialCoinCount")
    @Expose
    private long initialCoinCount;
    @SerializedName("totalCoinUsed")
    @Expose
    private long totalCoinUsed;
    @SerializedName("totalCoinEarned")
    @Expose
    private long totalCoinEarned;
    @SerializedName("finalCoinCount")
    @Expose
    private long finalCoinCount;
    @SerializedName("isLastAnsweredCorrect")
    @Expose
    private boolean isLastAnsweredCorrect;
    /**
     * Gson matches the annotation value, not the field name, so the key spelling must stay exactly
     * as the payload sends it even if the field is renamed.
     */
    @SerializedName("totalCorrectAnsweres")
    @Expose
    private long totalCorrectAnsweres;
    @SerializedName("totalAnswered")
    @Expose
    private long totalAnswered;
    /**
     * The keys here are snake_case while the fields are camelCase; only the annotation links them,
     * so renaming a field is harmless but editing the annotation changes which JSON key is read.
     */
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("profile_image")
    @Expose
    private String profileImage;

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

    public boolean isInMoneyGame() {
        return inMoneyGame;
    }

    public void setInMoneyGame(boolean inMoneyGame) {
        this.inMoneyGame = inMoneyGame;
    }

    public long getInitialCoinCount() {
        return initialCoinCount;
    }

    public void setInitialCoinCount(long initialCoinCount) {
        this.initialCoinCount = initialCoinCount;
    }

    public long getTotalCoinUsed() {
        return totalCoinUsed;
    }

    public void setTotalCoinUsed(long totalCoinUsed) {
        this.totalCoinUsed = totalCoinUsed;
    }

    public long getTotalCoinEarned() {
        return totalCoinEarned;
    }

    public void setTotalCoinEarned(long totalCoinEarned) {
        this.totalCoinEarned = totalCoinEarned;
    }

    public long getFinalCoinCount() {
        return finalCoinCount;
    }

    public void setFinalCoinCount(long finalCoinCount) {
        this.finalCoinCount = finalCoinCount;
    }

    public boolean isIsLastAnsweredCorrect() {
        return isLastAnsweredCorrect;
    }

    public void setIsLastAnsweredCorrect(boolean isLastAnsweredCorrect) {
        this.isLastAnsweredCorrect = isLastAnsweredCorrect;
    }

    public long getTotalCorrectAnsweres() {
        return totalCorrectAnsweres;
    }

    public void setTotalCorrectAnsweres(long totalCorrectAnsweres) {
        this.totalCorrectAnsweres = totalCorrectAnsweres;
    }

    public long getTotalAnswered() {
        return totalAnswered;
    }

    public void setTotalAnswered(long totalAnswered) {
        this.totalAnswered = totalAnswered;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.userId);
        dest.writeValue(this.quizId);
        dest.writeValue(this.inMoneyGame);
        dest.writeValue(this.initialCoinCount);
        dest.writeValue(this.totalCoinUsed);
        dest.writeValue(this.totalCoinEarned);
        dest.writeValue(this.finalCoinCount);
        dest.writeValue(this.isLastAnsweredCorrect);
        dest.writeValue(this.totalCorrectAnsweres);
        dest.writeValue(this.totalAnswered);
        dest.writeValue(this.firstName);
        dest.writeValue(this.profileImage);
    }

    /**
     * The no-arg constructor leaves every count at 0, both flags false and both strings null. Gson
     * uses it, and so does any code that builds the summary with setters.
     */
    public FinalQuizData() {
    }

    /**
     * Must read in exactly the write order. Each readValue returns a boxed Long, Boolean or String
     * that the cast unboxes, so reading a Boolean slot into a long field throws ClassCastException
     * instead of silently misplacing data.
     */
    protected FinalQuizData(Parcel in) {
        this.userId = (String) in.readValue(String.class.getClassLoader());
        this.quizId = (long) in.readValue(long.class.getClassLoader());
        this.inMoneyGame = (boolean) in.readValue(boolean.class.getClassLoader());
        this.initialCoinCount = (long) in.readValue(long.class.getClassLoader());
        this.totalCoinUsed = (long) in.readValue(long.class.getClassLoader());
        this.totalCoinEarned = (long) in.readValue(long.class.getClassLoader());
        this.finalCoinCount = (long) in.readValue(long.class.getClassLoader());
        this.isLastAnsweredCorrect = (boolean) in.readValue(boolean.class.getClassLoader());
        this.totalCorrectAnsweres = (long) in.readValue(long.class.getClassLoader());
        this.totalAnswered = (long) in.readValue(long.class.getClassLoader());
        this.firstName = (String) in.readValue(String.class.getClassLoader());
        this.profileImage = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by the name CREATOR. createFromParcel rebuilds an
     * instance through the protected constructor, and newArray sizes typed arrays.
     */
    public static final Parcelable.Creator<FinalQuizData> CREATOR = new Parcelable.Creator<FinalQuizData>() {
        @Override
        public FinalQuizData createFromParcel(Parcel source) {
            return new FinalQuizData(source);
        }

        @Override
        public FinalQuizData[] newArray(int size) {
            return new FinalQuizData[size];
        }
    };
}

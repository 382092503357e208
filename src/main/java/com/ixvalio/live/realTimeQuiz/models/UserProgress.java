/*
 * Carries a user's running state in a quiz: coin counts, the per-question answer list, whether
 * they are in the money game, the question they joined from, lives used and two done flags. Gson
 * serializes it under the @SerializedName keys, and it is passed as a Parcelable. The Parcel
 * constructor reads back exactly the sequence writeToParcel writes, and that sequence differs from
 * the field declaration order. Any new field therefore has to be added at the same position in
 * both methods, or every later value is read into the wrong field.
 */
package com.ixvalio.live.realTimeQuiz.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserProgress implements Parcelable {

    public long getCoinCounts() {
        return coinCounts;
    }

    public void setCoinCounts(long coinCounts) {
        this.coinCounts = coinCounts;
    }

    public List<UserQuizAnswer> getUserQuizAnswers() {
        return userQuizAnswers;
    }

    public void setUserQuizAnswers(List<UserQuizAnswer> userQuizAnswers) {
        this.userQuizAnswers = userQuizAnswers;
    }

    public boolean isIsInMoneyGame() {
        return isInMoneyGame;
    }

    public void setIsInMoneyGame(boolean isInMoneyGame) {
        this.isInMoneyGame = isInMoneyGame;
    }

    public long getJoinFromQuestionId() {
        return joinFromQuestionId;
    }

    public void setJoinFromQuestionId(long joinFromQuestionId) {
        this.joinFromQuestionId = joinFromQuestionId;
    }

    public long getLifeUsedCount() {
        return lifeUsedCount;
    }

    public void setLifeUsedCount(long lifeUsedCount) {
        this.lifeUsedCount = lifeUsedCount;
    }

    public boolean isBouncerDone() {
        return isBouncerDone;
    }

    public void setBouncerDone(boolean bouncerDone) {
        isBouncerDone = bouncerDone;
    }

    public boolean isFullTossDone() {
        return isFullTossDone;
    }

    public void setFullTossDone(boolean fullTossDone) {
        isFullTossDone = fullTossDone;
    }

    public long getInitialCoinCount() {
        return initialCoinCount;
    }

    public void setInitialCoinCount(long initialCoinCount) {
        this.initialCoinCount = initialCoinCount;
    }

    /**
     * Android uses this to rebuild a UserProgress from a parcel through the protected Parcel
     * constructor; newArray only allocates an empty array.
     */
    public static final Creator<UserProgress> CREATOR = new Creator<UserProgress>() {
        @Override
        public UserProgress createFromParcel(Parcel source) {
            return new UserProgress(source);
        }

        @Override
        public UserProgress[] newArray(int size) {
            return new UserProgress[size];
        }
    };

    @SerializedName("coinCounts")
    @Expose
    private long coinCounts;
    @SerializedName("userQuizAnswers")
    @Expose
    private List<UserQuizAnswer> userQuizAnswers = new ArrayList<>();
    @SerializedName("isInMoneyGame")
    @Expose
    private boolean isInMoneyGame;

    @SerializedName("joinFromQuestionId")
    @Expose
    private long joinFromQuestionId ;

    @SerializedName("lifeUsedCount")
    @Expose
    private long lifeUsedCount;

    @SerializedName("isBouncerDone")
    @Expose
    private boolean isBouncerDone;
    @SerializedName("isFullTossDone")
    @Expose
    private boolean isFullTossDone;
    @SerializedName("initialCoinCount")
    @Expose
    private long initialCoinCount;

    public UserProgress() {

    }
    /**
     * Field initializers run before this body, so userQuizAnswers is already an empty ArrayList
     * when readList appends into it. Read order: coins, answers, money-game flag, the two done
     * flags, join question, lives used, initial coins.
     */
    protected UserProgress(Parcel in) {
        this.coinCounts = (long) in.readValue(long.class.getClassLoader());
        // Passing UserQuizAnswer's class loader lets each parcelled element be rebuilt through
        // that class's CREATOR.
        in.readList(this.userQuizAnswers, UserQuizAnswer.class.getClassLoader());
        // The boolean casts unbox the Boolean objects that writeValue stored.
        this.isInMoneyGame = (boolean) in.readValue(boolean.class.getClassLoader());
        this.isBouncerDone = (boolean) in.readValue(boolean.class.getClassLoader());
        this.isFullTossDone = (boolean) in.readValue(boolean.class.getClassLoader());
        this.joinFromQuestionId = (long) in.readValue(long.class.getClassLoader());
        this.lifeUsedCount = (long) in.readValue(long.class.getClassLoader());
        this.initialCoinCount = (long) in.readValue(long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the Parcel constructor; changing it on only one side
        // sends values into the wrong fields.
        dest.writeValue(this.coinCounts);
        // writeList writes the list size and then each element, and the UserQuizAnswer elements
        // are written as Parcelables.
        dest.writeList(this.userQuizAnswers);
        dest.writeValue(this.isInMoneyGame);
        dest.writeValue(this.isBouncerDone);
        dest.writeValue(this.isFullTossDone);
        dest.writeValue(this.joinFromQuestionId);
        dest.writeValue(this.lifeUsedCount);
        dest.writeValue(this.initialCoinCount);
    }
}

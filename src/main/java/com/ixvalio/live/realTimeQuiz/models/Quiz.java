/*
 * Describes one scheduled quiz, parsed from JSON and passed between Android components as a
 * Parcelable. Its timeline is a QuizCallingSequence that getCallingSequence builds through
 * DownloadStarterUtil on first use and then caches; isFinished checks that timeline against the
 * device clock. The Parcel layout differs from the field order: startTime goes after imageUrl as
 * epoch milliseconds and the calling sequence goes last. writeToParcel and the Parcel constructor
 * must therefore be changed together.
 */
package com.ixvalio.live.realTimeQuiz.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvalio.live.realTimeQuiz.util.DownloadStarterUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Quiz implements Parcelable {

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("startTime")
    @Expose
    private Date startTime;
    @SerializedName("prizeMoney")
    @Expose
    private long prizeMoney;
    @SerializedName("quizTheme")
    @Expose
    private String quizTheme;
    @SerializedName("noOfQuestions")
    @Expose
    private long noOfQuestions;
    @SerializedName("isCoinOnly")
    @Expose
    private boolean isCoinOnly;
    @SerializedName("isActive")
    @Expose
    private boolean isActive;
    /**
     * Declared as Object, so Gson accepts whatever JSON shape arrives here. It is not written to
     * the Parcel, so it is null after unparceling.
     */
    @SerializedName("status")
    @Expose
    private Object status;
    @SerializedName("deleted")
    @Expose
    private boolean deleted;
    @SerializedName("videoLength")
    @Expose
    private String videoLength;
    @SerializedName("videoUrlOne")
    @Expose
    private String videoUrlOne;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;

    /**
     * Has no JSON annotation. getCallingSequence fills it on first use, and it travels in the
     * Parcel so a rebuilt Quiz does not have to derive it again.
     */
    private QuizCallingSequence callingSequence;


    public Quiz() {
    }

    /**
     * Each boolean comes back from a single byte, with any nonzero value meaning true, and
     * startTime is rebuilt from its millisecond value. A null calling sequence read here stays
     * null until getCallingSequence builds one.
     */
    public Quiz(Parcel in) {
        id = in.readLong();
        name = in.readString();
        prizeMoney = in.readLong();
        quizTheme = in.readString();
        noOfQuestions = in.readLong();
        isCoinOnly = in.readByte() != 0;
        isActive = in.readByte() != 0;
        deleted = in.readByte() != 0;
        videoLength = in.readString();
        videoUrlOne = in.readString();
        imageUrl = in.readString();

        startTime = new Date(in.readLong());

        callingSequence = in.readParcelable(QuizCallingSequence.class.getClassLoader());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public long getPrizeMoney() {
        return prizeMoney;
    }

    public void setPrizeMoney(long prizeMoney) {
        this.prizeMoney = prizeMoney;
    }

    public String getQuizTheme() {
        return quizTheme;
    }

    public void setQuizTheme(String quizTheme) {
        this.quizTheme = quizTheme;
    }

    public long getNoOfQuestions() {
        return noOfQuestions;
    }

    public void setNoOfQuestions(long noOfQuestions) {
        this.noOfQuestions = noOfQuestions;
    }

    public boolean isIsCoinOnly() {
        return isCoinOnly;
    }

    public void setIsCoinOnly(boolean isCoinOnly) {
        this.isCoinOnly = isCoinOnly;
    }

    public boolean isIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Turns the stored string into a number: null or empty gives 0, and "90" gives 90. Any text
     * Long.parseLong cannot read throws NumberFormatException, and the setter still takes a
     * String.
     */
    public long getVideoLength() {
        return this.videoLength != null && this.videoLength.length() != 0 ? Long.parseLong(this.videoLength) : 0;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getVideoUrlOne() {
        return videoUrlOne;
    }

    public void setVideoUrlOne(String videoUrlOne) {
        this.videoUrlOne = videoUrlOne;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Builds the sequence only when none is cached, so later calls return the same instance
     * without recomputing. A Quiz rebuilt from a Parcel reuses the sequence it read.
     */
    public QuizCallingSequence getCallingSequence() {
        if (callingSequence == null) {
            callingSequence = DownloadStarterUtil.createCallingSequence(this);
            Gson gson = new Gson();
            gson.toJson(callingSequence);
        }
        return callingSequence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(prizeMoney);
        dest.writeString(quizTheme);
        dest.writeLong(noOfQuestions);
        dest.writeByte((byte) (isCoinOnly ? 1 : 0));
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeString(videoLength);
        dest.writeString(videoUrlOne);
        dest.writeString(imageUrl);
        // startTime must be non-null here, because getTime is called on it directly.
        dest.writeLong(startTime.getTime());
        dest.writeParcelable(callingSequence, flags);

    }

    public static final Creator<Quiz> CREATOR = new Creator<Quiz>() {
        @Override
        public Quiz createFromParcel(Parcel source) {
            // Using parcelable constructor
            return new Quiz(source);
        }

        @Override
        public Quiz[] newArray(int size) {
            return new Quiz[size];
        }
    };

    /**
     * Compares the outro end time of the calling sequence with System.currentTimeMillis, so it may
     * trigger the lazy build and depends on the device clock. It returns false up to and including
     * the exact end millisecond.
     */
    public boolean isFinished() {
        return getCallingSequence().getOutroEndAt() < System.currentTimeMillis();
    }
}

/*
 * Holds one quiz's summary in typed fields that Gson fills directly: numbers as longs, flags as
 * booleans and startTime as a Date. It is Parcelable. writeToParcel and the Parcel constructor
 * carry twelve fields in one fixed order, followed by startTime as epoch milliseconds. status and
 * isDummy are not carried, so a copy rebuilt from a Parcel has status null and isDummy false.
 */
package com.ixvalio.live.realTimeQuiz.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class QuizResult implements Parcelable
{
    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Primitive numeric and boolean fields read 0 or false when their key is missing, which cannot
     * be told apart from a sent zero or false.
     */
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
     * Declared as Object, so Gson builds whatever the JSON holds: a String, a Boolean, a Double
     * for any number, a List for an array or a map for an object.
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
    @SerializedName("winnersCount")
    @Expose
    private long winnersCount;
    @SerializedName("videoUrlOne")
    @Expose
    private String videoUrlOne;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    /**
     * Gson converts this from the JSON value with its configured date handling; a value it cannot
     * parse makes deserialization fail.
     */
    @SerializedName("startTime")
    @Expose
    private Date startTime;

    public boolean isDummy;

    /**
     * Used by Gson; it leaves every field at its default until JSON or the setters fill it.
     */
    public QuizResult()
    {
    }



    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Date getStartTime()
    {
        return startTime;
    }

    public void setStartTime(Date startTime)
    {
        this.startTime = startTime;
    }

    public long getPrizeMoney()
    {
        return prizeMoney;
    }

    public void setPrizeMoney(long prizeMoney)
    {
        this.prizeMoney = prizeMoney;
    }

    public String getQuizTheme()
    {
        return quizTheme;
    }

    public void setQuizTheme(String quizTheme)
    {
        this.quizTheme = quizTheme;
    }

    public long getNoOfQuestions()
    {
        return noOfQuestions;
    }

    public void setNoOfQuestions(long noOfQuestions)
    {
        this.noOfQuestions = noOfQuestions;
    }

    public boolean isIsCoinOnly()
    {
        return isCoinOnly;
    }

    public void setIsCoinOnly(boolean isCoinOnly)
    {
        this.isCoinOnly = isCoinOnly;
    }

    public boolean isIsActive()
    {
        return isActive;
    }

    public void setIsActive(boolean isActive)
    {
        this.isActive = isActive;
    }

    public Object getStatus()
    {
        return status;
    }

    public void setStatus(Object status)
    {
        this.status = status;
    }

    public boolean isDeleted()
    {
        return deleted;
    }

    public void setDeleted(boolean deleted)
    {
        this.deleted = deleted;
    }

    public String getVideoLength()
    {
        return videoLength;
    }

    public void setVideoLength(String videoLength)
    {
        this.videoLength = videoLength;
    }

    public long getWinnersCount()
    {
        return winnersCount;
    }

    public void setWinnersCount(long winnersCount)
    {
        this.winnersCount = winnersCount;
    }

    public String getVideoUrlOne()
    {
        return videoUrlOne;
    }

    public void setVideoUrlOne(String videoUrlOne)
    {
        this.videoUrlOne = videoUrlOne;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order here must match the Parcel constructor exactly. Booleans go out as one byte
        // each (1 or 0), and startTime goes out as milliseconds from getTime, so startTime must be
        // non-null or this throws NullPointerException.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.prizeMoney);
        dest.writeString(this.quizTheme);
        dest.writeLong(this.noOfQuestions);
        dest.writeByte(this.isCoinOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.videoLength);
        dest.writeLong(this.winnersCount);
        dest.writeString(this.videoUrlOne);
        dest.writeString(this.imageUrl);
        dest.writeLong(this.startTime.getTime());
    }

    /**
     * Mirrors writeToParcel: any nonzero byte reads as true, and the final long is wrapped in a
     * new Date, so startTime is never null after unparceling.
     */
    protected QuizResult(Parcel in)
    {
        this.id = in.readLong();
        this.name = in.readString();
        this.prizeMoney = in.readLong();
        this.quizTheme = in.readString();
        this.noOfQuestions = in.readLong();
        this.isCoinOnly = in.readByte() != 0;
        this.isActive = in.readByte() != 0;
        this.deleted = in.readByte() != 0;
        this.videoLength = in.readString();
        this.winnersCount = in.readLong();
        this.videoUrlOne = in.readString();
        this.imageUrl = in.readString();
        this.startTime = new Date(in.readLong());
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<QuizResult> CREATOR = new Parcelable.Creator<QuizResult>() {
        @Override
        public QuizResult createFromParcel(Parcel source) {
            return new QuizResult(source);
        }

        @Override
        public QuizResult[] newArray(int size) {
            return new QuizResult[size];
        }
    };

}

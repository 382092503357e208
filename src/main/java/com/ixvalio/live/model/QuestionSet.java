/*
 * Holds one group of questions tied to a match event, with video details, timing dates and flags,
 * read from JSON by Gson and passed between Android components as a Parcelable. Gson maps the JSON
 * keys, some in snake_case such as added_on and is_video, onto the fields, and fills the nested
 * list with Question objects. writeToParcel and the Parcel constructor carry all fields in one
 * shared order, ending with the question list. Match keeps a list of these sets and picks the
 * pre-match one by its isPreMatch flag.
 */
package com.ixvalio.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuestionSet implements Parcelable {

    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("matchEvent")
    private String matchEvent;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("videoUrl")
    private String videoUrl;
    @Expose
    @SerializedName("videoLength")
    private String videoLength;
    /**
     * Declared as Object, so its runtime type follows whatever JSON value arrives, and callers
     * must check it before use.
     */
    @Expose
    @SerializedName("isVideoCorrect")
    private Object isVideoCorrect;
    /**
     * Match.getPreMatchQuestionSet returns the first set in its list that has this flag.
     */
    @Expose
    @SerializedName("isPreMatch")
    private boolean isPreMatch;
    @Expose
    @SerializedName("isLast")
    private boolean isLast;
    /**
     * Date fields are parsed with the date format of the Gson instance that reads them, and they
     * cross the Parcel as Serializable values.
     */
    @Expose
    @SerializedName("nextSetTime")
    private Date nextSetTime;
    @Expose
    @SerializedName("added_on")
    private String addedOn;
    @Expose
    @SerializedName("update_on")
    private String updateOn;
    @Expose
    @SerializedName("start_on")
    private Date startOn;
    @Expose
    @SerializedName("end_on")
    private Date endOn;
    @Expose
    @SerializedName("is_active")
    private boolean isActive;
    @Expose
    @SerializedName("is_video")
    private boolean isVideo;
    /**
     * Starts as an empty list so the Parcel constructor's readList has a list to append to; this
     * initialiser runs before that constructor body.
     */
    @Expose
    @SerializedName("questions")
    private List<Question> questions = new ArrayList<>();

    public QuestionSet() {
    }

    /**
     * Reads fields in exactly writeToParcel's order, casting the boxed id and booleans back to
     * primitives. Any field added must sit at the same position on both sides.
     */
    protected QuestionSet(Parcel in) {
        id = (long) in.readValue(Long.class.getClassLoader());
        matchEvent = (String) in.readValue(String.class.getClassLoader());
        description = (String) in.readValue(String.class.getClassLoader());
        videoUrl = (String) in.readValue(String.class.getClassLoader());
        videoLength = (String) in.readValue(String.class.getClassLoader());
        isVideoCorrect = in.readValue(Object.class.getClassLoader());
        isPreMatch = (boolean) in.readValue(boolean.class.getClassLoader());
        isLast = (boolean) in.readValue(boolean.class.getClassLoader());
        nextSetTime = (Date) in.readValue(Date.class.getClassLoader());
        addedOn = (String) in.readValue(String.class.getClassLoader());
        updateOn = (String) in.readValue(String.class.getClassLoader());
        startOn = (Date) in.readValue(Date.class.getClassLoader());
        endOn = (Date) in.readValue(Date.class.getClassLoader());
        isActive = (boolean) in.readValue(boolean.class.getClassLoader());
        isVideo = (boolean) in.readValue(boolean.class.getClassLoader());
        // Question's class loader lets Parcel find Question.CREATOR for each element it rebuilds
        // into the list.
        in.readList(questions, Question.class.getClassLoader());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMatchEvent() {
        return matchEvent;
    }

    public void setMatchEvent(String matchEvent) {
        this.matchEvent = matchEvent;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public Object getIsVideoCorrect() {
        return isVideoCorrect;
    }

    public void setIsVideoCorrect(Object isVideoCorrect) {
        this.isVideoCorrect = isVideoCorrect;
    }

    public boolean getIsPreMatch() {
        return isPreMatch;
    }

    public void setIsPreMatch(boolean isPreMatch) {
        this.isPreMatch = isPreMatch;
    }

    public boolean getIsLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public Date getNextSetTime() {
        return nextSetTime;
    }

    public void setNextSetTime(Date nextSetTime) {
        this.nextSetTime = nextSetTime;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

    public String getUpdateOn() {
        return updateOn;
    }

    public void setUpdateOn(String updateOn) {
        this.updateOn = updateOn;
    }

    public Date getStartOn() {
        return startOn;
    }

    public void setStartOn(Date startOn) {
        this.startOn = startOn;
    }

    public Date getEndOn() {
        return endOn;
    }

    public void setEndOn(Date endOn) {
        this.endOn = endOn;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    /**
     * Each Question in the list is written through its own writeToParcel. The list's position here
     * must match the readList call in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(matchEvent);
        dest.writeValue(description);
        dest.writeValue(videoUrl);
        dest.writeValue(videoLength);
        dest.writeValue(isVideoCorrect);
        dest.writeValue(isPreMatch);
        dest.writeValue(isLast);
        dest.writeValue(nextSetTime);
        dest.writeValue(addedOn);
        dest.writeValue(updateOn);
        dest.writeValue(startOn);
        dest.writeValue(endOn);
        dest.writeValue(isActive);
        dest.writeValue(isVideo);
        dest.writeList(questions);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android rebuilds a QuestionSet through this public static field, which must keep the name
     * CREATOR, including for each element of Match's questionSets list.
     */
    public static final Creator<QuestionSet> CREATOR = new Creator<QuestionSet>() {
        @Override
        public QuestionSet createFromParcel(Parcel in) {
            return new QuestionSet(in);
        }

        @Override
        public QuestionSet[] newArray(int size) {
            return new QuestionSet[size];
        }
    };
}

/*
 * Holds a team's name, short name and image URL, filled by Gson from JSON and copied across a
 * Parcel. writeToParcel writes the three strings and the Parcel constructor reads them back in
 * that same sequence, so a new field must go at the same position in both.
 */
package com.ixvalio.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A side of a match, parcelled with its Match.
 */
public class TeamA implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("shortName")
    @Expose
    private String shortName;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;

    /**
     * Leaves every field null; Gson can fill them afterwards from JSON.
     */
    public TeamA() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TeamA(Parcel in) {
        name = in.readString();
        shortName = in.readString();
        imageUrl = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order name, shortName, imageUrl, which the Parcel constructor relies on;
        // a null string is written and read back as null.
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static field by its name to rebuild TeamA objects and arrays from
     * a Parcel.
     */
    public static final Creator<TeamA> CREATOR = new Creator<TeamA>() {
        @Override
        public TeamA createFromParcel(Parcel in) {
            return new TeamA(in);
        }

        @Override
        public TeamA[] newArray(int size) {
            return new TeamA[size];
        }
    };
}

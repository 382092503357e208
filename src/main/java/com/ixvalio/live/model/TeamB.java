/*
 * Holds the other team's name, short name and image URL, filled by Gson from JSON and copied
 * across a Parcel. writeToParcel writes the three strings and the Parcel constructor reads them
 * back in that sequence, so any new field needs the same position in both methods.
 */
package com.ixvalio.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A side of a match, parcelled with its Match.
 */
public class TeamB implements Parcelable {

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
     * Leaves all three fields null until Gson fills them.
     */
    public TeamB() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TeamB(Parcel in) {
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
        // Same order the Parcel constructor reads: name, shortName, then imageUrl; null strings
        // survive the round trip as null.
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    /**
     * Android looks up this public static field by name to recreate TeamB objects and arrays from
     * a Parcel.
     */
    public static final Creator<TeamB> CREATOR = new Creator<TeamB>() {
        @Override
        public TeamB createFromParcel(Parcel in) {
            return new TeamB(in);
        }

        @Override
        public TeamB[] newArray(int size) {
            return new TeamB[size];
        }
    };
}

/*
 * Gson fills the three string fields from their JSON keys. Any key missing from the JSON leaves
 * its field null, and no setters exist to change them later.
 */
package com.ixvalio.live.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The player named in a rank or winner entry.
 */
public class RankUser {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("profileImage")
    @Expose
    private String profileImage;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getProfileImage() {
        return profileImage;
    }
}

/*
 * Gson model of an invite: an id, an untyped invite file, the invite text, masterData text and the
 * invite URL.
 */
package com.ixvalio.live.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Invite {
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("inviteFile")
    @Expose
    private Object inviteFile;
    @SerializedName("inviteText")
    @Expose
    private String inviteText;
    @SerializedName("masterData")
    @Expose
    private String masterData;
    /**
     * The key invite_url differs from the field name; the annotation maps one to the other.
     */
    @SerializedName("invite_url")
    @Expose
    private String inviteUrl;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Object getInviteFile() {
        return inviteFile;
    }

    public void setInviteFile(Object inviteFile) {
        this.inviteFile = inviteFile;
    }

    public String getInviteText() {
        return inviteText;
    }

    public void setInviteText(String inviteText) {
        this.inviteText = inviteText;
    }

    public String getMasterData() {
        return masterData;
    }

    public void setMasterData(String masterData) {
        this.masterData = masterData;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }
}

/*
 * Gson model of an app version record: id, creation date text, version string, whether the version
 * is still supported and whether it is the latest, and a description.
 */
package com.ixvalio.live.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppVersion {
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("creationdate")
    @Expose
    private String creationdate;
    @SerializedName("appVersion")
    @Expose
    private String appVersion;
    @SerializedName("isSupported")
    @Expose
    private boolean isSupported;
    @SerializedName("isLatest")
    @Expose
    private boolean isLatest;
    @SerializedName("appDescription")
    @Expose
    private String appDescription;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCreationdate() {
        return creationdate;
    }

    public void setCreationdate(String creationdate) {
        this.creationdate = creationdate;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Getters are named getIsSupported and getIsLatest rather than the usual isX form.
     */
    public boolean getIsSupported() {
        return isSupported;
    }

    public void setIsSupported(boolean isSupported) {
        this.isSupported = isSupported;
    }

    public boolean getIsLatest() {
        return isLatest;
    }

    public void setIsLatest(boolean isLatest) {
        this.isLatest = isLatest;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }
}

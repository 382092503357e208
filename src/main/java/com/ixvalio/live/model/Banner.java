/*
 * Gson model of a banner: an id, an untyped banner file, action text, masterData text and the
 * image URL.
 */
package com.ixvalio.live.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Banner {
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("bannerFile")
    @Expose
    private Object bannerFile;
    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("masterData")
    @Expose
    private String masterData;
    /**
     * The key banner_url differs from the field name; the annotation maps one to the other.
     */
    @SerializedName("banner_url")
    @Expose
    private String bannerUrl;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Object getBannerFile() {
        return bannerFile;
    }

    public void setBannerFile(Object bannerFile) {
        this.bannerFile = bannerFile;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMasterData() {
        return masterData;
    }

    public void setMasterData(String masterData) {
        this.masterData = masterData;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}

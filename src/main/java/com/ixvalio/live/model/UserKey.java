/*
 * A request body that is only written: four setters, no getters, and Gson sends the fields under
 * the keys id, fcmid, version and lang. A field never set stays null, and this Gson setup leaves
 * nulls out of the JSON.
 */
package com.ixvalio.live.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of updateUserDetail: the user's push token, app version and language.
 */
public class UserKey {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("fcmid")
    @Expose
    private String fcmid;
    @SerializedName("version")
    @Expose
    private String version;
    @SerializedName("lang")
    @Expose
    private String lang;

    public void setId(String id) {
        this.id = id;
    }

    public void setFcmid(String fcmid) {
        this.fcmid = fcmid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}

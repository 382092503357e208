/*
 * Maps a user record, which MatchService's verifyUser and upload calls return. Each field has both
 * @SerializedName and @Expose, so it maps the same way whether or not the Gson in use keeps only
 * exposed fields. Several fields are typed Object and take whatever JSON type arrives. Apart from
 * getId, which turns an empty id into null, every accessor passes its value through unchanged.
 */
package com.ixvalio.live.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("mobileno")
    @Expose
    private String mobileno;
    /**
     * Typed Object, so with Gson's default handling a JSON string gives a String and any number
     * gives a Double, so 42 becomes 42.0. A boolean gives a Boolean, an array a List, a nested
     * object a map, and null stays null. Callers must check the type before casting; the same
     * holds for the other Object fields below.
     */
    @SerializedName("deviceid")
    @Expose
    private Object deviceid;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Kept as the raw string from the reply, as is lastUpdateOn. No date parsing happens in this
     * class.
     */
    @SerializedName("addedOn")
    @Expose
    private String addedOn;
    /**
     * A Boolean object, so a missing active key leaves null rather than false. Unboxing that null
     * into a boolean throws NullPointerException.
     */
    @SerializedName("active")
    @Expose
    private Boolean active;
    @SerializedName("appVersion")
    @Expose
    private Object appVersion;
    @SerializedName("lastUpdateOn")
    @Expose
    private String lastUpdateOn;
    @SerializedName("fcmid")
    @Expose
    private Object fcmid;
    @SerializedName("displayName")
    @Expose
    private String displayName;
    @SerializedName("gaid")
    @Expose
    private Object gaid;
    @SerializedName("city")
    @Expose
    private Object city;
    @SerializedName("lang")
    @Expose
    private Object lang;
    @SerializedName("info1")
    @Expose
    private Object info1;
    @SerializedName("info2")
    @Expose
    private Object info2;
    @SerializedName("info3")
    @Expose
    private Object info3;
    @SerializedName("info4")
    @Expose
    private Object info4;
    /**
     * The JSON key uses an underscore, unlike the camelCase keys of most other fields, so the key
     * and the field name differ here.
     */
    @SerializedName("profile_image")
    @Expose
    private String profileImage;
    /**
     * Filled only when the reply carries an error key. This class never checks it, so callers must
     * look at it themselves.
     */
    @SerializedName("error")
    @Expose
    private String error;

    /**
     * An empty id reads back as null, just like a missing one. setId stores its argument as given,
     * so an empty string set there still reads back as null here.
     */
    public String getId() {
        if(id!=null && id.length()!=0)
            return id;
        return null;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public Object getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(Object deviceid) {
        this.deviceid = deviceid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Object getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(Object appVersion) {
        this.appVersion = appVersion;
    }

    public String getLastUpdateOn() {
        return lastUpdateOn;
    }

    public void setLastUpdateOn(String lastUpdateOn) {
        this.lastUpdateOn = lastUpdateOn;
    }

    public Object getFcmid() {
        return fcmid;
    }

    public void setFcmid(Object fcmid) {
        this.fcmid = fcmid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Object getGaid() {
        return gaid;
    }

    public void setGaid(Object gaid) {
        this.gaid = gaid;
    }

    public Object getCity() {
        return city;
    }

    public void setCity(Object city) {
        this.city = city;
    }

    public Object getLang() {
        return lang;
    }

    public void setLang(Object lang) {
        this.lang = lang;
    }

    public Object getInfo1() {
        return info1;
    }

    public void setInfo1(Object info1) {
        this.info1 = info1;
    }

    public Object getInfo2() {
        return info2;
    }

    public void setInfo2(Object info2) {
        this.info2 = info2;
    }

    public Object getInfo3() {
        return info3;
    }

    public void setInfo3(Object info3) {
        this.info3 = info3;
    }

    public Object getInfo4() {
        return info4;
    }

    public void setInfo4(Object info4) {
        this.info4 = info4;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}

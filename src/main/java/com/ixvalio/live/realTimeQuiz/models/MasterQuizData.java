/*
 * Plain Gson model for per-quiz media settings: four segment lengths, four matching video URLs and
 * a list of rule strings. Unlike the other models it is not Parcelable, so it cannot go into an
 * Intent or Bundle as it is. Every member is a direct getter or setter with no conversion or
 * validation.
 */
package com.ixvalio.live.realTimeQuiz.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MasterQuizData {

    /**
     * The lengths are kept as the raw strings from the JSON and nothing here parses them. Callers
     * must convert them to numbers themselves and handle null or empty values.
     */
    @SerializedName("introLength")
    @Expose
    private String introLength;
    @SerializedName("bouncerLength")
    @Expose
    private String bouncerLength;
    @SerializedName("fulltossLength")
    @Expose
    private String fulltossLength;
    @SerializedName("outroLength")
    @Expose
    private String outroLength;
    /**
     * Stays null when the JSON has no rules key, or before setRules is called, so callers must
     * check for null before iterating. The getter returns the stored list itself, not a copy made
     * here.
     */
    @SerializedName("rules")
    @Expose
    private List<String> rules = null;
    @SerializedName("introUrl")
    @Expose
    private String introUrl;
    @SerializedName("outroUrl")
    @Expose
    private String outroUrl;
    @SerializedName("bouncerUrl")
    @Expose
    private String bouncerUrl;
    @SerializedName("fulltossUrl")
    @Expose
    private String fulltossUrl;


    public String getIntroLength() {
        return introLength;
    }

    public void setIntroLength(String introLength) {
        this.introLength = introLength;
    }

    public String getBouncerLength() {
        return bouncerLength;
    }

    public void setBouncerLength(String bouncerLength) {
        this.bouncerLength = bouncerLength;
    }

    public String getFulltossLength() {
        return fulltossLength;
    }

    public void setFulltossLength(String fulltossLength) {
        this.fulltossLength = fulltossLength;
    }

    public String getOutroLength() {
        return outroLength;
    }

    public void setOutroLength(String outroLength) {
        this.outroLength = outroLength;
    }

    public List<String> getRules() {
        return rules;
    }

    public void setRules(List<String> rules) {
        this.rules = rules;
    }

    public String getIntroUrl() {
        return introUrl;
    }

    public void setIntroUrl(String introUrl) {
        this.introUrl = introUrl;
    }

    public String getOutroUrl() {
        return outroUrl;
    }

    public void setOutroUrl(String outroUrl) {
        this.outroUrl = outroUrl;
    }

    public String getBouncerUrl() {
        return bouncerUrl;
    }

    public void setBouncerUrl(String bouncerUrl) {
        this.bouncerUrl = bouncerUrl;
    }

    public String getFulltossUrl() {
        return fulltossUrl;
    }

    public void setFulltossUrl(String fulltossUrl) {
        this.fulltossUrl = fulltossUrl;
    }


}

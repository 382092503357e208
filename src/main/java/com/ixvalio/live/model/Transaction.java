package com.ixvalio.live.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One wallet entry. activityDetails is the description; the part before a '-' is shown.
 */
public class Transaction {

    @SerializedName("amount")
    @Expose
    private double amount;
    @SerializedName("date")
    @Expose
    private Date date;
    @SerializedName("activityDetails")
    @Expose
    private String activityDetails;

    public double getAmount() {
        return amount;
    }

    public Date getDate() {
        return date;
    }

    public String getActivityDetails() {
        return activityDetails;
    }
}

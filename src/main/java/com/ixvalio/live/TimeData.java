package com.ixvalio.live;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * The time service's answer to "now"; ApiClient's Gson reads the UTC time string.
 */
public class TimeData {

    @SerializedName("currentDateTime")
    @Expose
    private Date currentDateTime;

    public Date getCurrentDateTime() {
        return currentDateTime;
    }
}

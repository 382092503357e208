package com.ixvalio.live.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A package whose presence on the device marks it as suspicious.
 */
public class BlockedApp {

    @SerializedName("packageName")
    @Expose
    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}

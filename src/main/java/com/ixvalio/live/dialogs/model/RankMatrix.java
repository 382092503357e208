package com.ixvalio.live.dialogs.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of a match's prize matrix. Both values are shown as sent, so a rank may be a range
 * such as "4-10".
 */
public class RankMatrix {

    @SerializedName("rank")
    @Expose
    private String rank;
    @SerializedName("moneyPool")
    @Expose
    private String moneyPool;

    public String getRank() {
        return rank;
    }

    public String getMoneyPool() {
        return moneyPool;
    }
}

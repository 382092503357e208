/*
 * Gson reads both balances as doubles. No setters exist, so the values come only from parsing, and
 * a missing key leaves 0.0.
 */
package com.ixvalio.live.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The wallet balance from walletDetails, cached under this class's name.
 */
public class WalletDetailData {

    @SerializedName("currentBalance")
    @Expose
    private double currentBalance;
    @SerializedName("totalAmount")
    @Expose
    private double totalAmount;

    public double getCurrentBalance() {
        return currentBalance;
    }

    public double getTotalAmount() {
        return totalAmount;
    }
}

/*
 * Gson fills the four fields from the keys named in their annotations. No setters exist, so other
 * code only reads an entry after parsing.
 */
package com.ixvalio.live.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One leaderboard entry: the player, the place, the points and the money won.
 */
public class RankModel {

    @SerializedName("user")
    @Expose
    private RankUser user;
    @SerializedName("rank")
    @Expose
    private long rank;
    @SerializedName("score")
    @Expose
    private long score;
    /**
     * A double, unlike rank and score, so a fractional prize amount survives parsing.
     */
    @SerializedName("money")
    @Expose
    private double money;

    public RankUser getUser() {
        return user;
    }

    public long getRank() {
        return rank;
    }

    public long getScore() {
        return score;
    }

    public double getMoney() {
        return money;
    }
}

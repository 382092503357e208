/*
 * Pairs a winning user, held as a RankUser, with the money they won, kept as text exactly as Gson
 * reads it from the money key; WinnerData holds a list of these.
 */
package com.ixvalio.live.realTimeQuiz.models;

import com.ixvalio.live.model.RankUser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Winner {

    @SerializedName("money")
    @Expose
    private String money;
    @SerializedName("user")
    @Expose
    private RankUser user;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public RankUser getUser() {
        return user;
    }

    public void setUser(RankUser user) {
        this.user = user;
    }

}

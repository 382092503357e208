/*
 * Summarizes a quiz's payout as Gson reads it: the prize money, a user count and the list of
 * winners. It also offers a lookup that finds one user's entry among the winners.
 */
package com.ixvalio.live.realTimeQuiz.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WinnerData {
    /**
     * Casts the stored float to int, dropping any fraction toward zero, so 99.75 is returned as
     * 99.
     */
    public int getPrizeMoney() {
        return (int) prizeMoney;
    }

    public void setPrizeMoney(float prizeMoney) {
        this.prizeMoney = prizeMoney;
    }

    public long getUsers() {
        return users;
    }

    public void setUsers(long users) {
        this.users = users;
    }

    public List<Winner> getWinners() {
        return winners;
    }

    public void setWinners(List<Winner> winners) {
        this.winners = winners;
    }

    @SerializedName("prizeMoney")
    @Expose
    private float prizeMoney;
    @SerializedName("users")
    @Expose
    private long users;
    @SerializedName("winners")
    @Expose
    private List<Winner> winners = new ArrayList<>();

    /**
     * Scans a copy of the winners list and returns the first Winner whose user id equals userId,
     * ignoring case. It returns null when nothing matches or the list is empty.
     */
    public Winner myData(String userId) {
        List<Winner> winnerList = new ArrayList<>();
        winnerList.addAll(getWinners());

        Winner myWinner = null;
        for (Winner winner : winnerList) {
            if (winner.getUser().getId().equalsIgnoreCase(userId)) {
                myWinner = winner;
                break;
            }
        }
        return myWinner;
    }
}

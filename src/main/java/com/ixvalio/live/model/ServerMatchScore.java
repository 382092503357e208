/*
 * Maps one innings score, read under capitalized JSON keys. It writes the total, wickets and overs
 * into the side of a LiveScore whose team name matches this short name.
 */
package com.ixvalio.live.model;

import com.google.gson.annotations.SerializedName;

public class ServerMatchScore {

    @SerializedName("Id")
    private long inningId;

    @SerializedName("Result")
    private String result;

    @SerializedName("Number")
    private String number;

    @SerializedName("Name_Short")
    private String nameShort;

    @SerializedName("Total")
    private int total;

    @SerializedName("Wickets")
    private int wickets;

    @SerializedName("Overs")
    private float overs;

    public long getInningId() {
        return inningId;
    }

    public void setInningId(long inningId) {
        this.inningId = inningId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNameShort() {
        return nameShort;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Team A is compared first and team B second, ignoring case. If neither matches, or liveScore
     * is null, nothing changes. teamAName must not be null, since equalsIgnoreCase is called on
     * it.
     */
    public void setLiveScore(LiveScore liveScore){

         if(liveScore!=null) {
             if (liveScore.teamAName.equalsIgnoreCase(nameShort)) {
                 // For example, total 145, wickets 3 and overs 17.4 give 145/3 and (17.4). The
                 // float prints as Java shows it, so 20 overs appear as (20.0).
                 liveScore.setTeamAScore(total + "/" + wickets);
                 liveScore.teamAOver = "(" + overs + ")";
             } else if (liveScore.teamBName.equalsIgnoreCase(nameShort)) {
                 liveScore.setTeamBScore(total+"/"+wickets);
                 liveScore.teamBOver = "(" +overs + ")";
             }
         }

    }

}

/*
 * Maps a match schedule reply: status strings, toss text, short team names, a date string, a match
 * id, a tour name and a list of innings scores. It can build a local key from the teams and the
 * date. It can also copy its display fields into a LiveScore, and creates one when none is passed
 * in. The result and status getters turn empty strings into null, and setLiveScoreData relies on
 * this when it falls back from toss info to status.
 */
package com.ixvalio.live.model;

import com.ixvalio.live.utils.DateUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServerMatchSchedule {

    @SerializedName("live")
    @Expose()
    private String live;

    @SerializedName("matchresult")
    @Expose()
    private String matchresult;

    @SerializedName("matchstatus")
    @Expose()
    private String matchstatus;

    @SerializedName("upcoming")
    @Expose()
    private String upcoming;

    @SerializedName("tossInfo")
    @Expose()
    private String tossInfo;

    @SerializedName("teama_short")
    @Expose()
    private String teamaShort;

    @SerializedName("teamb_short")
    @Expose()
    private String teambShort;

    @SerializedName("matchdate_ist")
    @Expose()
    private String matchdateIst;

    @SerializedName("match_Id")
    @Expose()
    private Integer matchId;

    @SerializedName("tourname")
    @Expose()
    private String tourname;

    /**
     * Starts as an empty list, so it stays empty when the reply has no such key.
     */
    @SerializedName("serverMatchScoreList")
    @Expose()
    List<ServerMatchScore> serverMatchScoreList=new ArrayList<>();

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    /**
     * Both an empty string and null come back as null, so callers need to test only one case.
     */
    public String getMatchresult() {
        if(matchresult!=null && matchresult.length()!=0)
            return matchresult;
        return null;
    }


    public String getMatchstatus() {
        if(matchstatus!=null && matchstatus.length()!=0)
            return matchstatus;
        return null;
    }

    public String getUpcoming() {
        return upcoming;
    }

    public void setUpcoming(String upcoming) {
        this.upcoming = upcoming;
    }

    public String getTossInfo() {
        return tossInfo;
    }

    public Integer getMatchId(){
        return this.matchId;
    }

    public void setMatchId(Integer matchId){
        this.matchId=matchId;
    }

    /**
     * Parses matchdateIst through DateUtils.covertStrToDate and formats it as day_month_year. For
     * example, teams AAA and BBB on the fifth day of the third month give AAA_BBB_05_03_ followed
     * by the four-digit year. A null team name appears as the text null. If the parse yields null,
     * format throws.
     */
    public String getLocalMatchKey(){

        Date matchDate= DateUtils.covertStrToDate(matchdateIst);
        SimpleDateFormat format= new SimpleDateFormat("dd_MM_yyyy");
        String dateStrKey =format.format(matchDate);

        return teamaShort+"_"+teambShort+"_"+dateStrKey;
    }

    /**
     * Overwrites the team names, tour name, toss result and result on the given object and returns
     * that same object. Scores and overs are not touched here.
     */
    public LiveScore setLiveScoreData(LiveScore liveScoreData){

        if(liveScoreData==null)
            liveScoreData=new LiveScore();

        liveScoreData.setTeamAName(teamaShort);
        liveScoreData.setTeamBName(teambShort);
        liveScoreData.setTourName(tourname);

        // Only a null tossInfo falls back to the status. An empty tossInfo is not null, because
        // getTossInfo does not normalize it, so the empty text is copied as is.
        if(getTossInfo()==null)
            liveScoreData.setTossResult(getMatchstatus());
        else
            liveScoreData.setTossResult(getTossInfo());

        liveScoreData.setResult(getMatchresult());

        return liveScoreData;
    }
}

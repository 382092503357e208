/*
 * Holds one match as read from JSON by Gson and passed between Android components as a Parcelable,
 * together with a few score strings set elsewhere. Gson fills the annotated fields by their JSON
 * keys. writeToParcel and the Parcel constructor carry those same fields, including the
 * QuestionSet list, in one fixed order that both must keep. Helper methods derive a sport category
 * from the type string, a finished flag, the first pre-match question set, and two score-feed keys
 * that addMatchScore uses to find a stored LiveScore.
 */
package com.ixvalio.live.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.database.ScoreDataController;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * compareTo looks at id alone, so two matches with the same id compare as equal even when every
 * other field differs.
 */
public class Match implements Parcelable, Comparable<Match>{

    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("teamA")
    private TeamA teamA;
    @Expose
    @SerializedName("teamB")
    private TeamB teamB;
    @Expose
    @SerializedName("startDate")
    private Date startDate;
    @Expose
    @SerializedName("addedOn")
    private String addedOn;
    @Expose
    @SerializedName("isActive")
    private boolean isActive;
    @Expose
    @SerializedName("matchType")
    private String matchType;
    @Expose
    @SerializedName("day")
    private long day;
    @Expose
    @SerializedName("resultStatus")
    private long resultStatus;
    @Expose
    @SerializedName("session")
    private long session;
    @Expose
    @SerializedName("innings")
    private long innings;
    @Expose
    @SerializedName("host")
    private String host;
    @Expose
    @SerializedName("venue")
    private String venue;
    @Expose
    @SerializedName("priceMoney")
    private long priceMoney;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("preMatchExist")
    private boolean preMatchExist;
    @Expose
    @SerializedName("matchCompeleted")
    private boolean matchCompeleted;
    @Expose
    @SerializedName("prizeMatrixExist")
    private boolean prizeMatrixExist;
    @Expose
    @SerializedName("rewardVideo")
    private boolean rewardVideo;
    /**
     * Starts as an empty list so the Parcel constructor's readList has a list to append to. If
     * setQuestionSets puts null here, getPreMatchQuestionSet throws NullPointerException when it
     * iterates.
     */
    @Expose
    @SerializedName("questionSets")
    private List<QuestionSet> questionSets = new ArrayList<>();
    @Expose
    @SerializedName("updatedOn")
    private String updatedOn;
    @Expose
    @SerializedName("user_count")
    private long userCount;

    public boolean isJoined;
    public boolean isPending;

    public Match() {
    }

    /**
     * Reads values back in exactly the order writeToParcel writes them. Parcel stores no field
     * names, so adding, removing or moving a field on one side only shifts every later value into
     * the wrong field or makes its cast fail. Primitives were boxed on write, so each cast here
     * unboxes a wrapper.
     */
    protected Match(Parcel in) {
        id = (long) in.readValue(Long.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
        teamA = (TeamA) in.readValue(TeamA.class.getClassLoader());
        teamB = (TeamB) in.readValue(TeamB.class.getClassLoader());
        startDate = (Date) in.readValue(Date.class.getClassLoader());
        addedOn = (String) in.readValue(String.class.getClassLoader());
        isActive = (boolean) in.readValue(boolean.class.getClassLoader());
        matchType = (String) in.readValue(String.class.getClassLoader());
        day = (long) in.readValue(Long.class.getClassLoader());
        resultStatus = (long) in.readValue(Long.class.getClassLoader());
        session = (long) in.readValue(Long.class.getClassLoader());
        innings = (long) in.readValue(Long.class.getClassLoader());
        host = (String) in.readValue(String.class.getClassLoader());
        venue = (String) in.readValue(String.class.getClassLoader());
        priceMoney = (long) in.readValue(Long.class.getClassLoader());
        description = (String) in.readValue(String.class.getClassLoader());
        preMatchExist = (boolean) in.readValue(boolean.class.getClassLoader());
        matchCompeleted = (boolean) in.readValue(boolean.class.getClassLoader());
        prizeMatrixExist = (boolean) in.readValue(boolean.class.getClassLoader());
        rewardVideo = (boolean) in.readValue(boolean.class.getClassLoader());
        // readList appends into the list made by the field initialiser, which has already run when
        // this constructor body starts.
        in.readList(questionSets, QuestionSet.class.getClassLoader());
        updatedOn = (String) in.readValue(String.class.getClassLoader());
        userCount = (long) in.readValue(Long.class.getClassLoader());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TeamA getTeamA() {
        return teamA;
    }

    public void setTeamA(TeamA teamA) {
        this.teamA = teamA;
    }

    public TeamB getTeamB() {
        return teamB;
    }

    public void setTeamB(TeamB teamB) {
        this.teamB = teamB;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    public long getDay() {
        return day;
    }

    public void setDay(long day) {
        this.day = day;
    }

    public long getSession() {
        return session;
    }

    public void setSession(long session) {
        this.session = session;
    }

    public long getInnings() {
        return innings;
    }

    public void setInnings(long innings) {
        this.innings = innings;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public long getPriceMoney() {
        return priceMoney;
    }

    public void setPriceMoney(long priceMoney) {
        this.priceMoney = priceMoney;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean getPreMatchExist() {
        return preMatchExist;
    }

    public void setPreMatchExist(boolean preMatchExist) {
        this.preMatchExist = preMatchExist;
    }

    public boolean getMatchCompeleted() {
        return matchCompeleted;
    }

    public void setMatchCompeleted(boolean matchCompeleted) {
        this.matchCompeleted = matchCompeleted;
    }

    public boolean getPrizeMatrixExist() {
        return prizeMatrixExist;
    }

    public void setPrizeMatrixExist(boolean prizeMatrixExist) {
        this.prizeMatrixExist = prizeMatrixExist;
    }


    public List<QuestionSet> getQuestionSets() {
        return questionSets;
    }

    public void setQuestionSets(List<QuestionSet> questionSets) {
        this.questionSets = questionSets;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public long getUserCount() {
        return userCount;
    }

    public void setUserCount(long userCount) {
        this.userCount = userCount;
    }

    public long getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(long resultStatus) {
        this.resultStatus = resultStatus;
    }

    public boolean isRewardVideo() {
        return rewardVideo;
    }

    public void setRewardVideo(boolean rewardVideo) {
        this.rewardVideo = rewardVideo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Primitives are autoboxed, so writeValue tags each with its wrapper type for the reader.
        // Only the values written here survive a parcel round trip: isJoined, isPending and the
        // score strings are dropped.
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(teamA);
        dest.writeValue(teamB);
        dest.writeValue(startDate);
        dest.writeValue(addedOn);
        dest.writeValue(isActive);
        dest.writeValue(matchType);
        dest.writeValue(day);
        dest.writeValue(resultStatus);
        dest.writeValue(session);
        dest.writeValue(innings);
        dest.writeValue(host);
        dest.writeValue(venue);
        dest.writeValue(priceMoney);
        dest.writeValue(description);
        dest.writeValue(preMatchExist);
        dest.writeValue(matchCompeleted);
        dest.writeValue(prizeMatrixExist);
        dest.writeValue(rewardVideo);

        dest.writeList(questionSets);
        dest.writeValue(updatedOn);
        dest.writeValue(userCount);

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android rebuilds a Match from a Parcel through this public static field, which must keep the
     * name CREATOR.
     */
    public static final Creator<Match> CREATOR = new Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };

    /**
     * Maps the raw matchType string to a sport with a case-sensitive switch that falls back to
     * CRICKET. "T20", "ONEDAY" and "TEST" give CRICKET and "FOOTBALL" gives FOOTBALL, but
     * "football" or any unlisted text also gives CRICKET.
     */
    public AppMatchType getAppMatchType() {
        AppMatchType matchType;
        // A switch on a null String throws NullPointerException, so null is turned into CRICKET
        // before the switch.
        if (this.matchType == null)
            matchType = AppMatchType.CRICKET;
        else
            switch (this.matchType) {
                case "T20":
                case "ONEDAY":
                case "TEST":
                    matchType = AppMatchType.CRICKET;
                    break;
                case "FOOTBALL":
                    matchType = AppMatchType.FOOTBALL;
                    break;
                case "HOCKEY":
                    matchType = AppMatchType.HOCKEY;
                    break;
                case "TENNIS":
                    matchType = AppMatchType.TENNIS;
                    break;
                case "BASEBALL":
                    matchType = AppMatchType.BASEBALL;
                    break;
                case "KABADDI":
                    matchType = AppMatchType.KABADDI;
                    break;
                case "F1":
                    matchType = AppMatchType.F1;
                    break;

                default:
                    matchType = AppMatchType.CRICKET;
            }

        return matchType;
    }

    /**
     * True only when matchCompeleted is set and resultStatus equals 1. For example, a completed
     * match with resultStatus 2 returns false, as does any match not marked completed, whatever
     * its status.
     */
    public boolean isMatchFinished() {
        boolean status = false;
        try {
            if (this.getMatchCompeleted()) {
                if (this.getResultStatus() == 1)
                    status = true;
            }

        } catch (Exception e) {

        }
        return status;
    }

    /**
     * Returns the first set in list order whose isPreMatch flag is set. Later flagged sets are
     * ignored, and the result is null when the list is empty or no set is flagged.
     */
    public QuestionSet getPreMatchQuestionSet() {
        QuestionSet questionSet = null;
        for (QuestionSet set : this.getQuestionSets())
            if (set.getIsPreMatch()) {
                questionSet = set;
                break;
            }
        return questionSet;
    }

    /**
     * Joins teamA's short name, teamB's short name and the start date as dd_MM_yyyy with
     * underscores. With short names "AAA" and "BBB" the key is "AAA_BBB_" then a two-digit day,
     * two-digit month and four-digit year. The date uses the default time zone, so one instant can
     * give different keys in different zones. A null start date, teamA or teamB throws
     * NullPointerException, while a null short name shows up as the text "null".
     */
    public String getMatchScoreIdFirst() {
        // A new formatter is made on each call, so no formatter state is shared between callers or
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
        String dateStrKey = sdf.format(this.getStartDate());
        return (this.teamA.getShortName() + "_" + this.teamB.getShortName() + "_" + dateStrKey);
    }

    /**
     * The key of a score feed that lists the teams the other way round: teamB's short name
     * first. Same date format, time-zone rule and null behaviour as getMatchScoreIdFirst.
     */
    public String getMatchScoreIdSecond() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
        String dateStrKey = sdf.format(this.getStartDate());
        return (this.teamB.getShortName() + "_" + this.teamA.getShortName() + "_" + dateStrKey);
    }

    /**
     * Looks up a stored LiveScore under getMatchScoreIdFirst and, only when nothing is stored
     * there, under getMatchScoreIdSecond, so a feed keyed with the teams in either order is found.
     * When both exist, the first-order key wins. A found score is given this match through
     * setLiveScore; when neither key has an entry, nothing happens. The start date and both teams
     * must be set first, or key building throws.
     */
    public void addMatchScore(CricApplication cricApplication) {
        LiveScore liveScore = ScoreDataController.getSharedPreferencesController(cricApplication)
                .getDataByKey(this.getMatchScoreIdFirst(), LiveScore.class);
        if (liveScore == null)
            liveScore = ScoreDataController.getSharedPreferencesController(cricApplication)
                    .getDataByKey(this.getMatchScoreIdSecond(), LiveScore.class);
        if (liveScore != null)
            liveScore.setLiveScore(this);
    }


    String teamAScore;

    String teamBScore;

    String result;

    String tossResult;

    String tourName;

    String currentBattingTeam;

    public String getTeamAScore() {
        return teamAScore;
    }

    public void setTeamAScore(String teamAScore) {
        this.teamAScore = teamAScore;
    }

    public String getTeamBScore() {
        return teamBScore;
    }

    public void setTeamBScore(String teamBScore) {
        this.teamBScore = teamBScore;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTossResult() {
        return tossResult;
    }

    public void setTossResult(String tossResult) {
        this.tossResult = tossResult;
    }

    public String getTourName() {
        return tourName;
    }

    public void setTourName(String tourName) {
        this.tourName = tourName;
    }

    public String getCurrentBattingTeam() {
        return currentBattingTeam;
    }

    public void setCurrentBattingTeam(String currentBattingTeam) {
        this.currentBattingTeam = currentBattingTeam;
    }

    /**
     * CRICKET is the fallback value in both getAppMatchType and getAppMatchTypeByName.
     */
    public enum AppMatchType {

        CRICKET, FOOTBALL, HOCKEY, TENNIS, BASEBALL, KABADDI,F1;

        /**
         * Unlike getAppMatchType, this ignores case: it tests F1, FOOTBALL, TENNIS, KABADDI,
         * BASEBALL and HOCKEY by name in turn. "hockey" gives HOCKEY, while "T20" or an empty
         * string gives CRICKET. The argument must be non-null, because equalsIgnoreCase is called
         * on it.
         */
        public static AppMatchType getAppMatchTypeByName(String matchTypeStr) {

            return matchTypeStr.equalsIgnoreCase(F1.name()) ? F1 : matchTypeStr.equalsIgnoreCase(FOOTBALL.name()) ? FOOTBALL : matchTypeStr.equalsIgnoreCase(TENNIS.name()) ? TENNIS : matchTypeStr.equalsIgnoreCase(KABADDI.name()) ? KABADDI : matchTypeStr.equalsIgnoreCase(BASEBALL.name()) ? BASEBALL : matchTypeStr.equalsIgnoreCase(HOCKEY.name()) ? HOCKEY : CRICKET;
        }
    }

    /**
     * Orders by id ascending using comparisons rather than a subtraction, so large long ids cannot
     * overflow or be cut down to an int with the wrong sign. Ids 5 and 9 give -1, and equal ids
     * give 0.
     */
    @Override
    public int compareTo(@NonNull Match match) {
        return this.getId() > match.getId() ? 1 : this.getId() < match.getId() ? -1 : 0;
    }
}

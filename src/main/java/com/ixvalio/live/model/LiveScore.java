/*
 * Plain string holder for a live scorecard with no Gson annotations and package-private fields.
 * setLiveScore copies it onto a Match, lining up this scorecard's two sides with the match's team
 * A and team B.
 */
package com.ixvalio.live.model;

public class LiveScore {
    String teamAName;
    String teamBName;
    String teamAScore;
    String teamBScore;
    String tourName;
    String matchDate;
    String result;
    String tossResult;
    String teamAOver;
    String teamBOver;
    String teamBattingNowName;

    public String getTeamAName() {
        return teamAName;
    }

    public void setTeamAName(String teamAName) {
        this.teamAName = teamAName;
    }

    public String getTeamBName() {
        return teamBName;
    }

    public void setTeamBName(String teamBName) {
        this.teamBName = teamBName;
    }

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

    public String getTourName() {
        return tourName;
    }

    public void setTourName(String tourName) {
        this.tourName = tourName;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public void setMatchDate(String matchDate) {
        this.matchDate = matchDate;
    }

    public String getTossResult() {
        return tossResult;
    }

    public void setTossResult(String tossResult) {
        this.tossResult = tossResult;
    }

    public String getTeamAOver() {
        return teamAOver;
    }

    public void setTeamAOver(String teamAOver) {
        this.teamAOver = teamAOver;
    }

    public String getTeamBOver() {
        return teamBOver;
    }

    public void setTeamBOver(String teamBOver) {
        this.teamBOver = teamBOver;
    }

    public String getTeamBattingNowName() {
        return teamBattingNowName;
    }

    public void setTeamBattingNowName(String teamBattingNowName) {
        this.teamBattingNowName = teamBattingNowName;
    }

    /**
     * Decides the side order by comparing match team A's short name with teamAName, ignoring case.
     * If they match, A maps to A; otherwise this scorecard's B side becomes the match's team A and
     * vice versa. Overs text is appended straight after the score with no separator, e.g. "120/4"
     * and " (18)" give "120/4 (18)".
     */
    public void setLiveScore(Match matchObject) {
        // A null teamAName just makes the comparison false and takes the swapped branch.
        if (matchObject.getTeamA().getShortName().equalsIgnoreCase(this.teamAName)) {
            if (teamAOver == null) {
                matchObject.setTeamAScore(this.teamAScore);
            } else {
                matchObject.setTeamAScore(this.teamAScore + this.teamAOver);
            }

            // The second side is written only when its score is non-null, so the match keeps its
            // earlier value; the first side is always written, even if its score is null.
            if (this.teamBScore != null) {
                if (teamBOver == null) {
                    matchObject.setTeamBScore(this.teamBScore);
                } else {
                    matchObject.setTeamBScore(this.teamBScore + this.teamBOver);
                }
            }
        } else {
            // Swapped order: this scorecard's B side fills the match's team A.
            if (teamBOver == null) {
                matchObject.setTeamAScore(this.teamBScore);
            } else {
                matchObject.setTeamAScore(this.teamBScore + this.teamBOver);
            }

            // Same rule as above: the match's team B is only overwritten when this scorecard's A
            // score is present.
            if (this.teamAScore != null) {
                if (teamAOver == null) {
                    matchObject.setTeamBScore(this.teamAScore);
                } else {
                    matchObject.setTeamBScore(this.teamAScore + this.teamAOver);
                }
            }
        }


        // These four are copied every time, so a null here is passed on to the match.
        matchObject.setCurrentBattingTeam(teamBattingNowName);
        matchObject.setTourName(tourName);
        matchObject.setTossResult(tossResult);
        matchObject.setResult(result);
    }
}

package com.ixvalio.live.activity.results;

/**
 * One row of the result stats: an icon, its label and the count or points.
 */
public class AnswerStatsModel {

    public int resId;
    private final String text;
    private final int points;

    public AnswerStatsModel(int resId, String text, int points) {
        this.resId = resId;
        this.text = text;
        this.points = points;
    }

    public String getText() {
        return text;
    }

    public int getPoints() {
        return points;
    }
}

/*
 * Holds one list entry made of a money amount and a heading, plus a type field that tells which
 * kind of row it is.
 */
package com.ixvalio.live.dummy;

public class RecentWinner {
    /**
     * Values for type; the constructor leaves type at 0, so a new entry counts as RECENT_WINNERS
     * until setType changes it.
     */
    public static final int RECENT_WINNERS = 0;
    public static final int HEADING = 1;
    private String heading;
    private int money;
    private int type;

    public RecentWinner(int money, String heading) {
        this.money = money;
        this.heading = heading;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

/*
 * Holds a banner and flags that tell the upcoming list which extra row to draw.
 */
package com.ixvalio.live.activity.match.adapter;

import com.ixvalio.live.model.Banner;

public class UpComingExtra {
    public Banner banner;
    public boolean isBanner, isMatchHeader, isNoMatchCard;
}

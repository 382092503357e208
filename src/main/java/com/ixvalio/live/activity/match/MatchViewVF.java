/*
 * Shows two teams' names and logos in an inflated layout, filled once by the constructor with no
 * later updates. Unlike MatchView, the setters do not check for missing views, so a layout lacking
 * one of the ids throws, and the constructor's catch then skips what follows; e.g. team B stays
 * empty when team A fails.
 */
package com.ixvalio.live.activity.match;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvalio.live.R;
import com.ixvalio.live.model.Match;

public class MatchViewVF {


    private final View rootView;
    private final Context context;
    private final Match match;

    public MatchViewVF(Context context, View rootView, Match match) {
        this.context = context;
        this.rootView = rootView;
        this.match = match;

        try {
            setTeamA(match.getTeamA().getName(), match.getTeamA().getImageUrl());
            setTeamB(match.getTeamB().getName(), match.getTeamB().getImageUrl());
        } catch (Exception ex) {

        }

    }

    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    private void setTeamA(String nameTeamA, String nameImageA) {
        ((TextView) findViewById(R.id.tv_teamA_Name)).setText(nameTeamA);
        Glide.with(context).load(nameImageA).into((ImageView) findViewById(R.id.iv_teamA));
    }

    private void setTeamB(String nameTeamB, String nameImageB) {
        ((TextView) findViewById(R.id.tv_teamB_Name)).setText(nameTeamB);
        Glide.with(context).load(nameImageB).into((ImageView) findViewById(R.id.iv_teamB));
    }



}

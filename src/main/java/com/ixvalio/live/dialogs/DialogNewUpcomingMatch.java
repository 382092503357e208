/*
 * Shows an upcoming match in a dialog sized to the screen width minus 20dp, with the match's host
 * as its type label. onCreate binds the match through a MatchView. onStart asks the ad controller
 * for a native ad with this dialog as listener, and onNativeInstallAdLoaded places that ad into
 * the ad container.
 */
package com.ixvalio.live.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvalio.live.R;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.activity.match.MatchView;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.utils.AdMobController;
import com.ixvalio.live.utils.AndroidUtils;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class DialogNewUpcomingMatch extends Dialog implements AdMobController.AdMobControllerListener {
    private final AdMobController adMobController;
    private final Context context;
    private MatchView matchView;
    /**
     * Not set by the constructor; it must hold a match before show(), because onCreate reads
     * match.getHost().
     */
    Match match;

    public DialogNewUpcomingMatch(@NonNull Context context, AdMobController adMobController) {
        super(context);
        this.context = context;
        this.adMobController = adMobController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.new_dialog_upcoming_match);

        // The cast requires a MatchActivity context; the width is the screen width less the pixel
        // value AndroidUtils gives for 20dp.
        int width = AndroidUtils.getScreenWidth((MatchActivity) context);
        int pixel = (int) AndroidUtils.getPxfromDP(context, 20);
        width = width - pixel;

        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        matchView = new MatchView(context, findViewById(R.id.matchView), match);
        new UpcomingMatchViewHolder(findViewById(R.id.matchView));
        // A non-empty host becomes the type label; a null or empty host hides it.
        if (match.getHost() != null && match.getHost().length() > 0) {
            ((TextView) findViewById(R.id.tv_typeOfMatch)).setText(match.getHost());
        } else {
            findViewById(R.id.tv_typeOfMatch).setVisibility(View.GONE);
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so each showing requests a fresh native ad for the app-launch slot.
        adMobController.loadNativeAdvance(DialogNewUpcomingMatch.this, adMobController.getAdID(AdMobController.ADScreen.APP_LAUNCH, context));
    }

    @Override
    public void onNativeInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.ad_container);
        AdMobController.displayBannerAd(context, nativeAppInstallAd, relativeLayout);
    }


    /**
     * Looks up the team names, images, prize and type views inside the given match view.
     */
    private class UpcomingMatchViewHolder {
        TextView prizeMoney;
        TextView teamAname;
        TextView teamBname;
        TextView typeOfMatch;
        ImageView imageTeamA;
        ImageView imageTeamB;
        View itemView;

        public UpcomingMatchViewHolder(View itemView) {
            this.itemView = itemView;
            this.prizeMoney = (TextView) itemView.findViewById(R.id.tv_prizeMoney);
            this.teamAname = (TextView) itemView.findViewById(R.id.tv_teamA_Name);
            this.teamBname = (TextView) itemView.findViewById(R.id.tv_teamB_Name);
            this.typeOfMatch = (TextView) itemView.findViewById(R.id.tv_typeOfMatch);
            this.imageTeamA = (ImageView) itemView.findViewById(R.id.iv_teamA);
            this.imageTeamB = (ImageView) itemView.findViewById(R.id.iv_teamB);
        }


    }
}

/*
 * Gates entry to a prediction match behind a rewarded video. Tapping btn_comingVideo starts the ad
 * through RewardedVideoControllerPredictionMatch and shows a progress layout. Reward callbacks set
 * the app-wide CricApplication.watchedVideo flag. Each ad-closed callback dismisses the dialog
 * and, if the flag is set, stores the unlock for this match and opens PreGameActivity with the
 * incomplete matches and the chosen match. onCreate resets the flag to false, so only a reward
 * received after this dialog is created leads to the game screen.
 */
package com.ixvalio.live.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.preMatch.PreGameActivity;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.utils.Constants;
import com.ixvalio.live.utils.RewardedVideoControllerPredictionMatch;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DialogUnlockMatch extends Dialog implements View.OnClickListener, RewardedVideoControllerPredictionMatch.RewardeVideosListener{
    private Context context;
    ArrayList<Match> inCompleteMatches;
    Match match;
    LinearLayout progressLayout;
    TextView btn_comingVideo;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Weak reference returned by the controller's listener(this) call, later passed to the ad
     * load.
     */
    WeakReference<RewardedVideoControllerPredictionMatch.RewardeVideosListener> listener;
    private RewardedVideoControllerPredictionMatch rewardedVideoController;
    private FirebaseAnalytics firebaseAnalytics;

    public DialogUnlockMatch(@NonNull Context context, ArrayList<Match> inCompleteMatches, Match match) {
        super(context);
        this.context = context;
        this.inCompleteMatches = inCompleteMatches;
        this.match = match;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView( R.layout.dialog_unlock_match);
        ((TextView) findViewById(R.id.btn_comingVideo)).setOnClickListener(this);

        ((ImageView) findViewById(R.id.iv_closeDialog)).setOnClickListener(this);

        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        progressLayout = findViewById(R.id.progressLayout);

        // Reset here so a watchedVideo value left from an earlier dialog cannot unlock this match.
        CricApplication.watchedVideo = false;

        //Unlock Match Dialog (Reward Video Screen : Prediction)
        Events.sendFirebaseEvent(firebaseAnalytics, "Reward_video_screen_Prediction");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_comingVideo:
                Events.sendFirebaseEvent(firebaseAnalytics, "Prediction_WatchVideo_Entry");
                startAd();
                break;
            case R.id.iv_closeDialog:
                dismiss();
                break;
        }
    }

    /**
     * Two controllers are made. The first, built from the context, registers this dialog as
     * listener, initializes, shows the spinner on iv_progress and resets its counter. The field is
     * then replaced by one built from this dialog, which loads the ad using the listener from the
     * first, so the first must run first.
     */
    private void startAd() {
        rewardedVideoController = new RewardedVideoControllerPredictionMatch(context);
        listener = rewardedVideoController.listener(this);
        rewardedVideoController.initializer(context);
        progressLayout.setVisibility(View.VISIBLE);
        rewardedVideoController.showProgress(findViewById(R.id.iv_progress));
        rewardedVideoController.counter(0);

        rewardedVideoController = new RewardedVideoControllerPredictionMatch(this);
        rewardedVideoAd = rewardedVideoController.InstallRewardAdGamePrediction(context, rewardedVideoController.getAdID(RewardedVideoControllerPredictionMatch.ADScreen.PREMATCH_JOIN, context), listener, false);
    }

    @Override
    public void rewardData(RewardItem reward) {
        // Only records the reward; navigation waits for the matching closed callback.
        CricApplication.watchedVideo = true;
    }

    private void callPreGameActivity() {

        // The key is REWARDED_VIDEO_WATCHED followed by the match id (id 42 appends "42"), so each
        // match is unlocked separately. setRewardVideo(false) runs before the match is put into
        // the intent, so the copy PreGameActivity receives has it cleared.
        SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setBoolean(Constants.REWARDED_VIDEO_WATCHED + String.valueOf(match.getId()), true);
        match.setRewardVideo(false);

        //Join
        Events.sendFirebaseEvent(firebaseAnalytics, "Join");
        Intent intent = new Intent(context, PreGameActivity.class);
        intent.putExtra("not_yet_played", inCompleteMatches);
        intent.putExtra("match_parce", match);
        context.startActivity(intent);
        dismiss();

    }

    @Override
    public void rewardinMobiData(Object map) {
        CricApplication.watchedVideo = true;
    }

    @Override
    public void rewardunityData(String map) {
        // The Unity reward dismisses the dialog and stores the unlock itself, but navigation still
        // happens only in adUnityClosed.
        dismiss();
        CricApplication.watchedVideo = true;
        SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setBoolean(Constants.REWARDED_VIDEO_WATCHED + String.valueOf(match.getId()), true);
        match.setRewardVideo(false);
    }


    @Override
    public void adinMobiClosed() {
        // dismiss runs before the check, and callPreGameActivity calls dismiss again after
        // starting the activity.
        dismiss();
        if (CricApplication.watchedVideo) {
            callPreGameActivity();
        }
    }

    @Override
    public void adMobClosed() {
        dismiss();
        if (CricApplication.watchedVideo) {
            callPreGameActivity();
        }
    }

    @Override
    public void adUnityClosed() {
        dismiss();
        if (CricApplication.watchedVideo) {
            callPreGameActivity();
        }
    }

    /**
     * When the field is null, it is looked up instead of hidden, so that call leaves the layout's
     * visibility unchanged.
     */
    public void hideLayout() {
        if(progressLayout!=null)
        progressLayout.setVisibility(View.GONE);
        else
            progressLayout=findViewById(R.id.progressLayout);
    }
}

/*
 * Shows the screen for a match whose pre-match answers were already submitted: a message with the
 * number of questions, fade-in texts, an animated gif and a native ad. onCreateController stores
 * its inputs and creates the analytics instance, then builds the view through onResume and ignores
 * any failure there. The only click handled logs an analytics event and opens the performance
 * screen for the stored match. The activity must be a PreGameActivity, because the ad is requested
 * through that activity's adMobController field.
 */
package com.ixvalio.live.activity.preMatch.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.performance.PerformanceActivity;
import com.ixvalio.live.activity.preMatch.LifeCycleListener;
import com.ixvalio.live.activity.preMatch.PreGameActivity;
import com.ixvalio.live.activity.preMatch.PreMatchHelper;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.QuestionSet;
import com.ixvalio.live.utils.AdMobController;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class PreNextController implements LifeCycleListener, View.OnClickListener, AdMobController.AdMobControllerListener {

    private View rootView;
    private Activity activity;
    Match match;
    private LinearLayout container;
    private GifImageView gifView;
    PreMatchHelper.MatchEventListener matchEventListener;
    private QuestionSet questionSet;
    private FirebaseAnalytics analytics;

    @Override
    public void onCreateController(Activity activity, LinearLayout container, Match match, QuestionSet questionSet, PreMatchHelper.MatchEventListener matchEventListener, ArrayList<Match> notYetJoinedMacthes) {
        analytics = FirebaseAnalytics.getInstance(activity);
        this.activity = activity;
        this.match = match;
        this.container = container;
        this.questionSet = questionSet;
        this.matchEventListener = matchEventListener;
        try {
            onResume();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        container.removeAllViews();
        // The layout is inflated against the container without attaching, so its root params are
        // resolved for a LinearLayout parent. It is then added explicitly, after the old views
        // have been removed.
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_pre_next_vf, container, false);
        container.addView(rootView);
        rootView.findViewById(R.id.tv_check_your_performance).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_preNextVfYouHaveAlready)).setText(activity.getString(R.string.you_have_already_submitted, "" + questionSet.getQuestions().size()));
        // The three texts each fade in over 2500 ms and play once. The message above counts every
        // question in the stored set, whether or not it was answered.
        YoYo.with(Techniques.FadeIn).duration(2500).repeat(0).playOn(rootView.findViewById(R.id.tv_preNextVfYouHaveAlready));
        YoYo.with(Techniques.FadeIn).duration(2500).repeat(0).playOn(rootView.findViewById(R.id.tv_preNextVfComeBackToCheck));
        YoYo.with(Techniques.FadeIn).duration(2500).repeat(0).playOn(rootView.findViewById(R.id.tv_check_your_performance));
        gifView = (GifImageView) rootView.findViewById(R.id.gif);
        // The gif is made visible and its animation is set again each time the view is rebuilt.
        gifView.setVisibility(View.VISIBLE);
        gifView.setImageResource(R.drawable.all_submit_anim);
        showAdNow();

    }

    private void showAdNow() {
        //start show add
        AdMobController adMobController= ((PreGameActivity) activity).adMobController;
        // Reuses the activity's shared AdMobController instead of creating a new one. The ad for
        // the answers-submitted screen comes back through onNativeInstallAdLoaded.
        adMobController.loadNativeAdvance(this, adMobController.getAdID(AdMobController.ADScreen.UPCOMING_ANS_SUBMITTED, activity));
    }

    @Override
    public void onPause() {

        try {
            // Clearing the container is all that onPause does. A later onResume inflates
            // everything again.
            container.removeAllViews();
        } catch (Exception ex) {
        }

    }

    @Override
    public void onClick(View v) {
        // Only the performance button has this listener, so any other id falls through and nothing
        // is done.
        switch (v.getId()) {
            case R.id.tv_check_your_performance:
                Events.sendFirebaseEvent(analytics, "View Answers_Prematch");

                Intent intent = new Intent(activity, PerformanceActivity.class);
                // The match is passed under the match_parce key, the same key used when
                // PreGameActivity is opened from the question screen.
                intent.putExtra("match_parce", match);
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    public void onNativeInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        try {
            // Any failure while finding the container or laying out the ad is swallowed, and the
            // ad slot stays empty.
            FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.ad_container);
            AdMobController.displayNativeInstallAd(activity, nativeAppInstallAd, frameLayout, R.layout.ad_app_install);
        } catch (Exception e) {
        }
    }

}

/*
 * Shows the game rules as a web page in a WebView, as one step of the pre-match flow, with a
 * native ad in the same view. onCreateController stores the container, activity and listener,
 * builds the inflater and then calls onResume, which rebuilds the whole view each time it runs.
 * Tapping the play button marks the helper's how-to-play step as done and asks the helper for the
 * next view. onPause stops the page load and empties the container.
 */
package com.ixvalio.live.activity.preMatch.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.langauge.Language;
import com.ixvalio.live.activity.preMatch.LifeCycleListener;
import com.ixvalio.live.activity.preMatch.PreMatchHelper;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.QuestionSet;
import com.ixvalio.live.utils.AdMobController;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.util.ArrayList;

public class HowItWorksController implements LifeCycleListener, AdMobController.AdMobControllerListener, View.OnClickListener {

    private LayoutInflater layoutInflater;
    private LinearLayout container;
    private PreMatchHelper.MatchEventListener matchEventListener;
    View rootView;
    Activity activity;
    private WebView ruleView;
    private AdMobController adMobController;

    @Override
    public void onCreateController(Activity activity, LinearLayout container, Match match, QuestionSet questionSet, PreMatchHelper.MatchEventListener matchEventListener, ArrayList<Match> notYetJoinedMacthes) {
        this.container = container;
        this.activity = activity;
        this.matchEventListener = matchEventListener;

        try {
            // The inflater must exist before onResume runs, because onResume uses it. Any failure
            // here, including one inside onResume, is only printed.
            layoutInflater = LayoutInflater.from(container.getContext());
            onResume();
            adMobController = AdMobController.initializer(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        container.removeAllViews();
        // The view is inflated with no parent, so the layout root's own parameters are dropped.
        // MATCH_PARENT params with a 10sdp margin on every side are applied by hand below instead.
        rootView = layoutInflater.inflate(R.layout.fragment_how_it_work_vf, null, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins((int) container.getContext().getResources().getDimension(R.dimen._10sdp), (int) container.getContext().getResources().getDimension(R.dimen._10sdp), (int) container.getContext().getResources().getDimension(R.dimen._10sdp), (int) container.getContext().getResources().getDimension(R.dimen._10sdp));
        rootView.setLayoutParams(layoutParams);
        rootView.findViewById(R.id.btn_gameRules_play).setOnClickListener(this);
        container.addView(rootView);
        Language language = CricApplication.getCricApplication().getLanguage();

        // Falls back to English when the application has no language set. Otherwise the language
        // id, lowercased, is formatted into the rules URL string.
        String lan = "en";
        if (language != null) {
            lan = language.getId().toLowerCase();
        }

        ruleView = (WebView) rootView.findViewById(R.id.webview_rules);
        // Cache and history are cleared on every resume, so the page is fetched again rather than
        // served from the cache of an earlier load.
        ruleView.clearCache(true);
        ruleView.clearHistory();
        WebSettings webSettings = ruleView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        ruleView.loadUrl(container.getContext().getString(R.string.how_work_url, lan));

        // Requests the native ad unit set for this screen. The loaded ad arrives later in
        // onNativeInstallAdLoaded.
        adMobController = AdMobController.initializer(activity);
        adMobController.loadNativeAdvance(this, adMobController.getAdID(AdMobController.ADScreen.HOW_IT_WORKS, container.getContext()));
    }

    @Override
    public void onPause() {

        try {
            // Any failure while stopping the load is ignored, so the container is still emptied.
            ruleView.stopLoading();
        } catch (Exception ex) {

        }
        container.removeAllViews();

    }

    @Override
    public void onClick(View v) {
        try {
            // Sets the flag on the shared helper before asking it to move on. Any exception from
            // the helper is swallowed, so the tap then does nothing.
            matchEventListener.getMatchHelper().isHowToPlayDone = true;
            matchEventListener.getMatchHelper().showNextView();
        } catch (Exception e) {

        }
    }

    @Override
    public void onNativeInstallAdLoaded(NativeAppInstallAd ad) {
        // Puts the ad into the ad container of rootView, which is the view built by the latest
        // onResume.
        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.ad_container);
        AdMobController.displayBannerAd(activity, ad, relativeLayout);

    }

}

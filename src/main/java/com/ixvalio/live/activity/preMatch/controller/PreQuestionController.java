/*
 * Runs the pre-match question step: it shows the match's pre-match questions through a
 * QuestionManager, keeps a progress title current, and plays a tick sound every second while the
 * questions are on screen. When the manager reports the set is finished, one of two things
 * happens. It either swaps in a completion panel with ads and a card for the next match not yet
 * joined (or a banner), or it hands control back to the PreMatchHelper for its next view. onResume
 * rebuilds the view and starts the timer, and onPause tears them down. setPendingMatches and
 * createNextMatchLayout share one lock over the pending-match list.
 */
package com.ixvalio.live.activity.preMatch.controller;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.MasterData;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.inviteAndEarn.InviteAndEarnActivity;
import com.ixvalio.live.activity.match.MatchDataController;
import com.ixvalio.live.activity.match.MatchView;
import com.ixvalio.live.activity.match.view.QuestionManager;
import com.ixvalio.live.activity.match.view.QuestionView;
import com.ixvalio.live.activity.preMatch.LifeCycleListener;
import com.ixvalio.live.activity.preMatch.PreGameActivity;
import com.ixvalio.live.activity.preMatch.PreMatchHelper;
import com.ixvalio.live.dialogs.DialogRating;
import com.ixvalio.live.dialogs.DialogUnlockMatch;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.Question;
import com.ixvalio.live.model.QuestionSet;
import com.ixvalio.live.utils.AdMobController;
import com.ixvalio.live.utils.AndroidUtils;
import com.ixvalio.live.utils.Constants;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class PreQuestionController implements LifeCycleListener, QuestionManager.QuestionManagerListener, AdMobController.AdMobControllerListener {

    MatchDataController dataController;
    LayoutInflater inflater;
    Activity activity;
    private QuestionManager manager;

    /**
     * Each run plays the tick for the current second and reschedules itself through startTimer.
     * This gives a one-second loop that lasts as long as handler is non-null.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateMatchTime();
            startTimer();
        }
    };
    private Handler handler;
    private FirebaseAnalytics firebaseAnalytics;

    private
    QuestionSet questionSet;
    private View rootView;
    private Match match;
    private LinearLayout container;
    private MatchView matchView;
    private LinearLayout countContainer;
    private FirebaseAnalytics analytics;
    private PreMatchHelper.MatchEventListener matchEventListener;
    private GifImageView gifView;
    private ArrayList<Match> notYetJoinedMacthes;
    /**
     * Copied from isFirstTimeComplete in initUI. When true, finishing the set also opens the
     * rating dialog.
     */
    private boolean isNotDone;
    /**
     * Holds at most one player. The answer and tick sounds stop and release the previous player
     * before creating another.
     */
    private MediaPlayer mediaPlayer;
    private InterstitialAd interstitialAd;
    /**
     * Guards notYetJoinedMacthes between setPendingMatches and createNextMatchLayout.
     */
    private final Object lock = new Object();


    /**
     * The questions currently being asked. getCompletedQuestion may fill in answers on these same
     * objects from stored data.
     */
    List<Question> questionList = new ArrayList<>();

    @Override
    public void onCreateController(Activity activity, LinearLayout container, Match match, QuestionSet questionSet, PreMatchHelper.MatchEventListener matchEventListener, ArrayList<Match> notYetJoinedMacthes) {
        // A new Handler bound to the calling thread's looper. onPause sets it to null.
        handler = new Handler();
        this.activity = activity;
        dataController = new MatchDataController(activity);
        this.matchEventListener = matchEventListener;
        analytics = FirebaseAnalytics.getInstance(activity);
        this.container = container;
        this.match = match;
        this.questionSet = questionSet;
        this.notYetJoinedMacthes = notYetJoinedMacthes;
        inflater = LayoutInflater.from(container.getContext());
        try {
            onResume();

        } catch (Exception ex) {
        }
    }

    @Override
    public void onResume() {
        // Rebuilds the view from scratch, then starts the one-second tick loop.
        container.removeAllViews();
        rootView = inflater.inflate(R.layout.fragment_pre_que_vf, null, false);
        container.addView(rootView);
        initUI();
        startTimer();

    }

    private void initUI() {
        findViewById(R.id.layoutPreQuestion).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutPreQuestionNext).setVisibility(View.INVISIBLE);
        // The set is read again from the helper rather than taken from the one passed in at
        // creation. A null result sends this controller straight to showNextSchedule.
        questionSet = matchEventListener.getMatchHelper().getPreQuestionSet();
        // True when there is no set or the helper reports the set as not done. isNotDone receives
        // the same value, so from here on the two flags agree.
        isFirstTimeComplete = questionSet == null || matchEventListener.getMatchHelper().getNotDone(questionSet);

        ((TextView) rootView.findViewById(R.id.now_live_)).setText(activity.getString(R.string.players_online, "" + match.getUserCount()));

        this.isNotDone = isFirstTimeComplete;
        if (questionSet != null) {
            questionList.clear();
            ((TextView) rootView.findViewById(R.id.tv_preMatch_title)).setText("");
            // The reused list is cleared first, so a resume does not append a second copy of the
            // questions.
            questionList.addAll(questionSet.getQuestions());
            countContainer = (LinearLayout) findViewById(R.id.question_count_container);
            QuestionView questionView = new QuestionView(match, findViewById(R.id.questionView));
            // The manager drives the questions on the inflated questionView. It calls back into
            // this class through onUserAnswer, fireEvent and showNextSchedule.
            manager = new QuestionManager(activity, questionList, questionView, null, this, match);
            manager.showQuestion();
        } else {
            findViewById(R.id.questionView).setVisibility(View.INVISIBLE);
            showNextSchedule();
        }
        // Runs in both branches. With no set and an empty list, the title reads 0/0, as worked out
        // in getCompletedQuestion.
        updateRemainingCount();
    }

    /**
     * Starts true. initUI overwrites it before the manager can report completion.
     */
    private boolean isFirstTimeComplete = true;

    private void updateRemainingCount() {
        ((TextView) findViewById(R.id.tv_preMatch_title)).setText(getCompletedQuestion());
    }

    @Override
    public void onPause() {

        try {
            // The manager exists only when initUI found a set.
            if (manager != null) {
                manager.onPause();
            }
            handler.removeCallbacks(runnable);
            // Removing the callback and clearing the handler stops the tick loop, because
            // startTimer skips posting while handler is null.
            handler = null;
            container.removeAllViews();
            if (matchView != null) {
                matchView.stop();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns null instead of throwing when rootView has not been built yet. Callers rely on their
     * own try blocks for that case.
     */
    private View findViewById(int resId) {
        View view = null;
        try {
            view = rootView.findViewById(resId);
        } catch (Exception ex) {
        }
        return view;
    }

    @Override
    public void showNextSchedule() {
        try {
            // The rating dialog opens only when the set was missing or not done at the time initUI
            // ran.
            if (isNotDone) {
                DialogRating.openDialogDecision(activity, "prematch");
            }
            // When the flag is true, the completion panel replaces the questions in place. When it
            // is false, the helper moves on to its next view.
            if (isFirstTimeComplete) {
                showNextSlotUiFromCurrent();
            } else {
                matchEventListener.getMatchHelper().showNextView();
            }
        } catch (Exception ex) {
        }

    }

    @Override
    public void fireEvent(String eventName) {
        // Each completed set is logged as Set_Completed_ followed by the name the manager passes
        // in.
        Events.sendFirebaseEvent(analytics, "Set_Completed_" + eventName);
    }

    @Override
    public void onUserAnswer() {
        updateRemainingCount();
        // Stores true under Rule_DONE plus the match id after any answer.
        SharedPrefController.getSharedPreferencesController(activity).setBoolean("Rule_DONE" + match.getId(), true);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            // Looks up the raw answer sound by name in the app package. Any failure in create or
            // start is swallowed, and the sound is skipped.
            int resID = activity.getResources().getIdentifier("answer", "raw", "com.ixvalio.live");
            mediaPlayer = MediaPlayer.create(activity, resID);
            mediaPlayer.start();
        } catch (Exception ex) {
        }
    }

    private void showNextSlotUiFromCurrent() {
        try {
            Events.sendFirebaseEvent(analytics, "Pre_Match_Questions_Completed");
            // Hides the questions and shows the completion panel. From now on updateMatchTime
            // finds the panel visible and stops playing the tick.
            findViewById(R.id.layoutPreQuestion).setVisibility(View.INVISIBLE);
            findViewById(R.id.layoutPreQuestionNext).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_preNextVfYouHaveAlready)).setText(activity.getString(R.string.questions_successfully_submitted_for_this_match, questionList.size()));
            // The message counts every question in the list, not only the answered ones.
            YoYo.with(Techniques.FadeIn).duration(2500).repeat(0).playOn(rootView.findViewById(R.id.tv_preNextVfYouHaveAlready));
            findViewById(R.id.tv_preNextVfComeBackToCheck).setVisibility(View.GONE);
            gifView = (GifImageView) rootView.findViewById(R.id.gif);
            gifView.setVisibility(View.VISIBLE);
            gifView.setImageResource(R.drawable.all_submit_anim);
            createNextMatchLayout();
        } catch (Exception e) {
        }
    }

    private void showRewardedVideosCoin(Match match, ArrayList<Match> inCompleteMatches) {

        // The unlock dialog opens only for matches flagged for a rewarded video. Other matches get
        // nothing here.
        if (match.isRewardVideo()) {
            DialogUnlockMatch dialogUnlockMatch = new DialogUnlockMatch(activity, inCompleteMatches, match);
            dialogUnlockMatch.show();
        }

    }


    private void createNextMatchLayout() {
        // Holding the lock stops setPendingMatches from filling the list while it is being read.
        synchronized (lock) {
            // Requests a full-screen ad that shows itself as soon as it loads, then a native ad
            // for the panel's ad container.
            startInterstitialAd();
            AdMobController adMobController = ((PreGameActivity) activity).adMobController;
            adMobController.loadNativeAdvance(this, adMobController.getAdID(AdMobController.ADScreen.UPCOMING_ANS_SUBMITTED, activity));
            // With pending matches, the first one is shown as a join card and the banner is
            // hidden. Otherwise the banner path below runs.
            if (notYetJoinedMacthes != null && notYetJoinedMacthes.size() > 0) {
                findViewById(R.id.iv_banner).setVisibility(View.GONE);
                YoYo.with(Techniques.FadeIn).duration(2500).repeat(0).playOn(findViewById(R.id.inner_nextMatchFrame));
                final Match nextMatch = notYetJoinedMacthes.get(0);
                // The match is stored on the view's tag, so the click handler reads it back from
                // v.
                findViewById(R.id.inner_nextMatch).setTag(nextMatch);
                matchView = new MatchView(activity, findViewById(R.id.inner_nextMatch), nextMatch);
                findViewById(R.id.inner_nextMatch).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                        Events.sendFirebaseEvent(firebaseAnalytics, "MatchComplete_Join");
                        Match match = (Match) v.getTag();

                        // A rewarded-video match that is neither pending nor joined needs the
                        // video first. Whether it was watched is tracked per match id in shared
                        // preferences.
                        if (match.isRewardVideo() && !match.isPending && !match.isJoined) {

                            SharedPrefController controller = SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication());
                            boolean isWatched = controller.getBooleanValue(Constants.REWARDED_VIDEO_WATCHED + match.getId());

                            if (!isWatched) {
                                showRewardedVideosCoin(match, notYetJoinedMacthes);
                            } else {
                                // Already watched: opens that match without finishing this
                                // activity.
                                Intent intent = new Intent(PreQuestionController.this.activity, PreGameActivity.class);
                                intent.putExtra("not_yet_played", notYetJoinedMacthes);
                                intent.putExtra("match_parce", match);
                                PreQuestionController.this.activity.startActivity(intent);

                            }
                        } else {
                            // Every other case opens the match and finishes this activity.
                            Intent intent = new Intent(activity, PreGameActivity.class);
                            intent.putParcelableArrayListExtra("not_yet_played", notYetJoinedMacthes);
                            intent.putExtra("match_parce", match);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }
                });

                // Any failure while filling the card's labels is swallowed, but matchView.start
                // below still runs.
                try {
                    if (nextMatch.isPending) {
                        ((TextView) findViewById(R.id.btn_JoinNow)).setText("Pending");
                    } else {
                        ((TextView) findViewById(R.id.btn_JoinNow)).setText("Join");
                    }
                    QuestionSet questionSet = nextMatch.getPreMatchQuestionSet();
                    // More than one question picks the plural string, so 1 question gives the
                    // singular text and 3 gives the plural.
                    if (questionSet.getQuestions().size() > 1) {
                        ((TextView) findViewById(R.id.tv_preMatchQuestionTag)).setText(activity.getString(R.string.preMatchQuesMulti, "" + questionSet.getQuestions().size()));
                    } else {
                        ((TextView) findViewById(R.id.tv_preMatchQuestionTag)).setText(activity.getString(R.string.preMatchQues, "" + questionSet.getQuestions().size()));
                    }

                    // Counts of 20 or fewer are shown as 20+, so 7 players reads 20+ while 45
                    // reads 45.
                    if (nextMatch.getUserCount() > 20) {
                        ((TextView) findViewById(R.id.now_live)).setText(activity.getString(R.string.joined_player, "" + nextMatch.getUserCount()));
                    } else {
                        ((TextView) findViewById(R.id.now_live)).setText(activity.getString(R.string.joined_player, "20+"));
                    }
                    findViewById(R.id.tv_knowMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                matchView.showRankSystem(activity);
                            } catch (Exception ex) {

                            }
                        }
                    });

                } catch (Exception ex) {
                }


                // Starts the card's own updates. onPause stops them.
                matchView.start();
            } else {
                findViewById(R.id.inner_nextMatch).setVisibility(View.GONE);
                MasterData masterData = CricApplication.getCricApplication().getMasterData();
                // Only the first banner is used, and tapping it opens InviteAndEarnActivity. With
                // no master data or no banners, the whole frame is hidden.
                if (masterData != null && masterData.getBanners().size() > 0) {
                    YoYo.with(Techniques.FadeIn).duration(2500).repeat(0).playOn(findViewById(R.id.inner_nextMatchFrame));
                    Glide.with(activity).load(masterData.getBanners().get(0).getBannerUrl()).into(((ImageView) findViewById(R.id.iv_banner)));
                    findViewById(R.id.iv_banner).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AndroidUtils.startActivity(activity, InviteAndEarnActivity.class);
                        }
                    });
                } else {
                    findViewById(R.id.inner_nextMatchFrame).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Plays the tick once right away and schedules the runnable one second later. The runnable
     * calls back here, so the loop repeats every second.
     */
    private void startTimer() {
        try {
            updateMatchTime();
            if (handler != null)
                handler.postDelayed(runnable, 1000);
        } catch (Exception ex) {
        }
    }

    public void updateMatchTime() {
        // While the completion panel is still invisible, each tick restarts the tick sound from
        // the beginning.
        if (findViewById(R.id.layoutPreQuestionNext).getVisibility() == View.INVISIBLE) {
            startTicTicSound();
        }
    }

    private void startTicTicSound() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            int resID = activity.getResources().getIdentifier("tictic", "raw", "com.ixvalio.live");
            mediaPlayer = MediaPlayer.create(activity, resID);
            mediaPlayer.start();
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the title as current question over total. complete starts at 1 for the question in
     * progress and counts each answered one, reading an answer back from MatchDataController when
     * the question has none. The scan stops at the second unanswered question, and only
     * one-character answers count. With 5 questions where the first two are answered, complete
     * reaches 3 before the fourth question ends the scan, giving 3/5. All 5 answered gives 6,
     * which is cut to 5/5. An empty list gives 0/0.
     */
    public String getCompletedQuestion() {
        int complete = 1;
        // Iterates over a copy of the list, but the question objects are shared, so answers
        // restored here also appear in questionList.
        List<Question> questions = new ArrayList<>();
        questions.addAll(questionList);
        int unanswered = 0;
        for (Question question : questions) {
            if (question.getQuestionAnswer() != null && question.getQuestionAnswer().length() == 1) {
                complete++;
            } else {
                String storedAnswer = dataController.getAnswerById(question.getId());
                if (storedAnswer != null && storedAnswer.length() == 1) {
                    question.setQuestionAnswer(storedAnswer);
                    complete++;
                } else {
                    unanswered++;
                    if (unanswered == 2) {
                        break;
                    }
                }
            }
        }
        // Removes the extra one added for the in-progress question when every question is
        // answered.
        if (complete > questions.size()) {
            complete--;
        }
        return "" + complete + "/" + questions.size();
    }

    /**
     * Sets the list only when none was given or the current one is empty, so a non-empty list
     * already shown is kept. When the list is empty, the new matches are appended into that same
     * list object.
     */
    public void setPendingMatches(ArrayList<Match> pendingMatches) {
        synchronized (lock) {
            if (notYetJoinedMacthes == null) {
                notYetJoinedMacthes = pendingMatches;
            } else if (notYetJoinedMacthes.size() == 0) {
                notYetJoinedMacthes.addAll(pendingMatches);
            }
        }
    }

    @Override
    public void onNativeInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        try {
            FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.ad_container);
            AdMobController.displayNativeInstallAd(activity, nativeAppInstallAd, frameLayout, R.layout.ad_app_install);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new interstitial on each call, using the ad unit id for the question-submitted
     * screen.
     */
    private void startInterstitialAd() {
        AdMobController adMobController = AdMobController.initializer(activity);
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adMobController.getAdID(AdMobController.ADScreen.APP_QUES_SUBMIT, activity));
        interstitialAd.setAdListener(new AdListener() {
            // Shows the ad as soon as it finishes loading, so no separate show call is needed.
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.i("onAdFailedToLoad", "" + errorCode);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                Log.i("onAdOpened", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.i("onAdLeftApplication", "onAdLeftApplication");

            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                Log.i("onAdClosed", "onAdClosed");
            }
        });

        // A load is requested only when this instance is neither loading nor already loaded.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }
}

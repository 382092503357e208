/*
 * Runs one live quiz session on screen. onCreate reads the QuizData and QuizCallingSequence extras
 * and builds a LiveQuizController. Each onResume starts and binds MediaControllerService, and its
 * connection callback tells the controller to start. The controller then calls
 * startScreenFromController with a QuizScreenInfo, which picks a fragment, a video or the result
 * screen by its fragment type, while stopDynamicText and the media service calls keep the tag text
 * and sounds in step with that screen. A row of coin views, one per question, is built once and
 * later marked smiley, blank or sad from UserProgress or updateCoinFor. A receiver registered in
 * onResume and unregistered in onPause refreshes coin and user counts, shows network errors, or
 * closes the screen on incorrect time.
 */
package com.ixvalio.live.realTimeQuiz;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.database.DatabaseHelper;
import com.ixvalio.live.realTimeQuiz.controller.DynamicTextController;
import com.ixvalio.live.realTimeQuiz.controller.LiveQuizController;
import com.ixvalio.live.realTimeQuiz.controller.LiveQuizVideoController;
import com.ixvalio.live.realTimeQuiz.dialog.DialogBenefitsOfCoin;
import com.ixvalio.live.realTimeQuiz.fragments.GameOverFragment;
import com.ixvalio.live.realTimeQuiz.fragments.LiveQuizCorrectFragment;
import com.ixvalio.live.realTimeQuiz.fragments.LiveQuizLifeFragment;
import com.ixvalio.live.realTimeQuiz.fragments.LiveQuizNoVideo;
import com.ixvalio.live.realTimeQuiz.fragments.LiveQuizQueFragment;
import com.ixvalio.live.realTimeQuiz.fragments.LiveQuizQuestionCount;
import com.ixvalio.live.realTimeQuiz.fragments.LiveQuizStatsFragment;
import com.ixvalio.live.realTimeQuiz.fragments.QuizLiveInFragment;
import com.ixvalio.live.realTimeQuiz.models.MasterQuizData;
import com.ixvalio.live.realTimeQuiz.models.QuizCallingSequence;
import com.ixvalio.live.realTimeQuiz.models.QuizData;
import com.ixvalio.live.realTimeQuiz.models.QuizQuestion;
import com.ixvalio.live.realTimeQuiz.models.QuizScreenInfo;
import com.ixvalio.live.realTimeQuiz.models.UserProgress;
import com.ixvalio.live.realTimeQuiz.models.UserQuizAnswer;
import com.ixvalio.live.realTimeQuiz.quizResult.QuizResultActivity;
import com.ixvalio.live.realTimeQuiz.quizService.CoinRefreshService;
import com.ixvalio.live.realTimeQuiz.quizService.MediaControllerService;
import com.ixvalio.live.realTimeQuiz.quizService.UserJoinService;
import com.ixvalio.live.realTimeQuiz.util.DownloadStarterUtil;
import com.ixvalio.live.services.TimeIntentService;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

public class LiveQuizActivity extends QuizBaseActivity {

    private FirebaseAnalytics analytics;
    /**
     * Intent extra key for the Parcelable QuizData read in onCreate; onResume and onPause call
     * quizData.getId(), so callers must supply it.
     */
    public static final String QUIZ_DATA = "quiz_data";
    /**
     * Intent extra key for the Parcelable QuizCallingSequence; when it is absent onCreate finishes
     * and builds neither liveQuizController nor dynamicTextController.
     */
    public static final String QUIZ_CALLING_SEQUENCE = "calling_sequence";
    QuizData quizData;
    QuizCallingSequence callingSequence;
    LiveQuizController liveQuizController;
    MediaControllerService mediaControllerService;
    /**
     * Taken from bindService's return value, so it is true while a bind is pending as well as
     * after onServiceConnected has run.
     */
    boolean isServiceBound;
    private LiveQuizVideoController videoController;
    /**
     * Set in onStop and cleared in onResume; while true, startScreenFromController ignores every
     * screen and removeAllPrevFragment commits no removals.
     */
    public boolean isStopping = false;
    int fragmentContainerId = R.id.containerLiveQuiz;
    /**
     * Guards createCoinLayout so the coin row is built on the first screen that needs it; nothing
     * in this class sets it back to false.
     */
    boolean isCoinShowing;
    DynamicTextController dynamicTextController;
    /**
     * Coin views in quizData question order, each tagged with its QuizQuestion; updateCoinFor
     * matches them by tag id, updateCoinUi by position.
     */
    List<View> coinViewList = new ArrayList<>();
    private DialogBenefitsOfCoin dialogBenefitsOfCoin;
    MasterQuizData masterQuizData;
    UserProgressController userProgressController;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared here; mediaControllerService keeps its reference until
            // onPause sets it to null.
            isServiceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // startControlling is called only here, after mediaControllerService is assigned, so
            // each bind made in onResume starts the controller again after onPause stopped it.
            MediaControllerService.LocalBinder myBinder = (MediaControllerService.LocalBinder) service;
            mediaControllerService = myBinder.getService();
            isServiceBound = true;
            liveQuizController.startControlling();
        }
    };
    private boolean isGameOver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);

        Events.sendScreenName("Live_quiz");

        // Marks the application as running a live quiz; onDestroy sets it back to false.
        CricApplication.getCricApplication().setLiveQuizStarted(true);
        setContentView(R.layout.activity_live_quiz);

        try {

            // May stay null here because the exception is swallowed. startIntroVideo and showOutro
            // retry the lookup.
            masterQuizData = CricApplication.getCricApplication().getMasterDataHolder().getMasterQuizData();

        } catch (Exception e) {
        }

        PlayerView playerView = findViewById(R.id.player_view);
        // The player starts invisible and is handed to LiveQuizVideoController, which this class
        // uses for every video it plays.
        playerView.setVisibility(View.INVISIBLE);

        quizData = getIntent().getParcelableExtra(QUIZ_DATA);

        // Runs before the calling-sequence check; it does nothing when quizData is null.
        subscribeForUpcomingQuiz();

        // Built before the calling-sequence check, so updateCoinUI and getUserProgressController
        // find it even on the path where the activity finishes at once.
        userProgressController = new UserProgressController(quizData, new DatabaseHelper(this), this);

        callingSequence = getIntent().getParcelableExtra(QUIZ_CALLING_SEQUENCE);
        videoController = new LiveQuizVideoController(this, playerView);

        // Without a calling sequence nothing can drive the screens, so the activity closes.
        if (callingSequence == null) {

            finish();

        } else {

            liveQuizController = new LiveQuizController(this, callingSequence);

            dynamicTextController = new DynamicTextController((TextView) findViewById(R.id.tv_playAllToWinTag), this);


        }
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {

        super.onResume();

        // Checked on every resume, so coming back from the background with no network closes the
        // quiz; isNetworkConnected shows the toast.
        if (!isNetworkConnected()) {

            finish();

        } else {

            // Requests a fresh time fetch, then checks the application's current incorrect-time
            // flag; the receiver below also finishes on ACTION_INCORRECT_TIME.
            TimeIntentService.startFetchTime(LiveQuizActivity.this);

            checkForIncorrectTime();

            // Reports the user as present in this quiz; onPause sends false unless the game is
            // over.
            UserJoinService.joinQuizNow(quizData.getId(), true);

            // Cleared before the bind below restarts the controller, so its screen callbacks are
            // applied again.
            isStopping = false;

            CoinRefreshService.refreshCoinData(false);

            try {

                // Registration sits in a try so a failure here does not stop the service start and
                // bind that follow.
                IntentFilter intentFilter = new IntentFilter();

                intentFilter.addAction("Coin_data_updated");

                intentFilter.addAction("action_user_count_refreshed");

                intentFilter.addAction("action.no_internet_connection");

                intentFilter.addAction("ACTION_INCORRECT_TIME");

                registerReceiver(coinDataRefreshReceiver, intentFilter);

            } catch (Exception e) {

            }

            Intent intent = new Intent(LiveQuizActivity.this, MediaControllerService.class);

            // The service is started as well as bound, so it exists while onServiceConnected
            // arrives. onPause stops it, and unbinds even before onServiceConnected has arrived.
            startService(intent);

            isServiceBound = bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

            // Shows the cached values at once; the receiver refreshes them when update broadcasts
            // arrive.
            updateUserCounts();

            updateCoinUI();
        }

    }

    @Override
    protected void onPause() {

        super.onPause();

        // After GAME_OVER the leave report is skipped, so pausing on the final screens does not
        // mark the user as leaving.
        if (!isGameOver) {

            UserJoinService.joinQuizNow(quizData.getId(), false);

        }

        // The controller is stopped before the service goes away; onServiceConnected starts it
        // again after the next onResume.
        liveQuizController.stopControlling();

        // Unbinds only while bound or binding, because unbinding a connection that is not bound
        // throws IllegalArgumentException. The service was also started explicitly, so it is
        // stopped as well.
        if (isServiceBound) {

            unbindService(mServiceConnection);

            isServiceBound = false;

            // Cleared so that sound calls made before the next connection fall into the null
            // checks instead of reaching a stopped service.
            mediaControllerService = null;

            try {

                Intent intent = new Intent(this, MediaControllerService.class);

                stopService(intent);

            } catch (Exception e) {
            }

        }

        try {

            // Wrapped because unregistering a receiver that was never registered, as when onResume
            // returned early with no network, throws IllegalArgumentException.
            unregisterReceiver(coinDataRefreshReceiver);

        } catch (Exception e) {

        }

    }

    @Override
    public void onStop() {

        super.onStop();

        // From here until onResume, screen changes are dropped; the show methods use commit(),
        // which throws IllegalStateException once state has been saved.
        isStopping=true;

        videoController.onStop();

        try {

            // Dismissed so the dialog does not stay attached to a window that is going out of
            // view.
            if (dialogBenefitsOfCoin != null && dialogBenefitsOfCoin.isShowing()) {

                dialogBenefitsOfCoin.dismiss();

            }

        } catch (Exception e) {

        }

    }

    /**
     * Maps screenInfo.getFragmentType() to a screen. Video screens (INTRO, HOST_VIDEO, OUTRO)
     * clear fragments and stop sounds first; fragment screens resume background music and force
     * off any video; QUIZ_ENDED opens the result screen. Every case except COUNT_DOWN stops the
     * dynamic text. A type with no case here, such as BOUNCER, does nothing in this method.
     */
    public void startScreenFromController(QuizScreenInfo screenInfo) {

        if (!isStopping) {

            switch (screenInfo.getFragmentType()) {
                case COUNT_DOWN:
                    Log.d("Topic_screenInfo--", "PreIntroCOUNT_DOWN");
                    startPreIntroFragment(screenInfo);
                    break;

                case INTRO: {
                    // Fragments go first, then sounds stop, so the intro video starts on an empty
                    // container with no sound effects playing.
                    removeAllPrevFragment();
                    stopDynamicText();
                    if (mediaControllerService != null) {
                        mediaControllerService.stopSounds();
                    }
                    Log.d("Topic_screenInfo--", "INTRO");
                    startIntroVideo(screenInfo);
                }
                break;
                case HOST_VIDEO: {
                    stopDynamicText();
                    removeAllPrevFragment();
                    if (mediaControllerService != null) {
                        mediaControllerService.stopSounds();
                    }
                    Log.d("Topic_screenInfo--", "HOST_VIDEO");
                    startHostVideo(screenInfo);
                }
                break;

                case QUESTION_COUNT: {
                    stopDynamicText();
                    if (mediaControllerService != null) {
                        mediaControllerService.playInBackGround();
                    }
                    // Any video left from a video screen is removed before the question-count
                    // fragment appears; the other question screens below do the same.
                    videoController.removeForcefully();
                    Log.d("Topic_screenInfo--", "QUESTION_COUNT");
                    showQuestionCountFragment(screenInfo);
                }
                break;

                case QUESTION_DISPLAY: {
                    stopDynamicText();
                    if (mediaControllerService != null) {
                        mediaControllerService.playInBackGround();
                    }
                    videoController.removeForcefully();
                    Log.d("Topic_screenInfo--", "QUESTION_DISPLAY");
                    showQuizQuestionFragment(screenInfo);
                }
                break;

                case QUESTION_ANSWER: {
                    stopDynamicText();
                    if (mediaControllerService != null) {
                        mediaControllerService.playInBackGround();
                    }
                    videoController.removeForcefully();
                    Log.d("Topic_screenInfo--", "QUESTION_ANSWER");
                    showCorrectAnswerFragment(screenInfo);
                }

                break;
                case QUESTION_STATS: {
                    stopDynamicText();
                    if (mediaControllerService != null) {
                        mediaControllerService.playInBackGround();
                    }
                    videoController.removeForcefully();
                    Log.d("Topic_screenInfo--", "QUESTION_STATS");
                    showStatsFragment(screenInfo);
                }
                break;


                case GAME_OVER: {
                    // Set before the screen is shown so that any later onPause skips the leave
                    // report.
                    isGameOver = true;
                    stopDynamicText();
                    if (mediaControllerService != null) {
                        mediaControllerService.playInBackGround();
                    }
                    videoController.removeForcefully();
                    Log.d("Topic_screenInfo--", "GAME_OVER");
                    showGameOver(screenInfo);
                }
                break;

                case OUTRO: {
                    stopDynamicText();
                    if (mediaControllerService != null) {
                        // The outro stops background music as well as sounds, unlike the question
                        // screens, which keep background music playing.
                        mediaControllerService.stopBackGround();
                    }
                    removeAllPrevFragment();
                    if (mediaControllerService != null) {
                        mediaControllerService.stopSounds();
                    }

                    Log.d("Topic_screenInfo--", "OUTRO");
                    showOutro(screenInfo);
                }
                break;

                case QUIZ_ENDED: {
                    Log.d("Topic_screenInfo--", "QUIZ_ENDED");
                    SharedPrefController.getSharedPreferencesController(this).setLongValue("ALARM_QUIZ_ID", (long) 0);
                    stopDynamicText();
                    if (mediaControllerService != null) {
                        mediaControllerService.stopBackGround();
                    }
                    if (mediaControllerService != null) {
                        mediaControllerService.stopSounds();
                    }

                    // The result screen gets the quiz id and a flag marking it as opened from the
                    // live quiz; finish removes this activity so back does not return here.
                    Intent intent = new Intent(this, QuizResultActivity.class);
                    intent.putExtra("redirectActivity", "LiveQuiz");
                    intent.putExtra("arg_quiz_id", quizData.getId());
                    intent.putExtra("ARG_FROM_QUIZ", true);
                    startActivity(intent);
                    finish();
                }
                break;
            }
        }


    }

    /**
     * Shows the tag view even when dynamicTextController is null, in which case no text is driven.
     */
    public void startDynamicText() {
        findViewById(R.id.tv_playAllToWinTag).setVisibility(View.VISIBLE);
        if (dynamicTextController != null) {
            dynamicTextController.startText();
        }
    }

    /**
     * Called on nearly every screen change; the controller is stopped before the tag view is
     * hidden.
     */
    public void stopDynamicText() {
        if (dynamicTextController != null) {
            dynamicTextController.stopText();
        }
        findViewById(R.id.tv_playAllToWinTag).setVisibility(View.GONE);
    }

    /**
     * Hides the coin row, then shows GameOverFragment unless it is already current, so repeated
     * GAME_OVER callbacks keep the existing fragment.
     */
    private void showGameOver(QuizScreenInfo screenInfo) {

        findViewById(R.id.coinContainer).setVisibility(View.INVISIBLE);

        if (!(getCurrentFragment() instanceof GameOverFragment)) {

            removeAllPrevFragment();

            Fragment mFragment = GameOverFragment.newInstance();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.setCustomAnimations(R.anim.enter, R.anim.out);

            ft.replace(fragmentContainerId, mFragment);

            ft.addToBackStack(null);

            ft.commit();

        }

    }

    /**
     * Reloads master data if onCreate missed it, then plays the outro, passing the time already
     * elapsed on this screen: a screen that started at 10000 ms, checked at 13000 ms, passes 3000.
     * Any failure, including missing master data, is swallowed and no outro plays.
     */
    private void showOutro(QuizScreenInfo screenInfo) {

        try {

            if (masterQuizData == null) {

                masterQuizData = CricApplication.getCricApplication().getMasterDataHolder().getMasterQuizData();

            }

            String outroFileName = DownloadStarterUtil.getFileName(masterQuizData.getOutroUrl());

            videoController.startVideo(outroFileName, System.currentTimeMillis() - screenInfo.getScreenStartAt(), "/outro");

        } catch (Exception e) {

        }

    }

    private void showStatsFragment(QuizScreenInfo screenInfo) {


        // The coin row is built on the first of these screens to arrive and reused afterwards.
        if (!isCoinShowing) {

            createCoinLayout();

            isCoinShowing = true;

        }

        // The container is replaced only when another fragment is current, so repeated callbacks
        // for the same screen keep the existing fragment and its state.
        if (!(getCurrentFragment() instanceof LiveQuizStatsFragment)) {

            removeAllPrevFragment();

            Fragment mFragment = LiveQuizStatsFragment.newInstance(screenInfo, quizData);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.setCustomAnimations(R.anim.enter, R.anim.out);

            ft.replace(fragmentContainerId, mFragment);

            ft.addToBackStack(null);

            ft.commit();

        }

    }

    /**
     * Both branches request background music; only when QuizLiveInFragment is not current is it
     * rebuilt with the prize money and quiz theme.
     */
    private void startPreIntroFragment(QuizScreenInfo screenInfo) {

        if (getCurrentFragment() instanceof QuizLiveInFragment) {

            playFile(MediaControllerService.Sounds.BG_MUSIC);

        } else {

            playFile(MediaControllerService.Sounds.BG_MUSIC);

            removeAllPrevFragment();

            Fragment mFragment = QuizLiveInFragment.newInstance(screenInfo, quizData.getPrizeMoney(), quizData.getQuizTheme());

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.replace(fragmentContainerId, mFragment);

            ft.addToBackStack(null);

            ft.commit();

        }

    }

    /**
     * The intro starts only while no video is running, so repeated INTRO callbacks do not restart
     * it from a new offset; master data is fetched again if onCreate's lookup failed.
     */
    private void startIntroVideo(QuizScreenInfo screenInfo) {


        try {

            if (masterQuizData == null) {

                masterQuizData = CricApplication.getCricApplication().getMasterDataHolder().getMasterQuizData();

            }

            String introFileName = DownloadStarterUtil.getFileName(masterQuizData.getIntroUrl());

            if (!videoController.isRunning) {

                videoController.startVideo(introFileName, System.currentTimeMillis() - screenInfo.getScreenStartAt(), "/intro");

            }

        } catch (Exception e) {

        }


    }

    /**
     * Plays the host video from /host when it has been downloaded, stopping any current video
     * first. Otherwise it logs an analytics event carrying the quiz id and shows LiveQuizNoVideo
     * in place of the video.
     */
    private void startHostVideo(QuizScreenInfo screenInfo) {

        if (DownloadStarterUtil.isDownloaded(quizData.getVideoUrlOne(), "/host")) {

            videoController.onStop();

            videoController.startVideo(DownloadStarterUtil.getFileName(quizData.getVideoUrlOne()), System.currentTimeMillis() - screenInfo.getScreenStartAt(), "/host");

        } else {

            Events.sendFirebaseEvent(analytics, "Video_not_showing_screen_" + quizData.getId());

            if (!(getCurrentFragment() instanceof LiveQuizNoVideo)) {

                removeAllPrevFragment();

                Fragment mFragment = new LiveQuizNoVideo();

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                ft.setCustomAnimations(R.anim.enter, R.anim.out);

                ft.replace(fragmentContainerId, mFragment);

                ft.addToBackStack(null);

                ft.commit();

            }

        }

    }

    /**
     * Same pattern as the stats screen, with a zoom animation; the fragment gets the screen info
     * and the whole quizData.
     */
    private void showQuestionCountFragment(QuizScreenInfo screenInfo) {


        if (!isCoinShowing) {

            createCoinLayout();

            isCoinShowing = true;

        }

        if (!(getCurrentFragment() instanceof LiveQuizQuestionCount)) {

            removeAllPrevFragment();

            Fragment mFragment = LiveQuizQuestionCount.newInstance(screenInfo, quizData);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.setCustomAnimations(R.anim.zoom_in, R.anim.zoom_out);

            ft.replace(fragmentContainerId, mFragment);

            ft.addToBackStack(null);

            ft.commit();

        }

    }

    /**
     * Builds one coin view per question, in quizData order, after clearing the container so its
     * views are not doubled. The tag view is hidden while the coin row is shown. If progress has
     * already loaded, the coins are painted from it at once.
     */
    private void createCoinLayout() {
        findViewById(R.id.tv_playAllToWinTag).setVisibility(View.GONE);
        LinearLayout linearLayout = findViewById(R.id.coinContainer);
        findViewById(R.id.coinContainer).setVisibility(View.VISIBLE);
        linearLayout.removeAllViews();

        for (QuizQuestion quizQuestion : quizData.getQuestions()) {
            View view = getCoinView();
            coinViewList.add(view);
            // The tag lets updateCoinFor find the coin for a question by its id.
            view.setTag(quizQuestion);
            linearLayout.addView(view);
        }

        if (userProgressController != null && userProgressController.userProgress != null) {

            updateCoinUi(userProgressController.userProgress);

        }

    }

    /**
     * Unlike most screens, this adds the fragment with no animation and no back-stack entry;
     * removeAllPrevFragment has already cleared the old ones.
     */
    private void showQuizQuestionFragment(QuizScreenInfo screenInfo) {

        if (!isCoinShowing) {

            createCoinLayout();

            isCoinShowing = true;

        }

        if (!(getCurrentFragment() instanceof LiveQuizQueFragment)) {

            removeAllPrevFragment();

            Fragment mFragment = LiveQuizQueFragment.newInstance(screenInfo, quizData);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.add(fragmentContainerId, mFragment).commit();

        }

    }

    /**
     * Replaces the container with the correct-answer fragment, sliding from the bottom, unless
     * that fragment is already current.
     */
    private void showCorrectAnswerFragment(QuizScreenInfo screenInfo) {

        if (!isCoinShowing) {

            createCoinLayout();

            isCoinShowing = true;

        }

        if (!(getCurrentFragment() instanceof LiveQuizCorrectFragment)) {

            removeAllPrevFragment();

            Fragment mFragment = LiveQuizCorrectFragment.newInstance(screenInfo, quizData);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);

            ft.replace(fragmentContainerId, mFragment);

            ft.addToBackStack(null);

            ft.commit();

        }

    }

    /**
     * Removes every fragment the manager holds, one transaction each, with commitAllowingStateLoss
     * so removal does not throw after state is saved. Nothing is removed while isStopping is true;
     * exceptions are only printed.
     */
    private void removeAllPrevFragment() {
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (!isStopping) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the fragment now in the quiz container, or null when empty; the show methods test
     * its type to avoid rebuilding the same screen.
     */
    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.containerLiveQuiz);
    }

    /**
     * Stops background music and any video, reloads master data, then plays the bouncer video for
     * a BOUNCER screen and the fulltoss video for any other type, each from the elapsed screen
     * time. Returns the video controller so the caller can follow playback, or null when master
     * data is missing or anything throws.
     */
    public LiveQuizVideoController showStatsBasedFullTossBouncer(QuizScreenInfo screenInfo) {
        try {
            if (mediaControllerService != null) {
                mediaControllerService.stopBackGround();
            }
            videoController.onStop();

            masterQuizData = CricApplication.getCricApplication().getMasterDataHolder().getMasterQuizData();

            if (masterQuizData != null) {

                String fullTossFile = DownloadStarterUtil.getFileName(masterQuizData.getFulltossUrl());

                String bouncerFile = DownloadStarterUtil.getFileName(masterQuizData.getBouncerUrl());

                if (screenInfo.getFragmentType() == LiveQuizController.FragmentType.BOUNCER) {

                    videoController.startVideo(bouncerFile, System.currentTimeMillis() - screenInfo.getScreenStartAt(), "/bouncer");

                } else {

                    videoController.startVideo(fullTossFile, System.currentTimeMillis() - screenInfo.getScreenStartAt(), "/fulltoss");

                }

                return videoController;

            } else {

                return null;

            }

        } catch (Exception e) {

            return null;
        }
    }

    /**
     * Inflated with no parent, so the item root's layout params are dropped and
     * LinearLayout.addView applies its defaults.
     */
    private View getCoinView() {

        return LayoutInflater.from(this).inflate(R.layout.item_coin, null, false);


    }


    /**
     * Actions are compared ignoring case, and an intent with no action is ignored. The error toast
     * appears only when the extra exists and is non-null.
     */
    BroadcastReceiver coinDataRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction() != null) {

                if (intent.getAction().equalsIgnoreCase("Coin_data_updated")) {

                    updateCoinUI();

                } else if (intent.getAction().equalsIgnoreCase("action_user_count_refreshed")) {

                    updateUserCounts();

                } else if (intent.getAction().equalsIgnoreCase("action.no_internet_connection")) {

                    if (intent.hasExtra("error_message")) {

                        String errorMessage = intent.getStringExtra("error_message");

                        if (errorMessage != null) {

                            Toast.makeText(LiveQuizActivity.this, errorMessage, Toast.LENGTH_LONG).show();

                        }

                    }

                } else if (intent.getAction().equalsIgnoreCase("ACTION_INCORRECT_TIME")) {

                    // Closes the quiz when the time is reported wrong, the same outcome as
                    // checkForIncorrectTime on resume.
                    finish();

                }


            }

        }
    };

    /**
     * Replaces the quiz used by later screens, coin rows and join calls; userProgressController
     * keeps the QuizData it was built with.
     */
    public void setQuizData(QuizData quizData) {
        this.quizData = quizData;
    }

    /**
     * Finds the coin whose tagged question id equals currentQuestion's and turns it smiley with
     * the correct sound or sad with the wrong sound. It stops at the first match and does nothing
     * before the coin row is built.
     */
    public void updateCoinFor(QuizQuestion currentQuestion, boolean isCorrect) {

        for (View view : coinViewList) {

            if (currentQuestion.getId() == ((QuizQuestion) view.getTag()).getId()) {

                if (isCorrect) {

                    rotateCoin(view, R.drawable.ic_coin_smiley);

                    playCoinSound();

                } else {

                    rotateCoin(view, R.drawable.ic_coin_sad);

                    playFile(MediaControllerService.Sounds.WRONG_ANSWER);

                }

                break;

            }

        }

    }

    /**
     * The face is set before the animation so the bounce shows the new image; BounceIn runs for
     * 600 ms, and repeat(1) adds one more run.
     */
    private void rotateCoin(View view, int drawable) {
        ((ImageView) view.findViewById(R.id.iv_coin)).setImageResource(drawable);


        YoYo.with(Techniques.BounceIn)
                .pivotX((float) 0.0)
                .duration(600)
                .repeat(1)
                .onRepeat(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                    }
                })
                .playOn(view.findViewById(R.id.iv_coin));

    }

    private void playCoinSound() {
        playFile(MediaControllerService.Sounds.CORRECT_ANSWER);
    }


    /**
     * Maps each Sounds value to its service call. Nothing plays before the service connects or
     * after onPause clears it, and a value with no case here is ignored.
     */
    public void playFile(MediaControllerService.Sounds sound) {
        if (mediaControllerService != null) {
            switch (sound) {
                case TIC_TIC:
                    mediaControllerService.playTimeTicSound();
                    break;
                case BG_MUSIC:
                    mediaControllerService.playBGMSound(true);
                    break;
                case LIFE_USED:
                    mediaControllerService.playLifeUsed();
                    break;
                case ON_TIME_UP:
                    mediaControllerService.playTimeUpSound();
                    break;
                case ANSWER_CLICK:
                    mediaControllerService.playAnswerClick();
                    break;
                case WRONG_ANSWER:
                    mediaControllerService.playIncorrectAnswerSound();
                    break;
                case CORRECT_ANSWER:
                    mediaControllerService.playCorrectAnswerSound();
                    break;

            }
        }
    }


    /**
     * The View parameter fits the signature an XML onClick handler needs and is not read. The
     * dialog is kept in a field so onStop can dismiss it.
     */
    public void openCoinDialog(View view) {

        if (!isFinishing()) {
            try {
                dialogBenefitsOfCoin = new DialogBenefitsOfCoin(this);
                dialogBenefitsOfCoin.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows the coin count from the user's progress once it has loaded, and otherwise the value
     * cached in SharedPreferences.
     */
    public void updateCoinUI() {

        long coins = SharedPrefController.getSharedPreferencesController(this).getLongValue("com.ixvalio.live.model.Coins");

        if (userProgressController.userProgress != null) {

            coins = userProgressController.userProgress.getCoinCounts();

            ((TextView) findViewById(R.id.tv_coinCount)).setText("" + coins);

        } else {

            ((TextView) findViewById(R.id.tv_coinCount)).setText("" + coins);

        }

    }

    /**
     * Reads the joined-user count cached in SharedPreferences, for example 250 shows "250 Users
     * Live"; the receiver calls this again on each refresh broadcast.
     */
    private void updateUserCounts() {

        long statsUserCount = SharedPrefController.getSharedPreferencesController(this).getLongValue("USER_JOINED_IN_QUIZ");

        ((TextView) findViewById(R.id.tv_userInQuiz)).setText(statsUserCount + " Users Live");

    }

    /**
     * Shows LiveQuizLifeFragment with its flag set to true, added with a slide animation and no
     * back-stack entry, unless it is already current.
     */
    public void showRedirectFragment(QuizScreenInfo screenInfo) {

        if (!isCoinShowing) {

            createCoinLayout();

            isCoinShowing = true;

        }

        if (!(getCurrentFragment() instanceof LiveQuizLifeFragment)) {

            removeAllPrevFragment();

            Fragment mFragment = LiveQuizLifeFragment.newInstance(screenInfo, quizData, true);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);

            ft.add(fragmentContainerId, mFragment).commit();

        }

    }

    public UserProgressController getUserProgressController() {
        return userProgressController;
    }

    /**
     * Subscribes to the FCM topic named from the quiz id, so id 42 gives "quiz_42", but only when
     * an FCM token is stored; errors are swallowed.
     */
    public void subscribeForUpcomingQuiz() {

        try {

            if (quizData != null) {

                String fcmKey = SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getStringValue("fcm_token");

                if (fcmKey != null) {

                    FirebaseMessaging.getInstance().subscribeToTopic("quiz_" + quizData.getId());

                }

            }

        } catch (Exception e) {

        }

    }

    /**
     * Resumes background music through the service, and does nothing while the service is not
     * connected.
     */
    public void playBackgroundMusic() {

        if (mediaControllerService != null) {

            mediaControllerService.playInBackGround();

        }

    }

    /**
     * Back closes the quiz instead of popping the fragment back stack that the show methods fill.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Paints each answered question's coin: 1 shows smiley, 0 blank, -1 sad, and any other value
     * leaves it unchanged. For example, an answer with id 3 and isCorrect -1 marks the third coin
     * sad. The whole method is skipped until createCoinLayout has built the row.
     */
    public void updateCoinUi(UserProgress userProgress) {

        if (coinViewList.size() != 0) {

            for (UserQuizAnswer userQuizAnswer : userProgress.getUserQuizAnswers()) {

                // coin views are indexed by answer id, which starts at 1
                View view = coinViewList.get((int) userQuizAnswer.getId() - 1);

                if (view != null) {

                    switch (userQuizAnswer.getIsCorrect()) {

                        case 1: {

                            ((ImageView) view.findViewById(R.id.iv_coin)).setImageResource(R.drawable.ic_coin_smiley);

                            break;

                        }
                        case 0: {

                            ((ImageView) view.findViewById(R.id.iv_coin)).setImageResource(R.drawable.ic_coin_blank);

                            break;

                        }
                        case -1: {

                            ((ImageView) view.findViewById(R.id.iv_coin)).setImageResource(R.drawable.ic_coin_sad);

                            break;

                        }

                    }

                }

            }

        }

    }

    /**
     * Clears the live-quiz flag that onCreate set on the application.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        CricApplication.getCricApplication().setLiveQuizStarted(false);

    }

    /**
     * Reads the application's current flag and finishes at once if it is set.
     */
    public void checkForIncorrectTime() {

        if (CricApplication.getCricApplication().isIncorrectTime) {

            finish();

        }

    }

    /**
     * Treats the absence of an active network as offline and shows a toast. isConnected starts as
     * true, so an exception while querying counts as connected.
     */
    private boolean isNetworkConnected() {

        boolean isConnected = true;

        try {

            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm.getActiveNetworkInfo() == null) {

                Toast.makeText(this, "No Internet connection", Toast.LENGTH_LONG).show();

                isConnected = false;

            }

        } catch (Exception e) {

        }

        return isConnected;


    }

}

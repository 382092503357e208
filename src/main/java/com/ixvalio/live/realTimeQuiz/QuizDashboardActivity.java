/*
 * Shows the next live quiz with a countdown that updates every second, lists up to three later
 * quizzes, and decides when to open the live quiz screen. onResume registers a broadcast receiver,
 * sets readyToRedirect and calls startLoading, which asks the shared QuizController for the quiz
 * list. The controller answers through onQuizDashboardDataLoaded or onQuizListFailed, and both
 * redraw the screen through inflateUI. inflateUI stores the next quiz, starts its data download
 * and posts timeTickRunnable, whose updateTimerUi picks a phase from the remaining time and may
 * call loadQuizNow. loadQuizNow decrypts the stored quiz data and starts LiveQuizActivity, and a
 * download broadcast can call it again. onPause removes the listener, unregisters the receiver,
 * clears readyToRedirect and drops the handler, so the ticks and automatic opens stop until the
 * next resume.
 */
package com.ixvalio.live.realTimeQuiz;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.LogAppCompactActivity;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.inviteAndEarn.InviteAndEarnActivity;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.database.DatabaseHelper;
import com.ixvalio.live.database.LiveQuizDataModel;
import com.ixvalio.live.dialogs.DialogIncorrectTime;
import com.ixvalio.live.dialogs.DialogLiveGameRules;
import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.realTimeQuiz.controller.QuizController;
import com.ixvalio.live.realTimeQuiz.dialog.DialogBenefitsOfCoin;
import com.ixvalio.live.realTimeQuiz.models.Quiz;
import com.ixvalio.live.realTimeQuiz.models.QuizDashboardData;
import com.ixvalio.live.realTimeQuiz.models.QuizData;
import com.ixvalio.live.realTimeQuiz.models.QuizTimer;
import com.ixvalio.live.realTimeQuiz.quizResult.QuizResultListActivity;
import com.ixvalio.live.realTimeQuiz.quizService.AESCrypto;
import com.ixvalio.live.realTimeQuiz.quizService.CoinRefreshService;
import com.ixvalio.live.realTimeQuiz.quizService.QuizDataDownloaderService;
import com.ixvalio.live.realTimeQuiz.util.DownloadStarterUtil;
import com.ixvalio.live.realTimeQuiz.util.QuizUtil;
import com.ixvalio.live.services.TimeIntentService;
import com.ixvalio.live.services.TopicSubscriberService;
import com.ixvalio.live.utils.AndroidUtils;
import com.ixvalio.live.utils.AppProgressDialog;
import com.ixvalio.live.utils.DateUtils;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity adds itself as a QuizController listener in startLoading and removes itself in
 * onPause, so load results only arrive between those calls.
 */
public class QuizDashboardActivity extends LogAppCompactActivity implements View.OnClickListener, QuizController.QuizControllerListener {
    /**
     * Holds every loaded quiz, including liveQuiz; inflateUI removes liveQuiz from a copy so the
     * later slots show only the other quizzes.
     */
    List<Quiz> quizList;
    boolean isLoading;
    /**
     * The quiz the countdown tracks, taken from getUpcomingQuiz; null gives the "NO QUIZ" state,
     * and updateTimerUi and onClick check it before use.
     */
    Quiz liveQuiz;
    /**
     * onPause sets this to null and inflateUI creates a new one.
     */
    Handler handler = new Handler();
    QuizController quizController;
    /**
     * Allows one download when quiz data is missing; a second miss in a row resets it and shows a
     * connection toast instead.
     */
    boolean isAlreadyChecked;
    /**
     * Keeps the finished phase from calling startLoading more than once; the countdown branches
     * set it back to false.
     */
    boolean isFinished;
    private AppProgressDialog progressDialog;
    /**
     * Set in onCreate and cleared after the first automatic open in the Play Now phase, so that
     * automatic open happens once per activity instance.
     */
    private boolean isForcedPlay;
    /**
     * True only between onResume and onPause; each automatic open checks it, so a quiz never opens
     * from a paused screen.
     */
    private boolean readyToRedirect = false;
    public static final String FORCE_START = "force_start";

    /**
     * Redraws the timer, then posts itself again one second later, so it keeps running until
     * inflateUI or onPause removes it.
     */
    Runnable timeTickRunnable = new Runnable() {
        @Override
        public void run() {
            updateTimerUi();
            handler.postDelayed(timeTickRunnable, 1000);
        }
    };

    /**
     * Handles the three actions that onResume registers: a finished quiz data download, updated
     * coins and a refreshed quiz list.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("action_quiz_data")) {
                if (intent.hasExtra("download_result")) {
                    boolean result = intent.getBooleanExtra("download_result", false);
                    // The quiz opens only when the download succeeded, the screen is resumed and
                    // the keyguard is not showing; any other result shows a failure toast.
                    if (result && readyToRedirect && !isPhoneLocked()) {
                        loadQuizNow();
                    } else {
                        Toast.makeText(QuizDashboardActivity.this, "Unable to load Quiz", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase("Coin_data_updated")) {
                updateCoinUI();
            } else if (intent.getAction().equalsIgnoreCase("action_on_quiz_list_refreshed")) {
                // A refreshed list reloads through startLoading, which shows the progress dialog
                // again.
                startLoading();
            }
        }
    };

    /**
     * The list is created here, before onCreate, so the controller callbacks can always clear and
     * fill it.
     */
    public QuizDashboardActivity() {
        quizList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_dashboard);
        Events.sendScreenName("Quiz_dashboard");
        TopicSubscriberService.subScribeToTopic(this);
        isForcedPlay = true;
        SharedPrefController sharedPrefController = SharedPrefController.getSharedPreferencesController(this);
        long lastEntryInUserCount = sharedPrefController.getLongValue("user_joined_in_quiz_timestamp");
        // Resets the joined count when the last join is more than 15 minutes (900,000 ms) old; a
        // timestamp 20 minutes back gives 1,200,000 > 900,000, so the count becomes 0.
        if (System.currentTimeMillis() - lastEntryInUserCount > (15 * 60 * 1000L)) {
            sharedPrefController.setLongValue("USER_JOINED_IN_QUIZ", 0);
        }
    }

    /**
     * Called from onResume, from the list refresh broadcast and from the finished phase;
     * synchronized so two callers cannot register or start loading at the same time.
     */
    synchronized private void startLoading() {
        if (quizController == null) {
            quizController = QuizController.getQuizController();
        }
        // The listener is added on every call because onPause removes it.
        quizController.addQuizControllerListener(this);
        // The progress dialog is not shown while the activity is finishing.
        if (!isFinishing()) {
            showProgressDialog();
        }
        quizController.loadQuizList();
        isLoading = true;
    }

    @Override
    public void onQuizDashboardDataLoaded(QuizDashboardData quizDashboardData) {
        isLoading = false;
        liveQuiz = null;
        // The list is cleared before it is filled, so repeated loads do not add the same quizzes
        // twice.
        quizList.clear();
        liveQuiz = quizDashboardData.getUpcomingQuiz();
        quizList.addAll(quizDashboardData.getQuizList());
        findViewById(R.id.tv_nowUpcomingQuiz).setVisibility(View.GONE);
        hideProgressDialog();
        // The click listener is removed here; updateTimerUi adds it back in the phases where the
        // quiz can be opened.
        findViewById(R.id.tv_nextLiveTimer).setOnClickListener(null);
        inflateUI();
    }

    @Override
    public void onQuizListFailed(QuizController.Status status) {
        isLoading = false;
        hideProgressDialog();
        // NO_NETWORK leaves the earlier list and countdown on screen, while NO_DATA_AVAILABLE
        // clears them and redraws the empty state; any other status only hides the dialog.
        switch (status) {
            case NO_NETWORK:
                try {
                    new DialogNoInternet(this).show();
                } catch (Exception e) {
                }
                break;
            case NO_DATA_AVAILABLE:
                liveQuiz = null;
                quizList.clear();
                inflateUI();
                break;
        }
    }

    /**
     * Redraws the whole dashboard from liveQuiz and quizList, then restarts the one-second tick if
     * there is a quiz to count down to.
     */
    private void inflateUI() {
        List<Quiz> upcomingQuizList = new ArrayList<>();
        upcomingQuizList.addAll(quizList);
        // onPause nulls the handler, so it is recreated here, before updateTimerUi uses it.
        if (handler == null) {
            handler = new Handler();
        }
        if (liveQuiz != null) {
            SharedPrefController sharedPrefController = SharedPrefController.getSharedPreferencesController(this);
            Gson gson = new Gson();
            // The next quiz is saved as JSON on every redraw, so the saved copy always matches the
            // last loaded list.
            sharedPrefController.setString("key_next_upcoming_quiz", gson.toJson(liveQuiz));
            if (liveQuiz.isIsActive()) {
                // The data download starts again on every redraw of an active quiz; this passes
                // false where loadQuizNow passes true.
                QuizDataDownloaderService.downloadQuizData(liveQuiz.getId(), false);
            }
            subscribeForUpcomingQuiz();
            // The host video downloads only while more than 4 minutes (240,000 ms) remain; for a
            // 10:00 start, a redraw at 9:57 gives 9:56 < 9:57, so it is skipped.
            if (liveQuiz.getVideoUrlOne() != null && !liveQuiz.getVideoUrlOne().isEmpty() && (liveQuiz.getStartTime().getTime() - (4 * 60 * 1000L)) > System.currentTimeMillis()) {
                DownloadStarterUtil.downloadHostVideo(liveQuiz.getVideoUrlOne());
            }
            // onClick reads the liveQuiz field, not this tag.
            findViewById(R.id.tv_nextLiveTimer).setTag(liveQuiz);
            ((TextView) findViewById(R.id.tv_nextLivePrize)).setText(getString(R.string.Rs) + liveQuiz.getPrizeMoney());
            ((TextView) findViewById(R.id.tv_liveGameTheme)).setText("Theme for next Quiz: " + liveQuiz.getQuizTheme());
            ((TextView) findViewById(R.id.tv_nextQuizStartAt)).setText(DateUtils.formatDate(liveQuiz.getStartTime(), "hh:mm a"));
            // The timer is drawn at once so the label is correct before the first tick, which
            // comes one second later.
            updateTimerUi();
            // The removal depends on Quiz equality, because liveQuiz and the list entry are
            // compared with equals.
            upcomingQuizList.remove(liveQuiz);
            findViewById(R.id.tv_gameStartOnTag).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_gameStartOnTag).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.tv_liveGameTheme)).setText("");
            ((TextView) findViewById(R.id.tv_nextLivePrize)).setText("");
            ((TextView) findViewById(R.id.tv_nextLiveTimer)).setText("NO QUIZ");
            ((TextView) findViewById(R.id.tv_nextQuizStartAt)).setText("");
            findViewById(R.id.tv_nextLiveTimer).setOnClickListener(null);
        }

        if (upcomingQuizList.size() == 0) {
            findViewById(R.id.tv_nowUpcomingQuiz).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_nowUpcomingQuiz).setVisibility(View.GONE);
        }

        // Only the first three upcoming quizzes fill slots 0 to 2. count stops at 3, so with three
        // or more quizzes no slot is hidden. Every slot shows again before the empty ones are
        // hidden, as an earlier load may have hidden it.
        int count = 0;
        for (Quiz quiz : upcomingQuizList) {
            if (count < 3) {
                findViewById(R.id.tv_nowUpcomingQuiz).setVisibility(View.GONE);
                addUpcomingQuizToDashboard(quiz, count);
            }
            if (count != 3)
                count++;
        }
        findViewById(R.id.ll_QuizOne).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_QuizTwo).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_QuizThree).setVisibility(View.VISIBLE);
        // With a count of 3 every slot stays visible, and addUpcomingQuizToDashboard has already
        // shown both dividers.
        if (count == 0) {
            findViewById(R.id.ll_QuizOne).setVisibility(View.GONE);
            findViewById(R.id.ll_QuizTwo).setVisibility(View.GONE);
            findViewById(R.id.view_upcomingDividerOne).setVisibility(View.GONE);
            findViewById(R.id.ll_QuizThree).setVisibility(View.GONE);
            findViewById(R.id.view_upcomingDividerTwo).setVisibility(View.GONE);
        } else if (count == 1) {
            findViewById(R.id.ll_QuizTwo).setVisibility(View.GONE);
            findViewById(R.id.view_upcomingDividerOne).setVisibility(View.GONE);
            findViewById(R.id.ll_QuizThree).setVisibility(View.GONE);
            findViewById(R.id.view_upcomingDividerTwo).setVisibility(View.GONE);
        } else if (count == 2) {
            findViewById(R.id.ll_QuizTwo).setVisibility(View.VISIBLE);
            findViewById(R.id.view_upcomingDividerOne).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_QuizThree).setVisibility(View.GONE);
            findViewById(R.id.view_upcomingDividerTwo).setVisibility(View.GONE);
        }

        if (liveQuiz != null && handler != null) {
            // Removing pending posts first keeps only one tick queued; without it, each redraw
            // would add another self-posting runnable and speed up the updates.
            handler.removeCallbacks(timeTickRunnable);
            handler.postDelayed(timeTickRunnable, 1000);
        }
    }

    /**
     * Fills one of the three fixed rows; slots 1 and 2 also show the divider above their row, and
     * any slot number outside 0 to 2 is ignored.
     */
    private void addUpcomingQuizToDashboard(Quiz quiz, int slot) {
        switch (slot) {
            case 0:
                ((TextView) findViewById(R.id.tv_upcomingOnePrize)).setText(getString(R.string.Rs) + quiz.getPrizeMoney());
                ((TextView) findViewById(R.id.tv_upcomingOneTime)).setText(DateUtils.formatDate(quiz.getStartTime(), "hh:mm a"));
                ((TextView) findViewById(R.id.tv_upcomingOneDate)).setText(DateUtils.formatDate(quiz.getStartTime(), "dd/MMM"));
                break;
            case 1:
                findViewById(R.id.view_upcomingDividerOne).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_upcomingTwoPrize)).setText(getString(R.string.Rs) + quiz.getPrizeMoney());
                ((TextView) findViewById(R.id.tv_upcomingTwoTime)).setText(DateUtils.formatDate(quiz.getStartTime(), "hh:mm a"));
                ((TextView) findViewById(R.id.tv_upcomingTwoDate)).setText(DateUtils.formatDate(quiz.getStartTime(), "dd/MMM"));
                break;
            case 2:
                findViewById(R.id.view_upcomingDividerTwo).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_upcomingThreePrize)).setText(getString(R.string.Rs) + quiz.getPrizeMoney());
                ((TextView) findViewById(R.id.tv_upcomingThreeTime)).setText(DateUtils.formatDate(quiz.getStartTime(), "hh:mm a"));
                ((TextView) findViewById(R.id.tv_upcomingThreeDate)).setText(DateUtils.formatDate(quiz.getStartTime(), "dd/MMM"));
                break;
        }

    }

    /**
     * Picks one of four phases from the remaining time, with E as the EARLY_START timer in ms:
     * countdown while more than E remains; a one-second start window; "Play Now" until the outro
     * ends; then "Finished".
     */
    private void updateTimerUi() {
        if (liveQuiz != null) {
            // QuizUtil fills a new QuizTimer with the remaining whole seconds and the text to
            // show.
            QuizTimer quizTimer = QuizUtil.getQuizRemainingTimeStr(liveQuiz, new QuizTimer());
            if ((quizTimer.remainingSecond * 1000L) > LiveQuizDataModel.TIMER.EARLY_START.timer) {
                isFinished = false;
                (((TextView) findViewById(R.id.tv_nextLiveTimer))).setText(quizTimer.displayText);
            } else if ((quizTimer.remainingSecond * 1000L) <= (LiveQuizDataModel.TIMER.EARLY_START.timer - 1000L) && (quizTimer.remainingSecond * 1000L) > (LiveQuizDataModel.TIMER.EARLY_START.timer - 2000L)) {
                isFinished = false;
                (((TextView) findViewById(R.id.tv_nextLiveTimer))).setText(quizTimer.displayText);
                findViewById(R.id.tv_nextLiveTimer).setOnClickListener(null);
                if (readyToRedirect) {
                    // The tick stops before the quiz opens, and the click listener comes back
                    // afterwards so a manual tap can retry.
                    handler.removeCallbacks(timeTickRunnable);
                    loadQuizNow();
                    findViewById(R.id.tv_nextLiveTimer).setOnClickListener(this);
                }
            } else if ((System.currentTimeMillis() <= liveQuiz.getCallingSequence().getOutroEndAt())) {
                isFinished = false;
                (((TextView) findViewById(R.id.tv_nextLiveTimer))).setText("Play Now");
                findViewById(R.id.tv_nextLiveTimer).setOnClickListener(this);
                logNow("" + isPhoneLocked());
                // The automatic open runs once, and only on a resumed screen with the keyguard not
                // showing; after that, the player must tap.
                if (isForcedPlay && readyToRedirect && !isPhoneLocked()) {
                    isForcedPlay = false;
                    loadQuizNow();
                }
            } else {
                // After the outro ends the tick stops, and the list reloads once so a later quiz
                // can take the countdown.
                handler.removeCallbacks(timeTickRunnable);
                if (!isFinished) {
                    isFinished = true;
                    startLoading();
                }
                (((TextView) findViewById(R.id.tv_nextLiveTimer))).setText("Finished");
                findViewById(R.id.tv_nextLiveTimer).setOnClickListener(null);
            }
        }
    }

    /**
     * Returns early once the activity is destroyed, and creates one dialog that later calls reuse.
     */
    private void showProgressDialog() {
        if (isDestroyed()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new AppProgressDialog(this);
        }
        progressDialog.showProgressDialog("");
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.hideProgressDialog();
        }
    }

    @Override
    protected void onStart() {
        Log.d("onStart", "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume fetches the time again and checks it; a wrong clock shows a dialog that
        // finishes the activity when dismissed.
        TimeIntentService.startFetchTime(this);
        checkForIncorrectTime();
        updateCoinUI();
        DownloadStarterUtil.downloadResource();
        // Set before the receiver is registered and the load starts, so a download result or a
        // start window that arrives during this resume may open the quiz.
        readyToRedirect = true;
        CoinRefreshService.refreshCoinData(false);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_quiz_data");
        intentFilter.addAction("Coin_data_updated");
        intentFilter.addAction("action_on_quiz_list_refreshed");
        // Registered on every resume and unregistered in onPause, so each registration has a
        // matching unregister.
        registerReceiver(downloadReceiver, intentFilter);
        startLoading();
    }

    @Override
    protected void onPause() {
        Log.d("onPause", "onPause");
        super.onPause();
        if (quizController != null) {
            quizController.removeListener(this);
        }
        try {
            // Cleared first, so no redirect happens even if unregistering throws; an
            // IllegalArgumentException from a receiver that is not registered is ignored.
            readyToRedirect = false;
            unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException e) {
        }
        if (handler != null) {
            handler.removeCallbacks(timeTickRunnable);
            // The handler is set to null so inflateUI creates a new one after the next resume.
            handler = null;
        }
    }

    @Override
    protected void onStop() {
        Log.d("onStop", "onStop");
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nextLiveTimer:
                // A tap opens the quiz only from 2 minutes (120,000 ms) before the start; for a
                // 10:00 start, a tap at 9:59 gives 9:58 < 9:59, so it passes.
                if (liveQuiz != null && (liveQuiz.getStartTime().getTime() - (2 * 60 * 1000L)) < System.currentTimeMillis()) {
                    loadQuizNow();
                }
                break;
        }
    }

    /**
     * Calls liveQuiz.getId() with no null check, so every caller needs liveQuiz set; synchronized
     * because the tick, the receiver and a tap can all reach it.
     */
    synchronized private void loadQuizNow() {
        final long quizId = liveQuiz.getId();
        final LiveQuizDataModel liveQuizDataModel = LiveQuizDataModel.getLiveQuizDataModel(new DatabaseHelper(CricApplication.getCricApplication()), quizId);
        if (liveQuizDataModel == null) {
            // The first miss starts a download and waits for its broadcast, which calls this
            // method again; if the data is still missing then, the second branch resets the flag
            // and shows the connection toast.
            if (!isAlreadyChecked) {
                isAlreadyChecked = true;
                QuizDataDownloaderService.downloadQuizData(quizId, true);
                Toast.makeText(this, "Redirecting You...", Toast.LENGTH_SHORT).show();
            } else {
                isAlreadyChecked = false;
                Toast.makeText(this, "Please check you internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else {
            isAlreadyChecked = false;
            // The id is copied onto the model because its string form is the third argument of the
            // decryption call below.
            liveQuizDataModel.quizId = quizId;
            // Decryption is asynchronous; on success the JSON is parsed into QuizData and handed
            // to startLiveQuizNow, and on failure only a toast is shown.
            AESCrypto.decryptPlainTextAsync(liveQuizDataModel.encryptedQuizData, new AESCrypto.AESCryptoListener() {
                @Override
                public void onDecryptText(String decryptText) {
                    logNow(decryptText);
                    Gson gson = new Gson();
                    logNow(new Gson().toJson(liveQuizDataModel.callingSequence));
                    liveQuizDataModel.quizData = gson.fromJson(decryptText, QuizData.class);
                    startLiveQuizNow(liveQuizDataModel);
                }

                @Override
                public void onFail() {
                    Toast.makeText(QuizDashboardActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }, liveQuizDataModel.quizId + "");
        }
    }

    /**
     * The application-wide flag is set before the activity starts, so when several paths reach
     * here only the first call, made while the flag is false, opens LiveQuizActivity.
     */
    synchronized private void startLiveQuizNow(LiveQuizDataModel liveQuizDataModel) {
        Intent intent = new Intent(this, LiveQuizActivity.class);
        intent.putExtra("quiz_data", liveQuizDataModel.quizData);
        intent.putExtra("calling_sequence", liveQuizDataModel.callingSequence);
        if (!CricApplication.getCricApplication().isLiveQuizStarted()) {
            CricApplication.getCricApplication().setLiveQuizStarted(true);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.out);
        }
    }


    /**
     * Shows the coin count saved in shared preferences as a plain number; the receiver calls this
     * again when coins change.
     */
    public void updateCoinUI() {
        SharedPrefController sharedPrefController = SharedPrefController.getSharedPreferencesController(this);
        long coins = sharedPrefController.getLongValue("com.ixvalio.live.model.Coins");
        ((TextView) findViewById(R.id.tv_coinCount)).setText("" + coins);
    }

    /**
     * Subscribes to the topic "quiz_" plus the quiz id, for example "quiz_42" for id 42, and only
     * when an FCM token is saved; any exception is ignored.
     */
    public void subscribeForUpcomingQuiz() {
        try {
            if (liveQuiz != null) {
                String fcmKey = SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getStringValue("fcm_token");
                if (fcmKey != null) {
                    FirebaseMessaging.getInstance().subscribeToTopic("quiz_" + liveQuiz.getId());
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        Log.d("onDestroy", "onDestroy");
        // The progress dialog is hidden before super.onDestroy runs.
        if (progressDialog != null) {
            progressDialog.hideProgressDialog();
        }
        super.onDestroy();
    }


    public void openGameRules(View view) {
        try {
            new DialogLiveGameRules(this).show();
        } catch (Exception e) {

        }
    }

    public void openWinningTag(View view) {
        AndroidUtils.startActivity(this, InviteAndEarnActivity.class);
    }

    public void openRecentWinner(View view) {
        AndroidUtils.startActivityBundle(this, QuizResultListActivity.class,"Recent Winners","redirectActivity");
    }

    /**
     * Like onBackPressed, this opens MatchActivity before leaving; here leaving is done by
     * finish().
     */
    public void onBackClick(View view) {
        AndroidUtils.startActivity(this, MatchActivity.class);
        finish();
    }

    /**
     * The dialog cannot be cancelled, and dismissing it finishes this activity, so the dashboard
     * cannot be used while the time is marked as wrong.
     */
    public void checkForIncorrectTime() {
        if (CricApplication.getCricApplication().isIncorrectTime) {
            DialogIncorrectTime incorrectTime = new DialogIncorrectTime(this, "Warning: System time is incorrect :)");
            incorrectTime.setCancelable(false);
            incorrectTime.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    QuizDashboardActivity.this.finish();
                }
            });
            incorrectTime.show();
        }
    }

    public void openCoinDialog(View view) {
        try {
            new DialogBenefitsOfCoin(this).show();
        } catch (Exception e) {

        }
    }

    // Returns true while the keyguard is showing.
    private boolean isPhoneLocked() {
        boolean isLockedBool = false;
        KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The result depends only on isKeyguardLocked; the isDeviceLocked check on API 22 and
        // above sets the same true value that is already set.
        if (myKM.isKeyguardLocked()) {
            isLockedBool = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (myKM.isDeviceLocked()) {
                    isLockedBool = true;
                }
            }
        } else {
            isLockedBool = false;
        }
        return isLockedBool;
    }

    @Override
    public void onBackPressed() {
        AndroidUtils.startActivity(this, MatchActivity.class);
        super.onBackPressed();
    }
}

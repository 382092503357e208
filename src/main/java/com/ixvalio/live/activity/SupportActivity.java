/*
 * Coordinates the popup dialogs of the screens that extend it. Each opener first checks that the
 * dialogs that take priority are not showing. Several openers also respect the static
 * CricApplication.shownOneDialog flag, so only one of those appears per session. A screen opts
 * into the dashboard popups with setIsDashboard, and onResume then runs the openers in a fixed
 * order. A "START_REDIRECT_NOW" broadcast received while the screen is in the foreground shows a
 * countdown dialog, and 3 s later opens QuizDashboardActivity unless that quiz id was already
 * opened. onPause and onStop dismiss open dialogs and cancel pending callbacks.
 */
package com.ixvalio.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.dialogs.DialogAutoPermissionRedmi;
import com.ixvalio.live.dialogs.DialogBonusWheel;
import com.ixvalio.live.dialogs.DialogFinalScore_ad;
import com.ixvalio.live.dialogs.DialogForceUpdate;
import com.ixvalio.live.dialogs.DialogJoinGame;
import com.ixvalio.live.dialogs.DialogOreoBattery;
import com.ixvalio.live.dialogs.DialogReferral;
import com.ixvalio.live.dialogs.DialogUnlockMatch;
import com.ixvalio.live.dialogs.DialogWelcome;
import com.ixvalio.live.dialogs.model.DialogLiveQuizInSometime;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.realTimeQuiz.QuizDashboardActivity;
import com.ixvalio.live.utils.AdMobController;
import com.ixvalio.live.utils.AutoLaunchPermissionCheck;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;

public class SupportActivity extends AppCompatActivity {
    /**
     * Created in onCreate and handed to the join, welcome and bonus wheel dialogs.
     */
    AdMobController adMobController;
    boolean isDashboard;
    private DialogForceUpdate dialogForceUpdate;
    private DialogWelcome dialogWelcome;
    private FirebaseAnalytics firebaseAnalytics;
    private DialogAutoPermissionRedmi dialogAutoPermissionRedmi;
    private DialogLiveQuizInSometime dialogLiveQuizInSometime;
    private DialogJoinGame dialogJoinGame;
    private DialogUnlockMatch dialogUnlockMatch;
    /**
     * Quiz that redirectRunnable will open. A value of 0 makes redirectToQuiz do nothing.
     */
    private long redirectQuizId = 0;
    private DialogReferral dialogReferral;
    private DialogFinalScore_ad dialogFinalScore_ad;
    private DialogBonusWheel dialogBonusWheel;
    /**
     * Set only by openWelcomeDialog on the first run and cleared only in onCreate. While true, it
     * blocks the bonus wheel and the join prompt for the rest of this activity instance.
     */
    private boolean isFirstLaunch = false;
    private DialogOreoBattery dialogOreoBattery;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adMobController = AdMobController.initializer(this);
        isFirstLaunch= false;
    }

    /**
     * Also stores the analytics instance that openOreoDialog logs with. Screens that never call
     * this keep firebaseAnalytics null.
     */
    public void setIsDashboard(FirebaseAnalytics firebaseAnalytics) {
        isDashboard = true;
        this.firebaseAnalytics = firebaseAnalytics;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any quiz id left over from before the pause.
        redirectQuizId = 0;
        // Order matters. Force update goes first so the later openers see it showing and stay
        // back. Welcome runs before the wheel so first launch sets isFirstLaunch in time.
        openForceUpdateDialog();
        if (isDashboard) {
            openWelcomeDialog();
            openOreoDialog();
            openAutoStartPermissionDialog();
            openBonusWheelDialog();
            openReferralDialog();
        }
        // Registered on every resume and unregistered in onPause, so redirect broadcasts are
        // handled only while the screen is in the foreground.
        registerReceiver(broadcastReceiver, new IntentFilter("START_REDIRECT_NOW"));
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            if (dialogJoinGame != null && dialogJoinGame.isShowing()) {
                dialogJoinGame.dismiss();
            }

            // Inside the try, so an IllegalArgumentException from unregistering an unregistered
            // receiver is swallowed.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // The handler is created lazily by openRedirectDialog, so it is null until the first
            // countdown. Stopping cancels both the pending redirect and the automatic close of the
            // join dialog.
            if (handler != null) {
                handler.removeCallbacks(redirectRunnable);
                handler.removeCallbacks(joinNowCancelRunnable);

            }

            if (dialogLiveQuizInSometime != null && dialogLiveQuizInSometime.isShowing()) {
                dialogLiveQuizInSometime.dismiss();
            }

            if (dialogWelcome != null && dialogWelcome.isShowing()) {
                dialogWelcome.dismiss();
            }

            if (dialogJoinGame != null && dialogJoinGame.isShowing()) {
                dialogJoinGame.dismiss();
            }

            if (dialogAutoPermissionRedmi != null && dialogAutoPermissionRedmi.isShowing()) {
                dialogAutoPermissionRedmi.dismiss();
            }

            if (dialogOreoBattery != null && dialogOreoBattery.isShowing()) {
                dialogOreoBattery.dismiss();
            }

        } catch (Exception ignored) {

        }

    }

    Handler handler;


    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Missing extras default to 0. A quiz id of 0 still shows the countdown, but
            // redirectToQuiz then does nothing.
            if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("START_REDIRECT_NOW")) {
                long quizPrize = intent.getLongExtra("quiz_prize_money", 0);
                long quizId = intent.getLongExtra("alarm_QUIZ_ID", 0);
                openRedirectDialog(quizId, quizPrize);
            }


        }
    };

    private void openRedirectDialog(long quizId, long quizPrize) {
        try {
            // The countdown is skipped while the force update, auto-start, welcome or battery
            // dialog is showing. The broadcast is then dropped, not queued.
            if (!isFinishing() && (dialogForceUpdate == null || !dialogForceUpdate.isShowing()) && (dialogAutoPermissionRedmi == null || !dialogAutoPermissionRedmi.isShowing())
                    && (dialogWelcome == null || !dialogWelcome.isShowing()) && (dialogOreoBattery == null || !dialogOreoBattery.isShowing())) {
                // The join prompt gives way to the countdown.
                if (dialogJoinGame != null && dialogJoinGame.isShowing()) {
                    dialogJoinGame.dismiss();
                }
                try {
                    //for safety if dialog leave before window
                    if (dialogLiveQuizInSometime != null) {
                        dialogLiveQuizInSometime.dismiss();
                    }
                } catch (Exception ignored) {

                }
                if (!isFinishing()) {
                    dialogLiveQuizInSometime = new DialogLiveQuizInSometime(this, quizPrize);
                    dialogLiveQuizInSometime.setCancelable(false);
                    dialogLiveQuizInSometime.show();
                    redirectQuizId = quizId;
                }

                // Handler() binds to the current thread's looper. Here that is the main thread,
                // because broadcasts registered without a handler are delivered there.
                if (handler == null) {
                    handler = new Handler();
                }
                // After 3000 ms the runnable closes the countdown and redirects to redirectQuizId;
                // a newer countdown replaces one still pending.
                handler.removeCallbacks(redirectRunnable);
                handler.postDelayed(redirectRunnable, 3000);
            }


        } catch (Exception e) {

        }
    }

    Runnable redirectRunnable = new Runnable() {
        @Override
        public void run() {
            // Dismissing can throw once the window is gone. The error is swallowed so the redirect
            // still happens.
            try {
                if (dialogLiveQuizInSometime != null) {
                    dialogLiveQuizInSometime.dismiss();
                }
            } catch (Exception e) {

            }
            Log.d("redi_matchcontroller", "redi_matchcontroller");
            redirectToQuiz(redirectQuizId);
        }
    };


    public void showRewardedVideosCoin(Match match, ArrayList<Match> inCompleteMatches) {
        // Shows the unlock dialog without checking the other dialogs, but only for matches flagged
        // for rewarded video.
        if (match.isRewardVideo()) {
            dialogUnlockMatch = new DialogUnlockMatch(this, inCompleteMatches, match);
            dialogUnlockMatch.show();
        }
    }

    public synchronized void upComingMatchDialog(Match match, ArrayList<Match> inCompleteMatchList) {
        if (!isFinishing()) {
            try {
                // The join prompt waits while any of the other eight tracked dialogs is showing.
                if ((dialogAutoPermissionRedmi == null || !dialogAutoPermissionRedmi.isShowing()) && (dialogForceUpdate == null || !dialogForceUpdate.isShowing())
                        && (dialogLiveQuizInSometime == null || !dialogLiveQuizInSometime.isShowing()) && (dialogWelcome == null || !dialogWelcome.isShowing()) &&
                        (dialogOreoBattery == null || !dialogOreoBattery.isShowing()) && (dialogBonusWheel == null || !dialogBonusWheel.isShowing()) && (dialogReferral == null || !dialogReferral.isShowing())
                        && (dialogUnlockMatch == null || !dialogUnlockMatch.isShowing())) {
                    long lastTimeToShow = SharedPrefController.getSharedPreferencesController(SupportActivity.this).getLongValue("join_dialog_time");

                    // Prevents a second join dialog from stacking on one that is already open.
                    if (dialogJoinGame != null && dialogJoinGame.isShowing()) {
                        return;
                    }
                    if (lastTimeToShow != 0) {
                        Calendar now = Calendar.getInstance();
                        Calendar lastShown = Calendar.getInstance();
                        lastShown.setTimeInMillis(lastTimeToShow);
                        if (now.get(Calendar.YEAR) == lastShown.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == lastShown.get(Calendar.DAY_OF_YEAR)) {
                        }
                    }

                    // showUpComingPopup is static. Once set, the prompt is not offered again until
                    // LeavingGameOnActivity.onPause clears it. The preference writes happen even
                    // when shownOneDialog stops the dialog itself from showing.
                    if (!CricApplication.showUpComingPopup && !isFirstLaunch) {
                        CricApplication.showUpComingPopup = true;
                        SharedPrefController.getSharedPreferencesController(SupportActivity.this).setBoolean("showUpComingPopup", true);
                        SharedPrefController.getSharedPreferencesController(SupportActivity.this).setLongValue("join_dialog_time", System.currentTimeMillis());
                        if (!CricApplication.shownOneDialog && !isFinishing()) {
                            dialogJoinGame = new DialogJoinGame(this, match, adMobController, inCompleteMatchList);
                            dialogJoinGame.show();
                            CricApplication.shownOneDialog = true;

                        }
                        if (match != null) {
                            // Delay until the match starts, for example a start 90 s from now
                            // gives 90000 ms. If the match has already started, the delay is
                            // negative and the close runs as soon as possible. If no countdown has
                            // ever created the handler, no close is scheduled.
                            long closingTimeForDialog = (match.getStartDate().getTime() - System.currentTimeMillis());
                            if (handler != null) {
                                handler.postDelayed(joinNowCancelRunnable, closingTimeForDialog);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void openReferralDialog(){
        // The instance is kept so upComingMatchDialog can tell whether it is showing. It runs last
        // in onResume with no guards of its own.
        dialogReferral = DialogReferral.showReferralDialogg(this);
    }


    public void openWelcomeDialog() {
        try {
            // The welcome dialog waits while the auto-start or force update dialog is showing.
            if (!isFinishing() && (dialogAutoPermissionRedmi == null || !dialogAutoPermissionRedmi.isShowing()) && (dialogForceUpdate == null || !dialogForceUpdate.isShowing())) {
                boolean isWelcomed = SharedPrefController.getSharedPreferencesController(this).getBooleanValue("welcome");
                if (!isWelcomed) {
                    // Set even when shownOneDialog stops the dialog from showing, so the wheel and
                    // join prompt are still held back on this first run.
                    isFirstLaunch = true;

                    if (!CricApplication.shownOneDialog) {
                        // Writing today's time here makes openBonusWheelDialog, which runs later
                        // in the same onResume, treat the wheel as already shown today.
                        SharedPrefController.getSharedPreferencesController(SupportActivity.this).setLongValue("bonus_wheel_dialog_time", System.currentTimeMillis());
                        if (!isFinishing()) {
                            dialogWelcome = new DialogWelcome(this, adMobController);
                            dialogWelcome.show();
                            CricApplication.shownOneDialog = true;
                        }
                    }
                    // Saved whether or not the dialog actually appeared, so the welcome is offered
                    // only once while the preference persists.
                    SharedPrefController.getSharedPreferencesController(this).setBoolean("welcome", true);
                }
            }
        } catch (Exception e) {

        }
    }

    public void openBonusWheelDialog() {
        try {
            if (!isFinishing() && (dialogWelcome == null || !dialogWelcome.isShowing()) && (dialogAutoPermissionRedmi == null || !dialogAutoPermissionRedmi.isShowing())
                    && (dialogOreoBattery == null || !dialogOreoBattery.isShowing()) && (dialogBonusWheel == null || !dialogBonusWheel.isShowing())) {
                boolean isShownToday = false;
                long lastTimeToShow = SharedPrefController.getSharedPreferencesController(this).getLongValue("bonus_wheel_dialog_time");
                if (dialogForceUpdate == null || !dialogForceUpdate.isShowing()) {
                    // A stored time of 0 means the wheel has never been shown.
                    if (lastTimeToShow == 0) {
                        isShownToday = false;
                    } else {
                        Calendar now = Calendar.getInstance();
                        Calendar lastShown = Calendar.getInstance();
                        lastShown.setTimeInMillis(lastTimeToShow);
                        // Compares calendar days in the device time zone. A wheel shown at 23:50
                        // is eligible again at 00:10 the next day, and Dec 31 against Jan 1
                        // differs by year.
                        if (now.get(Calendar.YEAR) == lastShown.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == lastShown.get(Calendar.DAY_OF_YEAR)) {
                            isShownToday = true;
                        } else {
                            isShownToday = false;
                        }
                    }
                    if (!isShownToday && !isFirstLaunch) {
                        // The time is updated even when shownOneDialog stops the wheel from
                        // showing, so it is skipped for the rest of the day.
                        SharedPrefController.getSharedPreferencesController(SupportActivity.this).setLongValue("bonus_wheel_dialog_time", System.currentTimeMillis());
                        if (!CricApplication.shownOneDialog && !isFinishing()) {
                            dialogBonusWheel = new DialogBonusWheel(this, adMobController);
                            dialogBonusWheel.show();
                            CricApplication.shownOneDialog = true;
                        }
                        SharedPrefController.getSharedPreferencesController(this).setBoolean("BonusWheel", true);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public void openOreoDialog() {
        try {
            if (!isFinishing() && (dialogForceUpdate == null || !dialogForceUpdate.isShowing()) && (dialogWelcome == null || !dialogWelcome.isShowing())) {
                boolean isWelcomed = SharedPrefController.getSharedPreferencesController(this).getBooleanValue("welcome");
                // Requires Android 8.0 or later and the "welcome" preference. On first launch this
                // preference is already set by the time this runs, but the open welcome dialog
                // blocks this call.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && isWelcomed) {
                    dialogOreoBattery = DialogOreoBattery.openDialog(this);
                    // The factory can return null, and the analytics event is sent only when a
                    // dialog was produced.
                    if (dialogOreoBattery != null) {
                        Events.sendFirebaseEvent(firebaseAnalytics, "Battery_Optimisation_Popup");
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    public void openForceUpdateDialog() {
        try {
            if (CricApplication.getCricApplication().isUpdateAvailable) {
                // The flag is consumed before the dialog is built, so this variant appears once
                // each time the flag is raised.
                CricApplication.getCricApplication().isUpdateAvailable = false;
                if (dialogWelcome != null && dialogWelcome.isShowing()) {
                    dialogWelcome.dismiss();
                }
                if (dialogAutoPermissionRedmi != null && dialogAutoPermissionRedmi.isShowing()) {
                    dialogAutoPermissionRedmi.dismiss();
                }

                if (dialogJoinGame != null && dialogJoinGame.isShowing()) {
                    dialogJoinGame.dismiss();
                }

                if (dialogLiveQuizInSometime != null && dialogLiveQuizInSometime.isShowing()) {
                    dialogLiveQuizInSometime.dismiss();
                    // The handler is not null here, because the countdown dialog is created only
                    // in openRedirectDialog, which also creates the handler.
                    handler.removeCallbacks(redirectRunnable);
                }

                if (dialogOreoBattery != null && dialogOreoBattery.isShowing()) {
                    dialogOreoBattery.dismiss();
                }

                if (!isFinishing()) {
                    dialogForceUpdate = new DialogForceUpdate(this, true);
                    dialogForceUpdate.show();
                }
            } else if (CricApplication.getCricApplication().isForceUpdate) {
                if (dialogWelcome != null && dialogWelcome.isShowing()) {
                    dialogWelcome.dismiss();
                }

                if (dialogJoinGame != null && dialogJoinGame.isShowing()) {
                    dialogJoinGame.dismiss();
                }

                if (dialogLiveQuizInSometime != null && dialogLiveQuizInSometime.isShowing()) {
                    dialogLiveQuizInSometime.dismiss();
                    handler.removeCallbacks(redirectRunnable);
                }

                if (!isFinishing() && (dialogForceUpdate == null || !dialogForceUpdate.isShowing())) {
                    dialogForceUpdate = new DialogForceUpdate(this, false);
                    dialogForceUpdate.show();
                }
            }
        } catch (Exception e) {

        }
    }

    public void openAutoStartPermissionDialog() {
        try {
            // Shown only on devices that canShowAutoRun accepts. The preference written after
            // showing limits it to once while the preference persists.
            if (!isFinishing() && AutoLaunchPermissionCheck.canShowAutoRun(this) && !SharedPrefController.getSharedPreferencesController(this).getBooleanValue("key_auto_start_permission")
                    && (dialogForceUpdate == null || !dialogForceUpdate.isShowing())
                    && (dialogWelcome == null || !dialogWelcome.isShowing())) {
                if (!isFinishing()) {
                    dialogAutoPermissionRedmi = new DialogAutoPermissionRedmi(this);
                    dialogAutoPermissionRedmi.show();
                    SharedPrefController.getSharedPreferencesController(this).setBoolean("key_auto_start_permission", true);
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Posted by upComingMatchDialog to close the join prompt when the match starts.
     */
    Runnable joinNowCancelRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (dialogJoinGame != null && dialogJoinGame.isShowing()) {
                    dialogJoinGame.dismiss();
                }
            } catch (Exception ignored) {

            }
        }
    };

    public synchronized void redirectToQuiz(long redirectQuizId) {
        try {
            // The handler may still be null, and the resulting exception is swallowed.
            handler.removeCallbacks(redirectRunnable);
        } catch (Exception ignored) {

        }
        if (redirectQuizId != 0) {
            SharedPrefController sharedPrefController = SharedPrefController.getSharedPreferencesController(this);
            // Stops repeat launches: if quiz 42 arrives twice, the first call stores 42 and opens
            // the dashboard, and the second sees 42 and does nothing.
            if (sharedPrefController.getLongValue("ALARM_QUIZ_ID") != redirectQuizId) {
                sharedPrefController.setLongValue("ALARM_QUIZ_ID", redirectQuizId);
                Intent quizIntent = new Intent(this, QuizDashboardActivity.class);
                startActivity(quizIntent);
            }
        }
    }
}

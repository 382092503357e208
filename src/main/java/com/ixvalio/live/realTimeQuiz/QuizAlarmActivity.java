/*
 * Runs a full-screen alarm for an upcoming quiz that shows over the lock screen and keeps the
 * screen on. On creation it reads the quiz id and prize from the intent and starts the lock-screen
 * service. It then requests the quiz data, subscribes to the quiz's messaging topic and asks
 * QuizController for the dashboard. It closes itself if the upcoming quiz is a different one or
 * the load fails. Looping background music plays while the alarm is resumed, and a three-minute
 * timer closes it. Each close path in this code calls the overridden finish(), which on a locked,
 * secured device hands the quiz id and prize on to DummyActivity.
 */
package com.ixvalio.live.realTimeQuiz;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.realTimeQuiz.controller.QuizController;
import com.ixvalio.live.realTimeQuiz.models.QuizDashboardData;
import com.ixvalio.live.realTimeQuiz.quizService.MediaControllerService;
import com.ixvalio.live.realTimeQuiz.quizService.QuizDataDownloaderService;
import com.ixvalio.live.services.LockScreenService;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

public class QuizAlarmActivity extends AppCompatActivity implements QuizController.QuizControllerListener {

    private static final String TAG = QuizAlarmActivity.class.getName();
    Handler handler = new Handler();
    /**
     * Only onSkip sets this, so that a deliberate skip closes the alarm without the DummyActivity
     * handoff.
     */
    boolean skipFinish = false;
    KeyguardManager mKeyguardManager;
    private long quizId;
    private QuizController quizController;
    private MediaPlayer backGroundMediaPlayer;
    private FirebaseAnalytics analytics;
    /**
     * Not shown on screen here; it is only forwarded to DummyActivity in finish().
     */
    private long quizPrizeMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("Topic_alarm_enter", "alarm_activity_enter");

        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        skipFinish = false;
        analytics = FirebaseAnalytics.getInstance(this);
        quizPrizeMoney = getIntent().getLongExtra("quiz_prize_money", 0);
        quizId = getIntent().getLongExtra("alarm_QUIZ_ID", 0);
        // These flags let the window appear above the keyguard, wake the screen and keep it on
        // while the alarm is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_quiz_alarm);

        ImageView gifView = (ImageView) findViewById(R.id.iv_alarmBoy);
        Glide.with(this).load(R.drawable.ic_alarm_clock_boy)
                .into(gifView);

        LockScreenService.startService(QuizAlarmActivity.this);
        // The receiver is registered before the id check, so even the immediate finish() for a
        // missing id leaves onDestroy a registered receiver to remove.
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        // getLongExtra returns the default 0 when the extra is absent, so an intent without a quiz
        // id closes the alarm at once.
        if (quizId != 0) {
            QuizDataDownloaderService.downloadQuizData(quizId, false);
            subscribeForUpcomingQuiz();
            checkForQuizLiveOrNot();
        } else {
            finish();
        }
    }

    private void checkForQuizLiveOrNot() {
        quizController = QuizController.getQuizController();
        // The listener is added before the load is requested, so a result delivered during
        // loadQuizList still reaches this activity. onDestroy removes it again.
        quizController.addQuizControllerListener(this);
        quizController.loadQuizList();
    }

    private void subscribeForUpcomingQuiz() {
        try {
            // The stored token is only checked for presence and is never passed on. Any exception
            // is swallowed so the alarm still shows.
            String fcmToken = SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getStringValue("fcm_token");
            if (fcmToken != null) {
                FirebaseMessaging.getInstance().subscribeToTopic("quiz_" + quizId);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Events.sendFirebaseEvent(analytics, "Alarm_Screen");
        Events.sendScreenName("Alarm_Screen");
    }

    @Override
    protected void onResume() {
        super.onResume();

        playInBackGround();
        // 180000 ms is three minutes. onPause removes the callback, so every resume restarts the
        // full three minutes.
        handler.postDelayed(runnable, 180000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts stops: the first onStop only records it, and any later onStop closes the alarm.
     */
    boolean isStopFirst;

    @Override
    protected void onStop() {
        super.onStop();

        if (!isStopFirst) {
            isStopFirst = true;
        } else {
            Log.d("Tag_isStopFirst", "isStopFirst");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Music is released first so it stops even if unregistering throws. That throw happens
        // when the receiver already unregistered itself in onReceive, and it is swallowed.
        stopBackGround();

        try {

            if (quizController != null) {
                quizController.removeListener(this);
            }
            unregisterReceiver(receiver);
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    public void onSkip(View view) {
        Events.sendFirebaseEvent(analytics, "Alarm_Skip");
        skipFinish = true;
        finish();
    }

    public void joinNow(View view) {
        Log.d("Tag_MatchActivity", "MatchActivity");

        Events.sendFirebaseEvent(analytics, "Alarm_Join_Now");

        redirectToQuiz(quizId);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.d("Tag_run", "Tag_run");

            finish();
        }
    };

    /**
     * Opens the dashboard at most once per quiz id by comparing against the id saved in
     * preferences. Repeated taps on Join, or a second alarm for the same quiz, do nothing. The
     * dashboard starts with flags that clear its task first.
     */
    public synchronized void redirectToQuiz(long quizId) {
        if (quizId != 0) {
            SharedPrefController sharedPrefController = SharedPrefController.getSharedPreferencesController(this);
            long savedQuizId = sharedPrefController.getLongValue("ALARM_QUIZ_ID");
            if (savedQuizId != quizId) {
                sharedPrefController.setLongValue("ALARM_QUIZ_ID", quizId);
                Intent dashIntent = new Intent(this, QuizDashboardActivity.class);
                dashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(dashIntent);
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // On unlock of a secured device the receiver unregisters itself and closes the
                // alarm. Unlocking a device without a secure keyguard leaves the alarm open.
                if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                    Log.i(TAG, "Intent.ACTION_USER_PRESENT");

                    if (mKeyguardManager != null && mKeyguardManager.isKeyguardSecure()) {
                        Log.i(TAG, "Keyguard Secure enable");

                        unregisterReceiver(receiver);
                        try {
                            finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    public void playInBackGround() {
        try {
            // A new player is built only when none exists or the current one has stopped, so
            // resuming while music is still playing keeps the same player.
            if (backGroundMediaPlayer == null || !backGroundMediaPlayer.isPlaying()) {
                Uri uri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/" + MediaControllerService.Sounds.BG_MUSIC.soundFileName);
                backGroundMediaPlayer = new MediaPlayer();
                backGroundMediaPlayer.setDataSource(this, uri);
                backGroundMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepare() is synchronous, which works for a local resource and must come before
                // setLooping and start.
                backGroundMediaPlayer.prepare();
                backGroundMediaPlayer.setLooping(true);
                backGroundMediaPlayer.start();
            }
        } catch (Exception e) {
        }
    }

    public void stopBackGround() {
        try {
            if (backGroundMediaPlayer != null) {
                if (backGroundMediaPlayer.isPlaying())
                    backGroundMediaPlayer.stop();
                // release runs whether or not the player was playing, freeing the native player in
                // both cases.
                backGroundMediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onQuizDashboardDataLoaded(QuizDashboardData quizData) {
        // The alarm's quiz is no longer the upcoming one in the loaded dashboard, so the alarm
        // closes.
        if (quizData.getUpcomingQuiz().getId() != quizId) {
            Log.d("Tag_quizDashboardData", "Tag_quizDashboardData");

            finish();
        }
    }

    @Override
    public void onQuizListFailed(QuizController.Status status) {
        finish();
    }

    @Override
    public void finish() {
        try {
            Log.d("tag_quizAlarmFinish", "tag_quizAlarmFinish");

            // The handoff needs three things: no skip, a secure keyguard, and the device still
            // locked. For example, Skip sets skipFinish, so it never hands off. An unlocked device
            // also closes without starting DummyActivity.
            if (!skipFinish && (mKeyguardManager != null && mKeyguardManager.isKeyguardSecure()
                    && mKeyguardManager.inKeyguardRestrictedInputMode())) {

                Intent dummyActivity = new Intent(QuizAlarmActivity.this, DummyActivity.class);
                dummyActivity.putExtra("quiz_prize_money", quizPrizeMoney);
                dummyActivity.putExtra("alarm_QUIZ_ID", quizId);
                dummyActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(dummyActivity);
                // Zero animation ids suppress the transition, so the switch to DummyActivity is
                // not visible.
                overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the try block, so the activity closes even if starting DummyActivity throws.
        super.finish();
    }
}

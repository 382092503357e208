/*
 * Shows the waiting screen between question sets: a countdown to the next set's start, the user's
 * current score, and buttons for the performance screen and a reminder. A Handler runs a tick
 * every second that refreshes the countdown, and once the start time has passed MatchHelper is
 * asked for the next screen. onPause removes the pending tick, drops the Handler so the tick
 * cannot reschedule itself, and clears the container. Whether a reminder exists is read from a
 * shared-preferences flag kept per match and set.
 */
package com.ixvalio.live.activity.liveMatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.performance.PerformanceActivity;
import com.ixvalio.live.dialogs.DialogWarning;
import com.ixvalio.live.firebase.NotificationPost;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.QuestionSet;
import com.ixvalio.live.utils.SharedPrefController;

import java.util.concurrent.TimeUnit;

public class LiveNextController implements LifeCycleListener, View.OnClickListener {

    private View rootView;
    LinearLayout container;
    private Activity activity;
    private Match match;
    private QuestionSet questionSet;
    private MatchHelper.MatchEventListener listener;

    @Override
    public void onCreateController(Activity activity, LinearLayout container, Match match, QuestionSet questionSet, MatchHelper.MatchEventListener listener) {
        this.container = container;
        this.match = match;
        this.questionSet = questionSet;
        this.listener = listener;
        this.activity = activity;
        // After onPause sets this to null, postRunnable does nothing, so a paused instance never
        // ticks again.
        handler = new Handler();
        try {
            onResume();
        } catch (Exception e) {

        }
    }


    @Override
    public void onResume() {
        // Clears whatever the previous controller drew before this layout is added.
        container.removeAllViews();
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_live_next, null, false);
        container.addView(rootView);
        rootView.findViewById(R.id.tv_check_your_performance).setOnClickListener(this);
        rootView.findViewById(R.id.tv_setReminder).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_nextSlotLiveOnTag)).setText(R.string.next_set_live_in);

        // The countdown is drawn once now so it is not blank for the first second; postRunnable
        // then starts the one-second tick.
        try {
            checkForAlarm();
            updateMatchTime();
            postRunnable();
        } catch (Exception e) {

        }
        try {
            // Shows "--" until the activity has loaded the announced answers.
            showUserPoints("" + listener.getUserPoints());
        } catch (Exception e) {

        }
    }


    /**
     * Called again by the activity after it recalculates the score; if rootView is not inflated
     * yet, the lookup throws and is ignored.
     */
    public void showUserPoints(String points) {
        try {
            ((TextView) rootView.findViewById(R.id.tv_next_slot_yourScore)).setText(activity.getString(R.string.your_current_score_is, points));
        } catch (Exception e) {

        }
    }

    private void postRunnable() {
        if (handler != null) {
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * Reposts itself after each update, so it repeats every second until onPause removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateMatchTime();
            postRunnable();
        }
    };

    private void updateMatchTime() {
        try {
            // Without a set or a next start time there is nothing to count down to, so the
            // activity is closed.
            if (questionSet == null) {
                activity.finish();

            } else if (questionSet.getNextSetTime() == null) {
                try {
                    activity.finish();
                } catch (Exception e) {

                }
            } else {

                // Integer division truncates toward zero, so secondsLeft stays 0 until a full
                // second has passed. Example: 3725 s gives hours 1, minutes 62 - 60 = 2 and
                // seconds 3725 - 62 * 60 = 5, shown as "01:02:05". Hours are not reduced by days,
                // so 90000 s shows "25:00:00".
                Long secondsLeft = (questionSet.getNextSetTime().getTime() - System.currentTimeMillis()) / 1000;

                int days = (int) TimeUnit.SECONDS.toDays(secondsLeft);
                long hours = TimeUnit.SECONDS.toHours(secondsLeft);
                long minutes = TimeUnit.SECONDS.toMinutes(secondsLeft) - (TimeUnit.SECONDS.toHours(secondsLeft) * 60);
                long seconds = TimeUnit.SECONDS.toSeconds(secondsLeft) - (TimeUnit.SECONDS.toMinutes(secondsLeft) * 60);

                StringBuilder timeRemaining = new StringBuilder();
                // Each part is zero-padded to at least two digits.
                if (hours <= 9) {
                    timeRemaining.append("0" + hours);
                } else {
                    timeRemaining.append("" + hours);
                }

                if (minutes <= 9) {
                    timeRemaining.append(":0" + minutes);
                } else {
                    timeRemaining.append(":" + minutes);
                }

                if (seconds <= 9) {
                    timeRemaining.append(":0" + seconds);
                } else {
                    timeRemaining.append(":" + seconds);
                }

                // From one full second past the target, instead of showing a negative time,
                // MatchHelper is asked for the next screen.
                if (secondsLeft < 0) {
                    listener.getMatchHelper().showNextScreen();
                } else {
                    ((TextView) rootView.findViewById(R.id.tv_nextSlotTimer)).setText(timeRemaining);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        try {
            if (handler != null) {
                // Removing the pending tick stops the loop, and the null handler keeps a later
                // onResume from restarting it.
                handler.removeCallbacks(runnable);
                handler = null;
            }

            container.removeAllViews();
        } catch (Exception e) {

        }
    }

    Handler handler;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_check_your_performance:
                Intent intent = new Intent(activity, PerformanceActivity.class);
                // The match goes to the performance screen under the same "match_parce" key that
                // the activity reads.
                intent.putExtra("match_parce", match);
                activity.startActivity(intent);
                break;

            case R.id.tv_setReminder:
                setReminder();
                break;
        }
    }

    private void setReminder() {
        try {
            // The notification is scheduled 120000 ms, two minutes, before the next set's start
            // time; checkForAlarm then rereads the flag to update the button.
            NotificationPost.postLiveNowNotification(activity, match, questionSet.getNextSetTime().getTime() - 120000L, questionSet);
            new DialogWarning(activity, "Reminder has been set you'll receive a notification before the set goes live").show();
            checkForAlarm();
        } catch (Exception e) {

        }
    }

    private void checkForAlarm() {
        try {
            if (questionSet != null) {
                SharedPrefController controller = SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication());
                // The key is "Match_<match id>_<set id>"; when the flag is true the reminder
                // button is disabled and relabelled.
                boolean alarmUp = controller.getBooleanValue("Match_" + match.getId() + "_" + questionSet.getId());

                if (alarmUp) {
                    rootView.findViewById(R.id.tv_setReminder).setEnabled(false);
                    ((TextView) rootView.findViewById(R.id.tv_setReminder)).setText("Reminder Set");
                }
            }
        } catch (Exception e) {

        }
    }
}

/*
 * Runs the screen for a live question set: the player count, a QuestionManager that presents the
 * set's questions, a remaining-questions label, and a countdown to the set's end that ticks every
 * second with a tic sound. If none of the set's questions has a stored entry when the screen
 * opens, a redirect overlay counts down three ticks before the questions are revealed, driven by
 * the same timer. Once the end time has passed, each question without an entry in the "Question"
 * preferences is stored as "No Answer", and MatchHelper is asked for the next screen. onPause
 * stops the manager, timer and sound and clears the container.
 */
package com.ixvalio.live.activity.liveMatch;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.match.view.QuestionCountView;
import com.ixvalio.live.activity.match.view.QuestionManager;
import com.ixvalio.live.activity.match.view.QuestionView;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.Question;
import com.ixvalio.live.model.QuestionSet;
import com.ixvalio.live.utils.Constants;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveQuestionController implements LifeCycleListener, QuestionManager.QuestionManagerListener {

    private LinearLayout container;
    private View rootView;
    private Activity activity;
    private Match match;
    private QuestionSet questionSet;
    private MatchHelper.MatchEventListener listener;
    private QuestionManager manager;
    private FirebaseAnalytics analytics;


    @Override
    public void onCreateController(Activity activity, LinearLayout container, Match match, QuestionSet questionSet, MatchHelper.MatchEventListener listener) {
        this.analytics = FirebaseAnalytics.getInstance(activity);
        this.container = container;
        // The container is cleared here and again in onResume, so the previous controller's view
        // never stays under this one.
        container.removeAllViews();
        this.match = match;
        this.questionSet = questionSet;
        this.listener = listener;
        this.activity = activity;
        handler = new Handler();
        try {
            onResume();
        } catch (Exception e) {

        }
    }

    public void onResume() {
        container.removeAllViews();
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_live_que, null, false);
        container.addView(rootView);

        if (match.getUserCount() != 0) {
            ((TextView) rootView.findViewById(R.id.now_live)).setText(activity.getString(R.string.live_joined_player, "" + match.getUserCount()));
        } else {
            ((TextView) rootView.findViewById(R.id.now_live)).setText(activity.getString(R.string.live_joined_player, "0"));
        }

        // gameStartRequired must run before updateExpireTimer, which reads the redirectTimer and
        // overlay state that it sets; the first updateExpireTimer call draws the countdown at once
        // and schedules the next tick.
        gameStartRequired(questionSet);
        initUI();
        updateRemainingCount();
        updateExpireTimer();
        try {
            showUserPoints(listener.getUserPoints());
        } catch (Exception e) {

        }
    }

    /**
     * Package-private because the activity calls it after recalculating the score.
     */
    void showUserPoints(String points) {
        try {
            ((TextView) findViewById(R.id.tv_next_slot_yourScore)).setText(activity.getString(R.string.your_current_score_is, points));
        } catch (Exception e) {

        }
    }

    private void initUI() {
        try {
            LinearLayout countContainer = (LinearLayout) findViewById(R.id.question_count_container);
            QuestionView questionView = new QuestionView(match, findViewById(R.id.questionView));
            QuestionCountView countView = new QuestionCountView(activity, countContainer);
            // This controller is the manager's listener and implements onUserAnswer,
            // showNextSchedule and fireEvent.
            manager = new QuestionManager(activity, questionSet.getQuestions(), questionView, countView, this, match);
            manager.showQuestion();
        } catch (Exception e) {

        }
    }

    public void onPause() {
        try {
            if (manager != null) {
                manager.onPause();
            }
            if (handler != null) {
                // Dropping the pending tick ends the countdown loop, which only continues by
                // reposting itself.
                handler.removeCallbacks(updateExpireTimerRunnable);
            }

            if (mediaPlayer != null) {
                mediaPlayer.stop();
                // The player is released and nulled so its resources are freed and no later call
                // stops a released player.
                mediaPlayer.release();
                mediaPlayer = null;
            }

            container.removeAllViews();

        } catch (Exception e) {
        }
    }

    private void updateRemainingCount() {
        ((TextView) findViewById(R.id.tv_questionExpires)).setText(getCompletedQuestion() + " " + activity.getString(R.string.remaining_match_questions));
    }

    /**
     * Ticks left on the redirect overlay; 0 means the overlay is not counting.
     */
    private int redirectTimer = 0;

    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    private Handler handler;


    private Runnable updateExpireTimerRunnable = new Runnable() {
        @Override
        public void run() {
            updateExpireTimer();
        }
    };

    /**
     * One countdown tick: formats the time to the set's end, steps the redirect overlay, and then
     * either reposts itself one second later or, once the end has passed, finishes the set. With
     * no end time nothing is drawn or scheduled.
     */
    private void updateExpireTimer() {
        try {
            if (questionSet.getEndOn() != null) {

                // Division truncates toward zero, so secondsLeft reaches -1 only one full second
                // after the end time; hours are not reduced by days.
                Long secondsLeft = (questionSet.getEndOn().getTime() - System.currentTimeMillis()) / 1000;

                long hours = TimeUnit.SECONDS.toHours(secondsLeft);
                long minutes = TimeUnit.SECONDS.toMinutes(secondsLeft) - (TimeUnit.SECONDS.toHours(secondsLeft) * 60);
                long seconds = TimeUnit.SECONDS.toSeconds(secondsLeft) - (TimeUnit.SECONDS.toMinutes(secondsLeft) * 60);

                StringBuilder timeRemaining = new StringBuilder();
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


                // Trace from redirectTimer 3: the first call shows 3 and drops to 2, the next two
                // show 2 and 1, and the fourth, about three seconds in, finds 0 with the questions
                // still INVISIBLE and swaps the overlay out.
                if (redirectTimer == 0 && findViewById(R.id.layoutliveQuestionView).getVisibility() == View.INVISIBLE) {
                    findViewById(R.id.layoutliveQuestionView).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_liveRedirect).setVisibility(View.GONE);
                }

                // The overlay leaves the question layout INVISIBLE, not GONE, so this check holds
                // while the overlay is up.
                if (redirectTimer != 0 && findViewById(R.id.layoutliveQuestionView).getVisibility() != View.GONE) {
                    ((TextView) findViewById(R.id.tv_redirectTimer)).setText(activity.getString(R.string.redirecting_you_in_sec, "" + redirectTimer));
                    redirectTimer--;
                }

                if (seconds <= 9) {
                    timeRemaining.append(":0" + seconds);
                } else {
                    timeRemaining.append(":" + seconds);
                }

                // Nothing is reposted on this branch, so the loop stops; unanswered questions are
                // recorded before moving on.
                if (secondsLeft <= -1) {
                    createNotAnswered();
                    showNextSchedule();
                } else {
                    // The tic sound restarts on every tick, and the previous player is released
                    // first.
                    startTicTicSound();
                    ((TextView) rootView.findViewById(R.id.tv_questionExpiresInTime)).setText(timeRemaining);
                    handler.postDelayed(updateExpireTimerRunnable, 1000);
                }
            }
        } catch (Exception e) {

        }
    }

    SharedPreferences preferences;

    /**
     * Stores "No Answer" for each question with no entry under its id in the "Question"
     * preferences and leaves existing entries alone. commit writes synchronously, so the entries
     * exist before the next screen opens.
     */
    private void createNotAnswered() {
        for (Question question : questionSet.getQuestions()) {
            if (preferences == null) {
                preferences = activity.getSharedPreferences("Question", Context.MODE_PRIVATE);
            }

            String answers = preferences.getString(question.getId() + "", null);
            if (answers == null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(question.getId() + "", "No Answer");
                editor.commit();
            }
        }
    }

    /**
     * Runs only while the set is still open and has an end time, as the overlay's countdown runs
     * on the expiry timer. If no question has a stored entry, a 3-second redirect overlay is shown
     * before the questions. An empty question list also counts as none answered.
     */
    private void gameStartRequired(QuestionSet set) {

        if (set.getEndOn() != null && set.getEndOn().getTime() >= System.currentTimeMillis()) {

            int notAnswered = 0;

            for (Question question : set.getQuestions()) {
                if (preferences == null) {
                    preferences = activity.getSharedPreferences("Question", Context.MODE_PRIVATE);
                }

                String answers = preferences.getString(question.getId() + "", null);
                if (answers == null) {
                    notAnswered++;
                }
            }

            if (notAnswered == set.getQuestions().size()) {
                findViewById(R.id.layout_liveRedirect).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutliveQuestionView).setVisibility(View.INVISIBLE);
                redirectTimer = 3;
                ((TextView) findViewById(R.id.tv_redirectTimer)).setText(activity.getString(R.string.redirecting_you_in_sec, "3"));
            } else {
                redirectTimer = 0;
                findViewById(R.id.layout_liveRedirect).setVisibility(View.GONE);
                findViewById(R.id.layoutliveQuestionView).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showNextSchedule() {
        try {

            // When this is the last set, the application flag for the final popup is set before
            // moving on.
            if (questionSet.getIsLast()) {
                CricApplication.getCricApplication().setShowFinalPopup(true);
            }

            // MatchHelper picks the next screen, and onPause then stops this controller's timer
            // and sound.
            listener.getMatchHelper().showNextScreen();
            onPause();
        } catch (Exception e) {

        }
    }

    @Override
    public void fireEvent(String event) {
        // Logged under "Set_Completed_" followed by the event name.
        Events.sendFirebaseEvent(analytics, "Set_Completed_" + event);
    }

    @Override
    public void onUserAnswer() {
        // The remaining label is refreshed as soon as an answer is given.
        updateRemainingCount();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            // The sound is looked up by name in the com.ixvalio.live package. Stopping the current
            // player first keeps only one sound playing.
            int resID = activity.getResources().getIdentifier("answer", "raw", "com.ixvalio.live");
            mediaPlayer = MediaPlayer.create(activity, resID);
            mediaPlayer.start();

        } catch (Exception e) {

        }
    }

    private MediaPlayer mediaPlayer;

    private void startTicTicSound() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            int resID = activity.getResources().getIdentifier("tictic", "raw", "com.ixvalio.live");
            mediaPlayer = MediaPlayer.create(activity, resID);
            mediaPlayer.start();

        } catch (Exception e) {

        }
    }

    /**
     * Returns "n/total", where n is the number of the question the user is on: count starts at 1,
     * goes up by one for each stored answer, and is capped at the total. Example: 5 questions with
     * 2 answers give "3/5", and all 5 answered give 6, capped to "5/5". An empty set gives 1,
     * capped to 0, so "0/0".
     */
    public String getCompletedQuestion() {

        int count = 1;

        List<Question> questionList = new ArrayList<>();
        questionList.addAll(questionSet.getQuestions());

        for (Question question : questionList) {
            String answerStr = getAnswerById(question.getId());
            if (answerStr != null) {
                count++;
            }
        }

        if (count > questionList.size()) {
            count = count - 1;
        }

        return count + "/" + questionList.size();
    }

    /**
     * Reads the Constants.QuePref preferences; only values of at most one character count as an
     * answer, so any longer stored value is returned as null.
     */
    private String getAnswerById(Long id) {
        SharedPreferences pref = activity.getSharedPreferences(Constants.QuePref, Context.MODE_PRIVATE);
        String answer = pref.getString(id + "", null);
        if (answer != null) {
            if (answer.length() > 1) {
                answer = null;
            }
        }
        return answer;
    }
}

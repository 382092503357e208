/*
 * Binds one upcoming quiz to a card view, showing its image, theme and prize and a clock label
 * that a Handler refreshes once a second. start() schedules the runnable, and each run reposts
 * itself before it updates, so the ticking goes on until stop() is called or the quiz is near its
 * end. Within 4 seconds of the calling sequence's outro end, the card shows "Finished" and asks
 * the host MatchActivity to load the next quiz. Tapping the card opens QuizDashboardActivity with
 * FORCE_START set.
 */
package com.ixvalio.live.realTimeQuiz.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.realTimeQuiz.QuizDashboardActivity;
import com.ixvalio.live.realTimeQuiz.models.Quiz;
import com.ixvalio.live.realTimeQuiz.models.QuizCallingSequence;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;

/**
 * This class will handle UI of the quiz which are yet to happen
 */

public class UpcomingQuizView implements View.OnClickListener{
    private final View rootView;
    private final Quiz quiz;
    private final Context context;

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates it, so this
     * view must be built on a looper thread such as the main thread.
     */
    private Handler handler=new Handler();
    private Activity activity;
    /**
     * This is set only when the activity is a MatchActivity; otherwise it stays null and is passed
     * to the event sender as it is.
     */
    FirebaseAnalytics firebaseAnalytics;


    /**
     * The runnable reposts before it updates, which keeps the one-second rate. When the quiz is
     * finished, updateMatchTime then removes the tick that was just posted.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            postRunnable();
            updateMatchTime();
        }
    };

    /**
     * setQuizData shows the first clock value at once, but ticking does not begin until start() is
     * called.
     */
    public UpcomingQuizView(Activity activity,View rootView,Quiz quiz) {
        this.context=activity;
        this.activity=activity;
        this.rootView=rootView;
        this.quiz=quiz;
        setQuizData();
        try {
            // For any other activity the cast throws ClassCastException, which is ignored.
            this.firebaseAnalytics = ((MatchActivity)activity).firebaseAnalytics;
        }
        catch (Exception ignore){

        }
        rootView.setOnClickListener(this);

    }

    private View findViewById(int id) {
        return this.rootView.findViewById(id);
    }

    private void setQuizData(){
        // A null image URL shows the placeholder drawable instead.
        if(quiz.getImageUrl()!=null){
            Glide.with(context).load(quiz.getImageUrl()).into((ImageView) findViewById(R.id.iv_quizNext));
        }
        else{
            Glide.with(context).load(R.drawable.ic_dummy_quiz).into((ImageView) findViewById(R.id.iv_quizNext));
        }
        ((TextView) findViewById(R.id.tv_quizTheme)).setText(quiz.getQuizTheme());
        ((TextView) findViewById(R.id.tv_prizeMoney)).setText(context.getString(R.string.Rs)+quiz.getPrizeMoney());
        updateMatchTime();

    }

    private void updateMatchTime(){

        QuizCallingSequence callingSequence=quiz.getCallingSequence();
        // The quiz counts as finished 4000 ms before the outro ends, and a calling sequence must
        // already be set. Because removeCallbacks runs before the cast, ticking stops even if the
        // activity is not a MatchActivity.
        if(callingSequence.getOutroEndAt()-4000< System.currentTimeMillis()){
            ((TextView) findViewById(R.id.tv_clock_timer)).setText("Finished");
            try{
                handler.removeCallbacks(runnable);
                ((MatchActivity)activity).controller.loadNextQuizData(true);

            }
            catch (Exception ignore){

            }

        }

        else {
            // Uses the same HH:MM:SS formatting as QuizUtil.getQuizRemainingTimeStr.
            Long remainingSeconds = (quiz.getStartTime().getTime() - System.currentTimeMillis()) / 1000;

            long hours = TimeUnit.SECONDS.toHours(remainingSeconds);
            long minute = TimeUnit.SECONDS.toMinutes(remainingSeconds) - (TimeUnit.SECONDS.toHours(remainingSeconds) * 60);
            long second = TimeUnit.SECONDS.toSeconds(remainingSeconds) - (TimeUnit.SECONDS.toMinutes(remainingSeconds) * 60);
            StringBuilder remainingTime = new StringBuilder();
            if (hours <= 9) {
                remainingTime.append("0" + hours);
            } else {
                remainingTime.append("" + hours);
            }
            if (minute <= 9) {
                remainingTime.append(":0" + minute);
            } else {
                remainingTime.append(":" + minute);
            }
            if (second <= 9) {
                remainingTime.append(":0" + second);
            } else {
                remainingTime.append(":" + second);
            }

            // Under a minute left, including after the start time, the label reads "Play Now"
            // until the finished threshold is reached.
            if (remainingSeconds > 59) {
                ((TextView) findViewById(R.id.tv_clock_timer)).setText(remainingTime);
            } else {
                ((TextView) findViewById(R.id.tv_clock_timer)).setText("Play Now");
            }
        }
    }



    public void postRunnable(){
        handler.postDelayed(runnable, 1000);
    }
    public void stop(){
        handler.removeCallbacks(runnable);
    }
    public void start(){
        try
        {
            // Removing first keeps repeated start() calls from stacking extra ticks and raising
            // the update rate.
            handler.removeCallbacks(runnable);
        }
        catch (Exception ignore)
        {

        }
        postRunnable();
    }


    @Override
    public void onClick(View view) {

        // go to quiz dashboard

        try{
            // Any exception here, including one from the event sender, skips the navigation
            // without notice.
            Events.sendFirebaseEvent(firebaseAnalytics, "Live_Quiz_Banner" );

            Intent intent = new Intent(activity, QuizDashboardActivity.class);
            intent.putExtra(QuizDashboardActivity.FORCE_START, true);
            activity.startActivity(intent);
        }
        catch (Exception ignore){

        }

    }
}

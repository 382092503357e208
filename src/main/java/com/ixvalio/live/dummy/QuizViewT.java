/*
 * Binds one Quiz into a clickable row view showing its image, theme, prize and a countdown or
 * status label. The constructor fills the view, registers itself as the row's click handler and
 * sets the label; updateMatchTime is public and can be called again to refresh the label. A click
 * opens the quiz dashboard with force_start set.
 */
package com.ixvalio.live.dummy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvalio.live.R;
import com.ixvalio.live.realTimeQuiz.QuizDashboardActivity;
import com.ixvalio.live.realTimeQuiz.models.Quiz;
import com.ixvalio.live.realTimeQuiz.models.QuizCallingSequence;

import java.util.concurrent.TimeUnit;

public class QuizViewT implements View.OnClickListener {
    private final Context context;
    private final View rootView;
    private final Quiz quiz;
    private Activity activity;

    boolean isDone;

    public QuizViewT(Activity activity, View rootView, Quiz quiz) {
        this.context = activity;
        this.activity = activity;
        this.rootView = rootView;
        this.quiz = quiz;
        setQuizData();
        rootView.setOnClickListener(this);
        updateMatchTime();

    }


    private View findViewById(int resId) {
        return rootView.findViewById(resId);
    }

    private void setQuizData() {
        // Without an image URL the bundled placeholder drawable is loaded instead.
        if (quiz.getImageUrl() != null) {
            Glide.with(context)
                    .load(quiz.getImageUrl())
                    .into((ImageView) findViewById(R.id.iv_quizNext));
        } else {
            Glide.with(context).load(R.drawable.ic_dummy_quiz).into((ImageView) findViewById(R.id.iv_quizNext));
        }

        ((TextView) findViewById(R.id.tv_quizTheme)).setText(quiz.getQuizTheme());
        ((TextView) findViewById(R.id.tv_prizeMoney)).setText(context.getString(R.string.Rs) + quiz.getPrizeMoney());

        updateMatchTime();
    }

    public void updateMatchTime() {

        Log.d("UpcomingQuizView", "timer");
        QuizCallingSequence quizCallingSequence = quiz.getCallingSequence();
        // The quiz counts as finished once now is later than four seconds before the outro end, so
        // the last 4000 ms of the outro already read Finished.
        if ((quizCallingSequence.getOutroEndAt() - (4 * 1000)) < System.currentTimeMillis()) {
            ((TextView) findViewById(R.id.tv_clock_timer)).setText("Finished");
        } else {
            // Whole seconds until the start; this goes negative once the start time has passed,
            // which lands in the Play Now branch below.
            Long seconds = (quiz.getStartTime().getTime() - System.currentTimeMillis()) / 1000;
            long hours = TimeUnit.SECONDS.toHours(seconds);
            // Minutes and seconds are remainders of the totals: for 3725 seconds, hours is 1,
            // minutes 62 - 60 = 2 and seconds 3725 - 3720 = 5, shown as 01:02:05.
            long minutes = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds) * 60);
            long second = TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) * 60);
            StringBuilder stringBuilder = new StringBuilder();
            // Values up to 9 get a leading zero; hours above 99 are printed in full, so the text
            // can be longer than eight characters.
            if (hours <= 9) {
                stringBuilder.append("0").append(hours);
            } else {
                stringBuilder.append("").append(hours);
            }
            if (minutes <= 9) {
                stringBuilder.append(":").append("0").append(minutes);
            } else {
                stringBuilder.append(":").append(minutes);
            }
            if (second <= 9) {
                stringBuilder.append(":").append("0").append(second);
            } else {
                stringBuilder.append(":").append(second);
            }
            // The countdown shows only while more than a minute remains; from 59 seconds down, and
            // after the start, the row reads Play Now.
            if (seconds > 59) {
                ((TextView) findViewById(R.id.tv_clock_timer)).setText(stringBuilder);
            } else {
                ((TextView) findViewById(R.id.tv_clock_timer)).setText("Play Now");
            }
        }

    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(activity, QuizDashboardActivity.class);
            intent.putExtra("force_start", true);
            activity.startActivity(intent);
        } catch (Exception ex) {
        }

    }
}

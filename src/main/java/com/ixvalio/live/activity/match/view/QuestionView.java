/*
 * Shows one quiz question with up to four options in a supplied layout, and after an answer is
 * picked shows what share of users chose each option. showQuestion fills and flips in the views
 * and registers this object as the radio group's listener. A selection stores the answer, detaches
 * the listener and flips the options out; the end callback of the last-ending flip hides the
 * options, reports the answer, then loads the answer statistics. The statistics panel advances to
 * the next question through the listener, either after a tap, after a 2500 ms timer, or straight
 * away when there is nothing to show.
 */
package com.ixvalio.live.activity.match.view;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ixvalio.live.R;
import com.ixvalio.live.model.AnswerStat;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.Question;

/**
 * Each instance serves a single layout and is reused across questions; the field values from the
 * latest showQuestion call drive every later callback.
 */
public class QuestionView implements RadioGroup.OnCheckedChangeListener, YoYo.AnimatorCallback {

    Context context;
    View view;
    private Question question;
    private QuestionViewListener listener;
    Match match;
    /**
     * Holds the chosen option's text from selection until the first flip-out end callback consumes
     * it; null means no answer is pending.
     */
    private String answer;

    /**
     * Only keeps references; nothing is drawn until showQuestion is called.
     */
    public QuestionView(Match match, View view) {
        this.view = view;
        this.match = match;
        this.context = view.getContext();

    }


    private View findViewById(int id) {
        return view.findViewById(id);
    }

    /**
     * Resets every view changed by the previous question before filling in the new one, so one
     * instance can be reused for each question in turn.
     */
    void showQuestion(Question question, QuestionViewListener listener, QuestionManager questionManager) {
        this.questionManager = questionManager;
        this.listener = listener;
        this.question = question;
        // Clearing the pending answer makes any leftover end callback from the previous question's
        // flip-out do nothing.
        answer = null;
        // Hides the statistics panel that openAnswerStats may have left visible for the previous
        // question.
        findViewById(R.id.layout_answerProgressView).setVisibility(View.GONE);
        findViewById(R.id.tv_match_Question).clearAnimation();
        findViewById(R.id.radioBtn_optionOne).clearAnimation();
        findViewById(R.id.radioBtn_optionTwo).clearAnimation();
        findViewById(R.id.radioBtn_optionThree).clearAnimation();
        findViewById(R.id.radioBtn_optionFour).clearAnimation();
        // The previous answer hid the options and made the question text invisible, so all of them
        // are shown again before the empty ones are hidden below.
        findViewById(R.id.tv_match_Question).setVisibility(View.VISIBLE);
        findViewById(R.id.radioBtn_optionOne).setVisibility(View.VISIBLE);
        findViewById(R.id.radioBtn_optionTwo).setVisibility(View.VISIBLE);
        findViewById(R.id.radioBtn_optionThree).setVisibility(View.VISIBLE);
        findViewById(R.id.radioBtn_optionFour).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_match_Question)).setText(question.getQuestion());
        ((RadioButton) findViewById(R.id.radioBtn_optionOne)).setText(question.getOptionA());
        ((RadioButton) findViewById(R.id.radioBtn_optionTwo)).setText(question.getOptionB());
        // An option counts as absent when its text is null or empty; its button is hidden instead
        // of showing blank text.
        if (question.getOptionC() == null || question.getOptionC().length() == 0)
            ((RadioButton) findViewById(R.id.radioBtn_optionThree)).setVisibility(View.GONE);
        else
            ((RadioButton) findViewById(R.id.radioBtn_optionThree)).setText(question.getOptionC());

        if (question.getOptionD() == null || question.getOptionD().length() == 0)
            ((RadioButton) findViewById(R.id.radioBtn_optionFour)).setVisibility(View.GONE);
        else
            ((RadioButton) findViewById(R.id.radioBtn_optionFour)).setText(question.getOptionD());
        ((RadioButton) findViewById(R.id.radioBtn_optionOne)).setChecked(false);
        ((RadioButton) findViewById(R.id.radioBtn_optionTwo)).setChecked(false);
        ((RadioButton) findViewById(R.id.radioBtn_optionThree)).setChecked(false);
        ((RadioButton) findViewById(R.id.radioBtn_optionFour)).setChecked(false);

        ((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener(this);
        // Any exception while setting the fun fact is swallowed, for example a null match type
        // reaching the switch, so the question still animates in.
        try {
            setFunFact(question.getFunFact());
        } catch (Exception e) {

        }
        animateViews();

    }

    /**
     * All flips start together, but durations rise by 200 ms per row, from 1000 ms for the
     * question to 1800 ms for option D, so the rows finish one after another.
     */
    private void animateViews() {
        YoYo.with(Techniques.FlipInX).duration(1000).repeat(0).playOn(findViewById(R.id.tv_match_Question));
        YoYo.with(Techniques.FlipInX).pivotX(0).duration(1200).repeat(0).playOn(findViewById(R.id.radioBtn_optionOne));
        YoYo.with(Techniques.FlipInX).pivotX(0).duration(1400).repeat(0).playOn(findViewById(R.id.radioBtn_optionTwo));

        // Hidden options C and D are not animated, using the same null-or-empty test as
        // showQuestion.
        if (question.getOptionC() != null && question.getOptionC().length() != 0)
            YoYo.with(Techniques.FlipInX).duration(1600).repeat(0).playOn(findViewById(R.id.radioBtn_optionThree));

        if (question.getOptionD() != null && question.getOptionD().length() != 0)
            YoYo.with(Techniques.FlipInX).duration(1800).repeat(0).playOn(findViewById(R.id.radioBtn_optionFour));
    }

    /**
     * Only the animation that ends last among the visible options gets this object as its end
     * callback. With options A and B only, that is B at 1400 ms; with C it is C at 1600 ms. The
     * question text is not flipped out.
     */
    private void animateOut() {
        YoYo.with(Techniques.FlipOutX).pivotX(0).duration(1200).repeat(0).playOn(findViewById(R.id.radioBtn_optionOne));
        if (question.getOptionC() != null && question.getOptionC().length() != 0) {
            YoYo.with(Techniques.FlipOutX).pivotX(0).duration(1400).repeat(0).playOn(findViewById(R.id.radioBtn_optionTwo));
            if (question.getOptionD() != null && question.getOptionD().length() != 0) {
                // When option D exists, both C and D carry the end callback, so call runs twice
                // and relies on the pending-answer check to act once.
                YoYo.with(Techniques.FlipOutX).duration(1600).repeat(0).onEnd(this).playOn(findViewById(R.id.radioBtn_optionThree));
                YoYo.with(Techniques.FlipOutX).duration(1800).repeat(0).onEnd(this).playOn(findViewById(R.id.radioBtn_optionFour));
            } else {
                YoYo.with(Techniques.FlipOutX).duration(1600).repeat(0).onEnd(this).playOn(findViewById(R.id.radioBtn_optionThree));
            }
        } else {
            YoYo.with(Techniques.FlipOutX).pivotX(0).duration(1400).repeat(0).onEnd(this).playOn(findViewById(R.id.radioBtn_optionTwo));

        }


    }

    /**
     * Reads the answer from the text of the checked button, not its position, so openAnswerStats
     * later matches it against the option strings.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        answer = ((RadioButton) findViewById(checkedId)).getText().toString();
        ((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener(null);
        animateOut();
    }

    /**
     * Set by showQuestion and used by openAnswerStats to fetch the answer statistics.
     */
    QuestionManager questionManager;

    public void call(Animator animator) {
        // Several animations may end here; only the first one handles the pending answer
        if (answer != null) {
            String ans = answer;
            answer = null;
            // Stops any flip still running so that hiding the options cannot be undone by a later
            // animation frame.
            findViewById(R.id.tv_match_Question).clearAnimation();
            findViewById(R.id.radioBtn_optionOne).clearAnimation();
            findViewById(R.id.radioBtn_optionTwo).clearAnimation();
            findViewById(R.id.radioBtn_optionThree).clearAnimation();
            findViewById(R.id.radioBtn_optionFour).clearAnimation();
            findViewById(R.id.radioBtn_optionOne).setVisibility(View.GONE);
            findViewById(R.id.radioBtn_optionTwo).setVisibility(View.GONE);
            findViewById(R.id.radioBtn_optionThree).setVisibility(View.GONE);
            findViewById(R.id.radioBtn_optionFour).setVisibility(View.GONE);
            // The answer is reported before statistics load, so the listener sees it even when
            // openAnswerStats advances straight away.
            callListener(ans);

            openAnswerStats(ans);

        }

    }

    /**
     * Any exception in this method skips the statistics and moves on to the next question.
     */
    private void openAnswerStats(String ans) {
        try {
            AnswerStat answerStat = questionManager.getAnswerStatService(question);
            // With no statistics object there is nothing to show, so the next question is
            // requested straight away.
            if (answerStat == null) {
                listener.showNextQuestion();
            } else {
                // Each missing count is set to 0 and counted. If all four were missing, nothing
                // has been recorded and the panel is skipped.
                int count = 0;
                if (answerStat.getOptionA() == null) {
                    answerStat.setOptionA(0L);
                    count++;
                }
                if (answerStat.getOptionB() == null) {
                    answerStat.setOptionB(0L);
                    count++;
                }
                if (answerStat.getOptionC() == null) {
                    answerStat.setOptionC(0L);
                    count++;
                }
                if (answerStat.getOptionD() == null) {
                    answerStat.setOptionD(0L);
                    count++;
                }
                if (count == 4) {
                    listener.showNextQuestion();
                } else {
                    // The question text was made invisible by callListener and is shown again here
                    // above the percentages.
                    findViewById(R.id.layout_answerProgressView).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_match_Question).setVisibility(View.VISIBLE);
                    long total = 0;
                    if (answerStat.getOptionA() != null)
                        total += answerStat.getOptionA();
                    if (answerStat.getOptionB() != null)
                        total += answerStat.getOptionB();
                    if (answerStat.getOptionC() != null)
                        total += answerStat.getOptionC();
                    if (answerStat.getOptionD() != null)
                        total += answerStat.getOptionD();

                    // A total of zero would make every share a division by zero, so the panel is
                    // skipped. Example: counts 3, 1, 0 and a missing D give total 4; option A's
                    // bar gets (int) 75.0 = 75 and its label reads "75.00%", and B gets 25 and
                    // "25.00%".
                    if (total == 0) {
                        listener.showNextQuestion();
                    } else {
                        ((ProgressBar) findViewById(R.id.pb_answerProgressOne)).setProgress((int) ((double) answerStat.getOptionA() / (double) total * 100));
                        ((TextView) findViewById(R.id.tv_answerProgressOnePercent)).setText(String.format("%.2f", (float) answerStat.getOptionA() / (float) total * 100) + "%");
                        ((ProgressBar) findViewById(R.id.pb_answerProgressTwo)).setProgress((int) ((double) answerStat.getOptionB() / (double) total * 100));
                        ((TextView) findViewById(R.id.tv_answerProgressTwoPercent)).setText(String.format("%.2f", (float) ((double) answerStat.getOptionB() / (double) total * 100)) + "%");

                        // Bars for C and D are filled only when the question has that option;
                        // otherwise their rows are hidden further down.
                        if (question.getOptionC() != null && question.getOptionC().length() > 0) {
                            ((ProgressBar) findViewById(R.id.pb_answerProgressThree)).setProgress((int) ((double) answerStat.getOptionC() / (double) total * 100));
                            ((TextView) findViewById(R.id.tv_answerProgressThreePercent)).setText(String.format("%.2f", (float) ((double) answerStat.getOptionC() / (double) total * 100)) + "%");
                        }
                        if (question.getOptionD() != null && question.getOptionD().length() > 0) {
                            ((ProgressBar) findViewById(R.id.pb_answerProgressFour)).setProgress((int) ((double) answerStat.getOptionD() / (double) total * 100));
                            ((TextView) findViewById(R.id.tv_answerProgressFourPercent)).setText(String.format("%.2f", (float) ((double) answerStat.getOptionD() / (double) total * 100)) + "%");
                        }

                        ((TextView) findViewById(R.id.tv_answerProgressOne)).setText(question.getOptionA());
                        ((TextView) findViewById(R.id.tv_answerProgressTwo)).setText(question.getOptionB());


                        // Every tick and percent colour is reset first, so a highlight from the
                        // previous question does not carry over to a row that was not chosen.
                        findViewById(R.id.iv_answerProgressOneTick).setVisibility(View.GONE);
                        findViewById(R.id.iv_answerProgressTwoTick).setVisibility(View.GONE);
                        findViewById(R.id.iv_answerProgressThreeTick).setVisibility(View.GONE);
                        findViewById(R.id.iv_answerProgressFourTick).setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.tv_answerProgressOnePercent)).setTextColor(context.getResources().getColor(R.color.black));
                        ((TextView) findViewById(R.id.tv_answerProgressTwoPercent)).setTextColor(context.getResources().getColor(R.color.black));
                        ((TextView) findViewById(R.id.tv_answerProgressThreePercent)).setTextColor(context.getResources().getColor(R.color.black));
                        ((TextView) findViewById(R.id.tv_answerProgressFourPercent)).setTextColor(context.getResources().getColor(R.color.black));
                        // The user's share is found by matching the answer text against each
                        // option, ignoring case, in order A to D. If nothing matches it stays 0.
                        // With the counts above and answer B, this gives 25.00.
                        float percentYours = 0;
                        if (ans.equalsIgnoreCase(question.getOptionA())) {
                            percentYours = (float) ((double) answerStat.getOptionA() / (double) total * 100);
                        } else if (ans.equalsIgnoreCase(question.getOptionB())) {
                            percentYours = (float) ((double) answerStat.getOptionB() / (double) total * 100);
                        } else if (question.getOptionC() != null && ans.equalsIgnoreCase(question.getOptionC())) {
                            percentYours = (float) ((double) answerStat.getOptionC() / (double) total * 100);
                        } else if (question.getOptionD() != null && ans.equalsIgnoreCase(question.getOptionD())) {
                            percentYours = (float) ((double) answerStat.getOptionD() / (double) total * 100);
                        }
                        ((TextView) findViewById(R.id.tv_percentUserAnsThis)).setText(context.getResources().getString(R.string.users_selected, String.format("%.2f", percentYours) + "%", ans));
                        // Only the first matching row gets the tick and the green percentage; a
                        // NullPointerException in this block is ignored and leaves the rows
                        // unmarked.
                        try {
                            if (ans.equalsIgnoreCase(question.getOptionA())) {
                                findViewById(R.id.iv_answerProgressOneTick).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.tv_answerProgressOnePercent)).setTextColor(context.getResources().getColor(R.color.greenColor));
                            } else if (ans.equalsIgnoreCase(question.getOptionB())) {
                                findViewById(R.id.iv_answerProgressTwoTick).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.tv_answerProgressTwoPercent)).setTextColor(context.getResources().getColor(R.color.greenColor));
                            } else if (ans.equalsIgnoreCase(question.getOptionC())) {
                                findViewById(R.id.iv_answerProgressThreeTick).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.tv_answerProgressThreePercent)).setTextColor(context.getResources().getColor(R.color.greenColor));
                            } else if (ans.equalsIgnoreCase(question.getOptionD())) {
                                findViewById(R.id.iv_answerProgressFourTick).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.tv_answerProgressFourPercent)).setTextColor(context.getResources().getColor(R.color.greenColor));
                            }
                        } catch (NullPointerException ignore) {
                        }


                        // The statistics rows for C and D follow the same null-or-empty test as
                        // the option buttons, so the panel shows as many rows as the question had
                        // options.
                        if (question.getOptionC() == null || question.getOptionC().length() == 0) {
                            findViewById(R.id.tv_answerProgressThree).setVisibility(View.GONE);
                            findViewById(R.id.pb_answerProgressThree).setVisibility(View.GONE);
                            findViewById(R.id.tv_answerProgressThreePercent).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.tv_answerProgressThree).setVisibility(View.VISIBLE);
                            findViewById(R.id.pb_answerProgressThree).setVisibility(View.VISIBLE);
                            findViewById(R.id.tv_answerProgressThreePercent).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tv_answerProgressThree)).setText(question.getOptionC());
                        }

                        if (question.getOptionD() == null || question.getOptionD().length() == 0) {
                            findViewById(R.id.tv_answerProgressFour).setVisibility(View.GONE);
                            findViewById(R.id.pb_answerProgressFour).setVisibility(View.GONE);
                            findViewById(R.id.tv_answerProgressFourPercent).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.tv_answerProgressFour).setVisibility(View.VISIBLE);
                            findViewById(R.id.pb_answerProgressFour).setVisibility(View.VISIBLE);
                            findViewById(R.id.tv_answerProgressFourPercent).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tv_answerProgressFour)).setText(question.getOptionD());
                        }

                        // A tap on the panel cancels the pending timer before advancing, so the
                        // next question is requested once, not again when the timer fires.
                        findViewById(R.id.layout_answerProgressView).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancelHandlers();
                                listener.showNextQuestion();
                            }
                        });
                        // If nobody taps, the runnable advances after 2500 ms.
                        handler.postDelayed(runnable, 2500);
                    }
                }
            }
        } catch (Exception e) {

            // Cancelling the timer first keeps a timer posted before the failure from advancing a
            // second time.
            cancelHandlers();
            listener.showNextQuestion();
        }

    }

    /**
     * The no-argument Handler is bound to the Looper of the thread that creates this object, so
     * the runnable runs on that thread.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Calls showNextQuestion only when a listener has been set, so a run before
            // showQuestion does nothing.
            if (listener != null) {
                listener.showNextQuestion();
            }
        }
    };


    /**
     * Makes the question text invisible before notifying the listener; openAnswerStats may show it
     * again with the statistics.
     */
    private void callListener(String ans) {
        findViewById(R.id.tv_match_Question).setVisibility(View.INVISIBLE);
        listener.onAnswer(question, ans);
    }

    /**
     * Removes only this view's pending advance; posts by other code on the same handler are
     * untouched.
     */
    public void cancelHandlers() {
        handler.removeCallbacks(runnable);
    }

    /**
     * A null fact hides its block with INVISIBLE, which keeps its space in the layout. Otherwise
     * the text is set and the icon follows the match type. Any other type keeps whatever icon was
     * set before.
     */
    private void setFunFact(String value) {
        if (value == null) {
            findViewById(R.id.rl_funFact).setVisibility(View.INVISIBLE);

        } else {
            findViewById(R.id.rl_funFact).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_funfact)).setText(value);
            switch (match.getAppMatchType()) {
                case CRICKET:
                    ((ImageView) findViewById(R.id.iv_funfact)).setImageResource(R.drawable.ic_cricball);
                    break;
                case FOOTBALL:
                    ((ImageView) findViewById(R.id.iv_funfact)).setImageResource(R.drawable.ic_football);
                    break;
                case F1:
                    ((ImageView) findViewById(R.id.iv_funfact)).setImageResource(R.drawable.ic_funfact_formula);
                    break;
                case TENNIS:
                    ((ImageView) findViewById(R.id.iv_funfact)).setImageResource(R.drawable.ic_funfact_tennis);
                    break;
                case KABADDI:
                    ((ImageView) findViewById(R.id.iv_funfact)).setImageResource(R.drawable.ic_funfact_kabaddi);
                    break;
            }
        }
    }

    /**
     * onAnswer receives the question and the chosen option text once per answered question.
     * showNextQuestion is reached from several paths: a panel tap, the timer, missing or all-zero
     * statistics, or an exception while building the panel.
     */
    public interface QuestionViewListener {
        void onAnswer(Question question, String ans);

        void showNextQuestion();
    }

}

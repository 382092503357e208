/*
 * Shows the result screen for one quiz question: whether the player answered right, wrong or not
 * at all, and how the live audience split across up to three options. onCreate picks the question
 * from the quiz data by the screen's question id. onCreateView fills the answer rows and then the
 * audience counts, and those counts set the bouncer or full-toss flag. On each resume startScreens
 * may first play a one-time bouncer or full-toss video through the activity, then reveals the
 * stats panel. For a wrong or missed answer in a money game before the last question, it later
 * hands over to the activity's redirect screen, with all timing measured against the screen's
 * start and end times in wall-clock milliseconds.
 */
package com.ixvalio.live.realTimeQuiz.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.R;
import com.ixvalio.live.realTimeQuiz.LiveQuizActivity;
import com.ixvalio.live.realTimeQuiz.UserProgressController;
import com.ixvalio.live.realTimeQuiz.controller.LiveQuizController;
import com.ixvalio.live.realTimeQuiz.controller.LiveQuizStatsController;
import com.ixvalio.live.realTimeQuiz.controller.LiveQuizVideoController;
import com.ixvalio.live.realTimeQuiz.models.LiveQuizStats;
import com.ixvalio.live.realTimeQuiz.models.QuizData;
import com.ixvalio.live.realTimeQuiz.models.QuizQuestion;
import com.ixvalio.live.realTimeQuiz.models.QuizScreenInfo;
import com.ixvalio.live.utils.SharedPrefController;

public class LiveQuizStatsFragment extends MediaSupportFragment {
    /**
     * Inflated layout; the private findViewById looks up views only inside it, so it must be set
     * before any lookup.
     */
    View rootView;
    /**
     * Set when the activity starts a bouncer or full-toss video; startScreens treats a non-null
     * value on a later resume as a video that has already started.
     */
    LiveQuizVideoController videoController;
    private static final String ARG_SCREEN_INFO = "arg_screen_info";
    private static final String ARG_QUE_DATA = "arg_que_data";
    /**
     * Handler bound to the looper of the thread that creates the fragment; it runs the video stop
     * and redirect runnables, which onPause removes.
     */
    Handler handler = new Handler();
    /**
     * Timing and question id of this screen; its start and end times are compared directly with
     * System.currentTimeMillis, so they share that millisecond time base.
     */
    private QuizScreenInfo screenInfo;


    private QuizQuestion currentQuestion;
    /**
     * 1-based position of currentQuestion in the quiz list, or 0 if no question matched. It is
     * also the index passed to setUserAnswer and is compared with the list size to spot the last
     * question.
     */
    private int questionCount;
    private QuizData quizData;

    UserProgressController controller;

    /**
     * Ends the video after its slot: removes it, resumes this fragment's own background player and
     * the activity's music, then reveals stats using the 2000 ms redirect lead.
     */
    Runnable videoStopRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoController != null) {
                videoController.removeForcefully();
                restartAudio();
                if (getActivity() != null) {
                    ((LiveQuizActivity) getActivity()).playBackgroundMusic();
                }
                showAnswerStats(true);
            }
        }
    };

    /**
     * Posted by showAnswerStats so that a wrong answer's stats stay visible until the redirect
     * time before the hand-over.
     */
    Runnable incorrectRedirect = new Runnable() {
        @Override
        public void run() {
            showRedirectScreen();
        }
    };

    /**
     * Set by setLiveStats from the share of correct answers and read by checkForBouncer to choose
     * the video; full toss wins if both are set.
     */
    boolean isBouncer = false;
    boolean isFullToss = false;
    /**
     * True when the audience split was made up from the joined-user count; then setLiveStats
     * leaves the bouncer and full-toss flags alone and checkForBouncer never plays a video.
     */
    boolean isDummyStats = false;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment LiveQuizStatsFragment.
     */
    public static LiveQuizStatsFragment newInstance(QuizScreenInfo screenInfo, QuizData quizData) {
        LiveQuizStatsFragment fragment = new LiveQuizStatsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SCREEN_INFO, screenInfo);
        args.putParcelable(ARG_QUE_DATA, quizData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            screenInfo = getArguments().getParcelable(ARG_SCREEN_INFO);
            quizData = getArguments().getParcelable(ARG_QUE_DATA);
            // Walks the questions in order to find the one whose id equals the screen's question
            // sequence; count gives its 1-based position, so the third entry yields questionCount
            // 3. With no match, currentQuestion stays null.
            int count = 1;
            for (QuizQuestion question : quizData.getQuestions()) {

                if (question.getId() == screenInfo.getQuestionSequence()) {
                    currentQuestion = question;
                    questionCount = count;
                    break;
                }
                count++;
            }
        }
        Log.d("Topic_Fragment--", " " + LiveQuizStatsFragment.class.getName() + " " + screenInfo.getFragmentType() + " " + quizData.getId() + " ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_quiz_stats, container, false);
        // The user progress controller comes from the activity, so the host must be a
        // LiveQuizActivity.
        controller = ((LiveQuizActivity) getActivity()).getUserProgressController();
        // The stats panel stays hidden until showAnswerStats decides it can be shown, which
        // happens only after onResume.
        findViewById(R.id.fl_statsMainLayout).setVisibility(View.INVISIBLE);
        // initUi runs first so the option rows and isAnswerWrong are set; setLiveStats then fills
        // counts and bar progress and sets the flags that startScreens reads on resume.
        initUi();
        LiveQuizStats liveQuizStats = LiveQuizStatsController.getLiveQuizStats(quizData, currentQuestion);
        setLiveStats(liveQuizStats);
        return rootView;
    }

    /**
     * Fills the question number and text, the correct, wrong or timeout banner, and the option
     * rows, and reports coins to the activity once per view creation; question 3 of 10 shows
     * "3/10".
     */
    private void initUi() {
        ((TextView) findViewById(R.id.tv_quizQuestionNumber)).setText(questionCount + "/" + quizData.getQuestions().size());
        ((TextView) findViewById(R.id.tv_quizQuestionText)).setText(currentQuestion.getQuestion());

        // A null own answer means time ran out; any non-null answer is compared with the correct
        // letter ignoring case.
        if (currentQuestion.getMyAnswer() != null) {
            findViewById(R.id.tv_missedIt).setVisibility(View.GONE);
            if (!(currentQuestion.getMyAnswer().equalsIgnoreCase(currentQuestion.getAnswer()))) {
                // Wrong and timed-out answers both set isAnswerWrong, which is what lets
                // showAnswerStats schedule the redirect.
                isAnswerWrong = true;
                ((ImageView) findViewById(R.id.iv_correctOrIncorrect)).setImageResource(R.drawable.ic_red_cross);
                ((TextView) findViewById(R.id.tv_correctOrIncorrect)).setText("Oops!\nWrong Answer");
                ((TextView) findViewById(R.id.tv_correctOrIncorrect)).setTextColor(getResources().getColor(R.color.redColor));
                // updateCoins
                ((LiveQuizActivity) getActivity()).updateCoinFor(currentQuestion, false);
            } else {
                ((ImageView) findViewById(R.id.iv_correctOrIncorrect)).setImageResource(R.drawable.ic_right_tick);
                ((TextView) findViewById(R.id.tv_correctOrIncorrect)).setText("You Gave The\nCorrect Answer");
                ((TextView) findViewById(R.id.tv_correctOrIncorrect)).setTextColor(getResources().getColor(R.color.greenColor));

                // update Coins
                ((LiveQuizActivity) getActivity()).updateCoinFor(currentQuestion, true);
            }
        } else {
            isAnswerWrong = true;
            ((ImageView) findViewById(R.id.iv_correctOrIncorrect)).setImageResource(R.drawable.ic_timeout_clock);
            findViewById(R.id.tv_missedIt).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_correctOrIncorrect)).setText("TIMEOUT!");
            ((TextView) findViewById(R.id.tv_correctOrIncorrect)).setTextColor(getResources().getColor(R.color.redColor));
            // update Coins
            ((LiveQuizActivity) getActivity()).updateCoinFor(currentQuestion, false);
        }


        // Each option row is shown only if its text is non-empty, and its bar gets the correct
        // style when the answer letter matches; a missing option hides the whole row.
        if (currentQuestion.getOptionA() != null && currentQuestion.getOptionA().length() > 0) {
            ((TextView) findViewById(R.id.tv_answerProgressOne)).setText(currentQuestion.getOptionA());
            if (currentQuestion.getAnswer().equalsIgnoreCase("A")) {
                ((ProgressBar) findViewById(R.id.pb_answerProgressOne)).setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_quiz_correct));
            } else {
                ((ProgressBar) findViewById(R.id.pb_answerProgressOne)).setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_quiz_noraml));
            }
        } else {
            findViewById(R.id.layout_answerProgressOne).setVisibility(View.GONE);
        }

        if (currentQuestion.getOptionB() != null && currentQuestion.getOptionB().length() > 0) {
            ((TextView) findViewById(R.id.tv_answerProgressTwo)).setText(currentQuestion.getOptionB());
            if (currentQuestion.getAnswer().equalsIgnoreCase("B")) {
                ((ProgressBar) findViewById(R.id.pb_answerProgressTwo)).setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_quiz_correct));
            } else {
                ((ProgressBar) findViewById(R.id.pb_answerProgressTwo)).setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_quiz_noraml));
            }
        } else {
            findViewById(R.id.layout_answerProgressTwo).setVisibility(View.GONE);
        }

        if (currentQuestion.getOptionC() != null && currentQuestion.getOptionC().length() > 0) {
            ((TextView) findViewById(R.id.tv_answerProgressThree)).setText(currentQuestion.getOptionC());
            if (currentQuestion.getAnswer().equalsIgnoreCase("C")) {
                ((ProgressBar) findViewById(R.id.pb_answerProgressThree)).setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_quiz_correct));
            } else {
                ((ProgressBar) findViewById(R.id.pb_answerProgressThree)).setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_quiz_noraml));
            }
        } else {
            findViewById(R.id.layout_answerProgressThree).setVisibility(View.GONE);
        }
        // After the correct option is marked, the player's own wrong choice overrides that row
        // with the wrong style. The string switch compares exactly, so only upper-case "A", "B" or
        // "C" change a row.
        if (currentQuestion.getMyAnswer() != null && currentQuestion.getMyAnswer().length() > 0 && !currentQuestion.getMyAnswer().equalsIgnoreCase(currentQuestion.getAnswer())) {
            switch (currentQuestion.getMyAnswer()) {
                case "A":
                    ((ProgressBar) findViewById(R.id.pb_answerProgressOne)).setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_quiz_wrong));
                    break;
                case "B":
                    ((ProgressBar) findViewById(R.id.pb_answerProgressTwo)).setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_quiz_wrong));
                    break;
                case "C":
                    ((ProgressBar) findViewById(R.id.pb_answerProgressThree)).setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_quiz_wrong));
                    break;
            }
        }
        // Only three options are used, so the fourth row is always hidden.
        findViewById(R.id.layout_answerProgressFour).setVisibility(View.GONE);
    }

    /**
     * The unchecked cast lets callers treat the result as any View subtype; a wrong type fails at
     * the caller's cast.
     */
    private <T extends View> T findViewById(@IdRes int id) {
        return ((T) rootView.findViewById(id));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the video path relies on the flags checkForBouncer saves.
        startScreens();
    }

    /**
     * Cancels a pending video stop or redirect. The next onResume reruns startScreens, and because
     * checkForBouncer has already saved its flag, the video is not replayed; its stop is posted
     * again for the end of its slot.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            handler.removeCallbacks(videoStopRunnable);
            handler.removeCallbacks(incorrectRedirect);
        } catch (Exception ignored) {

        }
    }

    /**
     * The video plays only if checkForBouncer newly triggers and fewer than 2000 ms have passed
     * since the screen started. If the user arrives later, stats are shown as if the video had
     * played (2000 ms redirect lead). A screen resuming after its video started posts the video
     * stop again for the end of the 2000 ms slot (at once when that has passed). With no video,
     * the 3000 ms lead applies.
     */
    private void startScreens() {
        // Example: screen started at S and now is S+1500, so a newly triggered video plays and its
        // stop is posted 2000 ms later; at S+2500 the video is skipped and stats show at once.
        long currentTimers = System.currentTimeMillis();
        if (checkForBouncer()) {
            if (currentTimers - screenInfo.getScreenStartAt() <= 2000) {
                // The video slot covers the first 2000 ms of the screen; its type is BOUNCER
                // unless the full-toss flag switches it to FULL_TOSS.
                QuizScreenInfo videoScreenInfo = new QuizScreenInfo(screenInfo.getScreenStartAt(), screenInfo.getScreenStartAt() + 2000, LiveQuizController.FragmentType.BOUNCER, 0);
                Log.d("Topic_isBouncer--", "isBouncerVideo");
                if (isFullToss) {
                    Log.d("Topic_isFullToss--", "isFullTossVideo");
                    videoScreenInfo.setFragmentType(LiveQuizController.FragmentType.FULL_TOSS);
                }
                videoController = ((LiveQuizActivity) getActivity()).showStatsBasedFullTossBouncer(videoScreenInfo);

                // With no controller returned, stats appear at once with the 3000 ms redirect
                // lead, as if no video had been due.
                if (videoController == null) {
                    showAnswerStats(false);
                } else {
                    // Background music pauses for the video and videoStopRunnable restarts it; the
                    // stop delay is the slot length, 2000 ms, counted from now.
                    pauseAudio();
                    handler.postDelayed(videoStopRunnable, videoScreenInfo.getScreenEndsAt() - videoScreenInfo.getScreenStartAt());
                }
            } else {
                showAnswerStats(true);
            }
        } else if (videoController != null) {
            // A video started on an earlier resume gets its stop at start+2000: resuming at
            // start+1200 posts it 800 ms out, and a delay already past runs it as soon as the
            // looper gets to it.
            handler.postDelayed(videoStopRunnable, screenInfo.getScreenStartAt() + 2000 - currentTimers);
        } else {
            // No video is due and none has started, so stats appear with the 3000 ms lead.
            showAnswerStats(false);
        }
    }

    /**
     * True when the player answered wrongly or not at all; set in initUi.
     */
    boolean isAnswerWrong;

    /**
     * Each kind triggers at most once per saved progress, because the done flag is set and saved
     * before returning true, so later calls return false. Full toss is checked first, and dummy
     * stats never trigger either.
     */
    private boolean checkForBouncer() {
        boolean result = false;
        if (!isDummyStats) {
            if (!controller.userProgress.isFullTossDone() && isFullToss) {
                controller.userProgress.setFullTossDone(true);
                controller.saveUserProgress();
                result = true;
            } else if (!controller.userProgress.isBouncerDone() && isBouncer) {
                controller.userProgress.setBouncerDone(true);
                controller.saveUserProgress();
                result = true;
            }
        }
        return result;
    }

    /**
     * Records the answer, then either shows the stats panel or schedules the redirect, which
     * applies only to a wrong or missed answer in a money game on any question but the last.
     */
    private void showAnswerStats(boolean isFromVideo) {
        updateUserProgress();
        if (isAnswerWrong && controller.userProgress.isIsInMoneyGame() && quizData.getQuestions().size() != questionCount) {
            // Example: screen ends at E and now is E-5000 with no video, so the panel shows and
            // the redirect is posted 2000 ms later; if now is already past E-3000, the panel is
            // skipped and the redirect happens at once.
            long redirectScreenAT = screenInfo.getScreenEndsAt() - 3000;
            if (isFromVideo) {
                redirectScreenAT = screenInfo.getScreenEndsAt() - 2000;
            }
            long currentTime = System.currentTimeMillis();
            if (redirectScreenAT <= currentTime) {
                showRedirectScreen();
            } else {
                findViewById(R.id.fl_statsMainLayout).setVisibility(View.VISIBLE);
                handler.postDelayed(incorrectRedirect, redirectScreenAT - currentTime);
            }
        } else {
            findViewById(R.id.fl_statsMainLayout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the same screen info to the activity, which owns the switch to the redirect screen.
     */
    private void showRedirectScreen() {
        ((LiveQuizActivity) getActivity()).showRedirectFragment(screenInfo);
    }


    /**
     * Reports the outcome code for this question position: 0 for no answer, 1 for correct and -1
     * for wrong, with the correct check ignoring case. It runs each time showAnswerStats does.
     */
    public void updateUserProgress() {
        if (currentQuestion.getMyAnswer() == null) {
            //No answer
            controller.setUserAnswer(0, questionCount);
        } else if (currentQuestion.getAnswer().equalsIgnoreCase(currentQuestion.getMyAnswer())) {
            //Correct answer
            controller.setUserAnswer(1, questionCount);

        } else {
            //Wrong answer
            controller.setUserAnswer(-1, questionCount);
        }
    }


    /**
     * Fills each shown option's count and bar, then derives the correct-answer share that sets
     * isFullToss or isBouncer. Null stats fall back to a split built from the stored joined-user
     * count; with no such count the method returns and leaves the bars and flags as they were.
     */
    public void setLiveStats(LiveQuizStats liveStats) {
        if (liveStats == null) {
            long liveUsers = SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getLongValue("USER_JOINED_IN_QUIZ");
            // The dummy split takes fixed fractions of the joined count and truncates them: for
            // 100 users and two options, A gets 33 and B gets 67. With a third option the
            // fractions are 0.47, 0.33 and 0.30.
            if (liveUsers > 0) {
                liveStats = new LiveQuizStats();
                if (currentQuestion.getOptionC() == null || currentQuestion.getOptionC().length() == 0) {
                    long userA = (long) (liveUsers * 0.33);
                    long userB = (long) (liveUsers * 0.67);
                    liveStats.setOptionA(userA);
                    liveStats.setOptionB(userB);
                } else {
                    long userA = (long) (liveUsers * 0.47);
                    long userB = (long) (liveUsers * 0.33);
                    long userC = (long) (liveUsers * 0.30);
                    liveStats.setOptionA(userA);
                    liveStats.setOptionB(userB);
                    liveStats.setOptionC(userC);
                }
                isDummyStats = true;
            }
            if (liveStats == null) {
                return;
            }
        }


        // The total sums only options whose text is shown, and correctAnsweredByUser holds the
        // count for the correct letter, so the shares below are shares of the shown options.
        long totalUsersAnswered = 0;
        long correctAnsweredByUser = 0;
        if (currentQuestion.getOptionA() != null && currentQuestion.getOptionA().length() > 0) {
            ((TextView) findViewById(R.id.tv_answerProgressOnePercent)).setText(liveStats.getOptionA() + "");
            totalUsersAnswered = totalUsersAnswered + liveStats.getOptionA();
            if (currentQuestion.getAnswer().equalsIgnoreCase("A")) {
                correctAnsweredByUser = liveStats.getOptionA();
            }
        }
        if (currentQuestion.getOptionB() != null && currentQuestion.getOptionB().length() > 0) {
            ((TextView) findViewById(R.id.tv_answerProgressTwoPercent)).setText(liveStats.getOptionB() + "");
            totalUsersAnswered = totalUsersAnswered + liveStats.getOptionB();
            if (currentQuestion.getAnswer().equalsIgnoreCase("B")) {
                correctAnsweredByUser = liveStats.getOptionB();
            }
        }
        if (currentQuestion.getOptionC() != null && currentQuestion.getOptionC().length() > 0) {
            ((TextView) findViewById(R.id.tv_answerProgressThreePercent)).setText(liveStats.getOptionC() + "");
            totalUsersAnswered = totalUsersAnswered + liveStats.getOptionC();
            if (currentQuestion.getAnswer().equalsIgnoreCase("C")) {
                correctAnsweredByUser = liveStats.getOptionC();
            }
        }

        ((ProgressBar) findViewById(R.id.pb_answerProgressOne)).setProgress(0);
        ((ProgressBar) findViewById(R.id.pb_answerProgressTwo)).setProgress(0);
        ((ProgressBar) findViewById(R.id.pb_answerProgressThree)).setProgress(0);

        if (liveStats.getOptionA() > 0) {

            // The share is computed in float and truncated: 1 of 4 votes gives 25.
            int percentA = (int) (((float) liveStats.getOptionA() / (float) totalUsersAnswered) * 100);
            ((ProgressBar) findViewById(R.id.pb_answerProgressOne)).setProgress(percentA);
        }
        if (liveStats.getOptionB() > 0) {
            int percentB = (int) (((float) liveStats.getOptionB() / (float) totalUsersAnswered) * 100);
            ((ProgressBar) findViewById(R.id.pb_answerProgressTwo)).setProgress(percentB);
        }
        if (liveStats.getOptionC() > 0) {
            int percentC = (int) (((float) liveStats.getOptionC() / (float) totalUsersAnswered) * 100);
            ((ProgressBar) findViewById(R.id.pb_answerProgressThree)).setProgress(percentC);
        }

        // Example: 3 of 4 correct gives 75 and sets isFullToss, 1 of 4 gives 25 and sets
        // isBouncer, and 2 of 4 gives 50 and clears both. With no votes at all, 0f/0f is NaN and
        // casts to 0, which counts as a bouncer.
        int correctPercentage = (int) (((float) correctAnsweredByUser / (float) totalUsersAnswered) * 100);
        // if less than 34 bouncer or greater than 69 full Toss.
        if (!isDummyStats) {
            //update isBouncer or isFull toss
            if (correctPercentage > 69) {
                isFullToss = true;
            } else if (correctPercentage < 34) {
                isBouncer = true;
            } else {
                isFullToss = false;
                isBouncer = false;
            }
        }
    }
}

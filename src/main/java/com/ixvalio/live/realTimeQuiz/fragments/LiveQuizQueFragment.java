/*
 * Shows one quiz question with up to three answer options, runs a once-per-second countdown tied
 * to the screen's end time, and accepts at most one answer while the countdown window is open. The
 * argument bundle supplies the screen timing and the whole quiz. onCreate picks the current
 * question from the quiz, onCreateView reports the join and fills the views, and onStart starts
 * the timer loop that enables or disables answering on each tick. A chosen option is stored on the
 * question object, the quiz is handed back to the activity, and the answer is submitted per
 * question or, on the last question, through the final-submission path. onStop also sends the
 * final result once the last question's screen has ended.
 */
package com.ixvalio.live.realTimeQuiz.fragments;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.R;
import com.ixvalio.live.model.User;
import com.ixvalio.live.realTimeQuiz.LiveQuizActivity;
import com.ixvalio.live.realTimeQuiz.UserProgressController;
import com.ixvalio.live.realTimeQuiz.models.FinalQuizData;
import com.ixvalio.live.realTimeQuiz.models.QuizData;
import com.ixvalio.live.realTimeQuiz.models.QuizQuestion;
import com.ixvalio.live.realTimeQuiz.models.QuizScreenInfo;
import com.ixvalio.live.realTimeQuiz.models.SingleQuizData;
import com.ixvalio.live.realTimeQuiz.quizService.FinalSubmissionService;
import com.ixvalio.live.realTimeQuiz.quizService.MediaControllerService;
import com.ixvalio.live.realTimeQuiz.quizService.SingleQuestionService;

import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Question Fragment to be loaded per instance
 * Question will render on screen and option post will also submitted
 * Once user will attempt question, screen will disable.
 */

public class LiveQuizQueFragment extends MediaSupportFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String ARG_SCREEN_INFO = "arg_screen_info";
    private static final String ARG_QUE_DATA = "arg_que_data";

    /**
     * Timing for this screen: getScreenEndsAt drives the countdown and the onStop check, and
     * getScreenStartAt drives the delayed last-answer submission.
     */
    private QuizScreenInfo screenInfo;
    private QuizData quizData;

    View rootView;
    /**
     * The question whose id matches the screen's question sequence; it stays null if no id
     * matches.
     */
    private QuizQuestion currentQuestion;
    /**
     * 1-based position of currentQuestion in the quiz list, or 0 when nothing matched; equality
     * with the list size marks the last question.
     */
    private int questionCount;
    /**
     * Created along with the fragment, so it posts to the looper of the constructing thread; it
     * carries the one-second ticks and the delayed last submission.
     */
    Handler handler = new Handler();
    UserProgressController controller;

    public LiveQuizQueFragment() {
        // Required empty public constructor
    }

    public static LiveQuizQueFragment newInstance(QuizScreenInfo screenInfo, QuizData quizData) {
        LiveQuizQueFragment fragment = new LiveQuizQueFragment();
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
            // Counting starts at 1, so the third question in a list of ten gives questionCount 3,
            // shown as "3/10".
            int count = 1;
            for (QuizQuestion quizQuestion : quizData.getQuestions()) {
                if (quizQuestion.getId() == screenInfo.getQuestionSequence()) {
                    this.currentQuestion = quizQuestion;
                    this.questionCount = count;
                    break;
                }
                count++;
            }

        }
        Log.d("Topic_Fragment--", " " + LiveQuizQueFragment.class.getName() + " " + screenInfo.getFragmentType() + " " + quizData.getName() +" ");

    }

    /**
     * Runs every second because updateOnScreenTime reposts it before doing its work; onStop
     * removes pending posts to end the loop.
     */
    Runnable updateTimerRunnable = new Runnable() {
        @Override
        public void run() {
            updateOnScreenTime();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_quiz_que, container, false);
        // The controller comes from the host activity, so the host must be a LiveQuizActivity; the
        // join is reported with the question's 1-based position.
        controller = ((LiveQuizActivity) getActivity()).getUserProgressController();
        controller.onUserJoined(questionCount);
        initUI();

        return rootView;

    }

    private void initUI() {
        ((TextView) findViewById(R.id.tv_quizQuestionNumber)).setText("" + questionCount + "/" + quizData.getQuestions().size());
        ((TextView) findViewById(R.id.tv_quizQuestionText)).setText(currentQuestion.getQuestion());
        // Options A to C are hidden when null or empty, so a question with only A and B shows two
        // buttons.
        if (currentQuestion.getOptionA() != null && currentQuestion.getOptionA().length() > 0) {
            ((TextView) findViewById(R.id.radioBtn_optionOne)).setText(currentQuestion.getOptionA());
        } else {
            findViewById(R.id.radioBtn_optionOne).setVisibility(View.GONE);
        }
        if (currentQuestion.getOptionB() != null && currentQuestion.getOptionB().length() > 0) {
            ((TextView) findViewById(R.id.radioBtn_optionTwo)).setText(currentQuestion.getOptionB());
        } else {
            findViewById(R.id.radioBtn_optionTwo).setVisibility(View.GONE);
        }
        if (currentQuestion.getOptionC() != null && currentQuestion.getOptionC().length() > 0) {
            ((TextView) findViewById(R.id.radioBtn_optionThree)).setText(currentQuestion.getOptionC());
        } else {
            findViewById(R.id.radioBtn_optionThree).setVisibility(View.GONE);
        }
        // The fourth button is always hidden, so answer D can't be chosen on this screen.
        findViewById(R.id.radioBtn_optionFour).setVisibility(View.GONE);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the cast or the activity call is ignored, and resume continues.
        try {
            ((LiveQuizActivity) getActivity()).subscribeForUpcomingQuiz();
        } catch (Exception e) {

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the tick loop, which keeps running until onStop removes the runnable.
        updateOnScreenTime();
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(updateTimerRunnable);
        // Treats the screen as over from 200 ms before its end time; only then, and only on the
        // last question, is the final result sent from here.
        if ((screenInfo.getScreenEndsAt() - 200) <= System.currentTimeMillis()) {
            if(quizData.getQuestions().size() == questionCount) {
                submitFinalData();
            }
        }
    }

    /**
     * Limits the time-up sound and clock shake to one run per fragment instance instead of one run
     * per tick.
     */
    boolean isTimeout = false;

    private void updateOnScreenTime() {
        // Schedules the next tick first, so the loop continues whichever branch runs below.
        handler.postDelayed(updateTimerRunnable, 1000);
        long nextScreenStartAt = screenInfo.getScreenEndsAt();
        // Whole seconds until the screen ends, truncated by integer division.
        Long secondsLeft = (nextScreenStartAt - System.currentTimeMillis()) / 1000;
        // Removing the whole minutes leaves the seconds within the current minute; for example, 75
        // seconds left gives 15.
        long seconds = TimeUnit.SECONDS.toSeconds(secondsLeft) - (TimeUnit.SECONDS.toMinutes(secondsLeft) * 60);

        // Turns remaining time into elapsed answering seconds: 17 left gives sec 0, 15 left gives
        // 2, 7 left gives 10 and 6 left gives 11.
        final long sec = 17 - seconds;

        // Inside the answering window the tick sound plays and answering is enabled on every tick;
        // with 15 seconds left, sec 2 gives countdown 8, shown as "08".
        if (sec <= 10) {
            startTicTicSound();
            enableQuiz();
            if (sec == 10) {
                findViewById(R.id.iv_timeOutClock).setVisibility(View.INVISIBLE);
                ((TextView) findViewById(R.id.tv_questionTime)).setText("00");
            } else {
                long countdown = 10 - sec;
                // Countdown reaches 10 only when sec is 0, and that value needs two digits instead
                // of the "0" prefix.
                if (countdown == 10) {
                    findViewById(R.id.iv_timeOutClock).setVisibility(View.INVISIBLE);
                    ((TextView) findViewById(R.id.tv_questionTime)).setText("10");
                } else {
                    findViewById(R.id.iv_timeOutClock).setVisibility(View.INVISIBLE);
                    ((TextView) findViewById(R.id.tv_questionTime)).setText("0" + countdown);
                }
            }
        } else {
            ((TextView) findViewById(R.id.tv_questionTime)).setText("00");
            if (((TextView) findViewById(R.id.tv_questionTime)).getText().toString().equalsIgnoreCase("00")) {
                findViewById(R.id.tv_questionTime).setVisibility(View.INVISIBLE);
            }
            if (!isTimeout) {
                // Sec 11, about six seconds before the screen ends, is the first tick past the
                // window; the timeout alert starts there, and only once.
                if (sec == 11) {
                    isTimeout = true;
                    startTimeoutSound();
                }
            }
            // Outside the window the overlay is shown again on every tick, so answering stays
            // blocked.
            disableQuiz();

        }

    }

    private void startTicTicSound() {
        if (getActivity() != null)
            ((LiveQuizActivity) getActivity()).playFile(MediaControllerService.Sounds.TIC_TIC);
    }

    private void startTimeoutSound() {
        shakeAlarmClock();
        if (getActivity() != null)
            ((LiveQuizActivity) getActivity()).playFile(MediaControllerService.Sounds.ON_TIME_UP);
    }

    private void shakeAlarmClock() {
        findViewById(R.id.tv_questionTime).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_timeOutClock).setVisibility(View.VISIBLE);
        // Swings the clock 20 degrees each way; with 50 ms per cycle and 15 repeats there are 16
        // runs, about 800 ms of shaking.
        ObjectAnimator anim = ObjectAnimator.ofFloat(findViewById(R.id.iv_timeOutClock), "rotation", 0, 20, 0, -20, 0);
        anim.setRepeatCount(15);
        anim.setDuration(50);
        anim.start();

    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findViewById(@IdRes int id) {
        // Looks views up under rootView, so it works only after onCreateView has inflated the
        // layout; the cast to T is unchecked.
        return (T) rootView.findViewById(id);
    }

    public void disableQuiz() {
        findViewById(R.id.view_disable).setVisibility(View.VISIBLE);
        // Registering a listener makes the overlay clickable, so it absorbs the taps that reach
        // it; onClick does nothing with them.
        findViewById(R.id.view_disable).setOnClickListener(this);
    }

    public void enableQuiz() {
        // A question that already has an answer stays locked, so enabling it again on later ticks
        // can't allow a second answer.
        if (currentQuestion.getMyAnswer() == null) {
            findViewById(R.id.view_disable).setVisibility(View.INVISIBLE);
            findViewById(R.id.view_disable).setOnClickListener(null);
            ((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener(this);
        } else {
            disableQuiz();
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Takes only the first selection: the group is disabled and its listener removed before the
     * answer is recorded, so later changes are ignored. The checked id maps to a letter from A to
     * D, then submission runs, the updated quiz goes back to the activity, and the overlay is
     * shown.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        ((RadioGroup) findViewById(R.id.radioGroup)).setEnabled(false);
        ((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener(null);
        switch (checkedId) {
            case R.id.radioBtn_optionFour:
                currentQuestion.setMyAnswer("D");
                break;
            case R.id.radioBtn_optionOne:
                currentQuestion.setMyAnswer("A");
                break;
            case R.id.radioBtn_optionThree:
                currentQuestion.setMyAnswer("C");
                break;
            case R.id.radioBtn_optionTwo:
                currentQuestion.setMyAnswer("B");
                break;
        }
        checkForFinalSubmission();
        ((LiveQuizActivity) getActivity()).setQuizData(quizData);
        disableQuiz();
    }


    /**
     * Picks the submission path by position. On the last question, a correct answer (result 1) in
     * a money game is sent as a final submission at once, and a single-answer post is scheduled
     * for later. On any other question the single answer is posted at once, if one was chosen.
     */
    private void checkForFinalSubmission() {
        if (quizData.getQuestions().size() == questionCount) {
            if (currentQuestion.getResult() == 1) {
                if (controller.userProgress.isIsInMoneyGame()) {
                    FinalQuizData finalQuizData = controller.getFinalQuizData(currentQuestion.getResult());
                    FinalSubmissionService.finalSubmit(finalQuizData);
                }
            }
            // The delay is counted from the screen's start: 11 to 16 seconds after it, minus the
            // time already passed; a start 5 s ago with random value 3 gives 13000 - 5000 = 8000
            // ms.
            long delay = (screenInfo.getScreenStartAt() + ((getRandomDelay() + 10) * 1000 - System.currentTimeMillis()));
            handler.postDelayed(submitSingleLastRunnable, delay);
        } else {

            if (currentQuestion.getMyAnswer() != null) {
                SingleQuizData data = new SingleQuizData();
                User user = CricApplication.getCricApplication().getAppUser();
                data.setUserId(user.getId());
                data.setQuizId(quizData.getId());
                data.setQuizQuestionId(currentQuestion.getId());
                data.setCorrectAnswer(currentQuestion.getAnswer());
                data.setGivenAnswer(currentQuestion.getMyAnswer());
                SingleQuestionService.submitSingleAnswer(data);
            }
        }

    }

    /**
     * Returns 1 to 6 inclusive, which spreads the last-answer posts over several seconds; it falls
     * back to 1 if Random throws.
     */
    private static int getRandomDelay() {
        int delay = 1;
        try {
            Random r = new Random();
            delay = r.nextInt(6) + 1;
        } catch (Exception e) {
        }
        return delay;
    }

    /**
     * Posts the last question's answer only if one was chosen.
     */
    Runnable submitSingleLastRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentQuestion.getMyAnswer() != null) {
                SingleQuizData data = new SingleQuizData();
                User user = CricApplication.getCricApplication().getAppUser();
                data.setUserId(user.getId());
                data.setQuizId(quizData.getId());
                data.setQuizQuestionId(currentQuestion.getId());
                data.setCorrectAnswer(currentQuestion.getAnswer());
                data.setGivenAnswer(currentQuestion.getMyAnswer());
                SingleQuestionService.submitSingleAnswer(data);
            }
        }
    };

    /**
     * The final result is sent in every case except a correct answer (result 1) in a money game,
     * which checkForFinalSubmission sends when the answer is given.
     */
    private void submitFinalData() {
        if (currentQuestion.getResult() == 1) {
            if (!controller.userProgress.isIsInMoneyGame()) {
                submitNow();
            }
        } else if (currentQuestion.getResult() != 1) {
            if (controller.userProgress.isIsInMoneyGame()) {
                submitNow();
            } else if (!controller.userProgress.isIsInMoneyGame()) {
                submitNow();
            }
        }
    }

    private void submitNow() {
        // Builds the final payload through the controller, using this question's result.
        FinalQuizData finalQuizData = controller.getFinalQuizData(currentQuestion.getResult());
        FinalSubmissionService.finalSubmit(finalQuizData);

    }
}

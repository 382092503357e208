/*
 * Shows the result screen for a wrong answer or a timeout on the current question. It shows the
 * correct answer, the user's pick if there was one, and whether a life bonus is offered.
 * newInstance packs the screen info, the quiz data and a with-life flag into the arguments.
 * onCreate reads them back and finds the question whose id equals the screen's question sequence,
 * along with its position counting from 1. onCreateView asks the host's UserProgressController
 * whether a life can be used at that position to choose which life panel to show, then builds the
 * answer text and picks the wrong-answer or timeout look.
 */
package com.ixvalio.live.realTimeQuiz.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvalio.live.R;
import com.ixvalio.live.realTimeQuiz.LiveQuizActivity;
import com.ixvalio.live.realTimeQuiz.UserProgressController;
import com.ixvalio.live.realTimeQuiz.models.QuizData;
import com.ixvalio.live.realTimeQuiz.models.QuizQuestion;
import com.ixvalio.live.realTimeQuiz.models.QuizScreenInfo;

/**
 * Screen that shows the INCORRECT and TIMEOUT answer states.
 */
public class LiveQuizLifeFragment extends MediaSupportFragment {
    private static final String ARG_SCREEN_INFO = "arg_screen_info";
    private static final String ARG_QUE_DATA = "arg_que_data";
    private static final String ARG_WITH_LIFE = "arg_with_life";

    private QuizScreenInfo screenInfo;
    private QuizData quizData;
    private QuizQuestion currentQuestion;
    private int questionCount;
    UserProgressController controller;
    boolean withLife;
    View rootView;

    public LiveQuizLifeFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment LiveQuizLifeFragment.
     */
    public static LiveQuizLifeFragment newInstance(QuizScreenInfo screenInfo, QuizData quizData, boolean withLife) {
        LiveQuizLifeFragment fragment = new LiveQuizLifeFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SCREEN_INFO, screenInfo);
        args.putParcelable(ARG_QUE_DATA, quizData);
        args.putBoolean(ARG_WITH_LIFE, withLife);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            screenInfo = getArguments().getParcelable(ARG_SCREEN_INFO);
            quizData = getArguments().getParcelable(ARG_QUE_DATA);
            // Either user has life remaining or not, info is received in bundle
            withLife = getArguments().getBoolean(ARG_WITH_LIFE);

            // Positions count from 1, so a match at the head of the list gives questionCount 1. If
            // no id matches, currentQuestion stays null and the answer lookups in onCreateView
            // cannot run.
            int qCount = 1;
            for (QuizQuestion q : quizData.getQuestions()) {
                if (q.getId() == screenInfo.getQuestionSequence()) {
                    currentQuestion = q;
                    questionCount = qCount;
                    break;
                }
                qCount++;
            }
        }
        // The log reads screenInfo and quizData outside the arguments check, so the fragment must
        // be built through newInstance.
        Log.d("Topic_Fragment--", " " + LiveQuizLifeFragment.class.getName() + " " + screenInfo.getFragmentType() + " " + quizData.getName() + " ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_live_quiz_wrong_ans, container, false);

        // The host must be LiveQuizActivity; the controller it returns decides about lives from
        // the question's position.
        controller = ((LiveQuizActivity) getActivity()).getUserProgressController();
        // Decides whether Life can be used or not for this question
        if (controller.canUseLife(questionCount)) {
            rootView.findViewById(R.id.ll_NoLifeBonus).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.ll_LifeBonus).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_NoLifeBonus).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_LifeBonus).setVisibility(View.INVISIBLE);
        }

        // Answer letters are matched ignoring case against options A to C.
        String correctAns = null;
        if (currentQuestion.getAnswer().equalsIgnoreCase("A")) {
            correctAns = currentQuestion.getOptionA();
        } else if (currentQuestion.getAnswer().equalsIgnoreCase("B")) {
            correctAns = currentQuestion.getOptionB();
        } else if (currentQuestion.getAnswer().equalsIgnoreCase("C")) {
            correctAns = currentQuestion.getOptionC();
        }

        // If not answered, MyAnswer will be NULL
        if (currentQuestion.getMyAnswer() != null) {
            // The same mapping turns the chosen letter into its option text. For example, answer
            // "b" and pick "c" produce "The right answer was" followed by option B's text, then
            // "but you selected" followed by option C's text.
            String myAns = null;
            if (currentQuestion.getMyAnswer().equalsIgnoreCase("A")) {
                myAns = currentQuestion.getOptionA();
            } else if (currentQuestion.getMyAnswer().equalsIgnoreCase("B")) {
                myAns = currentQuestion.getOptionB();
            } else if (currentQuestion.getMyAnswer().equalsIgnoreCase("C")) {
                myAns = currentQuestion.getOptionC();
            }
            ((TextView) rootView.findViewById(R.id.tv_yourAnsCorrectAnswer)).setText("The right answer was " + correctAns + " but you selected " + myAns);
        } else {
            ((TextView) rootView.findViewById(R.id.tv_yourAnsCorrectAnswer)).setText("The right answer was " + correctAns);
        }

        ((TextView) rootView.findViewById(R.id.tv_quizQuestionNumber)).setText(questionCount + "/" + quizData.getQuestions().size());

        // A stored answer means the user picked wrongly: the red cross and "Oops! Wrong Answer"
        // show, and the missed-it line is hidden. With no answer, time ran out: the clock icon,
        // "TIMEOUT!" and the missed-it line show. Both cases use red text.
        if (currentQuestion.getMyAnswer() != null) {
            rootView.findViewById(R.id.tv_missedIt).setVisibility(View.GONE);
            ((ImageView) rootView.findViewById(R.id.iv_wrongTimeOutSign)).setImageResource(R.drawable.ic_red_cross);
            ((TextView) rootView.findViewById(R.id.tv_correctOrIncorrect)).setText("Oops!"+"\n"+"Wrong Answer");
            ((TextView) rootView.findViewById(R.id.tv_correctOrIncorrect)).setTextColor(getResources().getColor(R.color.redColor));
        } else {
            ((ImageView) rootView.findViewById(R.id.iv_wrongTimeOutSign)).setImageResource(R.drawable.ic_timeout_clock);
            rootView.findViewById(R.id.tv_missedIt).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tv_correctOrIncorrect)).setText("TIMEOUT!");
            ((TextView) rootView.findViewById(R.id.tv_correctOrIncorrect)).setTextColor(getResources().getColor(R.color.redColor));
        }

        return rootView;
    }
}

/*
 * Shows the correct answer to the current live-quiz question, its position in the quiz and a fun
 * fact when there is one, before the next question. newInstance puts the screen info and quiz data
 * into the arguments bundle. onCreate reads them back, finds the question whose id equals the
 * screen's question sequence and records its position counting from 1. onCreateView inflates the
 * layout and fills the texts through initUI.
 */
package com.ixvalio.live.realTimeQuiz.fragments;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvalio.live.R;
import com.ixvalio.live.realTimeQuiz.models.QuizData;
import com.ixvalio.live.realTimeQuiz.models.QuizQuestion;
import com.ixvalio.live.realTimeQuiz.models.QuizScreenInfo;

/**
 * Shows Answer screen before moving to the next question.
 */
public class LiveQuizCorrectFragment extends MediaSupportFragment {
    private static final String ARG_SCREEN_INFO = "arg_screen_info";
    private static final String ARG_QUE_DATA = "arg_que_data";

    private QuizScreenInfo screenInfo;
    private QuizData quizData;
    private QuizQuestion currentQuestion;
    private int questionCount;
    View rootView;

    public LiveQuizCorrectFragment() {
        // Required empty public constructor
    }

    /**
     *
     * @return A new instance of fragment LiveQuizCorrectFragment.
     */
    public static LiveQuizCorrectFragment newInstance(QuizScreenInfo screenInfo, QuizData quizData) {
        LiveQuizCorrectFragment fragment = new LiveQuizCorrectFragment();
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

            // Positions count from 1: a match third in the list gives questionCount 3, shown as
            // "3/10" in a ten-question quiz. If no id matches, currentQuestion stays null and
            // questionCount stays 0.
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
        // This log reads screenInfo and quizData outside the arguments check, so the fragment must
        // be created through newInstance.
        Log.d("Topic_Fragment--", " " + LiveQuizCorrectFragment.class.getName() + " " + screenInfo.getFragmentType() + " " + quizData.getName() + " ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_live_quiz_correct, container, false);
        initUI();
        return rootView;
    }

    /**
     * UI Initializations
     */
    private void initUI() {

        ((TextView) findViewById(R.id.tv_quizQuestionNumber)).setText(questionCount + "/" + quizData.getQuestions().size());

        // The answer letter is compared ignoring case, so "b" and "B" both select the text of
        // option B.
        String correctAns = "";
        if (currentQuestion.getAnswer().equalsIgnoreCase("A")) {
            correctAns = currentQuestion.getOptionA();
        } else if (currentQuestion.getAnswer().equalsIgnoreCase("B")) {
            correctAns = currentQuestion.getOptionB();
        } else if (currentQuestion.getAnswer().equalsIgnoreCase("C")) {
            correctAns = currentQuestion.getOptionC();
        } else if (currentQuestion.getAnswer().equalsIgnoreCase("D")) {
        }
        ((TextView) findViewById(R.id.tv_correctAnswer)).setText(correctAns);

        // Add fun fact if available
        if (currentQuestion.getFunFact() != null) {
            ((TextView) findViewById(R.id.tv_answerFact)).setText(currentQuestion.getFunFact());
        }
    }

    /**
     * Looks views up in the inflated root rather than in the activity, and casts to whatever type
     * the caller assigns. It works only after onCreateView has set rootView.
     */
    private <T extends View> T findViewById(@IdRes final int id) {
        return (T) rootView.findViewById(id);
    }
}

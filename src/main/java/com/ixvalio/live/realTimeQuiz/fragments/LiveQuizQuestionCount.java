/*
 * Shows the quiz theme and a label for the upcoming question, such as "Q3" for the third question
 * in the list. onCreate finds the question's 1-based position by matching ids against the screen's
 * question sequence. onCreateView subscribes to a topic and fills the two text views, and onResume
 * asks the host activity to subscribe for the upcoming quiz.
 */
package com.ixvalio.live.realTimeQuiz.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvalio.live.R;
import com.ixvalio.live.realTimeQuiz.LiveQuizActivity;
import com.ixvalio.live.realTimeQuiz.models.QuizData;
import com.ixvalio.live.realTimeQuiz.models.QuizQuestion;
import com.ixvalio.live.realTimeQuiz.models.QuizScreenInfo;
import com.ixvalio.live.services.TopicSubscriberService;

public class LiveQuizQuestionCount extends MediaSupportFragment {

    private static final String ARG_SCREEN_INFO = "arg_screen_info";
    private static final String ARG_QUE_DATA = "arg_que_data";

    View rootView;

    private QuizScreenInfo screenInfo;
    private QuizData quizData;

    /**
     * 1-based position of the matching question; it stays 0 when no id matches, which shows as
     * "Q0".
     */
    int questionCount;

    public LiveQuizQuestionCount() {
        // Required empty public constructor
    }

    public static LiveQuizQuestionCount newInstance(QuizScreenInfo screenInfo, QuizData quizData) {
        LiveQuizQuestionCount fragment = new LiveQuizQuestionCount();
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
            int count = 1;
            for (QuizQuestion quizQuestion : quizData.getQuestions()) {
                if (quizQuestion.getId() == screenInfo.getQuestionSequence()) {
                    this.questionCount = count;
                    break;
                }
                count++;
            }

        }
        Log.d("Topic_Fragment--", " " + LiveQuizQuestionCount.class.getName() + " " + screenInfo.getFragmentType() + " " + quizData.getName() +" ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The topic subscription runs before inflation, and any exception is ignored, so the view
        // is still created if it fails.
        try {
            TopicSubscriberService.subScribeToTopic(getActivity());
        } catch (Exception e) {
        }

        rootView = inflater.inflate(R.layout.fragment_live_quiz_question_count, container, false);

        ((TextView) findViewById(R.id.tv_quizTheme)).setText(quizData.getQuizTheme());
        ((TextView) findViewById(R.id.tv_quizNumber)).setText("Q" + questionCount);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the cast to LiveQuizActivity or from the call is ignored.
        try {
            ((LiveQuizActivity) getActivity()).subscribeForUpcomingQuiz();
        } catch (Exception e) {

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findViewById(@IdRes int id) {
        // Valid only after onCreateView has assigned rootView; the cast to T is unchecked.
        return (T) rootView.findViewById(id);
    }
}

/*
 * Displays one read-only question page in the performance pager: its number, its text and up to
 * four options. newInstance puts the question and its number in the fragment arguments, onCreate
 * reads them back, and onCreateView draws them into the inflated layout. Options C and D are
 * hidden when they are blank.
 */
package com.ixvalio.live.activity.performance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvalio.live.R;
import com.ixvalio.live.model.Question;

public class PerformanceFragment extends Fragment {
    private Question question;
    private int questionNumber;
    View rootView;

    /**
     * The values are kept in the argument Bundle, which the framework restores when it recreates
     * the fragment, unlike constructor fields.
     */
    public static PerformanceFragment newInstance(Question question, int count) {
        Bundle args = new Bundle();
        args.putParcelable("question", question);
        args.putInt("Count", count);
        PerformanceFragment fragment = new PerformanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            question = getArguments().getParcelable("question");
            questionNumber = getArguments().getInt("Count");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

         rootView = inflater.inflate(R.layout.fragment_performance, container, false);

        setText(getString(R.string.Question)+" "+questionNumber, R.id.tv_queNumber);
        setText(question.getQuestion(), R.id.tv_match_Question);
        setText(question.getOptionA(), R.id.radioBtn_optionOne);
        setText(question.getOptionB(), R.id.radioBtn_optionTwo);
        // A null or empty third or fourth option removes its button from the layout, so a
        // two-option question shows only two choices.
        if (question.getOptionC() == null || question.getOptionC().length() == 0)
            rootView.findViewById(R.id.radioBtn_optionThree).setVisibility(View.GONE);
        else
            setText(question.getOptionC(), R.id.radioBtn_optionThree);
        if (question.getOptionD() == null || question.getOptionD().length() == 0)
            rootView.findViewById(R.id.radioBtn_optionFour).setVisibility(View.GONE);
        else
            setText(question.getOptionD(), R.id.radioBtn_optionFour);

        return rootView;
    }

    /**
     * Depends on rootView, so it works only after onCreateView has inflated the layout.
     */
    public void setText(String text, int viewId) {
        ((TextView) rootView.findViewById(viewId)).setText(text);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}

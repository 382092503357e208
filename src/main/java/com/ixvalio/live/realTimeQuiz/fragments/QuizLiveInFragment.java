/*
 * Shows the countdown before the quiz goes live, with the prize amount and theme text from its
 * arguments. While the fragment is started, updateOnScreenTime reposts itself every second through
 * the handler and redraws the time left until screen end plus 4000 ms, then switches to "Live".
 * onStop removes the pending tick, and resume and pause start and stop the activity's dynamic
 * text, so the host must be a LiveQuizActivity.
 */
package com.ixvalio.live.realTimeQuiz.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvalio.live.R;
import com.ixvalio.live.realTimeQuiz.LiveQuizActivity;
import com.ixvalio.live.realTimeQuiz.models.QuizScreenInfo;

import java.util.concurrent.TimeUnit;

public class QuizLiveInFragment extends Fragment {
    private static final String ARG_SCREEN_INFO = "arg_screen_info";
    private static final String ARG_QUIZ_PRICE_MONEY = "arg_price_Money";
    private static final String ARG_Theme = "arg_theme";
    private QuizScreenInfo screenInfo;
    private long priceMoney;
    private String themeStr;
    View rootView;

    /**
     * Runs the once-a-second tick on the thread that created the fragment.
     */
    Handler handler = new Handler();
    Runnable updateTimerRunnable = new Runnable() {
        @Override
        public void run() {
            updateOnScreenTime();
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment QuizLiveInFragment.
     */
    public static QuizLiveInFragment newInstance(QuizScreenInfo screenInfo, long priceMoney, String themeStr) {
        QuizLiveInFragment fragment = new QuizLiveInFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SCREEN_INFO, screenInfo);
        args.putLong(ARG_QUIZ_PRICE_MONEY, priceMoney);
        args.putString(ARG_Theme, themeStr);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            screenInfo = getArguments().getParcelable(ARG_SCREEN_INFO);
            priceMoney = getArguments().getLong(ARG_QUIZ_PRICE_MONEY);
            themeStr = getArguments().getString(ARG_Theme);
            Log.d("Topic_Fragment--",  " " + QuizLiveInFragment.class.getName() + " " + screenInfo.getFragmentType() + " " + priceMoney + " " + themeStr + " " );

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_quiz_live_in, container, false);

        ((TextView) findViewById(R.id.tv_quizLiveInPrize)).setText("Prize: " + getString(R.string.Rs) + priceMoney);
        ((TextView) findViewById(R.id.tv_themeStr)).setText(themeStr);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Topic_startDynamicText"," startDynamicText");
        ((LiveQuizActivity) getActivity()).startDynamicText();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("Topic_stopDynamicText"," stopDynamicText");
        ((LiveQuizActivity) getActivity()).stopDynamicText();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first tick draws at once, and each run posts the next one.
        updateOnScreenTime();
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(updateTimerRunnable);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Clears any tick left from an earlier attachment before onStart posts a new one.
        handler.removeCallbacks(updateTimerRunnable);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void updateOnScreenTime() {
        // Posting first keeps the tick going every second even after the text turns to "Live",
        // until onStop removes it.
        handler.postDelayed(updateTimerRunnable, 1000);
        // next screen starts 4 seconds after this one ends
        long nextScreenStartAt = screenInfo.getScreenEndsAt() + 4000;
        // Whole seconds left, truncated toward zero by long division; 3725 seconds splits into 1
        // hour, 2 minutes and 5 seconds and shows 01:02:05.
        Long difference = (nextScreenStartAt - System.currentTimeMillis()) / 1000;
        long hours = TimeUnit.SECONDS.toHours(difference);
        long minutes = TimeUnit.SECONDS.toMinutes(difference) - (TimeUnit.SECONDS.toHours(difference) * 60);
        long seconds = TimeUnit.SECONDS.toSeconds(difference) - (TimeUnit.SECONDS.toMinutes(difference) * 60);
        StringBuilder timeRemaining = new StringBuilder();
        // Each part is zero-padded to two digits, while hours of 100 or more print all their
        // digits.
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
        if (seconds <= 9) {
            timeRemaining.append(":0" + seconds);
        } else {
            timeRemaining.append(":" + seconds);
        }
        // "Live" appears once the difference goes negative. For example, 1500 ms past the next
        // start gives difference -1.
        if (difference > -1) {
            ((TextView) findViewById(R.id.tv_quizLiveInTimer)).setText(timeRemaining);
        } else {
            ((TextView) findViewById(R.id.tv_quizLiveInTimer)).setText("Live");
        }
    }

    private <T extends View> T findViewById(@IdRes int id) {
        return ((T) rootView.findViewById(id));
    }
}

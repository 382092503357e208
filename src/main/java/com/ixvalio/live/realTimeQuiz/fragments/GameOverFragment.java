/*
 * Shows the final results screen, with the coins earned in the game and a burst of confetti.
 * onCreateView reads the user progress from the hosting LiveQuizActivity and counts the correct
 * answers. It subtracts five if exactly one life was used, clamps the result at zero and shows it
 * in the earned-coins text. onStart schedules the confetti one second later through a handler.
 * onStop removes that pending call and hides the confetti view, which is found in the activity's
 * layout rather than the fragment's.
 */
package com.ixvalio.live.realTimeQuiz.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvalio.live.R;
import com.ixvalio.live.realTimeQuiz.LiveQuizActivity;
import com.ixvalio.live.realTimeQuiz.models.UserProgress;
import com.ixvalio.live.realTimeQuiz.models.UserQuizAnswer;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

/**
 * Fragment for showing Final Results Screen.
 */
public class GameOverFragment extends MediaSupportFragment {
    private KonfettiView konfettiView;

    public GameOverFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment GameOverFragment.
     */
    public static GameOverFragment newInstance() {
        return new GameOverFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_game_over, container, false);
        try {
            // The host must be LiveQuizActivity. If the cast or the progress lookup fails, the
            // empty catch leaves the earned-coins text as the layout defines it.
            UserProgress userProgress = ((LiveQuizActivity) getActivity()).getUserProgressController().userProgress;
            int correctAnswer = 0;
            for (UserQuizAnswer answer : userProgress.getUserQuizAnswers()) {
                if (answer.getIsCorrect() == 1) {
                    correctAnswer++;
                }
            }
            // Life is used
            if (userProgress.getLifeUsedCount() == 1) {
                // Each correct answer is worth one coin, and a used life costs five. For example,
                // 7 correct with a life used gives 2 coins, while 3 correct gives -2, which is
                // clamped to 0 below.
                correctAnswer -= 5;
            }
            if (correctAnswer < 0) correctAnswer = 0;

            ((TextView) rootView.findViewById(R.id.tv_totalEarnedCoin)).setText(getString(R.string.you_earned_x_coins_in_this_game, "" + correctAnswer));
        } catch (Exception e) {
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The post happens on every start, so the confetti plays again each time the fragment
            // returns to view. onStop removes the pending post so it cannot fire while the
            // fragment is stopped.
            handler.postDelayed(runnable, 1000);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            handler.removeCallbacks(runnable);
            if (konfettiView != null) {
                konfettiView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }

    }

    Handler handler = new Handler();

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showKonfetti();
        }
    };

    /**
     * Show Konfetti to celebrate the end of the game
     */
    private void showKonfetti() {
        try {
            // konfettiView is looked up in the activity, not in this fragment's view. If the host
            // layout lacks it, the exception is swallowed and no confetti shows.
            konfettiView = getActivity().findViewById(R.id.konfettiView);
            konfettiView.setVisibility(View.VISIBLE);
            konfettiView.build()
                    .addColors(getResources().getColor(R.color.pink), getResources().getColor(R.color.greenLight), getResources().getColor(R.color.yellowLight), getResources().getColor(R.color.blueLight), getResources().getColor(R.color.grey_light))
                    .setDirection(0.0, 359.0)
                    .setSpeed(1f, 5f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(1500L)
                    .addShapes(Shape.RECT, Shape.CIRCLE)
                    .addSizes(new Size(10, 5f))
                    .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                    .streamFor(45, 2400L);
        } catch (Exception e) {
        }
    }
}

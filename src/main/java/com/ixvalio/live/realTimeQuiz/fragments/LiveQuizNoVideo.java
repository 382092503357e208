package com.ixvalio.live.realTimeQuiz.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvalio.live.R;

/**
 * Shown for the host video phase when the host video is not downloaded.
 */
public class LiveQuizNoVideo extends Fragment {

    public LiveQuizNoVideo() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_quiz_no_video, container, false);
    }
}

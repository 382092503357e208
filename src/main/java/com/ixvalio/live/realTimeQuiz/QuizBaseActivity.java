package com.ixvalio.live.realTimeQuiz;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the live quiz screen.
 */
public class QuizBaseActivity extends AppCompatActivity {
}

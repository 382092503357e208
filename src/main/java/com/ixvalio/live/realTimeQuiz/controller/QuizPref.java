/*
 * Wraps one private SharedPreferences file named QuizPref in a singleton created on first use.
 * getQuizPref builds the instance under lock, so two threads calling at once still share one
 * instance. Every write uses commit, so it finishes before the setter returns.
 */
package com.ixvalio.live.realTimeQuiz.controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The live quiz's own preferences file: the cached quiz list and the time it was last refreshed.
 */
public class QuizPref {

    public static class QuizKeys {
        public static final String LAST_SAVED_QUIZ_LIST = "last_saved_quiz_list";
        public static final String LAST_QUIZ_REFRESH = "last_quiz_refresh";
    }

    private final SharedPreferences preferences;

    static final Object lock = new Object();
    static QuizPref quizPref;

    public static QuizPref getQuizPref(Context context) {
        synchronized (lock) {
            if (quizPref == null) {
                // Only the first caller's context opens the file; contexts passed on later calls
                // are ignored.
                quizPref = new QuizPref(context);
            }
            return quizPref;
        }
    }

    private QuizPref(Context context) {
        preferences = context.getSharedPreferences("QuizPref", Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit blocks until the write is stored, unlike apply.
        editor.commit();
    }

    public String getStringValue(String key) {
        // null when the key was never written.
        return preferences.getString(key, null);
    }

    public void setLongValue(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLongValue(String key) {
        // 0 when the key was never written, so a list that was never refreshed reads as refreshed
        // at time 0.
        return preferences.getLong(key, 0);
    }
}

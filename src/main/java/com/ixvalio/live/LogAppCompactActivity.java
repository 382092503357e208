package com.ixvalio.live;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * An AppCompatActivity that can write debug lines under its own class name.
 */
public class LogAppCompactActivity extends AppCompatActivity {

    public void logNow(String message) {
        Log.d(getClass().getSimpleName(), message);
    }
}

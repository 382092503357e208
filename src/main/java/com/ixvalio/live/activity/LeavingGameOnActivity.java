/*
 * Acts as a short pass-through screen. On resume it schedules its own finish after 300 ms with a
 * fade transition. On pause it replaces several static caches on CricApplication, clears the popup
 * flags and cancels any pending finish.
 */
package com.ixvalio.live.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.R;

import java.util.HashMap;

public class LeavingGameOnActivity extends AppCompatActivity {

    Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaving_game_on);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(activityFinishRunnable, 300);

    }

    Runnable activityFinishRunnable = new Runnable() {
        @Override
        public void run() {
            LeavingGameOnActivity.this.finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        // New empty maps and cleared flags let the once-per-session popup gating in
        // SupportActivity, which reads shownOneDialog and showUpComingPopup, offer popups again.
        CricApplication.temporaryList = new HashMap<>();
        CricApplication.temporaryLiveList = new HashMap<>();
        CricApplication.temporaryResultList = new HashMap<>();
        CricApplication.shownOneDialog = false;
        CricApplication.showUpComingPopup = false;
        // If the screen is paused before 300 ms pass, the finish is cancelled, and the next
        // onResume posts it again.
        handler.removeCallbacks(activityFinishRunnable);
    }

}

/*
 * Shows a screen over the lock screen for a scheduled quiz, reading the quiz id from its launch
 * intent. Touching the content body closes it, and each creation broadcasts a finish action.
 * Between onStart and onStop it listens for the unlock action; on receipt it saves the quiz id and
 * opens the quiz dashboard in a new task, replacing this screen.
 */
package com.ixvalio.live.realTimeQuiz;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ixvalio.live.R;
import com.ixvalio.live.utils.SharedPrefController;

public class DummyActivity extends AppCompatActivity {

    private static final String TAG = DummyActivity.class.getSimpleName();

    private long quizPrizeMoney;
    /**
     * Stays 0 when the extra is missing, and a 0 id makes redirectToQuiz do nothing.
     */
    private long quizId;

    /**
     * Action the receiver is registered for in onStart; senders must use this exact string.
     */
    public static final String SCREEN_UNLOCK_RECEIVER = "com.gameOn.activities.screenUnlock";


    /**
     * It is Screen unlock receiver
     */
    public BroadcastReceiver screenUnlockReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG,"screenUnlockReceiver");
            // Exceptions from the redirect are caught and printed so they do not escape onReceive.
            try{
                joinNow();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags are applied to the window only at the end of onCreate, after the layout is
        // set.
        int flg = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        Log.i(TAG,"onCreate------------------------");
        setContentView(R.layout.activity_dummy);
        quizPrizeMoney = getIntent().getLongExtra("quiz_prize_money", 0);
        quizId = getIntent().getLongExtra("alarm_QUIZ_ID", 0);

        // Any touch on the body finishes the activity; returning false leaves the event
        // unconsumed.
        findViewById(R.id.content_body).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    finish();
                } catch (Exception  e){
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Passing the same value as flags and mask turns on all three flags.
        getWindow().setFlags(flg, flg);
        try {
            // Sent on every creation, before any unlock broadcast can arrive.
            sendBroadcast(new Intent("com.ixvalio.activities.finishActivity"));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void joinNow() {
        redirectToQuiz(quizId);
    }


    /**
     * Synchronized so concurrent calls run one at a time. With id 0 nothing happens and the
     * activity stays open. Otherwise the id is saved under "ALARM_QUIZ_ID" before the dashboard
     * starts, and the clear-task flag removes the existing task.
     */
    public synchronized void redirectToQuiz(final long quizIdToBeSaved) {
        if (quizIdToBeSaved != 0) {
            SharedPrefController.getSharedPreferencesController(this).setLongValue("ALARM_QUIZ_ID", quizIdToBeSaved);
            final Intent dashIntent = new Intent(DummyActivity.this, QuizDashboardActivity.class);
            dashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(dashIntent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG,"onResume------------------------");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent closes the screen only when the keyguard is not locked.
        if ( !isPhoneLocked()){
            finish();
        }
        Log.i(TAG,"onNewIntent------------------------");
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            Log.i(TAG, "onStart------------------------");
            // Paired with unregisterReceiver in onStop, so unlock broadcasts are handled only
            // while started; a failed register or unregister is caught and printed.
            registerReceiver(screenUnlockReceiver, new IntentFilter(SCREEN_UNLOCK_RECEIVER));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            Log.i(TAG, "onStop------------------------");
            unregisterReceiver(screenUnlockReceiver);
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Returns false only when the keyguard is not locked. The version check and isDeviceLocked
     * only choose a log message and never change the result.
     */
    private boolean isPhoneLocked() {

        boolean isLocked = true;
        KeyguardManager myKM = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        Log.e(TAG, "device Secured with locked " + myKM.isKeyguardSecure());

        if (myKM.isKeyguardLocked()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (myKM.isDeviceLocked()) {
                    Log.e(TAG, "is PHone locked isDeviceLocked");
                } else {
                    Log.e(TAG, "is PHone locked LOLLIPOP_MR1");
                }
            } else {
                Log.e(TAG, "is PHone locked isKeyguardLocked");
            }
        } else {

            Log.e(TAG, "is PHone locked it is not locked");
            isLocked =  false;
        }
        return isLocked;
    }
}

/*
 * Shows a borderless dialog with the quiz prize and makes a redirection message blink until the
 * dialog closes. onCreate fills the prize text and calls blink, which starts a thread that sleeps
 * 400 ms and then posts runnable to handler. runnable flips the message between visible and
 * invisible and calls blink again, so each flip schedules the next one on a fresh thread.
 * Dismissing or cancelling the dialog clears handler and isRunning, which ends the chain.
 */
package com.ixvalio.live.dialogs.model;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixvalio.live.R;

public class DialogLiveQuizInSometime extends Dialog implements android.content.DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    /**
     * Created with the dialog, so it posts to the looper of the thread that built the dialog; the
     * view changes in runnable need that to be the UI thread.
     */
    Handler handler = new Handler();
    Runnable runnable
            = new Runnable() {

        public void run() {
            TextView txt = findViewById(R.id.tv_liveQuiz_redirectionMsg);
            if (txt.getVisibility() == View.VISIBLE) {
                txt.setVisibility(View.INVISIBLE);
            } else {
                txt.setVisibility(View.VISIBLE);
            }
            blink();
        }
    };
    /**
     * Set to false by either close listener; a thread that has already passed this check still
     * stops through the null handler test.
     */
    boolean isRunning = true;
    Thread thread;
    private final Context context;
    private long quizPrize;

    public DialogLiveQuizInSometime(@NonNull Context context, long quizPrize) {
        super(context);
        this.context = context;
        this.quizPrize = quizPrize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_live_quiz_insometime);
        TextView tv_prizeMoney = findViewById(R.id.tv_liveQuiz_prizeMoney);
        tv_prizeMoney.setText("Prize money: " + context.getString(R.string.Rs) + quizPrize);
        setOnDismissListener(this);
        setOnCancelListener(this);
        blink();
    }

    private void blink() {
        thread = new Thread(new Runnable() {
            public void run() {
                if (isRunning) {
                    int timeToBlink = 400;    //in milliseconds
                    try {
                        Thread.sleep(timeToBlink);
                    } catch (Exception e) {
                    }
                    // Read once: the dialog may clear the field between a check and the post.
                    Handler current = handler;
                    if (current != null)
                        current.post(runnable);
                }
            }
        });
        thread.start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        handler = null;
        isRunning = false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        handler = null;
        isRunning = false;
    }
}

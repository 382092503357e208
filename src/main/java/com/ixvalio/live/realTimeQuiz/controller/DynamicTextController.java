/*
 * Cycles the quiz rules from the master quiz data through one TextView in an endless show-and-hide
 * loop. startText shows the first rule. Its enter animation then schedules the fade-out 2000 ms
 * after it ends, and the fade-out schedules the next rule 500 ms after it ends. The handler
 * doubles as the running flag: stopText cancels both animations, drops pending runnables and nulls
 * the handler, so any animation end that still fires schedules nothing.
 */
package com.ixvalio.live.realTimeQuiz.controller;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.R;
import com.ixvalio.live.realTimeQuiz.models.MasterQuizData;

public class DynamicTextController {

    TextView textView;
    Animation enterAnimation;
    Handler handler;
    Animation outAnimation;
    MasterQuizData masterQuizData;
    /**
     * Starts at -1 so the first shown rule is index 0; with 3 rules the order is 0, 1, 2, 0, and
     * so on.
     */
    int currentTextPosition = -1;
    Runnable animateOutRunnable = new Runnable() {
        @Override
        public void run() {
            hideDynamicText();
        }
    };

    private final Activity activity;

    Runnable showTextRunnable = new Runnable() {
        @Override
        public void run() {
            showDynamicText();
        }
    };

    public DynamicTextController(TextView textView, Activity activity){
        this.textView = textView;
        this.activity = activity;
        // Without master data, masterQuizData stays null and showDynamicText never shows anything.
        if(CricApplication.getCricApplication().getMasterDataHolder() != null){
            masterQuizData = CricApplication.getCricApplication().getMasterDataHolder().getMasterQuizData();
        }
    }

    public void startText(){
        textView.setVisibility(View.INVISIBLE);
        // The no-argument Handler binds to the calling thread's Looper, so startText must run on a
        // thread that has one, normally the UI thread.
        handler = new Handler();
        showDynamicText();

    }

    public void stopText(){
        if(enterAnimation!=null){
            enterAnimation.cancel();
        }
        if(outAnimation!=null){
            outAnimation.cancel();
        }
        if(handler!=null) {
            handler.removeCallbacks(animateOutRunnable);
            handler.removeCallbacks(showTextRunnable);
        }
        handler = null;
        textView.clearAnimation();
    }

    private void showDynamicText(){
        // With no data or an empty rules list it returns before advancing, so the view stays
        // invisible and no loop starts.
        if(masterQuizData == null || masterQuizData.getRules().size() == 0){
            return;
        }
        ++currentTextPosition ;
        if(currentTextPosition == masterQuizData.getRules().size()){
            currentTextPosition = 0;
        }
        String text =  masterQuizData.getRules().get(currentTextPosition);
        showDynamicTextWithAnimation(text);
    }

    private void showDynamicTextWithAnimation(final String text) {

        textView.setText(text);
        textView.clearAnimation();
        enterAnimation = AnimationUtils.loadAnimation(activity, R.anim.text_enter);
        textView.setAnimation(enterAnimation);
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view becomes visible only once the enter animation starts, so the new text
                // does not appear before it animates in.
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enterAnimation = null;
                if(handler !=null) {
                    handler.postDelayed(animateOutRunnable, 2000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        enterAnimation.start();
    }

    private void hideDynamicText(){
        textView.clearAnimation();
        outAnimation= AnimationUtils.loadAnimation(activity,R.anim.text_out);
        textView.setAnimation(outAnimation);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden before the 500 ms gap, so nothing shows between two rules.
                textView.setVisibility(View.INVISIBLE);
                if(handler != null) {
                    handler.postDelayed(showTextRunnable, 500);
                }
                outAnimation = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        outAnimation.start();
    }
}

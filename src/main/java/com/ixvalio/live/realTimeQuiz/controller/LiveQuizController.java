/*
 * Drives the live quiz screens from a time schedule. Each ControllingTask run checks the current
 * time against the calling sequence's windows and builds a QuizScreenInfo with the matching
 * window's start, end, screen type and question id. The task's result then re-posts the next run
 * for the moment that window ends and asks the activity to show the screen. The loop keeps going
 * until a run picks a delay of 0, and stopControlling removes the pending run.
 */
package com.ixvalio.live.realTimeQuiz.controller;

import android.os.AsyncTask;
import android.os.Handler;

import com.ixvalio.live.realTimeQuiz.LiveQuizActivity;
import com.ixvalio.live.realTimeQuiz.models.QuestionSequence;
import com.ixvalio.live.realTimeQuiz.models.QuizCallingSequence;
import com.ixvalio.live.realTimeQuiz.models.QuizScreenInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class LiveQuizController {

    LiveQuizActivity activity;
    QuizCallingSequence callingSequence;
    Handler handler = new Handler();

    /**
     * Shared runnable, so postNow and stopControlling can remove the pending run by identity.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            new ControllingTask(activity, callingSequence, LiveQuizController.this).execute();
        }
    };

    public LiveQuizController(LiveQuizActivity activity, QuizCallingSequence callingSequence){
        this.activity = activity;
        this.callingSequence = callingSequence;
    }

    public void startControlling(){
        new ControllingTask(activity, callingSequence, this).execute();
    }

    /**
     * Removing first keeps at most one run pending, even when a new delay is posted before the old
     * one fires.
     */
    public void postNow(long time){
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, time);
    }

    public void stopControlling(){
        handler.removeCallbacks(runnable);
    }


    /**
     * The weak references keep a queued or running task from holding the activity, controller or
     * sequence alive. postTimeMillis carries the next delay from doInBackground to onPostExecute.
     */
    static class ControllingTask extends AsyncTask<Void, Void, QuizScreenInfo> {

        WeakReference<LiveQuizActivity> activityWeakReference;
        WeakReference<QuizCallingSequence> callingSeqReference;
        WeakReference<LiveQuizController> controllerWeakReference;
        long postTimeMillis;

        ControllingTask(LiveQuizActivity activity, QuizCallingSequence quizCallingSequence, LiveQuizController controller){
            this.activityWeakReference = new WeakReference<>(activity);
            this.callingSeqReference = new WeakReference<>(quizCallingSequence);
            this.controllerWeakReference = new WeakReference<>(controller);
        }

        @Override
        protected QuizScreenInfo doInBackground(Void... data) {
            QuizScreenInfo info;
            // A collected sequence yields a null result with postTimeMillis left at 0, so no
            // further run is scheduled.
            if(callingSeqReference.get() == null){
                return null;
            }

            long currentTime = System.currentTimeMillis();
            // The countdown shows until its window ends, also when the quiz is opened before the
            // window. For example, with start 100 000, end 160 000 and now 96 000, COUNT_DOWN is
            // shown and the next run comes in 64 000 ms.
            if(currentTime < callingSeqReference.get().getQuizStartTimerEndsAt()) {
                postTimeMillis = callingSeqReference.get().getQuizStartTimerEndsAt() - currentTime;
                info = new QuizScreenInfo(callingSeqReference.get().getQuizStartTimerStartAt(),
                        callingSeqReference.get().getQuizStartTimerEndsAt(),
                        FragmentType.COUNT_DOWN, 0);
            }else if(currentTime >= callingSeqReference.get().getQuizCountDownStartAt() && currentTime < callingSeqReference.get().getQuizCountDownEndsAt()) {
                postTimeMillis = callingSeqReference.get().getQuizCountDownEndsAt() - currentTime;
                info = new QuizScreenInfo(callingSeqReference.get().getQuizCountDownStartAt(),
                        callingSeqReference.get().getQuizCountDownEndsAt(),
                        FragmentType.INTRO, 0);
            }else if(currentTime >= callingSeqReference.get().getHostVideoStartTime() && currentTime < callingSeqReference.get().getHostVideoEndsAt()) {
                postTimeMillis = callingSeqReference.get().getHostVideoEndsAt() - currentTime;
                info = new QuizScreenInfo(callingSeqReference.get().getHostVideoStartTime(),
                        callingSeqReference.get().getHostVideoEndsAt(),
                        FragmentType.HOST_VIDEO, 0);
            }else{
                List<QuestionSequence> sequenceList = callingSeqReference.get().getQuestionSequence();
                // Within one question the phases are tried in this order: count, question, correct
                // answer, stats. For example, with a question window of 200 000 to 210 000 and a
                // current time of 205 000, QUESTION_DISPLAY is returned with that question's id
                // and a next run in 5000 ms.
                for (QuestionSequence seq : sequenceList) {
                    if(currentTime >= seq.getQuestionCountDisplayStartAt() && currentTime < seq.getQuestionCountDisplayEndsAt()) {
                        postTimeMillis = seq.getQuestionCountDisplayEndsAt() - currentTime;
                        info = new QuizScreenInfo(seq.getQuestionCountDisplayStartAt(), seq.getQuestionCountDisplayEndsAt(), FragmentType.QUESTION_COUNT, seq.getQuestionId());
                        return info;
                    }else if(currentTime >= seq.getQuestionDisplayStartAt() && currentTime < seq.getQuestionDisplayEndsAt()) {
                        postTimeMillis = seq.getQuestionDisplayEndsAt() - currentTime;
                        info = new QuizScreenInfo(seq.getQuestionDisplayStartAt(), seq.getQuestionDisplayEndsAt(), FragmentType.QUESTION_DISPLAY, seq.getQuestionId());
                        return info;
                    }else if(currentTime >= seq.getQuestionCorrectDisplayStartAt() && currentTime < seq.getQuestionCorrectDisplayEndAt()){

                        postTimeMillis = seq.getQuestionCorrectDisplayEndAt() - currentTime;
                        info = new QuizScreenInfo(seq.getQuestionCorrectDisplayStartAt(), seq.getQuestionCorrectDisplayEndAt(), FragmentType.QUESTION_ANSWER, seq.getQuestionId());
                        return info;
                    }else if(currentTime >= seq.getQuestionStatsStartAt() && currentTime < seq.getQuestionStatsEndAt()){
                        postTimeMillis = seq.getQuestionStatsEndAt() - currentTime;
                        info = new QuizScreenInfo(seq.getQuestionStatsStartAt(), seq.getQuestionStatsEndAt(), FragmentType.QUESTION_STATS, seq.getQuestionId());
                        return info;
                    }
                }
                if(currentTime >= callingSeqReference.get().getGameOverStartAt() && currentTime < callingSeqReference.get().getGameOverEndAt()) {
                    postTimeMillis = callingSeqReference.get().getGameOverEndAt() - currentTime;
                    info = new QuizScreenInfo(callingSeqReference.get().getGameOverStartAt(),
                            callingSeqReference.get().getGameOverEndAt(),
                            FragmentType.GAME_OVER, 0);
                    return info;
                }
                if(currentTime >= callingSeqReference.get().getOutroStartAt() && currentTime < callingSeqReference.get().getOutroEndAt()) {
                    postTimeMillis = callingSeqReference.get().getOutroEndAt() - currentTime;
                    info = new QuizScreenInfo(callingSeqReference.get().getOutroStartAt(),
                            callingSeqReference.get().getOutroEndAt(),
                            FragmentType.OUTRO, 0);
                    return info;
                }
                // No window matched: the outro is over. A delay of 0 means onPostExecute does not
                // reschedule, so the loop ends on QUIZ_ENDED.
                postTimeMillis = 0;
                info = new QuizScreenInfo(0,0,FragmentType.QUIZ_ENDED, 0);
                return info;

            }

            return info;
        }

        @Override
        protected void onPostExecute(QuizScreenInfo info) {
            super.onPostExecute(info);

            // The next run is scheduled before the activity check, so a stopping activity does not
            // end the loop here; only a delay of 0 or a collected controller stops rescheduling.
            if(controllerWeakReference.get()!=null && postTimeMillis!=0) {
                controllerWeakReference.get().postNow(postTimeMillis);
            }
            // A collected or stopping activity gets no screen change.
            if(activityWeakReference.get()==null || activityWeakReference.get().isStopping)
                return;
            activityWeakReference.get().startScreenFromController(info);
        }
    }

    /**
     * Screen types the activity can be asked to show.
     */
    public enum FragmentType{
        COUNT_DOWN,
        INTRO,
        HOST_VIDEO,
        QUESTION_COUNT,
        QUESTION_DISPLAY,
        FULL_TOSS,
        BOUNCER,
        QUESTION_ANSWER,
        QUESTION_STATS,
        GAME_OVER,
        OUTRO,
        QUIZ_ENDED
    }
}

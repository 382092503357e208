/*
 * Background job that refreshes the quiz list for a signed-in user and then schedules its own next
 * run. schedule replaces any pending job, and onStartJob calls schedule again after the refresh,
 * so the work repeats as a chain of one-shot jobs.
 */
package com.ixvalio.live.firebase;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.realTimeQuiz.controller.QuizController;

@TargetApi(21)
public class AppJobService extends JobService {

    private final static int JOB_ID = 1;
    /**
     * 15 minutes in milliseconds: 3600000 / 4 = 900000.
     */
    private static final int PERIOD_TIME = (60 * 60 * 1000) / 4;

    public AppJobService() {
    }

    public static void schedule(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getApplicationContext()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // Cancels every job this app has scheduled, not only JOB_ID, before the new one is added.
        jobScheduler.cancelAll();

        ComponentName componentName = new ComponentName(context, AppJobService.class);


        JobInfo.Builder mJobBuilder;

        // The job runs no sooner than 15 minutes and no later than 45 seconds after that, 945000
        // ms in all, on any network connection.
        mJobBuilder = new JobInfo.Builder(JOB_ID, componentName)
                .setMinimumLatency(PERIOD_TIME)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setOverrideDeadline(45 * 1000 + PERIOD_TIME);


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            mJobBuilder.setMinimumLatency(PERIOD_TIME).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        }

        mJobBuilder.setRequiresDeviceIdle(false);

        jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(mJobBuilder.build());

    }


    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        try {

            if (CricApplication.getCricApplication().getAppUser() != null && CricApplication.getCricApplication().getAppUser().getId() != null) {
                refreshQuizData();
            }
            // If the refresh throws, the catch below skips this call and no next run is scheduled.
            schedule(getApplicationContext());

        } catch (Exception ex) {

        }
        // False marks the job finished as soon as this method returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // True asks the system to reschedule the job when it is stopped early.
        return true;
    }

    private void refreshQuizData() {
        QuizController quizController = QuizController.getQuizController();

        quizController.loadQuizList();
    }


}

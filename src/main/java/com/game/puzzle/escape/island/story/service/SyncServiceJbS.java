/*
 * schedule registers a job that waits for any network connection. When the job starts, onStartJob
 * runs SyncService.sync on a new thread and reports completion once the sync returns.
 */
package com.game.puzzle.escape.island.story.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

/**
 * The sync as a job, for API 26 and above where background services are not started.
 */
public class SyncServiceJbS extends JobService {
    /**
     * A fixed id, so scheduling again replaces the pending job instead of adding a second one.
     */
    private static final int JOB_ID = 1001;

    public static void schedule(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, SyncServiceJbS.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        // onStartJob is called on the main thread, so the blocking sync is moved to its own
        // thread.
        new Thread() {
            @Override
            public void run() {
                SyncService.sync(getApplicationContext());
                // false asks for no reschedule; the job counts as done even when the sync failed.
                jobFinished(params, false);
            }
        }.start();
        // true tells the system the work goes on until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false means a job stopped early is not retried.
        return false;
    }
}

package com.dorrolor.literature.notif;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Scheduled job service for the notification
 */
public class NotificationService extends JobService {
    private static final String TAG = "NotificationService";

    /**
     * Returning false tells the dispatcher the work is already done, so jobFinished is never
     * needed.
     */
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d(TAG, "Performing long running task in scheduled job");
        // false = no work is still running for this job
        return false;
    }

    /**
     * false means the job is not retried when stopped.
     */
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // The system calls onStopJob()
        // if values provided by constraints are no longer met before
        // jobFinished is called
        return false;
    }
}

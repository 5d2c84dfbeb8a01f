/*
 * Keeps one manager for the process around the system JobScheduler and uses it to schedule and
 * cancel a single periodic job that runs AliveJobService. getJobSchedulerInstance creates the
 * manager lazily from the application context. Starting and stopping both use the fixed JOB_ID, so
 * scheduling again replaces the earlier job and cancel removes it.
 */
package com.velronex.etcall.utils.wakeup.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.velronex.etcall.utils.wakeup.service.AliveJobService;

/**
 * Schedules AliveJobService every 15 minutes (the shortest period the system allows), so the
 * system wakes the app and the daemon is started again; stopJobScheduler cancels it.
 */
public class JobSchedulerManager {

    private static final int JOB_ID = 1;
    /**
     * 15 * 60 * 1000 = 900000 ms, which is computed in int well below Integer.MAX_VALUE and then
     * widened to long.
     */
    private static final long PERIOD = 15 * 60 * 1000;

    private static JobSchedulerManager mJobManager;
    private Context mContext;
    private JobScheduler mJobScheduler;

    private JobSchedulerManager(Context context) {
        mContext = context;
        mJobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public static JobSchedulerManager getJobSchedulerInstance(Context context) {
        if (mJobManager == null) {
            // The application context is kept rather than the caller's, so the static field never
            // holds on to an activity.
            mJobManager = new JobSchedulerManager(context.getApplicationContext());
        }
        return mJobManager;
    }

    public void startJobScheduler() {
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(mContext, AliveJobService.class));
        builder.setPeriodic(PERIOD);
        mJobScheduler.schedule(builder.build());
    }

    public void stopJobScheduler() {
        mJobScheduler.cancel(JOB_ID);
    }
}

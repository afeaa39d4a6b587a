/*
 * Runs the periodic local push through JobScheduler on Lollipop and later. Each run initialises
 * the ElroTix library and its config, asks LocalPushManager to handle a push, and then schedules
 * the next run under the same fixed id. The delay for that run is chosen from the stored
 * last_push_time. The chain continues only while each run reaches updateScheduler, so if no
 * application context is available, nothing is rescheduled.
 */
package com.bralerix.plugin.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.manager.LocalPushManager;
import com.bralerix.plugin.utils.SharedPreferencesUtils;
import com.elrotix.app.ElroTix;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LocalPushSchedulerScheduler extends JobService {

    public LocalPushSchedulerScheduler() {

    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the system to run the job again under the 30-second linear backoff
        // set in updateScheduler.
        return true; // Answers the question: "Should this job be retried?"
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Context context = null;
        if (getApplication() != null) {
            context = getApplication().getApplicationContext();
        }

        if (context != null) {
            ElroTix.init(context);
            ElroTix.getConfigInstance().setAlertIcon(R.drawable.ic_icon)
                    .setMainActivityClass(MainActivity.class)
                    .setSplashActivityClass(SplashActivity.class)
                    .setDebug(false);

            LocalPushManager.getInstance(context).onUserPresent(context);
            updateScheduler(context);

            // Finished without a reschedule: updateScheduler has already queued the next run under
            // the same job id.
            jobFinished(params, false);

        }
        // True tells the system that work may still be pending; jobFinished above ends the job
        // when a context was found.
        return true;
    }

    private void updateScheduler(Context context) {
        long lastPushTime = SharedPreferencesUtils.getLong(context, "last_push_time", 0L);
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            // A stored value of 0 means no push has been recorded yet, so the first gap is used;
            // otherwise the regular gap is used. Setting the minimum latency and the deadline to
            // the same delay pins the run to that moment, and setPersisted keeps the job across a
            // reboot.
            long delay = (lastPushTime == 0) ? LocalPushManager.PUSH_TIME_FIRST_GAP : LocalPushManager.PUSH_TIME_GAP;
            // The fixed job id makes each schedule call replace the previous job instead of adding
            // one.
            JobInfo job = new JobInfo.Builder(LocalPushManager.JOB_ID_LOCAL_PUSH, new ComponentName(context, LocalPushSchedulerScheduler.class))
                    .setMinimumLatency(delay)
                    .setOverrideDeadline(delay)
                    .setPersisted(true)
                    .setBackoffCriteria(30000L, JobInfo.BACKOFF_POLICY_LINEAR)
                    .build();
            jobScheduler.schedule(job);
        }
    }
}

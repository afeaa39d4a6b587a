package com.obtetix.manager;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import java.util.concurrent.TimeUnit;

/**
 * The type Job service Manager.
 */
public class JobServiceManager {

	/**
	 * Cached after the first lookup and shared by all callers.
	 */
	private static JobScheduler mScheduler;
	public static final String JSM_MANUAL_PERIODIC = "jsm_manual_periodic";

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static JobScheduler ensureScheduler(Context context) {
		// The first non-null context fills the cache; later contexts are not used for the lookup.
		if (mScheduler == null) {
			mScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		}
		return mScheduler;
	}

	/**
	 * 在 Lollipop 或更高版本，使用 JobScheduler schedule the job
	 * interval&deadline 振荡时参数代表 超过振荡间隔后 在 deadline 进行振荡
	 * interval&deadline 非振荡时参数代表 超过deadline后立即执行
	 * Schedules a job.
	 *
	 * @param context the context
	 * @param clazz the clazz
	 * @param jobId the job id
	 * @param interval oscillation the latency time
	 * @param deadline oscillation the deadline time
	 * @param persisted persisted or not
	 * @param isPeriodic the is oscillation
	 * @param extraBundle the extra bundle
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void scheduleJob(Context context, Class<? extends JobService> clazz, int jobId, int interval, int deadline,
			boolean isPeriodic, boolean persisted, PersistableBundle extraBundle) {
		if (context == null) {
			return;
		}
		JobScheduler scheduler = ensureScheduler(context);
		if (scheduler == null) {
			return;
		}

		// Cancelling first makes a reschedule with the same jobId replace the earlier job instead
		// of stacking a second one.
		scheduler.cancel(jobId);

		ComponentName jobServiceComponent = new ComponentName(context, clazz);
		JobInfo.Builder builder = new JobInfo.Builder(jobId, jobServiceComponent);

		if (isPeriodic) {
			// On N and later, setPeriodic is not used here. A one-shot job with latency, deadline
			// and a 30 s linear backoff takes its place. The bundle flag lets the job service tell
			// such jobs apart, for example so it can schedule the next run itself.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// Periodic jobs are emulated with a one-shot job flagged as manual periodic
				builder.setMinimumLatency(interval);
				builder.setOverrideDeadline(deadline);
				builder.setBackoffCriteria(TimeUnit.SECONDS.toMillis(30), JobInfo.BACKOFF_POLICY_LINEAR);
				if (extraBundle == null) {
					// Created only so the flag can be carried; the caller's bundle is changed in
					// place when one is given.
					extraBundle = new PersistableBundle();
				}
				extraBundle.putBoolean(JSM_MANUAL_PERIODIC, true);
			} else {
				// Before N, interval is the period and deadline is ignored.
				builder.setPeriodic(interval);
			}
		} else {
			// NOTE: Ignore Backoff and concern Latency only
			builder.setMinimumLatency(interval);
			builder.setOverrideDeadline(deadline);
		}

		// No network, idle or charging condition is required.
		builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
		builder.setRequiresDeviceIdle(false);
		builder.setRequiresCharging(false);
		builder.setPersisted(persisted);
		if (extraBundle != null) {
			builder.setExtras(extraBundle);
		}

		scheduler.schedule(builder.build());
	}

}

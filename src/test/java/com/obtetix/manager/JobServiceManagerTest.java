/*
 * Checks that JobServiceManager.scheduleJob registers a job for the given JobService class with
 * the system JobScheduler, and that a second call with the same id replaces the first instead of
 * adding one. The pending job's fields show where the arguments go: minimum latency, maximum
 * delay, persistence and extras, with JSM_MANUAL_PERIODIC added to the extras.
 */
package com.obtetix.manager;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.os.PersistableBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JobServiceManagerTest {

    /**
     * Does nothing; it only gives the scheduler a real service class to name.
     */
    public static class PushJob extends JobService {
        @Override
        public boolean onStartJob(JobParameters params) {
            return false;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            return false;
        }
    }

    @Test
    public void scheduleJobSchedulesTheJobAndReplacesOneOfTheSameId() {
        Context context = RuntimeEnvironment.getApplication();
        PersistableBundle extras = new PersistableBundle();
        extras.putString("push", "daily");
        JobServiceManager.scheduleJob(context, PushJob.class, 7, 1000, 5000, false, false, extras);
        // Same id 7 again, so only this call's 2000, 9000 and true flags should appear below.
        JobServiceManager.scheduleJob(context, PushJob.class, 7, 2000, 9000, true, true, extras);

        List<JobInfo> jobs = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        JobInfo job = jobs.get(0);
        assertEquals(7, job.getId());
        assertEquals(PushJob.class.getName(), job.getService().getClassName());
        assertEquals(2000, job.getMinLatencyMillis());
        assertEquals(9000, job.getMaxExecutionDelayMillis());
        // Not a system periodic job; the JSM_MANUAL_PERIODIC entry in the extras is set instead,
        // as the last assert checks.
        assertFalse(job.isPeriodic());
        assertTrue(job.isPersisted());
        assertEquals("daily", job.getExtras().getString("push"));
        assertTrue(job.getExtras().getBoolean(JobServiceManager.JSM_MANUAL_PERIODIC));
    }
}

/*
 * Tests ServiceManager with two BaseService subclasses that record the thread and bundle passed to
 * init and whether lazy ran. A MAIN_THREAD service is made when the main looper runs, and lazy
 * runs only after looper time passes. A WORK_THREAD service is made on a thread named work_thread.
 * getService returns the same instance for a creator each time, and with a null creator bundle the
 * service still receives an empty one.
 */
package com.nordara.common.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {

    /**
     * Records init's thread and bundle and whether lazy was called, for the assertions.
     */
    public static class MainService extends BaseService {
        Thread mThread;
        Bundle mBundle;
        boolean mLazy;

        @Override
        public void init(Context context, Bundle bundle) {
            mThread = Thread.currentThread();
            mBundle = bundle;
        }

        @Override
        public void lazy() {
            mLazy = true;
        }
    }

    public static class WorkService extends MainService {
        /**
         * volatile because init runs on the worker thread while the test thread polls this field.
         */
        static volatile WorkService sMade;

        @Override
        public void init(Context context, Bundle bundle) {
            super.init(context, bundle);
            sMade = this;
        }
    }

    @Test
    public void addServiceMakesItOnItsThreadThenLazyAndGetServiceGivesTheOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        ServiceCreator main = new ServiceCreator(MainService.class, BaseService.ThreadMode.MAIN_THREAD, bundle);
        ServiceCreator work = new ServiceCreator(WorkService.class, BaseService.ThreadMode.WORK_THREAD);
        ServiceManager.getInstance(context).addService(main);
        ServiceManager.getInstance(context).addService(work);

        // Running pending main-looper tasks creates the MAIN_THREAD service, but lazy has not run
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        MainService service = ServiceManager.getService(context, main);
        assertSame(Looper.getMainLooper().getThread(), service.mThread);
        assertEquals("v", service.mBundle.getString("k"));
        assertFalse(service.mLazy);
        // Advancing the main looper's clock by ten seconds runs lazy, so lazy is scheduled on the
        // main thread with a delay no longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(service.mLazy);

        // The work service is made on a real background thread, so the test polls sMade for up to
        // five seconds.
        long deadline = System.currentTimeMillis() + 5000;
        while (WorkService.sMade == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        assertSame(WorkService.sMade, ServiceManager.getService(context, work));
        assertEquals("work_thread", WorkService.sMade.mThread.getName());
        // A second getService for main returns the instance already made.
        assertSame(service, ServiceManager.getService(context, main));
    }

    @Test
    public void aCreatorGivenNoBundleInitsWithAnEmptyOne() {
        // Calling getService without addService still yields a service, which the assertions below
        // inspect.
        ServiceCreator creator = new ServiceCreator(MainService.class, BaseService.ThreadMode.MAIN_THREAD, null);
        MainService service = ServiceManager.getService(RuntimeEnvironment.getApplication(), creator);
        assertNotNull(service.mBundle);
        assertTrue(service.mBundle.isEmpty());
    }
}

/*
 * Runs LockerAppListManager.fetchLockerInfo against the local content server that
 * ContentServerRule provides, and collects whatever reaches the listener. Callbacks arrive
 * asynchronously, so await pumps the main looper until the expected number of results is recorded
 * or ten seconds pass.
 */
package com.bralerix.plugin.lock;

import android.os.Looper;

import com.bralerix.stubs.ContentServerRule;
import com.obtetix.lib.kika.model.Locker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockerAppListManagerTest {
    @Rule
    public final ContentServerRule mServer = new ContentServerRule();
    /**
     * A thread-safe list, because callbacks add to it while the test thread polls its size.
     */
    private final List<Object> mResults = new CopyOnWriteArrayList<>();
    private final LockerAppListManager.onLockerInfoFetchListener mListener =
            new LockerAppListManager.onLockerInfoFetchListener() {
                @Override
                public void onLockerInfoFetchSuccess(Locker info) {
                    mResults.add(info);
                }

                @Override
                public void onLockerInfoFetchFail() {
                    mResults.add("fail");
                }
            };

    @Test
    public void launcherFlavorFetchesTheLauncherInfoOrTellsTheFailure() throws Exception {
        // The listener is passed through a WeakReference; the mListener field keeps it strongly
        // reachable for the whole test.
        LockerAppListManager.getInstance().fetchLockerInfo("com.example.launcher.ocean", new WeakReference<>(mListener));
        await(1);
        Locker info = (Locker) mResults.get(0);
        assertEquals("com.example.launcher.ocean", info.pkgName);
        assertEquals("Ocean Launcher", info.name);
        // Exactly one request reached the launcher resource path for this fetch.
        assertEquals(1, mServer.get().getRequestCount("/pre-resource/launcher"));

        // A package the server does not know ends in onLockerInfoFetchFail, which is recorded as
        // the string fail.
        LockerAppListManager.getInstance().fetchLockerInfo("com.example.unknown", new WeakReference<>(mListener));
        await(2);
        assertEquals("fail", mResults.get(1));
    }

    private void await(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (mResults.size() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Fails the test when the deadline passed before enough results arrived.
        assertEquals(count, mResults.size());
    }
}

/*
 * Checks that values set through AsyncSharedPreferencesUtils and AsyncSharedPrefs can be read back
 * at once, reach the SharedPreferences file named by the section only after BackgroundExecutor
 * work has run, and vanish from both reads and file once removed. flush() queues a marker task and
 * waits for it, which assumes the executor runs tasks in the order they are queued. The last test
 * checks that a remove issued right after a set is not undone by the set's later commit.
 */
package com.obtetix.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.obtetix.app.BackgroundExecutor;
import com.obtetix.lib.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AsyncSharedPreferencesUtilsTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Runs before each test, so App is initialised with this Robolectric application before
        // any utility is called.
        App.init(mApp);
    }

    @Test
    public void valuesOfEachTypeAreKeptPerSectionWrittenInTheBackgroundAndRemoved() throws Exception {
        AsyncSharedPreferencesUtils.setBoolean("sec", "b", true);
        AsyncSharedPreferencesUtils.setInt("sec", "i", 3);
        AsyncSharedPreferencesUtils.setLong("sec", "l", 4L);
        AsyncSharedPreferencesUtils.setFloat("sec", "f", 1.5f);
        AsyncSharedPreferencesUtils.setString("sec", "s", "x");
        // These reads come before any flush, so the values must be served without waiting for the
        // background write.
        assertTrue(AsyncSharedPreferencesUtils.getBoolean("sec", "b"));
        assertEquals(3, AsyncSharedPreferencesUtils.getInt("sec", "i"));
        assertEquals(4L, AsyncSharedPreferencesUtils.getLong("sec", "l"));
        assertEquals(1.5f, AsyncSharedPreferencesUtils.getFloat("sec", "f"), 0f);
        assertEquals("x", AsyncSharedPreferencesUtils.getString("sec", "s"));
        // A key never set, in another section, gives back the default passed in, 9.
        assertEquals(9, AsyncSharedPreferencesUtils.getInt("other", "i", 9));

        // Waits for the queued writes so the file itself can be checked.
        flush();
        SharedPreferences file = mApp.getSharedPreferences("sec", Context.MODE_PRIVATE);
        assertEquals(4L, file.getLong("l", 0));
        assertEquals("x", file.getString("s", null));

        AsyncSharedPreferencesUtils.remove("sec", "s");
        AsyncSharedPreferencesUtils.removeItems("sec", new String[]{"i", "l"});
        flush();
        assertFalse(AsyncSharedPreferencesUtils.contains("sec", "s"));
        // A removed int reads back as 0 through the two-argument getter.
        assertEquals(0, AsyncSharedPreferencesUtils.getInt("sec", "i"));
        assertFalse(file.contains("l"));
        assertTrue(AsyncSharedPreferencesUtils.contains("sec", "b"));
    }

    @Test
    public void asyncSharedPrefsKeepsValuesInItsOwnFile() throws Exception {
        AsyncSharedPrefs prefs = new AsyncSharedPrefs("push_prefs");
        prefs.setString("gcmid", "token");
        prefs.setLong("time", 42L);
        assertEquals("token", prefs.getString("gcmid", ""));
        assertEquals(42L, prefs.getLong("time", 0));

        flush();
        assertEquals("token", mApp.getSharedPreferences("push_prefs", Context.MODE_PRIVATE).getString("gcmid", null));
        assertTrue(prefs.contains("time"));
        prefs.remove("time");
        flush();
        assertFalse(prefs.contains("time"));
        assertEquals(7L, prefs.getLong("time", 7L));
    }

    @Test
    public void aRemoveRightAfterASetWinsOverItsPendingCommit() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        // Holds the executor until release is counted down, so, with tasks run in order, the sets
        // and removes below all queue behind it and none commits before the rest are issued.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        });
        AsyncSharedPreferencesUtils.setString("late", "s", "x");
        AsyncSharedPreferencesUtils.setInt("late", "i", 1);
        AsyncSharedPreferencesUtils.remove("late", "s");
        AsyncSharedPreferencesUtils.removeItems("late", new String[]{"i"});
        // Frees the blocked task; flush then waits for everything queued after it.
        release.countDown();
        flush();
        assertFalse(AsyncSharedPreferencesUtils.contains("late", "s"));
        assertFalse(AsyncSharedPreferencesUtils.contains("late", "i"));
        // A missing string reads back as the empty string through the two-argument getter.
        assertEquals("", AsyncSharedPreferencesUtils.getString("late", "s"));
    }

    /**
     * Queues a task that only counts down and waits up to 5 s for it; the assert fails the test on
     * timeout.
     */
    private static void flush() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}

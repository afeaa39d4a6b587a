/*
 * Tests DataManager and RecommendManager against the content server that the rule starts for each
 * test. fetch loads the keyboard list and calls each registered OnDataUpdateListener. Removing a
 * listener while a fetch runs cancels that call. preloadGif requests preview images only for items
 * that are not installed, even when the list is still loading. DataManager is a shared instance,
 * so mListener is added before each test and removed after it, keeping counts from leaking between
 * tests.
 */
package com.obtetix.lib.data;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.bralerix.stubs.ContentServer;
import com.bralerix.stubs.ContentServerRule;
import com.obtetix.lib.utils.RecommendManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    @Rule
    public final ContentServerRule mServer = new ContentServerRule();
    /**
     * A process-wide instance, shared by every test in the run.
     */
    private final DataManager mData = DataManager.getInstance();
    private final AtomicInteger mRemovedUpdates = new AtomicInteger();
    private final AtomicInteger mUpdates = new AtomicInteger();
    /**
     * Added only in the cancel test; its count must stay 0.
     */
    private final DataManager.OnDataUpdateListener mRemoved = new DataManager.OnDataUpdateListener() {
        @Override
        public void OnUpdateUI() {
            mRemovedUpdates.incrementAndGet();
        }
    };
    private final DataManager.OnDataUpdateListener mListener = new DataManager.OnDataUpdateListener() {
        @Override
        public void OnUpdateUI() {
            mUpdates.incrementAndGet();
        }
    };

    @Before
    public void setUp() {
        mData.addOnUpdateUIListener(mListener);
    }

    @After
    public void tearDown() {
        mData.removeOnUpdateUIListener(mListener);
    }

    @Test
    public void fetchLoadsTheKeyboardListAndTellsTheListeners() throws Exception {
        mData.fetch();
        await(mUpdates, 1);
        assertEquals(3, mData.getData().size());
        assertEquals("com.example.keyboard.pink", mData.getData().get(0).pkgName);
    }

    @Test
    public void removingAListenerCancelsTheCallsAndDropsIt() throws Exception {
        final CountDownLatch reached = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        // Replaces the list route with a handler that signals when the request arrives. It then
        // holds the reply until released or until five seconds pass, keeping the call in flight.
        mServer.get().addRoute("/pre-categories/resources", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reached.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                ContentServer.reply(exchange, 200, "application/json",
                        "{\"errorCode\":0,\"data\":{\"resource_list\":[{\"key\":\"k\",\"pkg_name\":\"com.example.k\"}]}}".getBytes());
            }
        });
        mData.addOnUpdateUIListener(mRemoved);
        mData.fetch();
        assertTrue(reached.await(5, TimeUnit.SECONDS));
        assertTrue(mData.hasCallExecuting());

        // Removing this listener cancels the running call, even though mListener is still
        // registered.
        mData.removeOnUpdateUIListener(mRemoved);
        assertFalse(mData.hasCallExecuting());
        release.countDown();
        // Once released, the cancelled call's reply would arrive; the sleep and idle give any
        // callback the chance to run, and none must reach mListener.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, mUpdates.get());

        // A new fetch after the cancel still works and returns the overridden single-item list.
        mData.fetch();
        await(mUpdates, 1);
        assertEquals("com.example.k", mData.getData().get(0).pkgName);
        // mRemoved was dropped before any update arrived, so it was never called.
        assertEquals(0, mRemovedUpdates.get());
    }

    @Test
    public void preloadGifWarmsTheCacheWithPreviewsOfItemsNotInstalled() throws Exception {
        // Marks the ocean launcher as installed, so its preview must not be fetched.
        PackageInfo ocean = new PackageInfo();
        ocean.packageName = "com.example.launcher.ocean";
        shadowOf(mApp.getPackageManager()).installPackage(ocean);

        // With a count of 2, forest's preview is fetched, and ocean's, being installed, is
        // skipped.
        RecommendManager.getInstance().preloadGif("ozfA2ZSe20", 2, mApp);
        long deadline = System.currentTimeMillis() + 10000;
        while (mServer.get().getRequestCount("/img/launcher_forest_preview.png") == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(1, mServer.get().getRequestCount("/img/launcher_forest_preview.png"));
        assertEquals(0, mServer.get().getRequestCount("/img/launcher_ocean_preview.png"));
    }

    @Test
    public void aPreloadWhileTheListIsStillLoadingWarmsTheCacheWhenItArrives() throws Exception {
        // Starts loading the list first, so preloadGif arrives while the list is still pending.
        RecommendManager.getInstance().retrieveRecommend("ozfA2ZSe20", null, true);
        RecommendManager.getInstance().preloadGif("ozfA2ZSe20", 1, mApp);
        // Requests a garbage collection while the list is pending; the preview must still be
        // fetched afterwards, so the pending preload must not rest on anything the collector can
        // reclaim.
        System.gc();
        long deadline = System.currentTimeMillis() + 10000;
        while (mServer.get().getRequestCount("/img/launcher_ocean_preview.png") == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(1, mServer.get().getRequestCount("/img/launcher_ocean_preview.png"));
    }

    /**
     * Polls for up to ten seconds, idling the main looper each round so that callbacks posted
     * there run, then asserts the exact count; a count above expected fails too.
     */
    private static void await(AtomicInteger count, int expected) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (count.get() < expected && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(expected, count.get());
    }
}

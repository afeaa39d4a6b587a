/*
 * JUnit rule that starts a ContentServer at the app's configured API base URL before each test and
 * stops it after; tests reach the running server through get().
 */
package com.bralerix.stubs;

import com.obtetix.lib.R;
import com.obtetix.lib.kika.request.RequestManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * The content server stand-in on kika_api_base_url for each test, with the kika client's cache emptied first.
 */
public class ContentServerRule extends ExternalResource {
    private ContentServer mServer;

    public static String baseUrl() {
        return RuntimeEnvironment.getApplication().getString(R.string.kika_api_base_url);
    }

    @Override
    protected void before() throws IOException {
        start();
        // Evicted after the server starts, so responses cached during an earlier test cannot
        // answer this test's calls without reaching the new server.
        RequestManager.getInstance().getKikaClient().cache().evictAll();
    }

    @Override
    protected void after() {
        mServer.stop();
    }

    public void start() throws IOException {
        mServer = ContentServer.startAt(baseUrl());
    }

    public ContentServer get() {
        return mServer;
    }
}

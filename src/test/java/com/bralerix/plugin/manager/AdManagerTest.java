/*
 * Drives the AdManager singleton through its opening-ad and cached native-ad paths. It checks what
 * the Events listener records, which screens are started for result and what those screens show.
 * Loads complete on the main looper, so each test idles it after a load call before checking
 * readiness. The opening ad is shown in AdmobBrandInterstitialAcitivity with the caller's request
 * code. Native ads are cached per AdUnit ordinal, shown in AdmobInterstitialActivity, and gone
 * from the cache after one show.
 */
package com.bralerix.plugin.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obtetix.lib.activities.AdmobBrandInterstitialAcitivity;
import com.obtetix.lib.ads.AdController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private final Events mEvents = new Events();
    private AdManager mAdManager;
    private Activity mHost;

    @Before
    public void setUp() {
        // Drains work queued by earlier tests before the singleton is taken.
        idle();
        mAdManager = AdManager.getInstance();
        // A splash screen of an earlier test may have left its loaded interstitial behind.
        AdManager.mAdMap.clear();
        // A plain Activity that has been set up serves as host, so activities it starts can be
        // read from its shadow.
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void openingAdLoadsThenShowsInTheBrandInterstitialUntilSkip() {
        mAdManager.loadMainAd(mEvents);
        // Loading is reported before the looper runs, and ready once it has run.
        assertTrue(mAdManager.isOpeningAdLoading());
        idle();
        assertTrue(mAdManager.isOpeningAdReady());

        // With a ready ad the call returns true and starts the screen for result, carrying request
        // code 7.
        assertTrue(mAdManager.showMainAd(mHost, mEvents, true, 7));
        IntentForResult started = shadowOf(mHost).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        AdmobBrandInterstitialAcitivity screen = Robolectric
                .buildActivity(AdmobBrandInterstitialAcitivity.class, started.intent).setup().get();
        // The title is built from the splash ad unit id resource, which ties the shown ad to that
        // unit.
        assertEquals("Stand-in ad for " + mHost.getString(R.string.admob_ad_unit_id_splash), text(screen, R.id.nativeAdTitle));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.brand).getVisibility());
        // After the screen is set up, the library controller holds no native ad under the launcher
        // native id.
        assertNull(AdController.getInstance().getAdmobNativeAd(com.obtetix.lib.Config.getAdmobNativeIdLauncher()));

        screen.findViewById(R.id.nativeAdSkip).performClick();
        assertTrue(screen.isFinishing());
        // Only loaded is recorded: skipping finishes the screen without an onAdClosed call
        // reaching this listener.
        assertEquals(Collections.singletonList("loaded"), mEvents.mList);
    }

    @Test
    public void noFillEndsInClosedWithoutAScreen() {
        // An empty native id makes the load end in onAdLoadFailed.
        com.obtetix.lib.Config.setAdmobNativeIdLauncher("");
        mAdManager.loadMainAd(mEvents);
        idle();
        assertFalse(mAdManager.isOpeningAdReady());

        // Showing without a ready ad returns false, reports closed and starts no activity.
        assertFalse(mAdManager.showMainAd(mHost, mEvents, false, 7));
        assertEquals(Arrays.asList("failed", "closed"), mEvents.mList);
        assertNull(shadowOf(mHost).getNextStartedActivity());
    }

    @Test
    public void mainAdSwitchedOffRemotelyIsNotShown() {
        // Switches the main ad off through a remote config default; the finally block sets it back
        // to on so later tests see it enabled.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("main_ad_enable", "off"));
        try {
            mAdManager.loadMainAd(mEvents);
            idle();
            assertTrue(mAdManager.isOpeningAdReady());

            // The ad has loaded, yet showMainAd still declines and reports closed.
            assertFalse(mAdManager.showMainAd(mHost, mEvents, false, 7));
            assertEquals(Arrays.asList("loaded", "closed"), mEvents.mList);
            assertNull(shadowOf(mHost).getNextStartedActivity());
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("main_ad_enable", "on"));
        }
    }

    @Test
    public void cachedNativeAdIsShownForResultAndConsumedOnce() {
        // Native ads are cached under the ordinal of their AdUnit.
        int unit = AdConstants.AdUnit.Native_Apply.ordinal();
        Context context = RuntimeEnvironment.getApplication();
        mAdManager.loadSingleRefAdmobNativeAd(context, unit, mEvents);
        idle();
        assertTrue(mAdManager.hasCachedNativeAd(unit));

        assertTrue(mAdManager.showNativeAdForResult(unit, mHost, mEvents, 3));
        IntentForResult started = shadowOf(mHost).getNextStartedActivityForResult();
        AdmobInterstitialActivity screen = Robolectric.buildActivity(AdmobInterstitialActivity.class, started.intent).setup().get();
        assertEquals("Stand-in ad for " + context.getString(R.string.admob_ad_unit_id_apply), text(screen, R.id.nativeAdTitle));
        screen.findViewById(R.id.nativeAdSkip).performClick();
        assertTrue(screen.isFinishing());
        // Skipping the native screen finishes it with RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The show consumed the cached ad: it is gone, consumeCachedNativeAd returns null and a
        // second show returns false.
        assertFalse(mAdManager.hasCachedNativeAd(unit));
        assertNull(mAdManager.consumeCachedNativeAd(unit));
        assertFalse(mAdManager.showNativeAdForResult(unit, mHost, mEvents, 3));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records each callback as a word, in call order, for the list assertions.
     */
    private static class Events extends SimpleAdListener {
        private final List<String> mList = new ArrayList<>();

        @Override
        public void onAdLoaded() {
            mList.add("loaded");
        }

        @Override
        public void onAdLoadFailed() {
            mList.add("failed");
        }

        @Override
        public void onAdClosed() {
            mList.add("closed");
        }
    }
}

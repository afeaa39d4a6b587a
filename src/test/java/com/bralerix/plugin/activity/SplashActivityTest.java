/*
 * Robolectric tests of how the splash hands over to the main screen: online, without an opening
 * ad, offline, and when home is pressed. Each test starts from a reset opening-ad state, builds
 * the splash, runs the main looper, and inspects the next started intent. Where a test goes on, it
 * builds MainActivity from that intent and checks what the main screen does next.
 */
package com.bralerix.plugin.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.AdManager;
import com.obtetix.lib.Config;
import com.obtetix.lib.activities.AdmobBrandInterstitialAcitivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // AdManager keeps the opening ad's state for the whole process: each start begins without one.
        ReflectionHelpers.callInstanceMethod(AdManager.getInstance(), "resetOpeningAdState");
    }

    @Test
    public void onlineTheOpeningAdLoadsAndTheMainScreenShowsIt() {
        // Robolectric's connectivity shadow reports a connected network by default, so this
        // follows the online path. A single idle is enough for the splash to start the main
        // screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent main = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Online, the main intent carries no skip_splash, and the main screen then starts the
        // brand interstitial itself.
        assertFalse(main.hasExtra("skip_splash"));
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertEquals(AdmobBrandInterstitialAcitivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAnOpeningAdTheLoadedSplashInterstitialLeadsOnAndTheMainScreenShowsIt() {
        Config.setAdmobNativeIdLauncher("");
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent main = shadowOf(mApp).getNextStartedActivity();
        assertFalse(main.hasExtra("skip_splash"));
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // Checked after the main screen's setup; the test asserts only that AdManager.isShowAd has
        // been set.
        assertTrue(AdManager.isShowAd);
    }

    @Test
    public void offlineTheMainScreenFollowsAfterThreeSecondsWithoutTheAd() {
        // Offline, the splash shows the no-network toast during setup, and the main screen follows
        // only after three seconds of looper time.
        goOffline();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(mApp.getString(R.string.out_of_network), ShadowToast.getTextOfLatestToast());
        idleFor(3000);

        Intent main = shadowOf(mApp).getNextStartedActivity();
        // The offline handover sets skip_splash, and the main screen opened with it starts no
        // further activity.
        assertTrue(main.getBooleanExtra("skip_splash", false));
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void homeDuringTheSplashStopsTheMoveToTheMainScreen() {
        goOffline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // ACTION_CLOSE_SYSTEM_DIALOGS is the broadcast the system sends when home is pressed.
        // After it, the splash finishes and starts no main screen, even after 7 seconds, well past
        // the three-second offline delay.
        mApp.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idleFor(7000);

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    /**
     * With no active network, the shadow reports the device as offline.
     */
    private void goOffline() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Advances the main looper's clock by the given time and runs every task that falls due within
     * it.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

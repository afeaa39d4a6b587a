/*
 * Robolectric tests of the main screen's apply flow and its back-button handling. setUp opens
 * MainActivity with skip_splash set before each test. installLauncher registers a package under
 * the launcher's name in the shadow package manager, and applyBroadcast finds the apply broadcast
 * among those sent. Robolectric does not start activities on its own, so each test takes every
 * started intent from the shadows and builds that activity by hand.
 */
package com.bralerix.plugin.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.bralerix.plugin.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The launcher package name also prefixes the apply action and the key of the theme-package
     * extra.
     */
    private static final String LAUNCHER = "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher";
    private static final String APPLY = LAUNCHER + ".action.APPLY_THEME_ONLY";

    private Application mApp;
    private MainActivity mMain;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // skip_splash is the extra the splash sets when it hands over offline, so each test starts
        // on the main screen alone.
        Intent intent = new Intent(mApp, MainActivity.class).putExtra("skip_splash", true);
        mMain = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void theMainScreenShowsItsBannerOnceLoaded() {
        // Checked right after setup, with no looper idling, so the banner must already be visible
        // by then.
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.ad_banner).getVisibility());
    }

    @Test
    public void applyWithTheLauncherInstalledSendsTheBroadcastThenShowsTheApplyAdThenTheAppliedScreen() {
        // Installed before the click, so the apply path takes the branch where the launcher is
        // present.
        installLauncher();
        mMain.findViewById(R.id.btn_apply).performClick();

        Intent apply = applyBroadcast();
        // The broadcast is addressed explicitly to the launcher package and names this app as the
        // theme package.
        assertEquals(LAUNCHER, apply.getComponent().getPackageName());
        assertEquals(mApp.getPackageName(), apply.getStringExtra(LAUNCHER + ".extra.THEME_PACKAGE_NAME"));
        Dialog applying = ShadowDialog.getLatestDialog();
        // A dialog is showing while the apply is in progress.
        assertTrue(applying.isShowing());

        // Three seconds of looper time close the dialog and start the ad screen for a result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(applying.isShowing());
        IntentForResult adScreen = shadowOf(mMain).getNextStartedActivityForResult();
        assertEquals(AdmobInterstitialActivity.class.getName(), adScreen.intent.getComponent().getClassName());
        AdmobInterstitialActivity ad = Robolectric.buildActivity(AdmobInterstitialActivity.class, adScreen.intent).setup().get();
        ad.findViewById(R.id.nativeAdSkip).performClick();
        // The ad's result code is delivered back by hand, since built activities do not return
        // results to each other. That result leads the main screen to start the applied screen.
        shadowOf(mMain).receiveResult(adScreen.intent, shadowOf(ad).getResultCode(), null);
        ActivityController<ThemeAppliedActivity> applied = Robolectric
                .buildActivity(ThemeAppliedActivity.class, shadowOf(mMain).getNextStartedActivity()).setup();
        // After an apply, the applied screen shows the theme-enabled tip.
        assertEquals(View.VISIBLE, applied.get().findViewById(R.id.ll_tips_theme_enabled).getVisibility());
        // Once the applied screen has been paused and stopped, the main screen is expected to be
        // finishing.
        applied.pause().stop();
        assertTrue(mMain.isFinishing());
    }

    @Test
    public void applyWithTheApplyAdSwitchedOffGoesStraightToTheAppliedScreen() {
        // Switches the apply ad off through the remote-config defaults. The finally block sets it
        // back to on, so later tests in the same process see the ad enabled.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("apply_ad_enable", "off"));
        try {
            installLauncher();
            mMain.findViewById(R.id.btn_apply).performClick();
            // The test still idles three seconds, but here the next started activity is the
            // applied screen, with no ad screen first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(ThemeAppliedActivity.class.getName(),
                    shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("apply_ad_enable", "on"));
        }
    }

    @Test
    public void applyWithoutTheLauncherOpensItsStorePage() {
        // With no launcher installed, the click opens a VIEW intent on the launcher's Play Store
        // details page, with further query parameters after the '&', and sends no apply broadcast.
        mMain.findViewById(R.id.btn_apply).performClick();

        Intent store = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id=" + LAUNCHER + "&"));
        assertEquals(null, applyBroadcast());
    }

    @Test
    public void backShowsThePromotionFirstThenTheAppliedScreenWithoutTheHint() {
        installLauncher();
        // The first back press shows the promotion dialog. Closing it with the delete icon makes
        // the second back press open the applied screen.
        mMain.onBackPressed();
        Dialog promotion = ShadowDialog.getLatestDialog();
        assertTrue(promotion.isShowing());
        promotion.findViewById(R.id.ic_delete).performClick();

        mMain.onBackPressed();
        ThemeAppliedActivity applied = Robolectric
                .buildActivity(ThemeAppliedActivity.class, shadowOf(mMain).getNextStartedActivity()).setup().pause().stop().get();
        // When reached through back, the applied screen hides the enabled tip and the main screen
        // does not finish.
        assertEquals(View.GONE, applied.findViewById(R.id.ll_tips_theme_enabled).getVisibility());
        assertFalse(mMain.isFinishing());
    }

    /**
     * A PackageInfo that carries only the package name is enough for the app to treat the launcher
     * as installed.
     */
    private void installLauncher() {
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = LAUNCHER;
        shadowOf(mApp.getPackageManager()).installPackage(launcher);
    }

    /**
     * Returns the first broadcast sent with the apply action, or null when there is none.
     */
    private Intent applyBroadcast() {
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            if (APPLY.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}

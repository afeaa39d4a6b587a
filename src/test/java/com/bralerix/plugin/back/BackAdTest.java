/*
 * Exercises the back-press dialog under Robolectric. A BackAd bound to a bare Activity is asked to
 * handle a back press for one launcher package. The tests then click the dialog's buttons and
 * check the started intent, the activity's finishing state and the exact events in Tracker.LOG.
 * Each test installs the launcher into the shadow package manager first, because onBackPressed
 * returns false while that package is absent.
 */
package com.bralerix.plugin.back;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.bralerix.event.Tracker;
import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackAdTest {

    /**
     * Package name passed to onBackPressed and installed into the shadow package manager; the OK
     * test expects the started component to belong to this package.
     */
    private static final String LAUNCHER = "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher";

    private Activity mActivity;
    private BackAd mBackAd;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mBackAd = new BackAd(mActivity);
        // Tracker.LOG is static and outlives a test, so it is emptied here; without this the
        // exact-list assertions would also see events from earlier tests.
        Tracker.LOG.clear();
    }

    /**
     * Installs the launcher, asserts that the back press is taken (true) and that the newest
     * dialog is on screen, and returns that dialog for the button tests.
     */
    private Dialog showWithLauncherInstalled() {
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = LAUNCHER;
        shadowOf(App.getContext().getPackageManager()).installPackage(launcher);
        assertTrue(mBackAd.onBackPressed(LAUNCHER));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void shownOnlyWhenTheLauncherIsInstalled() {
        // Before the install the press is declined and nothing is logged, as the single-entry log
        // checked below confirms.
        assertFalse(mBackAd.onBackPressed(LAUNCHER));
        showWithLauncherInstalled();
        assertEquals(Arrays.asList("back_dialog_show/null/null {}"), Tracker.LOG);
    }

    @Test
    public void okOpensTheLaunchersThemeCentreAndFinishes() {
        showWithLauncherInstalled().findViewById(R.id.btn_ok).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LAUNCHER, started.getComponent().getPackageName());
        assertEquals("com.android.launcher3.themes.ThemeCenterActivity", started.getComponent().getClassName());
        assertTrue(mActivity.isFinishing());
        assertEquals(Arrays.asList("back_dialog_show/null/null {}", "back_dialog_ok/null/null {}",
                "more_click/item_more_open_app/null {}"), Tracker.LOG);
    }

    @Test
    public void noThanksDismissesAndSilencesItForADay() {
        Dialog dialog = showWithLauncherInstalled();
        dialog.findViewById(R.id.btn_not).performClick();

        assertFalse(dialog.isShowing());
        // A fresh BackAd declines the press even with the launcher installed, so the refusal is
        // kept beyond the instance that showed the dialog.
        assertFalse(new BackAd(mActivity).onBackPressed(LAUNCHER));
        assertEquals(Arrays.asList("back_dialog_show/null/null {}", "back_dialog_not/null/null {}"), Tracker.LOG);
    }

    @Test
    public void closeDismisses() {
        Dialog dialog = showWithLauncherInstalled();
        dialog.findViewById(R.id.ic_delete).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("back_dialog_show/null/null {}", "back_dialog_close/null/null {}"), Tracker.LOG);
    }
}

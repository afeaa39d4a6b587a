/*
 * Robolectric tests of LauncherDetailActivity, each built by open() from a Launcher for one fixed
 * package. The first test checks the screen while the package is absent: the native ad view, the
 * hidden loader, the name, the store intent from the download button and finishing on back. It
 * then installs the package, opens a second activity and checks that download is disabled and that
 * the saved detail ad can be taken once. The second test feeds a synthetic vertical drag to the
 * main layout. setUp runs before every test, so App is initialised and the detail native ad id is
 * set before open() is called.
 */
package com.obtetix.lib.ui;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.obtetix.lib.App;
import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.ads.AdsManager;
import com.obtetix.lib.kika.model.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemDetailActivityTest {
    /**
     * Shared by open() and installPackage, so the second activity describes exactly the package
     * registered as installed.
     */
    private static final String PACKAGE = "com.example.launcher.ocean";
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        App.init(mApp);
        Config.setAdmobNativeIdDetailedView("detail-native");
    }

    @Test
    public void downloadOpensTheStoreOrIsDisabledWhenInstalledAndTheNativeAdShows() {
        LauncherDetailActivity missing = open();
        // idleFor moves the main looper clock forward 300 ms and runs the posts that fall due, so
        // delayed ad and loading work has run before the views are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup ads = (ViewGroup) missing.findViewById(R.id.ad_container);
        assertTrue(ads.getChildAt(0) instanceof NativeAppInstallAdView);
        assertEquals(View.GONE, missing.findViewById(R.id.loading).getVisibility());
        assertEquals("Ocean Launcher", ((TextView) missing.findViewById(R.id.text_name)).getText().toString());
        missing.findViewById(R.id.button_download).performClick();
        Intent store = shadowOf(missing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store URI must carry the package as "id=com.example.launcher.ocean".
        assertTrue(store.getDataString().contains("id=" + PACKAGE));
        missing.findViewById(R.id.btn_back).performClick();
        // A full second of looper time lets any delayed close work after the back tap run before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(missing.isFinishing());

        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        // Registers the package with the shadow package manager, so the activity opened next finds
        // it installed.
        shadowOf(mApp.getPackageManager()).installPackage(info);
        LauncherDetailActivity installed = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(installed.findViewById(R.id.button_download).isEnabled());
        assertTrue(((ViewGroup) installed.findViewById(R.id.ad_container)).getChildAt(0) instanceof NativeAppInstallAdView);
        AdsManager manager = AdsManager.getInstance(mApp);
        // The two reads assert a take-once rule: the first returns the saved ad, and a second read
        // straight after returns null.
        assertNotNull(manager.getSaveDetailAd());
        assertNull(manager.getSaveDetailAd());
    }

    @Test
    public void aDragDownFromTheTopEdgeClosesTheScreen() {
        LauncherDetailActivity detail = open();
        View layout = detail.findViewById(R.id.layout_main);
        long down = SystemClock.uptimeMillis();
        // The touch goes down at y=2, right at the top edge, then moves to 30, 120 and 400, which
        // is a 398 px drag downward.
        int[] ys = {2, 30, 120, 400};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Arguments are downTime, eventTime, action, x, y, metaState; events are 200 ms apart
            // (0, 200, 400, 600), and x stays at 100 so the motion is purely vertical.
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 200, action, 100, ys[i], 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 100, 400, 0));
        // The looper is not idled after the up event, so the close is expected to happen
        // synchronously while the touch is dispatched.
        assertTrue(detail.isFinishing());
    }

    private LauncherDetailActivity open() {
        Launcher launcher = new Launcher();
        launcher.name = "Ocean Launcher";
        launcher.pkgName = PACKAGE;
        Intent intent = LauncherDetailActivity.newIntent(mApp, launcher, "test", "ThemeCenter");
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // its views exist when it is returned.
        return Robolectric.buildActivity(LauncherDetailActivity.class, intent).setup().get();
    }
}

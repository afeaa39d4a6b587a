/*
 * Unit checks of small helpers: query-string parsing in CommonUtils, service lookup in
 * PackageUtils, the shared Gson of DataCenter, peer discovery in ThemePeerHelper and the finger
 * animation from AnimationUtils.
 */
package com.bralerix.plugin.utils;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.bralerix.plugin.deduplication.peer.ThemePeerHelper;
import com.bralerix.plugin.manager.DataCenter;
import com.obtetix.lib.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginUtilsTest {

    /**
     * Plain type for the Gson check; name stays null and count starts at 2, so both a null and a
     * default value go through serialisation.
     */
    static class Named {
        String name;
        int count = 2;
    }

    @Test
    public void queryMapServiceCheckAndSharedGson() {
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("utm_source", "push msg");
        expected.put("utm_medium", "a=b");
        // Values are URL-decoded: %20 becomes a space and %3D an equals sign inside the value.
        assertEquals(expected, CommonUtils.getHashMapFromQuery("utm_source=push%20msg&utm_medium=a%3Db"));
        // A pair without = gives null rather than a partial map.
        assertNull(CommonUtils.getHashMapFromQuery("utm_source"));

        Application app = RuntimeEnvironment.getApplication();
        // A service declared for the app is found; an unknown name or an empty string gives false.
        assertTrue(PackageUtils.isServiceAvailable(app, "com.common.service.PreLoadWebviewService"));
        assertFalse(PackageUtils.isServiceAvailable(app, "com.common.service.Missing"));
        assertFalse(PackageUtils.isServiceAvailable(app, ""));

        assertSame(DataCenter.getInstance().getGson(), DataCenter.getInstance().getGson());
        // The null name is written out, which default Gson would omit, so this shared instance
        // serialises nulls.
        assertEquals("{\"name\":null,\"count\":2}", DataCenter.getInstance().getGson().toJson(new Named()));
    }

    @Test
    public void themePeerHelperFindsInstalledThemeAndEmojiApps() {
        Application app = RuntimeEnvironment.getApplication();
        // Initialises the library App with the test application before ThemePeerHelper is used.
        App.init(app);
        // Two packages under com.ikeyboard theme and emoji prefixes plus one unrelated package;
        // only the first two must be returned.
        for (String name : new String[]{"com.ikeyboard.theme.red", "com.ikeyboard.emoji.cat", "com.example.other"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // applicationInfo is filled in because the helper returns ApplicationInfo entries.
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        List<String> peers = new ArrayList<>();
        for (ApplicationInfo peer : new ThemePeerHelper().getThemeAppsFromPM()) {
            peers.add(peer.packageName);
        }
        assertEquals(2, peers.size());
        assertTrue(peers.contains("com.ikeyboard.theme.red") && peers.contains("com.ikeyboard.emoji.cat"));
    }

    @Test
    public void fingerAnimationMovesTheViewDiagonallyForever() {
        View finger = new View(RuntimeEnvironment.getApplication());
        // Distance 40 and duration 800 ms.
        ValueAnimator animator = AnimationUtils.getFingerTranslationAnimation(finger, 40, 800);
        assertEquals(800, animator.getDuration());
        assertEquals(ValueAnimator.INFINITE, shadowOf(animator).getActualRepeatCount());
        // At half of the run both translations are -20, half of 40 in the negative direction, so
        // the view moves up and left along the diagonal.
        animator.setCurrentFraction(0.5f);
        assertEquals(-20f, finger.getTranslationX(), 0.01f);
        assertEquals(-20f, finger.getTranslationY(), 0.01f);
    }
}

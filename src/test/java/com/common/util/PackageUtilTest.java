/*
 * Tests PackageUtil.gotoGooglePlay. A package name yields a Play Store VIEW intent with a referrer
 * and a campaign id, and an empty package starts nothing.
 */
package com.common.util;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilTest {

    @Test
    public void gotoGooglePlayOpensTheStorePageWithTheAppsReferrer() {
        Context context = RuntimeEnvironment.getApplication();
        PackageUtil.gotoGooglePlay(context, "com.example.theme", null);

        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.android.vending", intent.getPackage());
        String url = intent.getDataString();
        assertTrue(url, url.startsWith("https://play.google.com/store/apps/details?id=com.example.theme"
                + "&referrer=utm_source%3Dtheme_plugin%26"));
        // The prefix "pcampaignid=APPU_1_" is 19 characters long, so indexOf + 19 points just past
        // it; the remainder of the URL must be exactly 22 characters.
        assertEquals(22, url.substring(url.indexOf("pcampaignid=APPU_1_") + 19).length());
    }

    @Test
    public void gotoGooglePlayIgnoresAnEmptyPackage() {
        PackageUtil.gotoGooglePlay(RuntimeEnvironment.getApplication(), "", "tag");
        // An empty package is rejected before any intent starts, even when a tag is given.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
